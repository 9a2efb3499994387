package app.editor;

import types.EditAction;

/**
 * prepareOutline runs on the calling thread. apply and then setBusy(false) are posted to the UI
 * thread, in that order.
 */
public final class OutlineColorRunnable implements Runnable {

    public final ImageEditFragment host;


    public OutlineColorRunnable(ImageEditFragment host)
    {
        this.host = host;
    }

    @Override
    public void run() {
        host.imageLayer.prepareOutline();

        host.requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.listener.applyAnimation(host.imageLayer, EditAction.COLOR_OUTLINE_IMG);
                host.listener.setBusy(false);
            }
        });

    }
};
