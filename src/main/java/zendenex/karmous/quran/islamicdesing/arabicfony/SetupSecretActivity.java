/*
 * Lets the user unlock up to three features by entering codes from a fixed list: the screen shows
 * this install's own code, derived from the install time, and each accepted code unlocks the next
 * locked feature in the order item_1, item_2, item_3. Unlock flags are read through PrefsHelper,
 * and the RecyclerView's feature list is rebuilt from them on every creation. Closing, by back or
 * the on-screen button, goes through navigateAfterFinish, which reopens the studio or the start
 * screen depending on how this screen was launched.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import base.BaseActivity;
import app.editor2.NamedFlag;
import app.ui.LocaleHelper;
import app.ui.PrefsHelper;
import app.ui.adapter.FeatureAdapter;
import app.util.FontUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;

import java.util.ArrayList;
import java.util.Date;

public class SetupSecretActivity extends BaseActivity {
    /**
     * A typed code is accepted only if it is in this list, and the install's own code is picked
     * from it by index, so reordering or resizing the list changes which code each install shows.
     */
    public static final ArrayList<String> SECRET_CODES = new ArrayList<String>() {
        {
            add("7ese");
            add("3+64");
            add("d_764");
            add("3g64");
            add("46+64");
            add("ca664");
            add("wq+64");
            add("30-64");
            add("5511");
            add("1247");
            add("gr7tt");
        }
    };
    public FeatureAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Set from the studio and slashscreen extras; isSplash is read only when isStudio is false, so
     * at most one of them is true.
     */
    public boolean isStudio, isSplash;
    public String myCode = "";
    public EditText editText;
    public Resources res;
    public androidx.activity.OnBackPressedCallback backCallback = new androidx.activity.OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            navigateAfterFinish(SetupSecretActivity.this);
        }
    };

    /**
     * A studio launch reopens NewStudioActivity with the same id_workspace extra, a splash launch
     * opens StartWorkActivity, and any other launch only finishes; both ifs can never fire
     * together because isSplash is never set when isStudio is true.
     */
    public static void navigateAfterFinish(SetupSecretActivity setupSecretActivity) {
        if (setupSecretActivity.isStudio) {
            Intent intent = new Intent(setupSecretActivity.getApplicationContext(), NewStudioActivity.class);
            intent.putExtra("id_workspace", setupSecretActivity.getIntent().getStringExtra("id_workspace"));
            setupSecretActivity.startActivity(intent);
        }
        if (setupSecretActivity.isSplash) {
            Intent intent2 = new Intent(setupSecretActivity.getApplicationContext(), StartWorkActivity.class);
            setupSecretActivity.startActivity(intent2);
        }
        setupSecretActivity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_secret);
        z();
        if (getIntent() != null) {
            isStudio = getIntent().getStringExtra("studio") != null;
            if (!isStudio)
                isSplash = getIntent().getStringExtra("slashscreen") != null;
        }
        res = LocaleHelper.updateLocale(getApplicationContext()).getResources();
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        findViewById(R.id.btn_onBack).setOnClickListener(v -> navigateAfterFinish(SetupSecretActivity.this));
        title = findViewById(R.id.tittle);
        layoutEdit = findViewById(R.id.layout_edt);

        TextView textView = findViewById(R.id.my_code);
        // Stays 0 if the package lookup fails, which gives seconds 0 and so the first code.
        long installTimestamp = 0;
        try {
            installTimestamp = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This install's own code is picked from the seconds part of the install time.
        Date date = new Date(installTimestamp);
        int secs = (int) (date.getTime() / 1000);
        int hours = secs / 3600;
        int minutes = (secs - (hours * 3600)) / 60;
        // Because hours and minutes are whole units, seconds is the remainder of secs modulo 60,
        // in the range 0..59 for a non-negative time.
        int seconds = secs - ((hours * 3600) + (minutes * 60));
        Log.e("secs", "" + seconds);
        // Only a negative secs gives a negative remainder; clamping keeps the list index from
        // going below zero.
        if (seconds <= 0) {
            seconds = 0;
        }
        // Seconds 0 to 10 index the list directly; larger values are divided by its size, e.g. 37
        // / 11 = 3 and 59 / 11 = 5, so the index always stays within 0..10.
        this.myCode = SECRET_CODES.get(seconds < SECRET_CODES.size() ? seconds : seconds / SECRET_CODES.size());
        textView.setText(this.myCode);
        editText = findViewById(R.id.edt_amis_1);
        Typeface createFromAsset = FontUtils.getTypeface(getApplicationContext(), res);
        editText.setTypeface(createFromAsset);
        this.recyclerView = findViewById(R.id.rv_features);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<NamedFlag> featuresList = new ArrayList<>();
        // Each stored unlock flag adds its feature row, so the list shows what earlier codes
        // unlocked.
        if (PrefsHelper.getBooleanPref(getApplicationContext(), "item_1")) {
            featuresList.add(new NamedFlag(res.getString(R.string.feauture_mask), true));
        }
        if (PrefsHelper.getBooleanPref(getApplicationContext(), "item_2")) {
            featuresList.add(new NamedFlag(res.getString(R.string.effect_and_islamic_patern), true));
        }
        if (PrefsHelper.getBooleanPref(getApplicationContext(), "item_3")) {
            featuresList.add(new NamedFlag(res.getString(R.string.feauture_shadow_img), true));
        }
        adapter = new FeatureAdapter(featuresList, !LocaleHelper.getLanguage(getApplicationContext()).equals("ar"), 0);
        this.recyclerView.setAdapter(adapter);
        FButton fButton = findViewById(R.id.btn_next);
        // Until item_3 is set the button checks codes; once it is set, this block is skipped and
        // the finished state below is shown instead.
        if (!PrefsHelper.getBooleanPref(getApplicationContext(), "item_3")) {
            fButton.setTypeface(editText.getTypeface());
            fButton.setText(res.getString(R.string.check_btn));
            fButton.setOnClickListener(v -> {
                String str = editText.getText().toString().trim();
                // Checks run in this order: unknown code, this install's own code, an already used
                // code, then an unlock; an unknown code gets an error with an empty message.
                if (!SECRET_CODES.contains(str)) {
                    editText.setError("");
                } else if (str.equals(myCode)) {
                    // Typing the code this install displays is refused, and the field's hint text
                    // is reused as the error.
                    editText.setError(editText.getHint().toString());
                } else if (getApplicationContext().getSharedPreferences("ActPreference", MODE_PRIVATE).getBoolean(str, false)) {
                    editText.setError("تم إستخدام الكود !");
                } else if (!PrefsHelper.getBooleanPref(getApplicationContext(), "item_1")) {
                    // The list change and flag writes are posted to the RecyclerView's queue, so
                    // they run on the UI thread after the click returns; the entered code is
                    // stored with setFlag next to the feature key.
                    recyclerView.post(() -> {
                        adapter.features.add(new NamedFlag(res.getString(R.string.feauture_mask), true));
                        adapter.notifyDataSetChanged();
                        PrefsHelper.setFlag(getApplicationContext(), str);
                        PrefsHelper.setFlag(getApplicationContext(), "item_1");
                    });
                } else if (!PrefsHelper.getBooleanPref(getApplicationContext(), "item_2")) {
                    recyclerView.post(() -> {
                        adapter.features.add(new NamedFlag(res.getString(R.string.effect_and_islamic_patern), true));
                        adapter.notifyDataSetChanged();
                        PrefsHelper.setFlag(getApplicationContext(), "item_2");
                        PrefsHelper.setFlag(getApplicationContext(), str);
                    });
                } else if (!PrefsHelper.getBooleanPref(getApplicationContext(), "item_3")) {
                    // The last unlock also hides the button and the input, shows a fixed Arabic
                    // title and toggles the keyboard, the same state shown at startup when item_3
                    // is already set.
                    recyclerView.post(() -> {
                        PrefsHelper.setFlag(getApplicationContext(), str);
                        adapter.features.add(new NamedFlag(res.getString(R.string.feauture_shadow_img), true));
                        adapter.notifyDataSetChanged();
                        PrefsHelper.setFlag(getApplicationContext(), "item_3");
                        fButton.setVisibility(View.GONE);
                        layoutEdit.setVisibility(View.GONE);
                        title.setText("تم فتح المزايا !");
                        hideSimpleInputs(SetupSecretActivity.this);
                    });
                }
            });
            // Skips the finished-state setup, which runs only when item_3 was already set at
            // creation.
            return;
        }
        fButton.setVisibility(View.GONE);
        layoutEdit.setVisibility(View.GONE);
        title.setText("تم فتح المزايا !");
    }

    public TextView title;
    public LinearLayout layoutEdit;

    /**
     * Asks the input method manager to toggle the soft keyboard; any exception, including one from
     * a null service, is printed and ignored.
     */
    private static void hideSimpleInputs(Context context) {
        try {
            ((InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
                            0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        hideSimpleInputs(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        backCallback = null;
    }
}
