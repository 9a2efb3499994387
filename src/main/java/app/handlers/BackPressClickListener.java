package app.handlers;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.MosaicBlurAct;

/**
 * Calls a() on the activity's backCallback. While no callback is set, the click does nothing.
 */
public final class BackPressClickListener
    implements android.view.View.OnClickListener
{

    public final MosaicBlurAct activity;

    public final void onClick(View view)
    {
        androidx.activity.m_2 callback = activity.backCallback;
        if(callback != null)
        {
            callback.a();
        }
    }

    public BackPressClickListener(MosaicBlurAct mosaicbluract)
    {
        activity = mosaicbluract;
    }
}
