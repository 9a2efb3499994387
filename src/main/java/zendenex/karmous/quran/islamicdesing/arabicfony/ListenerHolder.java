/*
 * Keeps the NewStudioActivity as an OptionsFragment host; no host methods are overridden here.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.editor.OptionsFragment;

public final class ListenerHolder implements OptionsFragment.Host {
    public final NewStudioActivity activity;

    public ListenerHolder(NewStudioActivity activity) {
        this.activity = activity;
    }

}
