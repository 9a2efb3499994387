/*
 * Receives edit events from the follow-edit fragments and applies them. View events go to the
 * activity's motionView, while each int color is turned into a hex string with
 * AppUtils.toHexString and pushed into whichever color fragment is open. Those fragments are
 * reached through their static instance fields, so a call whose fragment is not open does nothing.
 * Each color update stores selectedColor, clears the adapter's selection for that string, then
 * calls applyColor.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.studio.background.BackgroundFragment;
import app.studio.background.ChangeIconFragment;
import app.studio.background.EditFollowFragment;
import app.studio.background.IconFollowEditFragment;
import app.studio.background.TextFollowEditFragment;
import app.sticker.TextLayer;
import app.ui.AppUtils;

import types.ShadowMode;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;

/**
 * Applies picked colors to the open editing fragments and style changes to the motion view.
 */
public final class FontSelectionListener implements EditFollowFragment.EditListener {
    public final NewStudioActivity activity;

    public FontSelectionListener(NewStudioActivity activity) {
        this.activity = activity;
    }

    /** @see ColorPickerFragment.EditListener */
    @Override
    public final void invalidateView() {
        MotionView view = activity.motionView;
        if (view != null) {
            view.invalidate();
        }
    }

    /** @see ColorPickerFragment.EditListener */
    @Override
    public final void applyEntityStyle(ShadowMode selected) {
        // Acts only when the selected entity is a TextLayer; the activity's fontSelectionListener
        // field is passed as the callback.
        MotionView motionView = activity.motionView;
        if (motionView != null && motionView.getSelectedEntity() instanceof TextLayer) {
            TextLayer textEntity = (TextLayer) activity.motionView.getSelectedEntity();
            activity.motionView.placeTextEntity(activity.fontSelectionListener, textEntity, selected);
        }
    }

    /** @see ColorPickerFragment.EditListener */
    @Override
    public final void setEditingEnabled(boolean expanded) {
        // true reactivates selection and redraws, while false only deactivates with no redraw;
        // both do nothing without a motion view.
        if (expanded) {
            MotionView motionView = activity.motionView;
            if (motionView != null) {
                motionView.activateSelection();
                activity.motionView.invalidate();
            }
        } else {
            MotionView motionView = activity.motionView;
            if (motionView != null) {
                motionView.deactivateSelection();
            }
        }
    }

    /** @see ColorPickerFragment.EditListener */
    @Override
    public final void setTitleFont(int value) {
        TextFollowEditFragment bgFragment = TextFollowEditFragment.instance;
        if (bgFragment != null) {
            String color = AppUtils.toHexString(value);
            bgFragment.selectedColor = color;
            // applyColor still runs when colorAdapter is null; only clearSelectionForString is
            // skipped.
            if (bgFragment.colorAdapter != null) {
                bgFragment.colorAdapter.clearSelectionForString(bgFragment.selectedColor);
            }
            bgFragment.applyColor(color);
        }
    }

    /** @see ColorPickerFragment.EditListener */
    @Override
    public final void setSecondaryFont(int value) {
        // Same steps for BackgroundFragment, reading the stored selectedColor back for the adapter
        // and for applyColor.
        BackgroundFragment exportFragment = BackgroundFragment.instance;
        if (exportFragment != null) {
            exportFragment.selectedColor = AppUtils.toHexString(value);
            if (exportFragment.colorAdapter != null) {
                exportFragment.colorAdapter.clearSelectionForString(exportFragment.selectedColor);
            }
            exportFragment.applyColor(exportFragment.selectedColor);
        }
    }

    /** @see ColorPickerFragment.EditListener */
    @Override
    public final void setFontForAllLayers(int value) {
        // Updates IconFollowEditFragment and ChangeIconFragment independently, so either, both or
        // neither may change.
        IconFollowEditFragment iconFragment = IconFollowEditFragment.instance;
        if (iconFragment != null) {
            String color = AppUtils.toHexString(value);
            iconFragment.selectedColor = color;
            if (iconFragment.colorAdapter != null) {
                iconFragment.colorAdapter.clearSelectionForString(iconFragment.selectedColor);
            }
            iconFragment.applyColor(color);
        }
        ChangeIconFragment goldenFragment = ChangeIconFragment.instance;
        if (goldenFragment != null) {
            goldenFragment.selectedColor = AppUtils.toHexString(value);
            if (goldenFragment.colorAdapter != null) {
                goldenFragment.colorAdapter.clearSelectionForString(goldenFragment.selectedColor);
            }
            goldenFragment.applyColor(goldenFragment.selectedColor);
        }
    }
}
