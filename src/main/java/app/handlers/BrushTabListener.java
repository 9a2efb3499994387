/*
 * Swaps the brush screen's brush when a tab is chosen. Tab 1 hands the eraser brush to the
 * activity's brush listener and hides the fragment's brush list. Tab 0 hands over the air brush
 * and shows the list again. Reselecting or leaving a tab does nothing.
 */
package app.handlers;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import app.editor.BrushToolFragment;
import zendenex.karmous.quran.islamicdesing.arabicfony.BrushToolAct;

public final class BrushTabListener implements TabLayout.OnTabSelectedListener {

    public final BrushToolAct activity;

    public BrushTabListener(BrushToolAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabReselected(final TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(final TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(final TabLayout.Tab tab) {
        if (tab.getPosition() == 1) {
            BrushToolAct.BrushSelectionListener brushListener = activity.brushListener;
            // Both the listener and the fragment's static instance must be set. If either is null,
            // the tab still changes but the brush and the list stay as they were.
            if (brushListener != null && BrushToolFragment.instance != null) {
                brushListener.selectBrush(activity.eraserBrush);

                View brushRecycler = BrushToolFragment.instance.brushRecycler;
                if (brushRecycler != null) {
                    brushRecycler.setVisibility(View.GONE);
                }
            }
        }
        if (tab.getPosition() == 0) {
            BrushToolAct.BrushSelectionListener brushListener = activity.brushListener;
            if (brushListener != null && BrushToolFragment.instance != null) {
                brushListener.selectBrush(activity.airBrush);

                View brushRecycler = BrushToolFragment.instance.brushRecycler;
                if (brushRecycler != null) {
                    brushRecycler.setVisibility(View.VISIBLE);
                }
            }
        }

    }
}
