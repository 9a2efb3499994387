/*
 * Re-arms the app's alarms through AlarmScheduler once the device has finished booting.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.AlarmScheduler;

/**
 * Alarms do not survive a reboot. AlarmScheduler enables this receiver (disabled in the manifest)
 * when it first sets an alarm; after BOOT_COMPLETED it sets the daily reminder again from the stored
 * "notif_time" and the weekly competition alarm.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent == null || !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        // A failure is only logged. If the daily call throws, the competition alarm is not set on
        // this boot.
        try {
            AlarmScheduler.scheduleDailyAlarm(context);
            AlarmScheduler.scheduleCompetitionAlarm(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
