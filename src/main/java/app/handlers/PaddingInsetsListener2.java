/*
 * Sets a frame layout's top and bottom padding from the system-gesture insets while keeping its
 * own left and right padding. It then returns the insets as consumed, so they go no further down
 * the view tree.
 */
package app.handlers;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class PaddingInsetsListener2
    implements OnApplyWindowInsetsListener
{

    public final FrameLayout layout;
    public final int mode;

    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowinsets)
    {
        // Both branches do the same thing, so mode does not change the result. For example, left
        // padding 16 with insets top 48 and bottom 24 gives padding 16, 48, the unchanged right
        // padding, and 24.
        switch(mode)
        {
        case 0:
            Insets insets = windowinsets.getInsets(WindowInsetsCompat.Type.systemGestures());
            layout.setPadding(layout.getPaddingLeft(), insets.top, layout.getPaddingRight(), insets.bottom);
            return WindowInsetsCompat.CONSUMED;

        default:
            Insets insets1 = windowinsets.getInsets(WindowInsetsCompat.Type.systemGestures());
            layout.setPadding(layout.getPaddingLeft(), insets1.top, layout.getPaddingRight(), insets1.bottom);
            return WindowInsetsCompat.CONSUMED;
        }
    }

    public PaddingInsetsListener2(FrameLayout framelayout, int i)
    {
        mode = i;
        layout = framelayout;
    }
}
