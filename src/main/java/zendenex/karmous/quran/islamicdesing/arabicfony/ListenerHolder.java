package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.editor.AyahPickerFragment;

/**
 * Only holds the activity for the ayah picker host.
 */
public final class ListenerHolder implements AyahPickerFragment.Host {
    public final NewStudioActivity activity;

    public ListenerHolder(NewStudioActivity activity) {
        this.activity = activity;
    }

}
