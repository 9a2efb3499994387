package zendenex.karmous.quran.islamicdesing.arabicfony;

public final class BackPressCallback extends androidx.activity.m_2 {
    public BackPressCallback() {
        super(true);
    }

    // Back presses are consumed without any action on this screen.
    @Override
    public final void a() {
    }
}
