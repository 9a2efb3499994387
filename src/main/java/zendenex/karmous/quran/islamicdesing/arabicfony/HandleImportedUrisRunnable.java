/*
 * Forwards the URIs carried by an import intent to NewStudioActivity.handleImportedUri on the UI
 * thread. ClipData, used for multiple selections, takes precedence: each item's URI is handled in
 * order and getData() is then ignored. Without ClipData the single data URI is handled, and with
 * neither nothing happens.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Intent;
import android.net.Uri;

public final class HandleImportedUrisRunnable implements Runnable {
    public final Intent intent;
    public final EditorCallbacks owner;

    public HandleImportedUrisRunnable(EditorCallbacks editorCallbacks, Intent intent) {
        this.owner = editorCallbacks;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // The work is posted to the activity's UI thread, whichever thread runs this runnable.
        this.owner.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Uri uri;
                if (HandleImportedUrisRunnable.this.intent.getClipData() != null) {
                    int itemCount = HandleImportedUrisRunnable.this.intent.getClipData().getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        uri = HandleImportedUrisRunnable.this.intent.getClipData().getItemAt(i).getUri();
                        NewStudioActivity.handleImportedUri(HandleImportedUrisRunnable.this.owner.activity, uri);
                    }
                } else if (HandleImportedUrisRunnable.this.intent.getData() != null) {
                    NewStudioActivity.handleImportedUri(HandleImportedUrisRunnable.this.owner.activity, HandleImportedUrisRunnable.this.intent.getData());
                }
            }
        });
    }
}
