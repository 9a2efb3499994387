/*
 * Shows a crop rectangle's size in the status text as "width x height", swapping the sides when
 * the activity is rotated. It skips the update when the stored pair already matches.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Rect;

public final class CropSizeRunnable implements Runnable {

    public final OverlayListener owner;
    public final Rect rect;

    public CropSizeRunnable(OverlayListener owner, Rect rect) {
        this.owner = owner;
        this.rect = rect;
    }

    @Override
    public void run() {
        if (rect == null) {
            return;
        }
        if (owner.activity.aspectIndex == (owner.activity.rotated ? rect.width() : rect.height())
                && owner.activity.lastAspect == (owner.activity.rotated ? rect.height() : rect.width())) {
            return;
        }
        // For a 400 by 300 rect the label reads 400x300, or 300x400 when rotated. lastAspect holds
        // the first number and aspectIndex the second.
        if (owner.activity.rotated) {
            owner.activity.lastAspect = rect.height();
            owner.activity.aspectIndex = rect.width();
        } else {
            owner.activity.lastAspect = rect.width();
            owner.activity.aspectIndex = rect.height();
        }
        String aspect = owner.activity.lastAspect + "x" + owner.activity.aspectIndex;
        owner.activity.statusDimension.setText(aspect);
    }
}
