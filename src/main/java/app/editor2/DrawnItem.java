/*
 * An immutable serializable search result: every field is final and is set by the one constructor.
 * It declares no serialVersionUID, so Java computes one from the class's shape.
 */
package app.editor2;

import java.io.Serializable;

/**
 * One Quran search result, handed back to the editor under the extra "item". text is the ayah
 * (null for a surah picked by name), highlightStart..highlightEnd the matched part of it (-1 for
 * none). The verse search stores surahNumber and ayahIndex zero-based; the surah-name search
 * stores the surah's 1-based number.
 */
public class DrawnItem implements Serializable {
    public final String text;
    public final String surahName;
    public final int ayahIndex;
    /**
     * The second surah is 1 from the verse search and 2 from the name search, so a reader has to
     * know which search built the item.
     */
    public final int surahNumber;
    public final int highlightStart;
    public final int highlightEnd;

    public DrawnItem(String text, String surahName, int ayahIndex, int surahNumber, int highlightStart, int highlightEnd) {
        this.text = text;
        this.surahName = surahName;
        this.ayahIndex = ayahIndex;
        this.surahNumber = surahNumber;
        this.highlightStart = highlightStart;
        this.highlightEnd = highlightEnd;
    }
}
