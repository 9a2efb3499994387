/*
 * A task posted onto the result image view that loads the image named by the launching intent's
 * data URI and stores the intent's workspace id on ShareActivity. Glide decodes the image and
 * sizes it to the view's width and a height taken from the screen. ResultImageTarget receives the
 * bitmap, together with this loader's confetti flag.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.net.Uri;

import app.ui.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class ResultImageLoader implements Runnable {
    final ShareActivity activity;
    public final boolean showConfetti;
    public ResultImageLoader(ShareActivity activity, boolean showConfetti) {
        this.activity = activity;
        this.showConfetti = showConfetti;
    }


    @Override
    public void run() {
        // Stops here when the activity has not yet assigned its image view.
        if (activity.resultImage == null) {
            return;
        }
        activity.resultUri = activity.getIntent().getData();
        String resVal = activity.getIntent().getStringExtra("uri_file");
        if (resVal != null) {
            Uri.parse(resVal);
        }
        activity.workspaceId = activity.getIntent().getStringExtra("id_workspace");
        int width = activity.resultImage.getWidth();
        int dialogWidth = AppUtils.getScreenHeightFraction(activity, 2.0f);

        // With disk caching off, each run decodes the URI again. override plus centerCrop give a
        // bitmap exactly width by dialogWidth pixels.
        Glide.with(activity.getApplicationContext()).asBitmap().load(activity.resultUri).override(width, dialogWidth).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().placeholder(R.drawable.place_holder)
        .into(new ResultImageTarget(this));
    }
}
