/*
 * Loads the brush tool's canvas image on a background thread after a click. Before the thread
 * starts, the code blocks back navigation, turns off save-on-pause and shows the progress layout.
 * With a selection or a stored image URI, loading goes to BitmapLoader with a
 * BrushToolBitmapCallback. Otherwise the workspace background is rendered and put straight into
 * the drawing view.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.handlers.BrushToolBitmapCallback;
import app.ui.BitmapLoader;

public final class BrushToolClickListener implements View.OnClickListener {

    public final BrushToolAct activity;
    public BrushToolClickListener(BrushToolAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
		// These flags are set on the UI thread before the worker starts, so they are already in
		// place while loading runs; the failure paths below clear backBlocked again.
		activity.backBlocked = true;
        activity.saveOnPause = false;
        activity.progressLayout.setVisibility(View.VISIBLE);

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (activity.drawingView != null) {
                        int w = activity.drawingView.getDimensionReal().x;
                        int h = activity.drawingView.getDimensionReal().y;
                        activity.canvasWidth = w;
                        activity.canvasHeight = h;
                        Uri croppedUri = null;
                        if (activity.workspace.imageUri != null) {
                            croppedUri = Uri.parse(activity.workspace.imageUri);
                        }
                        if (activity.workspace.selection != null || croppedUri != null) {
                            BitmapLoader.loadUriBitmapWithRetry(activity, w, h, croppedUri, new BrushToolBitmapCallback(activity));
                        } else {
                            try {
                                Bitmap loadedBitmap = activity.renderBackground(activity.workspace);
                                // The bitmap is fitted into 70% of the real canvas size. For
                                // example, a 1000 by 800 canvas gives a 700 by 560 target.
                                int tw = (int) (activity.canvasWidth * 0.7f);
                                int th = (int) (activity.canvasHeight * 0.7f);
                                activity.drawingView.setBitmap(loadedBitmap, tw, th);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                activity.progressLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.backBlocked = false;
                                        activity.saveOnPause = true;
                                        activity.progressLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
                }
            }).start();
        } catch (OutOfMemoryError e) {
            // The outer catches cover only creating and starting the thread; errors thrown inside
            // run never reach them.
            activity.backBlocked = false;
            activity.showMessage("OutOfMemoryError !" + e.getMessage());
        } catch (Exception e) {
            activity.backBlocked = false;
            Log.e("Exception ", "" + e.getMessage());
        }
    }
}
