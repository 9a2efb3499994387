/*
 * Runnable that pads a layout on the left and right by half of the system-gesture insets while
 * keeping its top and bottom padding. For example, side insets of 40 and 40 give 20 on each side.
 */
package app.handlers;

import android.view.WindowInsets;
import android.widget.RelativeLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.SubscribeBillingAct;

public final class WindowInsetsTask
    implements Runnable
{

    public final SubscribeBillingAct activity;
    public final RelativeLayout layout;

    public final void run()
    {
        // Root insets exist only once the decor view is attached, and getSystemGestureInsets
        // requires API level 29.
        WindowInsets windowinsets = activity.getWindow().getDecorView().getRootWindowInsets();
        layout.setPadding(windowinsets.getSystemGestureInsets().left / 2, layout.getPaddingTop(), windowinsets.getSystemGestureInsets().right / 2, layout.getPaddingBottom());
    }

    public WindowInsetsTask(SubscribeBillingAct billingactivity, RelativeLayout relativelayout)
    {
        activity = billingactivity;
        layout = relativelayout;
    }
}
