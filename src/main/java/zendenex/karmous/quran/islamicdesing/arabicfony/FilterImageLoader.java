/*
 * Loads the image behind FilterActivity's cutView and wires it into the selected template once it
 * has been decoded. In background mode it decodes the cut-out state's imageUri at the view size.
 * With no URI, it only lays out the cut paths and hides the spinner. In photo mode it decodes
 * photoItem.uriText at the view size scaled by photoItem.rotation, and marks the view as a scaled
 * preview. Each callback rechecks cutView and its selected template before touching them, because
 * the bitmap can arrive after the view has changed.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.view.View;

import app.ui.BitmapLoader;

public final class FilterImageLoader implements Runnable {

    public final FilterActivity activity;

    public FilterImageLoader(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both modes need the view's measured size, so nothing is loaded without the view.
        if (activity.cutView == null) return;

        // CUT_OUT mode — load from imageUri with cachedBitmap check
        if (activity.isForBg) {
            // The requested decode size is cutView's own width and height.
            final int w = activity.cutView.getmWidth();
            final int h = activity.cutView.getmHeight();
            android.net.Uri uri = activity.cutOutState.imageUri != null
                    ? android.net.Uri.parse(activity.cutOutState.imageUri) : null;

            // Both branches handle the bitmap identically. Only the loader differs: the retry
            // loader is used when the cut-out state already holds a cachedBitmap.
            if (activity.cutOutState.cachedBitmap != null && uri != null) {
                final android.net.Uri uriRef = uri;
                BitmapLoader.loadUriBitmapWithRetry(activity, w, h, uri,
                        bitmap -> {
                            if (bitmap == null || activity.cutView == null) return;
                            if (activity.cutView.getSelectedTemplate() == null) return;
                            activity.cutView.getSelectedTemplate().setImage(bitmap, uriRef);
                            activity.cutView.buildCentredCutPaths(
                                    bitmap.getWidth(), bitmap.getHeight());
                            // Bitmap.copy with isMutable true creates a separate mutable bitmap,
                            // so edits to the stored copy leave the bitmap given to setImage
                            // unchanged.
                            activity.cutView.setmCopyBitmap(bitmap.copy(bitmap.getConfig(), true));
                            activity.cutView.updateCopyBitmap();
                            activity.cutView.invalidate();
                        });
            } else if (uri != null) {
                final android.net.Uri uriRef = uri;
                BitmapLoader.loadUriBitmapAsync(activity, w, h, uri,
                        bitmap -> {
                            if (bitmap == null || activity.cutView == null) return;
                            if (activity.cutView.getSelectedTemplate() == null) return;
                            activity.cutView.getSelectedTemplate().setImage(bitmap, uriRef);
                            activity.cutView.buildCentredCutPaths(
                                    bitmap.getWidth(), bitmap.getHeight());
                            activity.cutView.setmCopyBitmap(bitmap.copy(bitmap.getConfig(), true));
                            activity.cutView.updateCopyBitmap();
                            activity.cutView.invalidate();
                        });
            } else {
                // No image — lay out the cut paths at the view size and hide the progress
                activity.cutView.buildCentredCutPaths(
                        activity.cutView.getmWidth(),
                        activity.cutView.getmHeight());
                activity.cutView.updateCopyBitmap();
                activity.cutView.invalidate();
                activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
            }
            // Background mode ends here, so the photoItem path below never runs when isForBg is
            // set.
            return;
        }

        // IMAGE mode — load the photo scaled by its factor
        if (activity.photoItem == null) return;

        // rotation is used as a scale factor for the request size. For example, a 1080x1920 view
        // with 0.5 asks for 540x960, and the int cast drops any fraction.
        int dstWidth = (int) (activity.cutView.getmWidth() * activity.photoItem.rotation);
        int dstHeight = (int) (activity.cutView.getmHeight() * activity.photoItem.rotation);
        android.net.Uri uri = android.net.Uri.parse(activity.photoItem.uriText);

        if (uri == null) return;

        BitmapLoader.loadUriBitmapWithRetry(activity, dstWidth, dstHeight, uri,
                bmp -> {
                    if (bmp == null || activity.cutView == null) return;
                    if (activity.cutView.getSelectedTemplate() == null) return;
                    activity.cutView.buildCentredCutPaths(bmp.getWidth(), bmp.getHeight());
                    activity.cutView.getSelectedTemplate().setImage(bmp, uri);

                    // previewScale keeps the same factor that reduced the decode size, so later
                    // drawing can relate the smaller bitmap to the view.
                    activity.cutView.scaledPreview = true;
                    activity.cutView.previewScale = activity.photoItem.rotation;

                    // When isCopyTaskRequired is true, a CopyBitmapTask on cutView builds the
                    // mutable copy instead of doing it inline. Otherwise the copy, refresh and
                    // redraw match the background branch.
                    if (activity.isCopyTaskRequired()) {
                        activity.cutView.new CopyBitmapTask(activity.cutView).execute(new Void[0]);
                    } else {
                        activity.cutView.setmCopyBitmap(bmp.copy(bmp.getConfig(), true));
                        activity.cutView.updateCopyBitmap();
                        activity.cutView.invalidate();
                    }
                });
    }
}
