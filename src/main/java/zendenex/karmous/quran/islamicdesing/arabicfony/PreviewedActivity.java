/*
 * Shows an image from the launching intent's data URI over a checker background and decides where
 * back leads. Pressing back clears Glide's memory cache, starts PreviewClearRunnable on a new
 * thread, opens WorkspaceAct or ShareActivity and finishes; onDestroy repeats the cache clear and
 * the clear thread.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;

import app.drawable.CheckerDrawable;
import app.handlers.PreviewClearRunnable;

import base.BaseActivity;

import com.bumptech.glide.Glide;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TouchImageView;

public class PreviewedActivity extends BaseActivity {
    public OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            PreviewedActivity this_ = PreviewedActivity.this;
            int i = PreviewedActivity.DEFAULT_VALUE;
            Glide.get(this_.getApplicationContext()).clearMemory();
            new Thread(new PreviewClearRunnable(this_)).start();
            PreviewedActivity this_2 = PreviewedActivity.this;
            String id = this_2.getIntent().getStringExtra("id_workspace");
            // Only the literal "***" leads to WorkspaceAct; any other value, null included, goes
            // to ShareActivity with id_workspace, uri_file and the data URI passed on.
            if (id != null && id.equals("***")) {
                Intent intent = new Intent(this_2.getApplicationContext(), WorkspaceAct.class);
                this_2.startActivity(intent);
            } else {
                Intent intent2 = new Intent(this_2.getApplicationContext(), ShareActivity.class);
                intent2.putExtra("id_workspace", id);
                intent2.putExtra("uri_file", this_2.getIntent().getStringExtra("uri_file"));
                intent2.setData(this_2.getIntent().getData());
                this_2.startActivity(intent2);
            }
            PreviewedActivity.this.finish();
        }
    };

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previewd);
        initWindow();

        // The back callback and image are only set up when an intent is present; addCallback(this,
        // ...) ties the callback to this activity's lifecycle.
        if (getIntent() != null) {
            OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
            onBackPressedDispatcher.addCallback(this, backPressedCallback);

            CheckerDrawable.Config config = new CheckerDrawable.Config();
            config.size = 10;
            ((TouchImageView) findViewById(R.id.iv_result)).setBackground(new CheckerDrawable(config));
            ((TouchImageView) findViewById(R.id.iv_result)).setImageURI(getIntent().getData());
        }
    }

    @Override
    public final void onDestroy() {
        if (backPressedCallback != null) {
            backPressedCallback = null;
        }
        // The cleanup runs here as well, so leaving without the back button still clears Glide
        // memory and starts the clear thread.
        Glide.get(getApplicationContext()).clearMemory();
        new Thread(new PreviewClearRunnable(this)).start();
        super.onDestroy();
    }
}
