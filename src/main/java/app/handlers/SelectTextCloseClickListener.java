/*
 * Close handler. It ends the selection screen with RESULT_CANCELED, so the caller sees no change
 * and nothing is written to a layer.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.SelectTextActivity;

/**
 * Leaves the selection screen without changing the layer.
 */
public final class SelectTextCloseClickListener implements View.OnClickListener {
    public final SelectTextActivity activity;

    public SelectTextCloseClickListener(SelectTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result is set before finish so that the caller receives it.
        activity.setResult(SelectTextActivity.RESULT_CANCELED);
        activity.finish();
    }
}
