package zendenex.karmous.quran.islamicdesing.arabicfony;

import zendenex.karmous.quran.islamicdesing.arabicfony.crop.CropImageView;

/**
 * Registered as the crop overlay listener. It keeps a reference to the activity.
 */
public final class OverlayListener implements CropImageView.OnSetCropOverlayMovedListener {

    public final CropActivity activity;

    public OverlayListener(CropActivity activity) {
        this.activity = activity;
    }


}
