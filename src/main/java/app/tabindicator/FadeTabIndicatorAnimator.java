/*
 * Places the indicator over the first view until the fraction reaches 0.5 and over the second view
 * from then on, with alpha computed by m3.a_2.a from the matching half of the range.
 */
package app.tabindicator;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

public final class FadeTabIndicatorAnimator extends a_2
{
  public final void b(TabLayout paramTabLayout, View paramView1, View paramView2, float paramFloat, Drawable paramDrawable)
  {
    View localView;
    if (paramFloat < 0.5F)
      localView = paramView1;
    else
      localView = paramView2;
    RectF localRectF = a(paramTabLayout, localView);
    float f;
    if (paramFloat < 0.5F)
      f = m3.a_2.a(1.0F, 0.0F, 0.0F, 0.5F, paramFloat);
    else
      f = m3.a_2.a(0.0F, 1.0F, 0.5F, 1.0F, paramFloat);
    // Only left and right change; top and bottom keep the drawable's current bounds.
    paramDrawable.setBounds((int)localRectF.left, paramDrawable.getBounds().top, (int)localRectF.right, paramDrawable.getBounds().bottom);
    // f times 255, truncated, so f 0.5 gives alpha 127.
    paramDrawable.setAlpha((int)(f * 255.0F));
  }
}
