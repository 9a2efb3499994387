/*
 * Builds a styled text sticker from a fixed string and places it on the studio's motion view, or,
 * when a target sticker is set, rewrites that sticker's text instead. For a new sticker, run()
 * samples the selected template or the view's copy bitmap to pick a contrasting text colour,
 * renders the drawable at the view's size and hands it to the view. When the current fragment is
 * an AddQuranFragment, the new drawable is also stored there so that fragment can keep working on
 * it.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Color;

import app.drawable.MediaLayer;
import app.drawable.TextStyle;
import app.editor.AddQuranFragment;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;

public final class AddQuranTextRunnable implements Runnable {
    public final ListenerHolder owner;
    public final StyledTextDrawable layer;
    public final String text;

    public AddQuranTextRunnable(ListenerHolder listenerHolder) {
        this.owner = listenerHolder;
        this.layer = null;
        this.text = "\u0623\u064e\u0639\u064f\u0648\u0630\u064f \u0628\u0650\u0627\u0644\u0644\u064e\u0651\u0647\u0650 \u0645\u0650\u0646\u064e \u0627\u0644\u0634\u064e\u0651\u064a\u0637\u064e\u0627\u0646\u0650 \u0627\u0644\u0631\u064e\u0651\u062c\u0650\u064a\u0645\u0650";
    }

    @Override
    public final void run() {
        // An existing sticker is re-rendered only when its text differs, and its scale is reset to
        // 0.2 rather than the 0.08 used for new stickers.
        Layer layer2 = this.layer;
        if (layer2 != null) {
            if (!((MediaLayer) layer2.entity).text.equals(this.text)) {
                ((MediaLayer) this.layer.entity).text = this.text;
                this.layer.recreateBitmap();
                this.layer.setScale(0.2f);
                return;
            }
            return;
        }
        MediaLayer mediaLayer = new MediaLayer();
        mediaLayer.animated = true;
        mediaLayer.text = this.text;
        mediaLayer.flipped = true;
        mediaLayer.style = new TextStyle();
        mediaLayer.style.fontName = "\u062e\u0637 \u062d\u0641\u0635";
        mediaLayer.style.fontFamily = "q";
        int backgroundColor = this.owner.activity.motionView.getSelectedTemplate().selectedIndex;
        // The sampled colour comes from the template's gradient first colour, then its plain
        // background colour, then the centre pixel of the copy bitmap (pixel 540,960 for a
        // 1080x1920 bitmap), and finally the template's selectedIndex.
        int color = this.owner.activity.motionView.getSelectedTemplate().background != null ? this.owner.activity.motionView.getSelectedTemplate().background.gradient != null ? Color.parseColor(this.owner.activity.motionView.getSelectedTemplate().background.gradient.getFirstColor()) : this.owner.activity.motionView.getSelectedTemplate().background.color : this.owner.activity.motionView.getmCopyBitmap() != null ? this.owner.activity.motionView.getmCopyBitmap().getPixel(this.owner.activity.motionView.getmCopyBitmap().getWidth() / 2, this.owner.activity.motionView.getmCopyBitmap().getHeight() / 2) : this.owner.activity.motionView.getSelectedTemplate().selectedIndex;
        // White text on a dark background, black text otherwise
        if (((color >> 16) & 255) > 95 || backgroundColor == 16777215) {
            // Only the red channel is tested: 0xFF603020 gives 0x60 = 96, which is above 95, so
            // the text is black. A selectedIndex of 16777215 also forces black.
            mediaLayer.style.setColor("#000000");
        } else {
            mediaLayer.style.setColor("#ffffff");
        }
        mediaLayer.style.textSize = 0.024f;
        StyledTextDrawable styledTextDrawable = new StyledTextDrawable(mediaLayer, this.owner.activity.fontProvider, this.owner.activity.motionView.getmWidth(), this.owner.activity.motionView.getmHeight());
        styledTextDrawable.recreateBitmap();
        styledTextDrawable.setScale(0.08f);
        this.owner.activity.motionView.addEntity(styledTextDrawable);
        if (this.owner.activity.currentFragment instanceof AddQuranFragment) {
            ((AddQuranFragment) this.owner.activity.currentFragment).fourthPanel = styledTextDrawable;
        }
    }
}
