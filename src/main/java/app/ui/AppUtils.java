/*
 * Static helpers for the screens: colour conversions, walking a context chain to its Activity,
 * display-size arithmetic, preset canvas sizes and fitting them into a view, parsing saved-work
 * keys, detecting the image type and looking up numbered drawables. getResizedDimensions and
 * getAspectSize share the private fit, which scales a box until it touches the limit on one side.
 * No method keeps state, and the block at the end only forwards under other names, so changing a
 * main method changes its aliases too.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import app.editor2.AspectRatio;
import app.editor2.Gradient;

import java.util.ArrayList;
import java.util.Locale;

/** Small helpers shared by the screens: colours, screen sizes, preset canvas sizes, work keys. */
public final class AppUtils {
    /** Prefix of the keys StartWorkActivity gives the saved works ("*-" + file name). */
    public static final String WORK_KEY_PREFIX = "*-";

    private AppUtils() {
    }

    /** "#aarrggbb". */
    public static String toHexString(int color) {
        // %08x prints all 32 bits, alpha first and zero-padded, so 0xff00ff00 gives "#ff00ff00"
        // and a fully transparent 0x00000012 gives "#00000012".
        return String.format(Locale.US, "#%08x", color);
    }

    /** The colour with its alpha (0..255) replaced. */
    public static int withAlpha(int color, int alpha) {
        // The colour channels are kept. For example, withAlpha(0xffff0000, 128) gives 0x80ff0000.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int getRedChannel(int color) {
        return Color.red(color);
    }

    /** The Activity behind a view's context, or null when there is none. */
    public static Activity getActivity(Context context) {
        // Follows getBaseContext() down the wrapper chain until an Activity turns up. A chain that
        // ends in a base context that is not a wrapper yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The config of every bitmap the app draws into. */
    public static Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * The guard at the top of the screens' onCreate: the screens are set up only while the device is
     * interactive (screen on).
     */
    public static boolean isScreenAwake(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager counts as awake, so the guard then lets setup go ahead.
        return powerManager == null || powerManager.isInteractive();
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** The display width times the fraction, in px. */
    public static int getScreenWidthFraction(Activity activity, float fraction) {
        // Truncates toward zero: 1080 px at 0.25 gives 270, and at 0.3 gives 324.
        return (int) (getDisplayMetrics(activity).widthPixels * fraction);
    }

    /** The display height times the fraction, in px. */
    public static int getScreenHeightFraction(Activity activity, float fraction) {
        return (int) (getDisplayMetrics(activity).heightPixels * fraction);
    }

    /** The shorter side of the display, in px. */
    public static int getScreenMinSize(Activity activity) {
        DisplayMetrics metrics = getDisplayMetrics(activity);
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** The side of one icon cell in a dialog row: a seventh of the shorter screen side. */
    public static int getDialogSize(Activity activity) {
        // Integer division: a 1080 x 2340 screen gives 1080 / 7 = 154.
        return getScreenMinSize(activity) / 7;
    }

    /**
     * The stored-state key of a saved work: the part of its key after "*-" (see StartWorkActivity), or
     * null when the string is no saved work's key.
     */
    public static String getRegionPart(String uriOrId) {
        // An exported image's uri (StudioIdUriRunnable, then ShareActivity's id_workspace): its file name is the key.
        if (uriOrId != null && !uriOrId.startsWith(WORK_KEY_PREFIX) && uriOrId.contains("/")) {
            return android.net.Uri.parse(uriOrId).getLastPathSegment();
        }
        // Prefixed keys skip the uri branch, so their slashes don't matter: "*-a/b" gives "a/b",
        // and the bare prefix "*-" gives null because nothing follows it.
        if (uriOrId == null || !uriOrId.startsWith(WORK_KEY_PREFIX) || uriOrId.length() == WORK_KEY_PREFIX.length()) {
            return null;
        }
        return uriOrId.substring(WORK_KEY_PREFIX.length());
    }

    /** True when the gradient is one flat colour: both stops are the same colour. */
    public static boolean isSelectionEqual(Gradient gradient) {
        // Color.parseColor throws IllegalArgumentException for a stop that is not a colour string.
        // Alpha counts, so "#00ff0000" and "#ffff0000" are not equal.
        return Color.parseColor(gradient.getFirstColor()) == Color.parseColor(gradient.getSecondColor());
    }

    /** True when the text holds an Arabic letter. */
    public static boolean containsArabic(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Only the basic ARABIC block counts, so characters from Arabic Supplement or the
            // presentation-form blocks return false.
            if (Character.UnicodeBlock.of(text.charAt(i)) == Character.UnicodeBlock.ARABIC) {
                return true;
            }
        }
        return false;
    }

    /** The export size of a preset canvas kind (0 = original and 23 = custom are the callers' own). */
    public static Pair<Integer, Integer> getPresetSize(int kind) {
        // Kinds 0 to 2, 5 and 23, and any unknown value, fall to the portrait 1080 x 1920 default.
        // Kinds 4 and 7 share 750 x 1334.
        switch (kind) {
            case 3: return new Pair<>(1080, 1080);
            case 4: case 7: return new Pair<>(750, 1334);
            case 6: return new Pair<>(1080, 1350);
            case 8: return new Pair<>(735, 1102);
            case 9: return new Pair<>(1920, 1080);
            case 10: return new Pair<>(2560, 1440);
            case 11: return new Pair<>(1200, 675);
            case 12: return new Pair<>(1280, 720);
            case 13: return new Pair<>(1640, 624);
            case 14: return new Pair<>(1200, 630);
            case 15: return new Pair<>(1080, 566);
            case 16: return new Pair<>(1200, 628);
            case 17: return new Pair<>(1600, 1200);
            case 18: return new Pair<>(1080, 608);
            case 19: return new Pair<>(1024, 500);
            case 20: return new Pair<>(1702, 630);
            case 21: return new Pair<>(1500, 500);
            case 22: return new Pair<>(1920, 480);
            default: return new Pair<>(1080, 1920);
        }
    }

    /** The preset kind's canvas fitted into a view of this size, keeping its aspect ratio. */
    public static Pair<Integer, Integer> getResizedDimensions(int kind, int viewWidth, int viewHeight) {
        Pair<Integer, Integer> size = getPresetSize(kind);
        // For example, kind 9 (1920 x 1080) in a 1000 x 1000 view: the width scale 1.92 beats the
        // height scale 1.08, so the result is 1000 x 562.
        return fit(size.first, size.second, viewWidth, viewHeight);
    }

    /** The preview box of an aspect ratio whose longer side is max. */
    public static Pair<Integer, Integer> getAspectSize(AspectRatio ratio, int max) {
        // A null ratio, or a zero or negative side, gives a max x max square instead.
        if (ratio == null || ratio.x <= 0 || ratio.y <= 0) {
            return new Pair<>(max, max);
        }
        return fit(ratio.x, ratio.y, max, max);
    }

    private static Pair<Integer, Integer> fit(int width, int height, int maxWidth, int maxHeight) {
        // Each scale is how many times the box exceeds its limit. Dividing both sides by the
        // larger scale fills that limit exactly and keeps the other side within its own limit. A
        // box smaller than both limits is enlarged, and the casts truncate.
        float widthScale = width * 1.0f / maxWidth;
        float heightScale = height * 1.0f / maxHeight;
        if (widthScale > heightScale) {
            return new Pair<>(maxWidth, (int) (height / widthScale));
        }
        return new Pair<>((int) (width / heightScale), maxHeight);
    }

    /** "png" for a PNG image, else "jpg": the format SaveBitmapTask2 writes the result in. */
    public static String getImageExtension(Context context, Uri uri) {
        // The content resolver's MIME type wins. When it has none, the type is guessed from the
        // extension in the uri string, and a null uri or an unknown type ends as "jpg".
        String mimeType = uri == null ? null : context.getContentResolver().getType(uri);
        if (mimeType == null && uri != null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            // Lower-cased because MimeTypeMap looks types up by lower-case extension, so "PNG"
            // still maps to image/png.
            mimeType = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        return "image/png".equals(mimeType) ? "png" : "jpg";
    }

    public static ArrayList<Integer> getFlowerDrawableIds(Context context) {
        return getDrawableIds(context, "ic_flower_");
    }

    public static ArrayList<Integer> getPaperDrawableIds(Context context) {
        return getDrawableIds(context, "ic_paper_");
    }

    public static ArrayList<Integer> getBrushDrawableIds(Context context) {
        return getDrawableIds(context, "ic_brush_");
    }

    public static ArrayList<Integer> getMuslimDrawableIds(Context context) {
        return getDrawableIds(context, "ic_muslim_");
    }

    public static ArrayList<Integer> getArrowDrawableIds(Context context) {
        return getDrawableIds(context, "ic_arrow_");
    }

    /** The ids of the drawables prefix1, prefix2, ... up to the first missing one. */
    public static ArrayList<Integer> getDrawableIds(Context context, String prefix) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 1; ; i++) {
            // getIdentifier returns 0 for a missing name, which ends the scan. With ic_paper_1, 2
            // and 4 present, only the first two ids come back.
            int id = context.getResources().getIdentifier(prefix + i, "drawable", context.getPackageName());
            if (id == 0) {
                return ids;
            }
            ids.add(id);
        }
    }

    // Other names callers use for the functions above.

    public static Bitmap.Config bitmapConfig() {
        return getBitmapConfig();
    }

    public static Bitmap.Config getDefaultBitmapConfig() {
        return getBitmapConfig();
    }

    /**
     * The same screen-awake check as isScreenAwake; it tests nothing else.
     */
    public static boolean isAppValid(Context context) {
        return isScreenAwake(context);
    }

    public static boolean isAccessGranted(Context context) {
        return isScreenAwake(context);
    }

    public static boolean isSolid(Gradient gradient) {
        return isSelectionEqual(gradient);
    }

    public static Activity resolveContext(Context context) {
        return getActivity(context);
    }

    public static String resolveWorkspaceId(String uriOrId) {
        return getRegionPart(uriOrId);
    }

    public static int scaledScreenWidth(Activity activity, float fraction) {
        return getScreenWidthFraction(activity, fraction);
    }

    public static int scaledScreenHeight(Activity activity, float fraction) {
        return getScreenHeightFraction(activity, fraction);
    }

    /**
     * Returns getAspectSize's preview box, not a colour.
     */
    public static Pair<Integer, Integer> tintColor(AspectRatio ratio, int max) {
        return getAspectSize(ratio, max);
    }
}
