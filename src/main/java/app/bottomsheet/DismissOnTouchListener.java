/*
 * Cancels the dialog on click only while its j flag is set, it is showing, and the theme's
 * windowCloseOnTouchOutside is true; the attribute's value is cached in k, with l marking it as
 * read.
 */
package app.bottomsheet;

import android.content.res.TypedArray;
import android.view.View;

import com.google.android.material.bottomsheet.b_2;

public final class DismissOnTouchListener
  implements View.OnClickListener
{
  public final b_2 dialog;

  public DismissOnTouchListener(b_2 paramDialog)
  {
    this.dialog = paramDialog;
  }

  public final void onClick(View paramView)
  {
    if ((this.dialog.j) && (this.dialog.isShowing()))
    {
      b_2 localDialog = this.dialog;
      // read the theme's close-on-touch-outside flag once
      if (!localDialog.l)
      {
        TypedArray localTypedArray = localDialog.getContext().obtainStyledAttributes(new int[] { android.R.attr.windowCloseOnTouchOutside });
        // Defaults to true when the theme does not set the attribute.
        localDialog.k = localTypedArray.getBoolean(0, true);
        localTypedArray.recycle();
        localDialog.l = true;
      }
      if (localDialog.k)
        this.dialog.cancel();
    }
  }
}
