/*
 * Shows a scrollable list of font entries, made of saved favourites plus .ttf/.otf files found on
 * disk, with an upload button that forwards to the picker callback. onCreateView loads the saved
 * ItemList, appends the scanned files tagged "c", looks up selectedFontPath to choose the starting
 * row and scroll position, and then hands the list to FontAdapter2. Scrolling re-selects a row
 * near the top of the visible area. onPause writes back only the untagged entries, so scanned
 * files are rebuilt from disk on each open. Without resources and uploadListener from the argument
 * constructor, the view is inflated but left empty.
 */
package app.editor;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor2.ItemList;
import app.editor2.StringPair;
import app.ui.BillingPrefs;
import app.ui.BitmapUtils;
import app.ui.FontManager;
import app.ui.PrefsHelper;
import app.ui.StorageUtil;
import app.ui.adapter.FontAdapter2;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;
import app.ui.binding.ColorTachkilBinding;
import views.ViewFinder;

import java.io.File;
import java.util.ArrayList;

public class FontUploadFragment
extends Fragment {
    /**
     * Called by the upload button and handed to FontAdapter2 when the adapter is built; cleared in
     * onDestroyView.
     */
    public FontPickerFragment.FontPickerCallback uploadListener;
    public static FontUploadFragment instance;
    public ColorTachkilBinding binding;
    public RecyclerView fontList;
    /** Root of the inflated panel; FontRenderAct posts new uploads through it. */
    public View rootView;
    /**
     * Compared with each entry's first value to choose the starting row; no match leaves the index
     * at -1.
     */
    public String selectedFontPath;
    public Resources resources;
    /**
     * Persisted under key ID_FAVORITE_FONT; its items list is passed to the adapter after the
     * scanned files have been appended to it.
     */
    public ItemList favoriteFonts;
    public FontAdapter2 adapter;
    public FontManager settings;
    public String title;

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.adapter != null) {
            // Clears the adapter's listener so the adapter no longer holds the callback once the
            // view is gone.
            this.adapter.listener = null;
            this.adapter = null;
        }
        if (this.fontList != null) {
            // Detaching the adapter lets the RecyclerView drop its rows before the field is
            // cleared.
            this.fontList.setAdapter(null);
            this.fontList = null;
        }
        if (this.binding != null) {
            ((RelativeLayout)this.binding.root).removeAllViews();
            this.binding = null;
        }
        this.uploadListener = null;
        instance = null;
    }

    @Override
    public final void onPause() {
        try {
            if (this.favoriteFonts != null && this.adapter != null) {
                // Uploaded fonts ("c") are rescanned from disk, so only the others are saved
                ArrayList<StringPair> fonts = new ArrayList<StringPair>();
                // The saved list is rebuilt from the adapter's fontFiles, so rows removed through
                // removeFont stay removed.
                for (StringPair font : this.adapter.fontFiles) {
                    if (font.second.equals("c")) continue;
                    fonts.add(font);
                }
                this.favoriteFonts.items = fonts;
                StorageUtil.saveObject(requireContext(), this.favoriteFonts, "ID_FAVORITE_FONT");
            }
        }
        catch (Exception e) {
            // Any failure while saving, for example requireContext throwing when the fragment is
            // detached, is printed and ignored, and super.onPause still runs.
            e.printStackTrace();
        }
        super.onPause();
    }

    // Recursively collects .ttf/.otf files below the given directory
    public final void scanFontFiles(File dir) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion there.
        File[] fontFiles = dir.listFiles();
        if (fontFiles != null) {
            // Walks the entries in reverse listing order, so matches are appended after the saved
            // favourites in that reversed order.
            for (int i = fontFiles.length - 1; i >= 0; --i) {
                // Only these four exact-case suffixes match; a file named font.Ttf is instead
                // passed to the recursive call, where listFiles returns null.
                if (fontFiles[i].getName().endsWith(".ttf") || fontFiles[i].getName().endsWith(".otf") || fontFiles[i].getName().endsWith(".OTF") || fontFiles[i].getName().endsWith(".TTF")) {
                    // Stores the path taken from the file's Uri.
                    this.favoriteFonts.items.add(new StringPair(Uri.fromFile(fontFiles[i]).getPath(), "c"));
                    continue;
                }
                this.scanFontFiles(fontFiles[i]);
            }
        }
    }

    /**
     * Removes the row at index from whichever list the adapter uses (fontNames if set, otherwise
     * fontFiles) and keeps selectedPosition on the same font. Removing the selected row selects
     * row 0, or, if the list is now empty, reports the fixed fallback font and sets -1. Removing a
     * row above the selection shifts it down by one, for example removing 2 while 5 is selected
     * gives 4. Nothing happens when the adapter is null.
     */
    public final void removeFont(int index) {
        FontAdapter2 fontAdapter = this.adapter;
        if (fontAdapter != null) {
            if (fontAdapter.fontNames != null) {
                fontAdapter.fontNames.remove(index);
                if (fontAdapter.selectedPosition == index) {
                    int toSelect = -1;
                    if (fontAdapter.fontNames.size() > 0) {
                        toSelect = 0;
                    }
                    // toSelect is 0 exactly when rows remain, so this branch is the empty-list
                    // case.
                    if (toSelect != 0) {
                        // Nothing left: fall back to the default font
                        if (fontAdapter.selectedPosition != -1) {
                            fontAdapter.listener.onFontChanged("\u0627\u0644\u0645\u0648\u0646\u064a", fontAdapter.mode);
                            fontAdapter.selectedPosition = -1;
                        }
                    } else {
                        fontAdapter.selectedPosition = toSelect;
                        fontAdapter.listener.onFontChanged(fontAdapter.fontNames.get(toSelect), fontAdapter.mode);
                    }
                } else if (index < fontAdapter.selectedPosition) {
                    fontAdapter.selectedPosition = fontAdapter.selectedPosition - 1;
                }
                // Only the removed position is announced; the other rows are not rebound here.
                fontAdapter.notifyItemRemoved(index);
                return;
            }
            if (fontAdapter.fontFiles != null) {
                int fix = fontAdapter.fontFiles.size();
                int i = 0;
                while (i < fix) {
                    // Removes the first entry whose path equals the path at index; when paths are
                    // unique, that entry is the one at index.
                    if (fontAdapter.fontFiles.get(i).first.equals(fontAdapter.fontFiles.get(index).first)) {
                        fontAdapter.fontFiles.remove(i);
                        if (fontAdapter.selectedPosition == index) {
                            int toSelect = -1;
                            if (fontAdapter.fontFiles.size() > 0) {
                                toSelect = 0;
                            }
                            if (toSelect != 0) {
                                // Nothing left: fall back to the default font
                                if (fontAdapter.selectedPosition != -1) {
                                    // This branch reports the fallback with mode "a" rather than
                                    // the adapter's mode.
                                    fontAdapter.listener.onFontChanged("\u0627\u0644\u0645\u0648\u0646\u064a", "a");
                                    fontAdapter.selectedPosition = -1;
                                }
                            } else {
                                fontAdapter.selectedPosition = toSelect;
                                fontAdapter.listener.onFontChanged(fontAdapter.fontFiles.get(toSelect).first, fontAdapter.mode);
                            }
                        } else if (index < fontAdapter.selectedPosition) {
                            fontAdapter.selectedPosition = fontAdapter.selectedPosition - 1;
                        }
                        fontAdapter.notifyItemRemoved(index);
                        return;
                    }
                    ++i;
                }
                return;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_font_upload, container, false);

        // Each required child is looked up in turn, and id always holds the one being checked, so
        // the exception after this chain names the first view that is missing.
        int id = R.id.btn_upload_font;
        RelativeLayout btnUploadFont = (RelativeLayout) ViewFinder.findChildViewById(view, id);
        if (btnUploadFont != null) {
            id = R.id.iv_disable;
            View disableIcon = ViewFinder.findChildViewById(view, id);
            if (disableIcon != null) {
                id = R.id.rv;
                RecyclerView rv = (RecyclerView) ViewFinder.findChildViewById(view, id);
                if (rv != null) {
                    id = R.id.text_upload_font;
                    TextCustumFont textUploadFont = (TextCustumFont) ViewFinder.findChildViewById(view, id);
                    if (textUploadFont != null) {
                        binding = new ColorTachkilBinding((RelativeLayout) view, btnUploadFont, disableIcon, rv, textUploadFont, 3);
                        RelativeLayout root = (RelativeLayout) view;
                        this.rootView = root;
                        // Without resources or uploadListener, for example after the no-argument
                        // constructor, the inflated view is returned with no list or listeners.
                        if (this.resources != null && this.uploadListener != null) {
                            // Any exception during setup is swallowed, so a partly set-up view is
                            // still returned.
                            try {
                                // The iv_disable overlay stays visible unless a purchase is
                                // recorded or the isSecret flag is set.
                                if (BillingPrefs.isAnyProductPurchased(requireContext()) || PrefsHelper.isSecret(requireContext())) {
                                    view.findViewById(R.id.iv_disable).setVisibility(View.GONE);
                                }
                                // The loaded object may be missing or have null items; both cases
                                // are replaced with empty values so scanning can append.
                                this.favoriteFonts = (ItemList)StorageUtil.loadObject(requireContext(), "ID_FAVORITE_FONT");
                                if (this.favoriteFonts == null) {
                                    this.favoriteFonts = new ItemList();
                                }
                                if (this.favoriteFonts.items == null) {
                                    this.favoriteFonts.items = new ArrayList<StringPair>();
                                }
                                this.fontList = (RecyclerView) root.findViewById(R.id.rv);
                                this.fontList.setHasFixedSize(true);
                                final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
                                this.fontList.setLayoutManager(layoutManager);
                                this.fontList.setItemViewCacheSize(20);
                                this.fontList.setDrawingCacheEnabled(true);
                                this.fontList.setItemAnimator(null);
                                this.fontList.setDrawingCacheQuality(1048576);
                                // Scanned files are appended before the search, so a
                                // selectedFontPath that points to an uploaded file can still be
                                // found.
                                this.scanFontFiles(BitmapUtils.getFontDirectory(requireContext()));
                                String fontPath = this.selectedFontPath;
                                int index = -1;
                                int l = this.favoriteFonts.items.size();
                                int i = 0;
                                // The first match wins; the index stays -1 when the path is
                                // absent.
                                while (i < l) {
                                    if (this.favoriteFonts.items.get(i).first.equals(fontPath)) {
                                        index = i;
                                        break;
                                    }
                                    ++i;
                                }
                                // index is passed as the adapter's starting selection, with -1
                                // when nothing matched.
                                this.adapter = new FontAdapter2(this.title, this.settings, this.uploadListener, this.favoriteFonts.items, index);
                                this.fontList.setAdapter(this.adapter);
                                this.fontList.addOnScrollListener(new RecyclerView.OnScrollListener(){

                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        // a layout (the list opening, a row redrawn) reports 0, 0: only the user's scroll picks
                                        if (dy == 0) {
                                            return;
                                        }
                                        // Keeps the item after the first visible one selected
                                        int first = layoutManager.findFirstVisibleItemPosition();
                                        int last = layoutManager.findLastVisibleItemPosition();
                                        if (adapter.getItemCount() == 1) {
                                            adapter.selectPosition(0);
                                        } else if (last == adapter.getItemCount() - 1) {
                                            adapter.selectPosition(adapter.getItemCount() - 2);
                                        } else {
                                            adapter.selectPosition(first + 1);
                                        }
                                    }
                                });
                                // Puts the selected row one below the first visible row, matching
                                // the scroll listener's first + 1 rule: index 5 scrolls to 4,
                                // index 0 or 1 scrolls to that row, and -1 scrolls to 0.
                                if (index > 1) {
                                    this.fontList.scrollToPosition(index - 1);
                                } else {
                                    if (index < 0) {
                                        index = 0;
                                    }
                                    this.fontList.scrollToPosition(index);
                                }
                                root.findViewById(R.id.btn_upload_font).setOnClickListener(new View.OnClickListener(){

                                    @Override
                                    public void onClick(View view) {
                                        if (FontUploadFragment.this.uploadListener != null) {
                                            FontUploadFragment.this.uploadListener.onUpload();
                                        }
                                    }
                                });
                                ((TextView)root.findViewById(R.id.text_upload_font)).setText(this.resources.getString(R.string.upload_font));
                            } catch (Exception e) {
                            }
                        }
                        return root;
                    }
                } else {
                    id = R.id.rv;
                }
            } else {
                id = R.id.iv_disable;
            }
        } else {
            id = R.id.btn_upload_font;
        }
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Used when the framework recreates the fragment; it leaves every field null, so no list is
     * set up.
     */
    public FontUploadFragment() {
    }

    /**
     * Only stores the values; they are first read in onCreateView.
     */
    public FontUploadFragment(String title, FontPickerFragment.FontPickerCallback listener, FontManager settings, Resources resources, String selectedFontPath) {
        this.uploadListener = listener;
        this.settings = settings;
        this.resources = resources;
        this.selectedFontPath = selectedFontPath;
        this.title = title;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
