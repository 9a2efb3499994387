package zendenex.karmous.quran.islamicdesing.arabicfony;

/**
 * Holds a reference to the enclosing activity.
 */
public final class StudioRefHolder {
    /**
     * Set once in the constructor and never reassigned.
     */
    public final NewStudioActivity activity;

    public StudioRefHolder(NewStudioActivity activity) {
        this.activity = activity;
    }
}
