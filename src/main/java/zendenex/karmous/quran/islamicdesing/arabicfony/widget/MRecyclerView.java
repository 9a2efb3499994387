/*
 * RecyclerView that, on API 29 and above, excludes two full-height strips along its left and right
 * edges from system gesture handling. Each strip is as wide as the matching system gesture inset.
 * The strips are recomputed after any layout that changes the view's bounds and whenever the
 * window's system UI visibility changes.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MRecyclerView extends RecyclerView {
    public ArrayList exclusionRects = new ArrayList<>();

    public MRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateGestureExclusionRects();
        }
    }

    @Override
    public final void onWindowSystemUiVisibilityChanged(int i) {
        super.onWindowSystemUiVisibilityChanged(i);
        updateGestureExclusionRects();
    }

    // Keeps the left and right system gesture areas free of the list's touch handling
    public final void updateGestureExclusionRects() {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                this.exclusionRects.clear();
                // getRootWindowInsets returns null while the view is detached, and the resulting
                // exception is swallowed, so in that case no exclusion rects are set.
                android.graphics.Insets systemGestureInsets = getRootWindowInsets().getSystemGestureInsets();
                android.graphics.Rect rect = new android.graphics.Rect(0, 0, systemGestureInsets.left, getHeight());
                // For example, with 48 px insets on a 1080 px wide view, the strips span x 0–48
                // and x 1032–1080.
                android.graphics.Rect rect2 = new android.graphics.Rect(getWidth() - systemGestureInsets.right, 0, getWidth(), getHeight());
                this.exclusionRects.add(rect);
                this.exclusionRects.add(rect2);
                setSystemGestureExclusionRects(this.exclusionRects);
            }
        } catch (Exception unused) {
        }
    }
}
