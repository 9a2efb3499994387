/*
 * Click handler on the settings screen that builds an ACTION_SEND text intent and launches it
 * through the system chooser.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.SettingActivity;

/**
 * Shares the app's store link as plain text through the system chooser, with the same message as
 * the launcher menu's share item.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public ShareClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The Arabic message greets the reader and recommends the Quran design app. The store
        // address is built from getPackageName, so it names whichever package is installed.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "السلام عليكم !\n" +
                "لقد لاحظت أنك مهتم بنشر صور دينية " +
                "، لدي تطبيق لتصميم ايات القرأن الكريم هذا الرابط : " +
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName() +
                " إذا وجدته مفيداً الدال على الخير كفاعله جزاك الله خيراً.");
        sendIntent.setType("text/plain");
        // createChooser always shows the picker, titled with send_to, instead of going to a
        // remembered default app.
        activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getString(R.string.send_to)));
    }
}
