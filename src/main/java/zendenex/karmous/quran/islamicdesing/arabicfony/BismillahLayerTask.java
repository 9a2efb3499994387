/*
 * Builds a new animated, flipped text layer that holds a fixed string. It colours the text black
 * or white to contrast with the current template background, renders it, places it at 20% of the
 * canvas height and adds it to the motion view. When the current fragment is an AddQuranFragment,
 * the new layer is also stored as its thirdPanel so the fragment keeps a reference to it.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Color;

import androidx.fragment.app.Fragment;

import app.drawable.MediaLayer;
import app.drawable.TextStyle;
import app.editor.AddQuranFragment;
import app.sticker.StyledTextDrawable;

public final class BismillahLayerTask implements Runnable {

    public final ListenerHolder owner;
    public final StyledTextDrawable layer;
    public final String text;

    public BismillahLayerTask(ListenerHolder owner) {
        this.owner = owner;
        this.layer = null;
        this.text = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0640\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650";
    }

    @Override
    public void run() {
        if (layer != null) {
            if (((MediaLayer) layer.model).text.equals(text)) {
                return;
            }
            ((MediaLayer) layer.model).text = text;
            layer.recreateBitmap();
            layer.placeAtHeight(0.2f);
            return;
        }
        final MediaLayer model = new MediaLayer();
        model.animated = true;
        model.text = text;
        model.flipped = true;
        model.style = new TextStyle();
        model.style.fontName = "\u062e\u0637 \u062d\u0641\u0635";
        model.style.fontFamily = "q";

        int capturedColor;
        // colorBg is the template's selectedIndex, which is compared with 0xffffff below.
        // capturedColor is taken in priority order: the first gradient colour, then the solid
        // background colour, then the centre pixel of the copied bitmap, and selectedIndex as the
        // last fallback.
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
        // Extracts the red byte of an ARGB int. For 0xFF6080A0, shifting right by 16 and masking
        // gives 0x60 = 96, which is above 95, so the text turns black. For 0xFF3050FF the red byte
        // is 48, so the text turns white. Green and blue play no part in the choice.
        int R = (capturedColor >> 16) & 0xFF; //bitwise shifting
        if (R > 95 || colorBg == 0xffffff) {
            model.style.setColor("#000000");
        } else {
            model.style.setColor("#ffffff");
        }

        // 0.04 is smaller than the 0.066 used by the main text tasks, and no height cap follows,
        // so the bitmap is rendered once before it is placed and added.
        model.style.textSize = 0.04f;
        StyledTextDrawable layer = new StyledTextDrawable(model,
                owner.activity.fontProvider, owner.activity.motionView.getmWidth(), owner.activity.motionView.getmHeight());
        layer.recreateBitmap();
        layer.placeAtHeight(0.2f);
        owner.activity.motionView.addEntity(layer);
        Fragment centerFragment = owner.activity.currentFragment;
        if (centerFragment instanceof AddQuranFragment) {
            ((AddQuranFragment) centerFragment).thirdPanel = layer;
        }
    }
}
