package app.handlers;

import com.google.android.material.tabs.TabLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.MosaicBlurAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.DrawingView;

public final class MosaicTabSelectedListener implements TabLayout.d_2 {
    public final MosaicBlurAct activity;

    public MosaicTabSelectedListener(MosaicBlurAct activity) {
        this.activity = activity;
    }

    @Override
    public final void a(TabLayout.Tab tab) {
    }

    @Override
    public final void b(TabLayout.Tab tab) {
    }

    @Override
    public final void c(TabLayout.Tab tab) {

        // The zoom button resets first. 1 selects mosaic and 0 selects blur. Other values keep the
        // effect, but it is still refreshed and redrawn.
        MosaicBlurAct.resetZoomButton(activity);
        if (tab.d == 1) {
            activity.drawingView.setEffect(DrawingView.EffectType.MOSAIC);
        }

        if (tab.d == 0) {
            activity.drawingView.setEffect(DrawingView.EffectType.BLUR);
        }

        activity.drawingView.refreshEffect();
        activity.drawingView.invalidate();
    }
}
