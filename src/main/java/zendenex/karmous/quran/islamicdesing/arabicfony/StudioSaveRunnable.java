/*
 * Rebuilds the studio canvas from the saved studio state: background, optional effect bitmap,
 * optional image from a URI, then the remaining layers. When there is neither an image URI nor a
 * shape configuration, run picks one of three paths: an effect drawn directly, an effect whose
 * drawable is loaded first, or a built background. Otherwise it loads the image, and
 * BitmapLoadCallback continues with the same choices. Every path ends by loading layers through
 * LayerLoader, adding each ready layer to the view. On completion the copy bitmap is recycled if
 * the template layer is dirty, and the mprogress view is hidden.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import app.sticker.Layer;
import app.ui.BitmapLoader;
import app.ui.LayerLoader;

public final class StudioSaveRunnable implements Runnable {
    // Callbacks used once the picked image has been loaded; each keeps a reference to the
    // callback that created it.

    static final class PlainRenderCallback implements LayerLoader.LayerCallback {
        final BitmapLoadCallback parent;
        PlainRenderCallback(BitmapLoadCallback parent) { this.parent = parent; }
        /**
         * Each ready layer is added and drawn at once. If the view is null, the layer is dropped.
         */
        @Override public void onLayerReady(Layer layer) {
            if (parent.owner.activity.motionView != null) { parent.owner.activity.motionView.addEntity(layer); parent.owner.activity.motionView.invalidate(); }
        }
        /**
         * This callback is used when no effect layer is set, so it checks no template layer and
         * only hides the progress view.
         */
        @Override public void onComplete() {
            parent.owner.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
        }
    }

    static final class TemplateRenderCallback implements LayerLoader.LayerCallback {
        final BitmapLoadCallback parent;
        TemplateRenderCallback(BitmapLoadCallback parent) { this.parent = parent; }
        @Override public void onLayerReady(Layer layer) {
            if (parent.owner.activity.motionView != null) { parent.owner.activity.motionView.addEntity(layer); parent.owner.activity.motionView.invalidate(); }
        }
        /**
         * If the template layer is flagged dirty, the copy bitmap is recycled and the view
         * redrawn. The progress view is hidden in either case.
         */
        @Override public void onComplete() {
            if (parent.owner.activity.motionView.getSelectedTemplate().layer.dirty) {
                parent.owner.activity.motionView.recycleCopyBitmap();
                parent.owner.activity.motionView.invalidate();
            }
            parent.owner.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
        }
    }

    static final class TemplateBitmapCallback implements BitmapLoader.BitmapCallback {
        final BitmapLoadCallback parent;
        TemplateBitmapCallback(BitmapLoadCallback parent) { this.parent = parent; }
        /**
         * A null bitmap keeps the template layer's previous bitmap. The layers load either way, at
         * the width and height kept in BitmapLoadCallback rather than at the square size.
         */
        @Override public void onBitmapReady(Bitmap c1) {
            if (c1 != null) { parent.owner.activity.motionView.getSelectedTemplate().layer.bitmap = c1; }
            parent.owner.activity.motionView.invalidate();
            LayerLoader.loadLayersSafe(parent.owner.activity, parent.owner.activity.fontProvider, parent.width, parent.height, parent.owner.activity.studioState, new ShapeRenderCallback(this));
        }

        /**
         * Runs the same completion steps as TemplateRenderCallback, reaching the activity one
         * level deeper through TemplateBitmapCallback.
         */
        static final class ShapeRenderCallback implements LayerLoader.LayerCallback {
            final TemplateBitmapCallback parent;
            ShapeRenderCallback(TemplateBitmapCallback parent) { this.parent = parent; }
            @Override public void onLayerReady(Layer layer) {
                if (parent.parent.owner.activity.motionView != null) { parent.parent.owner.activity.motionView.addEntity(layer); parent.parent.owner.activity.motionView.invalidate(); }
            }
            @Override public void onComplete() {
                if (parent.parent.owner.activity.motionView.getSelectedTemplate().layer.dirty) {
                    parent.parent.owner.activity.motionView.recycleCopyBitmap();
                    parent.parent.owner.activity.motionView.invalidate();
                }
                parent.parent.owner.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
            }
        }
    }

    public final NewStudioActivity activity;

    public StudioSaveRunnable(NewStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The sizes are read once and reused by every callback below, so a later resize of the
        // view doesn't change what is loaded here.
        int width = activity.motionView.getmWidth();
        int height = activity.motionView.getmHeight();
        // The template takes the state's shape configuration before any branch, so every path
        // below draws with it.
        activity.motionView.getSelectedTemplate().shapeConfig = activity.studioState.shapeConfig;
        // A stored URI string is parsed into a Uri; with no string, the URI is null.
        Uri pendingImageUri = activity.studioState.imageUri != null ? Uri.parse(activity.studioState.imageUri) : null;
        // The local paths run only when both are absent. If either a shape configuration or an
        // image URI is set, the URI load below runs instead.
        if (activity.studioState.shapeConfig == null && pendingImageUri == null) {
            if (activity.studioState.layer != null) {
                activity.motionView.refreshBackground();
                // Ids -3 and the vintage effect need no bitmap here, so layers load right away.
                // Any other id is a drawable that is loaded first.
                if (activity.studioState.layer.resId == -3 || activity.studioState.layer.resId == R.drawable.effect_vintage) {
                    LayerLoader.loadLayersSafe(activity, activity.fontProvider, width, height, activity.studioState, new LayerLoader.LayerCallback() {
                        @Override
                        public void onLayerReady(Layer layer) {
                            if (activity.motionView != null) {
                                activity.motionView.addEntity(layer);
                                activity.motionView.invalidate();
                            }
                        }
                        @Override
                        public void onComplete() {
                            if (activity.motionView.getSelectedTemplate().layer != null && activity.motionView.getSelectedTemplate().layer.dirty) {
                                activity.motionView.recycleCopyBitmap();
                            }
                            // Unlike the other completions, this one redraws the view even when
                            // the layer is not dirty.
                            activity.motionView.invalidate();
                            activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
                        }
                    });
                } else {
                    // The effect drawable is loaded as a square at the larger side, so a 1080×1920
                    // view loads it at 1920×1920.
                    int maxDim = Math.max(height, width);
                    BitmapLoader.loadResourceBitmapAsync(activity, maxDim, maxDim, activity.studioState.layer.resId, new BitmapLoader.BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            if (bitmap != null) {
                                // A failed load keeps the old bitmap and still continues to the
                                // layers.
                                activity.motionView.getSelectedTemplate().layer.bitmap = bitmap;
                            }
                            activity.motionView.invalidate();
                            LayerLoader.loadLayersSafe(activity, activity.fontProvider, width, height, activity.studioState, new LayerLoader.LayerCallback() {
                                @Override
                                public void onLayerReady(Layer layer) {
                                    if (activity.motionView != null) {
                                        activity.motionView.addEntity(layer);
                                        activity.motionView.invalidate();
                                    }
                                }
                                @Override
                                public void onComplete() {
                                    if (activity.motionView.getSelectedTemplate().layer.dirty) {
                                        activity.motionView.recycleCopyBitmap();
                                        activity.motionView.invalidate();
                                    }
                                    activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                }
            } else {
                // With no effect layer, the background is built rather than refreshed before the
                // layers load.
                activity.motionView.buildBackground();
                activity.motionView.invalidate();
                LayerLoader.loadLayersSafe(activity, activity.fontProvider, width, height, activity.studioState, new LayerLoader.LayerCallback() {
                    @Override
                    public void onLayerReady(Layer layer) {
                        if (activity.motionView != null) {
                            activity.motionView.addEntity(layer);
                            activity.motionView.invalidate();
                        }
                    }
                    @Override
                    public void onComplete() {
                        if (activity.motionView.getSelectedTemplate().layer != null && activity.motionView.getSelectedTemplate().layer.dirty) {
                            activity.motionView.recycleCopyBitmap();
                            activity.motionView.invalidate();
                        }
                        activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
                    }
                });
            }
        } else {
            // The rest continues in BitmapLoadCallback once the bitmap arrives, using the same
            // width and height.
            BitmapLoader.loadUriBitmapWithRetry(activity, width, height, pendingImageUri, new BitmapLoadCallback(this, pendingImageUri, width, height));
        }
    }

    /**
     * Carries the URI and the sizes read in run, so the later steps load layers at those same
     * sizes.
     */
    static final class BitmapLoadCallback implements BitmapLoader.BitmapCallback {
        final StudioSaveRunnable owner;
        final Uri uri;
        final int width;
        final int height;
        BitmapLoadCallback(StudioSaveRunnable owner, Uri uri, int width, int height) {
            this.owner = owner;
            this.uri = uri;
            this.width = width;
            this.height = height;
        }
        @Override
        public void onBitmapReady(Bitmap c) {
            // With no view or no template, nothing further runs: no layers are loaded and the
            // progress view is left as it is. With no bitmap, the layers still load.
            if (owner.activity.motionView == null || owner.activity.motionView.getSelectedTemplate() == null) return;
            // The loaded bitmap becomes the template's pending image. A mutable copy in the same
            // config is kept on the view as its copy bitmap.
            if (c != null) {
                owner.activity.motionView.getSelectedTemplate().setPendingImage(c, uri);
                owner.activity.motionView.setmCopyBitmap(c.copy(c.getConfig(), true));
            }

            // This makes the same choice as run. Effect id -3 or vintage loads layers directly,
            // other ids load their drawable at the larger side first, and no layer builds the
            // background.
            if (owner.activity.studioState.layer != null) {
                int effectId = owner.activity.studioState.layer.resId;
                if (effectId == -3 || effectId == R.drawable.effect_vintage) {
                    owner.activity.motionView.invalidate();
                    LayerLoader.loadLayersSafe(owner.activity, owner.activity.fontProvider, width, height, owner.activity.studioState, new TemplateRenderCallback(this));
                } else {
                    int maxDim = Math.max(height, width);
                    BitmapLoader.loadResourceBitmapAsync(owner.activity, maxDim, maxDim, owner.activity.studioState.layer.resId, new TemplateBitmapCallback(this));
                }
            } else {
                owner.activity.motionView.buildBackground();
                owner.activity.motionView.invalidate();
                LayerLoader.loadLayersSafe(owner.activity, owner.activity.fontProvider, width, height, owner.activity.studioState, new PlainRenderCallback(this));
            }
        }
    }
}
