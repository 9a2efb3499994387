/*
 * Click handler that always opens the brush help screen. While the activity's showHelpBrush flag
 * is false, it also marks the help as seen: it swaps the help button's background and stores
 * ShowHelpBrush as true in the ActPreference preferences.
 */
package app.handlers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;

import zendenex.karmous.quran.islamicdesing.arabicfony.AideBrushTachkilAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;

public final class HelpBrushClickListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;
    public final ImageButton button;

    public HelpBrushClickListener(TachkilBrushColorAct activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AideBrushTachkilAct.class);
        activity.startActivity(intent);
        // The flag is read but not changed here, so until the activity rereads the preference,
        // every click rewrites the same value.
        if (!activity.showHelpBrush) {
            button.setBackgroundResource(R.drawable.item_search);
            // Mode 0 is Context.MODE_PRIVATE; apply updates memory at once and writes to disk in
            // the background.
            SharedPreferences.Editor editor =
                    activity.getApplicationContext()
                            .getSharedPreferences("ActPreference", 0)
                            .edit();
            editor.putBoolean("ShowHelpBrush", true).apply();
        }
    }
}
