/*
 * Keeps app-wide values in static fields: fields that pass objects between screens, session
 * counters, a shared ShapeRenderer, and the colour and gradient presets. Palette getters return
 * new lists each time, so callers may change them freely. UI typefaces are loaded from assets by
 * language and cached by path for the life of the process.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.editor2.EditorState;
import app.editor2.Gradient;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.ui.FontManager;
import app.ui.LocaleHelper;
import app.ui.ShapeRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The app's UI fonts and colour palettes, and the static slots through which one screen hands its
 * objects to the next (each slot has one name, written by the sender and read by the receiver).
 */
public final class FontUtils {
    /** The tachkil text layer the editor hands to the tachkil colour screens. */
    public static StyledTextDrawable current;
    /** The picture layer the editor hands to the tachkil brush screen. */
    public static FramedBitmapLayer framedLayer;
    /** The design the brush layer belongs to, handed on with it. */
    public static EditorState template;
    /** The layer handed to the text selection and text edit screens. */
    public static Layer selectedLayer;
    /** Results of the last Quran search, dropped when a search screen opens or a verse is picked. */
    public static Object searchCache;
    /** The pending Quran verse pick, dropped when its result comes back. */
    public static Object selection;
    /**
     * Shared FontManager; this class never sets it.
     */
    public static FontManager fontManager;
    /** The one shape renderer of the app, with the canvas its render methods draw through. */
    public static final ShapeRenderer renderer = new ShapeRenderer();

    static {
        // The renderer gets its Canvas when the class loads, before any caller can use it.
        renderer.canvas = new Canvas();
    }

    /** Start of the design session, in ms, and the number of actions in it (confetti length). */
    public static long startTime;
    /**
     * Only declared here; this class never updates these counters.
     */
    public static int actionCount;
    public static long lastActionTime;
    public static long drawCount;
    public static int fontCount;
    public static int fontLimit;
    /**
     * ARGB ints with alpha 0xFF, so every confetti colour is opaque.
     */
    public static final int[] confettiColors = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF03A9F4,
            0xFF009688, 0xFF8BC34A, 0xFFFFEB3B, 0xFFFF9800, 0xFFFFD700
    };

    /** The first entry is the transparent "no colour" swatch. */
    private static final String[] COLORS = {
            "#00FFFFFF", "#FFFFFF", "#000000", "#9E9E9E", "#607D8B", "#795548",
            "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3",
            "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39",
            "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#D4AF37", "#B71C1C",
            "#880E4F", "#4A148C", "#1A237E", "#0D47A1", "#004D40", "#1B5E20",
            "#33691E", "#F57F17", "#E65100", "#3E2723", "#263238", "#FFF8E1"
    };

    /**
     * Each pair is the start and end colour of one preset, in that order.
     */
    private static final String[][] GRADIENTS = {
            {"#FF512F", "#DD2476"}, {"#1D976C", "#93F9B9"}, {"#2193B0", "#6DD5ED"},
            {"#CC2B5E", "#753A88"}, {"#F7971E", "#FFD200"}, {"#000000", "#434343"},
            {"#8E2DE2", "#4A00E0"}, {"#D4AF37", "#FFF1A8"}, {"#11998E", "#38EF7D"},
            {"#FC466B", "#3F5EFB"}, {"#3A1C71", "#FFAF7B"}, {"#0F2027", "#2C5364"}
    };

    /**
     * Typefaces keyed by asset path, so each font is created from assets at most once per process.
     */
    private static final HashMap<String, Typeface> TYPEFACES = new HashMap<>();

    private FontUtils() {
    }

    /** The UI font of the app's language: the Arabic one for "ar", else the Latin one. */
    public static Typeface getTypeface(Context context, Resources resources) {
        // Only "ar" selects the Arabic asset; every other language gets the Latin font.
        String path = LocaleHelper.getLanguage(context).equals("ar")
                ? "fonts/arabic/\u062e\u0637 \u062c\u0648\u0631\u064a.ttf" : "fonts/Sk-Modernist-Regular.otf";
        Typeface typeface = TYPEFACES.get(path);
        if (typeface == null) {
            // createFromAsset throws when the asset cannot be read. Typeface.DEFAULT is then
            // cached under that path, so a failed load is not retried.
            try {
                typeface = Typeface.createFromAsset(resources.getAssets(), path);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            TYPEFACES.put(path, typeface);
        }
        return typeface;
    }

    /** The palette, as "#rrggbb" strings, the transparent swatch first. A new list on each call. */
    public static ArrayList<String> getColors() {
        // A copy, so callers can remove or add entries without changing COLORS.
        return new ArrayList<>(Arrays.asList(COLORS));
    }

    /** The palette without the transparent swatch. */
    public static ArrayList<String> getSolidColors() {
        ArrayList<String> colors = getColors();
        // remove(int) drops the transparent entry at index 0, so the 36 palette entries become 35.
        colors.remove(0);
        return colors;
    }

    /** The preset two-colour gradients. */
    public static ArrayList<Gradient> getGradients() {
        // New Gradient objects on every call.
        ArrayList<Gradient> gradients = new ArrayList<>();
        for (String[] pair : GRADIENTS) {
            gradients.add(new Gradient(pair[0], pair[1]));
        }
        return gradients;
    }

    public static ShapeRenderer getShapeRenderer() {
        return renderer;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (manager == null) {
            return false;
        }
        // Online only when there is an active network and it reports connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Other names callers use for the functions above.

    public static ArrayList<String> getColorList() {
        return getColors();
    }

    /** The palette for the shape mask's colour list. */
    public static ArrayList<String> loadFonts() {
        // The full palette, including the transparent entry.
        return getColors();
    }

    /**
     * The same shared renderer as getShapeRenderer.
     */
    public static ShapeRenderer getRenderer() {
        return renderer;
    }

    /**
     * Same as getTypeface.
     */
    public static Typeface getRegularTypeface(Context context, Resources resources) {
        return getTypeface(context, resources);
    }
}
