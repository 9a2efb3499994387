/*
 * Accessibility command that sets a bottom sheet behavior to the state fixed at construction.
 */
package app.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class BottomSheetHideListener
  implements AccessibilityViewCommand
{
  public final BottomSheetBehavior behavior;
  /**
   * Passed unchanged to setState; no range check is made here.
   */
  public final int state;

  public BottomSheetHideListener(BottomSheetBehavior paramBottomSheetBehavior, int paramInt)
  {
    this.behavior = paramBottomSheetBehavior;
    this.state = paramInt;
  }

  /**
   * moves the behavior to the stored state and always reports the event as handled
   */
  public final boolean perform(View paramView, AccessibilityViewCommand.CommandArguments paramArguments)
  {
    this.behavior.setState(this.state);
    return true;
  }
}
