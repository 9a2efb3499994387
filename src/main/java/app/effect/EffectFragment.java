/*
 * Shows a three-column grid of preview thumbnails, one per filter name, rendered off the UI
 * thread. onCreateView checks that the required child views exist, then posts a runnable that runs
 * after layout, sizes a square thumbnail from the root's width, sets up the RecyclerView and
 * starts FilterTask on a scaled copy of the source bitmap. The task filters a fresh copy per name
 * and, back on the UI thread, builds the FilterAdapter with the selection restored from the
 * "filter" preferences under "item_". onDestroyView cancels the task and saves the adapter's
 * selection under that same key.
 */
package app.effect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;
import app.editor2.ColorAdjustments;
import app.filter.EffectSetupFragment;
import app.ui.adapter.FilterAdapter;
import imaging.BitmapHelper;
import app.ui.binding.EffectFragmentBinding;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class EffectFragment extends Fragment
{
	public Bitmap sourceBitmap;
	public EffectSetupFragment.EffectListener listener;
	public ColorAdjustments sourceInfo;
	public EffectFragmentBinding binding;
	/**
	 * Only this constructor sets the fields; the fixed order of filterNames is the order in which
	 * doInBackground renders, so thumbnail i belongs to name i.
	 */
	public EffectFragment(EffectSetupFragment.EffectListener listener, 
		ColorAdjustments sourceInfo, Bitmap sourceBitmap, 
		java.util.ArrayList labels, Resources resources)
	{
		this.sourceBitmap = sourceBitmap;
		this.labels = labels;
		this.resources = resources;
		this.sourceInfo = sourceInfo;
		this.listener = listener;
		java.util.ArrayList filters = new java.util.ArrayList<String>();
		// "original" matches no switch case, so its thumbnail is the unfiltered copy.
		filters.add("original");
        filters.add("invert");
        filters.add("grayscale");
        filters.add("noise");
        filters.add("sepia");
        filters.add("sharpen");
        filters.add("gaussian");
        filters.add("sketch");
        filters.add("vignette");
        filterNames=filters;
	}

	/**
	 * Leaves resources null, so onCreateView returns the inflated view without starting the grid.
	 */
	public EffectFragment()
	{
	}

    public java.util.ArrayList filterNames;
    public Resources resources;
    public java.util.List<String> labels;
    public RecyclerView recyclerView;
    public FilterAdapter adapter;
	public final class FilterTask extends AsyncTask<Bitmap,Void,java.util.List<Bitmap>>
	{
		public final View view;		
		public FilterTask(View view)
		{
			this.view = view;
		}
		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
		}
		@Override
		public java.util.List<Bitmap> doInBackground(Bitmap... params)
		{
			// One bitmap is added per name in list order, so indices line up with filterNames
			// until the loop stops early.
			java.util.List<Bitmap> works = new java.util.ArrayList<>();
			try
			{
				for (String name : (java.util.List<String>) filterNames)
				{
					Bitmap work = params[0];
					// Each filter gets its own mutable copy, so helpers that change pixels in
					// place never touch the shared scaled input or another thumbnail.
					Bitmap mutableBitmap = work.copy(work.getConfig(), true);
					switch (name)
					{
						case "grayscale":
							mutableBitmap = BitmapHelper.grayscale(mutableBitmap);
							break;
						case "invert":
							mutableBitmap = BitmapHelper.invert(mutableBitmap);
							break;
						case "emboss":
							mutableBitmap = BitmapHelper.emboss(mutableBitmap);
							break;
						case "gaussian":
							mutableBitmap = BitmapHelper.gaussianBlur(mutableBitmap);
							break;
						case "sepia":
							mutableBitmap = BitmapHelper.applySepia(mutableBitmap);
							break;
						case "sharpen":
							mutableBitmap = BitmapHelper.sharpen(mutableBitmap);
							break;
						case "noise":
							mutableBitmap = BitmapHelper.addNoise(mutableBitmap);
							break;
						case "sketch":
							// The sketch effect is built on a grayscale version of the copy.
							Bitmap emboss =	BitmapHelper.grayscale(mutableBitmap);
							mutableBitmap = BitmapHelper.sketch(emboss);
							break;
						case "vignette":
							BitmapHelper.applyVignette(mutableBitmap);
							break;
					}
					works.add(mutableBitmap);
					// Cancellation is checked after each filter; AsyncTask does not call
					// onPostExecute for a cancelled task, so a partial list is dropped.
					if (isCancelled())break;
				}
			}
			catch (Exception e)
			{
                e.printStackTrace();
			}
			return works;
		}
		@Override
		public void onPostExecute(java.util.List<Bitmap> works)
		{
			super.onPostExecute(works);
			// Runs on the UI thread; the grid is only built while the progress bar can still be
			// found in the root.
			if (view != null && view.findViewById(R.id.progress) != null)
			{
				// The saved index defaults to 0 and is also scrolled to, so the selected thumbnail
				// is visible.
				int index = requireContext().getSharedPreferences("filter", Context.MODE_PRIVATE).getInt("item_", 0);
				adapter = new FilterAdapter(index, works, labels, filterNames, adapterListener);
				recyclerView.setItemAnimator(null);
				recyclerView.setAdapter(adapter);
				recyclerView.scrollToPosition(index);
				view.findViewById(R.id.progress).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The default listener has no behaviour of its own; onDestroy sets it to null.
	 */
	public FilterAdapter.FilterListener adapterListener = new FilterClickListener() {
			//do nothing
		};
	public FilterTask filterTask;

	/**
	 * The filter strip's listener: the strip reaches this fragment (its adjustments and listener)
	 * through it when a filter is picked.
	 */
	public class FilterClickListener implements FilterAdapter.FilterListener {
		/**
		 * Gives the adapter's callbacks a handle on the hosting fragment instance.
		 */
		public final EffectFragment fragment = EffectFragment.this;
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The task is cancelled first, so its onPostExecute cannot later build an adapter on a
		// view being torn down.
		if (filterTask != null)
		{
			filterTask.cancel(true);
		}
		if (adapter != null)
		{
			// Must run before adapter is set to null below, or the selection would not be saved.
			requireContext().getSharedPreferences("filter", Context.MODE_PRIVATE).edit().putInt("item_", adapter.selected).apply();
		}
		if (recyclerView != null)
		{
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		adapter = null;
		if (binding != null)
		{
			binding.container.removeAllViews();
			binding = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_effect_data, container, false);
		// i always holds the ID of the next view being checked, so the exception names the first
		// one missing; for example, a missing rv leaves i as R.id.rv.
		int i = R.id.progress;
		ProgressBar progress = (ProgressBar) ViewFinder.findOptionalView(view, R.id.progress);
		if (progress != null) {
            i = R.id.rv;
            RecyclerView rv = (RecyclerView)ViewFinder.findOptionalView(view, R.id.rv);
            if (rv != null) {
                i = R.id.tv_effect;
                TextView textView = (TextView)ViewFinder.findOptionalView(view, R.id.tv_effect);
                if (textView != null) {
					// Assumes the layout's root is a LinearLayout.
					final LinearLayout root = (LinearLayout)view;
					binding = new EffectFragmentBinding(root);
					if (resources == null)
					{
						return root;
					}
					((TextView)root.findViewById(R.id.tv_effect)).setText(resources.getString(R.string.effect));
					// Posting waits for layout, so getWidth is the measured width; with a width of
					// 1080, w is (int) 334.8, which is 334.
					root.post(new Runnable()
						{
							@Override
							public void run()
							{
								int w = (int)((root.getWidth()) * 0.31f);
								recyclerView = root.findViewById(R.id.rv);
								recyclerView.setHasFixedSize(true);
								// Three columns of squares at 31% of the width each leave a margin
								// in the row.
								recyclerView.setLayoutManager(new GridLayoutManager(EffectFragment.this.requireContext(), 3));
								recyclerView.setItemViewCacheSize(30);
								recyclerView.setDrawingCacheEnabled(true);
								recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);				
								filterTask = new FilterTask(root);
								// sourceBitmap must be set here; the task filters only this w×w
								// copy, never the full bitmap.
								filterTask.execute(Bitmap.createScaledBitmap(sourceBitmap, w, w, true));
							}
						});
					return root;
                }
            }
		}
		String resName = view.getResources().getResourceName(i);
		throw new NullPointerException("Missing required view with ID: ".concat(resName));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		adapterListener = null;
		listener = null;
		// Clears the same list object passed to the constructor, so the caller's list is emptied
		// too.
		if (labels != null)
		{
			labels.clear();
			labels = null;
		}
		if (filterNames != null)
		{
			filterNames.clear();
			filterNames = null;
		}
	}
}
