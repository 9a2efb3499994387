package app.ui;

import android.content.Context;

import java.io.File;

/**
 * Files in the app's cache directory that hold copies of button pictures.
 */
public final class PictureCacheFiles {

    /**
     * @param context used to find the cache directory
     * @param slot    index appended to the file name
     */
    public static File getButtonPictureFile(Context context, int slot) {
        // Slot 3 gives "picture_cache_button3.png". The same slot always maps to the same file.
        return new File(context.getCacheDir(), "picture_cache_button" + slot + ".png");
    }
}
