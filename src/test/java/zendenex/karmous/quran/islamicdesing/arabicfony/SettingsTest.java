/*
 * Drives the settings screen and the language screen, checking that a language picked there
 * reaches LocaleHelper and that settings, reopened, shows it. Each test opens a screen through
 * ScreensOpenTest.open, clicks its views, and takes the started intent from the activity's shadow
 * to check with LauncherTest.assertStarted. The language test is a chain: settings, then the
 * language screen with the intent settings sent, then settings with the intent sent back. Each
 * step depends on the state the step before it left behind.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendenex.karmous.quran.islamicdesing.arabicfony.LauncherTest.assertStarted;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.ui.LocaleHelper;

/** Settings and the language screen: the chosen language is saved where LocaleHelper reads it and used at once. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolves a string as the given language would show it. It works on a copy of the current
     * configuration, so the app's own resources keep their locale. For example, stringIn("ar",
     * R.string.lang) gives the Arabic label whatever language the app is in.
     */
    private String stringIn(String language, int id) {
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return app.createConfigurationContext(config).getString(id);
    }

    @Test
    public void languageChosenFromSettingsIsSavedAndShown() {
        SettingActivity settings = ScreensOpenTest.open(SettingActivity.class, new Intent(app, SettingActivity.class));
        // Before any choice, the label matches the English resources.
        assertEquals(stringIn("en", R.string.lang), ((TextView) settings.findViewById(R.id.tv_lang)).getText().toString());
        settings.findViewById(R.id.item_lang).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // that follows the last one read.
        Intent toLanguage = shadowOf(settings).getNextStartedActivity();
        assertStarted(settings, ChoiceLangActivity.class, toLanguage);
        // The flag is a String "true" compared as text, so a boolean extra would fail here.
        assertEquals("true", toLanguage.getStringExtra("setting"));
        // Settings closes itself on the way out, so the way back is a fresh start of
        // SettingActivity, as checked below.
        assertTrue(settings.isFinishing());

        ChoiceLangActivity language = ScreensOpenTest.open(ChoiceLangActivity.class, toLanguage);
        language.findViewById(R.id.lang_ar).performClick();
        // The choice is stored during the click, before the next screen starts.
        assertEquals("ar", LocaleHelper.getLanguage(app));
        Intent back = shadowOf(language).getNextStartedActivity();
        assertStarted(language, SettingActivity.class, back);

        // Reopened with the intent the language screen sent, as the device would do.
        settings = ScreensOpenTest.open(SettingActivity.class, back);
        assertEquals(stringIn("ar", R.string.lang), ((TextView) settings.findViewById(R.id.tv_lang)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lang_ar).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.lang_en).getVisibility());

        // back from settings goes home
        settings.getOnBackPressedDispatcher().onBackPressed();
        // Back does not simply close settings; it starts the home screen.
        assertStarted(settings, StartWorkActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void settingsItemsOpenTheirScreens() {
        SettingActivity settings = ScreensOpenTest.open(SettingActivity.class, new Intent(app, SettingActivity.class));
        // items[i] must open screens[i]: a new entry goes into both arrays at the same index. The
        // same settings instance takes every click, and each click's intent is taken in turn.
        int[] items = {R.id.item_about, R.id.item_billing, R.id.item_cometition, R.id.item_idea};
        Class<?>[] screens = {AboutActivity.class, FeaturesKarmousActivity.class, CompetitionActivity.class, IdeeDesignAct.class};
        for (int i = 0; i < items.length; i++) {
            settings.findViewById(items[i]).performClick();
            assertStarted(settings, screens[i], shadowOf(settings).getNextStartedActivity());
        }
    }
}
