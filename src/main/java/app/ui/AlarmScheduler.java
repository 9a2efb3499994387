/*
 * Schedules two repeating broadcasts through AlarmManager: a daily one to AlarmReceiver starting
 * at the epoch time stored under "time" in the "notif_time" preferences, and a weekly Thursday one
 * to AlarmCompetitionReceiver. Each scheduler enables BootReceiver, then cancels the alarm for its
 * PendingIntent before setting a new one. postponeDailyAlarm stores a time 24 hours ahead, then
 * reuses scheduleDailyAlarm.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import zendenex.karmous.quran.islamicdesing.arabicfony.broadcast.AlarmCompetitionReceiver;
import zendenex.karmous.quran.islamicdesing.arabicfony.broadcast.AlarmReceiver;
import zendenex.karmous.quran.islamicdesing.arabicfony.broadcast.BootReceiver;

import java.util.Calendar;

public final class AlarmScheduler {

    /**
     * Lint is silenced because the pre-S branch passes 0 and so sets neither FLAG_MUTABLE nor
     * FLAG_IMMUTABLE.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public static void scheduleDailyAlarm(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences("notif_time", Context.MODE_PRIVATE);
        long delayInMillis = prefs.getLong("time", 0);

        // Zero is the default when no time was stored, so nothing is scheduled until a time
        // exists.
        if (delayInMillis == 0) {
            return;
        }
        ComponentName receiver =
                new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(
                receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
        );
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(
                context,
                1,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_MUTABLE : 0
        );

        // Removes any alarm already set for this receiver and request code 1.
        am.cancel(pi);

        // التوقيت القادم بناءً على الوقت المخزن
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(delayInMillis);

        // A stored time already in the past makes AlarmManager fire at once, then every 24 hours
        // after it; RTC_WAKEUP wakes the device.
        am.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pi
        );
    }

    public static void postponeDailyAlarm(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("notif_time", Context.MODE_PRIVATE);
        long newTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY; // بعد 24 ساعة
        // apply updates the in-memory preferences at once, so scheduleDailyAlarm reads newTime.
        // Example: now = 1,000,000 ms stores 87,400,000 ms.
        prefs.edit().putLong("time", newTime).apply();

        // إعادة جدولة التنبيه المتكرر
        scheduleDailyAlarm(context);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public static void scheduleCompetitionAlarm(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
        );

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmCompetitionReceiver.class);
        PendingIntent pi = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_MUTABLE
            );
        } else {
            pi = PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    0
            );
        }

        // The different receiver class and request code 0 keep this PendingIntent apart from the
        // daily one, so only the weekly alarm is cancelled.
        am.cancel(pi);

        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds keep their current values. DAY_OF_WEEK moves within the current
        // week, so an instant already in the past is moved one week ahead.
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 25);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY); // يوم الخميس
        // Example: called on Thursday at 10:00, the calendar lands on today at 9:25, which is
        // past, so it moves to next Thursday at 9:25.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        }

        // RTC does not wake the device; the interval is 604,800,000 ms.
        am.setRepeating(
                AlarmManager.RTC,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7, // أسبوعي
                pi
        );
    }
}
