/*
 * Started on a new thread by EditorCallbacks.onTextureRequested: rebuilds the drawable's bitmap
 * off the UI thread, then queues InvalidateRefreshRunnable with runOnUiThread so the view work
 * happens back on the UI thread.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.sticker.StyledTextDrawable;

public final class EntityRenderRunnable implements Runnable {
    public final EditorCallbacks editorCallbacks;
    public final StyledTextDrawable textDrawable;

    public EntityRenderRunnable(EditorCallbacks editorCallbacks, StyledTextDrawable textDrawable) {
        this.editorCallbacks = editorCallbacks;
        this.textDrawable = textDrawable;
    }

    @Override
    public final void run() {
        this.textDrawable.recreateBitmap();
        this.editorCallbacks.activity.runOnUiThread(new InvalidateRefreshRunnable(this));
    }
}
