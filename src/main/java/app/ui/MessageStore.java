/*
 * Holds a context, resources, a Random and the app's "idea_msj" shared preferences, all set up
 * once in the constructor for callers to use.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Random;

public final class MessageStore {
    public Context context;
    public Random random;
    public SharedPreferences prefs;
    public Resources resources;

    public MessageStore(Context context, Resources resources) {
        this.context = context;
        random = new Random();
        // Mode 0 is Context.MODE_PRIVATE, so the preferences file is readable only by this app.
        prefs = this.context.getSharedPreferences("idea_msj", 0);
        this.resources = resources;
    }
}
