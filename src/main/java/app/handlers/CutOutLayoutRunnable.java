/*
 * Resizes the cut-out view's layout to a target size fitted inside its current size. The target
 * comes from the selected template's selection, the workspace's custom size, or
 * AppUtils.getResizedDimensions, and only the first two are scaled to fit. The result is applied
 * as new FrameLayout layout parameters.
 */
package app.handlers;

import android.util.Pair;
import android.widget.FrameLayout;

import app.ui.AppUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.CutOutActivity;

public final class CutOutLayoutRunnable implements Runnable {
    public final CutOutActivity activity;

    public CutOutLayoutRunnable(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.cutView == null) {
            return;
        }
        activity.imageWidth = activity.cutView.getWidth();
        activity.imageHeight = activity.cutView.getHeight();

        int widthApp;
        int heightApp;

        boolean isCustomed = true;

        // With cursor 0 but no selected template, neither of the first two branches matches, so
        // the else branch runs and getResizedDimensions receives cursor 0.
        if (activity.workspace.cursor == 0
                && activity.cutView.getSelectedTemplate() != null) {
            widthApp = activity.cutView.getSelectedTemplate().selection.width;
            heightApp = activity.cutView.getSelectedTemplate().selection.height;
        } else if (activity.workspace.cursor == 23) {
            // 23 selects the custom size
            widthApp = activity.workspace.width;
            heightApp = activity.workspace.height;
        } else {
            Pair<Integer, Integer> resizedDimensions = AppUtils.getResizedDimensions(activity.workspace.cursor, activity.imageWidth, activity.imageHeight);
            widthApp = resizedDimensions.first;
            heightApp = resizedDimensions.second;
            isCustomed = false;
        }
        // fit the size into the view, keeping the aspect ratio
        if (isCustomed) {
            // Example: a 400x400 view and a 1200x600 target give ar1 3 and ar2 1.5, so the result
            // is 400x200.
            float ar1 = widthApp * 1f / activity.imageWidth;
            float ar2 = heightApp * 1f / activity.imageHeight;

            if (ar1 > ar2) {
                heightApp = (int) (heightApp * ((1f / ar1)));
                widthApp = activity.imageWidth;
            } else {
                widthApp = (int) (widthApp * ((1f / ar2)));
                heightApp = activity.imageHeight;
            }
        }

        // imageWidth and imageHeight keep the view's pre-fit size; only the layout parameters
        // receive the fitted one.
        activity.cutView.setLayoutParams(new FrameLayout.LayoutParams(widthApp, heightApp));
    }
}
