/*
 * Loops an animation on a layout: each time an animation ends, the stored animation is started on
 * the layout again, so when this listener is attached to that same animation, it repeats without
 * end.
 */
package app.handlers;

import android.view.animation.Animation;
import android.widget.LinearLayout;

public final class RepeatAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    public final Animation animation;
    public final LinearLayout layout;

    public final void onAnimationEnd(Animation animation1)
    {
        layout.startAnimation(animation);
    }

    public final void onAnimationRepeat(Animation animation1)
    {
    }

    public final void onAnimationStart(Animation animation1)
    {
    }

    public RepeatAnimationListener(LinearLayout linearlayout, Animation animation1)
    {
        layout = linearlayout;
        animation = animation1;
    }
}
