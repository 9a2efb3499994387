/*
 * Checks the daily and weekly reminders against Robolectric's AlarmManager and NotificationManager
 * shadows. Alarms are told apart by the receiver class named in their PendingIntent. The launcher
 * arms them only after POST_NOTIFICATIONS is granted, storing the daily trigger time in the
 * "notif_time" preferences. The receivers post notifications 20 and 21 only while the permission
 * is held. BootReceiver re-arms from the stored time, but only for ACTION_BOOT_COMPLETED.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import zendenex.karmous.quran.islamicdesing.arabicfony.broadcast.AlarmCompetitionReceiver;
import zendenex.karmous.quran.islamicdesing.arabicfony.broadcast.AlarmReceiver;
import zendenex.karmous.quran.islamicdesing.arabicfony.broadcast.BootReceiver;

/** The daily and weekly reminders: armed once notifications are allowed, posted by the receivers, re-armed after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<ScheduledAlarm> alarms() {
        // Lists the alarms the shadow has recorded as currently set.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Returns the first alarm whose saved intent targets receiver, or null. The tests use null to
     * assert that an alarm is absent.
     */
    private ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ScheduledAlarm alarm : alarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Both alarms are set: the daily one a day from now (wake-up), the competition one weekly. */
    private void assertArmed(long dailyAt) {
        ScheduledAlarm daily = alarmFor(AlarmReceiver.class);
        assertNotNull(daily);
        assertEquals(AlarmManager.RTC_WAKEUP, daily.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        // The daily trigger must equal the stored time exactly. For the weekly alarm only the
        // interval is checked.
        assertEquals(dailyAt, daily.getTriggerAtMs());
        ScheduledAlarm weekly = alarmFor(AlarmCompetitionReceiver.class);
        assertNotNull(weekly);
        assertEquals(7 * AlarmManager.INTERVAL_DAY, weekly.getIntervalMs());
        // BootReceiver must be enabled so the alarms can be re-armed after a restart.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
    }

    private long storedDailyTime() {
        // Returns 0 when no daily time has been stored.
        return app.getSharedPreferences("notif_time", 0).getLong("time", 0);
    }

    @Test
    public void launcherArmsRemindersOnlyWhenNotificationsAreGranted() {
        SlashScreenActivity denied = ScreensOpenTest.open(SlashScreenActivity.class, new Intent(app, SlashScreenActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // A denial must leave no alarm set at all.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(alarms().isEmpty());

        SlashScreenActivity granted = ScreensOpenTest.open(SlashScreenActivity.class, new Intent(app, SlashScreenActivity.class));
        request = shadowOf(granted).getLastRequestedPermission();
        // The application is given the permission too, so it actually holds it alongside the
        // granted callback result.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Captured before the callback, so the stored time must be at least one day after this
        // moment.
        long before = System.currentTimeMillis();
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(storedDailyTime() >= before + AlarmManager.INTERVAL_DAY);
        assertArmed(storedDailyTime());
        // Granting also records that the competition alarm is on.
        assertTrue(app.getSharedPreferences("ActPreference", 0).getBoolean("PREF_Alarm_competetion", false));
    }

    @Test
    public void receiversPostTheirRemindersOnlyWithThePermission() {
        // Without the permission, the daily receiver posts nothing.
        new AlarmReceiver().onReceive(app, new Intent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        new AlarmReceiver().onReceive(app, new Intent());
        new AlarmCompetitionReceiver().onReceive(app, new Intent());
        // The daily reminder uses id 20 and the competition one uses id 21, each on its own
        // channel.
        Notification daily = shadowOf(manager).getNotification(20);
        assertEquals("ID_NOTIFICATION", daily.getChannelId());
        assertEquals(StartWorkActivity.class.getName(),
                shadowOf(daily.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification competition = shadowOf(manager).getNotification(21);
        assertEquals("ID_NOTIFICATION_COMPETITION", competition.getChannelId());
        assertNotNull(manager.getNotificationChannel("ID_NOTIFICATION_COMPETITION"));
        assertEquals(BissmillahAct.class.getName(),
                shadowOf(competition.contentIntent).getSavedIntent().getComponent().getClassName());
        // Auto-cancel makes tapping the daily notification remove it.
        assertTrue((daily.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void bootReArmsBothAlarmsAtTheStoredTime() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // no daily time stored yet: the daily reminder waits; the competition one is set
        assertNull(alarmFor(AlarmReceiver.class));
        assertNotNull(alarmFor(AlarmCompetitionReceiver.class));

        // A daily time three hours ahead, stored with commit so it is written before the receiver
        // reads it.
        long at = System.currentTimeMillis() + 3 * 60 * 60 * 1000L;
        app.getSharedPreferences("notif_time", 0).edit().putLong("time", at).commit();
        // Any other action is ignored, so the daily alarm stays unset.
        new BootReceiver().onReceive(app, new Intent("some.other.ACTION"));
        assertNull(alarmFor(AlarmReceiver.class));
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertArmed(at);
        // Exactly two alarms exist: the competition alarm set by the first boot was replaced, not
        // duplicated.
        assertEquals(2, alarms().size());
    }
}
