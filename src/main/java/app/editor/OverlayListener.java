package app.editor;

import app.editor2.ColorGradient;
import app.editor2.Gradient;

/**
 * Writes overlay edits into the element's state. Each edit then sets busy and renders off the UI
 * thread, and the matching refresh task clears busy on the UI thread. Edits other than creation
 * are ignored while the layer has no overlay.
 */
public final class OverlayListener implements OverlayFragment.OverlayCallback {
    public final ScaleFragment fragment;

    @Override
    public void onBackClicked() {

    }

    @Override
    public void onApplyClicked() {
        if (this.fragment.callback != null) {
            this.fragment.callback.showOverlayEditor(this.fragment.overlayListener);
        }
    }

    @Override
    public void onOverlayCreated( ColorGradient gradient) {
        // Stores a new overlay on the layer, even if one is already there.
        if (this.fragment.callback != null && (this.fragment.element != null)) {
            this.fragment.element.getTransform().transition = gradient;
            this.fragment.callback.setBusy(true);
            new Thread(new ShadowApplyTask(this)).start();
        }
    }

    @Override
    public void onOpacityChanged(int value) {
        if (this.fragment.callback != null && (this.fragment.element != null)) {
            if (this.fragment.element.getTransform().transition != null) {
                this.fragment.element.getTransform().transition.alpha = value;
                this.fragment.callback.setBusy(true);
                OpacityFragment.RENDER_EXECUTOR.execute(new OpacityApplyTask(this));
            }
        }
    }

    @Override
    public void onColorChanged(int color) {
        if (this.fragment.callback != null && (this.fragment.element != null)) {
            if (this.fragment.element.getTransform().transition != null) {
                this.fragment.element.getTransform().transition.color = color;
                this.fragment.callback.setBusy(true);
                new Thread(new ColorApplyTask(this)).start();
            }
        }
    }

    @Override
    public void onGradientChanged( Gradient gradient) {
        if (this.fragment.callback != null && (this.fragment.element != null)) {
            if (this.fragment.element.getTransform().transition != null) {
                this.fragment.element.getTransform().transition.gradient = gradient;
                this.fragment.callback.setBusy(true);
                new Thread(new BorderApplyTask(this)).start();
            }
        }
    }

    /** The eyedropper on the image: the same as the apply action, which hands this listener to the canvas picker. */
    @Override
    public void openColorPicker() {
        onApplyClicked();
    }

    public OverlayListener(ScaleFragment scaleFragment) {
        this.fragment = scaleFragment;
    }
}
