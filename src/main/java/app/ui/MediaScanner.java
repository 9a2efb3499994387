/*
 * Asks the system media scanner to index one file. The constructor connects, the connected
 * callback requests a scan of the file's absolute path, and the completion callback disconnects.
 * Creating the object starts the whole sequence.
 */
package app.ui;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public File file;
    public MediaScannerConnection scanner;

    public MediaScanner(Context context, File file) {
        this.file = file;
        this.scanner = new MediaScannerConnection(context, this);
        this.scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner determine the type itself.
        this.scanner.scanFile(this.file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        this.scanner.disconnect();
    }
}
