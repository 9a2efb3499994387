/*
 * Carries out the actions of the ScaleFragment editor on the studio activity and its MotionView.
 * Some actions edit layers in place and then save through NewStudioActivity.saveStudio. Others
 * hand off to a separate screen: the studio is saved under "change_bg" and the target activity is
 * started, after which this activity finishes. Copies of moved elements are made later through a
 * posted EntityLayerRunnable. Several methods read activity.motionView without checking for null,
 * so they assume the view already exists.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.editor.ScaleFragment;
import types.EditAction;
import types.ShadowMode;
import app.handlers.StudioInsetsListener;
import app.util.FontUtils;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.ui.AppUtils;
import app.ui.StorageUtil;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;

public final class EditorActionListener implements ScaleFragment.EditorCallback {

    public final NewStudioActivity activity;

    public EditorActionListener(NewStudioActivity activity) {
        this.activity = activity;
    }

    /**
     * Commits any temporary entity and clears the selection. It also clears the last entity and
     * tab that applyText recorded, then returns to tool 21.
     */
    @Override
    public void onBack() {
        activity.motionView.commitTempEntity();
        MotionView view = activity.motionView;
        if (view.selectedEntity != null) {
            view.selectEntity(null, false);
        }
        if (activity.motionView != null) {
            activity.motionView.lastEntity = null;
            activity.motionView.lastTabSelect = null;
        }
        activity.showTool(21);
    }

    /**
     * Deactivates the selection only; onSkew is the call that activates it again.
     */
    @Override
    public void onBackToTools() {
        if (activity.motionView != null)
            activity.motionView.deactivateSelection();
    }

    @Override
    public void showBrushEditor(FramedBitmapLayer entity) {
        {
            // The layer and the selected template are passed through static fields on FontUtils,
            // so they must be set before the launch, which only carries the intent.
            Intent intent = new Intent(activity, TachkilBrushColorAct.class);
            FontUtils.framedLayer = entity;
            FontUtils.template = activity.motionView.getSelectedTemplate();
            activity.activityLauncher.launch(intent, new StudioInsetsListener(activity));
        }

    }

    @Override
    public void showGradientEditor() {
        NewStudioActivity.showPanel(activity);
    }

    @Override
    public void showOverlayEditor(app.editor.OverlayListener listener) {
        if (activity.motionView != null)
            activity.motionView.placeTextEntity(listener, null, null);
    }

    /**
     * Does nothing when no template is selected. Otherwise it saves the studio and opens
     * CutOutActivity, then finishes this activity.
     */
    @Override
    public void showBrushTool() {
        if (activity.motionView != null) {
            if (activity.motionView.getSelectedTemplate() == null) {
                return;
            }
            // Flags that the activity is leaving for a tool screen before saving and finishing.
            activity.launchingTool = true;
            Intent intent = new Intent(activity.getApplicationContext(), CutOutActivity.class);
            intent.putExtra("id_workspace", "change_bg");
            // Only templates whose cursor is 23 pass their custom width and height. Other
            // templates send no size extras.
            if (activity.motionView.getSelectedTemplate().cursor == 23) {
                intent.putExtra("w", activity.motionView.getCustom_dimension().x);
                intent.putExtra("h", activity.motionView.getCustom_dimension().y);
            }
            if (activity.motionView.getSelectedEntity() != null) {
                intent.putExtra("index", activity.motionView.indexOf(activity.motionView.getSelectedEntity()));

            }
            // The save must happen before the intent is started, because the tool screen reads the
            // workspace stored under "change_bg".
            activity.saveAndCommit();
            StorageUtil.saveObject(activity.getApplicationContext(), activity.studioState, "change_bg");
            intent.putExtra("isForBg", false);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Opens CropActivity on the layer's source image. The layer's index is taken before the studio
     * is saved and this activity finishes.
     */
    @Override
    public void showCropEditor(FramedBitmapLayer entity) {
        int index = activity.motionView.indexOf(entity);
        Uri uri = entity.sourceUri;
        activity.launchingTool = true;
        Intent intent = new Intent(activity.getApplicationContext(), CropActivity.class);
        activity.saveAndCommit();
        intent.putExtra("id_workspace", "change_bg");
        StorageUtil.saveObject(activity.getApplicationContext(), activity.studioState, "change_bg");
        intent.putExtra("id", 24);
        intent.putExtra("mimeType", AppUtils.getImageExtension(activity.getApplicationContext(), uri));
        // setFlags replaces any existing flags with 1, and only on SDK 24 or higher.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(1);
        }
        intent.setData(uri);
        intent.putExtra("index", index);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * A null action only redraws the view; otherwise the action is recorded for the entity. Any
     * exception is printed and swallowed, so a failed edit skips onEntityChanged.
     */
    @Override
    public void applyAnimation(Layer entity, EditAction action) {
        try {
            activity.motionView.commitTempEntity();
            MotionView view = activity.motionView;
            if (view != null) {
                if (action == null) {
                    view.invalidate();
                } else {
                    view.addEntityAction(entity, action);
                }
            }
            NewStudioActivity.onEntityChanged(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showLoadingModel and hideView are the paired calls used to show and hide the loading state.
     */
    @Override
    public void setBusy(boolean isBusy) {
        if (isBusy) {
            activity.motionView.showLoadingModel();
        } else {
            activity.motionView.hideView();
        }
    }

    /**
     * Shadow and opacity changes each bring the layer to the front through a different MotionView
     * method, then save.
     */
    @Override
    public void onShadowChanged(Layer entity) {
        activity.motionView.bringToFront(entity);
        NewStudioActivity.saveStudio(activity);
    }

    @Override
    public void onOpacityChanged(Layer entity) {
        activity.motionView.bringEntityToFront(entity);
        NewStudioActivity.saveStudio(activity);
    }

    /**
     * Deletes the layer and returns to tool 21 before saving, so the deletion is part of the saved
     * state.
     */
    @Override
    public void onDeleteLayer(Layer entity) {
        activity.motionView.deleteEntity(entity);
        activity.showTool(21);
        NewStudioActivity.saveStudio(activity);
    }

    @Override
    public void onRotate() {
        activity.toggleOptions(false);
    }

    @Override
    public void onSkew() {
        if (activity.motionView != null) {
            activity.motionView.activateSelection();
            activity.motionView.invalidate();
        }
    }

    @Override
    public void moveElement(Layer entity, float dx, float dy) {
        // -1 in either offset means "align". Without a selection listener the method returns, so
        // nothing is copied or saved.
        if (dx == -1 || dy == -1) {
            if (activity.selectionListener == null)
                return;
            activity.selectionListener.alignEntity(entity);
            return; // alignEntity calls back here with the nudged place, which posts the copy
        }
        // post only queues the copy, so saveStudio runs before the copied layer is added to the
        // view.
        activity.motionView.post(new EntityLayerRunnable(this, entity, dx, dy));
        NewStudioActivity.saveStudio(activity);
    }

    /**
     * Records the entity and tab so onBack can clear them later.
     */
    @Override
    public void applyText(Layer entity, String tab) {
        if (activity.motionView != null) {
            activity.motionView.lastEntity = entity;
            activity.motionView.lastTabSelect = tab;
        }
    }


    @Override
    public void applyShadowStyle(Layer entity, ShadowMode shadowMode) {
        // The shadow mode is also set as the listener of the picker's color entity, after
        // placeTextEntity has run.
        activity.motionView.placeTextEntity(activity.editorListener, entity, shadowMode);
        activity.motionView.getPickerColorEntity().listener = shadowMode;
    }

    /**
     * Opens the activity's picker with code 96.
     */
    @Override
    public void onLayer() {
        activity.openPicker(96);
    }
}
