/*
 * Launch screen of the app: if a saved unfinished project exists it jumps straight to the studio;
 * otherwise it wires the start buttons, a settings popup menu and a sized promo banner, and shows
 * either a one-time intro dialog or a one-time automatic opening of the menu. It then asks for the
 * notification permission or sets up the alarms. The public navigationTarget field decides which
 * screen onPermissionGranted opens. Purchases are re-checked through the billing client only on
 * some launches, counted in preferences, and processPurchases turns the results into granted or
 * revoked products. onDestroy drops held references, ends the billing connection and clears the
 * image caches.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import com.android.billingclient.api.AcknowledgePurchaseParams;

import app.handlers.SlashScreenBillingCallback;
import app.handlers.SlashScreenClickListener;
import app.handlers.SlashScreenChoiceClickListener;
import app.handlers.SlashScreenResultCallback;
import app.handlers.SlashScreenWorkspaceClickListener;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.android.billingclient.api.Purchase;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;

import java.util.List;

import base.BaseActivity;
import security.PurchaseVerifier;
import app.editor2.CutOutState;
import app.ui.AlarmScheduler;
import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.BitmapLoader;
import app.ui.LocaleHelper;
import app.ui.PrefsHelper;
import app.ui.ResultLauncher;
import app.ui.StorageUtil;

public class SlashScreenActivity extends BaseActivity {
    public static final int DEFAULT_TARGET = 0;
    public com.android.billingclient.api.BillingClient billingClient;
    public final androidx.activity.result.ActivityResultLauncher<String> permissionLauncher;
    /**
     * skipBackPress starts true, so after creation the first back press only clears the flag and
     * the second one finishes the activity. For example, pressing back once shows no change, and
     * pressing it again closes the screen.
     */
    public OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {

            if (skipBackPress) {
                skipBackPress = false;
                return;
            }
            finish();
        }
    };
    /**
     * Unlike a plain registered launcher, this wrapper takes a callback with each launch, as
     * openImagePicker does, so one launcher can serve different result handlers.
     */
    public ResultLauncher<Intent, androidx.activity.result.ActivityResult> documentLauncher;
    public int navigationTarget;
    public ImageView proImageView;
    public boolean skipBackPress;

    public LinearLayout linkWin;
    public LinearLayout addTextButton;

    /**
     * Response code 0 is the billing library's OK code; any other code, or a null purchase list,
     * is ignored. This listener is only attached to a client built by initializeBillingClient.
     */
    public com.android.billingclient.api.PurchasesUpdatedListener purchaseListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            processPurchases(this, purchases);
        }
    };
    public TextView hashtagView;
    public LinearLayout containerWin;


    public SlashScreenActivity(){
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission requestContract = new androidx.activity.result.contract.ActivityResultContracts.RequestPermission();
        // Registration is done at construction time because activity result launchers must be
        // registered before the activity is started. This launcher receives the answer to the
        // notification permission request made in onCreate.
        permissionLauncher = registerForActivityResult(requestContract, new SlashScreenResultCallback(this, 0));
        documentLauncher = new ResultLauncher<>(this, new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult());
        // 0 routes onPermissionGranted to WorkspaceAct.
        navigationTarget = 0;
        skipBackPress = true;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slash_screen);

        // All of setup runs inside one try block. The first exception is printed and every later
        // step is skipped, which can leave the screen only partly wired.
        try {

            getOnBackPressedDispatcher().addCallback(this, backPressCallback);
            // A stored "current_work" object marks an unfinished project. The studio opens in a
            // fresh task, and this screen finishes and returns before initBaseActivity or any of
            // its own views are set up.
            CutOutState previousProject = (CutOutState) StorageUtil.loadObject(getApplicationContext(), "current_work");
            if (previousProject != null) {
                Intent launchIntent = new Intent(getApplicationContext(), NewStudioActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntent);
                finish();
                return;
            }
            initBaseActivity();
            LocaleHelper.updateLocale(getApplicationContext()).getResources();
            findViewById(R.id.btn_new_project).setOnClickListener(new SlashScreenChoiceClickListener(this));
            findViewById(R.id.btn_workspace).setOnClickListener(new SlashScreenWorkspaceClickListener(this));
            addTextButton = findViewById(R.id.btn_add_text_to_img);
            addTextButton.setOnClickListener(new SlashScreenClickListener(this));

            final ImageButton settingsButton = findViewById(R.id.settings);
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new popup is built on each click, so no menu state carries over from one
                    // opening to the next.
                    PopupMenu popupMenu = new PopupMenu(SlashScreenActivity.this, settingsButton);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_slascreen, popupMenu.getMenu());
                    //implement click listener
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            Intent intent;
                            Intent chooser;
                            if (menuItem.getItemId() == R.id.btn_competition) {
                                intent = new Intent(getApplicationContext(), CompetitionActivity.class);
                                startActivity(intent);
                            } else if (menuItem.getItemId() == R.id.btn_idea_tutorial) {
                                intent = new Intent(getApplicationContext(), IdeeDesignAct.class);
                                // The "slashscreen" extra tells the tutorial screen that it was
                                // opened from here.
                                intent.putExtra("slashscreen", "true");
                                startActivity(intent);
                            } else if (menuItem.getItemId() == R.id.btn_share_app) {
                                Intent sendIntent;
                                sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "السلام عليكم !\n" +
                                        "لقد لاحظت أنك مهتم بنشر صور دينية " +
                                        "، لدي تطبيق لتصميم ايات القرأن الكريم هذا الرابط : " +
                                        "https://play.google.com/store/apps/details?id=com.example.quran.designer" +
                                        " إذا وجدته مفيداً الدال على الخير كفاعله جزاك الله خيراً.");
                                sendIntent.setType("text/plain");
                                // Wrapping the send intent in a chooser makes the user pick the
                                // target app each time instead of reusing a saved default.
                                chooser = Intent.createChooser(sendIntent, getResources().getString(R.string.send_to));
                                startActivity(chooser);
                            } else if (menuItem.getItemId() == R.id.btn_billing) {
                                intent = new Intent(getApplicationContext(), FeaturesKarmousActivity.class);
                                startActivity(intent);

                            } else if (menuItem.getItemId() == R.id.btn_about) {
                                intent = new Intent(getApplicationContext(), AboutActivity.class);
                                // Clearing the task and then finishing means back from the About
                                // screen does not return to this screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else if (menuItem.getItemId() == R.id.btn_note_app) {
                                // The store app's market URI is tried first. If no app handles it,
                                // ActivityNotFoundException switches to the web page for the same
                                // package id.
                                try {
                                    Intent intent2;
                                    intent2 = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
                                    startActivity(intent2);
                                } catch (ActivityNotFoundException e) {
                                    Intent intent3;
                                    intent3 = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                                    startActivity(intent3);
                                }
                            }

                            // Returning true marks every item click as handled, including ids that
                            // match no branch above.
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });


            // A tap anywhere on the toolbar is forwarded to the settings button, so it opens the
            // same popup menu.
            findViewById(R.id.toolbar).setOnClickListener(new CallClickListener(settingsButton));

            // While PREF_fulan is unset, the intro dialog is shown on each launch. Once either of
            // its buttons sets the flag, later launches go to the else branch instead.
            if (!getApplicationContext().getSharedPreferences("ActPreference", 0).getBoolean("PREF_fulan", false)) {
                showRateDialog();
            } else {
                try {

                    if (!getApplicationContext().getSharedPreferences("ActPreference", 0).getBoolean("PREF_USER_SHOW_MENU", false)) {
                        // Posting defers the click until the button's view queue runs after
                        // layout, so the popup has a laid-out anchor. The flag is saved inside the
                        // same runnable, so the menu opens by itself on only one launch.
                        settingsButton.post(() -> {
                            settingsButton.callOnClick();
                            // save shared PREF_USER_SHOW_MENU
                            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ActPreference", 0).edit();
                            editor.putBoolean("PREF_USER_SHOW_MENU", true);
                            editor.apply();

                        });
                    }


                } catch (Exception e) {
                }


            }


            proImageView = findViewById(R.id.image_pro);
            containerWin = findViewById(R.id.container_win);
            linkWin = (LinearLayout) findViewById(R.id.link_win);
            // The link first targets one specific app through setPackage. If that app is missing,
            // it falls back to any app that can view the URI, and other failures are only printed.
            linkWin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Uri uri = Uri.parse("https://www.instagram.com/p/EXAMPLE_POST/");
                        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            likeIng.setPackage("com.instagram.android");
                            startActivity(likeIng);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Posting to the container waits until layout has run, because the heights read below
            // are 0 before measurement.
            containerWin.post(() -> {
                int desiredBannerSize = AppUtils.getScreenWidthFraction(SlashScreenActivity.this, 0.95f);

                hashtagView = findViewById(R.id.hashtag);
                int availableWidth = containerWin.getHeight();

                // Padding is added on top of getHeight for both views to get the space the text
                // rows take up.
                int parentHeight = linkWin.getHeight() + linkWin.getPaddingBottom() + linkWin.getPaddingTop();
                int contentHeight = parentHeight + hashtagView.getHeight() + hashtagView.getPaddingBottom() + hashtagView.getPaddingTop();

                // The banner side is the container height left after the two rows, capped at 95%
                // of the screen width. For example, a container 1000 high, a link row of 100+20
                // and a hashtag row of 50+10 leave 820; with a screen width of 1080, 0.95 gives
                // 1026, so finalSize is 820.
                int finalSize = Math.min(availableWidth - contentHeight, desiredBannerSize);

                // The square bitmap is decoded off the main thread at finalSize by finalSize, and
                // the callback applies it. The null checks skip the update when no bitmap came
                // back or a view is gone.
                BitmapLoader.loadResourceBitmapAsync(this, finalSize, finalSize, R.drawable.karmous_banner, bitmap -> {
                    if (bitmap != null && containerWin != null && proImageView != null) {
                        int totalHolderHeight = containerWin.getHeight();

                        int linkWinHeight = linkWin.getHeight() + linkWin.getPaddingTop() + 0 + linkWin.getPaddingBottom();
                        // The image height is raised to the bitmap height only when the bitmap is
                        // taller than the space left under the link row. The width is always set
                        // to the bitmap width.
                        if (bitmap.getHeight() > totalHolderHeight - linkWinHeight) {
                            proImageView.getLayoutParams().height = bitmap.getHeight();
                        }
                        proImageView.getLayoutParams().width = bitmap.getWidth();
                        proImageView.setImageBitmap(bitmap);
                    }
                });
            });
            // Users without a purchase run through the launch counter below. Users who own a
            // product skip the billing check and have the circle indicator hidden instead.
            if (!BillingPrefs.isAnyProductPurchased(getApplicationContext())) {

                // re-check purchases once the launch counter passes 100
                Context countContext = getApplicationContext();
                int count = PreferenceManager.getDefaultSharedPreferences(countContext).getInt("PREF_count", 0);
                count++;
                SharedPreferences.Editor countEditor = PreferenceManager.getDefaultSharedPreferences(countContext).edit();
                countEditor.putInt("PREF_count", count);
                countEditor.apply();
                Context checkContext = getApplicationContext();
                // apply updates the in-memory preferences at once, so this read sees the new
                // count. For example, a stored 100 becomes 101 and is greater than 100, so the
                // count goes back to 0 and the billing client starts. That means roughly one check
                // every 101 launches.
                boolean isTimeForUpdate = PreferenceManager.getDefaultSharedPreferences(checkContext).getInt("PREF_count", 0) > 100;
                if (isTimeForUpdate) {
                    SharedPreferences.Editor resetEditor = PreferenceManager.getDefaultSharedPreferences(checkContext).edit();
                    resetEditor.putInt("PREF_count", 0);
                    resetEditor.apply();
                }
                if (isTimeForUpdate) {
                    initializeBillingClient();
                }
            } else {
                try {
                    // A layout without the circle view would throw here, and that is ignored so
                    // setup can go on.
                    findViewById(R.id.circle).setVisibility(View.GONE);
                } catch (Exception ignored) {

                }
            }
            // Each launch that gets this far stores id 0 in the "act" preferences.
            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("act", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("id", 0);
            editor.apply();
            // From API 33 on, notifications need a runtime permission. When it is missing, the
            // request is launched and the alarms below are not touched on this launch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            } else {
                try {
                    // The daily alarm is postponed on every launch. The competition alarm is
                    // scheduled only once, guarded by a stored flag that is set right after
                    // scheduling.
                    AlarmScheduler.postponeDailyAlarm(getApplicationContext());
                    if (!PrefsHelper.isAlarmCompetition(getApplicationContext())) {
                        AlarmScheduler.scheduleCompetitionAlarm(getApplicationContext());
                        PrefsHelper.markAlarmCompetition(getApplicationContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public final void onPermissionGranted() {

        // Each value of navigationTarget has its own branch. 2 opens the image picker and keeps
        // this screen, 1 and 0 open their screens and finish, and any other value does nothing.
        if (navigationTarget == 2) {
            openImagePicker(98);
        }
        if (navigationTarget == 1) {
            Intent choiceIntent = new Intent(getApplicationContext(), ChoiceTypeTemplateActivity.class);
            startActivity(choiceIntent);
            finish();
        }

        if (navigationTarget == 0) {
            Intent workspaceIntent = new Intent(getApplicationContext(), WorkspaceAct.class);
            startActivity(workspaceIntent);
            finish();
        }
    }


    /**
     * Only purchases in state 1 (PURCHASED in the billing library) that pass signature
     * verification count as active. Each unacknowledged one is acknowledged asynchronously, and
     * each already acknowledged one grants all products at once. States 2 (PENDING) and 0
     * (UNSPECIFIED) revoke all products. Verified purchases that fail the check change nothing.
     */
    public static void processPurchases(SlashScreenActivity activity, List<Purchase> purchases) {
        boolean activePurchaseFound = false;

        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == 1) {
                // skip purchases that fail verification
                if (PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams.Builder acknowledgeBuilder = AcknowledgePurchaseParams.newBuilder();
                        acknowledgeBuilder.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams acknowledgeParams = acknowledgeBuilder.build();
                        // The acknowledgement finishes later in its callback. The grant for this
                        // purchase still happens after the loop, because activePurchaseFound is
                        // set either way.
                        activity.billingClient.acknowledgePurchase(acknowledgeParams, new SlashScreenBillingCallback(activity));
                    } else {
                        BillingPrefs.grantAllProducts(activity.getApplicationContext());
                    }
                    activePurchaseFound = true;
                }
            } else if (purchase.getPurchaseState() == 2 || purchase.getPurchaseState() == 0) {
                // A revoke inside the loop can be undone by the final grant. For example, the list
                // [verified purchased, pending] first revokes on the pending item and then grants
                // after the loop, so the user ends up with the products.
                BillingPrefs.revokeAllProducts(activity.getApplicationContext());
            }
        }

        // Granting once after the loop makes any active purchase win over revokes made earlier in
        // the loop.
        if (activePurchaseFound) {
            BillingPrefs.grantAllProducts(activity.getApplicationContext());
        }
    }


    /**
     * Called only from onCreate when the launch counter passes 100. It stores the client in
     * billingClient, which processPurchases and onDestroy both read.
     */
    private void initializeBillingClient() {
        Context context = getApplicationContext();
        com.android.billingclient.api.PurchasesUpdatedListener listener = purchaseListener;
        if (context == null) {
            throw new IllegalArgumentException(
                    "Please provide a valid Context.");
        }
        if (listener == null) {
            throw new IllegalArgumentException(
                    "Please provide a valid listener for purchases updates.");
        }
        if (listener != null) {
            billingClient = com.android.billingclient.api.BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build();
        } else {
            billingClient = com.android.billingclient.api.BillingClient.newBuilder(context).enablePendingPurchases().build();
        }
        // The connection is set up asynchronously, and its outcome is handled by the listener
        // passed here.
        billingClient.startConnection(new SlashScreenBillingListener(this));
    }


    public final void showRateDialog() {

        // Single-element arrays let the anonymous click listeners below clear and dismiss the same
        // dialog and view that this method created.
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = new Dialog(this, R.style.AppTheme_AppCompat_Dialog_Alert_NoFloating);
        dialog[0].requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog[0].getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog[0].getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Closing with back or an outside touch skips setting PREF_fulan; only the two buttons
        // call it.
        dialog[0].setCancelable(true);

        final View[] layout = new View[1];
        layout[0] = LayoutInflater.from(this).inflate(R.layout.layout_rate_app, null);
        dialog[0].setContentView(layout[0]);
        // The Arabic font is loaded from the app assets and used for all three texts when it
        // loads.
        Typeface custom_font = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/المسيري.ttf");

        FButton positiveButton = layout[0].findViewById(R.id.btn_try_pro);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                // Setting PREF_fulan stops the dialog on later launches. This button also opens
                // About in a fresh task and finishes this screen.
                PrefsHelper.setFlag(getApplicationContext(), "PREF_fulan");
                layout[0] = null;
                if (dialog[0] != null) {
                    dialog[0].dismiss();
                }
                dialog[0] = null;
                finish();
            }
        });
        TextView negativeButton = layout[0].findViewById(R.id.btn_remander);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This button only records the flag and closes the dialog, so the user stays on
                // this screen.
                PrefsHelper.setFlag(getApplicationContext(), "PREF_fulan");
                layout[0] = null;
                if (dialog[0] != null) {
                    dialog[0].dismiss();
                }
                dialog[0] = null;
            }
        });
        TextView messageView = layout[0].findViewById(R.id.text_rate_app);

        if (custom_font != null) {
            negativeButton.setTypeface(custom_font);
            messageView.setTypeface(custom_font);
            positiveButton.setTypeface(custom_font);
        }
        negativeButton.setText("حسنا");
        messageView.setText("\"السلام عليكم! الإسم \"فلان\" يعني فاكهة التين في اللهجة التونسية.\"");
        positiveButton.setText("مزيد");
        dialog[0].show();
    }

    /**
     * The system document picker is limited to openable images.
     */
    public final void openImagePicker(int newType) {
        Intent photoPicker = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        photoPicker.addCategory(Intent.CATEGORY_OPENABLE);
        photoPicker.putExtra("mId", 98);
        photoPicker.setType("image/*");
        // SlashScreenResultCallback kind 1 handles the picked image.
        documentLauncher.launch(photoPicker, new SlashScreenResultCallback(this, 1));
    }

    /**
     * The callback, launcher and listener fields are cleared here. Ending the billing connection
     * stops further purchase callbacks into this activity.
     */
    @Override
    public final void onDestroy() {
        // Release references held by the activity
        backPressCallback = null;
        documentLauncher = null;
        purchaseListener = null;

        // Close billing client connection
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }

        // Glide cache cleanup; the second call runs on a background thread
        com.bumptech.glide.Glide.get(getApplicationContext()).clearMemory();

        // Glide requires clearDiskCache to run off the main thread, while clearMemory above must
        // run on it, which is why the two calls are split.
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.bumptech.glide.Glide.get(getApplicationContext()).clearDiskCache();
            }
        }).start();

        super.onDestroy();
    }


}
