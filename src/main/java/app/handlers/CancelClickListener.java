/*
 * Leaves the cut-out screen without saving by clearing the activity's save flag and then returning
 * to the studio; the flag is cleared first so it is already false during the return.
 */
package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.CutOutActivity;

public final class CancelClickListener
    implements android.view.View.OnClickListener
{

    public final CutOutActivity activity;

    public final void onClick(View view)
    {
        CutOutActivity cutoutactivity = activity;
        cutoutactivity.shouldSave = false;
        cutoutactivity.returnToStudio();
    }

    public CancelClickListener(CutOutActivity cutoutactivity)
    {
        activity = cutoutactivity;
    }
}
