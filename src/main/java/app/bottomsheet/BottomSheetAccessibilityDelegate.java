/*
 * Lets accessibility services dismiss the dialog: d offers action 1048576
 * (AccessibilityNodeInfo.ACTION_DISMISS) only while the dialog's j flag is set, and g cancels the
 * dialog for that action under the same flag and passes every other action to the superclass.
 */
package app.bottomsheet;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.b_2;

import l0.a_2;
import textinput.g_2;

public final class BottomSheetAccessibilityDelegate extends a_2
{
  public final b_2 dialog;

  public BottomSheetAccessibilityDelegate(b_2 paramDialog)
  {
    this.dialog = paramDialog;
  }

  public final void d(View paramView, g_2 paramNodeInfo)
  {
    this.a.onInitializeAccessibilityNodeInfo(paramView, paramNodeInfo.a);
    boolean bool = false;
    if (this.dialog.j)
    {
      paramNodeInfo.a(1048576);
      bool = true;
    }
    // j receives true only when the dismiss action was added.
    paramNodeInfo.j(bool);
  }

  public final boolean g(View paramView, int paramInt, Bundle paramBundle)
  {
    if ((paramInt == 1048576) && (this.dialog.j))
    {
      this.dialog.cancel();
      return true;
    }
    return super.g(paramView, paramInt, paramBundle);
  }
}
