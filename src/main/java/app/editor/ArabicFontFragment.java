/*
 * Shows the Arabic font names from the FontManager in a vertical list and moves the selected row
 * as the user scrolls, one below the first visible row. In onCreateView, a list of StringPair
 * items stored under the ID_FAVORITE_FONT key is loaded and handed to the adapter as fontFiles;
 * onPause copies the adapter's list back and saves it under the same key. If there is no source,
 * the bare view is returned with no adapter. onDestroyView drops the adapter, list, binding and
 * static instance references.
 */
package app.editor;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor2.ItemList;
import app.editor2.StringPair;
import app.ui.FontManager;
import app.ui.StorageUtil;
import app.ui.adapter.FontAdapter2;
import app.ui.binding.FontListBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public class ArabicFontFragment extends Fragment {
    public FontAdapter2 adapter;
    public RecyclerView recyclerView;
    
	public String fontId;
	public FontPickerFragment.FontPickerCallback callback;
	public String selectedFont;
	public FontManager source;
	public FontListBinding binding;
	public ItemList favoriteStore;
	public static ArabicFontFragment instance;

    public ArabicFontFragment() {
		super();
	}
	
	/**
	 * When the fragment is recreated through the no-argument constructor, these fields stay null,
	 * and onCreateView then stops early because source is null.
	 */
	public ArabicFontFragment(String fontId, FontPickerFragment.FontPickerCallback callback, FontManager source, String selectedFont) {
		super();
		this.callback = callback;
		this.fontId = fontId;
		this.source = source;
		this.selectedFont = selectedFont;
		this.favoriteStore = new ItemList(); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		 binding = FontListBinding.inflateFontArabic(inflater,container);

		View view = binding.getRecyclerView();
		if (source == null) {
			return view;
		}

		try {
			// A missing entry gives null, which becomes an empty list; a stored object of another
			// type fails the cast, and the catch below leaves the list with no adapter.
			favoriteStore = (ItemList) StorageUtil.loadObject(requireContext(), "ID_FAVORITE_FONT");
			if(favoriteStore == null){
				favoriteStore = new ItemList();
			}
			recyclerView = (RecyclerView) view.findViewById(R.id.rv);
			recyclerView.setHasFixedSize(true);
			final LinearLayoutManager fontLayoutManager = new LinearLayoutManager(requireContext());
			recyclerView.setLayoutManager(fontLayoutManager);
			recyclerView.setDrawingCacheEnabled(true);
			recyclerView.setItemViewCacheSize(20);
			recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			recyclerView.setItemAnimator(null);
			ArrayList<String> fontNames = source.arabicFontNames;
			
			// indexOf gives -1 when selectedFont is not in the list; the adapter gets -1 as is,
			// and only the scroll below clamps it to 0.
			int selectedPos = fontNames.indexOf(selectedFont);
			adapter = new FontAdapter2(
			"a", source,
			callback,
			fontNames,
				selectedPos,fontId);
			// The same list object is put in the adapter here and copied back into favoriteStore
			// in onPause, so what is saved is whatever fontFiles holds at pause time.
			List<StringPair> differItems = favoriteStore.items;
			if(differItems == null){
				differItems = new ArrayList<>();
			}
			adapter.fontFiles = differItems;
			recyclerView.setAdapter(adapter);
			// With adapter.getItemCount() of 10 and R0 returning 9, position 8 is selected. With R0 below 9,
			// N0 plus one is selected.
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// a layout (the list opening, a row redrawn) reports 0, 0: only the user's scroll picks
					if (dy == 0) {
						return;
					}
					int pos = fontLayoutManager.findFirstVisibleItemPosition();
					int lastVisible = fontLayoutManager.findLastVisibleItemPosition();
					// A single row is always selected as position 0, whichever rows are visible.
					if (adapter.getItemCount() == 1) {
						adapter.selectPosition(0);
					} else if (lastVisible != (adapter.getItemCount() - 1)) {
						adapter.selectPosition(pos + 1);

					} else {
						adapter.selectPosition(adapter.getItemCount() -2);
					}
				}
			});
			
			// Scroll to the selected font, one row below the top when possible
			if (selectedPos > 1) {
				// For example, selectedPos 5 scrolls to 4, leaving the selected font in the second
				// row.
				recyclerView.scrollToPosition(selectedPos - 1);
			}
			else {
				// Positions 0 and 1 scroll to themselves, and -1 (font not found) scrolls to the
				// top.
				if (selectedPos < 0) selectedPos = 0;
				recyclerView.scrollToPosition(selectedPos);
			}
			
		} catch (Exception ignored) {}
		
		return view;
	}

	

	@Override
	public void onPause() {
		try {
			// adapter is null when onCreateView returned early or failed before creating it, and
			// then nothing is written.
			if (favoriteStore != null && adapter != null) {
				favoriteStore.items = adapter.fontFiles;
				StorageUtil.saveObject(requireContext(), (ItemList) favoriteStore, "ID_FAVORITE_FONT");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (adapter != null) {
			adapter.listener = null; 
			adapter = null;
		}
		if (recyclerView != null) {
			recyclerView.setAdapter(null); 
			recyclerView = null;
		}
		if (binding != null) {
			binding.getRecyclerView().removeAllViews(); 
			binding = null;
                     }
		instance = null;
                }
}
