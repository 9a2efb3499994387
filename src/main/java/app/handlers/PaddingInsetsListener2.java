package app.handlers;

import android.view.View;
import android.widget.FrameLayout;

import app.graphics.Insets2;
import app.insets.InsetsListener;
import app.insets.WindowInsetsHolder;

/**
 * Sets the frame layout's top and bottom padding from the insets of type 16. Its own left and
 * right padding stay as they are.
 */
public final class PaddingInsetsListener2
    implements InsetsListener
{

    public final FrameLayout layout;
    public final int mode;

    public final WindowInsetsHolder onApplyInsets(View view, WindowInsetsHolder windowinsets)
    {
        switch(mode)
        {
        case 0:
            Insets2 insets = windowinsets.getInsets(16);
            // Padding is replaced rather than added, so repeated inset dispatches do not stack.
            layout.setPadding(layout.getPaddingLeft(), insets.top, layout.getPaddingRight(), insets.bottom);
            return WindowInsetsHolder.CONSUMED;

        default:
            Insets2 insets1 = windowinsets.getInsets(16);
            layout.setPadding(layout.getPaddingLeft(), insets1.top, layout.getPaddingRight(), insets1.bottom);
            return WindowInsetsHolder.CONSUMED;
        }
    }

    public PaddingInsetsListener2(FrameLayout framelayout, int i)
    {
        mode = i;
        layout = framelayout;
    }
}
