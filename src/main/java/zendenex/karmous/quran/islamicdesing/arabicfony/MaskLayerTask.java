/*
 * Builds a new animated, flipped text layer from the given text and picks black or white for it
 * based on the current template background. It then adds the layer at 80% of the canvas height
 * with a small text size. The layer is kept as layerPanel when the current fragment is an
 * AddQuranFragment.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Color;

import androidx.fragment.app.Fragment;

import app.drawable.MediaLayer;
import app.drawable.TextStyle;
import app.editor.AddQuranFragment;
import app.sticker.StyledTextDrawable;

public final class MaskLayerTask implements Runnable {

    public final ListenerHolder owner;
    public final StyledTextDrawable layer;
    public final String text;

    public MaskLayerTask(ListenerHolder owner, String text) {
        this.owner = owner;
        this.layer = null;
        this.text = text;
    }

    @Override
    public void run() {
        if (layer != null) {
            if (((MediaLayer) layer.model).text.equals(text)) {
                return;
            }
            ((MediaLayer) layer.model).text = text;
            layer.recreateBitmap();
            layer.placeAtHeight(0.8f);
            return;
        }

        final MediaLayer model = new MediaLayer();
        model.animated = true;
        model.text = text;
        model.style = new TextStyle();
        model.flipped = true;
        model.style.fontFamily = "q";
        model.style.fontName = "\u062e\u0637 \u062d\u0641\u0635";
        int capturedColor;
        // The colour is taken from the first gradient colour, the solid background colour, the
        // centre pixel of the copied bitmap, or selectedIndex, in that order. Black is chosen when
        // its red byte is above 95 or when selectedIndex equals 0xffffff; otherwise the text is
        // white.
        int colorBg = owner.activity.motionView.getSelectedTemplate().selectedIndex;
        if (owner.activity.motionView.getSelectedTemplate().background != null) {
            if (owner.activity.motionView.getSelectedTemplate().background.gradient != null) {
                capturedColor = Color.parseColor(owner.activity.motionView.getSelectedTemplate().background.gradient.getFirstColor());
            } else {
                capturedColor = owner.activity.motionView.getSelectedTemplate().background.color;
            }
        } else {
            if (owner.activity.motionView.getmCopyBitmap() != null) {
                int X = owner.activity.motionView.getmCopyBitmap().getWidth() / 2;
                int y = owner.activity.motionView.getmCopyBitmap().getHeight() / 2;
                capturedColor = owner.activity.motionView.getmCopyBitmap().getPixel(X, y);
            } else {
                capturedColor = owner.activity.motionView.getSelectedTemplate().selectedIndex;
            }
        }
        // For example, 0xFF6080A0 has a red byte of 0x60 = 96 and gets black text, while
        // 0xFF3050FF has a red byte of 48 and gets white. Green and blue are ignored.
        int R = (capturedColor >> 16) & 0xFF; //bitwise shifting
        if (R > 95 || colorBg == 0xffffff) {
            model.style.setColor("#000000");
        } else {
            model.style.setColor("#ffffff");
        }

        // 0.024 is the smallest size among these text tasks, and no height cap is applied, so long
        // text keeps this size.
        model.style.textSize = 0.024f;
        // This constructor takes width and height before the font provider, unlike the other tasks.
        StyledTextDrawable layer = new StyledTextDrawable(model,
                 owner.activity.motionView.getmWidth(),owner.activity.motionView.getmHeight(),owner.activity.fontProvider);
        layer.placeAtHeight(0.8f);
        owner.activity.motionView.addEntity(layer);
        Fragment centerFragment = owner.activity.currentFragment;
        if (centerFragment instanceof AddQuranFragment) {
            ((AddQuranFragment) centerFragment).layerPanel = layer;
        }
    }
}
