package app.handlers;

import android.view.View;

import androidx.activity.result.ActivityResult;

import app.ui.ResultLauncher;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class StudioInsetsListener implements l0.s_2, ResultLauncher.ResultCallback {
    public final NewStudioActivity activity;

    public StudioInsetsListener(NewStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public l0.s0_2 b(View v, l0.s0_2 insets) {
        // Pad the content by the system gesture insets (type mask 16)
        e0.b_2 gestureInsets = insets.a(16);
        activity.contentLayout.setPadding(
                activity.contentLayout.getPaddingLeft(),
                gestureInsets.b,
                activity.contentLayout.getPaddingRight(),
                gestureInsets.d
        );
        return l0.s0_2.b;
    }

    @Override
    public void deliver(Object rawResult) {
        ActivityResult result = (ActivityResult) rawResult;
        NewStudioActivity act = activity;
        if (result.a == -1) {
            if (act.previewView != null) {
                act.previewView.invalidate();
            }
        }
        act.waitingForResult = false;
    }
}
