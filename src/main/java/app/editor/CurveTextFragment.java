/*
 * Lets the user bend a text sticker along a curve and tune it. onCreateView checks that every
 * required child view exists. It then reads the layer's current curve from style.padding and wires
 * a switch, two seek bars, plus and minus buttons, and a horizontal list of curve presets. All of
 * these edit the shared curve field and then call refreshCurve, which writes it back into the
 * layer style, redraws the bitmap and notifies the callbacks. A null curve means straight text.
 */
package app.editor;

import app.ui.adapter.ImageAdapter2;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.SingleLayoutBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import app.drawable.MediaLayer;
import app.editor2.CurvePoint;
import app.sticker.StyledTextDrawable;
import views.ViewFinder;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.List;

public class CurveTextFragment extends Fragment {
	public SingleLayoutBinding binding;
	public RecyclerView rv_curve;
	public LinearLayout layout_tool;
	public ImageAdapter2 adapter_curve;
	/**
	 * Shared by every listener. refreshCurve stores it into the layer style as it is, so setting
	 * it to null removes the effect.
	 */
	public CurvePoint curve;
	public StyledTextDrawable editor;
	/**
	 * Shows the curve bar's raw value from 0 to 100. It is assigned only when onCreateView wires
	 * the views.
	 */
	public TextView viewProgress;
	public TextEditFragment.StudioCallbacks callbacks;
	public SeekBar bar_curve;
	public Resources resources;
	/**
	 * Built at construction and handed to the list adapter once layout has run. It is nulled in
	 * onDestroy.
	 */
	public ImageAdapter2.OnImageClickListener imageClickListener = new ImageClickListener(this);

	/**
	 * Listener of the curve-type list; the adapter reaches this panel through fragment.
	 */
	public static final class ImageClickListener implements ImageAdapter2.OnImageClickListener {
		public final CurveTextFragment fragment;

		public ImageClickListener(CurveTextFragment fragment) {
			this.fragment = fragment;
		}
	}

	/**
	 * Maps progress from 0–100 onto an amount from 0.0 to 1.0 (for example 70 becomes 0.7f), shows
	 * the raw number and reapplies the curve.
	 */
	public SeekBar.OnSeekBarChangeListener curveSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public final void onProgressChanged(SeekBar seekBar, int v, boolean fromUser) {
			curve.amount = v / 100f;
			viewProgress.setText(String.valueOf(v));
			refreshCurve();
		}
		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {}
		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {}
	};
	public CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
			if (isChecked) {
				if (curve == null) {
					// Switching on without a curve starts from the same preset as the first list
					// entry. syncSeekBarWithCurve then moves the bar to match, which applies the
					// curve through the seek bar listener.
					curve = new CurvePoint(5, R.drawable.ic_arc_top, 0.7f);
					syncSeekBarWithCurve();
				} else {
					refreshCurve();
				}
				layout_tool.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the tools' space in the layout. refreshCurve then writes the
				// null curve into the style, which straightens the text.
				layout_tool.setVisibility(View.INVISIBLE);
				curve = null;
				refreshCurve();
			}
		}
	};

	/**
	 * With this constructor, resources and editor stay null, so onCreateView returns the views
	 * without wiring them.
	 */
	public CurveTextFragment() {}

	public CurveTextFragment(Resources r, TextEditFragment.StudioCallbacks s, StyledTextDrawable drawable) {
		this.editor = drawable;
		this.callbacks = s;
		this.resources = r;
	}

	public static synchronized CurveTextFragment newInstance(Resources r, TextEditFragment.StudioCallbacks s, StyledTextDrawable drawable) {
		return new CurveTextFragment(r, s, drawable);
	}

	@Override
	public final void onCreate(Bundle b) {
		super.onCreate(b);
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle b) {
		View viewInflate = layoutInflater.inflate(R.layout.fragment_curve_text, viewGroup, false);
		// Every child of the layout must be present, otherwise the missing id is reported
		int i = R.id.btn_decrement;
		ImageButton imageButton = (ImageButton) ViewFinder.findChild(viewInflate, R.id.btn_decrement);
		if (imageButton != null) {
			ImageButton imageButton2 = (ImageButton) ViewFinder.findChild(viewInflate, R.id.btn_increment);
			if (imageButton2 != null) {
				TextView textView = (TextView) ViewFinder.findChild(viewInflate, R.id.curveText);
				if (textView != null) {
					LinearLayout linearLayout = (LinearLayout) ViewFinder.findChild(viewInflate, R.id.layout_tool);
					if (linearLayout != null) {
						RecyclerView recyclerView = (RecyclerView) ViewFinder.findChild(viewInflate, R.id.rv_curve_text);
						if (recyclerView != null) {
							SeekBar seekBar = (SeekBar) ViewFinder.findChild(viewInflate, R.id.seekbar_curve);
							if (seekBar != null) {
								SeekBar seekBar2 = (SeekBar) ViewFinder.findChild(viewInflate, R.id.seekbar_w);
								if (seekBar2 != null) {
									TextView textView2 = (TextView) ViewFinder.findChild(viewInflate, R.id.status_seekbar_curve);
									if (textView2 != null) {
										SwitchMaterial switchMaterial = (SwitchMaterial) ViewFinder.findChild(viewInflate, R.id.switch_curve);
										if (switchMaterial != null) {
											TextView textView3 = (TextView) ViewFinder.findChild(viewInflate, R.id.tv_type_curve);
											if (textView3 != null) {
												// The cast assumes the inflated root is a
												// LinearLayout.
												binding = new SingleLayoutBinding((LinearLayout) viewInflate);
												LinearLayout rootView = binding.getLayout();
												// Without both the resources and the edited drawable
												// there is nothing to bind, so the plain layout is
												// returned.
												if (resources != null && editor != null) {
													TextView textViewCurveText = rootView.findViewById(R.id.curveText);
													TextView textViewShapes = (TextView) UiHelper.bindLabel(resources, R.string.shapes, textViewCurveText, rootView, R.id.tv_type_curve);
													// viewProgress is the view UiHelper.bindLabel
													// returns for the status label id.
													viewProgress = (TextView) UiHelper.bindLabel(resources, R.string.value, textViewShapes, rootView, R.id.status_seekbar_curve);
													
													MediaLayer mediaLayer = (MediaLayer) editor.model;
													// The layer keeps its curve in style.padding. A
													// non-null value here counts as "curve on" for the
													// switch below.
													curve = mediaLayer.style.padding;
													
													layout_tool = rootView.findViewById(R.id.layout_tool);
													SwitchMaterial switchCurve = rootView.findViewById(R.id.switch_curve);
													// The checked state is set before the listener is
													// attached, so opening the panel does not fire
													// onCheckedChanged or trigger a redraw.
													switchCurve.setChecked(curve != null);
													switchCurve.setOnCheckedChangeListener(switchListener);
													
													bar_curve = rootView.findViewById(R.id.seekbar_curve);
													// A maximum of 100 matches the division by 100f in
													// the listener, so the amount ranges over 0.0–1.0.
													bar_curve.setMax(100);
													bar_curve.setOnSeekBarChangeListener(curveSeekBarListener);
													
													SeekBar seekBarW = rootView.findViewById(R.id.seekbar_w);
													seekBarW.setMax(100);
													// Width uses the same scale, so progress 50 sets
													// curve.width to 0.5f before the redraw.
													seekBarW.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
														@Override
														public final void onProgressChanged(SeekBar seekBar, int v, boolean fromUser) {
															curve.width = v / 100f;
															refreshCurve();
														}
														@Override
														public final void onStartTrackingTouch(SeekBar seekBar) {}
														@Override
														public final void onStopTrackingTouch(SeekBar seekBar) {}
													});
													
													if (curve != null) {
														// Aligns the bar and label with the stored amount.
														// This may also redraw through refreshCurve.
														syncSeekBarWithCurve();
														layout_tool.setVisibility(View.VISIBLE);
													} else {
														layout_tool.setVisibility(View.INVISIBLE);
													}
													
													rv_curve = rootView.findViewById(R.id.rv_curve_text);
													rv_curve.setHasFixedSize(true);
													// A horizontal strip of presets. Fixed size, 20
													// cached item views and no item animator keep
													// scrolling simple.
													rv_curve.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
													rv_curve.setItemViewCacheSize(20);
													rv_curve.setDrawingCacheEnabled(true);
													rv_curve.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
													rv_curve.setItemAnimator(null);
													
													// Item size depends on the laid-out width, so the adapter is built after layout
													rootView.post(new Runnable() {
														@Override
														public final void run() {
															// Each item is 23% of the root width. A 1080-pixel
															// panel gives 1080 × 0.23 = 248.4, truncated to 248
															// pixels.
															float f = 0.23f;
															int viewWidthInt = (int) (((View) rootView).getWidth() * f);
															ImageAdapter2.OnImageClickListener onImageClickListener = imageClickListener;
															ArrayList arrayList = new ArrayList();
															// Eight presets, each pairing a type code with its
															// icon and a starting value. The first matches the
															// default created by the switch.
															arrayList.add(new CurvePoint(5, R.drawable.ic_arc_top, 0.7f));
															arrayList.add(new CurvePoint(4, R.drawable.ic_arc_bottom, 0f));
															arrayList.add(new CurvePoint(8, R.drawable.ic_line_bottom_top, 0.7f));
															arrayList.add(new CurvePoint(7, R.drawable.ic_line_top_bottom, 0.7f));
															arrayList.add(new CurvePoint(1, R.drawable.ic_path_circle_on, 0.51f));
															arrayList.add(new CurvePoint(2, R.drawable.ic_path_circle_in, 0.51f));
															arrayList.add(new CurvePoint(3, R.drawable.ic_wave_path, 0.7f));
															arrayList.add(new CurvePoint(6, R.drawable.path_spiral, 0.7f));
															adapter_curve = new ImageAdapter2(viewWidthInt, onImageClickListener, arrayList);
															rv_curve.setAdapter(adapter_curve);
														}
													});
													
													rootView.findViewById(R.id.btn_increment).setOnClickListener(new View.OnClickListener() {
														@Override
														public final void onClick(View view) {
															// SeekBar clamps progress to 0..max, so the button
															// has no effect at 100. Programmatic changes still
															// reach curveSeekBarListener.
															bar_curve.setProgress(bar_curve.getProgress() + 1);
														}
													});
													
													rootView.findViewById(R.id.btn_decrement).setOnClickListener(new View.OnClickListener() {
														@Override
														public final void onClick(View view) {
															// At 0 the clamp keeps the bar at 0.
															bar_curve.setProgress(bar_curve.getProgress() - 1);
														}
													});
												}
												return rootView;
											}
											// Each branch here records the id of the first lookup
											// that failed, so the exception below can name that
											// view.
											i = R.id.tv_type_curve;
										} else {
											i = R.id.switch_curve;
										}
									} else {
										i = R.id.status_seekbar_curve;
									}
								} else {
									i = R.id.seekbar_w;
								}
							} else {
								i = R.id.seekbar_curve;
							}
						} else {
							i = R.id.rv_curve_text;
						}
					} else {
						i = R.id.layout_tool;
					}
				} else {
					i = R.id.curveText;
				}
			} else {
				i = R.id.btn_increment;
			}
		}
		// getResourceName turns the recorded id into its resource name for the message.
		throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i)));
	}

	// Releases the listeners and callbacks
	@Override
	public void onDestroy() {
		// Once callbacks is null, any late listener call makes refreshCurve do nothing.
		curveSeekBarListener = null;
		callbacks = null;
		imageClickListener = null;
		switchListener = null;
		super.onDestroy();
	}

	// Releases adapter data and views
	@Override
	public final void onDestroyView() {
		// The adapter's list and listener are cleared before it is detached from the RecyclerView,
		// so the adapter keeps no reference back to this fragment.
		if (adapter_curve != null) {
			List<CurvePoint> list = adapter_curve.items;
			if (list != null) {
				list.clear();
				adapter_curve.items = null;
			}
			adapter_curve.listener = null;
			adapter_curve = null;
		}
		if (rv_curve != null) {
			rv_curve.setAdapter(null);
			rv_curve = null;
		}
		if (binding != null) {
			// Removing the children empties the root layout before the binding reference is
			// dropped.
			binding.getLayout().removeAllViews();
			binding = null;
		}
		super.onDestroyView();
	}

	// Applies the current curve to the text and notifies the callbacks
	public final void refreshCurve() {
		// Nothing happens once callbacks is cleared in onDestroy or when editor is absent.
		if (callbacks != null && editor != null) {
			MediaLayer mediaLayer = (MediaLayer) editor.model;
			// Writing the field back, null included, is what turns the effect on or off.
			// recreateBitmap redraws with it before notifyChanged reports the edited drawable.
			mediaLayer.style.padding = curve;
			editor.recreateBitmap();
			callbacks.notifyChanged(editor, null);
		}
	}

	public final void syncSeekBarWithCurve() {
		if (curve != null) {
			// Converts the amount back to bar units, so 0.5 becomes 50.
			int i = (int) (curve.amount * 100f);
			if (i != bar_curve.getProgress()) {
				// A changed progress fires curveSeekBarListener, which updates the label and
				// redraws.
				bar_curve.setProgress(i);
			} else {
				// When the bar already holds this value no change event fires, so the label and
				// the redraw are done directly here.
				viewProgress.setText(String.valueOf(i));
				refreshCurve();
			}
		}
	}
}
