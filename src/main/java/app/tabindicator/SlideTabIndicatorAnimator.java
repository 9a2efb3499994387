/*
 * Moves the indicator between two tabs by giving its left and right edges separate easing
 * fractions, each passed to m3.a_2.b with that edge's start and end.
 */
package app.tabindicator;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

public final class SlideTabIndicatorAnimator extends a_2
{
  public final void b(TabLayout paramTabLayout, View paramView1, View paramView2, float paramFloat, Drawable paramDrawable)
  {
    RectF localRectF1 = a(paramTabLayout, paramView1);
    RectF localRectF2 = a(paramTabLayout, paramView2);
    boolean bool;
    // True when the target's left edge lies right of the source's.
    if (localRectF1.left < localRectF2.left)
      bool = true;
    else
      bool = false;
    float f1;
    float f2;
    // Moving right, the left edge uses 1 - cos(πt/2) and the right edge uses sin(πt/2); moving
    // left these swap. At t 0.5 they are about 0.293 and 0.707, and both are 0 at t 0 and 1 at t
    // 1.
    if (bool)
    {
      f1 = (float)(1.0D - Math.cos(3.141592653589793D * paramFloat / 2.0D));
      f2 = (float)Math.sin(paramFloat * 3.141592653589793D / 2.0D);
    }
    else
    {
      f1 = (float)Math.sin(paramFloat * 3.141592653589793D / 2.0D);
      f2 = (float)(1.0D - Math.cos(3.141592653589793D * paramFloat / 2.0D));
    }
    paramDrawable.setBounds(m3.a_2.b(f1, (int)localRectF1.left, (int)localRectF2.left), paramDrawable.getBounds().top, m3.a_2.b(f2, (int)localRectF1.right, (int)localRectF2.right), paramDrawable.getBounds().bottom);
  }
}
