/*
 * Shows a full-screen dialog with a transparent background and no dimming. The dialog holds a text
 * field, a horizontal list of ten fixed character strings, and done and cancel controls. The
 * constructor with arguments supplies the Resources, an app.drawable.Layer and an
 * AddTextResultCallback. The no-argument constructor leaves these null, and onViewCreated then
 * skips all setup. Otherwise onViewCreated builds the list, toggles the soft keyboard with
 * SHOW_FORCED and hands the controls to listener objects that hold this fragment, while onDestroy
 * drops the callbacks.
 */
package app.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.Layer;
import app.ui.adapter.CharTachkilAdapter;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.Arrays;

public class AddTextDialogFragment extends androidx.fragment.app.DialogFragment {

    public EditText addTextView;
    public AddTextResultCallback resultCallback;

    public Resources resources;

    public app.drawable.Layer store;
    public Layer dataSource;

    public TachkilSelectionListener itemCallback = new TachkilSelectionListener();

    public RecyclerView tachkilList;

    public static AddTextDialogFragment instance;


    /**
     * Callback shape for handing back text along with an app.drawable.Layer type and a sticker
     * Layer source.
     */
    public interface AddTextResultCallback {
        void onTextAdded(String text, app.drawable.Layer type, Layer source);
    }


    public AddTextDialogFragment() {
    }

    /**
     * dataSource starts null, while store, resultCallback and resources keep what the caller
     * passed.
     */
    public AddTextDialogFragment(Resources mainResources, app.drawable.Layer type, AddTextResultCallback resultListener) {
        dataSource = null;
        store = type;
        resultCallback = resultListener;
        resources = mainResources;
    }


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(1);
        dialog.requestWindowFeature(4);
        return dialog;
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {

                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Passing -1 for both sizes is MATCH_PARENT, so the window covers the full width
                // and height, and the transparent background leaves the layout's own views as the
                // visible dialog.
                window.setLayout(-1, -1);
                // Copy attributes
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Dim amount
                window.setDimAmount((float) 0);
                // Apply attributes
                window.setAttributes(layoutParams);

            }
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_add_text, group, false);
    }

    @Override
    public final void onViewCreated(View mainView, Bundle savedInstanceState) {
        // A fragment made by the no-argument constructor, as the framework does when it re-creates
        // one, has no resources, so it keeps the inflated layout with no list, keyboard or click
        // handling.
        if (resources == null) {
            return;
        }
        tachkilList = (RecyclerView) mainView.findViewById(R.id.rv_tachkil);
        tachkilList.setHasFixedSize(true);
        tachkilList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        // Thirty cached off-screen item views is more than the ten entries the adapter receives.
        tachkilList.setItemViewCacheSize(30);
        tachkilList.setDrawingCacheEnabled(true);
        tachkilList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter gets itemCallback for clicks and ten fixed strings written as Unicode
        // escapes, the first being one character repeated around a space.
        CharTachkilAdapter charTachkilAdapter = new CharTachkilAdapter(itemCallback,
                Arrays.asList(
                        "\u0640 \u0640",
                        "\u0640",
                        "\u064e",
                        "\u064f",
                        "\u0650",
                        "\u0652",
                        "\u0651",
                        "\u064d",
                        "\u064b",
                        "\u064c"
                )
        );

        tachkilList.setItemAnimator(null);
        tachkilList.setAdapter(charTachkilAdapter);

        addTextView = (EditText) mainView.findViewById(R.id.edit_text_view);
        // requireActivity throws when the fragment is detached, so keyboard setup is wrapped; any
        // failure is only logged and the rest of the setup still runs.
        try {
            addTextView.setFocusableInTouchMode(true);
            addTextView.setFocusable(true);
            InputMethodManager inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addTextView.setText("");
        // Posting defers CursorEndRunnable until the EditText has been attached and laid out,
        // after its text was cleared on the line before.
        addTextView.post(new CursorEndRunnable(this));
        mainView.findViewById(R.id.add_text_done_tv).setOnClickListener(new SubmitClickListener(this));
        mainView.findViewById(R.id.add_text_cancel_tv).setOnClickListener(new ResetClickListener(this));
    }

    /**
     * Uses the same toggleSoftInput call as onViewCreated but with SHOW_IMPLICIT; failures,
     * including a detached fragment, are only logged.
     */
    public final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyboard is handled first, while the fragment is still attached for requireActivity; the
     * two gc calls only ask the runtime to collect.
     */
    public final void dismissAndRelease() {
        hideKeyboard();
        dismiss();
        instance = null;
        System.gc();
        Runtime.getRuntime().gc();
    }


    @Override
    public final void onDestroyView() {
        // The callbacks are kept for a re-created view; onDestroy clears them.
        instance = null;
        super.onDestroyView();
    }


    @Override
    public final void onDestroy() {

        itemCallback = null;
        instance = null;
        resultCallback = null;
        super.onDestroy();
    }


}
