package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.n_2;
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

/**
 * Lists the Arabic font names from source and keeps the favorites list saved under the key
 * "ID_FAVORITE_FONT".
 */
public class ArabicFontFragment extends n_2 {
    public FontAdapter2 adapter;
    public RecyclerView recyclerView;
    
	public String fontId;
	public EditorState.FontSelectionListener callback;
	public String selectedFont;
	public FontManager source;
	public FontListBinding binding;
	public ItemList favoriteStore;
	public static ArabicFontFragment instance;

    public ArabicFontFragment() {
		super();
	}
	
	/**
	 * favoriteStore starts empty here. The no-argument constructor leaves source null, so y
	 * returns the bare view with no list.
	 */
	public ArabicFontFragment(String fontId, EditorState.FontSelectionListener callback, FontManager source, String selectedFont) {
		super();
		this.callback = callback;
		this.fontId = fontId;
		this.source = source;
		this.selectedFont = selectedFont;
		this.favoriteStore = new ItemList(); 
	}
	
	@Override
	public void x(Bundle savedInstanceState)
	{
		super.x(savedInstanceState);
	}
	
	
	
	@Override
	public View y(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		 binding = FontListBinding.inflateFontArabic(inflater,container);

		View view = binding.getRecyclerView();
		if (source == null) {
			return view;
		}

		try {
			// Stored favorites may be absent. A null result is replaced by an empty ItemList so
			// the code below can read items.
			favoriteStore = (ItemList) StorageUtil.loadObject(l(), "ID_FAVORITE_FONT");
			if(favoriteStore == null){
				favoriteStore = new ItemList();
			}
			recyclerView = (RecyclerView) view.findViewById(R.id.rv);
			recyclerView.setHasFixedSize(true);
			l();
			final LinearLayoutManager fontLayoutManager = new LinearLayoutManager();
			recyclerView.setLayoutManager(fontLayoutManager);
			recyclerView.setDrawingCacheEnabled(true);
			recyclerView.setItemViewCacheSize(20);
			recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			recyclerView.setItemAnimator(null);
			ArrayList<String> fontNames = source.arabicFontNames;
			
			// indexOf gives -1 when selectedFont is null or not listed. The adapter receives -1 as
			// is, and only the scroll below clamps it.
			int selectedPos = fontNames.indexOf(selectedFont);
			adapter = new FontAdapter2(
			"a", source,
			callback,
			fontNames,
				selectedPos,fontId);
			List<StringPair> differItems = favoriteStore.items;
			// This keeps adapter.fontFiles from being null, since D writes it back to storage.
			if(differItems == null){
				differItems = new ArrayList<>();
			}
			adapter.fontFiles = differItems;
			recyclerView.setAdapter(adapter);
			// With adapter.a() of 10 and R0 returning 9, position 8 is selected. With R0 below 9,
			// N0 plus one is selected.
			recyclerView.h(new RecyclerView.r_2() {
				@Override
				public void b(RecyclerView recyclerView, int dx, int dy) {
					int pos = fontLayoutManager.N0();
					int lastVisible = fontLayoutManager.R0();
					if (adapter.a() == 1) {
						adapter.selectPosition(0);
					} else if (lastVisible != (adapter.a() - 1)) {
						adapter.selectPosition(pos + 1);

					} else {
						adapter.selectPosition(adapter.a() -2);
					}
				}
			});
			
			// Scroll to the selected font, one row below the top when possible
			if (selectedPos > 1) {
				recyclerView.c0(selectedPos - 1);
			}
			else {
				// A font that was not found scrolls to the top.
				if (selectedPos < 0) selectedPos = 0;
				recyclerView.c0(selectedPos);
			}
			
		} catch (Exception ignored) {}
		
		return view;
	}

	

	@Override
	public void D() {
		try {
			// Both must exist, because y may have returned early or failed. A save failure is only
			// printed, so super.D() still runs.
			if (favoriteStore != null && adapter != null) {
				favoriteStore.items = adapter.fontFiles;
				StorageUtil.saveObject(l(), (ItemList) favoriteStore, "ID_FAVORITE_FONT");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.D();
	}
	
	@Override
	public void A()
	{
		super.A();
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
