package app.handlers;

import android.view.View;
import android.widget.LinearLayout;

import app.graphics.Insets2;
import app.insets.InsetsListener;
import app.insets.WindowInsetsHolder;

/**
 * Replaces all four paddings of the layout with the insets of type 16, discarding any padding the
 * layout had before.
 */
public final class InsetsPaddingListener
    implements InsetsListener
{

    public final LinearLayout layout;
    public final int mode;

    public final WindowInsetsHolder onApplyInsets(View view, WindowInsetsHolder windowinsets)
    {
        switch(mode)
        {
        case 0:
            Insets2 insets2 = windowinsets.getInsets(16);
            // Padding is overwritten on each dispatch, so repeated calls do not add up.
            layout.setPadding(insets2.left, insets2.top, insets2.right, insets2.bottom);
            return WindowInsetsHolder.CONSUMED;

        default:
            Insets2 insets = windowinsets.getInsets(16);
            layout.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return WindowInsetsHolder.CONSUMED;
        }
    }

    public InsetsPaddingListener(LinearLayout linearlayout, int i)
    {
        mode = i;
        layout = linearlayout;
    }
}
