/*
 * Changes the mosaic screen's effect when a tab is picked. The zoom button is reset first. Tab 1
 * then sets the mosaic effect and tab 0 the blur effect, and the drawing view refreshes the effect
 * and redraws.
 */
package app.handlers;

import com.google.android.material.tabs.TabLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.MosaicBlurAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.DrawingView;

public final class MosaicTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final MosaicBlurAct activity;

    public MosaicTabSelectedListener(MosaicBlurAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {

        MosaicBlurAct.resetZoomButton(activity);
        if (tab.getPosition() == 1) {
            activity.drawingView.setEffect(DrawingView.EffectType.MOSAIC);
        }

        if (tab.getPosition() == 0) {
            activity.drawingView.setEffect(DrawingView.EffectType.BLUR);
        }

        // Refresh and invalidate run for every tab position, including positions where the effect
        // itself is not changed.
        activity.drawingView.refreshEffect();
        activity.drawingView.invalidate();
    }
}
