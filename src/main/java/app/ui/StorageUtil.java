/*
 * Persists Java-serialized objects by name in the app's external files directory and keeps a few
 * SharedPreferences values used by the editor. The load methods return null instead of throwing
 * when a file is missing or cannot be deserialized. The "format" and "ActPreference" values supply
 * SaveBitmapTask's file extension and base name.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class StorageUtil {
    /**
     * Reads one serialized object from FILE_NAME in the app's external files directory. Returns
     * null if the file is missing, unreadable or holds an unknown class. Missing files and
     * unexpected exceptions are swallowed without any log.
     */
    public static Object loadObject(Context context, String FILE_NAME) {

        File objectFile = new File(context.getExternalFilesDir(null),  FILE_NAME);
        Object object = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(objectFile);
            ois = new ObjectInputStream(fis);
            object = ois.readObject();
            fis.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        } finally {
            // Closing the object stream also closes the file stream it wraps, which covers the
            // paths where fis.close() was skipped.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
        return object;
    }

    /**
     * Works like loadObject for any file path, with the same null result on every failure.
     */
    public static Object readObject (File file) {
        Object object = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            object = ois.readObject();
            fis.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
        return object;
    }

    /**
     * Overwrites FILE_NAME. Failures are only printed, so the caller cannot tell that nothing was
     * saved. One save at a time, so the editor's saves of one design on their threads don't interleave.
     */
    public static synchronized void saveObject(Context context, Object object, String FILE_NAME) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        File objectFile = null;
        try {
            objectFile = new File(context.getExternalFilesDir(null),  FILE_NAME);
            fos = new FileOutputStream(objectFile);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            fos.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing oos flushes its buffer and closes fos with it.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Reads true until disableObject stores false; nothing in this class sets it back.
     */
    public static boolean isObjectEnabled(Context context) {
        return context.getSharedPreferences("islam_object", Activity.MODE_PRIVATE)
                .getBoolean("object", true);
    }

    public static void disableObject(Context context) {
        context.getSharedPreferences("islam_object", Activity.MODE_PRIVATE).edit()
                .putBoolean("object", false)
                .apply();
    }

    /**
     * Stores the extension that the SaveBitmapTask constructor reads, so it only affects tasks
     * created afterwards.
     */
    public static void saveFormat(NewStudioActivity context, String data) {
        context.getSharedPreferences("format", Activity.MODE_PRIVATE).edit()
                .putString("format", data)
                .apply();
    }

    /**
     * Base name for saved images; falls back to the defult_save string when NAME_IMG was never
     * stored.
     */
    public static String getImageName(Context context, Resources resources) {
        return context.getSharedPreferences("ActPreference", Activity.MODE_PRIVATE)
                .getString("NAME_IMG", resources.getString(R.string.defult_save));
    }
}
