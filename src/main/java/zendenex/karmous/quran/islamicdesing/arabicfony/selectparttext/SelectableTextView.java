/*
 * A TextView whose text is always held as a Spannable, so both the user's handles and selectRange
 * can set a selection that the getters read back in start-before-end order. An optional
 * ScrollView, set from outside, is scrolled to the first line of a code-made selection. The inner
 * SelectionController's release clears the selection and forgets that scroll view.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.selectparttext;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text whose part is selected by dragging the selection handles; selectRange sets the selected
 * part from code. The selection is painted in the default selection colour.
 */
public class SelectableTextView extends AppCompatTextView {
    public final SelectionController selectionController = new SelectionController();
    public ScrollView scrollView;
    public int defaultSelectionColor;

    public SelectableTextView(Context context) {
        this(context, null);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Making the text selectable is what brings up the drag handles.
        setTextIsSelectable(true);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A selectable text keeps its selection in a Spannable.
        super.setText(text, BufferType.SPANNABLE);
    }

    /** The scroll view holding this text, so a long text scrolls to the selection. */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setDefaultSelectionColor(int color) {
        defaultSelectionColor = color;
        // The colour is also set as the highlight colour that TextView paints the selection in.
        setHighlightColor(color);
    }

    /** Selects start..end (clamped to the text) and scrolls it into view. */
    public void selectRange(int start, int end) {
        CharSequence text = getText();
        // Only a Spannable can carry a selection, so any other text leaves the call without
        // effect.
        if (!(text instanceof Spannable)) {
            return;
        }
        int length = text.length();
        start = Math.max(0, Math.min(start, length));
        // Clamping keeps 0 <= start <= end <= length. With 10 characters, (8, 3) becomes 8..8 and
        // (-2, 50) becomes 0..10.
        end = Math.max(start, Math.min(end, length));
        requestFocus();
        Selection.setSelection((Spannable) text, start, end);
        // The layout is null before the first layout pass, so no scroll happens then. getTop()
        // adds this view's offset within its parent to the line's top.
        if (scrollView != null && getLayout() != null) {
            int line = getLayout().getLineForOffset(start);
            scrollView.smoothScrollTo(0, getTop() + getLayout().getLineTop(line));
        }
    }

    public int getSelectedStart() {
        // Handles can be dragged past each other, leaving start after end; min and max put the two
        // ends back in order.
        return Math.min(getSelectionStart(), getSelectionEnd());
    }

    public int getSelectedEnd() {
        return Math.max(getSelectionStart(), getSelectionEnd());
    }

    /** Holds the selection while the screen is open; release drops it and the scroll view. */
    public final class SelectionController {
        public void release() {
            CharSequence text = getText();
            if (text instanceof Spannable) {
                Selection.removeSelection((Spannable) text);
            }
            scrollView = null;
        }
    }
}
