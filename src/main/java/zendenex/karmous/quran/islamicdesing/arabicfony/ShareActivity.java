/*
 * The screen shown after a design is saved. It displays the saved image from the intent's data URI
 * and plays a saved animation. It offers share, competition, home and back-to-studio actions.
 * onCreate wires up the screen only when AppUtils.isScreenAwake returns true. It keeps visit
 * counters in SharedPreferences that decide when non-buyers see the upgrade warning or the
 * progress hint, and when a Quran message button appears. The image arrives through a
 * ResultImageLoader posted on the image view, which fills resultUri, workspaceId and resultBitmap.
 * onDestroy recycles that bitmap and drops the view references.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.handlers.PaddingInsetsListener2;
import app.handlers.RepeatAnimationListener;
import app.handlers.HideOnAnimationEndListener;
import app.handlers.RateAppClickListener;
import app.handlers.ShareInsetsRunnable;
import app.handlers.ShareOpenFeaturesListener;
import app.handlers.ShareOpenFeaturesClickListener;

import app.ui.AlarmScheduler;
import app.ui.AppRater;
import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.LocaleHelper;
import app.ui.MessageStore;
import app.ui.PrefsHelper;

import base.BaseActivity;
import app.util.FontUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;

@SuppressWarnings("ALL")
public class ShareActivity extends BaseActivity {
    /**
     * Read by onResume to decide whether to replace the warning with the subscribed confirmation.
     */
    public boolean warningShown;

    /**
     * Set by ResultImageTarget when loading finishes. This activity then owns the bitmap and
     * recycles it in onDestroy.
     */
    public Bitmap resultBitmap;

    /**
     * The intent's data URI, set by ResultImageLoader. The share button also attaches it as the
     * stream.
     */
    public Uri resultUri;
    public ImageView resultImage;
    public Resources resources;
    /**
     * Blocks a second chooser from repeated taps. onResume clears it when the user comes back from
     * sharing.
     */
    public boolean sharing;
    public ImageButton showMsjButton;
    public ImageView circleMsj;
    public MessageStore msjManager;
    /**
     * Read from the "id_workspace" extra by ResultImageLoader. openStudio passes it back so the
     * studio reopens the same workspace.
     */
    public String workspaceId;
    public AppRater adHelper;

    // Schedules the reminder alarms once the notification permission request has returned.
    public final androidx.activity.result.ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), result -> {
                try {
                    // The grant result is not checked, so the daily alarm is postponed whether or
                    // not permission was given.
                    AlarmScheduler.postponeDailyAlarm(getApplicationContext());

                    // The stored flag limits the competition alarm to a single scheduling across
                    // visits.
                    if (!PrefsHelper.isAlarmCompetition(getApplicationContext())) {
                        AlarmScheduler.scheduleCompetitionAlarm(getApplicationContext());
                        PrefsHelper.markAlarmCompetition(getApplicationContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

    public ShareActivity() {
        new EmptyHolder();

        // Created in the constructor so that onCreate can register it. A system back press then
        // goes to the studio, not to the previous screen.
        this.backCallback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                openStudio(ShareActivity.this);
            }
        };
    }

    public androidx.activity.OnBackPressedCallback backCallback;
    public static final int defaultMode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 29) {
            // Draws edge to edge on API 29 and above. The insets listener and the posted runnable
            // below then pad the layout and toolbar.
            androidx.core.view.WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView(R.layout.activity_share);
        z();
        getOnBackPressedDispatcher().addCallback(this, this.backCallback);
        // Every listener, the image load and the counters depend on this check. When it fails, the
        // layout is inflated but stays inert.
        if (AppUtils.isScreenAwake(getApplicationContext())) {
            if (sdkInt >= 29) {
                final FrameLayout layout = findViewById(R.id.layout_share);
                androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(layout, new PaddingInsetsListener2(layout, 0));

                final RelativeLayout toolbar = findViewById(R.id.toolbar);
                toolbar.post(new ShareInsetsRunnable(ShareActivity.this, toolbar));
            }

            overridePendingTransition(0, 0);
            // All visible strings below are read from these locale-adjusted resources, not from
            // getResources().
            resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();
            boolean isAnyProductPurchased = BillingPrefs.isAnyProductPurchased(getApplicationContext());
            if (!isAnyProductPurchased) {
                // Counts the saves of non-subscribers to alternate between the warning and the progress hint.
                SharedPreferences prefs2 = getApplicationContext().getSharedPreferences("ActPreference", 0);
                // The counter grows by one on each visit by a non-buyer and is shared by both
                // branches below.
                int sumqucount = prefs2.getInt("count_warning_", 0) + 1;
                prefs2.edit().putInt("count_warning_", sumqucount).apply();

                final SharedPreferences prefs3 = getApplicationContext().getSharedPreferences("ActPreference", 0);
                // Trace with the warning off: counts 8 to 20 show the progress hint, and count 21
                // also sets the flag without resetting the counter. The next visit reaches 22,
                // shows the warning once and, being over 18, clears the flag and sets the counter
                // back to 0, so the cycle restarts.
                if (prefs3.getBoolean("PREF_WARNING_", false)) {
                    // Arabic gets its own warning layout and button. Any other language uses the
                    // English one.
                    if (LocaleHelper.getLanguage(getApplicationContext()).equals("ar")) {
                        findViewById(R.id.layout_warning).setVisibility(View.VISIBLE);
                        final FButton btn_upgrade = findViewById(R.id.btn_upgrade);
                        btn_upgrade.setTypeface(FontUtils.getTypeface(getApplicationContext(), resources));
                        btn_upgrade.setOnClickListener(new ShareOpenFeaturesListener(this));
                    } else {
                        findViewById(R.id.layout_warning_en).setVisibility(View.VISIBLE);
                        final FButton btn_upgrade_en = findViewById(R.id.btn_upgrade_en);
                        btn_upgrade_en.setTypeface(FontUtils.getTypeface(getApplicationContext(), resources));
                        btn_upgrade_en.setOnClickListener(new ShareOpenFeaturesClickListener(this));
                    }
                    if (sumqucount > 18) {
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ActPreference", 0).edit();
                        editor.putBoolean("PREF_WARNING_", false);
                        editor.apply();
                        getApplicationContext().getSharedPreferences("ActPreference", 0).edit().putInt("count_warning_", 0).apply();
                    }
                } else {
                    if (sumqucount > 20) {
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ActPreference", 0).edit();
                        editor.putBoolean("PREF_WARNING_", true);
                        editor.apply();
                    }
                    if (sumqucount > 7) {
                        if (LocaleHelper.getLanguage(getApplicationContext()).equals("ar")) {
                            findViewById(R.id.progress_en).setVisibility(View.GONE);
                            findViewById(R.id.progress_ar).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.progress_ar).setVisibility(View.GONE);
                            findViewById(R.id.progress_en).setVisibility(View.VISIBLE);
                        }

                    }
                }
            }


            final LinearLayout btn_done_img = findViewById(R.id.layout_done_img);
            final Animation done_img = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            final Animation fade_anim = AnimationUtils.loadAnimation(this, R.anim.fade_anim);
            // The fade waits 1500 ms after it starts, and HideOnAnimationEndListener hides the
            // badge when the fade ends.
            fade_anim.setStartOffset(1500L);
            TextView tv_done_save = findViewById(R.id.tv_done_save);
            tv_done_save.setText(resources.getString(R.string.saved_successfully));
            done_img.setAnimationListener(new RepeatAnimationListener(btn_done_img, fade_anim));
            fade_anim.setAnimationListener(new HideOnAnimationEndListener(btn_done_img));
            btn_done_img.startAnimation(done_img);

            ((TextView) findViewById(R.id.tv_share)).setText(resources.getString(R.string.share_btn));
            ((TextView) findViewById(R.id.tv_instagram)).setText(resources.getString(R.string.hachtag_comptetion));


            // The rate dialog and the font share one try block, so an exception from the dialog
            // also skips setting the font. Either failure is only logged.
            try {
                adHelper = new AppRater(this, resources);
                adHelper.showRateDialog();
                Typeface font = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/\u062f\u064a\u0645\u0627.ttf");
                ((TextView) findViewById(R.id.share_app)).setTypeface(font);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On API 33 and above, when the notification permission is not granted (0 means
            // granted), scheduling waits for the launcher callback. Otherwise the same steps run
            // at once.
            if (Build.VERSION.SDK_INT >= 33 && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
                permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            } else {
                try {
                    AlarmScheduler.postponeDailyAlarm(getApplicationContext());

                    if (!PrefsHelper.isAlarmCompetition(getApplicationContext())) {
                        AlarmScheduler.scheduleCompetitionAlarm(getApplicationContext());
                        PrefsHelper.markAlarmCompetition(getApplicationContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            circleMsj = findViewById(R.id.circle_msj);
            showMsjButton = findViewById(R.id.show_msj);
            msjManager = new MessageStore(this, getResources());
            // Counts every visit in the MessageStore preferences.
            msjManager.prefs.edit().putInt("count", (msjManager.prefs.getInt("count", 0) + 1)).apply();
            final boolean isFirst = msjManager.prefs.getBoolean("first_show", true);
            final int rescount = msjManager.prefs.getInt("count", 0);
            // The first showing needs more than 5 visits and later ones more than 10. For example,
            // first_show true with a count of 6 shows the button.
            final boolean result = isFirst ? rescount > 5 : rescount > 10;
            if (result) {
                // Picks a message index not used recently and remembers it in the "index" history.
                String index = "";
                int nextInt;
                try {
                    String usedIndexes = msjManager.prefs.getString("index", "");
                    int length = msjManager.resources.getStringArray(R.array.quran_msj).length;
                    nextInt = msjManager.random.nextInt(length);
                    int tries = 0;
                    // contains compares digit text, so index 1 counts as used if "12" is stored.
                    // After 7 redraws the loop stops and keeps the last pick even if it was used.
                    while (usedIndexes.contains("" + nextInt)) {
                        nextInt = msjManager.random.nextInt(length);
                        if (++tries > 6) {
                            break;
                        }
                    }
                    String updatedIndexes = usedIndexes + nextInt;
                    // The history is capped at 42 characters. Once appending would pass that,
                    // index stays empty, the stored history is cleared and repetition tracking
                    // starts over.
                    if (updatedIndexes.length() <= 42) {
                        index = updatedIndexes;
                    }
                    if (nextInt >= length) {
                        nextInt = 0;
                    }
                    msjManager.prefs.edit().putString("index", index).apply();
                } catch (Exception e) {
                    // Any failure while picking falls back to message 0.
                    nextInt = 0;
                }
                String msj = msjManager.resources.getStringArray(R.array.quran_msj)[nextInt];
                // Both arrays are read at the same index, so they must line up entry for entry.
                String address = msjManager.resources.getStringArray(R.array.quran_adress)[nextInt];
                circleMsj.setVisibility(View.VISIBLE);
                showMsjButton.setVisibility(View.VISIBLE);
                showMsjButton.setOnClickListener(new RateAppClickListener(this, msj, address));
            }

            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ActPreference", 0).edit();
            // Marks the result as saved. The back button checks this flag before clearing the
            // stored "uri" preference.
            editor.putBoolean("PREF_is_save_gallery", true);
            editor.apply();
            findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), StartWorkActivity.class);
                    // Clearing the task makes the start screen the only activity left.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ShareActivity.this.startActivity(intent);
                    ShareActivity.this.finish();
                }
            });

            findViewById(R.id.share_instagram).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(getApplicationContext(), CompetitionActivity.class);


                    ShareActivity.this.startActivity(intent);

                }
            });


            resultImage = findViewById(R.id.image_result);


            if (getIntent() != null) {
                // Posting delays the load until the view has been attached. Passing the purchase
                // flag makes confetti play only for buyers.
                resultImage.post(new ResultImageLoader(this, isAnyProductPurchased));
            }


            findViewById(R.id.share_btn_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!sharing) {
                        sharing = true;
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.putExtra("act", "act_share");
                        shareIntent.putExtra("android.intent.extra.TITLE", ShareActivity.this.getResources().getString(R.string.send_to));
                        shareIntent.putExtra("android.intent.extra.STREAM", ShareActivity.this.resultUri);
                        shareIntent.setType("image/*");
                        // The value 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen app
                        // read resultUri.
                        shareIntent.setFlags(1);
                        ShareActivity.this.startActivity(Intent.createChooser(shareIntent, ShareActivity.this.getResources().getText(R.string.send_to)));

                    }

                }
            });
            findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getApplicationContext().getSharedPreferences("ActPreference", 0).getBoolean("PREF_is_save_gallery", false)) {
                        SharedPreferences prefs3 = getApplicationContext().getSharedPreferences("uri", 0);
                        // Removes the stored saved-image URI before returning to the studio.
                        prefs3.edit().putString("uri", null).apply();
                    }
                    openStudio(ShareActivity.this);
                }
            });
        }
    }

    /**
     * Used by both the back callback and the back button, so each way out clears the task and
     * reopens NewStudioActivity with the same workspace and duplicate set to false.
     */
    public static void openStudio(final ShareActivity activity) {
        Intent finishIntent = new Intent(activity.getApplicationContext(), NewStudioActivity.class);
        finishIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finishIntent.putExtra("id_workspace", activity.workspaceId);
        finishIntent.putExtra("duplicate", false);
        activity.startActivity(finishIntent);
        activity.finish();
    }

    @Override
    public final void onDestroy() {
        // Dropping these references lets a finished activity be collected, and clearing the
        // callback and the rater's context serves the same purpose.
        backCallback = null;
        if (adHelper != null) {
            adHelper.context = null;
            adHelper = null;
        }
        if (resultBitmap != null) {
            // Recycling the bitmap frees its pixels at once. The view is cleared next so it no
            // longer refers to the recycled bitmap.
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            resultBitmap = null;
        }
        if (resultImage != null) {
            resultImage.setImageBitmap(null);
            resultImage = null;
        }
        resultUri = null;
        // Also empties Glide's memory cache of bitmaps loaded for this screen.
        com.bumptech.glide.Glide.get(getApplicationContext()).clearMemory();
        super.onDestroy();
    }


    public void toGooglePlay(View view) {
        try {
            // Tries the store's market scheme first and falls back to the web page when no app
            // handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException loadfailureStr) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-enables the share button after returning from the chooser.
        sharing = false;
        if (warningShown) {
            // A purchase made while away swaps the warning for the subscribed confirmation.
            if (BillingPrefs.isAnyProductPurchased(getApplicationContext())) {
                findViewById(R.id.layout_warning).setVisibility(View.GONE);
                findViewById(R.id.layout_done_subscribe).setVisibility(View.VISIBLE);
            }
        }
    }


}
