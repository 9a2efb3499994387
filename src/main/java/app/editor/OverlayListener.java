package app.editor;

import app.editor2.ColorGradient;
import app.editor2.Gradient;

/**
 * Writes overlay edits into the element's state. Each edit then sets busy and renders on a new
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
            this.fragment.element.getState().overlay = gradient;
            this.fragment.callback.setBusy(true);
            new Thread(new ShadowApplyTask(this)).start();
        }
    }

    @Override
    public void onOpacityChanged(int value) {
        if (this.fragment.callback != null && (this.fragment.element != null)) {
            if (this.fragment.element.getState().overlay != null) {
                this.fragment.element.getState().overlay.opacity = value;
                this.fragment.callback.setBusy(true);
                new Thread(new ColorApplyTask(this)).start();
            }
        }
    }

    @Override
    public void onColorChanged(int color) {
        if (this.fragment.callback != null && (this.fragment.element != null)) {
            if (this.fragment.element.getState().overlay != null) {
                this.fragment.element.getState().overlay.color = color;
                this.fragment.callback.setBusy(true);
                // Colour edits use OpacityApplyTask.
                new Thread(new OpacityApplyTask(this)).start();
            }
        }
    }

    @Override
    public void onGradientChanged( Gradient gradient) {
        if (this.fragment.callback != null && (this.fragment.element != null)) {
            if (this.fragment.element.getState().overlay != null) {
                this.fragment.element.getState().overlay.gradient = gradient;
                this.fragment.callback.setBusy(true);
                new Thread(new BorderApplyTask(this)).start();
            }
        }
    }

    public OverlayListener(ScaleFragment scaleFragment) {
        this.fragment = scaleFragment;
    }
}
