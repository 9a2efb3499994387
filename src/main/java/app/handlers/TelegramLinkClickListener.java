/*
 * Opens the competition channel link. It first limits the launch to one app package, then falls
 * back to any app that can view the link.
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import zendenex.karmous.quran.islamicdesing.arabicfony.CompetitionActivity;

public final class TelegramLinkClickListener implements View.OnClickListener {
    public final CompetitionActivity activity;

    public TelegramLinkClickListener(CompetitionActivity competitionActivity) {
        this.activity = competitionActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            Uri parse = Uri.parse("https://t.me/sample_channel?utm_source=ig_web_copy_link&igsh=6==");
            Intent intent = new Intent("android.intent.action.VIEW", parse);
            try {
                // setPackage limits resolution to that package alone. If the package is not
                // installed, startActivity throws ActivityNotFoundException, which is caught just
                // below.
                intent.setPackage("com.telegram.android");
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException notFound) {
                // Fall back to any app that can open the link
                this.activity.startActivity(new Intent("android.intent.action.VIEW", parse));
            }
        } catch (Exception e) {
            // Any other failure, including one from the fallback launch, is only printed, so the
            // tap never propagates an exception.
            e.printStackTrace();
        }
    }
}
