/*
 * Builds a new animated text layer from the given text, with font name "10" and family "e". It
 * picks black or white to contrast with the current template background and caps the height at 40%
 * of the canvas. It then adds the layer to the motion view at 62% of the height. The layer becomes
 * secondPanel when the current fragment is an AddQuranFragment.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Color;

import androidx.fragment.app.Fragment;

import app.drawable.MediaLayer;
import app.drawable.TextStyle;
import app.editor.AddQuranFragment;
import app.sticker.StyledTextDrawable;

public final class TextLayerTask implements Runnable {

    public final ListenerHolder owner;
    public final StyledTextDrawable layer;
    public final String text;

    public TextLayerTask(ListenerHolder owner, String text) {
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
            layer.placeAtHeight(0.55f);
            return;
        }
        final MediaLayer model = new MediaLayer();
        // flipped is left unset here, unlike the other text layer tasks.
        model.animated = true;
        model.text = text;
        model.style = new TextStyle();
        model.style.fontName = "10";
        model.style.fontFamily = "e";

        int capturedColor;
        // The background is sampled in this order: first gradient colour, solid colour, centre
        // pixel of the copied bitmap, then selectedIndex. The red byte of the result, or a
        // selectedIndex of 0xffffff, decides the text colour.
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
        int R = (capturedColor >> 16) & 0xFF; //bitwise shifting
        if (R > 95 || colorBg == 0xffffff) {
            model.style.setColor("#000000");
        } else {
            model.style.setColor("#ffffff");
        }
        model.style.textSize = 0.066f;
        StyledTextDrawable layer = new StyledTextDrawable(model,
                owner.activity.fontProvider, owner.activity.motionView.getmWidth(), owner.activity.motionView.getmHeight());
        layer.recreateBitmap();
        // With a canvas height of 800 the limit is 320. A 400-pixel-high bitmap shrinks textSize
        // to 0.066 * 320 / 400 = 0.0528 and is rendered again.
        int maxW = (int) (owner.activity.motionView.getmHeight() * 0.4f);
        if (layer.getBitmapHeight() >= maxW) {
            model.style.textSize = model.style.textSize * maxW / layer.getBitmapHeight();
            layer.recreateBitmap();
        }
        layer.placeAtHeight(0.62f);
        owner.activity.motionView.addEntity(layer);
        Fragment centerFragment = owner.activity.currentFragment;
        if (centerFragment instanceof AddQuranFragment) {
            ((AddQuranFragment) centerFragment).secondPanel = layer;
        }
    }
}
