/*
 * Copies each animated float into the j field of the state held by the behavior's i, then sets e
 * and calls invalidateSelf, but only when the value changed; nothing happens while i is null.
 */
package app.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import m4.f_2;

public final class BottomSheetAnimationUpdater
  implements ValueAnimator.AnimatorUpdateListener
{
  public final BottomSheetBehavior behavior;

  public BottomSheetAnimationUpdater(BottomSheetBehavior behavior)
  {
    this.behavior = behavior;
  }

  public final void onAnimationUpdate(ValueAnimator paramValueAnimator)
  {
    // The animator must produce Float values or this cast throws.
    float f = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    f_2 localDrawable = this.behavior.i;
    if (localDrawable != null)
    {
      f_2.b_2 localState = localDrawable.a;
      if (localState.j != f)
      {
        localState.j = f;
        localDrawable.e = true;
        localDrawable.invalidateSelf();
      }
    }
  }
}
