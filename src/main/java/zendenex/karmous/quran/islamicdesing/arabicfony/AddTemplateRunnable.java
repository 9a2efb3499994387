/*
 * Creates a text sticker from a template entity, sized to the studio's motion view and using its
 * font provider. The sticker is refreshed with updateSafely(), added through addEntity2, and the
 * view is invalidated so the sticker is drawn.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.sticker.TextLayer;

public final class AddTemplateRunnable implements Runnable {
    public final StudioCallbackAdapter owner;
    public final app.drawable.TextLayer template;

    public AddTemplateRunnable(StudioCallbackAdapter studioCallbackAdapter, app.drawable.TextLayer textLayer) {
        this.owner = studioCallbackAdapter;
        this.template = textLayer;
    }

    @Override
    public final void run() {
        TextLayer textLayer = new TextLayer(this.template, this.owner.activity.motionView.getmWidth(), this.owner.activity.motionView.getmHeight(), this.owner.activity.fontProvider);
        textLayer.updateSafely();
        this.owner.activity.motionView.addEntity2(textLayer);
        this.owner.activity.motionView.invalidate();
    }
}
