package app.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import textinput.k_2;

public final class BottomSheetHideListener
  implements k_2
{
  public final BottomSheetBehavior behavior;
  public final int state;

  public BottomSheetHideListener(BottomSheetBehavior paramBottomSheetBehavior, int paramInt)
  {
    this.behavior = paramBottomSheetBehavior;
    this.state = paramInt;
  }

  /**
   * moves the behavior to the stored state via K and always reports the event as handled
   */
  public final boolean a(View paramView)
  {
    this.behavior.K(this.state);
    return true;
  }
}
