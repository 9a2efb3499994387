/*
 * Saves a bitmap to an image file off the main thread and hands the resulting URIs back to the
 * studio activity. The constructor runs on the caller's thread and fixes the target folder and the
 * extension from the "format" preference that StorageUtil.saveFormat writes. doInBackground then
 * encodes the bitmap, and onPostExecute passes a pair of URIs, or null on failure, to
 * NewStudioActivity.onImageSaved.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.FileProvider;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SaveBitmapTask extends AsyncTask<Bitmap, Void, Pair<Uri, Uri>> {
    /**
     * On API 29 and later this is app-specific external storage; otherwise it is a folder in the
     * public Pictures directory. Both are named after app_name.
     */
    public final File folder;
    /**
     * Extension including its dot, ".png" by default; ".png" selects PNG and any other value
     * selects JPEG.
     */
    public final String format;
    /**
     * Held weakly so a pending save does not keep a finished activity alive; each phase re-reads
     * it.
     */
    public final WeakReference<Activity> activityRef;

    public Resources resources;

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    public SaveBitmapTask(NewStudioActivity studioActivity, Resources resources) {
        this.activityRef = new WeakReference<>(studioActivity);

        this.resources = resources;

        Activity activity = activityRef.get();
        File folder;
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            folder = new File(activity.getExternalFilesDir(null), activity.getString(R.string.app_name));
        } else {
            folder =new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + File.separator + activity.getString(R.string.app_name));
        }
        if (!folder.exists()) {
            // mkdir creates only the final directory, so its parent must already exist.
            folder.mkdir();
        }

        this.folder = folder;
        this.format = studioActivity.getSharedPreferences("format", Activity.MODE_PRIVATE).getString("format", ".png");
    }

    /**
     * Only bitmaps[0] is saved. Returns null when the activity is gone, memory runs out or the
     * folder write throws. The bitmap is recycled afterwards, so the caller must not draw it
     * again.
     */
    @Override
    public final Pair<Uri, Uri> doInBackground(Bitmap... bitmaps) {
        OutputStream fos;
        Bitmap bitmap = null;
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        Context context = activity.getApplicationContext();
        bitmap = bitmaps[0];

        String format = this.format;

        // creating name
        String ts = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss", Locale.US).format(new Date());
        String name =StorageUtil.getImageName(context, resources);
        // For an image name "Design" and the default extension, this gives
        // "Design-<timestamp>-.png", with the extension after a trailing hyphen.
        String myFileName = name + "-" + ts + "-" + format;
        File imageFile = new File(folder, myFileName); //the File to save

        Uri uri;


        // From API 24 on, passing file URIs to other apps throws FileUriExposedException, so the
        // content URI's authority is the package name plus ".MyProvider".
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            uri = Uri.fromFile(imageFile);
        else {
            // from API 24 on, a content URI from the FileProvider is used
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".MyProvider", imageFile);
        }



        // On Android Q and later, a second copy with the same display name is inserted through
        // MediaStore under Pictures/app_name. The folder copy below is still written.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name + "-" + ts + "-" + format);
            String relativeLocation = Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.app_name);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                fos = resolver.openOutputStream(imageUri);
                bitmap.compress(format.equals(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, fos);
                fos.flush();
                fos.close();
            } catch (OutOfMemoryError e) {
                Log.e("android Q", "OutOfMemoryError");
                return null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            fos = new FileOutputStream(imageFile);
            bitmap.compress(format.equals(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, fos);
            // Recycling frees the pixels right after the folder copy is encoded, after the Q
            // branch above has finished with them.
            if (!bitmap.isRecycled()) {
                bitmap.recycle(); //mem
            }

            fos.flush();
            fos.close();
            // Below API 29 there is no MediaStore insert, so the file is passed to the media
            // scanner instead.
            if (android.os.Build.VERSION.SDK_INT < 29) {

                scanMedia(context, imageFile);
            }

        } catch (OutOfMemoryError e) {
            Log.e("SaveBitmap", "OutOfMemoryError");

            return null;
        } catch (Exception e) {
            Log.e("SaveBitmap", "Exception" + e.getMessage());

            return null;
        }

        // The first URI is the shareable one chosen above; the second is always a file URI of the
        // folder copy.
        return new Pair<>(uri, Uri.fromFile(imageFile));
    }


    /**
     * Creates a MediaScanner for the file and prints any exception, then sends the scan-file
     * broadcast in every case.
     */
    public static void scanMedia(final Context context, final File file) {
        try {
            new MediaScanner(context, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // refresh files
        context.sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
        );
    }

    /**
     * Runs on the main thread. The pair, null on failure, reaches onImageSaved only while the
     * activity is alive and is a NewStudioActivity.
     */
    @Override
    public final void onPostExecute(Pair<Uri, Uri> uriUriPair) {
        super.onPostExecute(uriUriPair);

        Activity activity = activityRef.get();

        if (activity instanceof NewStudioActivity) {
                ((NewStudioActivity) activity).onImageSaved(uriUriPair);

        }

    }


}
