/*
 * Builds the settings screen: every label comes from resources re-localized through LocaleHelper,
 * non-Arabic languages get their _en views and start-aligned text, and each row is wired to a
 * handler object built with this activity. Leaving by the system back gesture either restarts
 * StartWorkActivity as the only activity in a fresh task or, when the screen was opened for
 * sharing, just closes it. The back callback reads isShareAct only when back is pressed, so
 * setting the flag after the callback is registered in onCreate is enough.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import base.BaseActivity;
import app.handlers.OpenCompetitionClickListener;
import app.handlers.OpenFeaturesClickListener;
import app.handlers.RateAppClickListener2;
import app.handlers.SettingAboutClickListener;
import app.handlers.SettingFinishClickListener;
import app.handlers.SettingLangClickListener;
import app.handlers.SettingTutorialClickListener;
import app.handlers.ShareClickListener;
import app.ui.LocaleHelper;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SettingActivity extends BaseActivity {
    /**
     * True when the launching intent carried any IsShareAct extra; only its presence counts, not
     * its value.
     */
    public boolean isShareAct;

    /**
     * Resources for the language LocaleHelper reports, used for every label instead of the
     * activity's own resources.
     */
    public Resources res;

    public androidx.activity.OnBackPressedCallback backCallback = new androidx.activity.OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            // When not opened for sharing, back does not return to the screen below; NEW_TASK with
            // CLEAR_TASK discards the existing task and makes StartWorkActivity its root.
            if (!isShareAct) {
                Intent intent = new Intent(getApplicationContext(), StartWorkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            // Runs in both cases, so this screen always closes on back.
            finish();
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        B();
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        // A null intent or an absent extra leaves the flag false, so back then goes to
        // StartWorkActivity.
        isShareAct = getIntent() != null && getIntent().getStringExtra("IsShareAct") != null;
        res = LocaleHelper.updateLocale(getApplicationContext()).getResources();
        String lang =LocaleHelper.getLanguage(getApplicationContext());

        TextView title =findViewById(R.id.title);
        title.setText(res.getString(R.string.setting));
        TextView about =findViewById(R.id.tv_about);
        about.setText(res.getString(R.string.about));
        TextView idea =findViewById(R.id.tv_idea);
        idea.setText(res.getString(R.string.tutorial));

        TextView competition =findViewById(R.id.tv_comptition);
        competition.setText(res.getString(R.string.comptition));

        TextView lange =findViewById(R.id.tv_lang);
        lange.setText(res.getString(R.string.lang));

        TextView billing =findViewById(R.id.tv_billing);
        billing.setText(res.getString(R.string.billing));

        TextView share =findViewById(R.id.tv_share);
        share.setText(res.getString(R.string.share_karmous));

        TextView rate =findViewById(R.id.tv_rate);
        rate.setText(res.getString(R.string.rate_karmous));

        // Any language other than "ar" hides each _ar view and shows its _en twin; for Arabic the
        // visibility set by the layout is kept.
        if (!lang.equals("ar")){
            findViewById(R.id.about_ar).setVisibility(View.GONE);
            findViewById(R.id.about_en).setVisibility(View.VISIBLE);
            findViewById(R.id.idea_ar).setVisibility(View.GONE);
            findViewById(R.id.idea_en).setVisibility(View.VISIBLE);
            findViewById(R.id.comptition_ar).setVisibility(View.GONE);
            findViewById(R.id.comptition_en).setVisibility(View.VISIBLE);
            findViewById(R.id.lang_ar).setVisibility(View.GONE);
            findViewById(R.id.lang_en).setVisibility(View.VISIBLE);
            findViewById(R.id.billing_ar).setVisibility(View.GONE);
            findViewById(R.id.billing_en).setVisibility(View.VISIBLE);
            // START follows the layout direction, so these labels align to the leading edge in a
            // non-Arabic locale.
            about.setGravity(Gravity.START);
            idea.setGravity(Gravity.START);
            competition.setGravity(Gravity.START);
            lange.setGravity(Gravity.START);
            billing.setGravity(Gravity.START);
            share.setGravity(Gravity.START);
            rate.setGravity(Gravity.START);
        }
        findViewById(R.id.item_lang).setOnClickListener(new SettingLangClickListener(SettingActivity.this));
        findViewById(R.id.item_about).setOnClickListener(new SettingAboutClickListener(SettingActivity.this));
        findViewById(R.id.btn_onBack).setOnClickListener(new SettingFinishClickListener(SettingActivity.this));
        findViewById(R.id.item_billing).setOnClickListener(new OpenFeaturesClickListener(SettingActivity.this));
        findViewById(R.id.item_cometition).setOnClickListener(new OpenCompetitionClickListener(SettingActivity.this));

        findViewById(R.id.item_share).setOnClickListener(new ShareClickListener(SettingActivity.this));
        findViewById(R.id.item_rate).setOnClickListener(new RateAppClickListener2(SettingActivity.this));
        findViewById(R.id.item_idea).setOnClickListener(new SettingTutorialClickListener(SettingActivity.this));
    }

    @Override
    public final void onDestroy() {
        backCallback = null;
        super.onDestroy();
    }
}
