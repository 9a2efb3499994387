/*
 * Routes canvas events from MotionView to the studio activity's editing panels, and saves the
 * current design as a draft. The selection handlers (onEntitySelected, toggleEntitySelection,
 * selectEntity) branch on the layer's class and on host.currentFragment. When the open panel
 * already edits that kind of layer, they retarget it through its static instance. Otherwise they
 * remove it and open another tool by numeric code through showTool or openTool. applyColor writes
 * a picked color into the layer model and mirrors it on open panels, chosen by the callback's
 * interface and the picker mode; onSaveTemplate snapshots the template into a CutOutState, stores
 * it as host.studioState and hands it to StudioLoadRunnable on a new thread.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.ui.adapter.FollowAdapter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import ui.border.HintBorderFragment;
import ui.border.InnerBorderFragment;
import ui.border.OuterShadowFragment;
import app.ui.AppUtils;
import app.ui.Callback;
import app.ui.LayerLoader;
import app.ui.LocaleHelper;
import app.drawable.MediaLayer;
import app.drawable.TextStyle;
import app.editor2.OverlayStyle;
import app.sticker.BackgroundLayer;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.sticker.ShadowItem;
import app.sticker.ShapeLayer;
import app.sticker.StyledTextDrawable;
import app.sticker.TextLayer;
import app.sticker.TextSticker;
import app.studio.background.EditFollowFragment;
import app.studio.background.IconListEditFragment;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import app.editor2.CutOutState;
import app.editor2.EditorState;
import app.editor2.EffectState;
import app.editor2.Gradient;
import app.editor2.LayerState;
import app.editor2.NormalizedRect;
import app.editor2.BorderSettings;
import app.editor.BackgroundTabsFragment;
import app.editor.BackgroundTextFragment;
import app.editor.BorderImageFragment;
import app.editor.ColorPickerFragment2;
import app.editor.ColorPickerFragment;
import app.editor.ColorSelectorFragment;
import app.editor.ColorTachkilFragment;
import app.editor.EditTextTypeFragment;
import app.editor.OuterShadowEditor;
import app.editor.GradientColorFragment2;
import app.editor.HighlightFragment;
import app.editor.ImageEditFragment;
import app.editor.ScaleFragment;
import app.editor.LayerPanel;
import app.editor.FillColorFragment;
import app.editor.OutlineColorFragment2;
import app.editor.OutlineFragment;
import app.editor.OutlineStyleFragment;
import app.editor.OverlayFragment;
import app.editor.IconEditFragment;
import app.editor.ReaderCallbacks;
import app.editor.ShadowFragment;
import app.editor.GradientColorFragment3;
import app.editor.SplitTextFragment;
import app.editor.TachkilColorFragment;
import app.editor.TextEditFragment;
import app.handlers.StudioLoadRunnable;
import types.EditAction;
import types.ShadowMode;
import app.fragment.effects.ViewEffectUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps no state of its own beyond the host reference. Every handler reads host fields, such as
 * currentFragment, motionView, studioState and the listeners, and the static instance fields of
 * the panels at call time. So the outcome of a callback depends on which panel is open and which
 * panel instances are set when it arrives. The trailing one-line methods only forward to the main
 * handlers.
 */
public final class SelectionListener2 implements MotionView.EditorCallback {
    /**
     * The studio activity that every handler reads and changes: its panels, its MotionView, its
     * saved state and its other listeners.
     */
    public final NewStudioActivity host;
    /** The same activity under the name MotionView uses. */
    public final NewStudioActivity activity;

    /**
     * Both fields receive the same activity object, so this.host and this.activity can be used
     * interchangeably in every method below.
     */
    public SelectionListener2(NewStudioActivity activity) {
        this.host = activity;
        this.activity = activity;
    }

    /**
     * Called directly and through onEntityScaled. Each type check is a separate if, so the work is
     * picked by the layer's classes. A styled text closes the open text editor, and a framed
     * bitmap, bitmap sticker or shape makes its size panel redraw the size text. A layer of any
     * other type does nothing here.
     */
    @Override
    public void onEntityDeselected(Layer layer) {
        if (layer instanceof StyledTextDrawable) {
            final TextEditFragment editFragment = TextEditFragment.instance;
            // A null instance means there is no text editor to close, so the call is skipped
            // instead of failing.
            if (editFragment != null) {
                editFragment.dismissEditor();
            }
        }
        if (layer instanceof FramedBitmapLayer || layer instanceof BitmapSticker) {
            final ScaleFragment imageEditorFragment = ScaleFragment.instance;
            if (imageEditorFragment != null) {
                imageEditorFragment.updateSizeText();
            }
        }
        if (layer instanceof ShapeLayer) {
            final LayerPanel geometryEditFragment = LayerPanel.instance;
            if (geometryEditFragment != null) {
                geometryEditFragment.updateSizeText();
            }
        }
    }

    /**
     * Reacts to a new selection on the canvas. The layer list is refreshed first, then the
     * selected entity decides which panel is retargeted, replaced or opened, and finally the main
     * controls are shown unless dirty is true. The follow editor, icon list and layer panel
     * retarget paths return early and so skip showControls. Retargeting the text editor or the
     * size panel does not return.
     */
    @Override
    public void onEntitySelected(boolean dirty) {
        final NewStudioActivity activity = this.host;
        // Without a MotionView there is no selection to read, so nothing is refreshed and
        // showControls is not reached either.
        if (activity.motionView == null) {
            return;
        }
        // The layer list is refreshed before the selection is read, so it matches the canvas even
        // on the paths that return early below.
        NewStudioActivity.refreshLayers(activity);
        Layer entity = this.host.motionView
                .getSelectedEntity();
        // Styled text: the text editor follows the new layer, an open image size panel gives way
        // to tool 34, and the text type and split panels react to the model's visibleFlag.
        if (entity instanceof StyledTextDrawable) {
            StyledTextDrawable entity2 = (StyledTextDrawable) entity;
            Fragment currentFragment = this.host.currentFragment;
            // Compared by reference. Reselecting the layer that the editor already holds does not
            // call onElementSelected again.
            if (currentFragment instanceof TextEditFragment && entity2 != ((TextEditFragment) currentFragment).selectedTextElement) {
                TextEditFragment editFragment = TextEditFragment.instance;
                if (editFragment != null) {
                    editFragment.onElementSelected(entity2);
                }
            }
            Fragment baseFragment = this.host.currentFragment;
            // An open size panel cannot edit text. With its transform tool active, it is removed
            // and openTool reopens tool 34 under the tool name the panel had selected. Otherwise
            // showTool(34) is called with no explicit removal.
            if (baseFragment instanceof ScaleFragment) {
                ScaleFragment imageEditFragment = (ScaleFragment) baseFragment;
                if (imageEditFragment.isTransformTool()) {
                    FragmentManager fm = this.host.getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // commit schedules the removal instead of running it at once, and
                    // setReorderingAllowed lets the FragmentManager optimise it together with
                    // other pending operations.
                    transaction.remove(this.host.currentFragment);
                    transaction.setReorderingAllowed(true);
                    transaction.commit();
                    NewStudioActivity.openTool(this.host, imageEditFragment.getSelectedToolName(), 34);
                } else {
                    this.host.showTool(34);
                }
            }
            // currentFragment is read again here and below instead of reusing the earlier local,
            // so each check sees the field as the previous step left it. A text type panel with a
            // visible text model moves to tool 34.
            if ((this.host.currentFragment instanceof EditTextTypeFragment) && ((MediaLayer) entity2.model).visibleFlag) {
                this.host.showTool(34);
            }
            Fragment baseFragment2 = this.host.currentFragment;
            // The split panel is retargeted only when the new layer differs from its own and the
            // model's visibleFlag is false. A visible model opens tool 34 instead, and the same
            // layer changes nothing.
            if ((baseFragment2 instanceof SplitTextFragment) && entity2 != ((SplitTextFragment) baseFragment2).textLayer) {
                if (!((MediaLayer) entity2.model).visibleFlag) {
                    SplitTextFragment splitTextFragment = SplitTextFragment.instance;
                    if (splitTextFragment != null) {
                        splitTextFragment.setLayer(entity2);
                    }
                } else {
                    this.host.showTool(34);
                }
            }
        } else if (entity instanceof FramedBitmapLayer || entity instanceof BitmapSticker) {
            // Framed bitmaps and bitmap stickers: the size panel is retargeted, and any text-only
            // panel is removed in favour of tool 14.
            Fragment currentFragment = this.host.currentFragment;
            // Only a different element triggers setElement. The same element leaves the panel as
            // it is, and a null instance skips the update.
            if (currentFragment instanceof ScaleFragment && entity != ((ScaleFragment) currentFragment).element) {
                ScaleFragment imageEditorFragment = ScaleFragment.instance;
                if (imageEditorFragment != null) {
                    imageEditorFragment.setElement(entity);
                }
            }
            Fragment baseFragment3 = this.host.currentFragment;
            // The text editor cannot edit an image, so it is removed and openTool opens tool 14,
            // passing the tab name the editor had selected.
            if (baseFragment3 instanceof TextEditFragment) {
                TextEditFragment textEditFragment2 = (TextEditFragment) baseFragment3;
                FragmentManager fm = this.host.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(this.host.currentFragment);
                transaction.setReorderingAllowed(true);
                transaction.commit();
                NewStudioActivity.openTool(this.host, textEditFragment2.selectedTab(), 14);
            }
            Fragment baseFragment4 = this.host.currentFragment;
            // The text type and split panels have no image counterpart, so they are removed and
            // tool 14 is shown through showTool.
            if ((baseFragment4 instanceof EditTextTypeFragment) || (baseFragment4 instanceof SplitTextFragment)) {
                FragmentManager fm2 = this.host.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm2.beginTransaction();
                fragmentTransaction.remove(this.host.currentFragment);
                fragmentTransaction.setReorderingAllowed(true);
                fragmentTransaction.commit();
                this.host.showTool(14);
            }
        } else if (entity instanceof TextSticker) {
            // Text stickers: the text editor is retargeted if it holds another element. An open
            // size panel is replaced through openTool(…, 34) with its selected tool name, without
            // the explicit removal done for styled text.
            Fragment baseFragment4 = this.host.currentFragment;
            if (baseFragment4 instanceof TextEditFragment) {
                TextSticker text = (TextSticker) entity;
                // The (Object) cast makes this a reference comparison between the sticker and the
                // editor's element field.
                if ((Object) text != ((TextEditFragment) baseFragment4).selectedTextElement) {
                    TextEditFragment.instance.onElementSelected(text);
                }
            }
            Fragment baseFragment5 = this.host.currentFragment;
            if (baseFragment5 instanceof ScaleFragment) {
                NewStudioActivity.openTool(this.host, ((ScaleFragment) baseFragment5).getSelectedToolName(), 34);
            }
        } else if (entity instanceof TextLayer) {
            // Follow layers: maxLines picks the panel. A model with maxLines equal to 1 belongs to
            // the icon list panel and tool 36. Any other value, such as 3, belongs to the follow
            // editor and tool 35.
            TextLayer layer = (TextLayer) entity;
            Fragment baseFragment6 = this.host.currentFragment;
            if (baseFragment6 instanceof EditFollowFragment) {
                // The follow editor takes the layer only when it holds another layer and the model
                // is not single-line, and then the method returns without touching fragments or
                // controls. In every other case, including reselecting the same layer, control
                // falls through to the removal below.
                if (layer != ((EditFollowFragment) baseFragment6).editor && ((app.drawable.TextLayer) layer.model).maxLines != 1) {
                    EditFollowFragment.instance.applyEditor(layer);
                    return;
                }
            } else if (baseFragment6 instanceof IconListEditFragment && layer != ((IconListEditFragment) baseFragment6).model) {
                if (((app.drawable.TextLayer) layer.model).maxLines == 1) {
                    IconListEditFragment iconFragment = IconListEditFragment.instance;
                    iconFragment.model = layer;
                    FollowAdapter adapter = iconFragment.adapter;
                    // The adapter now refers to the model's cues list itself, not a copy of it,
                    // and notifyDataSetChanged makes the list redraw all of its rows.
                    adapter.items = ((app.drawable.TextLayer) layer.model).cues;
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            // Reached when neither follow panel took the layer. The current panel is removed,
            // lastEntity and lastTabSelect are cleared as toggleEntitySelection also does after a
            // reopen, and tool 36 or 35 is shown according to maxLines.
            FragmentManager fm3 = this.host.getSupportFragmentManager();
            FragmentTransaction transaction2 = fm3.beginTransaction();
            transaction2.remove(this.host.currentFragment);
            transaction2.setReorderingAllowed(true);
            transaction2.commit();
            MotionView view = this.host.motionView;
            view.lastEntity = null;
            view.lastTabSelect = null;
            this.host.showTool(((app.drawable.TextLayer) layer.model).maxLines == 1 ? 36 : 35);
        } else if (entity instanceof ShapeLayer) {
            // Shapes: a layer panel open on another target takes the shape and the method returns.
            // Otherwise no tool is opened for the shape here, and only the controls step below
            // runs.
            ShapeLayer shape = (ShapeLayer) entity;
            Fragment baseFragment7 = this.host.currentFragment;
            if (baseFragment7 instanceof LayerPanel && shape != ((LayerPanel) baseFragment7).target) {
                LayerPanel.instance.applyLayer(shape);
                return;
            }
        }
        // Reached by every branch that did not return early. A true dirty skips showControls and
        // leaves the controls as they were.
        if (!dirty) {
            NewStudioActivity.showControls(this.host);
        }
    }

    /**
     * Saves the selected template as a draft. The state is copied into a new CutOutState, partly
     * by deep copy and partly by shared reference, and stored on the host as studioState. It is
     * then stamped with a time and a not-saved status and handed to StudioLoadRunnable on a new
     * thread. Without a MotionView, or while saveLocked is true, it returns with nothing changed.
     */
    @Override
    public void onSaveTemplate() {
        final NewStudioActivity activity = this.host;
        if (activity.motionView == null || activity.saveLocked) {
            return;
        }

        // Used below to turn the resource ids of resource-backed framed bitmaps and of bitmap
        // stickers into entry names.
        final Resources res = activity.resources;

        // Snapshot the selected template state
        final EditorState src = this.host.motionView.getSelectedTemplate();

        // Fresh snapshot object. Only the fields assigned below are taken from the template, and
        // imageUri is set only under its own condition.
        final CutOutState out = new CutOutState();
        out.name = src.name;

        // Copy effect (may be null)
        EffectState layerCopy = null;
        if (src.layer != null) {
            // A separate EffectState is built from opacity, resId and enabled, so the snapshot
            // does not hold the template's own effect object. A null effect stays null.
            layerCopy = new EffectState(src.layer.opacity, src.layer.resId, src.layer.enabled);
        }
        out.layer = layerCopy;

        // Copy background (may be null)
        out.background = (src.background != null) ? src.background.copy() : null;

        out.width = src.rotation;
        out.height = src.index;
        out.cursor = src.cursor;
        out.selectedIndex = src.selectedIndex;
        out.pendingGradient = src.pendingGradient;
        // selection goes through setSelection instead of the direct assignment used for the fields
        // around it.
        out.setSelection(src.selection);
        // These are plain assignments. For object-typed fields, out and the selected template
        // share the same instances, so later edits through one show in the other. The items are
        // not among them: out gets its own list, filled from the layers below.
        out.dirty = src.dirty;
        out.caption = src.caption;
        out.history = src.history;
        out.shapeConfig = src.shapeConfig;

        // imageUri is filled only when a pending image pair exists, and its first element must be
        // a Uri, whose toString gives the stored text. Without a pending image the field keeps
        // whatever value CutOutState starts with.
        if (src.pendingImage != null) {
            out.imageUri = ((Uri) src.pendingImage.first).toString();
        }

        // Serialize every added and selectable layer
        for (Pair rec : src.undoStack) {
            // Only ADD records whose layer is selectable and not deleted are written, in
            // undo-stack order, and that order becomes the item order of the saved design. A layer
            // that appears in two ADD records is written twice.
            if (rec.second != EditAction.ADD || !((Layer) rec.first).selectable || !((Layer) rec.first).visible) continue;

            // Each layer type below is tested with its own if, not else-if, so a layer whose class
            // matched several checks would add one item per match.
            final Layer layer = (Layer) rec.first;

            // Styled text is rebuilt field by field into a new MediaLayer, so the snapshot does
            // not share the live model's nested objects. Transition, pivot, anchor, shadow, style,
            // keyframes and effects are copied, while the other fields are assigned as they are.
            if (layer instanceof StyledTextDrawable) {
                final MediaLayer textModel = (MediaLayer) ((StyledTextDrawable) layer).model;

                // Extract any overlay style & compute shadow params
                LayerLoader.ShadowParams shadowParams = null;
                OverlayStyle clearedOverlay = null;
                // Both border and overlay must be present. A style without a border skips the
                // extraction, and shadowParams and clearedOverlay both stay null.
                if (textModel.style.border != null && textModel.style.border.overlay != null) {
                    OverlayStyle ov = textModel.style.border.overlay;
                    shadowParams = new LayerLoader.ShadowParams(
                            ov.shadowRadius,
                            ov.shadowX,
                            ov.shadowY,
                            ov.shadowColor
                    );
                    // The overlay is cleared on the live text model before its style is copied
                    // below. The saved TextStyle therefore carries no overlay, and its shadow
                    // values travel only in shadowParams. The overlay is put back on the live
                    // model once the style has been copied.
                    clearedOverlay = ov;
                    textModel.style.border.overlay = null;
                }

                // Deep-copy each field of MediaLayer (manually)
                MediaLayer copyLayer = new MediaLayer();
                copyLayer.selected = textModel.selected;
                // rotation goes through setRotation, while every other plain field below is
                // assigned directly.
                copyLayer.setRotation(textModel.rotation);
                copyLayer.mirrorX = textModel.mirrorX;
                copyLayer.mirrorY = textModel.mirrorY;
                copyLayer.progress = textModel.progress;
                copyLayer.opacity2 = textModel.opacity2;
                copyLayer.loop = textModel.loop;
                copyLayer.frameIndex = textModel.frameIndex;
                copyLayer.playing = textModel.playing;
                copyLayer.subtitle = textModel.subtitle;
                copyLayer.opacity = textModel.opacity;
                copyLayer.alpha = textModel.alpha;
                copyLayer.translateX = textModel.translateX;
                copyLayer.translateY = textModel.translateY;
                copyLayer.animated = textModel.animated;
                copyLayer.flipped = textModel.flipped;
                copyLayer.autoplay = textModel.autoplay;
                copyLayer.title = textModel.title;
                copyLayer.repeatCount = textModel.repeatCount;
                // Nested objects are copied with copy() when present and left null otherwise, so a
                // null transition, pivot or anchor stays null in the copy.
                copyLayer.transition = (textModel.transition != null) ? textModel.transition.copy() : null;
                copyLayer.pivot = (textModel.pivot != null) ? textModel.pivot.copy() : null;
                copyLayer.anchor = (textModel.anchor != null) ? textModel.anchor.copy() : null;
                copyLayer.maxSize = textModel.maxSize;
                copyLayer.enabled = textModel.enabled;
                copyLayer.selectable = textModel.selectable;
                copyLayer.index = textModel.index;
                copyLayer.scaleY = textModel.scaleY;
                copyLayer.scaleX = textModel.scaleX;
                copyLayer.skewX = textModel.skewX;
                copyLayer.skewY = textModel.skewY;
                copyLayer.text = textModel.text;
                // The TextStyle copy constructor runs while the overlay is detached, and that
                // timing is what keeps the overlay out of the saved style.
                copyLayer.style = new TextStyle(textModel.style);
                // clearedOverlay is non-null exactly when the overlay was detached above. So the
                // live model gets back the very same overlay object, and a style that had none is
                // left untouched.
                if (clearedOverlay != null) {
                    textModel.style.border.overlay = clearedOverlay;
                }
                // A null shadow stays null; otherwise the copy gets its own shadow object.
                copyLayer.shadow = (textModel.shadow != null) ? textModel.shadow.copy() : null;
                copyLayer.flags = textModel.flags;
                copyLayer.speed = textModel.speed;
                copyLayer.visibleFlag = textModel.visibleFlag;
                copyLayer.duration = textModel.duration;
                copyLayer.pivotX = textModel.pivotX;
                copyLayer.pivotY = textModel.pivotY;
                copyLayer.iconName = textModel.iconName;
                // A null keyframes list is not replaced, so copyLayer keeps the list it was
                // constructed with. Otherwise a new list receives a copy of each rect, in order.
                if (textModel.keyframes != null) {
                    copyLayer.keyframes = new ArrayList<>();
                    for (NormalizedRect rect : textModel.keyframes) {
                        copyLayer.keyframes.add(rect.copy());
                    }
                }
                // effects is iterated without a null check and appended to copyLayer.effects, so
                // both lists must exist. Each element is cast to LayerState and copied before it
                // is added.
                for (Object state : textModel.effects) {
                    copyLayer.effects.add(((LayerState) state).copy());
                }

                // shadowParams is null for text without an overlay, so the item then carries no
                // separate shadow values.
                out.addItem(new LayerLoader.ImageItem(copyLayer, shadowParams));
            }

            if (layer instanceof TextLayer) {
                // Follow layers are saved through their model's own copy(), so the item does not
                // hold the live follow model.
                final app.drawable.TextLayer followModel = ((app.drawable.TextLayer) ((TextLayer) layer).model).copy();
                out.addItem(new LayerLoader.ShapeItem(followModel));
            }

            if (layer instanceof TextSticker) {
                // The sticker's model and its spans list are handed to the TextItem as they are,
                // with no copy made here.
                final TextSticker ts = (TextSticker) layer;
                final app.drawable.ShapeLayer stickerModel = (app.drawable.ShapeLayer) ts.model;
                final List<LayerState> spans = ts.spans;
                out.addItem(new LayerLoader.TextItem(stickerModel, spans));
            }

            if (layer instanceof FramedBitmapLayer) {
                final FramedBitmapLayer bl = (FramedBitmapLayer) layer;
                LayerLoader.PhotoItem photoItem;

                // usesBitmapSource picks the constructor. A resource-backed photo is stored by the
                // entry name of bl.variant. A Uri-backed photo keeps its shapes, stickers, both
                // Uris as strings and extraScale. Both variants pass a model copy without
                // keyframes plus the shadow and frame style. getResourceEntryName throws
                // Resources.NotFoundException for an id it does not know, and that ends the save
                // before studioState is replaced.
                if (bl.usesBitmapSource) {
                    // single bitmap variant
                    photoItem = new LayerLoader.PhotoItem(
                            bl.colorAdjustments,
                            res.getResourceEntryName(bl.variant),
                            bl.model.copyWithoutKeyframes(),
                            bl.shadow,
                            bl.frameStyle
                    );
                } else {
                    // dual Uri variant
                    photoItem = new LayerLoader.PhotoItem(
                            bl.colorAdjustments,
                            bl.shapes,
                            bl.stickers,
                            new StringBuilder("").append(bl.sourceUri).toString(),
                            (bl.secondaryUri != null)
                                    ? new StringBuilder("").append(bl.secondaryUri).toString()
                                    : null,
                            bl.model.copyWithoutKeyframes(),
                            bl.shadow,
                            bl.frameStyle,
                            bl.extraScale
                    );
                }

                // The string forms come from appending to an empty StringBuilder. So a null
                // sourceUri is stored as the text null, while a null secondaryUri stays a null
                // reference through the conditional.
                out.addItem(photoItem);
            }

            if (layer instanceof BitmapSticker) {
                // The sticker's photo is named by the entry name of bs.width read as a resource
                // id, with a keyframe-free model copy. The DrawableItem wraps it with the fill
                // style, shadow and border.
                final BitmapSticker bs = (BitmapSticker) layer;
                final LayerLoader.PhotoItem innerPhoto = new LayerLoader.PhotoItem(
                        res.getResourceEntryName(bs.width),
                        bs.model.copyWithoutKeyframes()
                );
                // Wrap inner PhotoItem in DrawableItem
                out.addItem(new LayerLoader.DrawableItem(
                        innerPhoto,
                        bs.fillStyle,
                        bs.shadow,
                        bs.border
                ));
            }

            if (layer instanceof ShapeLayer) {
                // Shapes keep their geometry object as it is, next to a keyframe-free copy of the
                // model.
                final ShapeLayer sh = (ShapeLayer) layer;
                out.addItem(new LayerLoader.StickerItem(
                        sh.geometry,
                        sh.model.copyWithoutKeyframes()
                ));
            }
        }

        // Shared by reference with the template, not copied.
        out.layers = src.layers;

        // The snapshot becomes host.studioState before it is finished. The border snapshot below
        // goes through out and the timestamp and status through activity.studioState, which here
        // are the same object.
        activity.studioState = out;

        // Grab current border
        final BorderSettings border = activity.motionView.getmBorder();
        // The MotionView's border settings at save time are wrapped in a LayerSnapshot.
        out.snapshot = new LayerLoader.LayerSnapshot(border);

        // Stamp timestamp and status
        if (LocaleHelper.getLanguage(activity.getApplicationContext())
                .equals("ar")) {
            // An Arabic UI language, as LocaleHelper reports it, gets the year-first pattern, and
            // any other language gets the time-first pattern. Locale.US fixes the formatting
            // symbols, so the digits come out as ASCII whatever the device locale is. At 14:05,
            // for example, the Arabic form ends with 14:05 and the other form begins with it.
            activity.studioState.lastEdit = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                    .format(new Date());
        } else {
            activity.studioState.lastEdit = new SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.US)
                    .format(new Date());
        }
        // statusText marks the draft as not yet saved. After this line, a new thread runs
        // StudioLoadRunnable with the host and its designKey, so that work runs off the calling
        // thread and studioState is complete before the thread starts.
        activity.studioState.statusText = activity.resources.getString(R.string.desing_not_save);

        // Kick off the StudioLoadRunnable thread
        new Thread(new StudioLoadRunnable(this.host, this.host.designKey)).start();
    }

    /**
     * Closes the layers panel, but only when its toggle exists and is selected and the panel
     * exists. The panel is hidden, the toggle is unselected and given the item_search background,
     * and the layer container is set to GONE. In any other state the tap does nothing.
     */
    @Override
    public void onFullViewTapped() {
        View toggle = this.host.layerToggle;
        if (toggle != null && toggle.isSelected() && this.host.layerPanel != null) {
            this.host.hideLayerPanel();
            // layerToggle is read again after hideLayerPanel instead of reusing the local, and it
            // is guarded against null before use.
            if (this.host.layerToggle != null) {
                this.host.layerToggle.setSelected(false);
                this.host.layerToggle.setBackgroundResource(R.drawable.item_search);
            }
            this.host.findViewById(R.id.container_layer).setVisibility(View.GONE);
        }
    }

    /**
     * Places a layer at an offset of 5% of its scaled size from its current offset. The result is
     * turned into a fraction of the layer bounds and handed to the handler for the layer's type.
     * It is reached through duplicateEntity, and a null item does nothing.
     */
    @Override
    public void alignEntity(Layer item) {
        if (item == null) {
            return;
        }
        // The scaled width uses the model's scaleY and the scaled height uses its scaleX.
        // syncCanvasSize uses the same pairing for baseWidth and baseHeight.
        final float realWidth = item.getWidth() * item.getModel().scaleY;
        final float realHeight = item.getHeight() * item.getModel().scaleX;
        // Worked example: width 200 with scaleY 1.5 gives realWidth 300, so offsetX moves 15 past
        // the current offset.
        float offsetX = item.getOffsetX() + realWidth * 0.05f;
        float offsetY = item.getOffsetY() + realHeight * 0.05f;

        // Near the far edge the step reverses. With a bounds width of 1000 the limit is 940. An
        // offset of 930 would first become 945, which is past 940, so it is recomputed as 930 − 15
        // = 915.
        if (offsetX > item.getBoundsWidth() * 0.94f) {
            offsetX = item.getOffsetX() - realWidth * 0.05f;
        }
        if (offsetY > item.getBoundsHeight() * 0.94f) {
            offsetY = item.getOffsetY() - realHeight * 0.05f;
        }

        // The shifted offsets are passed through ViewEffectUtils with the unscaled size, the
        // scaled size and a 0.5 factor before they are made relative.
        final float offsetScreenX = ViewEffectUtils.inverseScaleAndOffset(
                item.getWidth(), realWidth, 0.5f, offsetX);
        final float offsetScreenY = ViewEffectUtils.inverseScaleAndOffset(
                item.getHeight(), realHeight, 0.5f, offsetY);

        // Float division does not throw, so a zero bounds width or height turns these values into
        // infinity or NaN instead of stopping the method.
        float offsetRelX = offsetScreenX / item.getBoundsWidth();
        float offsetRelY = offsetScreenY / item.getBoundsHeight();

        // Each type test below is independent, so a layer whose class matches several of them
        // reaches each matching handler.
        if (item instanceof StyledTextDrawable || item instanceof TextSticker) {
            this.host.editorCallbacks.placeLayer(item, offsetRelX, offsetRelY);
        }

        if (item instanceof TextLayer) {
            FontSelectionListener followHandler = this.host.fontSelectionListener;
            // A relative value of exactly -1 on either axis counts as outside the bounds.
            boolean outOfBounds = offsetRelX == -1f || offsetRelY == -1f;
            // The listener is taken from the follow handler's activity, not from this object, and
            // it may be null.
            SelectionListener2 listener = followHandler.activity.selectionListener;
            // Off-bounds positions are only posted when a listener could handle them first
            if (!outOfBounds || listener != null) {
                // When the position is out of bounds, alignEntity on that listener runs first. The
                // DuplicateLayerRunnable is then posted to the MotionView's queue, so it runs
                // after the current call returns.
                if (outOfBounds) {
                    listener.alignEntity(item);
                }
                followHandler.activity.motionView.post(new DuplicateLayerRunnable(followHandler, item, offsetRelX, offsetRelY));
            }
        }

        // Framed bitmaps, bitmap stickers and shapes are moved through the host's editorListener
        // with the same relative offsets.
        if (item instanceof FramedBitmapLayer || item instanceof BitmapSticker || item instanceof ShapeLayer) {
            this.host.editorListener.moveElement(item, offsetRelX, offsetRelY);
        }
        // A shadow item ignores the computed offsets. The layers are refreshed through the ref
        // holder's activity, and a CloneLayerRunnable is posted to its MotionView.
        if (item instanceof ShadowItem) {
            StudioRefHolder shadowHandler = this.host.studioRefHolder;
            ShadowItem shadowItem = (ShadowItem) item;
            NewStudioActivity.refreshLayers(shadowHandler.activity);
            shadowHandler.activity.motionView.post(new CloneLayerRunnable(shadowHandler, shadowItem));
        }
        // This final refresh runs on every non-null path, before any runnable posted above has had
        // a chance to run.
        NewStudioActivity.refreshLayers(this.host);
    }

    /**
     * Receives a loaded bitmap, and the MotionView is hidden first on both paths. A null bitmap is
     * passed on as onImageSaved(null) and nothing else runs. Otherwise the bitmap, loaderId and
     * isSticker go to a BitmapProcessingRunnable.
     */
    public void onBitmapLoaded(final Bitmap bitmap, final int loaderId, final boolean isSticker) {
        final NewStudioActivity ctx = this.host;
        int n = NewStudioActivity.DEFAULT_TOOL;
        ctx.motionView.hideView();
        if (bitmap == null) {
            this.host.onImageSaved(null);
            return;
        }
        // runOnUiThread runs the task at once when called on the UI thread and posts it otherwise,
        // so the processing runs on the UI thread whichever thread calls this method.
        this.host.runOnUiThread(new BitmapProcessingRunnable(this, loaderId, isSticker, bitmap));
    }

    /**
     * Handles a toggle on a layer. For text, stickers, follow layers, shapes and bitmaps, toggling
     * the layer remembered as lastEntity reopens the remembered tab under that type's tool code
     * and then clears the memory. Otherwise an open panel of the matching kind is retargeted, and
     * failing that the type's tool is shown. The codes are 34 for text, 14 for bitmaps, 15 for
     * shapes, 35 or 36 for follow layers and 4 for the background.
     */
    @Override
    public void toggleEntitySelection(Layer item) {
        // activity is assigned on every path that reaches the final showTool, and paths that
        // return early never assign it. tool starts at 34, and only the bitmap and shape paths
        // change it.
        NewStudioActivity activity;
        int tool = 34;
        if (item instanceof StyledTextDrawable) {
            final StyledTextDrawable entity = (StyledTextDrawable) item;
            // Toggling the remembered layer again reopens the remembered tab under tool 34, then
            // clears both fields so the next toggle takes the normal route.
            if (this.host.motionView.getLastEntitySelect() == entity) {
                NewStudioActivity.openTool(this.host, this.host.motionView.getLastTabSelect(), 34);
                MotionView fragment = this.host.motionView;
                fragment.lastEntity = null;
                fragment.lastTabSelect = null;
                return;
            }
            activity = this.host;
            Fragment currentFragment = activity.currentFragment;
            // With the text editor open, the method ends here whether or not the editor had to
            // switch to another element, so no tool is shown.
            if (currentFragment instanceof TextEditFragment) {
                if (entity != ((TextEditFragment) currentFragment).selectedTextElement) {
                    TextEditFragment editFragment2 = TextEditFragment.instance;
                    if (editFragment2 != null) {
                        editFragment2.onElementSelected(entity);
                    }
                }
                return;
            }
            // A text model with visibleFlag false clears the remembered entity and tab before tool
            // 34 is shown. A visible one keeps them and still reaches showTool(34).
            if (!((MediaLayer) entity.model).visibleFlag) {
                MotionView view = activity.motionView;
                view.lastEntity = null;
                view.lastTabSelect = null;
            }
        } else if (!(item instanceof FramedBitmapLayer) && !(item instanceof BitmapSticker)) {
            // The background layer skips the remembered-tab check and opens tool 4 directly.
            if (item instanceof BackgroundLayer) {
                int n = NewStudioActivity.DEFAULT_TOOL;
                this.host.showTool(4);
                return;
            }
            if (item instanceof TextSticker) {
                if (this.host.motionView.getLastEntitySelect() == item) {
                    NewStudioActivity.openTool(this.host, this.host.motionView.getLastTabSelect(), 34);
                    MotionView fragment3 = this.host.motionView;
                    fragment3.lastEntity = null;
                    fragment3.lastTabSelect = null;
                    return;
                }
                activity = this.host;
                Fragment currentFragment = activity.currentFragment;
                // Unlike styled text, a sticker that already is the editor's element does not
                // return, and it falls through to showTool(34). The same happens when no text
                // editor is open.
                if (currentFragment instanceof TextEditFragment) {
                    final TextSticker textSticker = (TextSticker) item;
                    if ((Object) textSticker != ((TextEditFragment) currentFragment).selectedTextElement) {
                        TextEditFragment.instance.onElementSelected(textSticker);
                        return;
                    }
                }
            } else {
                // A remembered follow layer reopens its tab under 36 when single-line and 35
                // otherwise. With either follow panel open, the method returns whether or not it
                // retargeted. Otherwise it shows 36 or 35 itself and never reaches the final
                // showTool.
                if (item instanceof TextLayer) {
                    TextLayer layer = (TextLayer) item;
                    if (this.host.motionView.getLastEntitySelect() == layer) {
                        if (((app.drawable.TextLayer) layer.model).maxLines == 1) {
                            NewStudioActivity.openTool(this.host, this.host.motionView.getLastTabSelect(), 36);
                        } else {
                            NewStudioActivity.openTool(this.host, this.host.motionView.getLastTabSelect(), 35);
                        }
                        MotionView fragment4 = this.host.motionView;
                        fragment4.lastEntity = null;
                        fragment4.lastTabSelect = null;
                        return;
                    }
                    NewStudioActivity activity1 = this.host;
                    Fragment baseFragment = activity1.currentFragment;
                    if (baseFragment instanceof EditFollowFragment) {
                        if (layer != ((EditFollowFragment) baseFragment).editor && ((app.drawable.TextLayer) layer.model).maxLines != 1) {
                            EditFollowFragment.instance.applyEditor(layer);
                        }
                        return;
                    }
                    if (baseFragment instanceof IconListEditFragment) {
                        if (layer != ((IconListEditFragment) baseFragment).model && ((app.drawable.TextLayer) layer.model).maxLines == 1) {
                            IconListEditFragment iconFragment = IconListEditFragment.instance;
                            iconFragment.model = layer;
                            FollowAdapter adapter = iconFragment.adapter;
                            adapter.items = ((app.drawable.TextLayer) layer.model).cues;
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    if (((app.drawable.TextLayer) layer.model).maxLines == 1) {
                        activity1.showTool(36);
                        return;
                    }
                    activity1.showTool(35);
                    return;
                }
                // Any layer not matched by the checks above returns here with no tool shown.
                if (!(item instanceof ShapeLayer)) {
                    return;
                }
                Layer lastEntitySelect = this.host.motionView.getLastEntitySelect();
                // tool is set to 15 before the remembered-layer check, so both the reopen and the
                // fall-through use the shape tool.
                tool = 15;
                if (lastEntitySelect == item) {
                    NewStudioActivity.openTool(this.host, this.host.motionView.getLastTabSelect(), 15);
                    MotionView fragment5 = this.host.motionView;
                    fragment5.lastEntity = null;
                    fragment5.lastTabSelect = null;
                    return;
                }
                activity = this.host;
                Fragment currentFragment = activity.currentFragment;
                // Retargeting needs both a different target and a live LayerPanel instance. If
                // that instance is null, control falls through to showTool(15).
                if (currentFragment instanceof LayerPanel && item != ((LayerPanel) currentFragment).target) {
                    LayerPanel geometryEditFragment = LayerPanel.instance;
                    if (geometryEditFragment != null) {
                        geometryEditFragment.applyLayer(item);
                        return;
                    }
                }
            }
        } else {
            // Framed bitmaps and bitmap stickers follow the same pattern, using tool 14 and the
            // size panel.
            Layer lastEntitySelect = this.host.motionView.getLastEntitySelect();
            tool = 14;
            if (lastEntitySelect == item) {
                NewStudioActivity.openTool(this.host, this.host.motionView.getLastTabSelect(), 14);
                MotionView fragment2 = this.host.motionView;
                fragment2.lastEntity = null;
                fragment2.lastTabSelect = null;
                return;
            }
            activity = this.host;
            Fragment currentFragment = activity.currentFragment;
            // If ScaleFragment.instance is null even though the panel is open, or the element is
            // the same, control reaches showTool(14).
            if (currentFragment instanceof ScaleFragment && item != ((ScaleFragment) currentFragment).element) {
                ScaleFragment imageEditorFragment = ScaleFragment.instance;
                if (imageEditorFragment != null) {
                    imageEditorFragment.setElement(item);
                    return;
                }
            }
        }
        // Shared exit for the text, sticker, shape and bitmap paths that neither reopened a
        // remembered tab nor retargeted a panel.
        activity.showTool(tool);
    }

    /**
     * Applies a color picked in a color picker. The callback's interface selects the editor family
     * and the layer's class selects the model. The mode of MotionView's picker color entity
     * selects which property receives the color. The mode is read again for each check and the
     * blocks are independent, so a callback implementing several interfaces runs every matching
     * block.
     */
    @Override
    public void applyColor(final Callback callback, final int color, final Layer layer) {
        // An exception in any block is printed and stops every block after it, including the
        // recent-colors update at the end, so the pick may then be applied only in part.
        try {
            // Follow editors
            if (callback instanceof EditFollowFragment.EditListener
                    && layer instanceof TextLayer) {
                // Follow layers: the title, all-layer and secondary colors go to the font
                // selection listener by mode, and GLOW_SHADOW goes to the outer shadow editor.
                // Each mode has its own if, not else-if.
                if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.TEXT_FOLLOW) {
                    this.host.fontSelectionListener
                            .setTitleFont(color);
                }
                if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.ICON_FOLLOW) {
                    this.host.fontSelectionListener
                            .setFontForAllLayers(color);
                }
                if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.BG_FOLLOW) {
                    this.host.fontSelectionListener
                            .setSecondaryFont(color);
                }
                if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.GLOW_SHADOW) {
                    OuterShadowEditor glowFragment = OuterShadowEditor.instance;
                    if (glowFragment != null) {
                        glowFragment.applyInnerColor(AppUtils.toHexString(color));
                    }
                }
            }

            // Overlay callbacks
            if (callback instanceof OverlayFragment.OverlayCallback) {
                ((OverlayFragment.OverlayCallback) callback).onColorChanged(color);
                // The OverlayCallback gets the int color first, and then the overlay panel's color
                // name is set to its hex string.
                OverlayFragment overlayFragment = OverlayFragment.instance;
                if (overlayFragment != null) {
                    overlayFragment.updateColorName(AppUtils.toHexString(color));
                }
            }

            // General tabs callback
            if (callback instanceof BackgroundTabsFragment.StudioListener) {
                ((BackgroundTabsFragment.StudioListener) callback).onSelectTab(color);
                // The tab listener gets the int color, and the color picker panel shows the hex
                // string when its instance exists.
                ColorPickerFragment pickerFragment = ColorPickerFragment.instance;
                if (pickerFragment != null) {
                    pickerFragment.setColor(AppUtils.toHexString(color));
                }
            }

            // Border, inner border and outer shadow
            if (callback instanceof ReaderCallbacks) {
                // For border callbacks, INNER_BORDER can update two panels for one pick: the inner
                // color of the hint border panel and the inner border panel, each when its
                // instance exists.
                if (HintBorderFragment.instance != null) {
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.OUTER_BORDER) {
                        HintBorderFragment.instance.applyOuterColor(color);
                    }
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.INNER_BORDER) {
                        HintBorderFragment.instance.applyInnerColor(color);
                    }
                }
                if (InnerBorderFragment.instance != null
                        && this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.INNER_BORDER) {
                    InnerBorderFragment.instance.applyColor(color);
                }
                if (OuterShadowFragment.instance != null
                        && this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.OUTER_SHADOW) {
                    OuterShadowFragment.instance.applyColor(color);
                }
            }

            // Text editing callbacks
            if (callback instanceof TextEditFragment.StudioCallbacks) {
                // Styled text: each mode writes to one part of the text model and records an
                // EditAction that notifyChanged receives afterwards.
                if (layer instanceof StyledTextDrawable) {
                    final StyledTextDrawable textDrawable = (StyledTextDrawable) layer;
                    // Stays null for modes that set no action here, such as GLOW_SHADOW and
                    // HIGHLIGHT. In that case it is passed to notifyChanged as null.
                    EditAction actionTaken = null;

                    // Text fill color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.FILL) {
                        // setColor receives the host along with the hex string, and then the color
                        // selector refreshes its marked choice.
                        textDrawable.setColor(this.host, AppUtils.toHexString(color));
                        ColorSelectorFragment selectorFragment = ColorSelectorFragment.instance;
                        if (selectorFragment != null) {
                            selectorFragment.refreshSelection();
                        }
                        actionTaken = EditAction.COLOR_TEXT;
                    }

                    // Glow shadow color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.GLOW_SHADOW) {
                        OuterShadowEditor glowFragment = OuterShadowEditor.instance;
                        if (glowFragment != null) {
                            glowFragment.applyInnerColor(AppUtils.toHexString(color));
                        }
                    }

                    // Tachkil color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.TACHKIL) {
                        // The tachkil color goes onto the text model as the int, while both
                        // tachkil panels receive the hex string.
                        textDrawable.get_textModel().setColor(color);
                        actionTaken = EditAction.COLOR_TACHKIL;
                        ColorTachkilFragment tachkilFragment = ColorTachkilFragment.instance;
                        if (tachkilFragment != null) {
                            tachkilFragment.setSelectedColor(AppUtils.toHexString(color));
                        }
                        TachkilColorFragment tachkilColorFragment = TachkilColorFragment.current;
                        if (tachkilColorFragment != null) {
                            tachkilColorFragment.setSelectedColor(AppUtils.toHexString(color));
                        }
                    }

                    // Outline color (text stroke)
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.OUTLINE) {
                        // A two-stop gradient with the same hex at both ends gives the outline a
                        // single color.
                        String hex = AppUtils.toHexString(color);
                        textDrawable.get_textModel()
                                .getStyle()
                                .getTransform()
                                .setGradient(new Gradient(hex, hex));
                        OutlineColorFragment2 outlineFragment = OutlineColorFragment2.instance;
                        if (outlineFragment != null) {
                            RoundRectView preview = outlineFragment.colorPreview;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                        actionTaken = EditAction.COLOR_OUTLINE_TEXT;
                    }

                    // Background text fill
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.BACKGROUND_TEXT_FILL) {
                        // When the text has spans and the first span's state is not -3, the color
                        // is stored as that span's state. Otherwise, including text with no spans,
                        // both colors of the border fill get the hex, which makes the background
                        // fill one color.
                        String hex = AppUtils.toHexString(color);
                        int spanCount = textDrawable.get_textModel().getSpans().size();
                        if (spanCount > 0) {
                            if (((LayerState) textDrawable.get_textModel().getSpans().get(0)).getState() != -3) {
                                // apply to first span
                                ((LayerState) textDrawable.get_textModel()
                                        .getSpans()
                                        .get(0))
                                        .setState(color);
                            } else {
                                textDrawable.get_textModel()
                                        .getStyle()
                                        .getBorder()
                                        .getFill()
                                        .setFirstColor(hex);
                                textDrawable.get_textModel()
                                        .getStyle()
                                        .getBorder()
                                        .getFill()
                                        .setSecondColor(hex);
                            }
                        } else {
                            textDrawable.get_textModel()
                                    .getStyle()
                                    .getBorder()
                                    .getFill()
                                    .setFirstColor(hex);
                            textDrawable.get_textModel()
                                    .getStyle()
                                    .getBorder()
                                    .getFill()
                                    .setSecondColor(hex);
                        }
                        BackgroundTextFragment backgroundFragment = BackgroundTextFragment.instance;
                        if (backgroundFragment != null) {
                            RoundRectView fillView = backgroundFragment.fillColorView;
                            if (fillView != null) {
                                fillView.setColor(hex);
                            }
                        }
                        actionTaken = EditAction.BG_TEXT;
                    }

                    // Highlight background
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.HIGHLIGHT
                            && textDrawable.getOrAddSpanIndex(false) != -1) {
                        textDrawable.setBackgroundColor(color);
                        HighlightFragment highlightFragment = HighlightFragment.sharedInstance;
                        if (highlightFragment != null) {
                            highlightFragment.setPreviewColor(color);
                        }
                    }

                    // Background text outline
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.BACKGROUND_TEXT_OUTLINE) {
                        // The background outline is the border's cues gradient, set to one color
                        // through two equal stops.
                        String hex = AppUtils.toHexString(color);
                        textDrawable.get_textModel()
                                .getStyle()
                                .getBorder()
                                .getCues()
                                .setGradient(new Gradient(hex, hex));
                        BackgroundTextFragment backgroundFragment = BackgroundTextFragment.instance;
                        if (backgroundFragment != null) {
                            RoundRectView outlineView = backgroundFragment.outlineColorView;
                            if (outlineView != null) {
                                outlineView.setColor(hex);
                            }
                        }
                        actionTaken = EditAction.BG_TEXT;
                    }

                    // Text shadow color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.SHADOW) {
                        // The shadow fill takes a one-stop Gradient. The shadow panel's preview is
                        // then set from the shadow fill of layer.getModel(), read back after the
                        // write, instead of from hex.
                        String hex = AppUtils.toHexString(color);
                        textDrawable.get_textModel()
                                .getShadow()
                                .setFill(new Gradient(hex));
                        ShadowFragment shadowFragment = ShadowFragment.instance;
                        if (shadowFragment != null) {
                            Gradient shadowGrad = layer.getModel().getShadow().getFill();
                            RoundRectView preview = shadowFragment.colorPreview;
                            if (preview != null) {
                                preview.setColor(shadowGrad);
                            }
                        }
                        actionTaken = EditAction.SHADOW_TEXT;
                    }

                    // Quran icon color inside text
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.ICON_QURAN) {
                        IconEditFragment iconFragment = IconEditFragment.instance;
                        if (iconFragment != null) {
                            iconFragment.setIconColor(AppUtils.toHexString(color));
                        }
                        actionTaken = EditAction.COLOR_TEXT;
                    }

                    // Quran number color inside text
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.NUMBER_QURAN) {
                        IconEditFragment iconFragment = IconEditFragment.instance;
                        if (iconFragment != null) {
                            iconFragment.setNumberColor(AppUtils.toHexString(color));
                        }
                        actionTaken = EditAction.COLOR_TEXT;
                    }

                    // refreshText runs after every mode, including modes that changed nothing. It
                    // comes before notifyChanged reports the layer and the recorded action.
                    textDrawable.refreshText();
                    ((TextEditFragment.StudioCallbacks) callback)
                            .notifyChanged(textDrawable, actionTaken);
                }

                // Text stickers take the same modes as styled text, except that the values go to
                // the sticker model's fill and to the style objects returned by getBorder().
                if (layer instanceof TextSticker) {
                    final TextSticker sticker = (TextSticker) layer;
                    EditAction stickerAction = null;

                    // Flat fill color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.FILL) {
                        String hex = AppUtils.toHexString(color);
                        ((app.drawable.ShapeLayer) sticker.model).fill.setColor(hex);
                        ColorSelectorFragment selectorFragment = ColorSelectorFragment.instance;
                        if (selectorFragment != null) {
                            selectorFragment.refreshSelection();
                        }
                        stickerAction = EditAction.COLOR_TEXT;
                    }

                    // Sticker outline color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.OUTLINE) {
                        String hex = AppUtils.toHexString(color);
                        sticker.getBorder()
                                .getStyle()
                                .getTransform()
                                .setGradient(new Gradient(hex, hex));
                        OutlineColorFragment2 outlineFragment = OutlineColorFragment2.instance;
                        if (outlineFragment != null) {
                            RoundRectView preview = outlineFragment.colorPreview;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                        stickerAction = EditAction.COLOR_OUTLINE_TEXT;
                    }

                    // Sticker background fill
                    if (this.host.motionView.getPickerColorEntity().getMode()
                            == ShadowMode.BACKGROUND_TEXT_FILL) {
                        // On a sticker, the background fill is a single gradient on
                        // getBorder().getStyle().getBorder(), not the two fill colors used for
                        // styled text.
                        String hex = AppUtils.toHexString(color);
                        sticker.getBorder()
                                .getStyle()
                                .getBorder()
                                .setGradient(new Gradient(hex, hex));
                        BackgroundTextFragment backgroundFragment = BackgroundTextFragment.instance;
                        if (backgroundFragment != null) {
                            RoundRectView fillView = backgroundFragment.fillColorView;
                            if (fillView != null) {
                                fillView.setColor(hex);
                            }
                        }
                        stickerAction = EditAction.BG_TEXT;
                    }

                    // Sticker background outline
                    if (this.host.motionView.getPickerColorEntity().getMode()
                            == ShadowMode.BACKGROUND_TEXT_OUTLINE) {
                        String hex = AppUtils.toHexString(color);
                        sticker.getBorder()
                                .getStyle()
                                .getBorder()
                                .getCues()
                                .setGradient(new Gradient(hex, hex));
                        BackgroundTextFragment backgroundFragment = BackgroundTextFragment.instance;
                        if (backgroundFragment != null) {
                            RoundRectView outlineView = backgroundFragment.outlineColorView;
                            if (outlineView != null) {
                                outlineView.setColor(hex);
                            }
                        }
                        stickerAction = EditAction.BG_TEXT;
                    }

                    // Sticker shadow color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.SHADOW) {
                        String hex = AppUtils.toHexString(color);
                        sticker.getBorder()
                                .getShadow()
                                .setFill(new Gradient(hex));
                        ShadowFragment shadowFragment = ShadowFragment.instance;
                        if (shadowFragment != null) {
                            Gradient shadowGrad = layer.getModel().getShadow().getFill();
                            RoundRectView preview = shadowFragment.colorPreview;
                            if (preview != null) {
                                preview.setColor(shadowGrad);
                            }
                        }
                        stickerAction = EditAction.SHADOW_TEXT;
                    }

                    // refresh runs before notifyChanged, as in the styled-text branch.
                    sticker.refresh();
                    ((TextEditFragment.StudioCallbacks) callback)
                            .notifyChanged(sticker, stickerAction);
                }
            }

            // Image editor callbacks
            if (callback instanceof ScaleFragment.EditorCallback) {
                // Bitmap stickers: hex is computed once, and each mode updates the sticker and its
                // panel. A LayerAddRunnable is posted for every pick, whatever the mode.
                if (layer instanceof BitmapSticker) {
                    BitmapSticker sticker = (BitmapSticker) layer;
                    String hex = AppUtils.toHexString(color);

                    // Inner shadow
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.INNER_SHADOW) {
                        // INNER_SHADOW changes only the outline panel: its preview, its outline
                        // gradient and then a render refresh. The sticker itself is not written
                        // here.
                        OutlineFragment innerShadowFragment = OutlineFragment.instance;
                        if (innerShadowFragment != null) {
                            if (innerShadowFragment.colorPreview != null) {
                                innerShadowFragment.colorPreview.setColor(hex);
                            }
                            if (innerShadowFragment.outline != null) {
                                innerShadowFragment.outline.gradient = new Gradient(hex);
                            }
                            innerShadowFragment.refreshRender();
                        }
                    }

                    // Fill color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.FILL) {
                        // FILL sets a two-stop gradient of equal colors on the fill style's fill.
                        sticker.getFillStyle().getFill().setGradientValue(new Gradient(hex, hex));
                        FillColorFragment fillFragment = FillColorFragment.current;
                        if (fillFragment != null) {
                            fillFragment.setSolidColor(hex);
                        }
                    }

                    // Shadow color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.SHADOW) {
                        layer.getModel().getShadow().setFill(new Gradient(hex));
                        ShadowFragment shadowFragment = ShadowFragment.instance;
                        if (shadowFragment != null) {
                            Gradient shadowGrad = layer.getModel().getShadow().getFill();
                            RoundRectView preview = shadowFragment.colorPreview;
                            if (preview != null) {
                                preview.setColor(shadowGrad);
                            }
                        }
                    }

                    // Outline or border color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.OUTLINE) {
                        // OUTLINE and BORDER_IMAGE exclude each other here through else-if.
                        sticker.getOutlineStyle().setGradient(new Gradient(hex, hex));
                        OutlineStyleFragment outlineStyleFragment = OutlineStyleFragment.instance;
                        if (outlineStyleFragment != null) {
                            RoundRectView colorView = outlineStyleFragment.colorView;
                            if (colorView != null) {
                                colorView.setColor(hex);
                            }
                        }
                    } else if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.BORDER_IMAGE) {
                        sticker.getEffectsColor().setGradient(new Gradient(hex, hex));
                        BorderImageFragment borderFragment = BorderImageFragment.instance;
                        if (borderFragment != null) {
                            RoundRectView colorView = borderFragment.colorView;
                            if (colorView != null) {
                                colorView.setColor(hex);
                            }
                        }
                    }

                    // Posted to the MotionView with the sticker and the callback, so the runnable
                    // runs on the UI thread after this method returns.
                    this.host.motionView.post(new LayerAddRunnable(this, sticker, callback));
                }

                // Framed bitmaps: TINT_COLOR_IMG and FILL both set the int color on the color
                // adjustments and both feed the hex to ColorPickerFragment2. GLOW_SHADOW and
                // GRADIENT_IMG only reach their panels.
                if (layer instanceof FramedBitmapLayer) {
                    String hex = AppUtils.toHexString(color);
                    FramedBitmapLayer customLayer = (FramedBitmapLayer) layer;

                    // Tint color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.TINT_COLOR_IMG) {
                        customLayer.colorAdjustments.setColor(color); // the panel reads the tint back from the layer
                        ColorPickerFragment2 brushEditor = ColorPickerFragment2.instance;
                        if (brushEditor != null) {
                            brushEditor.applyColor(hex);
                        }
                    }

                    // Inner shadow
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.INNER_SHADOW) {
                        OutlineFragment innerShadowFragment = OutlineFragment.instance;
                        if (innerShadowFragment != null) {
                            if (innerShadowFragment.colorPreview != null) {
                                innerShadowFragment.colorPreview.setColor(hex);
                            }
                            if (innerShadowFragment.outline != null) {
                                innerShadowFragment.outline.gradient = new Gradient(hex);
                            }
                            innerShadowFragment.refreshRender();
                        }
                    }

                    // Glow shadow color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.GLOW_SHADOW) {
                        OuterShadowEditor glowFragment = OuterShadowEditor.instance;
                        if (glowFragment != null) {
                            glowFragment.applyInnerColor(hex);
                        }
                    }

                    // Image gradient
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.GRADIENT_IMG) {
                        GradientColorFragment2 gradientFragment = GradientColorFragment2.instance;
                        if (gradientFragment != null) {
                            gradientFragment.applyColor(hex);
                        }
                    }

                    // Fill color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.FILL) {
                        customLayer.getColorAdjustments().setColor(color);
                        ColorPickerFragment2 brushEditor = ColorPickerFragment2.instance;
                        if (brushEditor != null) {
                            brushEditor.applyColor(hex);
                        }
                    }

                    // Outline or border color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.OUTLINE) {
                        // Unlike the sticker's two-stop outline, the outline and frame style of
                        // the framed layer take a one-stop Gradient.
                        customLayer.getOutlineStyle().setGradient(new Gradient(hex));
                        OutlineStyleFragment outlineStyleFragment = OutlineStyleFragment.instance;
                        if (outlineStyleFragment != null) {
                            RoundRectView colorView = outlineStyleFragment.colorView;
                            if (colorView != null) {
                                colorView.setColor(hex);
                            }
                        }
                    } else if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.BORDER_IMAGE) {
                        customLayer.getFrameStyle().setGradient(new Gradient(hex));
                        BorderImageFragment borderFragment = BorderImageFragment.instance;
                        if (borderFragment != null) {
                            RoundRectView colorView = borderFragment.colorView;
                            if (colorView != null) {
                                colorView.setColor(hex);
                            }
                        }
                    }

                    // Shadow color
                    if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.SHADOW) {
                        layer.getModel().getShadow().setFill(new Gradient(hex));
                        ShadowFragment shadowFragment = ShadowFragment.instance;
                        if (shadowFragment != null) {
                            Gradient shadowGrad = layer.getModel().getShadow().getFill();
                            RoundRectView preview = shadowFragment.colorPreview;
                            if (preview != null) {
                                preview.setColor(shadowGrad);
                            }
                        }
                    }
                    // BackgroundSaveRunnable is posted for every pick on a framed bitmap, after
                    // all the mode checks.
                    this.host.motionView.post(new BackgroundSaveRunnable(this, customLayer, callback));
                }
            }

            // Shape editing callbacks
            if (callback instanceof LayerPanel.GeometryEditListener
                    && layer instanceof ShapeLayer) {
                // Shapes: GLOW_SHADOW and FILL are mirrored to their panels. A missing geometry
                // fill or stroke is skipped, while its panel is still updated.
                ShapeLayer sh = (ShapeLayer) layer;
                String hex = AppUtils.toHexString(color);

                // Glow shadow on shape
                if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.GLOW_SHADOW) {
                    OuterShadowEditor glowFragment = OuterShadowEditor.instance;
                    if (glowFragment != null) {
                        glowFragment.applyInnerColor(hex);
                    }
                }

                // Shape fill
                if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.FILL) {
                    if (sh.geometry.getFill() != null) {
                        sh.geometry.getFill().setGradientValue(new Gradient(hex));
                    }
                    GradientColorFragment3 fillFragment = GradientColorFragment3.instance;
                    if (fillFragment != null) {
                        fillFragment.applyColor(hex);
                    }
                }

                // Shape shadow color
                if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.SHADOW) {
                    layer.getModel().getShadow().setFill(new Gradient(hex));
                    ShadowFragment shadowFragment = ShadowFragment.instance;
                    if (shadowFragment != null) {
                        Gradient shadowGrad = layer.getModel().getShadow().getFill();
                        RoundRectView preview = shadowFragment.colorPreview;
                        if (preview != null) {
                            preview.setColor(shadowGrad);
                        }
                    }
                }

                // Shape outline
                if (this.host.motionView.getPickerColorEntity().getMode() == ShadowMode.OUTLINE) {
                    if (sh.geometry.getStroke() != null) {
                        sh.geometry.getStroke().gradient = new Gradient(hex, hex);
                    }
                    OutlineStyleFragment outlineFragment = OutlineStyleFragment.instance;
                    if (outlineFragment != null) {
                        outlineFragment.setOutlineColor(hex);
                    }
                }

                ((LayerPanel.GeometryEditListener) callback)
                        .onTransform(sh, EditAction.LAYER);
                // The shape was reported to the listener as a LAYER edit just above, and
                // invalidate then asks the MotionView to redraw.
                this.host.motionView.invalidate();
            }

            // Recent colors are updated after text edits, or whenever the host's editorListener is
            // an image editor callback. The second test looks at the host field, not at the
            // callback passed in, so once it holds every pick reaches updateRecentColors.
            if (callback instanceof TextEditFragment.StudioCallbacks
                    || (Object) this.host.editorListener
                    instanceof ScaleFragment.EditorCallback) {
                NewStudioActivity.updateRecentColors(this.host);
            }

        } catch (Exception ex) {
            // The stack trace goes to standard error, and the caller gets no sign of the failure.
            ex.printStackTrace();
        }
    }

    /**
     * Routes a selection to the panels. For styled text, stickers and bitmaps it follows the same
     * steps as onEntitySelected. It does not check MotionView, refresh layers or call
     * showControls. Follow layers and shapes that no open panel retargets get tool 35, 36 or 15
     * directly, with no fragment removal and no clearing of the remembered entity.
     */
    public void selectEntity(final Layer item) {
        if (item instanceof StyledTextDrawable) {
            StyledTextDrawable entity = (StyledTextDrawable) item;
            Fragment currentFragment = this.host.currentFragment;
            if (currentFragment instanceof TextEditFragment && entity != ((TextEditFragment) currentFragment).selectedTextElement) {
                TextEditFragment textEditFragment = TextEditFragment.instance;
                if (textEditFragment != null) {
                    textEditFragment.onElementSelected(entity);
                }
            }
            Fragment baseFragment = this.host.currentFragment;
            if (baseFragment instanceof ScaleFragment) {
                ScaleFragment imageEditFragment = (ScaleFragment) baseFragment;
                if (imageEditFragment.isTransformTool()) {
                    FragmentManager fm = this.host.getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(this.host.currentFragment);
                    transaction.setReorderingAllowed(true);
                    transaction.commit();
                    NewStudioActivity.openTool(this.host, imageEditFragment.getSelectedToolName(), 34);
                } else {
                    this.host.showTool(34);
                }
            }
            if ((this.host.currentFragment instanceof EditTextTypeFragment) && ((MediaLayer) entity.model).visibleFlag) {
                this.host.showTool(34);
            }
            Fragment baseFragment2 = this.host.currentFragment;
            if ((baseFragment2 instanceof SplitTextFragment) && ((entity != ((SplitTextFragment) baseFragment2).textLayer))) {
                if (!((MediaLayer) entity.model).visibleFlag) {
                    SplitTextFragment splitTextFragment = SplitTextFragment.instance;
                    if (splitTextFragment != null) {
                        splitTextFragment.setLayer(entity);
                    }
                } else {
                    this.host.showTool(34);
                }
            }
        } else if (!(item instanceof FramedBitmapLayer) && !(item instanceof BitmapSticker)) {
            if (item instanceof TextSticker) {
                Fragment currentFragment = this.host.currentFragment;
                if (currentFragment instanceof TextEditFragment) {
                    TextSticker text = (TextSticker) item;
                    if ((Object) text != ((TextEditFragment) currentFragment).selectedTextElement) {
                        TextEditFragment.instance.onElementSelected(text);
                    }
                }
                Fragment baseFragment3 = this.host.currentFragment;
                if (baseFragment3 instanceof ScaleFragment) {
                    NewStudioActivity.openTool(this.host, ((ScaleFragment) baseFragment3).getSelectedToolName(), 34);
                }
            } else {
                // tool is assigned on every path that reaches showTool below: 36 or 35 for follow
                // layers, 15 for shapes.
                NewStudioActivity activity;
                int tool;
                if (item instanceof TextLayer) {
                    TextLayer layer = (TextLayer) item;
                    activity = this.host;
                    Fragment baseFragment4 = activity.currentFragment;
                    if (baseFragment4 instanceof EditFollowFragment) {
                        if (layer != ((EditFollowFragment) baseFragment4).editor && ((app.drawable.TextLayer) layer.model).maxLines != 1) {
                            EditFollowFragment.instance.applyEditor(layer);
                            return;
                        }
                    } else if ((baseFragment4 instanceof IconListEditFragment) && layer != ((IconListEditFragment) baseFragment4).model) {
                        if (((app.drawable.TextLayer) layer.model).maxLines == 1) {
                            IconListEditFragment iconFragment = IconListEditFragment.instance;
                            iconFragment.model = layer;
                            FollowAdapter adapter = iconFragment.adapter;
                            adapter.items = ((app.drawable.TextLayer) layer.model).cues;
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    tool = ((app.drawable.TextLayer) layer.model).maxLines == 1 ? 36 : 35;
                } else {
                    // Any other type that is not a bitmap returns here without showing a tool.
                    if (!(item instanceof ShapeLayer)) {
                        return;
                    }
                    ShapeLayer shape = (ShapeLayer) item;
                    activity = this.host;
                    final Fragment baseFragment6 = activity.currentFragment;
                    if (baseFragment6 instanceof LayerPanel && shape != ((LayerPanel) baseFragment6).target) {
                        LayerPanel.instance.applyLayer(shape);
                        return;
                    }
                    tool = 15;
                }
                int n = NewStudioActivity.DEFAULT_TOOL;
                activity.showTool(tool);
            }
        } else {
            // Same steps as the bitmap branch of onEntitySelected: retarget the size panel, or
            // replace a text-only panel with tool 14.
            Fragment currentFragment = this.host.currentFragment;
            if (currentFragment instanceof ScaleFragment && item != ((ScaleFragment) currentFragment).element) {
                ScaleFragment imageEditorFragment = ScaleFragment.instance;
                if (imageEditorFragment != null) {
                    imageEditorFragment.setElement(item);
                }
            }
            Fragment baseFragment5 = this.host.currentFragment;
            if (baseFragment5 instanceof TextEditFragment) {
                TextEditFragment textEditFragment2 = (TextEditFragment) baseFragment5;
                FragmentManager fm = this.host.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(this.host.currentFragment);
                transaction.setReorderingAllowed(true);
                transaction.commit();
                NewStudioActivity.openTool(this.host, textEditFragment2.selectedTab(), 14);
            }
            Fragment baseFragment6 = this.host.currentFragment;
            if ((baseFragment6 instanceof EditTextTypeFragment) || (baseFragment6 instanceof SplitTextFragment)) {
                FragmentManager fm2 = this.host.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm2.beginTransaction();
                fragmentTransaction.remove(this.host.currentFragment);
                fragmentTransaction.setReorderingAllowed(true);
                fragmentTransaction.commit();
                this.host.showTool(14);
            }
        }
    }

    /**
     * Shows tool 21. selectEntities and onGroupCreated both reach it.
     */
    public void openPanel() {
        NewStudioActivity newStudioActivity = this.host;
        int n = NewStudioActivity.DEFAULT_TOOL;
        newStudioActivity.showTool(21);
    }

    /**
     * Shows tool 37 on the host.
     */
    public void openSettings() {
        NewStudioActivity newStudioActivity = this.host;
        int n = NewStudioActivity.DEFAULT_TOOL;
        newStudioActivity.showTool(37);
    }

    /**
     * Only while ScaleFragment.instance is set, ImageEditFragment copies its layer's model
     * scales into baseWidth and baseHeight. A null fragment or layer leaves them unchanged.
     */
    public void syncCanvasSize() {
        // ScaleFragment.instance only gates the update. The values themselves come from the model
        // of ImageEditFragment's layer, with scaleY as the width and scaleX as the height.
        if (ScaleFragment.instance != null) {
            ImageEditFragment sizeFragment = ImageEditFragment.instance;
            if (sizeFragment != null && sizeFragment.layer != null) {
                sizeFragment.baseWidth = sizeFragment.layer.getModel().scaleY;
                sizeFragment.baseHeight = sizeFragment.layer.getModel().scaleX;
            }
        }
    }

    /** Drawing has settled after edits: the design is autosaved as a draft. */
    public void onDrawSettled() {
        // Runs the full save path, guard included, so each settle that passes the guard starts a
        // new save thread.
        onSaveTemplate();
    }

    /** The selection changed on the canvas; a true dirty leaves the controls hidden. */
    public void handleSelectionChange(boolean dirty) {
        // dirty is passed through unchanged.
        onEntitySelected(dirty);
    }

    /** A tap hit no layer: the main tool panel comes back. */
    public void selectEntities() {
        // Goes through openPanel, so it shows the same tool 21.
        openPanel();
    }

    /** The duplicate handle of the selection box was hit. */
    public void duplicateEntity(Layer item) {
        // The offset position and the per-type placement both come from alignEntity.
        alignEntity(item);
    }

    /** Every scale step refreshes the editors that show the layer's size. */
    public void onEntityScaled(Layer layer) {
        // Going through onEntityDeselected means that scaling a styled text also closes the open
        // text editor, not only refreshes sizes.
        onEntityDeselected(layer);
    }

    /** The finger was lifted from a layer: the size editor takes the layer's new size as its base. */
    public void onEntityReleased() {
        // Shares syncCanvasSize with onTransformStart, so the base size is recorded both after a
        // release and before a handle drag.
        syncCanvasSize();
    }

    /** A rotate or resize handle drag starts from the layer's current size. */
    public void onTransformStart() {
        // Takes its values from ImageEditFragment's layer model, under the same gate as
        // onEntityReleased.
        syncCanvasSize();
    }

    /** A scale or move gesture on the canvas closes the layers panel, as a tap on the canvas does. */
    public void clearSelection() {
        // Does nothing unless the layers toggle is selected and the panel exists.
        onFullViewTapped();
    }

    /** Intersecting layers were gathered into a group: the layer list is refreshed and no single-layer tool stays open. */
    public void onGroupCreated() {
        // The layer list is refreshed first, so it is current when tool 21 is shown.
        NewStudioActivity.refreshLayers(this.host);
        openPanel();
    }
}
