/*
 * Saves the brush result: a framed picture layer's bitmap goes to a background PNG save, while a
 * text layer gets the strokes as its keyframes and is redrawn at once. Unpaid users use up one
 * free save per click.
 */
package listeners;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import app.drawable.MediaLayer;
import app.ui.BillingPrefs;
import app.ui.SaveBitmapTask2;
import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;

/**
 * Save: a framed picture layer gets its picture saved as PNG (onBitmapSaved then writes the strokes
 * back through applyResult); a text layer keeps the strokes as its keyframes and is redrawn.
 */
public final class TachkilBrushExportListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public TachkilBrushExportListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // An unpaid user's save uses one of the brush's free saves; at none left the screen opens disabled.
        if (!BillingPrefs.isAnyProductPurchased(activity)) {
            // The counter starts at 10 when never written, so the first unpaid save stores 9; it
            // is taken before the save runs, whichever branch follows.
            SharedPreferences prefs = activity.getSharedPreferences("ActPreference", 0);
            prefs.edit().putInt("freeSaveCountBrush", prefs.getInt("freeSaveCountBrush", 10) - 1).apply();
        }
        // A framed layer wins over the current text layer when both are set.
        if (FontUtils.framedLayer != null) {
            Bitmap picture = activity.handView.getbtmOriginal();
            // With no picture there is nothing to save, so applyResult(null) ends the screen's
            // work without a file.
            if (picture == null) {
                activity.applyResult(null);
                return;
            }
            // The progress view stays up until the save task reports back; saveTask is kept on the
            // activity so it can reach the running task.
            activity.progressLayout.setVisibility(View.VISIBLE);
            activity.saveTask = new SaveBitmapTask2(activity, picture, "png");
            activity.saveTask.execute();
        } else if (FontUtils.current != null) {
            ((MediaLayer) FontUtils.current.model).keyframes = activity.handView.getListTachkilPaint();
            // Redraws the layer's bitmap so the new keyframes show before the editor resumes.
            FontUtils.current.recreateBitmap();
            activity.setResult(TachkilBrushColorAct.RESULT_OK);
            activity.finish();
        } else {
            // No layer to write to, so the screen just closes without a result.
            activity.finish();
        }
    }
}
