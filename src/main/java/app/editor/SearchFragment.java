/*
 * Runs text searches in a full-screen, undimmed dialog, with a recycler list backed by
 * SurahSearchAdapter. A query from the input field becomes a QuranSearchTask run on its own
 * thread. Only one search thread is kept at a time: a new query clears searchRunning and joins the
 * old thread, posts a list clear to the main handler, then sets the flag and starts a fresh
 * thread. Teardown stops the thread the same way before hiding the keyboard and releasing the
 * adapter and list.
 */
package app.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor2.DrawnItem;
import app.ui.adapter.SurahSearchAdapter;
import transcode.MultiTranscoder;
import zendenex.karmous.quran.islamicdesing.arabicfony.SelectionListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class SearchFragment extends DialogFragment {

    /**
     * Bound to the main looper, so the clear posted from startSearch runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public RecyclerView resultsView;
    public SurahSearchAdapter adapter;
    public EditText searchInput;
    public int resultCount = 0;
    public String lastQuery;
    /**
     * Volatile, so a change made on the main thread is visible to the search thread without
     * locking.
     */
    public volatile boolean searchRunning;
    public QuranSearchTask searchTask;
    public MultiTranscoder helper;
    public String[] suraNames;
    public Thread searchThread;

    public interface ResultListener {
        void onResultSelected(DrawnItem card);
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle state) {
        return i.inflate(R.layout.fragment_search_quran, c, false);
    }

    @Override
    public void onViewCreated(View root, Bundle state) {
        suraNames = getResources().getStringArray(R.array.sura_names);
        resultsView = root.findViewById(R.id.rv_search_quran);
        resultsView.setHasFixedSize(true);
        resultsView.setLayoutManager(new LinearLayoutManager(requireContext()));
        resultsView.setItemViewCacheSize(20);
        resultsView.setDrawingCacheEnabled(true);
        resultsView.setItemAnimator(null);
        resultsView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        adapter = new SurahSearchAdapter(new SelectionListener());
        resultsView.setAdapter(adapter);
        searchInput = root.findViewById(R.id.edt_search_quran);
        // Focuses the input and forces the keyboard open; any exception is only printed, so setup
        // still continues.
        searchInput.requestFocus();
        try {
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchInput.setOnEditorActionListener(new DoneActionListener(this));
        root.findViewById(R.id.btn_search).setOnClickListener(new ActionClickListener(this));
    }

    /**
     * Called from both onDestroyView and onDestroy. The second call finds adapter and resultsView
     * already null, so it only toggles the keyboard again.
     */
    public void clearSearch() {
        try {
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }
        if (resultsView != null) {
            resultsView.setAdapter(null);
            resultsView = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window w = dialog.getWindow();
            if (w != null) {
                // Transparent background, full-screen size and zero dim, so the dialog covers the
                // screen without darkening what lies behind it.
                w.setBackgroundDrawable(new ColorDrawable(0));
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                w.setLayout(width, height);
                WindowManager.LayoutParams lp = w.getAttributes();
                w.setDimAmount(0F);
                w.setAttributes(lp);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The search is stopped before clearSearch releases the adapter. join blocks the UI thread
        // until the task returns.
        if (searchThread != null) {
            try {
                searchRunning = false;
                searchThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        clearSearch();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        clearSearch();
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle saved) {
        Dialog dlg = super.onCreateDialog(saved);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        return dlg;
    }

    public static final int defaultValue = 0;

    public static void startSearch(SearchFragment fragment) {
        // Blank input after trimming starts nothing.
        if (fragment.searchInput.getText().toString().trim().isEmpty() || fragment.searchInput.getText().toString().trim().equals(" ")) {
            return;
        }
        // Repeating the last query unchanged is ignored: "nur " after "nur" trims to the same
        // text.
        if (fragment.lastQuery != null && fragment.lastQuery.equals(fragment.searchInput.getText().toString().trim())) {
            return;
        }
        fragment.lastQuery = fragment.searchInput.getText().toString().trim();
        if (fragment.helper == null) {
            fragment.helper = new MultiTranscoder();
        }
        String q = fragment.searchInput.getText().toString().trim();
        fragment.searchTask = new QuranSearchTask(fragment, q);
        // Stop a running search before starting a new one
        if (fragment.searchThread != null) {
            try {
                fragment.searchRunning = false;
                // This join waits on the main thread for the old task to finish before the flag is
                // set true again.
                fragment.searchThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The clear is posted after the stopped search's results, so those are removed as well.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.adapter != null) {
                    fragment.adapter.clearItems();
                }
            }
        });
        // Set only after the old thread has ended, so that thread never sees the new value.
        fragment.searchRunning = true;
        fragment.searchThread = new Thread(fragment.searchTask);
        fragment.searchThread.start();
    }
}
