/*
 * Hides a layout with GONE when its animation ends, so the layout stops taking space; start and
 * repeat events are ignored.
 */
package app.handlers;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public final class HideOnAnimationEndListener
    implements android.view.animation.Animation.AnimationListener
{

    public final LinearLayout layout;

    public final void onAnimationEnd(Animation animation)
    {
        // Any exception from changing the visibility is swallowed, so the animation callback never
        // throws.
        try
        {
            layout.setVisibility(View.GONE);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    public HideOnAnimationEndListener(LinearLayout linearlayout)
    {
        layout = linearlayout;
    }
}
