/*
 * Looks up views below a root for the view bindings and holds the custom views' styleable
 * attribute arrays. It also builds the export progress text, writing the number with Arabic-Indic
 * digits when arabic is true.
 */
package views;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/** View lookups of the inlined view bindings, and the attribute sets of the app's custom views. */
public final class ViewFinder {
    /** MaterialTextView's set: 0 textAppearance, 1 android:lineHeight, 2 lineHeight. */
    public static final int[] textViewAttrs = R.styleable.LineHeightTextView;
    /** The text appearance's set: 0 letterSpacing, 1 android:lineHeight, 2 lineHeight. */
    public static final int[] textAppearanceAttrs = R.styleable.LineHeightTextAppearance;
    /** 0 colour. */
    public static final int[] circleViewAttrs = R.styleable.CircleView;
    /** 0 colour. */
    public static final int[] ROUND_RECT_VIEW = R.styleable.RoundRectView;
    /** 0 button colour, 1 corner radius, 2 shadow colour, 3 shadow enabled, 4 shadow height. */
    public static final int[] fButtonAttrs = R.styleable.FButton;

    /**
     * The fixed total shown after the slash in the progress number.
     */
    private static final int PROGRESS_MESSAGES = 94;

    /**
     * Static members only; no instances.
     */
    private ViewFinder() {
    }

    /** Finds the view with this id among the root's children (not the root itself); null when none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        // A non-group root has no children to search, so it gives null.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // findViewById searches each direct child's whole subtree in child order, so the first
            // child holding the id wins and the root's own id is never matched.
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                // The unchecked cast only fails at the caller's assignment, as a
                // ClassCastException, if the view is not of type T.
                return (T) view;
            }
        }
        return null;
    }

    /**
     * This and the following methods are aliases that give exactly what findChildViewById gives.
     */
    public static <T extends View> T findChildView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findChildById(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findChild(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T find(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findOptionalView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    /** The number text and the message shown while a design is exported, for index 0..93. */
    public static Pair<CharSequence, CharSequence> getProgressMessage(int index, boolean arabic) {
        // The shown number is index + 1, so index 0 gives "1/94" and index 93 gives "94/94"; index
        // is not range-checked.
        String number = (index + 1) + "/" + PROGRESS_MESSAGES;
        if (arabic) {
            StringBuilder digits = new StringBuilder();
            for (int i = 0; i < number.length(); i++) {
                char c = number.charAt(i);
                // Each ASCII digit moves to the Arabic-Indic digit at the same offset from U+0660,
                // while the slash is kept, so "12/94" keeps its shape in the other script.
                digits.append(c >= '0' && c <= '9' ? (char) ('\u0660' + (c - '0')) : c);
            }
            // With arabic true, both the swapped digits and the escaped message are returned in
            // place of the English pair.
            return new Pair<>(digits.toString(), "\u062c\u0627\u0631\u064d \u0627\u0644\u062d\u0641\u0638\u060c \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u0627\u0646\u062a\u0638\u0627\u0631\u2026");
        }
        return new Pair<>(number, "Saving your design, please wait\u2026");
    }
}
