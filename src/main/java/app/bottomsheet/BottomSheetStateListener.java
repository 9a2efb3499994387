/*
 * Stores a bottom sheet behavior and an expand flag given at construction, for use through the
 * r_2.a_2 interface.
 */
package app.bottomsheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import e4.r_2;

public final class BottomSheetStateListener
  implements r_2.a_2
{
  public final BottomSheetBehavior behavior;
  public final boolean expand;

  public BottomSheetStateListener(BottomSheetBehavior paramBottomSheetBehavior, boolean paramBoolean)
  {
    this.behavior = paramBottomSheetBehavior;
    this.expand = paramBoolean;
  }
}
