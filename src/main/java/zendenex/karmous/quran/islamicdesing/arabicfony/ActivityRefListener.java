/*
 * Keeps the NewStudioActivity passed to its constructor for BorderEffectFragment as its
 * EffectHost; no interface methods are overridden here.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.editor.BorderEffectFragment;

public final class ActivityRefListener implements BorderEffectFragment.EffectHost {
    public final NewStudioActivity activity;

    public ActivityRefListener(NewStudioActivity activity) {
        this.activity = activity;
    }
}
