/*
 * Opens an email compose screen for feedback, with the same recipient set in both the to and bcc
 * fields. The intent is limited to one mail app's package.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

public final class FeedbackEmail {
    public static void sendFeedbackEmail(Context context) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_SEND);
            String[] strArr = new String[]{"feedback@mail.example"};
            intent.putExtra(Intent.EXTRA_EMAIL, strArr);
            intent.putExtra(Intent.EXTRA_BCC, strArr);

            intent.setType("text/plain");
            intent.setPackage("com.google.android.gm");
            // If that package is not installed, startActivity throws ActivityNotFoundException,
            // which the catch below only logs, so the user sees nothing.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
