/*
 * Writes a bitmap on a background thread to a time-stamped file in an app-named folder under the
 * external files directory, then hands the resulting uri and the bitmap's size to the activity on
 * the main thread. The activity is held weakly: if it is gone before the work starts nothing is
 * written, and once it is gone onPostExecute does nothing. Width and height are read in the
 * constructor, so they stay valid after a CropActivity caller's bitmap is recycled.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import base.BaseActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.CropActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SaveBitmapTask2 extends AsyncTask<Void, Void, Uri> {

    public final WeakReference<Activity> activityRef;
    public Bitmap bitmap;
    public String format;
    public final int width;
    public final int height;

    public SaveBitmapTask2(BaseActivity activity, Bitmap bitmap) {
        this.activityRef = new WeakReference<>(activity);
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        // Without an explicit format the bitmap is saved as JPEG under a "jpg" extension.
        this.format = "jpg";
    }

    public SaveBitmapTask2(BaseActivity activity, Bitmap bitmap, String format) {
        this.activityRef = new WeakReference<>(activity);
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.format = format;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final Uri doInBackground(Void... param) {
        Context context = activityRef.get();
        if (context == null) {
            return null;
        }

        Bitmap bitmap = this.bitmap;
        String fileExt = this.format;

        String photoTime = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss", Locale.US)
                .format(new Date());

        String appName = context.getString(R.string.app_name);

        File cacheDir;

        cacheDir = context.getExternalFilesDir(null);

        File folder = new File(cacheDir, context.getString(R.string.app_name));

        if (!folder.exists()) {
            folder.mkdir();
        }

        // Names take the form <app name>-<time>-.<format>; the time has one-second resolution, so
        // two saves in the same second share a name and the later one overwrites the earlier file.
        String photoName = appName + "-" + photoTime + "-." + fileExt;

        String errorMessage;

        File dest = new File(folder, photoName);

        // The uri is built before writing but returned only if the write succeeds.
        Uri originUri = getImageUri(context, dest);

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(dest);

            // Only the exact, case-sensitive "png" selects PNG; any other format string is encoded
            // as JPEG at quality 100 while the file name keeps that string as its extension.
            if (fileExt.equals("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            }

            fileOutputStream.flush();
            fileOutputStream.close();

            return originUri;
        } catch (OutOfMemoryError e) {
            errorMessage = "OutOfMemoryError";
        } catch (Exception e) {
            errorMessage = new StringBuilder("Exception").append(e.getMessage()).toString();
        }

        Log.e("SaveBitmap", errorMessage);

        return null;
    }

    private Uri getImageUri(Context context, File imageFile) {
        // From Android N on, a content uri comes from FileProvider, whose authority, the package
        // name plus ".MyProvider", must match a provider declared for the app or getUriForFile
        // throws; older versions get a plain file uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName() + ".MyProvider",
                    imageFile);
        } else {
            return Uri.fromFile(imageFile);
        }
    }

    @Override
    public final void onPostExecute(Uri uri) {
        super.onPostExecute(uri);
        if (activityRef.get() != null) {

            // Only a CropActivity caller has the bitmap recycled before being told; any other
            // BaseActivity gets just the uri and size, with the bitmap left untouched.
            if (activityRef.get() instanceof CropActivity) {
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                }

                ((CropActivity) activityRef.get()).onBitmapSaved(uri, width, height);
            } else if (activityRef.get() instanceof BaseActivity) {
                ((BaseActivity) activityRef.get()).onBitmapSaved(uri, width, height);
            }
        }
    }
}
