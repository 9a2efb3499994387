/*
 * Applies a text layer to the editor canvas. It either swaps the layer into the text drawable on
 * top of the selected template's undo stack, or wraps it in a new drawable and pushes that. Both
 * paths mark Arabic text as flipped, shrink the text style until its measured size fits a limit
 * derived from the view, and pick black or white fill when no fill is set. They then rebuild the
 * bitmap and invalidate the view. All editor state is read through owner.activity.motionView, so
 * that view and its selected template must exist when the task runs.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import app.drawable.Layer;
import app.drawable.MediaLayer;

import zendenex.karmous.quran.islamicdesing.arabicfony.ActivityRefHolder;
import zendenex.karmous.quran.islamicdesing.arabicfony.SelectionListener2;

import types.EditAction;

import app.sticker.StyledTextDrawable;

import app.ui.AppUtils;

public final class ApplyLayerTask implements Runnable {

    public final ActivityRefHolder owner;
    public final boolean addNew;
    public final MediaLayer layer;
    /**
     * Style checked alongside layer.style; a fill on either one stops the automatic black or white
     * choice.
     */
    public final Layer layerStyle;

    public ApplyLayerTask(ActivityRefHolder owner, boolean addNew, MediaLayer layer, Layer layerStyle) {
        this.owner = owner;
        this.addNew = addNew;
        this.layer = layer;
        this.layerStyle = layerStyle;
    }

    @Override
    public final void run() {

        // In edit mode only the most recent undo entry is considered, and only if it is a styled
        // text drawable; otherwise the task returns without invalidating the view.
        if (!addNew) {

            int topEntity = owner.activity.motionView.getSelectedTemplate().undoStack.size() - 1;
            if (topEntity < 0) return;

            app.sticker.Layer entity = owner.activity.motionView.getSelectedTemplate().undoStack.get(topEntity).first;
            if (!(entity instanceof StyledTextDrawable)) return;

            StyledTextDrawable textEntity = (StyledTextDrawable) entity;

            // Carrying the old model's translation over keeps the edited text in the same place on
            // the canvas.
            layer.translateX = ((MediaLayer) textEntity.model).translateX;
            layer.translateY = ((MediaLayer) textEntity.model).translateY;

            textEntity.model = layer;

            layer.title = layer.text;
            layer.subtitle = layer.text;
            // flipped is only ever set to true here, so a layer that was already flipped stays
            // flipped even when the new text has no Arabic.
            if (AppUtils.containsArabic(layer.text)) {
                layer.flipped = true;
            }

            Point textSize = textEntity.measureTextSize(layer);

            int width = textSize.x;
            int height = textSize.y;
            // The limit is 63.8% of the view's shorter side. For example, a 1080x1920 view gives
            // (int)(1080 * 0.638) = 689 pixels, applied to both width and height.
            int maxS = (int) (Math.min(owner.activity.motionView.getmWidth(), owner.activity.motionView.getmHeight()) * 0.638f);

            // shrink the text until it fits or cannot get any smaller
            while ((width > maxS || height > maxS) && ((MediaLayer) textEntity.model).style.shrinkTextSize()) {
                // The model was replaced above, so shrinking acts on layer.style. The loop also
                // stops once shrinkTextSize returns false, even if the text is still larger than
                // maxS.
                textSize = textEntity.measureTextSize(layer);
                width = textSize.x;
                height = textSize.y;
            }

            resetColorIfNeeded();

            // The bitmap is rebuilt only after size and color are final, so it is drawn with both.
            textEntity.recreateBitmap();
            textEntity.refresh();

        } else {

            if (AppUtils.containsArabic(layer.text)) { layer.flipped = true; }

            // The new drawable is sized to the view and gets the activity's font provider and no
            // background drawable.
            StyledTextDrawable layerDrawable = new StyledTextDrawable(layer, owner.activity.motionView.getmWidth(), owner.activity.motionView.getmHeight(), owner.activity.fontProvider, (Drawable) null);

            resetColorIfNeeded();

            Point textSize = layerDrawable.measureTextSize(layer);

            int width = textSize.x;
            int height = textSize.y;
            int maxS = (int) (Math.min(owner.activity.motionView.getmWidth(), owner.activity.motionView.getmHeight()) * 0.638f);

            // shrink the text until it fits or cannot get any smaller
            while ((width > maxS || height > maxS) && ((MediaLayer) layerDrawable.model).style.shrinkTextSize()) {
                textSize = layerDrawable.measureTextSize(layer);
                width = textSize.x;
                height = textSize.y;
            }

            layerDrawable.recreateBitmap();
            layerDrawable.attachTo(owner.activity.motionView);
            layerDrawable.setPaint(owner.activity.motionView.paint2);
            layerDrawable.refresh();

            owner.activity.motionView.deleteButton.setEnabled(true);
            // Recording the add as an ADD entry is what lets the edit branch above find this
            // drawable later as the top of the stack.
            owner.activity.motionView.getSelectedTemplate().undoStack.push(new Pair<>(layerDrawable, EditAction.ADD));

            // stackIndex is the drawable's position in the undo stack; pushing onto a stack of 3
            // entries gives index 3.
            layerDrawable.stackIndex = owner.activity.motionView.getSelectedTemplate().undoStack.size() - 1;

            if (owner.activity.motionView.borderRenderer != null) {
                owner.activity.motionView.borderRenderer.enabled = false;
            }

            // The listener must be a SelectionListener2 or the cast throws; it is told false once
            // the new text is added.
            if (owner.activity.motionView.listener != null)
                ((SelectionListener2) owner.activity.motionView.listener).onEntitySelected(false);
        }

        // Reached by both branches, but not by the early returns in the edit branch.
        owner.activity.motionView.invalidate();
    }

    // Picks black or white text depending on how light the background is
    private void resetColorIfNeeded() {

        // Runs only when neither style carries a fill color, so a color chosen earlier is kept.
        if (layerStyle.getStyle().colorFill == null && layer.style.colorFill == null) {

            int textColor;
            int backgroundColor = owner.activity.motionView.getSelectedTemplate().selectedIndex;

            // The sampled color is the copy bitmap's center pixel, or the template's selectedIndex
            // value when there is no copy bitmap.
            if (owner.activity.motionView.getmCopyBitmap() != null)
                textColor = owner.activity.motionView.getmCopyBitmap().getPixel(owner.activity.motionView.getmCopyBitmap().getWidth() / 2, owner.activity.motionView.getmCopyBitmap().getHeight() / 2);
            else
                textColor = owner.activity.motionView.getSelectedTemplate().selectedIndex;

            // Only the red channel decides. For 0xFF808080, (0xFF808080 >> 16) & 0xFF = 0x80 =
            // 128, which is above 95, so the text turns black. A red of 95 or less gives white
            // unless selectedIndex is exactly 0x00FFFFFF.
            int red = (textColor >> 16) & 0xFF;
            if (red > 95 || backgroundColor == 0x00FFFFFF)
                layer.style.setColor("#000000");
            else
                layer.style.setColor("#ffffff");
        }
    }
}
