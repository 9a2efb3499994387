package app.bottomsheet;

import android.view.View;

import java.util.Iterator;
import java.util.List;

import l0.r0_2;
import l0.s0_2;

public final class BottomSheetInsetsListener extends r0_2.b_2
{
  public int initialOffset;
  public int translationOffset;
  public final int[] location = new int[2];
  public final View view;

  public BottomSheetInsetsListener(View paramView)
  {
    this.view = paramView;
  }

  public final s0_2 a(s0_2 paramInsets, List<r0_2> paramList)
  {
    Iterator<r0_2> localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      r0_2 localAnimation = localIterator.next();
      int i;
      // only the IME (keyboard) animation moves the sheet
      if ((0x8 & localAnimation.a.c()) != 0)
        i = 1;
      else
        i = 0;
      if (i != 0)
      {
        // translationOffset is the value paired with the animation's progress; 0 is the other end
        float f = m3.a_2.b(localAnimation.a.b(), this.translationOffset, 0);
        this.view.setTranslationY(f);
        // stops at the first IME animation, so any later one in the list is ignored
        break;
      }
    }
    // insets pass through unchanged; only the view's translation is touched
    return paramInsets;
  }
}
