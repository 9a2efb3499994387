/*
 * Static helpers over one SharedPreferences file, "ActPreference", opened with mode 0 (private).
 * Gradients are stored as two colours joined by a comma and split back apart on read. Boolean
 * flags default to false when absent. Every write goes through apply, which updates memory at once
 * and saves to disk in the background.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.editor2.Gradient;

public final class PrefsHelper {
    public static Gradient getLastColorIcon(Context context) {
        String s = context.getSharedPreferences("ActPreference", 0).getString("PREF_LAST_COLOR_ICON", null);
        if (s != null) {
            // The value is expected in the form setLastColorIcon writes, with the first and second
            // colour joined by a comma; a value with no comma leaves parts[1] out of range.
            String[] parts = s.split(",");
            return new Gradient(parts[0], parts[1]);
        }
        return null;
    }

    /**
     * No method here writes COLOR_NUMBER; it is read with the same comma split.
     */
    public static Gradient getColorNumber(Context context) {
        String s = context.getSharedPreferences("ActPreference", 0).getString("COLOR_NUMBER", null);
        if (s != null) {
            String[] parts = s.split(",");
            return new Gradient(parts[0], parts[1]);
        }
        return null;
    }

    public static String getDateTemplate(Context context) {
        // A fixed template string is returned when nothing was saved.
        return context.getSharedPreferences("ActPreference", 0).getString("PREF_DATE_TEMPLATE", "28-07-2023 9:38");
    }

    public static boolean isAlarmCompetition(Context context) {
        return context.getSharedPreferences("ActPreference", 0).getBoolean("PREF_Alarm_competetion", false);
    }

    public static boolean getBooleanPref(Context context, String key) {
        return context.getSharedPreferences("ActPreference", 0).getBoolean(key, false);
    }

    public static boolean isSecret(Context context) {
        return context.getSharedPreferences("ActPreference", 0).getBoolean("PREF__is_secret", false);
    }

    /**
     * setFlag and setFlagOn write the same value, and no method here sets a flag back to false.
     */
    public static void setFlag(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ActPreference", 0).edit();
        editor.putBoolean(key, true);
        editor.apply();
    }

    public static void setFlagOn(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ActPreference", 0).edit();
        editor.putBoolean(key, true);
        editor.apply();
    }

    public static void markAlarmCompetition(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ActPreference", 0).edit();
        editor.putBoolean("PREF_Alarm_competetion", true);
        editor.apply();
    }

    public static void setLastColorIcon(Context context, Gradient gradient) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ActPreference", 0).edit();
        editor.putString("PREF_LAST_COLOR_ICON", gradient.getFirstColor() + "," + gradient.getSecondColor());
        editor.apply();
    }

    /**
     * The name is stored twice so the comma split gives two equal halves; this method shares its
     * key with setLastColorQuran, so whichever call runs later wins.
     */
    public static void setLastColorQuranName(Context context, String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ActPreference", 0).edit();
        editor.putString("PREF_LAST_COLOR_QURAN", name + "," + name);
        editor.apply();
    }

    public static void setLastColorQuran(Context context, Gradient gradient) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ActPreference", 0).edit();
        editor.putString("PREF_LAST_COLOR_QURAN", gradient.getFirstColor() + "," + gradient.getSecondColor());
        editor.apply();
    }

    public static void setOwnerFlag(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ActPreference", 0).edit();
        editor.putBoolean("PREF_owner", true);
        editor.apply();
    }
}
