/*
 * Second stage of a render: the bitmap it receives becomes the shape-mask source, and the selected
 * template then decides where the picture comes from. With a pending image and no scaled preview,
 * it loads a URI again, preferring the template's caption, then selection.imageUri, then the
 * pending image's first element. The nested callback draws filters, template image, cuts and shape
 * mask on a width×height canvas. In scaled preview it upscales the loaded bitmap and draws only
 * cuts on it, and without a pending image it draws at once onto a blank canvas. Each path reports
 * to motionViewCallback, with null on failure.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import app.ui.AppUtils;
import app.ui.BitmapLoader;

public final class UriBitmapCallback implements BitmapLoader.BitmapCallback {
    public final FilterCutView view;
    public final int width;
    public final int height;

    public UriBitmapCallback(FilterCutView fcv, int w, int h) {
        view = fcv;
        width = w;
        height = h;
    }

    @Override public final void onBitmapReady(Bitmap bitmap) {
        // This runs before any branch, even for a null bitmap, and keeps the mask entity's current
        // alpha.
        view.shapeMaskEntity.setSource(bitmap, view.shapeMaskEntity.alpha);
        try {
            if (view.selectedTemplate.pendingImage != null) {
                if (!view.scaledPreview) {
                    if (view.selectedTemplate.selection != null && view.selectedTemplate.selection.imageUri != null) {
                        // A caption, when set, overrides the selection's URI as the image to load.
                        Uri u = view.selectedTemplate.caption != null
                                ? Uri.parse(view.selectedTemplate.caption)
                                : Uri.parse(view.selectedTemplate.selection.imageUri);
                        BitmapLoader.loadUriBitmapWithRetry(AppUtils.getActivity(view.getContext()), width, height, u,
                                new BitmapLoader.BitmapCallback() {
                                    @Override public void onBitmapReady(Bitmap bitmap) {
                                        if (bitmap == null) {
                                            if (view.motionViewCallback != null) {
                                                view.motionViewCallback.onRenderFinished(null);
                                            }
                                            return;
                                        }
                                        // The filtered image is drawn for the template first, then
                                        // the cuts and shape mask on top; a null load reports null
                                        // instead.
                                        Bitmap out = Bitmap.createBitmap(width, height,
                                                AppUtils.getBitmapConfig());
                                        Canvas canvas = new Canvas(out);
                                        Bitmap b = view.applyFilters(bitmap);
                                        view.drawTemplateImage(canvas, view.selectedTemplate, b);
                                        view.buildCutPaths(width, height);
                                        view.drawCuts(canvas);
                                        view.drawShapeMask(canvas);
                                        if (view.motionViewCallback != null) {
                                            view.motionViewCallback.onRenderFinished(out);
                                        }
                                    }
                                });
                        // Returning here stops the fallback load below from also being started for
                        // this render.
                        return;
                    }
                    // Without a selection URI the caption still wins; otherwise the pending
                    // image's first element is loaded.
                    Uri uri = view.selectedTemplate.caption != null
                            ? Uri.parse(view.selectedTemplate.caption)
                            : (Uri) view.selectedTemplate.pendingImage.first;
                    // Uses the same drawing steps as the callback above, started through
                    // loadUriBitmapAsync.
                    BitmapLoader.loadUriBitmapAsync(AppUtils.getActivity(view.getContext()), width, height, uri,
                            new BitmapLoader.BitmapCallback() {
                                @Override public void onBitmapReady(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        if (view.motionViewCallback != null) {
                                            view.motionViewCallback.onRenderFinished(null);
                                        }
                                        return;
                                    }
                                    Bitmap out = Bitmap.createBitmap(width, height,
                                            AppUtils.getBitmapConfig());
                                    Canvas canvas = new Canvas(out);
                                    Bitmap b = view.applyFilters(bitmap);
                                    view.drawTemplateImage(canvas, view.selectedTemplate, b);
                                    view.buildCutPaths(width, height);
                                    view.drawCuts(canvas);
                                    view.drawShapeMask(canvas);
                                    if (view.motionViewCallback != null) {
                                        view.motionViewCallback.onRenderFinished(out);
                                    }
                                }
                            });
                } else {
                    // scaled preview: small images are scaled up to fit the requested size
                    BitmapLoader.loadUriBitmapWithRetry(AppUtils.getActivity(view.getContext()), width, height,
                            (Uri) view.selectedTemplate.pendingImage.first,
                            new BitmapLoader.BitmapCallback() {
                                // This load reads pendingImage.first only, ignoring caption and
                                // selection.
                                @Override public void onBitmapReady(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        if (view.motionViewCallback != null) {
                                            view.motionViewCallback.onRenderFinished(null);
                                        }
                                        return;
                                    }
                                    // Example: with a 600×600 target, a 300×150 source gives fw
                                    // 600 and fh = 150/(300/600) = 300. A source at or above the
                                    // target on either side is not rescaled.
                                    if (bitmap.getWidth() < width && bitmap.getHeight() < height) {
                                        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
                                        int fw, fh;
                                        if (bw > bh) {
                                            fw = width;
                                            fh = (int) ((float) bh / ((float) bw / fw));
                                        } else if (bh > bw) {
                                            fh = height;
                                            fw = (int) ((float) bw / ((float) bh / fh));
                                        } else {
                                            fw = width;
                                            fh = height;
                                        }
                                        bitmap = Bitmap.createScaledBitmap(bitmap, fw, fh, true);
                                    }
                                    // The filtered bitmap itself is the output, so its size
                                    // follows the source rather than width×height, and no template
                                    // image or shape mask is drawn.
                                    Bitmap scaled2 = view.applyFilters(bitmap);
                                    Canvas canvas = new Canvas(scaled2);
                                    view.buildCutPaths(width, height);
                                    view.drawCuts(canvas);
                                    if (view.motionViewCallback != null) {
                                        view.motionViewCallback.onRenderFinished(scaled2);
                                    }
                                }
                            });
                }
            } else {
                if (view.selectedTemplate.pendingGradient == null) {
                    int selectedIndex = view.selectedTemplate.selectedIndex;
                }
                // With no pending image, rendering happens within this call and starts from a
                // blank width×height bitmap.
                Bitmap out = Bitmap.createBitmap(width, height, AppUtils.getBitmapConfig());
                Canvas canvas = new Canvas(out);
                // A border together with adjustments draws the bordered background onto the blank
                // bitmap. Otherwise the template is drawn with the blank bitmap itself as the
                // image argument and then filtered.
                if (view.border.hasBorder() && view.hasAdjustments()) {
                    view.drawBorderedBackground(canvas);
                } else {
                    view.drawTemplateImage(canvas, view.selectedTemplate, out);
                    out = view.applyFilters(out);
                    // The canvas is rebuilt on the bitmap that applyFilters returned. Drawing
                    // through the old canvas would put the cuts and mask on the pre-filter bitmap
                    // if the two differ.
                    canvas = new Canvas(out);
                }
                view.buildCutPaths(width, height);
                view.drawCuts(canvas);
                view.drawShapeMask(canvas);
                if (view.motionViewCallback != null) {
                    view.motionViewCallback.onRenderFinished(out);
                }
            }
        } catch (OutOfMemoryError e) {
            // An allocation failure while this method runs, such as the createBitmap above, ends
            // the render with a null result.
            if (view.motionViewCallback != null) {
                view.motionViewCallback.onRenderFinished(null);
            }
        }
    }
}
