/*
 * Shows a short splash and then switches to StartWorkActivity in a cleared task after 1.5 seconds.
 * The greeting gets one colour, picked at random from TEXT_COLORS, for both its text and a glow.
 * Before that, it checks a stored free-trial flag and start date in the ActPreference preferences.
 * Once more than four whole days have passed, it revokes products through BillingPrefs and clears
 * the flag. If anything in the outer setup throws, it opens NewStudioActivity with fixed resize
 * extras instead.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import base.BaseActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import app.handlers.RelativeInsetsListener;
import app.ui.BillingPrefs;
import app.ui.LocaleHelper;

public class BissmillahAct extends BaseActivity {
    public static final int NONE = 0x00000000;

    /**
     * Holds the candidate colours; any index from 0 to length minus 1 may be chosen, so entries
     * can be added or removed without other changes.
     */
    public final int[] TEXT_COLORS = new int[]{
        0xFFCC0000,
        0xFF45FCBA,
        0xff63A600,
        0xFFFFC000,
        0xFFF36679,
        0xFFFF5EBD,
        0xFFF18423,
        0xFF923CB5,
        0xFFFEA482,
        0xFF02E6FE

    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView(R.layout.activity_bissmillah);

        // The insets setup has its own try block that swallows any exception, so a failure here
        // never reaches the outer fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                RelativeLayout root = findViewById(R.id.root_studio);
                ViewCompat.setOnApplyWindowInsetsListener(root, new RelativeInsetsListener(root, 0));
            } catch (Exception ignored) {
            }
        }
        try {
            applyBarsColor(0xFF121212);


            try {
                // Mode 0 is MODE_PRIVATE. The trial check has its own try block, so a failure here
                // is logged and the splash carries on instead of falling back to
                // NewStudioActivity.
                boolean isOfferDisabled = getSharedPreferences("ActPreference", 0).getBoolean("isTryFreeSubscribe", false);
                if (isOfferDisabled) {
                    int dayAllNow = 0;
                    String getDayFreeTry = getSharedPreferences("ActPreference", 0).getString("getDayFreeTry", null);
                    if (getDayFreeTry != null) {
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            // Computes whole days since the stored date, parsed as MM/dd/yyyy at
                            // midnight. For example, 5 days and 3 hours after that midnight gives
                            // 123 hours, and 123 / 24 = 5. If the date is missing or fails to
                            // parse, dayAllNow stays 0.
                            long hours = (new Date().getTime() - formatter.parse(getDayFreeTry).getTime()) / 1000 / 60 / 60;

                            dayAllNow = (int) hours / 24;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // The test is strictly greater than 4, so day 4 keeps the trial and day 5
                    // revokes it. Clearing the flag makes later launches skip this check.
                    if (dayAllNow > 4) {
                        BillingPrefs.revokeAllProducts(this);
                        getSharedPreferences("ActPreference", 0).edit().putBoolean("isTryFreeSubscribe", false).apply();
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            Resources resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();

            // The same index colours the text of bissmillah1 and the shadow of bissmillah2, so
            // both always match.
            final int NUMBER_RDM = new Random().nextInt(TEXT_COLORS.length);

            TextView bissmillah2 = findViewById(R.id.bissmillah2);

            TextView bissmillah1 = findViewById(R.id.bissmillah1);

            TextView appName = findViewById(R.id.app_name);
            appName.setText(resources.getString(R.string.karmous_app));

            bissmillah1.setTextColor(TEXT_COLORS[NUMBER_RDM]);
            bissmillah2.setShadowLayer(20f, 0, 0, TEXT_COLORS[NUMBER_RDM]);

            // The switch runs 1500 ms later. NEW_TASK together with CLEAR_TASK starts
            // StartWorkActivity in a fresh task without this splash, and finish ends the splash as
            // well.
            new Handler().postDelayed(() -> {

                final Intent intentMain = new Intent(getApplicationContext(), StartWorkActivity.class);
                intentMain.putExtra("خط حفص", "خط حفص");
                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentMain);
                BissmillahAct.this.finish();


            }, 1500L);
        } catch (Exception e) {
            e.printStackTrace();
            // This path is reached when anything in the outer block throws, for example
            // applyBarsColor, a resource lookup or a view lookup. It goes straight to
            // NewStudioActivity with the resize extras below and skips the delay.
            final Intent intentMain = new Intent(getApplicationContext(), NewStudioActivity.class);
            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentMain.putExtra("EXTRA_RESIZE_TYPE", 23);
            intentMain.putExtra("EXTRA_RESIZE_W", 1080);
            intentMain.putExtra("EXTRA_RESIZE_H", 1080);
            startActivity(intentMain);

            finish();
        }


    }
}
