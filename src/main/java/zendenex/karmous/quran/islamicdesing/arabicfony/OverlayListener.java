package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Rect;

import zendenex.karmous.quran.islamicdesing.arabicfony.crop.CropImageView;

/**
 * Registered as the crop overlay listener: shows the size of the moved crop window, height first
 * while the image is turned a quarter.
 */
public final class OverlayListener implements CropImageView.OnSetCropOverlayMovedListener {

    public final CropActivity activity;

    public OverlayListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropOverlayMoved(Rect rect) {
        if (activity.statusDimension != null) {
            activity.statusDimension.post(new CropSizeRunnable(this, rect));
        }
    }


}
