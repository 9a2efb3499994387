/*
 * Shows layout_select_text as a dialog that fills the screen, with a transparent window background
 * and no dimming of what lies behind it.
 */
package app.editor;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class TransparentDialogFragment extends DialogFragment {
    public static final int defaultStyle = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.layout_select_text, container, false);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        // The dialog's window exists by onStart, so its background, size and dim are set here
        // rather than in onCreateView.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                WindowManager.LayoutParams windowParams = window.getAttributes();
                // A dim of 0 leaves the content behind the dialog at full brightness.
                window.setDimAmount(0.0f);
                window.setAttributes(windowParams);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, so they are
        // requested here, right after the dialog is created.
        dialog.requestWindowFeature(1);
        dialog.requestWindowFeature(4);
        return dialog;
    }
}
