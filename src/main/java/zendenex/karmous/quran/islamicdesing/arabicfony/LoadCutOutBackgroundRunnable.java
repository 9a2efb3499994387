/*
 * Loads the image that the cut-out view edits and prepares the view once a bitmap is ready. In
 * background mode the image comes from the workspace caption URI; when there is no caption, a
 * bitmap is drawn in place with the pending gradient or a solid colour. Otherwise the image comes
 * from the photo item's URI. Every path sets the bitmap and cut list, syncs the brush fragment's
 * opacity bar, and then either starts a FilterTask or redraws and hides the progress layout. The
 * three ready paths repeat the same steps, so keep them in step when changing one.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import app.editor.BrushCutOutFragment;
import app.editor2.CutOutState;
import app.ui.BitmapLoader;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.CutView;

public final class LoadCutOutBackgroundRunnable implements Runnable {
    public final CutOutActivity activity;

    public LoadCutOutBackgroundRunnable(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Width and height are read from the laid-out view. Before layout both are 0, and
        // Bitmap.createBitmap below rejects a zero size.
        if (this.activity.cutView != null) {
            int width = this.activity.cutView.getWidth();
            int height = this.activity.cutView.getHeight();
            Uri uri = null;
            // In background mode the workspace caption is parsed as the image URI, and a null
            // caption leads to the drawn fallback.
            if (this.activity.isForBg) {
                if (this.activity.workspace.caption != null) {
                    uri = Uri.parse(this.activity.workspace.caption);
                }
                if (uri != null) {
                    BitmapLoader.loadUriBitmapAsync(this.activity, width, height, uri, new BitmapLoader.BitmapCallback() {
                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                            LoadCutOutBackgroundRunnable.this.activity.cutView.setBitmap(bitmap);
                            LoadCutOutBackgroundRunnable.this.activity.cutView.setItemCutList(LoadCutOutBackgroundRunnable.this.activity.workspace.layers);
                            if (BrushCutOutFragment.current != null) {
                                // The opacity bar shows the per-stroke value as a percentage, so
                                // 0.35 becomes 35. The bar is only touched when a
                                // BrushCutOutFragment is current and has one.
                                float perStroke = LoadCutOutBackgroundRunnable.this.activity.cutView.getPerStroke();
                                if (!(BrushCutOutFragment.current == null || BrushCutOutFragment.current.opacitySeekBar == null)) {
                                    BrushCutOutFragment.current.opacitySeekBar.setProgress((int) (100.0f * perStroke));
                                }
                            }
                            // With template changes pending, FilterTask is started and the method
                            // returns before the progress layout is hidden or the view is
                            // invalidated.
                            if (LoadCutOutBackgroundRunnable.this.activity.cutView.hasTemplateChanges()) {
                                LoadCutOutBackgroundRunnable.this.activity.cutView.filterTask = LoadCutOutBackgroundRunnable.this.activity.cutView.new FilterTask(LoadCutOutBackgroundRunnable.this.activity.cutView);
                                LoadCutOutBackgroundRunnable.this.activity.cutView.filterTask.execute(new Void[0]);
                                return;
                            }
                            LoadCutOutBackgroundRunnable.this.activity.cutView.invalidate();
                            LoadCutOutBackgroundRunnable.this.activity.progressLayout.setVisibility(View.INVISIBLE);
                        }
                    });
                    // Returning here skips the drawn fallback; the loaded bitmap arrives later
                    // through the callback.
                    return;
                }
                CutView cutView = this.activity.cutView;
                CutOutState state = this.activity.workspace;
                Bitmap createBitmap = Bitmap.createBitmap(cutView.getWidth(), cutView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                // Brush size scales with the bitmap: a width of 1080 gives a stroke of 108 and a
                // brush radius of 54.
                cutView.stroke = ((float) createBitmap.getWidth()) * 0.1f;
                cutView.pathPaint.setStrokeWidth(cutView.stroke);
                cutView.brushRadius = cutView.pathPaint.getStrokeWidth() * 0.5f;
                if (state.pendingGradient != null) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColors(new int[]{Color.parseColor(state.pendingGradient.getFirstColor()), Color.parseColor(state.pendingGradient.getSecondColor())});
                    gradientDrawable.setGradientType(state.pendingGradient.type);
                    // Type 1 is GradientDrawable.RADIAL_GRADIENT. Its radius is offset times the
                    // shorter side, so 0.5 on a 1080x1920 bitmap gives 540.
                    if (state.pendingGradient.type == 1) {
                        gradientDrawable.setGradientRadius(state.pendingGradient.offset * ((float) Math.min(createBitmap.getHeight(), createBitmap.getWidth())));
                    }
                    gradientDrawable.setOrientation(state.pendingGradient.getOrientation());
                    // A Drawable draws nothing until its bounds are set, so the gradient is
                    // stretched over the whole bitmap here.
                    gradientDrawable.setBounds(0, 0, createBitmap.getWidth(), createBitmap.getHeight());
                    gradientDrawable.draw(canvas);
                } else {
                    // Without a gradient, the workspace's selectedIndex is used directly as the
                    // fill colour.
                    canvas.drawColor(state.selectedIndex);
                }
                this.activity.cutView.setBitmap(createBitmap);
                this.activity.cutView.setItemCutList(this.activity.workspace.layers);
                if (BrushCutOutFragment.current != null) {
                    float perStroke2 = this.activity.cutView.getPerStroke();
                    if (!(BrushCutOutFragment.current == null || BrushCutOutFragment.current.opacitySeekBar == null)) {
                        BrushCutOutFragment.current.opacitySeekBar.setProgress((int) (100.0f * perStroke2));
                    }
                }
                if (this.activity.cutView.hasTemplateChanges()) {
                    this.activity.cutView.filterTask = this.activity.cutView.new FilterTask(this.activity.cutView);
                    this.activity.cutView.filterTask.execute(new Void[0]);
                    return;
                }
                this.activity.cutView.invalidate();
                this.activity.progressLayout.setVisibility(View.INVISIBLE);
            } else if (this.activity.photoItem != null && this.activity.photoItem.uriText != null) {
                Uri parse = Uri.parse(this.activity.photoItem.uriText);
                if (parse != null) {
                    // The photo item's rotation value multiplies the requested size, so a
                    // 1080-wide view with 1.5 asks for 1620 pixels of width.
                    float rotation = this.activity.photoItem.rotation;
                    BitmapLoader.loadUriBitmapWithRetry(this.activity, (int) (((float) width) * rotation), (int) (((float) height) * rotation), parse, new BitmapLoader.BitmapCallback() {
                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                            LoadCutOutBackgroundRunnable.this.activity.cutView.setBitmap(bitmap);
                            // Photo mode takes its cut list from the photo item's path points
                            // instead of the workspace layers.
                            LoadCutOutBackgroundRunnable.this.activity.cutView.setItemCutList(LoadCutOutBackgroundRunnable.this.activity.photoItem.pathPoints);
                            if (BrushCutOutFragment.current != null) {
                                float perStroke = LoadCutOutBackgroundRunnable.this.activity.cutView.getPerStroke();
                                if (!(BrushCutOutFragment.current == null || BrushCutOutFragment.current.opacitySeekBar == null)) {
                                    BrushCutOutFragment.current.opacitySeekBar.setProgress((int) (100.0f * perStroke));
                                }
                            }
                            if (LoadCutOutBackgroundRunnable.this.activity.cutView.hasTemplateChanges()) {
                                LoadCutOutBackgroundRunnable.this.activity.cutView.filterTask = LoadCutOutBackgroundRunnable.this.activity.cutView.new FilterTask(LoadCutOutBackgroundRunnable.this.activity.cutView);
                                LoadCutOutBackgroundRunnable.this.activity.cutView.filterTask.execute(new Void[0]);
                                return;
                            }
                            LoadCutOutBackgroundRunnable.this.activity.cutView.invalidate();
                            LoadCutOutBackgroundRunnable.this.activity.progressLayout.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }
    }
}
