/*
 * Relays font picker events from FontPickerFragment to the owning panel's studio callbacks and
 * applies a chosen font to the panel's current selection. For text, the font goes where
 * configureTabs reads sizes: each active LayerState while autoplay is false, the state at index
 * while it is true, or the base TextStyle otherwise. The bitmap is then rebuilt and the change
 * reported.
 */
package app.editor;

import app.drawable.MediaLayer;
import app.drawable.ShapeLayer;
import app.drawable.TextStyle;
import app.editor2.LayerState;
import app.sticker.StyledTextDrawable;
import app.sticker.TextSticker;

import java.util.ArrayList;

public final class TextEditListener implements FontPickerFragment.FontPickerCallback {

    public final TextEditFragment owner;

    public TextEditListener(final TextEditFragment textEditFragment) {
        this.owner = textEditFragment;
    }

    @Override
    public final void onBack() {
        if (owner.studioCallbacks != null) {
            owner.studioCallbacks.dismissPanel();
        }
    }

    @Override
    public final void onUpload() {
        if (owner.studioCallbacks != null) {
            owner.studioCallbacks.onUploadRequested();
        }
    }

    @Override
    public final void onFontSelected(final String path, final int index) {
        if (owner.studioCallbacks != null){
            owner.studioCallbacks.selectFont(path, index);
        }
    }

    @Override
    public final void onFontChanged(String fontName, String fontPath) {

        // TEXT LAYER
        if (owner.selectedTextElement != null) {

            StyledTextDrawable drawer = owner.selectedTextElement;
            // rewrapText runs before the new font is stored, and only while the model's selected
            // flag is false.
            if (!((MediaLayer) drawer.model).selected) {
                drawer.rewrapText();
            }

            StyledTextDrawable m = owner.selectedTextElement;

            // With autoplay false and states 0 and 2 active, both get the new label and fontStyle;
            // with autoplay true and index -1, or with an empty list, the base style changes.
            if (((MediaLayer) m.model).effects.size() > 0) {

                if (!((MediaLayer) m.model).autoplay) {

                    for (LayerState l : (ArrayList<LayerState>) ((MediaLayer) m.model).effects) {

                        if (l.active) {
                            l.label = fontName;
                            l.fontStyle = fontPath;
                        }
                    }

                } else if (((MediaLayer) m.model).index != -1) {

                    LayerState l = (LayerState) ((MediaLayer) m.model).effects.get(((MediaLayer) m.model).index);

                    l.label = fontName;
                    l.fontStyle = fontPath;

                } else {

                    TextStyle seg2 = ((MediaLayer) m.model).style;

                    seg2.fontName = fontName;
                    seg2.fontFamily = fontPath;
                }

            } else {

                TextStyle seg2 = ((MediaLayer) m.model).style;

                seg2.fontName = fontName;
                seg2.fontFamily = fontPath;
            }

            // Label first, then the bitmap rebuild, then the studio report, all after the model
            // holds the new font.
            owner.updateFontLabel();

            owner.selectedTextElement.recreateBitmap();

            if (owner.studioCallbacks != null) {
                owner.studioCallbacks.notifyChanged(owner.selectedTextElement, null);
            }
        }

        // SHAPE LAYER
        if (owner.selectedShapeElement != null) {

            TextSticker shapeDrawable = owner.selectedShapeElement;

            // An unchanged sticker font returns before the refresh and the change report.
            if (fontName.equals(((ShapeLayer) shapeDrawable.model).style.fontName)) {
                return;
            }

            ((ShapeLayer) owner.selectedShapeElement.model).style.fontName = fontName;

            owner.selectedShapeElement.refresh();

            if (owner.studioCallbacks != null) {
                owner.studioCallbacks.notifyChanged(owner.selectedShapeElement, null);
            }
        }
    }
}
