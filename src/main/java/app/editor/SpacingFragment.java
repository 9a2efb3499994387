/*
 * Shows two sliders that edit a StyledTextDrawable layer, with its model cast to MediaLayer. The
 * skew_x slider is labelled letter spacing and writes repeatCount; the skew_y slider is labelled
 * line spacing and writes maxSize. Each change rebuilds the layer's bitmap and notifies
 * SpacingListener, and the layer's tracking flag is raised for the length of a drag. setLayer
 * retargets an open panel to another layer. A static instance, reset in onDestroyView, makes
 * newInstance hand back the same fragment.
 */
package app.editor;

import androidx.fragment.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;


import app.drawable.MediaLayer;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.ui.binding.BackgroundLayoutBinding;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class SpacingFragment extends Fragment {
	
	/**
	 * Reused by newInstance, whose arguments are ignored while this is set.
	 */
	public static SpacingFragment instance;
	public SeekBar skewYSeekBar;
	public SeekBar skewXSeekBar;
	/**
	 * Set only when initialLayer is a StyledTextDrawable. Otherwise it stays null and the sliders
	 * change nothing.
	 */
	public StyledTextDrawable layer = null;
	public BackgroundLayoutBinding binding;
	public Resources resources;
	public Layer initialLayer;
	public SpacingListener listener;
	
	public SpacingFragment(Resources resources, SpacingListener listener, Layer initial) {
		
		this.resources = resources;
		this.initialLayer = initial;
		this.listener = listener;
		
	}
	
	public SpacingFragment() {
	}
	
	public static synchronized SpacingFragment newInstance(Resources resources, SpacingListener listener, Layer initial) {
		if (instance == null) {
			instance = new SpacingFragment(resources, listener, initial);
		}
		return instance;
	}
	
	@Override
	public void onDestroy() {
		this.listener = null;
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		// Clearing this lets the next newInstance call build a fresh fragment with new arguments.
		instance = null;
		if (this.binding != null) {
			this.binding.layout.removeAllViews();
			this.binding = null;
		}
		// flag the base class checks after this lifecycle call
		super.onDestroyView();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		this.binding = BackgroundLayoutBinding.inflate(inflater, container);
		final LinearLayout root = binding.layout;
		// The no-argument constructor leaves these null, so the inflated layout is returned
		// without labels or listeners.
		if (this.resources == null || this.initialLayer == null) {
			return root;
		}
		if (this.initialLayer instanceof StyledTextDrawable) {
			this.layer = (StyledTextDrawable) this.initialLayer;
		}
		TextView spacingTitle = root.findViewById(R.id.tv_skew_x);
		spacingTitle.setText(this.resources.getString(R.string.letter_spacing));
		spacingTitle = root.findViewById(R.id.tv_skew_y);
		spacingTitle.setText(this.resources.getString(R.string.line_spacing));
		this.skewXSeekBar = root.findViewById(R.id.seekbar_skew_x);
		this.skewXSeekBar.setMax(100);
		// The letter-spacing row is hidden when the model is flipped or loop.
		boolean spacingHidden = false;
		if (this.layer != null)
		{
			if (((MediaLayer) this.layer.model).flipped || ((MediaLayer) this.layer.model).loop)
			{
				spacingHidden = true;
			}
			// Set before the listener is attached, so loading the value writes nothing back.
			// SeekBar clamps it to 0..100.
			this.skewXSeekBar.setProgress(((MediaLayer) this.layer.model).repeatCount);
		}
		this.skewXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Also fires for programmatic changes from the reset buttons and setLayer, which
				// therefore write the model and rebuild the bitmap too.
				if (SpacingFragment.this.listener != null)
				{
					final StyledTextDrawable layer = SpacingFragment.this.layer;
					if (layer != null)
					{
						((MediaLayer) layer.model).repeatCount = progress;
						layer.recreateBitmap();
						SpacingFragment.this.listener.onSpacingChanged();
					}
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				final Layer layer = SpacingFragment.this.layer;
				if (layer != null)
				{
					// Raised for the drag. The stop handler lowers it and rebuilds the bitmap once
					// more, so the final bitmap is built with tracking false.
					layer.tracking = true;
				}
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				final StyledTextDrawable layer = SpacingFragment.this.layer;
				if (layer != null)
				{
					layer.tracking = false;
					layer.recreateBitmap();
					SpacingFragment.this.listener.onSpacingChanged();
				}
			}
		});
		if (spacingHidden)
			root.findViewById(R.id.layout_char_spacing).setVisibility(View.GONE);
		this.skewYSeekBar = root.findViewById(R.id.seekbar_skew_y);
		this.skewYSeekBar.setMax(100);
		if (this.layer != null)
		{
			this.skewYSeekBar.setProgress(((MediaLayer) this.layer.model).maxSize);
		}
		this.skewYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				// Progress 0 is skipped, so the slider never sets maxSize to 0. Dragging from 10
				// down to 0 leaves maxSize at 10.
				if (progress == 0)
					return;
				if (SpacingFragment.this.listener != null)
				{
					final StyledTextDrawable layer = SpacingFragment.this.layer;
					if (layer != null)
					{
						((MediaLayer) layer.model).maxSize = progress;
						layer.recreateBitmap();
						SpacingFragment.this.listener.onSpacingChanged();
					}
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				final Layer layer = SpacingFragment.this.layer;
				if (layer != null)
				{
					layer.tracking = true;
				}
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				final StyledTextDrawable layer = SpacingFragment.this.layer;
				if (layer != null)
				{
					layer.tracking = false;
					layer.recreateBitmap();
					SpacingFragment.this.listener.onSpacingChanged();
				}
			}
		});
		View resetSkewXButton = root.findViewById(R.id.btn_reset_skew_x);
		resetSkewXButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onProgressChanged, so the reset writes repeatCount 0 and notifies
				// the listener.
				SpacingFragment.this.skewXSeekBar.setProgress(0);
			}
		});
		resetSkewXButton = root.findViewById(R.id.btn_reset_skew_y);
		resetSkewXButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The line-spacing reset value is 10, not 0, which the progress-0 guard would
				// ignore anyway.
				SpacingFragment.this.skewYSeekBar.setProgress(10);
			}
		});
		return root;
	}
	
	/**
	 * Does nothing before the view exists. A null layer clears the target so slider moves stop
	 * applying, but the sliders keep their values. Otherwise the row's visibility is re-evaluated
	 * and both values are loaded. These setProgress calls run the attached listeners, so the
	 * values are written back and the bitmap is rebuilt.
	 */
	public void setLayer(StyledTextDrawable layer) {
		
		if (this.binding == null) {
			return;
		}
		final LinearLayout root = this.binding.layout;
		this.layer = layer;
		if (this.layer == null) {
			return;
		}
		if (((MediaLayer) this.layer.model).flipped || ((MediaLayer) this.layer.model).loop)
		{
			root.findViewById(R.id.layout_char_spacing).setVisibility(View.GONE);
		}
		else
		{
			root.findViewById(R.id.layout_char_spacing).setVisibility(View.VISIBLE);
		}
		this.skewXSeekBar.setProgress(((MediaLayer) this.layer.model).repeatCount);
		this.skewYSeekBar.setProgress(((MediaLayer) this.layer.model).maxSize);
	}
	
	
	/**
	 * Called after each model write and bitmap rebuild.
	 */
	public interface SpacingListener {
		void onSpacingChanged();
	}
}
