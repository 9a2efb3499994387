/*
 * Counts and removes Arabic diacritic marks in a string by testing each char against the
 * eight-entry diacriticChars table. countDiacritics and stripDiacritics scan the same way, and
 * normalize and parseColors only forward to them.
 */
package app.ui;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public final class DiacriticUtils {
    /**
     * Each char is checked against the whole table, so the cost is length x 8. The two marks
     * compared below count twice and the others once: one of them plus one other mark gives 2 + 1
     * = 3. A null text throws NullPointerException, and an empty one gives 0.
     */
    public static int countDiacritics(String text) {
        int count = 0;
        for (char c : text.toCharArray()) {
            boolean isDiacritic = false;
            for (char diacritic : diacriticChars) {
                if (c == diacritic) {
                    isDiacritic = true;
                    break;
                }
            }
            if (isDiacritic) {
                if (c == 'ً' || c == 'ٌ') {
                    count++;
                    Log.e("plus", "plus" + count);
                }
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps every char that is not in the table, in order; an empty text gives an empty string.
     */
    public static String stripDiacritics(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            boolean isDiacritic = false;
            for (char diacritic : diacriticChars) {
                if (c == diacritic) {
                    isDiacritic = true;
                    break;
                }
            }
            if (!isDiacritic) {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * stripDiacritics and countDiacritics under the names the styled text uses: the text without
     * its marks, and how many mark regions the marked text draws.
     */
    public static String normalize(String text) {
        return stripDiacritics(text);
    }

    public static int parseColors(String text) {
        return countDiacritics(text);
    }

    public static final char[] diacriticChars = {
        (char) Integer.parseInt("064F", 16), // ُ ضمة 0064F
        (char) Integer.parseInt("0650", 16), // ِ كسرة 00650
        (char) Integer.parseInt("0651", 16), // ّ شدة 00651
        (char) Integer.parseInt("0652", 16), // ْ سكون 00652
        (char) Integer.parseInt("064B", 16), // ً فتحتان 0064B
        (char) Integer.parseInt("064C", 16), // ٌ ضمتان 0064C
        (char) Integer.parseInt("064D", 16), // ٍ كسرتان 0064D
        (char) Integer.parseInt("064E", 16)  // َ فتحة 0064E
    };

    /**
     * Arrays.asList gives a fixed-size list, so add and remove on it throw
     * UnsupportedOperationException.
     */
    public static final List<String> arabicMarks = Arrays.asList(
        "\u0618", "\u0619", "\u061a", "\u0610", "\u0610\u0611", "\u0612", 
        "\u0613", "\u0614", "\u0615", "\u0616", "\u0617", "\u0617", "\ufe70\ufe70", 
        "\ufe72", "\ufe74", "\ufe78", "\ufe7c", "\ufe7e", "\u064d", "\u064b", 
        "\u064f", "\u0650", "\u064e", "\u0651", "\u0653", "\u0654", "\u0652", 
        "\u0650", "\u0651\u064e", "\u064e", "\u064e\u0652", "\u064e", "\u064b", 
        "\u064c", "\u064e", "\u064f", "\u064d", "\u064e", "\u0652", "\u0650", 
        "\u064f", "\u0651", "\u064b"
    );
}
