/*
 * Builds an image layer's outline on the calling thread, then applies the COLOR_OUTLINE_IMG
 * animation and clears the busy state on the UI thread. requireActivity runs in the constructor,
 * so the fragment must be attached when the runnable is created.
 */
package app.editor;

import types.EditAction;

public final class OutlineColorRunnable implements Runnable {

    public final ImageEditFragment host;
    public final android.app.Activity activity;


    public OutlineColorRunnable(ImageEditFragment host)
    {
        this.host = host;
        this.activity = host.requireActivity();
    }

    @Override
    public void run() {
        host.imageLayer.prepareOutline();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.listener.applyAnimation(host.imageLayer, EditAction.COLOR_OUTLINE_IMG);
                host.listener.setBusy(false);
            }
        });

    }
};
