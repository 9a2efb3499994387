/*
 * Builds the grid once, in onCreate, by reading each file in the app's external files directory as
 * a CutOutState and turning it into a WorkspaceItem. The list goes to WorkspaceAdapter together
 * with workspaceListener, which the adapter calls back to open, share or delete an item. Delete
 * goes through a confirmation dialog whose buttons are handled by DeleteWorkspaceClickListener and
 * CloseDialogOnClickListener. Every way out starts another activity and then finishes this one.
 * All strings and the font come from locale-adjusted resources, so they follow the chosen language
 * rather than the system one.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.editor2.CutOutState;
import app.handlers.InsetsPaddingListener2;
import app.handlers.WorkspaceGlideClearRunnable;
import app.handlers.WorkspaceInsetsRunnable;
import app.ui.AppUtils;
import app.ui.CloseDialogOnClickListener;
import app.ui.DeleteWorkspaceClickListener;
import app.ui.LocaleHelper;
import app.ui.StorageUtil;
import app.ui.adapter.WorkspaceAdapter;
import app.ui.adapter.WorkspaceAdapter.WorkspaceItem;
import app.util.FontUtils;
import base.BaseActivity;

/**
 * Saved works, opened from the launcher: every design stored in getExternalFilesDir (keys "*-" +
 * file name) in a grid, opened in NewStudioActivity, shared or deleted after a confirmation. An
 * unsaved design ("current_work" / "change_bg") comes first, named desing_not_save. With no saved
 * work the create button opens ChoiceTypeTemplateActivity. Back returns to the launcher.
 */
public class WorkspaceAct extends BaseActivity {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Locale-adjusted resources set in onCreate. Every string, the dialog font and the adapter
     * read them, so no listener here may run before onCreate assigns this field.
     */
    public Resources resources;
    public WorkspaceAdapter workspaceAdapter;

    /**
     * Attached only when the grid is empty; finishing here leaves no workspace screen behind the
     * template chooser.
     */
    public View.OnClickListener createClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(getApplicationContext(), ChoiceTypeTemplateActivity.class));
            finish();
        }
    };

    /**
     * Enabled from the start and registered in onCreate, so system back takes the same route as
     * the toolbar back button.
     */
    public OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            goBack();
        }
    };

    public WorkspaceAdapter.WorkspaceListener workspaceListener = new WorkspaceAdapter.WorkspaceListener() {
        @Override
        public void onOpen(Uri uri) {
            Intent intent = new Intent(getApplicationContext(), NewStudioActivity.class);
            // The item's key goes over as a string extra. For items built here that key is "*-"
            // plus the file name, not a file path.
            intent.putExtra("id_workspace", uri.toString());
            startActivity(intent);
            finish();
        }

        @Override
        public void onShare(Uri uri) {
            // Any exception while building or starting the chooser is swallowed, so a failed share
            // leaves the screen as it was.
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra("act", "act_workspace");
                intent.putExtra(Intent.EXTRA_TITLE, resources.getString(R.string.send_to));
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The receiving app gets read access to the stream URI; setFlags replaces any
                // flags set before it.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, resources.getText(R.string.send_to)));
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onDelete(int position, Uri uri) {
            // The dialog and its view are kept in one-element arrays so the same references can be
            // handed to both button listeners, which take them as arrays.
            final Dialog[] deleteDialog = new Dialog[1];
            deleteDialog[0] = new Dialog(WorkspaceAct.this, android.R.style.Theme_Dialog);
            // Feature 1 is Window.FEATURE_NO_TITLE and -2 is WRAP_CONTENT, so the dialog has no
            // title bar and sizes to its layout; the transparent drawable drops the theme's window
            // background.
            deleteDialog[0].requestWindowFeature(1);
            deleteDialog[0].getWindow().setLayout(-2, -2);
            deleteDialog[0].getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final View[] deleteView = new View[1];
            deleteView[0] = LayoutInflater.from(WorkspaceAct.this).inflate(R.layout.layout_dialog_delete, null);
            deleteDialog[0].setContentView(deleteView[0]);

            AppCompatButton btnYes = deleteDialog[0].findViewById(R.id.btn_yes);
            AppCompatButton btnNo = deleteDialog[0].findViewById(R.id.btn_no);
            Typeface typeface = FontUtils.getTypeface(WorkspaceAct.this, resources);
            btnYes.setTypeface(typeface);
            btnNo.setTypeface(typeface);
            btnYes.setText(resources.getString(R.string.delete));
            btnNo.setText(resources.getString(R.string.no));
            ((TextView) deleteDialog[0].findViewById(R.id.tv_delete_img)).setText(resources.getString(R.string.delete_image));
            ((TextView) deleteDialog[0].findViewById(R.id.tv_status_delete)).setText(resources.getString(R.string.are_you_sure_you_want_to_delete_this_image));
            // Yes passes the position and URI, along with the dialog and view, to
            // DeleteWorkspaceClickListener; No only closes the dialog.
            btnYes.setOnClickListener(new DeleteWorkspaceClickListener(WorkspaceAct.this, uri, deleteView, position, deleteDialog));
            btnNo.setOnClickListener(new CloseDialogOnClickListener(deleteView, deleteDialog));
            deleteDialog[0].show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workspace);
        initWindow();
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        // This must be assigned before any string lookup below and before the adapter is built,
        // since both read it; lang also goes to the adapter.
        resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();
        String lang = LocaleHelper.getLanguage(getApplicationContext());

        // Only on API 29 and above do the root and toolbar get inset handling. The toolbar's
        // adjustment is posted so it runs after layout.
        if (Build.VERSION.SDK_INT >= 29) {
            RelativeLayout root = findViewById(R.id.root_studio);
            ViewCompat.setOnApplyWindowInsetsListener(root, new InsetsPaddingListener2(root, 3));
            RelativeLayout toolbar = findViewById(R.id.toolbar);
            toolbar.post(new WorkspaceInsetsRunnable(this, toolbar));
        }
        ((TextView) findViewById(R.id.title)).setText(resources.getString(R.string.last_work));
        findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_workspace);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // Passed to the adapter as the preview size; AppUtils computes it from 0.29 of the screen
        // width.
        int preview = AppUtils.getScreenWidthFraction(this, 0.29f);

        ArrayList<WorkspaceItem> items = new ArrayList<>();
        WorkspaceItem unsaved = null;
        // getExternalFilesDir returns null when external storage is unavailable, and listFiles
        // returns null on an error; either case leaves the list empty.
        File dir = getExternalFilesDir(null);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    // A file that cannot be read, or that holds something other than a
                    // CutOutState, throws and ends up in the catch. A null read is skipped as
                    // well.
                    CutOutState state = (CutOutState) StorageUtil.readObject(file);
                    if (state == null) {
                        continue;
                    }
                    Uri key = Uri.parse("*-" + file.getName());
                    // Both names fill the single unsaved slot. If both files exist, the one listed
                    // later wins, and listFiles gives no order.
                    if (file.getName().equals("change_bg") || file.getName().equals("current_work")) {
                        // The placeholder thumbnail is a resource URI built from the drawable's
                        // numeric id.
                        Uri thumb = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + R.drawable.empty);
                        unsaved = new WorkspaceItem(key, thumb, resources.getString(R.string.desing_not_save), state.lastEdit, 0);
                    } else {
                        // A saved item takes its thumbnail, name and last edit time from the
                        // stored state; the last argument is always 0 here.
                        items.add(new WorkspaceItem(key, Uri.parse(state.thumbUri), state.name, state.lastEdit, 0));
                    }
                } catch (Exception ignored) {
                    // a file that is not a stored design is skipped
                }
            }
        }
        // The unsaved item is inserted after the loop so it is first whatever order the files came
        // in.
        if (unsaved != null) {
            items.add(0, unsaved);
        }
        workspaceAdapter = new WorkspaceAdapter(resources, lang, preview, workspaceListener, items);
        recyclerView.setAdapter(workspaceAdapter);
        // The whole file scan runs synchronously on the main thread before the progress view is
        // hidden.
        findViewById(R.id.view_progress).setVisibility(View.GONE);

        View createButton = findViewById(R.id.btn_create_new);
        // The create button shows only when nothing at all was found, the unsaved design included.
        if (workspaceAdapter.getItemCount() == 0) {
            createButton.setVisibility(View.VISIBLE);
            createButton.setOnClickListener(createClickListener);
        } else {
            createButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the toolbar back button and the back callback.
     */
    public final void goBack() {
        startActivity(new Intent(getApplicationContext(), SlashScreenActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        // This only clears the activity's own references to the callbacks. Glide's memory cache
        // must be cleared on the main thread, so it is done here; WorkspaceGlideClearRunnable runs
        // on a separate thread.
        backCallback = null;
        workspaceListener = null;
        Glide.get(getApplicationContext()).clearMemory();
        new Thread(new WorkspaceGlideClearRunnable(this)).start();
        super.onDestroy();
    }
}
