/*
 * Shows the two language choices with the current one marked, saves a tapped choice through
 * LocaleHelper, then restarts the app's screen stack on the calling screen. Back, the back button
 * and a choice all end in goNext, so the screen always leaves the same way.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import app.ui.LocaleHelper;
import base.BaseActivity;

/**
 * Language choice, Arabic or English. The choice is saved where LocaleHelper reads it; then the
 * screen that opened this one (SettingActivity when the "setting" extra is present, else
 * StartWorkActivity) is started again in a new task, so every screen is rebuilt in the new
 * language. Back goes there without a change.
 */
public class ChoiceLangActivity extends BaseActivity {
    public Resources resources;
    public boolean fromSetting;

    public OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            goNext();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_lang);
        initWindow();
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        // Only the presence of the "setting" extra counts; its value is never read.
        fromSetting = getIntent() != null && getIntent().getStringExtra("setting") != null;
        // Strings come from the locale-updated application context, so the title follows the
        // stored language.
        resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();

        ((TextView) findViewById(R.id.title)).setText(resources.getString(R.string.lang));
        String current = LocaleHelper.getLanguage(getApplicationContext());
        View arabic = findViewById(R.id.lang_ar);
        View english = findViewById(R.id.lang_en);
        // Any stored language other than "ar" marks English, so an unknown value still leaves one
        // row selected.
        arabic.setSelected(current.equals("ar"));
        english.setSelected(!current.equals("ar"));
        arabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose("ar");
            }
        });
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose("en");
            }
        });
        findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext();
            }
        });
    }

    public final void choose(String language) {
        // The language is saved before goNext, so the restarted screens read the new value.
        LocaleHelper.setLanguage(getApplicationContext(), language);
        goNext();
    }

    public final void goNext() {
        Intent intent = new Intent(getApplicationContext(), fromSetting ? SettingActivity.class : StartWorkActivity.class);
        // CLEAR_TASK with NEW_TASK drops every open screen, so none keeps the old language's
        // strings.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        backCallback = null;
        super.onDestroy();
    }
}
