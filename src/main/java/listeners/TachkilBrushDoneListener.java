/*
 * Leaves background-removal mode: it hides the picker panel, the tolerance bar and the done
 * button, shows the brush tools again, puts the hand view back into COLOR painting and hides its
 * colour-picker marker.
 */
package listeners;

import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;

/**
 * Ends background removal: the picker panel hides, the brush tools come back and the brush paints
 * again.
 */
public final class TachkilBrushDoneListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;

    public TachkilBrushDoneListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // INVISIBLE rather than GONE keeps these views' space in the layout, so the brush tools do
        // not shift when they reappear.
        activity.bgRemoveLayout.setVisibility(View.INVISIBLE);
        activity.toleranceSeekBar.setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.btn_done).setVisibility(View.INVISIBLE);
        activity.pickerButton.setVisibility(View.GONE);
        activity.colorLayout.setVisibility(View.VISIBLE);
        activity.undoButton.setVisibility(View.VISIBLE);
        activity.redoButton.setVisibility(View.VISIBLE);
        activity.eraserButton.setVisibility(View.VISIBLE);
        activity.colorTextButton.setVisibility(View.VISIBLE);
        activity.lastImageButton.setVisibility(View.VISIBLE);
        activity.removeBgButton.setVisibility(View.VISIBLE);
        // Turns text colouring off, so the brush paints strokes after leaving the picker.
        activity.handView.setAddColorText(false);
        activity.handView.setEffect(TachkilColorHandView.Effect.COLOR);
        // The picker marker exists only after the picker has been used, hence the null check.
        if (activity.handView.pickerColorEntity != null) {
            activity.handView.pickerColorEntity.visible = false;
        }
        // The marker's visible flag is plain state, so a redraw is needed for the hidden marker to
        // disappear.
        activity.handView.invalidate();
    }
}
