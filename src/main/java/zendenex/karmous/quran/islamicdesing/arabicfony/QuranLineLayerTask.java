/*
 * Creates the main animated text layer. The given layer states become the model's effects and set
 * its frame count. The fill comes from a saved gradient when one exists, or else from black or
 * white chosen against the template background, and the text is scaled down when its bitmap
 * reaches 40% of the canvas height. Instead of using addEntity, it registers the layer by hand: it
 * pushes an ADD entry on the template's undo stack, attaches the layer to the motion view, enables
 * the delete button and makes the layer the selected entity. The result is stored as firstPanel on
 * an AddQuranFragment.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import types.EditAction;
import app.drawable.MediaLayer;
import app.drawable.TextStyle;
import app.editor.AddQuranFragment;
import app.editor2.Gradient;
import app.editor2.LayerState;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;

import java.util.List;

public final class QuranLineLayerTask implements Runnable {

    public final ListenerHolder owner;
    public final StyledTextDrawable layer;
    public final String text;
    public final List<LayerState> layerStates;

    public QuranLineLayerTask(ListenerHolder owner, String text, List<LayerState> layerStates) {
        this.owner = owner;
        this.layer = null;
        this.text = text;
        this.layerStates = layerStates;
    }

    @Override
    public void run() {
        if (layer != null) {
            if (((MediaLayer) layer.model).text.equals(text)) {
                return;
            }
            ((MediaLayer) layer.model).text = text;

            ((MediaLayer) layer.model).frameIndex = layerStates.size();
            ((MediaLayer) layer.model).loop = true;
            layer.getSpans().addAll(layerStates);
            Point textSize = layer.measureTextSize((MediaLayer) layer.model);
            int w = textSize.x, h = textSize.y;
            int canvasWidth = owner.activity.motionView.getmWidth(), canvasHeight = owner.activity.motionView.getmHeight();
            int maxSize = (int) (Math.min(canvasWidth, canvasHeight) * 0.85f);
            // shrink the text until it fits or can't shrink any further
            while (w > maxSize || h > maxSize) {
                if (!((MediaLayer) layer.model).style.shrinkTextSize()) {
                    break;
                }
                textSize = layer.measureTextSize((MediaLayer) layer.model);
                w = textSize.x;
                h = textSize.y;
            }
            layer.recreateBitmap();
            layer.placeAtHeight(0.4f);
            return;

        }
        final MediaLayer model = new MediaLayer();
        model.animated = true;
        // frameIndex is set to the number of layer states, so an empty list gives 0.
        model.frameIndex = layerStates.size();

        model.effects.addAll(layerStates);
        model.loop = true;
        model.text = text;
        model.style = new TextStyle();
        model.style.fontName = "\u062e\u0637 \u062d\u0641\u0635";
        model.style.fontFamily = "q";
        Gradient gradient = null;
        SharedPreferences prefs = owner.activity.getSharedPreferences("ActPreference",
                Context.MODE_PRIVATE);
        // A saved value must hold at least two comma-separated colours, as in "#112233,#445566". A
        // value with no comma splits into one element, and reading index 1 would then throw.
        String stringG = prefs.getString("PREF_LAST_COLOR_QURAN", null);
        if (stringG != null) {
            String[] arrayM_Gradient = stringG.split(",");
            gradient = new Gradient(arrayM_Gradient[0], arrayM_Gradient[1]);
        }
        // A saved gradient takes priority; the background is sampled for a plain colour only when
        // there is none.
        if (gradient != null) {
            model.style.colorFill = gradient;
        } else {
            int capturedColor;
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
            // Red byte check: 0xFF6080A0 gives 96, which is above 95, so the text is black; a
            // selectedIndex of 0xffffff also forces black.
            int R = (capturedColor >> 16) & 0xFF; //bitwise shifting
            if (R > 95 || colorBg == 0xffffff) {
                model.style.setColor("#000000");
            } else {
                model.style.setColor("#ffffff");
            }
        }
        model.style.textSize = 0.066f;
        model.flipped = true;
        StyledTextDrawable layer = new StyledTextDrawable(model,
                owner.activity.fontProvider, owner.activity.motionView.getmWidth(), owner.activity.motionView.getmHeight());
        layer.recreateBitmap();
        // The cap is 40% of the canvas height. With a height of 1000 the limit is 400, and a
        // 500-pixel-high bitmap rescales textSize from 0.066 to 0.066 * 400 / 500 = 0.0528. The
        // float is multiplied first, so no integer division truncates the result.
        int maxW = (int) (owner.activity.motionView.getmHeight() * 0.4f);
        if (layer.getBitmapHeight() >= maxW) {
            model.style.textSize = model.style.textSize * maxW / layer.getBitmapHeight();
            layer.recreateBitmap();
        }
        layer.placeAtHeight(0.4f);
        MotionView workSpace = owner.activity.motionView;
        layer.setSelectionPaint(workSpace.paint2);
        workSpace.getSelectedTemplate().undoStack.push(new Pair<Layer, EditAction>(layer,
                EditAction.ADD));
        // stackIndex comes from the undo stack size, so it must follow the push to point at this
        // layer's entry.
        layer.stackIndex = workSpace.getSelectedTemplate().undoStack.size() - 1;
        // The layer is attached to the motion view directly and flagged as added, rather than
        // going through addEntity as the other layer tasks do.
        layer.attachView(workSpace);

        layer.added = true;
        workSpace.deleteButton.setEnabled(true);
        // Selection moves to the new layer. Any previous entity is deselected first, so only one
        // layer is marked selected.
        Layer st = workSpace.selectedEntity;
        if (layer != st) {
            if (st != null) {
                st.selected = false;
            }
            layer.selected = true;
            workSpace.selectedEntity = layer;
        }
        Fragment centerFragment = owner.activity.currentFragment;
        if (centerFragment instanceof AddQuranFragment) {
            ((AddQuranFragment) centerFragment).firstPanel = layer;
        }
    }
}
