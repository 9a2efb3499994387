/*
 * Keeps a view visually still while window insets change, then glides it to its new place with the
 * keyboard animation. onPrepare records the view's screen Y before the layout changes. onStart
 * measures it again after layout and translates the view back by the difference. onProgress
 * shrinks that translation to zero using the IME animation's interpolated fraction, so onPrepare
 * must run before onStart.
 */
package app.bottomsheet;

import android.view.View;

import java.util.Iterator;
import java.util.List;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.animation.AnimationUtils;

public final class BottomSheetInsetsListener extends WindowInsetsAnimationCompat.Callback
{
  public int initialOffset;
  public int translationOffset;
  public final int[] location = new int[2];
  public final View view;

  public BottomSheetInsetsListener(View paramView)
  {
    // DISPATCH_MODE_STOP keeps these animation callbacks from reaching the view's children.
    super(DISPATCH_MODE_STOP);
    this.view = paramView;
  }

  @Override
  public final void onPrepare(WindowInsetsAnimationCompat paramAnimation)
  {
    this.view.getLocationOnScreen(this.location);
    this.initialOffset = this.location[1];
  }

  @Override
  public final WindowInsetsAnimationCompat.BoundsCompat onStart(WindowInsetsAnimationCompat paramAnimation, WindowInsetsAnimationCompat.BoundsCompat paramBounds)
  {
    this.view.getLocationOnScreen(this.location);
    // Example: Y 1500 before and 900 after gives translationOffset 600, so the view first appears
    // where it was; at fraction 0.5 onProgress sets 300.
    this.translationOffset = this.initialOffset - this.location[1];
    this.view.setTranslationY(this.translationOffset);
    return paramBounds;
  }

  public final WindowInsetsCompat onProgress(WindowInsetsCompat paramInsets, List<WindowInsetsAnimationCompat> paramList)
  {
    Iterator<WindowInsetsAnimationCompat> localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      WindowInsetsAnimationCompat localAnimation = localIterator.next();
      int i;
      // only the IME (keyboard) animation moves the sheet
      if ((0x8 & localAnimation.getTypeMask()) != 0)
        i = 1;
      else
        i = 0;
      if (i != 0)
      {
        float f = AnimationUtils.lerp(this.translationOffset, 0, localAnimation.getInterpolatedFraction());
        this.view.setTranslationY(f);
        break;
      }
    }
    return paramInsets;
  }
}
