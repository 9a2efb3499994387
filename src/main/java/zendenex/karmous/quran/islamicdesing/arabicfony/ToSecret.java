/*
 * Activity that shows a feature list and an unlock button, and sends the back action to
 * AboutActivity instead of the previous screen.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import app.handlers.SecretUnlockClickListener;

import app.ui.AppUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;

public class ToSecret extends BaseActivity {
    public static final int NO_RESULT;
    public BackPressCallback backCallback = new BackPressCallback();

    static {
        NO_RESULT = 0;
    }

    /**
     * Enabled from construction, so it takes over back presses as soon as it is registered.
     */
    public class BackPressCallback extends OnBackPressedCallback {
        BackPressCallback() {
            super(true);
        }

        @Override
        public final void handleOnBackPressed() {
            // Opens AboutActivity and then finishes, so going back never returns to this screen.
            startActivity(new Intent(getApplicationContext(), AboutActivity.class));
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_secret);

        z();
    // Registered with this activity as lifecycle owner, so the dispatcher drops it when the
    // activity is destroyed.
    getOnBackPressedDispatcher().addCallback(this, backCallback);
        // The list and button are set up only when this check passes.
        if(AppUtils.isScreenAwake(getApplicationContext())){


        int widthAnima = AppUtils.getScreenWidthFraction(this,1.0f),heightAnima =
                AppUtils.getScreenHeightFraction(this,0.4f);

        final RecyclerView rv_features= findViewById(R.id.rv_features);
        rv_features.setHasFixedSize(true);
        rv_features.setLayoutManager(new LinearLayoutManager(getApplicationContext()));



        FButton btn_to_free = findViewById(R.id.btn_to_free);
        // The unlock button delegates to SecretUnlockClickListener, which is given this activity.
        btn_to_free.setOnClickListener(new SecretUnlockClickListener(this));

        }
    }

    @Override
    public final void onDestroy() {
        backCallback = null;
        super.onDestroy();
    }

}
