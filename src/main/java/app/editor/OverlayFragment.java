/*
 * Builds the overlay-editing panel: a back button, a two-tab strip whose selection swaps a colour
 * or gradient child fragment into container_fragment, and an opacity slider. The slider shows the
 * inverse of the overlay's alpha. Slider changes write the alpha into the shared ColorGradient and
 * report it through the callback, live while dragging in studio mode and only on release in editor
 * mode. A static instance field holds one fragment that the factories reuse until onDestroyView
 * clears it, and the tab fragments are shared the same way through their own static fields. The
 * layout is checked for every required child id before any wiring, and a missing one throws.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.editor2.ColorGradient;
import app.editor2.Gradient;
import app.fragment.effects.ViewEffectUtils;
import app.ui.Callback;
import app.ui.binding.SingleLayoutBinding;
import views.ViewFinder;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.util.Objects;

public class OverlayFragment extends Fragment {

	public SingleLayoutBinding binding;
	public Resources resources;
	/**
	 * Set only by the OverlayCallback constructor. It hides the back button and the R.id.view
	 * element, and makes the slider report on release instead of on every change.
	 */
	public boolean fromEditor;
	public TextView opacityText;
	/**
	 * The studio constructor stores a NewStudioActivity.StudioCallback here, so that type is
	 * assignable to OverlayCallback.
	 */
	public OverlayCallback callback;
	/**
	 * Shared by both factories, so whichever runs first decides the mode. Later calls get the same
	 * fragment and their arguments are ignored until onDestroyView resets this to null.
	 */
	public static OverlayFragment instance;
	public SeekBar opacitySeekBar;
	/**
	 * The slider writes alpha straight into this object, so the caller sees the change through the
	 * same reference.
	 */
	public ColorGradient overlay;

	public OverlayFragment(Resources resources, ColorGradient overlay, NewStudioActivity.StudioCallback studioCallback) {
		this.callback = studioCallback;
		this.overlay = overlay;
		this.resources = resources;
	}

	public OverlayFragment(Resources resources, ColorGradient overlay, OverlayCallback overlayCallback) {
		this.callback = overlayCallback;
		this.overlay = overlay;
		this.resources = resources;
		this.fromEditor = true;
	}

	/**
	 * Leaves resources and callback null, so onCreateView returns the checked layout without
	 * wiring any control.
	 */
	public OverlayFragment() {}

	/**
	 * Returns the cached fragment when one exists, and its stored overlay and callback stay
	 * unchanged.
	 */
	public static synchronized OverlayFragment newStudioInstance(Resources resources, ColorGradient overlay, NewStudioActivity.StudioCallback studioCallback) {
		if (instance == null) {
			instance = new OverlayFragment(resources, overlay, studioCallback);
		}
		return instance;
	}
	public static synchronized OverlayFragment newEditorInstance(Resources resources, ColorGradient overlay, OverlayCallback overlayCallback) {
		if (instance == null) {
			instance = new OverlayFragment(resources, overlay, overlayCallback);
		}
		return instance;
	}

	@Override
	public void onDestroyView() {
		// Clearing the static instance lets the next factory call build a fresh fragment. Clearing
		// the callback turns the listeners still attached to the views into no-ops.
		if (binding != null)
		{
			binding.getLayout().removeAllViews();
			this.binding = null;
		}
		instance = null;
		this.callback = null;
		// flag the base class checks after this lifecycle call
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_overlay, container, false);
		// Starts at the first id checked. The chain below overwrites it with the first id that is
		// missing, in the order btn_onBack, btn_to_effect_bg, container_fragment, name_tool,
		// seekbar_opacity, status_opacity, tab_layout, toolbar, tv_opacity, view.
		int id = R.id.btn_onBack;
		// every required child view must exist, otherwise report the first missing one
		if (ViewFinder.find(layout, R.id.btn_onBack) == null)
		{
			id = R.id.btn_onBack;
		}
		else if (ViewFinder.find(layout, R.id.btn_to_effect_bg) != null)
		{
			if (ViewFinder.find(layout, R.id.container_fragment) != null)
			{
				if (ViewFinder.find(layout, R.id.name_tool) != null)
				{
					if (ViewFinder.find(layout, R.id.seekbar_opacity) != null)
					{
						if (ViewFinder.find(layout, R.id.status_opacity) != null)
						{
							if (ViewFinder.find(layout, R.id.tab_layout) != null)
							{
								if (ViewFinder.find(layout, R.id.toolbar) != null)
								{
									if (ViewFinder.find(layout, R.id.tv_opacity) != null)
									{
										if (ViewFinder.find(layout, R.id.view) != null)
										{
											// The layout's root must be a LinearLayout, or this
											// cast throws ClassCastException.
											SingleLayoutBinding binding = new SingleLayoutBinding((LinearLayout) layout, 0);
											this.binding = binding;
											ViewGroup layout1 = binding.getLayout();
											// Without a callback or resources the verified layout
											// is returned with no listeners or tabs.
											if (this.callback != null && this.resources != null)
											{
												ImageButton backBtn = layout1.findViewById(R.id.btn_onBack);
												backBtn.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// Reads the field at click time rather than
														// capturing it, so a click after onDestroyView does
														// nothing.
														final OverlayCallback overlayCallback = OverlayFragment.this.callback;
														if (overlayCallback != null) {
															overlayCallback.onBackClicked();
														}
													}
												});

												if (this.fromEditor)
												{
													// 8 is the value of View.GONE.
													ViewEffectUtils.setVisibilityById((LinearLayout) layout1, R.id.btn_onBack, 8, R.id.view, 8);
												}
												TabLayout tabLayout = layout1.findViewById(R.id.tab_layout);
												// Tabs are added colour first (position 0), then
												// gradient (position 1). createTabFragment relies on
												// this order because it maps 0 to the colour
												// fragment and every other position to the gradient
												// fragment.
												TabLayout.Tab colorTab = tabLayout.newTab();
												colorTab.setText(this.resources.getString(R.string.color));
												createTabView(colorTab);
												tabLayout.addTab(colorTab);

												TabLayout.Tab gradientTab = tabLayout.newTab();
												gradientTab.setText(this.resources.getString(R.string.gradient));
												createTabView(gradientTab);
												tabLayout.addTab(gradientTab);
												tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
												// The first added tab is already selected by
												// TabLayout, so selecting it again below goes to
												// onTabReselected. That is why the first fragment is
												// committed by hand after this.
												tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
													@Override
													public void onTabSelected(TabLayout.Tab tab) {
														final androidx.fragment.app.FragmentManager fragmentManager = OverlayFragment.this.getChildFragmentManager();
														androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
														// Each selection replaces whatever is in
														// container_fragment with the cached fragment for
														// that position, so switching tabs back and forth
														// reuses the same two instances.
														final Fragment fragment = createTabFragment(tab.getPosition());
														transaction.replace(R.id.container_fragment, fragment);
														transaction.setReorderingAllowed(true);
														transaction.commit();
													}

													@Override
													public void onTabUnselected(TabLayout.Tab tab) {
													}

													@Override
													public void onTabReselected(TabLayout.Tab tab) {
													}
												});

												TabLayout.Tab tab = tabLayout.getTabAt(0);
												Objects.requireNonNull(tab);
												tab.select();

												final androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
												// The commit is asynchronous, so the colour fragment
												// appears after this method returns the view.
												androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
												final Fragment fragment = createTabFragment(0);
												transaction.replace(R.id.container_fragment, fragment);
												transaction.setReorderingAllowed(true);
												transaction.commit();
												// With no overlay supplied, a new ColorGradient is
												// created and handed to the callback. The owner then
												// holds the same object the slider changes.
												if (this.overlay == null)
												{
													ColorGradient gradient = new ColorGradient();
													this.overlay = gradient;
													this.callback.onOverlayCreated(gradient);
												}
												// Example: alpha 255 gives 100 - 100 = 0, alpha 0
												// gives 100, and alpha 128 gives 100 - round(50.2) =
												// 50. This progress is set before the listener is
												// attached, so it reports nothing.
												this.opacitySeekBar = layout1.findViewById(R.id.seekbar_opacity);
												this.opacitySeekBar.setMax(100);
												// opacity is shown inverted: full alpha reads as 0
												this.opacitySeekBar.setProgress(100 - Math.round((float) this.overlay.alpha / 255.0f * 100.0f));
												this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
													@Override
													public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
														// Studio mode reacts to every progress change,
														// programmatic ones included. Progress 50 gives
														// round(0.5 * 255) = 128, progress 0 gives 255 and
														// progress 100 gives 0.
														if (!OverlayFragment.this.fromEditor && OverlayFragment.this.callback != null)
														{
															final int alpha = Math.round((100.0f-seekBar.getProgress())/100.0f * 255.0f);
															OverlayFragment.this.overlay.alpha = alpha;
															OverlayFragment.this.opacityText.setText(String.valueOf(seekBar.getProgress()));
															OverlayFragment.this.callback.onOpacityChanged(alpha);
														}
													}

													@Override
													public void onStartTrackingTouch(SeekBar seekBar) {
													}

													@Override
													public void onStopTrackingTouch(SeekBar seekBar) {
														// Editor mode applies the same conversion once, when
														// the drag ends.
														if (OverlayFragment.this.fromEditor && OverlayFragment.this.callback != null)
														{
															final int alpha = Math.round((100.0f-seekBar.getProgress())/100.0f * 255.0f);
															OverlayFragment.this.overlay.alpha = alpha;
															OverlayFragment.this.opacityText.setText(String.valueOf(seekBar.getProgress()));
															OverlayFragment.this.callback.onOpacityChanged(alpha);
														}
													}
												});
												// Assigned after the listener is attached. The
												// earlier setProgress ran before any listener
												// existed, so it never read this field.
												this.opacityText = layout1.findViewById(R.id.status_opacity);
												this.opacityText.setText(String.valueOf(this.opacitySeekBar.getProgress()));

												TextView opacityLabel = layout1.findViewById(R.id.tv_opacity);
												opacityLabel.setText(this.resources.getString(R.string.opacity));
											}

											return layout1;
										}

										id = R.id.view;
									}
									else
									{
										id = R.id.tv_opacity;
									}
								}
								else
								{
									id = R.id.toolbar;
								}
							}
							else
							{
								id = R.id.tab_layout;
							}
						}
						else
						{
							id = R.id.status_opacity;
						}
					}
					else
					{
						id = R.id.seekbar_opacity;
					}
				}
				else
				{
					id = R.id.name_tool;
				}
			}
			else
			{
				id = R.id.container_fragment;
			}
		}
		else
		{
			id = R.id.btn_to_effect_bg;
		}
		String resourceName = layout.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
	/**
	 * Inflates the custom tab view with no parent, hides its icon and copies the tab's text into
	 * it. The tab's text must therefore be set before this call.
	 */
	public void createTabView(final TabLayout.Tab tab) {

		View view = getLayoutInflater().inflate(R.layout.layout_tablayout, null);
		final ImageView icon = view.findViewById(R.id.icon);
		icon.setVisibility(View.GONE);
		final TextCustumFont name = view.findViewById(R.id.name);
		name.setText(tab.getText().toString());
		tab.setCustomView(view);
	}

	/**
	 * Lazily creates the child fragment and caches it in that class's static instance, passing
	 * this fragment's resources and callback. Later calls return the cached one even if those
	 * values have changed since.
	 */
	public Fragment createTabFragment(int pos)
	{
		if (pos == 0)
		{
			synchronized (ColorSelectorFragment.class) {
				if (ColorSelectorFragment.instance == null) {
					ColorSelectorFragment.instance = new ColorSelectorFragment(this.resources, this.callback);
				}
				return ColorSelectorFragment.instance;
			}
		}
		else
		{
			synchronized (GradientColorFragment.class) {
				if (GradientColorFragment.instance == null) {
					GradientColorFragment.instance = new GradientColorFragment(this.resources, this.callback);
				}
				return GradientColorFragment.instance;
			}
		}
	}

	/**
	 * Pushes a colour name into the live colour tab, storing it as the selected colour and passing
	 * it to the adapter's clearSelectionForString. It does nothing if that tab was never created.
	 */
	public void updateColorName(String name) {
		ColorSelectorFragment fragment = ColorSelectorFragment.instance;
		if (fragment != null)
		{
			fragment.selectedColor = name;
			if (fragment.adapter != null)
				fragment.adapter.clearSelectionForString(name);
		}
	}

	/**
	 * Events sent upward by this panel and by the colour and gradient tab fragments, which receive
	 * the same callback.
	 */
	public interface OverlayCallback extends Callback {
		void onGradientChanged(Gradient gradient);
		void onColorChanged(int color);
		void onBackClicked();
		void onApplyClicked();
		void onOpacityChanged(int opacity);
		void onOverlayCreated(ColorGradient gradient);
		/** Opens the canvas eyedropper; the picked colour comes back through onColorChanged. */
		void openColorPicker();
	}
}
