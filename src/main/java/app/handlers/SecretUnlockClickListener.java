/*
 * On click, stores PREF__is_secret as true in the private ActPreference preferences, then opens
 * AboutActivity and finishes the ToSecret screen. apply writes to disk asynchronously, but the
 * in-memory value is already set when the next activity reads it.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.AboutActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.ToSecret;

public final class SecretUnlockClickListener implements View.OnClickListener {
    public final ToSecret secret;

    public SecretUnlockClickListener(ToSecret secret) {
        this.secret = secret;
    }

    @Override
    public final void onClick(View view) {
        final SharedPreferences.Editor editor = secret.getApplicationContext()
                .getSharedPreferences("ActPreference", Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean("PREF__is_secret", true);
        editor.apply();
        secret.startActivity(new Intent(secret.getApplicationContext(), AboutActivity.class));
        secret.finish();
    }
}
