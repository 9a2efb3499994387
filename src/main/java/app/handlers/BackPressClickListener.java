/*
 * Click handler that makes a view click act like a system back gesture by passing it to the
 * activity's back-press callback.
 */
package app.handlers;

import androidx.activity.OnBackPressedCallback;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.MosaicBlurAct;

public final class BackPressClickListener
    implements android.view.View.OnClickListener
{

    public final MosaicBlurAct activity;

    public final void onClick(View view)
    {
        OnBackPressedCallback callback = activity.backCallback;
        // The click does nothing while the activity has no callback registered.
        if(callback != null)
        {
            callback.handleOnBackPressed();
        }
    }

    public BackPressClickListener(MosaicBlurAct mosaicbluract)
    {
        activity = mosaicbluract;
    }
}
