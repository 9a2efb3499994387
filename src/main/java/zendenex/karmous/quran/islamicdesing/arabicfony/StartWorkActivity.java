/*
 * Builds the start screen, which shows three built-in templates and the user's saved designs in a
 * three-column grid and lets the user open, share, delete or create a design. onCreate sets every
 * label from a locale-specific Resources object. It records a first-launch time and then does
 * exactly one of three things: shows a rate dialog, requests notification permission, or schedules
 * alarms. The adapter starts with the templates, then gets one item for each readable CutOutState
 * file, and any unsaved work goes first. Opening and creating both go through canProceed; when it
 * refuses, pendingAction stores the choice so onPermissionGranted can finish it later.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.handlers.DismissDialogClickListener;
import app.handlers.OpenAboutClickListener;
import app.handlers.OpenSettingsClickListener;
import app.handlers.RelativeInsetsListener;
import app.handlers.StartWorkDismissClickListener;
import app.handlers.StartWorkInsetsRunnable;
import app.handlers.StartWorkNewStudioClickListener;
import app.handlers.StartWorkUnlockClickListener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.WorkspaceAdapter;
import app.ui.adapter.WorkspaceAdapter.WorkspaceItem;
import app.editor2.CutOutState;
import app.ui.AlarmScheduler;
import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.CloseDialogOnClickListener;
import app.ui.DeleteStartWorkClickListener;
import app.ui.LocaleHelper;
import app.ui.PrefsHelper;
import app.ui.StorageUtil;

import base.BaseActivity;
import app.util.FontUtils;
import ime.CallbackDispatcher;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class StartWorkActivity extends BaseActivity {

    public static final int INITIAL_STATE = 0;
    /**
     * Comes from the context returned by LocaleHelper.updateLocale, so strings read here follow
     * the app's chosen language. onShare is the exception: it reads through getResources()
     * instead.
     */
    public Resources resources;
    /**
     * Holds the resume-last-work dialog built at the end of onCreate; onDestroy clears it.
     */
    public Dialog exitDialog;
    public ImageButton proButton;
    /**
     * onCreate adds to its items list directly, before the adapter is attached to the
     * RecyclerView.
     */
    public WorkspaceAdapter workspaceAdapter;
    /**
     * onOpen sets this before calling canProceed, so onPermissionGranted can open the same
     * workspace later.
     */
    public Uri workspaceUri;
    public int selectedPosition = 0;
    /**
     * Enabled from construction, so back always finishes this activity instead of running the
     * default back handling.
     */
    public androidx.activity.OnBackPressedCallback backCallback = new androidx.activity.OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            finish();
        }
    };
    // 0 = open workspace, 1 = new project
    public int pendingAction;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. The permission result goes to a CallbackDispatcher that holds this
     * activity.
     */
    public final androidx.activity.result.ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
            new CallbackDispatcher(9, this));

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_start_work);
        B();
        // Passing this activity as lifecycle owner ties the callback to its lifecycle, so the
        // dispatcher drops it on destroy.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        this.resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();

        // Used twice: to pick which add-image is visible and to configure the adapter.
        String lang = LocaleHelper.getLanguage(getApplicationContext());

        TextView tvTittle = (TextView) findViewById(R.id.tv_create_new_desing);
        tvTittle.setText(resources.getString(R.string.create_a_design));
        TextView secretBtn = (TextView) findViewById(R.id.to_secret);
        secretBtn.setText(resources.getString(R.string.get_premium));
        boolean isPro = BillingPrefs.isAnyProductPurchased(getApplicationContext());
        // The unlock listener is attached only when no product is purchased; otherwise the premium
        // label has no click action.
        if (!isPro) {
            secretBtn.setOnClickListener(new StartWorkUnlockClickListener(this));
        }

        // For any language other than "ar", fake bold is turned off and the English add-image
        // replaces the Arabic one.
        if (!lang.equals("ar")) {
            tvTittle.getPaint().setFakeBoldText(false);
            findViewById(R.id.iv_add_arabic).setVisibility(View.GONE);
            findViewById(R.id.iv_add_english).setVisibility(View.VISIBLE);
        }
        // Insets are handled only on API 29 and up. The root gets a listener, and the toolbar
        // adjustment is posted so it runs later on the UI thread rather than inside onCreate.
        if (Build.VERSION.SDK_INT >= 29) {
            final RelativeLayout content = (RelativeLayout) findViewById(R.id.root_studio);
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(content, new RelativeInsetsListener(content, 1));

            final RelativeLayout bar = findViewById(R.id.toolbar);
            bar.post(new StartWorkInsetsRunnable(this, bar));
        }

        // The flag is false until the block below sets it, so the block runs only on the first
        // launch. Its stored time is what PrefsHelper.getDateTemplate later gives the templates as
        // their date.
        boolean isFirstTime = getApplicationContext()
                .getSharedPreferences("ActPreference", Context.MODE_PRIVATE)
                .getBoolean("PREF_is_first__user", false);
        if (!isFirstTime) {
            SharedPreferences.Editor editor = getApplicationContext()
                    .getSharedPreferences("ActPreference", Context.MODE_PRIVATE)
                    .edit();
            // Locale.US keeps the digits and format the same on every device locale; precision
            // stops at minutes.
            String currentDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
            editor.putString("PREF_DATE_TEMPLATE", currentDateAndTime);
            editor.apply();

            SharedPreferences.Editor editor1 = getApplicationContext()
                    .getSharedPreferences("ActPreference", Context.MODE_PRIVATE)
                    .edit();
            editor1.putBoolean("PREF_is_first__user", true);
            editor1.apply();
        }

        ImageButton settings = findViewById(R.id.settings);
        settings.setOnClickListener(new OpenSettingsClickListener(this));

        // The three branches exclude each other. While this flag is false, the rate dialog appears
        // on every onCreate, and the permission request and alarm scheduling never happen.
        boolean isDeveloper = getApplicationContext()
                .getSharedPreferences("ActPreference", Context.MODE_PRIVATE)
                .getBoolean("PREF_dorval", false);

        if (!isDeveloper) {
            // One-element arrays let the listeners share references to the same dialog and view
            // holders.
            final Dialog[] rateDialog = new Dialog[1];
            rateDialog[0] = new Dialog(this, R.style.AppTheme_AppCompat_Dialog_Alert_NoFloating);
            rateDialog[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog[0].getWindow().setLayout(-1, -2);
            rateDialog[0].getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            rateDialog[0].setCancelable(true);
            final View[] rateView = new View[1];
            rateView[0] = LayoutInflater.from(this).inflate(R.layout.layout_rate_app, null);
            rateDialog[0].setContentView(rateView[0]);

            Typeface mTypeface;
            mTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/المسيري.ttf");

            FButton btn_try_pro = (FButton) rateView[0].findViewById(R.id.btn_try_pro);
            btn_try_pro.setOnClickListener(new OpenAboutClickListener(this, rateView, rateDialog));

            TextView renander_rate = (TextView) rateView[0].findViewById(R.id.btn_remander);
            renander_rate.setOnClickListener(new DismissDialogClickListener(this, rateView, rateDialog));

            TextView text_rate_app = (TextView) rateView[0].findViewById(R.id.text_rate_app);

            // The typeface is applied to all three controls only when it was created.
            if (mTypeface != null) {
                renander_rate.setTypeface(mTypeface);
                text_rate_app.setTypeface(mTypeface);
                btn_try_pro.setTypeface(mTypeface);
            }

            renander_rate.setText(resources.getString(R.string.ok));
            text_rate_app.setText(resources.getString(R.string.dialog_name_karmous));

            btn_try_pro.setText(resources.getString(R.string.more));
            rateDialog[0].show();
        } else if (Build.VERSION.SDK_INT >= 33
                && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS")
                != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        } else {
            // Any scheduling failure is printed and swallowed so the screen still builds. The
            // competition alarm is scheduled once, and the PrefsHelper marker set afterwards stops
            // it being scheduled again.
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

        RecyclerView recyclerView = findViewById(R.id.rv_workspace);

        recyclerView.setHasFixedSize(true);
        // Three columns per row; preview is the size the adapter receives for its items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        int preview = AppUtils.getScreenWidthFraction(this, 0.29f);

        ArrayList<WorkspaceItem> arrayList_template = new ArrayList<>();

        String currentDateAndTime = PrefsHelper.getDateTemplate(getApplicationContext());

        // Template keys are plain names parsed as Uri, not file paths. Their thumbnails are
        // android.resource URIs built from the drawable ids, and all three carry the same date.
        Uri template_1_cache = Uri.parse("Template 1");
        Uri thumb_template_1_cache = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + R.drawable.template_1_thumnail);
        String name_template_1_cache = resources.getString(R.string.template_post_1);
        arrayList_template.add(new WorkspaceItem(template_1_cache, thumb_template_1_cache, name_template_1_cache, currentDateAndTime));

        Uri template_2_cache = Uri.parse("Template 2");
        Uri thumb_template_2_cache = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + R.drawable.template_2_thumnail);
        String name_template_2_cache = resources.getString(R.string.template_post_2);
        arrayList_template.add(new WorkspaceItem(template_2_cache, thumb_template_2_cache, name_template_2_cache, currentDateAndTime));

        Uri template_3_cache = Uri.parse("Template 3");
        Uri thumb_template_3_cache = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + R.drawable.template_3_thumbnail);
        String name_template_3_cache = resources.getString(R.string.template_post_3);
        arrayList_template.add(new WorkspaceItem(template_3_cache, thumb_template_3_cache, name_template_3_cache, currentDateAndTime));

        // Ends as null, or as the unsaved-work item that goes to the top of the list.
        WorkspaceItem thumb_current_work;

        // The adapter is created before the directory scan, so saved designs are added after the
        // three templates.
        workspaceAdapter = new WorkspaceAdapter(
                resources,
                lang,
                preview,
                workspaceListener,
                arrayList_template
        );

        // Each file in the external files directory is read as a CutOutState. Files that are
        // unreadable, are not that type, or read as null are skipped silently. An empty directory
        // lists nothing.
        File dir = getExternalFilesDir(null);
        // The first listFiles call only tests for null; the array is read again below.
        if (dir == null || dir.listFiles() == null) {
            thumb_current_work = null;
        } else {
            File[] listFiles = getExternalFilesDir(null).listFiles();
            if (listFiles == null || listFiles.length == 0) {
                thumb_current_work = null;
            } else {
                thumb_current_work = null;
                for (final File file : listFiles) {
                    try {
                        final CutOutState workspaceSettings = (CutOutState) StorageUtil.readObject(file);
                        if (workspaceSettings != null) {
                            // A file named "change_bg" or "current_work" does not get its own row;
                            // it becomes the single unsaved-work item with an empty thumbnail and
                            // a generic name. If both files exist, the one listed later wins, and
                            // listFiles gives no order guarantee.
                            if (file.getName().equals("change_bg") || file.getName().equals("current_work")) {
                                Uri key = Uri.parse("*-" + file.getName());
                                Uri thumb = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + R.drawable.empty);
                                String name_desing_not_save = resources.getString(R.string.desing_not_save);
                                String lastEdit_desing_not_save = workspaceSettings.lastEdit;
                                thumb_current_work = new WorkspaceItem(key, thumb, name_desing_not_save, lastEdit_desing_not_save, 0);
                            } else {
                                // The key is "*-" plus the file name. onOpen passes it on
                                // unchanged, so a file "a" reaches NewStudioActivity as
                                // id_workspace "*-a".
                                Uri key = Uri.parse("*-" + file.getName());
                                // The item's thumbnail, name and date come from fields stored
                                // inside the file.
                                Uri thumb = Uri.parse(workspaceSettings.thumbUri);
                                String name_desing_not_save = workspaceSettings.name;
                                String lastEdit_desing_not_save = workspaceSettings.lastEdit;

                                WorkspaceAdapter workspaceAdapter = this.workspaceAdapter;
                                int size;
                                try {
                                    WorkspaceItem workspaceItem;
                                    workspaceItem = new WorkspaceItem(key, thumb, name_desing_not_save, lastEdit_desing_not_save, 0);
                                    // If creating or adding the item throws, continue skips the
                                    // file without notifying.
                                    workspaceAdapter.items.add(workspaceItem);
                                    size = workspaceAdapter.items.size();
                                } catch (Exception e2) {
                                    continue;
                                }
                                // The new item's index is size minus one. The adapter has no
                                // observers yet, so this notification changes nothing on screen.
                                workspaceAdapter.notifyItemInserted(size - 1);
                            }
                        }
                    } catch (Exception e4) {
                    }
                }
            }
        }

        // Index 0 puts the unsaved work ahead of the templates, shifting them and the saved
        // designs down by one.
        if (thumb_current_work != null) {
            final WorkspaceAdapter workspaceAdapter2 = workspaceAdapter;
            try {
                workspaceAdapter2.items.add(0, thumb_current_work);
                workspaceAdapter2.notifyItemInserted(0);
            } catch (Exception e) {
            }
        }

        // The list is built synchronously in onCreate, so the progress view is hidden as soon as
        // the scan ends.
        findViewById(R.id.view_progress).setVisibility(View.GONE);

        recyclerView.setAdapter(workspaceAdapter);

        // onResume uses this button; it runs after onCreate, so the field is set by then.
        proButton = findViewById(R.id.app_in_pro);
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final Intent intent = new Intent(getApplicationContext(), FeaturesKarmousActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_new_project).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // When canProceed refuses, the activity stays open and pendingAction 1 lets
                // onPermissionGranted start the template chooser later.
                if (canProceed(resources)) {
                    Intent intent = new Intent(getApplicationContext(), ChoiceTypeTemplateActivity.class);
                    intent.setFlags(268468224);
                    startActivity(intent);
                    finish();
                } else {
                    pendingAction = 1;
                }
            }
        });

        // Loaded by key through the application context, separately from the directory scan above.
        // Both feed the unsaved-work handling.
        CutOutState last_desing = (CutOutState) StorageUtil.loadObject(getApplicationContext(), "current_work");
        if (last_desing != null) {
            // The dialog is offered only when saved work exists and the intent is missing or
            // carries this particular string extra.
            boolean shouldUseCurrentWork = getIntent() == null || getIntent().getStringExtra("\u062e\u0637 \u062d\u0641\u0635") != null;

            if (shouldUseCurrentWork) {

                // Reuses the exit-dialog layout: the title and red line are hidden, and the status
                // text asks about the last work.
                exitDialog = new Dialog(this, android.R.style.Theme_Dialog);
                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                exitDialog.getWindow().setLayout(-2, -2);
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                exitDialog.setCancelable(true);
                final View[] view_exit = new View[1];
                view_exit[0] = LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit, null);
                exitDialog.setContentView(view_exit[0]);

                AppCompatButton btnLeave = view_exit[0].findViewById(R.id.btn_leave);
                AppCompatButton btnContinue = view_exit[0].findViewById(R.id.btn_continue);

                Typeface mTypeface = FontUtils.getTypeface(this, resources);
                btnLeave.setText(resources.getText(R.string.no));
                btnLeave.setTypeface(mTypeface);
                btnContinue.setText(resources.getText(R.string.yes));
                btnContinue.setTypeface(mTypeface);
                View title_exit = view_exit[0].findViewById(R.id.tv_title_dialog_exit);
                title_exit.setVisibility(View.GONE);
                View line_red = view_exit[0].findViewById(R.id.line_red);
                line_red.setVisibility(View.GONE);
                TextView status_exit = (TextView) view_exit[0].findViewById(R.id.tv_status_dialog_exit);
                status_exit.setText(resources.getString(R.string.last_work));
                // findViewById on a view whose own id matches returns that view, so the listener
                // lands on the button itself. No dismisses and Yes continues, through these two
                // listeners.
                btnLeave.findViewById(R.id.btn_leave).setOnClickListener(new StartWorkDismissClickListener(this));
                btnContinue.findViewById(R.id.btn_continue).setOnClickListener(new StartWorkNewStudioClickListener(this));

                exitDialog.show();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // These fields are dropped before super.onDestroy; Glide's in-memory cache is cleared for
        // the whole app.
        this.backCallback = null;
        this.workspaceListener = null;
        this.exitDialog = null;
        com.bumptech.glide.Glide.get(getApplicationContext()).clearMemory();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        boolean isPro = BillingPrefs.isAnyProductPurchased(getApplicationContext());
        if (isPro) {
            // The pro image is set only when a purchase exists; nothing resets it otherwise.
            this.proButton.setImageResource(R.drawable.app_in_pro);
        }
    }

    @Override
    public final void onPermissionGranted() {
        // pendingAction defaults to 0, so this branch also needs workspaceUri from an earlier
        // onOpen. With no uri and no pending creation, or any other value, nothing happens.
        if (this.pendingAction == 0 && this.workspaceUri != null) {
            Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
            Uri uri2 = this.workspaceUri;
            intent.putExtra("id_workspace", uri2 == null ? getIntent().getStringExtra("id_workspace") : uri2.toString());
            startActivity(intent);
            finish();
        } else if (this.pendingAction == 1) {
            Intent intent = new Intent(getApplicationContext(), ChoiceTypeTemplateActivity.class);
            intent.setFlags(268468224);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Declared after onCreate but initialized at construction, so it is ready when onCreate passes
     * it to the adapter.
     */
    public WorkspaceAdapter.WorkspaceListener workspaceListener = new WorkspaceAdapter.WorkspaceListener() {
        @Override
        public final void onOpen(final Uri uri) {
            workspaceUri = uri;
            // A refusal leaves pendingAction 0 with workspaceUri set, which is the state
            // onPermissionGranted checks.
            if (canProceed(resources)) {
                final Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
                // A null uri falls back to the id_workspace extra this activity was started with.
                intent.putExtra("id_workspace", (uri == null) ? getIntent().getStringExtra("id_workspace") : uri.toString());
                startActivity(intent);
                finish();
            } else {
                pendingAction = 0;
            }
        }

        @Override
        public final void onShare(final Uri uri) {
            // Sends the uri as an image stream through a chooser titled from getResources(). Any
            // failure, such as no app to receive it, is ignored.
            try {
                final Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("act", "act_workspace");
                intent.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.send_to));
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.setFlags(1);
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));
            } catch (Exception ex) {
            }
        }

        // asks for confirmation before the item is deleted
        @Override
        public final void onDelete(final int n, final Uri uri) {
            // Shadows the outer field with the same locale-specific Resources so the dialog
            // strings match the rest of the screen.
            Resources resources = StartWorkActivity.this.resources;
            final Dialog[] deleteDialog = new Dialog[1];
            final Uri deleteUri = uri;
            deleteDialog[0] = new Dialog(StartWorkActivity.this, android.R.style.Theme_Dialog);
            deleteDialog[0].requestWindowFeature(1);
            deleteDialog[0].getWindow().setLayout(-2, -2);
            deleteDialog[0].getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final View[] deleteView = new View[1];
            deleteView[0] = LayoutInflater.from(StartWorkActivity.this).inflate(R.layout.layout_dialog_delete, null);
            deleteDialog[0].setContentView(deleteView[0]);

            final AppCompatButton btnYes = deleteDialog[0].findViewById(R.id.btn_yes);
            AppCompatButton btnNo = deleteDialog[0].findViewById(R.id.btn_no);

            final Typeface mTypeface = FontUtils.getTypeface(StartWorkActivity.this, resources);
            btnYes.setTypeface(mTypeface);
            btnNo.setTypeface(mTypeface);
            btnYes.setText(resources.getString(R.string.delete));
            btnNo.setText(resources.getString(R.string.no));
            TextView titleTextView = deleteDialog[0].findViewById(R.id.tv_delete_img);
            titleTextView.setText(resources.getString(R.string.delete_image));
            TextView statuTextView = deleteDialog[0].findViewById(R.id.tv_status_delete);
            statuTextView.setText(resources.getString(R.string.are_you_sure_you_want_to_delete_this_image));
            // The yes handler gets the uri, the position n and both holders, so it can delete the
            // item and close this dialog; no closes it without deleting.
            btnYes.setOnClickListener(new DeleteStartWorkClickListener(StartWorkActivity.this, deleteUri, deleteView, n, deleteDialog));
            btnNo.setOnClickListener(new CloseDialogOnClickListener(deleteView, deleteDialog));
            deleteDialog[0].show();
        }

    };

}
