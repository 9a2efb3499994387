/*
 * Applies the system-gesture insets as padding on all four sides of a linear layout, then returns
 * the insets as consumed so they are not passed further down the view tree.
 */
package app.handlers;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener
    implements OnApplyWindowInsetsListener
{

    public final LinearLayout layout;
    public final int mode;

    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowinsets)
    {
        // Both branches set the same padding, so mode does not change the result. For example,
        // gesture insets of 0, 48, 0 and 24 become exactly that left, top, right and bottom
        // padding.
        switch(mode)
        {
        case 0:
            Insets insets2 = windowinsets.getInsets(WindowInsetsCompat.Type.systemGestures());
            layout.setPadding(insets2.left, insets2.top, insets2.right, insets2.bottom);
            return WindowInsetsCompat.CONSUMED;

        default:
            Insets insets = windowinsets.getInsets(WindowInsetsCompat.Type.systemGestures());
            layout.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        }
    }

    public InsetsPaddingListener(LinearLayout linearlayout, int i)
    {
        mode = i;
        layout = linearlayout;
    }
}
