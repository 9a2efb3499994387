/*
 * Serves the studio screen in two roles. As a window insets listener, it pads the content layout's
 * top and bottom by the system gesture insets, keeps its left and right padding, and consumes the
 * insets. As a result callback, it redraws the motion view after an OK result and clears the
 * activity's waitingForResult flag.
 */
package app.handlers;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.ui.ResultLauncher;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class StudioInsetsListener implements OnApplyWindowInsetsListener, ResultLauncher.ResultCallback {
    public final NewStudioActivity activity;

    public StudioInsetsListener(NewStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Pad the content by the system gesture insets (type mask 16)
        Insets gestureInsets = insets.getInsets(WindowInsetsCompat.Type.systemGestures());
        activity.contentLayout.setPadding(
                activity.contentLayout.getPaddingLeft(),
                gestureInsets.top,
                activity.contentLayout.getPaddingRight(),
                gestureInsets.bottom
        );
        // Returning CONSUMED stops the insets from reaching child views, so they add no inset
        // padding of their own.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void deliver(Object rawResult) {
        // rawResult must be an ActivityResult; anything else throws ClassCastException.
        ActivityResult result = (ActivityResult) rawResult;
        NewStudioActivity act = activity;
        // -1 is Activity.RESULT_OK. waitingForResult is cleared for every result, canceled ones
        // too.
        if (result.getResultCode() == -1) {
            if (act.motionView != null) {
                act.motionView.invalidate();
            }
        }
        act.waitingForResult = false;
    }
}
