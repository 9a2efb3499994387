/*
 * Stores the app's language in its own SharedPreferences file and builds contexts whose
 * configuration uses that language. getLanguage falls back to the device language when nothing is
 * saved. updateLocale turns the current choice into a context with the matching locale and layout
 * direction. setLanguage saves first and then calls it.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** The app's own language choice ("ar" or "en"), kept apart from the device's. */
public final class LocaleHelper {
    public static final String PREFS = "LocaleHelper";
    public static final String KEY_LANGUAGE = "Locale.Helper.Selected.Language";

    private LocaleHelper() {
    }

    /**
     * defaultLanguage is returned only when no choice has ever been saved.
     */
    public static String getSavedLanguage(Context context, String defaultLanguage) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, defaultLanguage);
    }

    /** The language picked in the app, or else the device's own. */
    public static String getLanguage(Context context) {
        // The device language comes from the system resources rather than from context, so a
        // locale already forced on this context does not feed back in as the default.
        return getSavedLanguage(context, Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Saves the choice (the language screen) and returns a context in that language. */
    public static Context setLanguage(Context context, String language) {
        // apply() writes to disk later but updates the in-memory preferences at once, so the read
        // inside updateLocale already sees the new language.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
        return updateLocale(context);
    }

    /** A context whose resources are in the app's chosen language. */
    public static Context updateLocale(Context context) {
        Locale locale = new Locale(getLanguage(context));
        // This changes the process-wide default locale, which also affects formatting outside the
        // returned context.
        Locale.setDefault(locale);
        // The configuration is copied so the passed context's own configuration is left unchanged.
        // Layout direction follows the locale, so "ar" gives a right-to-left layout.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Same as updateLocale.
     */
    public static Context getLocalizedContext(Context context) {
        return updateLocale(context);
    }
}
