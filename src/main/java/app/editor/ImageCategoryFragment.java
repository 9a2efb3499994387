/*
 * Shows one category of named items: its title, a control that reports the whole category to
 * selectListener with index 0, and a four-column grid of the category's items built by
 * OptionItems. Item taps go through itemListener to itemSelectListener, and a tap flagged as bg
 * also calls StorageUtil.disableObject. With no category, as after the no-arg constructor, only
 * the inflated layout is returned. onDestroyView releases the views and adapter; onDestroy clears
 * the listeners.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor2.NamedItems;
import app.ui.FontManager;
import app.ui.StorageUtil;
import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.OptionItems;
import app.ui.binding.LinearLayoutBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class ImageCategoryFragment extends Fragment {

	public FontManager imageLoader;
	public ItemSelectListener itemSelectListener;
	public NamedItems category;
	public CategoryAdapter.CategoryListener selectListener;

	public static ImageCategoryFragment instance;

	public ImageCategoryFragment() {
	}

	public ImageCategoryFragment(FontManager imageLoader, int columnCount, CategoryAdapter.CategoryListener selectListener, NamedItems category, ItemSelectListener itemSelectListener) {
		this.selectListener = selectListener;
		this.category = category;
		this.itemSelectListener = itemSelectListener;
		this.imageLoader = imageLoader;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public LinearLayoutBinding binding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		binding = new LinearLayoutBinding((android.widget.LinearLayout) inflater.inflate(R.layout.fragment_image_category, container, false));
		View content = binding.layout;

		// Without a category there is nothing to fill, so the title bar stays in its layout state
		// and no adapter is made.
		if (category == null)
			return content;

		TextView title = content.findViewById(R.id.tittle_image);
		title.setText(category.title);

		View layout = content.findViewById(R.id.layout_tittle);
		layout.setVisibility(View.VISIBLE);
		View show = content.findViewById(R.id.show_fragment_image);
		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectListener != null)
					selectListener.onCategorySelected(category, 0);
			}
		});

		recycler = content.findViewById(R.id.rv);
		recycler.setHasFixedSize(true);
		recycler.setLayoutManager(new GridLayoutManager(requireContext(), 4));
		recycler.setItemViewCacheSize(20);
		recycler.setDrawingCacheEnabled(true);
		recycler.setItemAnimator(null);
		recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

		// The StorageUtil.isObjectEnabled flag is read once, when the view is created, and passed
		// to the adapter.
		adapter = new OptionItems(requireContext(), StorageUtil.isObjectEnabled(requireContext()), imageLoader, itemListener, category.items);
		recycler.setAdapter(adapter);
		return content;
	}

	public RecyclerView recycler;

	public OptionItems adapter;

	/**
	 * Needs itemSelectListener to be set. A bg tap also needs the fragment attached, because
	 * requireContext throws otherwise.
	 */
	public ItemSelectListener itemListener = new ItemSelectListener() {
		@Override
		public void onItemSelected(OptionItems.LabelEntry entry, boolean bg) {
			itemSelectListener.onItemSelected(entry, bg);
			// The disable runs after forwarding, so the receiver still sees the entry with bg set.
			if (bg)	StorageUtil.disableObject(requireContext());
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (adapter != null) {
			// The adapter's listener is cleared first, so a late item callback finds no listener.
			adapter.listener = null;
			adapter = null;
		}

		if(null != recycler) {
			recycler.setAdapter(null);
			recycler = null;
		}

		if(null != binding) {
			binding.layout.removeAllViews();
			binding = null;
		}
		instance = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after onDestroyView; from here on, item taps can no longer be forwarded.
		itemListener = null;
		this.itemSelectListener = null;
		this.selectListener = null;
	}

	public interface ItemSelectListener {

		void onItemSelected(OptionItems.LabelEntry entry, boolean NS);
	}
}
