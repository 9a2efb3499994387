/*
 * Lets the user find a sura by name or by number and returns the picked item to the caller, using
 * the same layout as the Quran text search. Each edit of the query box clears the list and runs
 * the lookup again at once, so the search button and the IME search action only hide the keyboard.
 * A numeric query posts one SearchSurahRunnable with that number. Any other text builds a
 * MultiTranscoder table from the query and posts one runnable for each entry in suraNames where
 * indexOf finds a match. The runnables are posted to the result list, so they run on the main
 * thread after the current callback returns.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import androidx.activity.OnBackPressedCallback;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SurahSearchAdapter;
import base.BaseActivity;
import app.util.FontUtils;
import app.editor.SearchFragment;
import app.editor2.DrawnItem;
import app.handlers.InsetsPaddingListener;
import app.handlers.SearchSurahRunnable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import transcode.MultiTranscoder;
import app.ui.AppUtils;
import app.ui.LocaleHelper;

public class SearchSurahNameAct extends BaseActivity {
    public EditText searchBox;
    public RecyclerView resultList;
    public SurahSearchAdapter resultAdapter;
    public String[] suraNames;
    /**
     * Hides the keyboard, then returns the item under the "item" extra with result code -1
     * (RESULT_OK) and finishes.
     */
    public SearchFragment.ResultListener onItemPicked = new SearchFragment.ResultListener() {
        @Override
        public final void onResultSelected(DrawnItem drawnItem) {
            hideKeyboard(SearchSurahNameAct.this);
            Intent intent = new Intent();
            intent.putExtra("item", drawnItem);
            setResult(-1, intent);
            finish();
        }
    };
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
        if (Build.VERSION.SDK_INT >= 29) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView((int) R.layout.activity_search_quran);
        // Nothing below is wired unless AppUtils.isScreenAwake returns true.
        if (AppUtils.isScreenAwake(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= 29) {
                LinearLayout linearLayout = findViewById(R.id.root_studio);
                ViewCompat.setOnApplyWindowInsetsListener(linearLayout, new InsetsPaddingListener(linearLayout, 1));
            }
            overridePendingTransition( 0,  0);
            hideActionBar();
            getOnBackPressedDispatcher().addCallback(this, this.backCallback);
            Resources locale = LocaleHelper.updateLocale(getApplicationContext()).getResources();
            ((View) findViewById(R.id.btn_onBack)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    hideKeyboard(SearchSurahNameAct.this);
                    finish();
                }
            });
            // Names come from the activity's own resources, while the hint and typeface use the
            // locale-updated ones.
            this.suraNames = getResources().getStringArray(R.array.sura_names);
            this.searchBox = findViewById(R.id.edt_search_quran);
            this.searchBox.setHint(locale.getString(R.string.hint_search_name_surah));
            this.searchBox.setTypeface(FontUtils.getTypeface(getApplicationContext(), locale));
            this.searchBox.requestFocus();
            try {
                ((InputMethodManager) getSystemService("input_method")).toggleSoftInput(2, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // The IME search action (id 3) only hides the keyboard, since results already
                    // follow each edit.
                    if (i != 3) {
                        return false;
                    }
                    hideKeyboard(SearchSurahNameAct.this);
                    return true;
                }
            });
            this.searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public final void afterTextChanged(Editable editable) {
                    // Empty text and a lone space are ignored; any other text is trimmed before
                    // use.
                    if (editable != null && editable.toString().length() > 0 && !editable.toString().equals(" ")) {
                        String text = editable.toString().trim();
                        if (transcoder == null) {
                            transcoder = new MultiTranscoder();
                        }
                        if (resultAdapter != null) {
                            // Old rows are removed right away, before any new lookup is posted.
                            resultAdapter.clearItems();
                        }
                        boolean isNumber;
                        String query = text.replace("\"", "");
                        // A number selects the sura by its index, otherwise match against the sura names
                        try {
                            // parseInt either succeeds and posts the number as typed, or throws
                            // and switches to name matching. Example: "18" posts {18}, while "18a"
                            // falls through to the names.
                            resultList.post(new SearchSurahRunnable(SearchSurahNameAct.this, new int[]{Integer.parseInt(query)}));
                            isNumber = true;
                        } catch (Exception e) {
                            isNumber = false;
                        }
                        if (!isNumber) {
                            // A name at index i is posted as i + 1, so the first name is sent as
                            // 1.
                            transcoder.buildTable(query);
                            for (int i = 0; i < suraNames.length; i++) {
                                if (transcoder.indexOf(suraNames[i]) != -1) {
                                    resultList.post(new SearchSurahRunnable(SearchSurahNameAct.this, new int[]{i + 1}));
                                }
                            }
                        }
                    }
                }
            });
            // resultList is assigned after the watcher is attached; the watcher reads it only once
            // the text changes.
            this.resultList = (RecyclerView) findViewById(R.id.rv_search_quran);
            this.resultList.setHasFixedSize(true);
            this.resultList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            this.resultList.setItemViewCacheSize(20);
            this.resultList.setDrawingCacheEnabled(true);
            this.resultList.setItemAnimator(null);
            this.resultList.setDrawingCacheQuality(1048576);
            this.resultAdapter = new SurahSearchAdapter(this.onItemPicked);
            this.resultList.setAdapter(this.resultAdapter);
            findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Results already follow each edit, so the button only hides the keyboard.
                    hideKeyboard(SearchSurahNameAct.this);
                }
            });
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Resets the shared static FontUtils.searchCache and drops the listener and back callback
        // with the screen.
        FontUtils.searchCache = null;
        this.onItemPicked = null;
        this.backCallback = null;
    }

    /**
     * Hides the soft keyboard from the focused view; with nothing focused it does nothing, and
     * failures are only logged.
     */
    public static void hideKeyboard(SearchSurahNameAct searchSurahNameAct) {
        try {
            View currentFocus = searchSurahNameAct.getCurrentFocus();
            if (currentFocus != null) {
                try {
                    ((InputMethodManager) searchSurahNameAct.getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
