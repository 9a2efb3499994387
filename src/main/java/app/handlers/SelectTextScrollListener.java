/*
 * Scroll listener that keeps the painted selection in step with the text. On each scroll change it
 * invalidates the text view, if one exists.
 */
package app.handlers;

import android.view.ViewTreeObserver;

import zendenex.karmous.quran.islamicdesing.arabicfony.SelectTextActivity;

/**
 * Redraws the text while its scroll view scrolls, so the selection is painted where the text now is.
 */
public final class SelectTextScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final SelectTextActivity activity;

    public SelectTextScrollListener(SelectTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged() {
        // The view may not be set yet when the first scroll events arrive.
        if (activity.textView != null) {
            activity.textView.invalidate();
        }
    }
}
