/*
 * Shows a prepared popup window as a drop-down below the studio's menu anchor view on each click;
 * the anchor is read at click time, so it must be set by then.
 */
package app.handlers;

import android.view.View;
import android.widget.PopupWindow;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

public final class ShowPopupClickListener
    implements View.OnClickListener
{

    public final NewStudioActivity activity;
    public final PopupWindow popupWindow;

    public final void onClick(View view)
    {
        popupWindow.showAsDropDown(activity.menuAnchor);
    }

    public ShowPopupClickListener(NewStudioActivity newstudioactivity, PopupWindow popupwindow)
    {
        activity = newstudioactivity;
        popupWindow = popupwindow;
    }
}
