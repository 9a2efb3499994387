/*
 * One object serves several unrelated callbacks: an IME content-commit listener, a cursor row
 * mapper, a task or dialog callable, and activity-result and permission-result handlers. The int
 * kind picks the branch, and target is cast to the type that branch expects. The constructor's
 * pair must therefore match the method that will be called, or a ClassCastException follows. apply
 * and onCommitContent ignore kind. call handles kinds 1 and 2 and any other kind. deliver forwards
 * to onActivityResult, which handles kinds 5 to 9 and treats every other kind as a storage
 * permission result.
 */
package ime;

import android.content.ClipData;
import zendenex.karmous.quran.islamicdesing.arabicfony.StickerCreatorListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.ListenerHolder;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ui.AlarmScheduler;
import app.ui.PrefsHelper;
import app.ui.ResultLauncher;
import app.ui.adapter.FontAdapter;

import base.BaseActivity;
import base.PermissionSnackbarListener;

import com.google.android.material.snackbar.Snackbar;

import dialogs.DialogCancelListener;
import dialogs.DialogManager;

import app.util.FontUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.ClipDataUriHandler;
import zendenex.karmous.quran.islamicdesing.arabicfony.FontRenderAct;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShareActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.StartWorkActivity;

import items.CancelSingleDialogListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.editor2.DrawnItem;

import androidx.core.app.ActivityCompat;

import store.RecordLoader;
import store.StoreTask;

import sync.ActionHandler;


import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class CallbackDispatcher implements InputConnectionCompat.OnCommitContentListener, ActionHandler.Callback, RecordLoader.RecordMapper, ResultLauncher.ResultCallback, ActivityResultCallback {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object apply(Object obj) {
        // The target map is filled in place with id-to-set entries; the return value is always
        // null.
        Map map = (Map) this.target;
        // Reads from the cursor's current position to its end and leaves the cursor open for the
        // caller.
        Cursor cursor = (Cursor) obj;
        // Groups the rows' (column 1, column 2) pairs by the id in column 0
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            Set set = (Set) map.get(id);
            // The first row for an id creates its set, and later rows add to it. The HashSet keeps
            // equal entries only once.
            if (set == null) {
                set = new HashSet<>();
                map.put(id, set);
            }
            set.add(new RecordLoader.Entry(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }

    public final boolean onCommitContent(InputContentInfoCompat contentInfoHolder, int flags, Bundle bundle) {
        View view = (View) this.target;
        int sdk = Build.VERSION.SDK_INT;
        boolean handled = false;
        // Bit 1 of flags asks for read permission on the content URI. On API 25 and up that
        // permission is requested first, and a failure rejects the content.
        if (sdk >= 25 && (flags & 1) != 0) {
            try {
                contentInfoHolder.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return handled;
            }
            InputContentInfo info = (InputContentInfo) contentInfoHolder.unwrap();
            // The caller's bundle is copied, not changed, before the content info is added.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        ClipData data = new ClipData(contentInfoHolder.getDescription(), new ClipData.Item(contentInfoHolder.getContentUri()));
        ContentInfoCompat.Builder builder;
        if (sdk >= 31) {
            // Source 2 marks the content as coming from an input method.
            builder = new ContentInfoCompat.Builder(data, 2);
        } else {
            builder = new ContentInfoCompat.Builder(data, 2);
        }
        builder.setLinkUri(contentInfoHolder.getLinkUri());
        builder.setExtras(bundle);
        // performReceiveContent returns whatever was not consumed, so null means the view took all
        // of it.
        if (ViewCompat.performReceiveContent(view, builder.build()) == null) {
            handled = true;
        }
        return handled;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 1:
                // Kind 1 returns the task's own result; the other kinds return null.
                return ((StoreTask) this.target).execute();
            case 2:
                ((DialogManager) this.target).handler.handle();
                return null;
            default: {
                DialogCancelListener listener = (DialogCancelListener) this.target;
                for (CancelSingleDialogListener item : listener.source.getAll()) {
                    // Each item from the source is handed to the scheduler with argument 1.
                    listener.scheduler.schedule(item, 1);
                }
                return null;
            }
        }
    }

    @Override
    public final void deliver(Object obj) {
        onActivityResult(obj);
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 5: {
                FontRenderAct.FontOptionsListener listener = (FontRenderAct.FontOptionsListener) this.target;
                ActivityResult result = (ActivityResult) obj;
                Intent data = result.getData();
                // -1 is RESULT_OK. The returned data is processed on a new background thread, and
                // any other outcome does nothing.
                if (data != null && result.getResultCode() == -1) {
                    new Thread(new ClipDataUriHandler(listener, data)).start();
                }
                return;
            }
            case 6: {
                StickerCreatorListener listener = (StickerCreatorListener) this.target;
                ActivityResult result = (ActivityResult) obj;
                Intent data = result.getData();
                if (data != null && result.getResultCode() == -1) {
                    try {
                        FontUtils.selection = null;
                        DrawnItem item = (DrawnItem) data.getSerializableExtra("item");
                        // A missing item returns early without clearing isBusy.
                        if (item == null) {
                            return;
                        }
                        int number = item.surahNumber;
                        StickerCreatorListener itemListener;
                        FontAdapter.FontItem entry;
                        // Pads the number to three digits: 7 becomes "007 Sura", 42 becomes "042
                        // Sura" and 114 becomes "114 Sura".
                        if (number < 10) {
                            itemListener = listener.activity.itemListener;
                            entry = new FontAdapter.FontItem("00" + item.surahNumber + " Sura", "i_sura_names");
                        } else if (number < 100) {
                            itemListener = listener.activity.itemListener;
                            entry = new FontAdapter.FontItem("0" + item.surahNumber + " Sura", "i_sura_names");
                        } else {
                            itemListener = listener.activity.itemListener;
                            entry = new FontAdapter.FontItem(item.surahNumber + " Sura", "i_sura_names");
                        }
                        itemListener.onFontSelected(entry);
                        NewStudioActivity activity = listener.activity;
                        // After the entry is applied, tool 21 is opened. This success path also
                        // leaves isBusy unchanged.
                        activity.showTool(21);
                        return;
                    } catch (Exception e) {
                    }
                }
                // Reached on cancel, on missing data or on an exception while the result is
                // applied, and clears the busy flag.
                listener.activity.isBusy = false;
                return;
            }
            case 7: {
                ListenerHolder listener = (ListenerHolder) this.target;
                ActivityResult result = (ActivityResult) obj;
                Intent data = result.getData();
                if (data != null && result.getResultCode() == -1) {
                    try {
                        DrawnItem item = (DrawnItem) data.getSerializableExtra("item");
                        // The item is passed on even if it is null. isBusy is cleared only on
                        // cancel, on missing data or on an exception.
                        listener.activity.imageListener.onResultSelected(item);
                        return;
                    } catch (Exception e) {
                    }
                }
                listener.activity.isBusy = false;
                return;
            }
            case 8: {
                Context context = (ShareActivity) this.target;
                Boolean granted = (Boolean) obj;
                if (granted) {
                    try {
                        // When the permission is granted, the daily alarm is postponed. The
                        // competition alarm is scheduled only once, guarded by a flag saved in
                        // preferences. Failures are printed and ignored.
                        AlarmScheduler.postponeDailyAlarm(context.getApplicationContext());
                        if (!PrefsHelper.isAlarmCompetition(context.getApplicationContext())) {
                            AlarmScheduler.scheduleCompetitionAlarm(context.getApplicationContext());
                            PrefsHelper.markAlarmCompetition(context.getApplicationContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 9: {
                Context context = (StartWorkActivity) this.target;
                Boolean granted = (Boolean) obj;
                if (granted) {
                    try {
                        // The same steps as the share screen's branch, using the start screen's
                        // context.
                        AlarmScheduler.postponeDailyAlarm(context.getApplicationContext());
                        if (!PrefsHelper.isAlarmCompetition(context.getApplicationContext())) {
                            AlarmScheduler.scheduleCompetitionAlarm(context.getApplicationContext());
                            PrefsHelper.markAlarmCompetition(context.getApplicationContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            default: {
                BaseActivity activity = (BaseActivity) this.target;
                Boolean granted = (Boolean) obj;
                if (granted) {
                    activity.onPermissionGranted();
                } else {
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 23) {
                        // The TextUtils test compares two different constants and so is false,
                        // which makes its negation true. The condition comes down to whether a
                        // rationale should be shown for WRITE_EXTERNAL_STORAGE on API 23 and up.
                        if ((Build.VERSION.SDK_INT >= 33 || !TextUtils.equals("android.permission.POST_NOTIFICATIONS",
                                "android.permission.WRITE_EXTERNAL_STORAGE")) && sdk >= 23
                                ? ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE") : false) {
                            View view = activity.findViewById(android.R.id.content);
                            if (view != null) {
                                // Duration -2 keeps the snackbar visible until it is dismissed or
                                // its OK action, handled by PermissionSnackbarListener, is tapped.
                                Snackbar snackbar = Snackbar.make(view,
                                        "\u0627\u0644\u0631\u062c\u0627\u0621 \u062a\u0641\u0639\u064a\u0644 \u0627\u0644\u0625\u0630\u0646 \u0645\u0637\u0644\u0648\u0628 \u0627\u0644\u0648\u0635\u0648\u0644 \u0625\u0644\u0649 \u0645\u0639\u0631\u0636 \u0627\u0644\u0635\u0648\u0631 \u0644\u062d\u0641\u0638 \u0627\u0644\u062a\u0635\u0645\u064a\u0645.",
                                        -2);
                                PermissionSnackbarListener clickListener = new PermissionSnackbarListener(activity);
                                snackbar.setAction(snackbar.getContext().getText(R.string.ok), clickListener);
                                snackbar.show();
                            }
                            // Returns without the settings message even when the content view is
                            // missing and nothing was shown.
                            return;
                        }
                    }
                    // Reached below API 23, or when no rationale should be shown; a fixed message
                    // is then passed to showSettingsMessage.
                    activity.showSettingsMessage("\u0627\u0644\u0631\u0641\u0636 \u0623\u0643\u062b\u0631 \u0645\u0646 \u0645\u0631\u0629 \u064a\u062c\u0639\u0644\u0643 \u062a\u0630\u0647\u0628 \u0644\u0625\u0639\u062f\u0627\u062f\u0627\u062a \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0641\u064a \u062c\u0647\u0627\u0632\u0643 \u0648\u062a\u0641\u0639\u064a\u0644 \u0627\u0644\u0625\u0630\u0646 !");
                }
                return;
            }
        }
    }
}
