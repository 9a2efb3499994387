/*
 * Applies the result of the add-text dialog. A null entity means a new layer: a shape is shrunk to
 * fit and added straight away, while a media text is posted to a TextEntityRunnable. For an
 * existing entity, the handling depends on its type, and it runs only when the text has changed.
 * In that case the bitmap is rebuilt around its old center and the matching tool is shown. The
 * styled text and text layer branches save and then return before the final save, which is only
 * reached for new layers and changed text stickers.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import app.drawable.MediaLayer;
import app.drawable.ShapeLayer;
import app.drawable.TextStyle;
import app.editor.AddTextDialogFragment;
import app.studio.background.TextFollowEditFragment;
import app.editor.TextStyleFragment;
import androidx.appcompat.content.res.AppCompatResources;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextLayer;
import app.sticker.TextSticker;
import app.ui.AppUtils;

public final class TextChangeListener implements AddTextDialogFragment.AddTextResultCallback {
    public final NewStudioActivity activity;

    public TextChangeListener(NewStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextAdded(String str, app.drawable.Layer layerModel, Layer entity) {
        // -1 means no cue is targeted; a text layer edit replaces it only when the follow-edit
        // fragment is open.
        int i = -1;
        if (entity == null) {
            layerModel.setText(str);
            if (layerModel instanceof ShapeLayer) {
                ShapeLayer shape = (ShapeLayer) layerModel;
                // shapeType is used as a drawable resource id for the sticker.
                Drawable bitmapLoader2 = AppCompatResources.getDrawable(activity.getApplicationContext(), shape.shapeType);
                // Text containing Arabic is flipped for right-to-left layout.
                if (AppUtils.containsArabic(shape.label)) {
                    shape.flipped = true;
                }
                TextSticker textSticker = new TextSticker(shape, activity.motionView.getmWidth(), activity.motionView.getmHeight(), activity.fontProvider, bitmapLoader2);
                Point measureTextSize = textSticker.measureLayout(shape);
                int i2 = measureTextSize.x;
                int i3 = measureTextSize.y;
                // The size limit is 85% of the view's shorter side. For example, a 1000x800 view
                // gives 680.
                int min = (int) (((float) Math.min(activity.motionView.getmWidth(), activity.motionView.getmHeight())) * 0.85f);
                // Shrink the text until it fits or cannot shrink any further
                while (true) {
                    // The loop stops when both sides fit or when shrinkTextSize returns false.
                    // This keeps it from looping forever on text that cannot fit.
                    if (i2 <= min && i3 <= min) {
                        break;
                    } else if (!((ShapeLayer) textSticker.model).style.shrinkTextSize()) {
                        break;
                    } else {
                        Point measureLayout = textSticker.measureLayout(shape);
                        i2 = measureLayout.x;
                        i3 = measureLayout.y;
                    }
                }
                textSticker.refresh();
                activity.motionView.addEntity2(textSticker);
                activity.showTool(34);
            }
            // A MediaLayer is not built here; a TextEntityRunnable is posted to build it on the
            // motion view.
            if (layerModel instanceof MediaLayer) {
                MediaLayer mediaLayer = (MediaLayer) layerModel;
                activity.motionView.post(new TextEntityRunnable(this, mediaLayer));
            }
        } else {
            if (entity instanceof StyledTextDrawable) {


                StyledTextDrawable textDrawable = (StyledTextDrawable) entity;
                MediaLayer mediaModel = (MediaLayer) textDrawable.model;
                // The same text changes nothing and skips the save in this branch.
                if (!str.equals(mediaModel.text)) {
                    mediaModel.flipped = AppUtils.containsArabic(str);
                    mediaModel.text = str;
                    textDrawable.syncOriginalText();
                    ((MediaLayer) textDrawable.model).subtitle = str;
                    mediaModel.animated = true;
                    // The center is taken before the rebuild so reposition keeps the text centered
                    // where it was.
                    PointF center = textDrawable.getCenter();
                    int width = textDrawable.getBitmapWidth();
                    // When the new text is wider than the current bitmap, the playing state,
                    // duration, progress and speed are all reset to zero.
                    if (textDrawable.measureTextSize(mediaModel).x > width) {
                        mediaModel.playing = false;
                        mediaModel.duration = 0.0f;
                        mediaModel.progress = 0.0f;
                        mediaModel.speed = 0.0f;
                    }
                    textDrawable.recreateBitmap();
                    textDrawable.reposition(textDrawable.getBitmapWidth(), textDrawable.getBitmapHeight(), center);
                    activity.motionView.invalidate();
                    // When the style fragment is open, it gets a fresh copy of the edited entity's
                    // style, taken from whichever target it holds.
                    TextStyleFragment instance = TextStyleFragment.instance;
                    if (instance != null) {


                        if (instance.richTarget != null) {
                            instance.styleState = new TextStyle(((MediaLayer) instance.richTarget.model).style);


                        } else {
                            if (instance.plainTarget != null) {
                                instance.styleState = new TextStyle(((ShapeLayer) instance.plainTarget.model).style);

                            }
                        }
                    }
                    activity.showTool(34);
                    NewStudioActivity.saveStudio(activity);
                }
            }
            if (entity instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) entity;
                app.drawable.TextLayer textModel = (app.drawable.TextLayer) textLayer.model;
                if (!str.equals(textModel.text)) {
                    textModel.flipped = AppUtils.containsArabic(str);
                    TextFollowEditFragment instance2 = TextFollowEditFragment.instance;
                    if (instance2 != null) {
                        // The cue to rename comes from the open TextFollowEditFragment's
                        // layerIndex.
                        i = instance2.layerIndex;
                    }
                    if (i != -1) {
                        textModel.cues.get(i).label = str;
                    }
                    textModel.text = str;
                    app.drawable.TextLayer currentModel = (app.drawable.TextLayer) textLayer.model;
                    currentModel.caption = currentModel.text;
                    ((app.drawable.TextLayer) textLayer.model).name = str;
                    textModel.locked = true;
                    PointF center2 = textLayer.getCenter();
                    int width2 = textLayer.getBitmapWidth();
                    // Text wider than the bitmap clears bold and zeroes the letter spacing, tilt
                    // and line spacing before the layer is updated.
                    if (textLayer.measureSize(textModel).x > width2) {
                        textModel.bold = false;
                        textModel.letterSpacing = 0.0f;
                        textModel.tilt = 0.0f;
                        textModel.lineSpacing = 0.0f;
                    }
                    textLayer.updateSafely();
                    textLayer.reposition(textLayer.getBitmapWidth(), textLayer.getBitmapHeight(), center2);
                    activity.motionView.invalidate();
                    activity.showTool(35);
                    NewStudioActivity.saveStudio(activity);
                }
            }
            // Entities that are not text stickers return here, so the final save below is skipped
            // for them.
            if (!(entity instanceof TextSticker)) {
                return;
            }
            TextSticker textSticker2 = (TextSticker) entity;
            ShapeLayer shapeModel = (ShapeLayer) textSticker2.model;
            // An unchanged label returns without saving.
            if (str.equals(shapeModel.label)) {
                return;
            }
            shapeModel.flipped = AppUtils.containsArabic(str);
            shapeModel.label = str;
            textSticker2.refresh();
            activity.motionView.invalidate();
            activity.showTool(34);
        }
        // For a new media text, this save runs before the posted TextEntityRunnable adds the
        // entity.
        NewStudioActivity.saveStudio(activity);
    }
}
