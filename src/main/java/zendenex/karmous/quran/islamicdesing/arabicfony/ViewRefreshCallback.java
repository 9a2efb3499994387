/*
 * Commits any temporary entity in the activity's motion view and redraws it when a reader callback
 * asks for a refresh.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.editor.ReaderCallbacks;

public final class ViewRefreshCallback implements ReaderCallbacks {
    public final NewStudioActivity activity;

    public ViewRefreshCallback(NewStudioActivity activity) {
        this.activity = activity;
    }

    public void refreshView() {
        // Any exception from commit or redraw is ignored, so a failed refresh leaves the view
        // unchanged.
        try {
            activity.motionView.commitTempEntity();
            activity.motionView.invalidate();
        } catch (Exception ignored) {

        }
    }
}
