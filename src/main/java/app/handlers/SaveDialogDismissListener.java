/*
 * When the save popup closes, by any means, records the chosen output format and the typed image
 * name in preferences. The PNG radio button picks .png; any other selection, including none, picks
 * .jpg. The name is trimmed and stored under NAME_IMG in the ActPreference file.
 */
package app.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import app.ui.StorageUtil;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class SaveDialogDismissListener implements PopupWindow.OnDismissListener {
    public final NewStudioActivity activity;
    public final EditText nameEditText;
    public final RadioGroup radioGroup;

    @Override
    public final void onDismiss() {
        String extension;
        if (this.radioGroup.getCheckedRadioButtonId() == R.id.type_png) {
            extension = ".png";
        } else {
            extension = ".jpg";
        }
        StorageUtil.saveFormat(this.activity, extension);
        Context context = this.activity;
        String name = this.nameEditText.getText().toString().trim();
        // Mode 0 is MODE_PRIVATE. apply() makes the value visible in memory at once but writes it
        // to disk asynchronously.
        SharedPreferences.Editor edit = context.getSharedPreferences("ActPreference", 0).edit();
        edit.putString("NAME_IMG", name);
        edit.apply();
    }

    public SaveDialogDismissListener(NewStudioActivity newStudioActivity, RadioGroup radioGroup, EditText editText) {
        this.activity = newStudioActivity;
        this.radioGroup = radioGroup;
        this.nameEditText = editText;
    }
}
