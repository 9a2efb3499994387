/*
 * Posts a notification with fixed Arabic text when its broadcast arrives; tapping it opens
 * BissmillahAct in a fresh task. The notification is built first, then its high-importance channel
 * is created on Android 8.0 and later. It is posted only if the notification permission is
 * granted. Any exception is printed and otherwise ignored.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.broadcast;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import zendenex.karmous.quran.islamicdesing.arabicfony.BissmillahAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class AlarmCompetitionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            Intent intentNotify = new Intent(context, BissmillahAct.class);
            // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TASK
            // replaces whatever task was there.
            intentNotify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pi = null;

            // Android 12 and later reject a PendingIntent without an explicit mutability flag, so
            // FLAG_MUTABLE is set there; older versions pass no flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pi = PendingIntent.getActivity(context, 0, intentNotify,
                        PendingIntent.FLAG_MUTABLE);
            } else {
                pi = PendingIntent.getActivity(context, 0, intentNotify, 0);
            }

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel ID must match the channel created below for the notification to appear
            // on Android 8.0 and later.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "ID_NOTIFICATION_COMPETITION");
            mBuilder.setSmallIcon(R.drawable.icone_notif);
            mBuilder.setContentTitle(context.getString(R.string.app_name));
            mBuilder.setContentText("السلام عليكم ! لتكون فائز هذا الأسبوع أرسل لنا تصميمك اليوم قبل الساعة السادسة مساءً , شكراً !");
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText("السلام عليكم ! لتكون فائز هذا الأسبوع أرسل لنا تصميمك اليوم قبل الساعة السادسة مساءً , شكراً !");
            mBuilder.setStyle(style);
            // maximum priority
            mBuilder.setPriority(2);
            mBuilder.setContentIntent(pi);
            // The notification is removed once tapped.
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(alarmSound);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "ID_NOTIFICATION_COMPETITION";
                String channelName = "مسابقة فلان !";
                // On Android 8.0 and later the channel's importance, not setPriority, decides how
                // prominently the notification shows.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
            // Without the permission nothing is posted and no request is made, although the
            // channel above is still created.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // ID 21 differs from the 20 used in AlarmReceiver, so the two notifications do not
            // replace each other.
            notificationManager.notify(21, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
