/*
 * Shows the text of the layer held in the static FontUtils.selectedLayer in a SelectableTextView,
 * so the user can select part of it. The field is read when the screen is created and cleared when
 * it is destroyed. The text is the model's text for a StyledTextDrawable, or the model's label for
 * a TextSticker. Setting the initial selection, handling scrolling, and handling the done and
 * cancel buttons are left to helper classes that receive this activity. The runnable and the done
 * listener also receive the full text.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;

import base.BaseActivity;
import app.util.FontUtils;
import app.drawable.MediaLayer;
import app.drawable.ShapeLayer;
import app.handlers.SelectTextCloseClickListener;
import app.handlers.SelectTextDoneClickListener;
import app.handlers.SelectTextRunnable;
import app.handlers.SelectTextScrollListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.selectparttext.SelectableTextView;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;
import app.ui.AppUtils;

public class SelectTextActivity extends BaseActivity {

    public SelectableTextView textView;
    public StyledTextDrawable textEntry;
    public TextSticker textEntryAlt;

    @Override
    public final void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_select_text);
        hideActionBar();
        if (AppUtils.isScreenAwake(getApplicationContext())) {

            // With no selected layer, or when the screen check fails, the view stays empty and no
            // listeners are attached.
            Layer stickerEntry = FontUtils.selectedLayer;
            String currentText = "";
            if (stickerEntry != null) {
                if (stickerEntry instanceof StyledTextDrawable) {
                    this.textEntry = (StyledTextDrawable) stickerEntry;
                }
                if (stickerEntry instanceof TextSticker) {
                    this.textEntryAlt = (TextSticker) stickerEntry;
                }
                if (this.textEntry != null) {
                    currentText = ((MediaLayer) ((Layer) this.textEntry).model).text;
                }
                // If the layer is both types, the TextSticker label wins because it is read last.
                if (this.textEntryAlt != null) {
                    currentText = ((ShapeLayer) this.textEntryAlt.model).label;
                }
                this.textView = (SelectableTextView) findViewById(R.id.text_view);
                ScrollView scrollView = (ScrollView) findViewById(R.id.text_editor_root);
                // The text view is told which ScrollView holds it, and that view's scroll changes
                // are passed to SelectTextScrollListener.
                this.textView.setScrollView(scrollView);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(new SelectTextScrollListener(this));
                this.textView.setText(currentText);
                this.textView.setDefaultSelectionColor(Color.parseColor("#0c8bb4"));
                this.textView.post(new SelectTextRunnable(this, currentText));
                findViewById(R.id.add_text_done_tv).setOnClickListener(new SelectTextDoneClickListener(this, currentText));
                findViewById(R.id.add_text_cancel_tv).setOnClickListener(new SelectTextCloseClickListener(this));
            }
        }
    }

    @Override
    public final void onDestroy() {
        SelectableTextView selectableTextView = this.textView;
        if (selectableTextView != null) {
            // The selection controller is released only when onCreate set up the text view.
            selectableTextView.selectionController.release();
        }
        FontUtils.selectedLayer = null;
        super.onDestroy();
    }

}
