/*
 * Lets the user search the Quran text and returns the chosen verse to the caller. performSearch
 * reads the query on the main thread. If the query names a sura, optionally with an aya number,
 * startSearchThread scans the bundled quran-simple.txt asset on a background thread. Any other
 * query builds a MultiTranscoder table from the query with diacritics removed and runs a
 * SearchIndexLoader, created with this activity, in the same searchThread slot. Worker threads
 * change no views directly; they post adapter, counter and progress bar updates through
 * viewHandler to the main looper. Each new search, and onDestroy, first clears the volatile
 * isRunning flag and joins the current thread, so only one search runs at a time.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import androidx.activity.OnBackPressedCallback;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.ui.adapter.SurahSearchAdapter;
import base.BaseActivity;
import app.util.FontUtils;
import app.editor.SearchFragment;
import app.editor2.DrawnItem;
import app.handlers.PaddingInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import transcode.MultiTranscoder;
import app.ui.AppUtils;
import app.ui.DiacriticUtils;
import app.ui.LocaleHelper;

public class SearchQuranActivity extends BaseActivity {
    public static final int NONE = 0;
    public SurahSearchAdapter resultAdapter;
    public RecyclerView recyclerView;
    /**
     * Zero-based sura and aya chosen by performSearch for the asset scan, where ayah -1 means
     * every aya of the sura; volatile because the worker thread reads them.
     */
    public volatile int sura;
    public volatile int ayah;
    /**
     * Built on first use and reused for every sura search; it reads sura and ayah when it runs,
     * not when it is built.
     */
    public Runnable worker;
    /**
     * The asset stream and its reader are opened by the worker and closed in its finally block.
     */
    public InputStream inputStream = null;
    public BufferedReader bufferedReader = null;
    public EditText queryBox;
    public ProgressBar progressBar;
    public SearchIndexLoader searchRunnable;
    public String queryString;
    public String[] suraNames;
    /**
     * Picking a row returns the DrawnItem under the "item" extra with result code -1 (RESULT_OK)
     * and closes the screen.
     */
    public SearchFragment.ResultListener resultListener = new SearchFragment.ResultListener() {
        @Override
        public final void onResultSelected(DrawnItem drawnItem) {
            Intent intent = new Intent();
            intent.putExtra("item", drawnItem);
            setResult(-1, intent);
            finish();
        }
    };
    /**
     * Thread of the current search, sura scan or index search, kept so a new search or onDestroy
     * can stop it and join it.
     */
    public Thread searchThread;
    /**
     * Bound to the main looper; every adapter, progress bar and counter change made for a worker
     * thread goes through it.
     */
    public final Handler viewHandler = new Handler(Looper.getMainLooper());
    public TextView counterView;
    /**
     * Cleared to ask the running search to stop; the sura scan checks it before reading each line.
     */
    public volatile boolean isRunning;
    /**
     * Created on the first text search and given a new table from each later query through
     * buildTable.
     */
    public MultiTranscoder transcoder;
    public OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            finish();
        }
    };

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // From API 29 the layout draws behind the system bars, and the insets listener set below
        // pads the root view instead.
        if (Build.VERSION.SDK_INT >= 29) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView((int) R.layout.activity_search_quran);
        // Everything below runs only when AppUtils.isScreenAwake returns true; otherwise the
        // layout is shown with no adapter or listeners, so no search can start.
        if (AppUtils.isScreenAwake(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= 29) {
                LinearLayout linearLayout = findViewById(R.id.root_studio);
                ViewCompat.setOnApplyWindowInsetsListener(linearLayout, new PaddingInsetsListener(linearLayout, 1));
            }
            overridePendingTransition(0, 0);
            hideActionBar();
            getOnBackPressedDispatcher().addCallback(this, this.backCallback);
            // The hint, sura names and typeface come from the locale-updated resources, not the
            // activity's own.
            Resources locale = LocaleHelper.updateLocale(getApplicationContext()).getResources();
            ((View) findViewById(R.id.btn_onBack)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    hideKeyboard();
                    finish();
                }
            });
            this.progressBar = findViewById(R.id.progress);
            this.suraNames = locale.getStringArray(R.array.sura_names);
            this.counterView = findViewById(R.id.tv_count_aya);
            // Resets the shared static FontUtils.searchCache when this screen opens.
            FontUtils.searchCache = null;
            this.recyclerView = findViewById(R.id.rv_search_quran);
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            // Up to 20 off-screen rows are kept and item animations are off, so each row added
            // during a search shows up without animation.
            this.recyclerView.setItemViewCacheSize(20);
            this.recyclerView.setDrawingCacheEnabled(true);
            this.recyclerView.setItemAnimator(null);
            this.recyclerView.setDrawingCacheQuality(1048576);
            this.resultAdapter = new SurahSearchAdapter(this.resultListener);
            this.recyclerView.setAdapter(this.resultAdapter);
            this.queryBox = findViewById(R.id.edt_search_quran);
            this.queryBox.setHint(locale.getString(R.string.hint_search_quran));
            this.queryBox.setTypeface(FontUtils.getTypeface(getApplicationContext(), locale));
            // Focuses the query box and asks the input method to show the keyboard; a failure
            // there is only logged.
            this.queryBox.requestFocus();
            try {
                ((InputMethodManager) getSystemService("input_method")).toggleSoftInput(2, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.queryBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Only the IME search action (id 3) starts a search; returning false leaves
                    // other editor actions to default handling.
                    if (i != 3) {
                        return false;
                    }
                    hideKeyboard();
                    performSearch(SearchQuranActivity.this);
                    return true;
                }
            });
            findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    hideKeyboard();
                    performSearch(SearchQuranActivity.this);

                }
            });
        }
    }

    @Override
    public final void onDestroy() {
        this.backCallback = null;
        hideKeyboard();
        // The running search is stopped and joined before the adapter is dropped, so the worker
        // ends first. Runnables it already posted may still run afterwards, which is why each of
        // them checks resultAdapter for null.
        if (this.searchThread != null) {
            try {
                this.isRunning = false;
                this.searchThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.worker = null;
        this.searchRunnable = null;
        this.resultListener = null;
        // Clearing the items and detaching the adapter lets the rows go with the activity.
        SurahSearchAdapter surahSearchAdapter = this.resultAdapter;
        if (surahSearchAdapter != null) {
            surahSearchAdapter.clearItems();
            this.resultAdapter = null;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            this.recyclerView = null;
        }
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard from whichever view has focus; with no focused view it does nothing,
     * and any failure is only logged.
     */
    public final void hideKeyboard() {
        try {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                try {
                    ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // Matches a sura name with or without the leading "ال"
    public final int findSuraIndex(String str) {
        // Linear scan returning the first exact match as a zero-based suraNames index, or -1; no
        // trimming or diacritic folding is done here.
        for (int i = 0; i < this.suraNames.length; i++) {
            if (this.suraNames[i].equals(str) || this.suraNames[i].equals("ال" + str)) {
                return i;
            }
        }
        return -1;
    }

    public final void startSearchThread() {
        if (this.worker == null) {
            this.worker = new Runnable() {

                @Override
                public void run() {

                    // The progress bar is shown before reading starts.
                    viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    try {

                        // The scan reads one line at a time and checks isRunning before each, so a
                        // join from the main thread returns after at most one more line.
                        inputStream = getAssets().open("quran/quran-simple.txt");
                        bufferedReader =
                                new BufferedReader(new InputStreamReader(inputStream));
                        while (isRunning) {
                            String line = bufferedReader.readLine();
                            // End of file or an empty line ends the scan, and so does a line with
                            // fewer than three fields.
                            if (line == null || line.isEmpty())
                                break;
                            // Each line is "sura|aya|text"
                            final String[] parts = line.split("\\|");
                            if (parts.length < 3)
                                break;
                            // File numbers start at 1 and are made zero-based to compare with sura
                            // and ayah. Example: line "3|7|..." gives s = 2, a = 6, which matches
                            // when sura is 2 and ayah is -1 or 6.
                            int s = Integer.parseInt(parts[0]) - 1;
                            int a = Integer.parseInt(parts[1]) - 1;
                            // ayah == -1 collects every aya of the sura; otherwise only that one
                            // aya matches.
                            if (s == sura && (ayah == -1 || ayah == a)) {
                                // The row is built later on the main thread from the final parts
                                // array and the effectively final s and a captured here.
                                viewHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (resultAdapter != null) {
                                            resultAdapter.addItem(new DrawnItem(
                                                    parts[2],
                                                    suraNames[s],
                                                    a, s, -1,-1
                                            ));
                                            // The counter is refreshed after each added row.
                                            updateResultCount(SearchQuranActivity.this);
                                        }
                                    }
                                });
                                // A single requested aya occurs once, so reading stops as soon as
                                // it is found.
                                if (ayah != -1) {
                                    break;
                                }
                            }
                        }
                    } catch (IOException e) {
                        // An IOException is only printed; the streams are still closed and the
                        // final post below still runs.
                        System.out.println(e);
                    } finally {
                        try {
                            if (bufferedReader != null) {
                                bufferedReader.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after the scan ends, is stopped or hits an IOException. It hides the
                    // progress bar and, when nothing was added, refreshes the counter so it shows
                    // 0 instead of an earlier search's count.
                    viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (resultAdapter != null) {
                                if ((resultAdapter.items != null ? resultAdapter.items.size() : 0) == 0) {
                                    updateResultCount(SearchQuranActivity.this);
                                }
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            };
        }

        // Waits for any earlier search before starting a new thread on the same worker; isRunning
        // is raised again only after the join, or the new thread would stop at once.
        if (searchThread != null) {
            try {
                isRunning = false;
                searchThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isRunning = true;
        searchThread = new Thread(worker);
        searchThread.start();
    }

    // A query naming a sura (optionally followed by an aya number) opens it directly; anything else is a text search
    public static void performSearch(SearchQuranActivity searchQuranActivity) {
        // The query is trimmed; an empty query, one without Arabic letters or one equal to the
        // stored queryString does nothing.
        String content = searchQuranActivity.queryBox.getText().toString().trim();
        if (!content.isEmpty()) {
            if (!content.equals(" ") && AppUtils.containsArabic(content)) {
                if (searchQuranActivity.queryString == null || !searchQuranActivity.queryString.equals(content)) {
                    // Double quotes are removed before the query is stored and parsed.
                    searchQuranActivity.queryString = content.replace("\"", "");

                    // The previous search is stopped first. The clear is posted after it, so
                    // results that search already posted are removed as well.
                    if (searchQuranActivity.searchThread != null) {
                        try {
                            searchQuranActivity.isRunning = false;
                            // join runs on the main thread, so the UI waits until the old search
                            // sees isRunning false.
                            searchQuranActivity.searchThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    final SearchQuranActivity activity = searchQuranActivity;
                    searchQuranActivity.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.resultAdapter != null) {
                                activity.resultAdapter.clearItems();
                            }
                        }
                    });
                    // isSuraFound stays false unless a sura branch starts the scan. Any exception
                    // here, such as a non-numeric aya token, is swallowed and the query falls
                    // through to the text search.
                    boolean isSuraFound = false;
                    try {
                        // Split on single spaces, so two spaces in a row make an empty token and
                        // change the token count.
                        final String[] lines = searchQuranActivity.queryString.split(" ");
                        // One token: a sura name alone, selecting every aya. A query containing
                        // "عمران" is forced to index 2 whatever findSuraIndex returned.
                        if (lines.length == 1) {
                            int suraIndex = searchQuranActivity.findSuraIndex(lines[0]);
                            if(searchQuranActivity.queryString.contains("عمران")){
                                suraIndex = 2;
                            }
                            if (suraIndex != -1) {
                                searchQuranActivity.sura = suraIndex;
                                searchQuranActivity.ayah = -1;
                                searchQuranActivity.startSearchThread();
                                isSuraFound = true;
                            }
                        }
                        // Two tokens: sura name, then aya number. Example: "X 5", where X matches
                        // suraNames[i], sets sura = i and ayah = 4.
                        if (lines.length == 2) {
                            int suraIndex = searchQuranActivity.findSuraIndex(lines[0]);
                            if(searchQuranActivity.queryString.contains("عمران")){
                                suraIndex = 2;
                            }
                            if (suraIndex != -1) {
                                searchQuranActivity.sura = suraIndex;
                                searchQuranActivity.ayah = Integer.parseInt(lines[1]) - 1;
                                searchQuranActivity.startSearchThread();
                                isSuraFound = true;
                            }
                        }
                        // Three tokens: only index 2 is recognised, when the query contains
                        // "عمران" or "آل"; the third token is the aya number.
                        if (lines.length == 3) {
                            int suraIndex = -1;
                            if(searchQuranActivity.queryString.contains("عمران")){
                                suraIndex = 2;
                            }
                            if(searchQuranActivity.queryString.contains("آل")){
                                suraIndex = 2;
                            }
                            if (suraIndex != -1) {
                                searchQuranActivity.sura = suraIndex;
                                searchQuranActivity.ayah = Integer.parseInt(lines[2]) - 1;
                                searchQuranActivity.startSearchThread();
                                isSuraFound = true;
                            }
                        }
                    } catch (Exception e) {
                    }

                    // Text search: the transcoder table is rebuilt from the query with diacritics
                    // removed, and the SearchIndexLoader is created once and started on a new
                    // thread after any old one is joined.
                    if (!isSuraFound) {
                        if (searchQuranActivity.transcoder == null) {
                            searchQuranActivity.transcoder = new MultiTranscoder();
                        }
                        searchQuranActivity.transcoder.buildTable(DiacriticUtils.stripDiacritics(searchQuranActivity.queryString));
                        if (searchQuranActivity.searchRunnable == null) {
                            searchQuranActivity.searchRunnable = new SearchIndexLoader(searchQuranActivity);
                        }
                        if (searchQuranActivity.searchThread != null) {
                            try {
                                searchQuranActivity.isRunning = false;
                                searchQuranActivity.searchThread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Raised after the join so the new thread starts with the flag set.
                        searchQuranActivity.isRunning = true;
                        searchQuranActivity.searchThread = new Thread(searchQuranActivity.searchRunnable);
                        searchQuranActivity.searchThread.start();
                    }
                }
            }
        }
    }

    /**
     * Sets the counter to the fixed label followed by the adapter's item count in parentheses, or
     * 0 when items is null. It touches a view, so worker threads reach it only through
     * viewHandler.
     */
    public static void updateResultCount(SearchQuranActivity searchQuranActivity) {
        searchQuranActivity.counterView.setText(new StringBuilder("الآيـــات : (")
                .append(searchQuranActivity.resultAdapter.items != null ? searchQuranActivity.resultAdapter.items.size() : 0)
                .append(")").toString());
    }
}
