/*
 * Eases value from from to to over duration milliseconds on an accelerate-decelerate curve. update
 * does nothing while finished is true, and startTime must be on the SystemClock.elapsedRealtime
 * clock, because elapsed time is measured against it.
 */
package app.transform;

import app.fragment.effects.ViewEffectUtils;

import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;

public final class TimedFloatAnimator
{
    public float from;
    public long  startTime;
    public float to;
    public float value;
    public boolean finished = true;
    public long duration       = 250L;
    public final AccelerateDecelerateInterpolator interpolator =
            new AccelerateDecelerateInterpolator();
    public final void update()
    {
        if (finished)
            return;
        long currentTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentTime - startTime;
        
        float ms;
        
        // At or past the duration, value snaps exactly to to and later updates stop changing it.
        if (elapsedTime >= duration)
        {
            finished = true;
            ms = to;
        }
        else
        {
            float progress = interpolator.getInterpolation(elapsedTime / (float)duration);
            ms = ViewEffectUtils.scaleAndOffset(to, from, progress, from);
        }
        
        value = ms;
    }
}
