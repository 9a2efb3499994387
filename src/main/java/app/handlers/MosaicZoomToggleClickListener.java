/*
 * Toggles zoom on the mosaic screen. Each click flips the zoom button's selected state and swaps
 * its background to match. Selecting it turns on the drawing view's zoomMode unless a path is
 * being drawn. Deselecting it turns zoomMode off.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.MosaicBlurAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.DrawingView;
import zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.PathState;

public final class MosaicZoomToggleClickListener
        implements View.OnClickListener {
    public final MosaicBlurAct activity;

    public MosaicZoomToggleClickListener(MosaicBlurAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(final View v) {
        View zoomButton = activity.zoomButton;
        zoomButton.setSelected(!zoomButton.isSelected());
        if (activity.zoomButton.isSelected()) {
            activity.zoomButton.setBackgroundResource(R.drawable.bg_zoom_select);
            DrawingView drawingView = activity.drawingView;
            PathState currentPath = drawingView.currentPath;
            // zoom is only switched on while no path is being drawn
            if (currentPath == null || !currentPath.drawing) {
                drawingView.zoomMode = true;
            }
        } else {
            activity.zoomButton.setBackgroundResource(R.drawable.bg_zoom_normal);
            activity.drawingView.zoomMode = false;
        }
    }
}
