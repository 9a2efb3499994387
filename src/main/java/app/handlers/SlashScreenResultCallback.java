/*
 * Serves two splash-screen results, chosen by the kind given at construction. Results arrive
 * either through the AndroidX Activity Result API or through ResultLauncher's deliver, which
 * passes them on unchanged. Any kind except 0 handles a picked image and opens the studio with it.
 * Kind 0 handles a Boolean that, when true, reschedules alarms.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.editor2.Dimensions;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.SlashScreenActivity;
import app.ui.AlarmScheduler;
import app.ui.PrefsHelper;
import app.ui.ResultLauncher;
import app.ui.StorageUtil;

public final class SlashScreenResultCallback
        implements ActivityResultCallback,
        ResultLauncher.ResultCallback {
    public final int kind;
    public final SlashScreenActivity activity;

    public SlashScreenResultCallback(SlashScreenActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void deliver(Object result) {
        onActivityResult(result);
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (kind) {
            // default sits before case 1 with no break, so every kind other than 0 takes the image
            // branch. obj must then be an ActivityResult, or the cast throws.
            default:
            case 1: {
                SlashScreenActivity activity = this.activity;
                ActivityResult result = (ActivityResult) obj;
                Intent data = result.getData();
                // -1 is Activity.RESULT_OK, so a cancelled pick or a result without data does
                // nothing. A result with data but no uri clicks addTextButton instead.
                if (data != null && result.getResultCode() == -1) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Intent i = new Intent(activity.getApplicationContext(), NewStudioActivity.class);
                        // Absent w or h extras default to 10.
                        int w = data.getIntExtra("w", 10);
                        int h = data.getIntExtra("h", 10);
                        Dimensions dims = new Dimensions(
                                w,
                                h,
                                uri.toString()
                        );
                        i.putExtra("img", dims);
                        activity.startActivity(i);
                        StorageUtil.saveObject(activity.getApplicationContext(), null, "EXTRA_ID_TEMPLATE");
                        activity.finish();
                    } else {
                        activity.addTextButton.performClick();
                    }
                }

                return;
            }
            case 0: {
                SlashScreenActivity activity = this.activity;
                // Unboxing needs a non-null Boolean and sits outside the try. Exceptions from the
                // alarm calls are caught and printed, not passed on.
                if ((Boolean) obj) {
                    try {
                        AlarmScheduler.postponeDailyAlarm(activity.getApplicationContext());
                        // The competition alarm is scheduled only while PrefsHelper does not
                        // report it as set, and it is marked right after. Later true results only
                        // postpone the daily alarm.
                        if (!PrefsHelper.isAlarmCompetition(activity.getApplicationContext())) {
                            AlarmScheduler.scheduleCompetitionAlarm(activity.getApplicationContext());
                            PrefsHelper.markAlarmCompetition(activity.getApplicationContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
    }
}
