/*
 * Confirm action of a clear-canvas dialog: it closes the dialog, wipes the brush strokes and the
 * redo history of the activity's TachkilColorHandView, and sets the undo and redo buttons to
 * match. The dialogs and views arrays are single-slot holders shared with the code that opened the
 * dialog, and both slots are emptied here.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.RectF;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.TachkilBrushColorAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;

public final class ClearCanvasClickListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;
    public final Dialog[] dialogs;
    public final View[] views;

    public ClearCanvasClickListener(View[] views, Dialog[] dialogs, TachkilBrushColorAct tachkilBrushColorAct) {
        this.views = views;
        this.dialogs = dialogs;
        this.activity = tachkilBrushColorAct;
    }

    @Override
    public final void onClick(View view) {
        this.views[0] = null;
        this.dialogs[0].dismiss();
        TachkilColorHandView handView = this.activity.colorHandView;
        handView.touchPaths.clear();
        handView.mRedoPaths.clear();
        // When no background bounds exist yet but an overlay bitmap does, the bounds reach half
        // the original bitmap's size past each edge, twice its size around the same center; a 200
        // by 100 bitmap gives RectF(-100, -50, 300, 150).
        if (handView.backgroundBounds == null && handView.overlayBitmap != null) {
            float halfWidth = handView.originalBitmap.getWidth() * 0.5f;
            float halfHeight = handView.originalBitmap.getHeight() * 0.5f;
            handView.backgroundBounds = new RectF(-halfWidth, -halfHeight, handView.originalBitmap.getWidth() + halfWidth, handView.originalBitmap.getHeight() + halfHeight);
        }
        // Redo is disabled because its list was just emptied, while undo stays enabled.
        handView.mbtnUndo.setEnabled(true);
        handView.mBtnRedo.setEnabled(false);
        // A zoomed view is animated back by animateReset; otherwise a plain invalidate redraws the
        // now empty canvas.
        if (handView.isZoomed()) {
            handView.animateReset();
        } else {
            handView.invalidate();
        }
        this.activity.undoButton.setBackgroundResource(R.drawable.btn_oval_undo);
        this.dialogs[0] = null;
    }
}
