/*
 * Shows a four-tab font picker for a text layer: getInstance builds one shared instance, and
 * onCreateView builds the tabs and loads a child list for the selected tab through createFragment.
 * Each child fragment gets listener, which passes font events on to the caller's callback. The
 * constructor reads the layer's fontFamily code to pick the first tab. onCreateView does the full
 * setup only when it has both resources and a callback. onDestroyView clears the shared instance
 * so that the next getInstance call builds a new picker.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import app.ui.binding.LayoutPairBinding;
import app.drawable.MediaLayer;
import app.sticker.StyledTextDrawable;
import app.ui.BillingPrefs;
import app.ui.FontManager;
import app.ui.PrefsHelper;
import views.ViewFinder;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

public class FontPickerFragment extends Fragment {
	/**
	 * Shared picker, set by getInstance and cleared in onDestroyView; while it is set, getInstance
	 * ignores all of its arguments.
	 */
	public static FontPickerFragment instance;

	/**
	 * The name is cut only when a new instance is built. With allowLongName, a 20-character name
	 * becomes its first 17 characters plus "...", 20 in all. Without it, the limit is 13, so a
	 * 15-character name becomes 13 characters plus "...", 16 in all. Shorter names are left as
	 * they are.
	 */
	public static synchronized FontPickerFragment getInstance(StyledTextDrawable layer, String fontName, boolean allowLongName, Resources resources, FontPickerCallback callback, FontManager fontConfig, String fontTitle) {
		if (instance == null) {
			// Shorten the font name shown in the picker
			if (allowLongName) {
				if (fontName.length() > 17) {
					fontName = fontName.substring(0, 17) + "...";
				}
			} else if (fontName.length() > 13) {
				fontName = fontName.substring(0, 13) + "...";
			}
			instance = new FontPickerFragment(layer, fontName, resources, callback, fontConfig, fontTitle);
		}
		return instance;
	}

	public interface FontPickerCallback {
		void onFontSelected(String p1, int p2);
		void onFontChanged(String p1, String p2);
		void onBack();
		void onUpload();
	}
	/**
	 * Caller-supplied receiver; every forwarding method in this class checks it for null before
	 * use.
	 */
	public FontPickerCallback callback = null;
	public String fontName = null;
	/**
	 * Passed to child fragments as they are created; listener.onFontChanged overwrites it, so only
	 * fragments created after that change see the new value.
	 */
	public String fontTitle = null;
	/**
	 * One-letter family code: "q", "a" and "e" pick the first three tabs, and any other value
	 * picks the fourth (my fonts) tab.
	 */
	public String initialTab = null;
	public Resources resources = null;
	public FontManager fontConfig = null;
	public LayoutPairBinding binding;
	/**
	 * Position of the current tab, 0 to 3. onCreateView always overwrites this default before the
	 * tab listener reads it.
	 */
	public int selectedTab = 1;

	@Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        // Clearing the static reference lets getInstance build a fresh picker next time. Nulling
        // callback makes any listener reference already given to child fragments forward nothing.
        FontPickerFragment.instance = null;
		callback = null;
		listener = null;
    }

    public FontPickerFragment() {
    }
	@Override
	public final void onCreate(Bundle p1) {
		super.onCreate(p1);
	}
	public FontPickerFragment(StyledTextDrawable layer, String fontName, Resources resources, FontPickerCallback callback, FontManager fontConfig, String fontTitle) {
		super();
		this.callback = callback;
		this.fontName = fontName;
		this.fontConfig = fontConfig;
		this.fontTitle = fontTitle;
		this.resources = resources;
		
		// The layer's model is cast to MediaLayer without a check. A layer with no family set
		// falls back to the Quran tab.
		if (layer != null)
			initialTab = ((MediaLayer) layer.model).style.fontFamily;

		if (initialTab == null) {
			initialTab = "q";
		}
	}
	/**
	 * Replaces the tab's default view with an inflated label that has its icon hidden.
	 * tab.getText() must already be set, as onCreateView does with setText before each call.
	 */
	public final void createTabView(TabLayout.Tab tab) {
		
		View v = getLayoutInflater().inflate(R.layout.layout_tablayout, null);
		ImageView icon = v.findViewById(R.id.icon);
		icon.setVisibility(View.GONE);
		
		TextCustumFont tabTitle = v.findViewById(R.id.name);
		tabTitle.setText(tab.getText().toString());
		tab.setCustomView(v);
	}
	
	/**
	 * Type 0 maps to FontListFragment3, 1 to ArabicFontFragment, 2 to FontListFragment2, and any
	 * other value to FontUploadFragment. Each is created once and then reused, keeping the
	 * fontName, listener and fontTitle from its first creation. Locking on the class makes the
	 * check-and-create atomic.
	 */
	public final Fragment createFragment(int type) {
		Fragment fragment = null;
		// Each tab keeps a single shared fragment instance
		if (type == 0) {
			synchronized (FontListFragment3.class) {
				if (FontListFragment3.instance == null) {
					FontListFragment3.instance = new FontListFragment3(fontName, listener, fontConfig, fontTitle);
				}
				fragment = FontListFragment3.instance;
			}
		} 
		else  if (type == 2) {
			synchronized (FontListFragment2.class) {
				if (FontListFragment2.instance == null) {
					FontListFragment2.instance = new FontListFragment2(fontName, listener, fontConfig, fontTitle);
				}
				fragment = FontListFragment2.instance;
			}
		} 
		else if (type == 1) {
			synchronized (ArabicFontFragment.class) {
				if (ArabicFontFragment.instance == null) {
					ArabicFontFragment.instance = new ArabicFontFragment(fontName, listener, fontConfig, fontTitle);
				}
				fragment = ArabicFontFragment.instance;
			}
		} else {
			synchronized (FontUploadFragment.class) {
				if (FontUploadFragment.instance == null) {
					FontUploadFragment.instance = new FontUploadFragment(fontName, listener, fontConfig, resources, fontTitle);
				}
				fragment = FontUploadFragment.instance;
			}
		}
		
		return fragment;
	}
	@Override
	public final View onCreateView(LayoutInflater p1, ViewGroup p2, Bundle p3) {
		// Each lookup below first stores its id in i, so the exception at the end names the first
		// view that is absent. For example, a layout without container_fragment throws with that
		// id's resource name.
		View view = p1.inflate(R.layout.fragment_font, p2, false);
		int i = R.id.btn_onBack;
		ImageButton btn_back = (ImageButton) ViewFinder.findChildViewById(view, R.id.btn_onBack);
		if (btn_back != null) {
			i = R.id.btn_reset;
			ImageButton btn_reset = (ImageButton) ViewFinder.findChildViewById(view, R.id.btn_reset);
			if (btn_reset != null) {
				i = R.id.btn_upload_font;
				LinearLayout btn_upload_font = (LinearLayout) ViewFinder.findChildViewById(view, R.id.btn_upload_font);
				if (btn_upload_font != null) {
					i = R.id.container_fragment;
					FrameLayout container_fragment = (FrameLayout) ViewFinder.findChildViewById(view, R.id.container_fragment);
					if (container_fragment != null) {
						i = R.id.iv_disable;
						ImageView iv_disable = (ImageView) ViewFinder.findChildViewById(view, R.id.iv_disable);
						if (iv_disable != null) {
							i = R.id.name_tool;
							TextCustumFont nameText = (TextCustumFont) ViewFinder.findChildViewById(view, R.id.name_tool);
							if (nameText != null) {
								i = R.id.seekbar_skew_y;
								SeekBar seekbar_skew_y = (SeekBar) ViewFinder.findChildViewById(view, R.id.seekbar_skew_y);
								if (seekbar_skew_y != null) {
									i = R.id.tab_layout;
									TabLayout tabs = (TabLayout) ViewFinder.findChildViewById(view, R.id.tab_layout);
									if (tabs != null) {
										i = R.id.text_upload_font;
										TextCustumFont text_upload_font = (TextCustumFont) ViewFinder.findChildViewById(view, R.id.text_upload_font);
										if (text_upload_font != null) {
											i = R.id.toolbar;
											RelativeLayout toolbar = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.toolbar);
											if (toolbar != null) {
												i = R.id.tv_skew_x;
												TextCustumFont tv_skew_x = (TextCustumFont) ViewFinder.findChildViewById(view, R.id.tv_skew_x);
												if (tv_skew_x != null) {
													// The root of fragment_font is cast to LinearLayout,
													// so the layout must have one at its root.
													binding = new LayoutPairBinding(((LinearLayout)view), toolbar, 0);
													LinearLayout rootView = binding.getLayout();
													// A picker built with the no-argument constructor
													// has neither value. It shows the bare layout with
													// no tabs, labels or click handlers.
													if (resources == null || callback == null) {
														return rootView;
													}
													TextView nameTool = rootView.findViewById(R.id.name_tool);
													UiHelper.bindLabel(resources, R.string.font, nameTool,  rootView, R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View p1) {
																if (callback != null) callback.onBack();
															}
														});
													TabLayout tabs2 = rootView.findViewById(R.id.tab_layout);
													// Tab positions 0 to 3 are Quran, Arabic, English
													// and my fonts, in that order. createFragment relies
													// on these positions.
													TabLayout.Tab quranTab = tabs2.newTab().setText(resources.getString(R.string.font_quran));
													createTabView(quranTab);
													tabs2.addTab(quranTab);

													TabLayout.Tab arabicTabs = tabs2.newTab().setText(resources.getString(R.string.arabic));
													createTabView(arabicTabs);
													tabs2.addTab(arabicTabs);

													TabLayout.Tab englishTabs = tabs2.newTab().setText(resources.getString(R.string.english));
													createTabView(englishTabs);
													tabs2.addTab(englishTabs);

													TabLayout.Tab mayFontTabs = tabs2.newTab().setText(resources.getString(R.string.my_font));
													createTabView(mayFontTabs);
													tabs2.addTab(mayFontTabs);

													// 0 is TabLayout's scrollable mode, so the four tabs
													// can scroll rather than share the width.
													tabs2.setTabMode(0);

													// The first tab is selected before the listener is
													// added below, so this choice does not start a
													// transaction. The explicit replace after the
													// listener loads the first child instead.
													if (initialTab.equals("q")) {
														tabs2.selectTab(quranTab, true);
														selectedTab = 0;
													} else if (initialTab.equals("a")) {
														tabs2.selectTab(arabicTabs, true);
														selectedTab = 1;
													} else if (initialTab.equals("e")) {
														tabs2.selectTab(englishTabs, true);
														selectedTab = 2;
													} else {
														tabs2.selectTab(mayFontTabs, true);
														selectedTab = 3;
													}

													tabs2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

															@Override
															public void onTabSelected(TabLayout.Tab p1) {
																// The container fragment is replaced only when p1.getPosition()
																// differs from selectedTab, so repeating the current
																// tab does nothing.
																if (selectedTab != p1.getPosition()) {
																	selectedTab = p1.getPosition();
																	FragmentManager childFragmentManager = getChildFragmentManager();
																	androidx.fragment.app.FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
																	beginTransaction.replace(R.id.container_fragment, createFragment(selectedTab));
																	beginTransaction.commit();
																}
															}

															@Override
															public void onTabReselected(TabLayout.Tab p1) {
															}

															@Override
															public void onTabUnselected(TabLayout.Tab p1) {
															}
														});

													// Loads the child list for the tab chosen above, for
													// example ArabicFontFragment when initialTab is "a"
													// (position 1).
													FragmentManager childFragmentManager = getChildFragmentManager();
													androidx.fragment.app.FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
													beginTransaction.replace(R.id.container_fragment, createFragment(selectedTab));
													beginTransaction.commit();

													// Hide disable image icon if purchased or secret
													if (BillingPrefs.isAnyProductPurchased(requireContext()) || PrefsHelper.isSecret(requireContext())) {
														rootView.findViewById(R.id.iv_disable).setVisibility(View.GONE);
													}

													// Forwards the tap directly to the caller's
													// callback, whose onUpload is the same method
													// listener.onUpload forwards to.
													rootView.findViewById(R.id.btn_upload_font).setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View p1) {
																if (callback != null)
																	callback.onUpload();
															}

														});

													((TextView)rootView.findViewById(R.id.text_upload_font)).setText(resources.getString(R.string.upload_font));
													return rootView;

												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		final String missingId = view.getResources().getResourceName(i);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));

	}

    /**
     * Given to every child fragment in place of callback, so this picker sees font changes before
     * the caller does.
     */
    public FontPickerCallback listener = new FontPickerCallback() {

		@Override
		public void onUpload() {
			if (callback != null)
				callback.onUpload();
		}

		@Override
		public void onBack() {
			if (callback != null)
				callback.onBack();
		}

		@Override
		public void onFontChanged(String fontArabic, String fontNameNew) {
			if (callback != null) {
				// Records the new Arabic title only when a callback exists, then forwards both
				// values unchanged.
				fontTitle = fontArabic;
				callback.onFontChanged(fontArabic, fontNameNew);
			}
		}

		@Override
		public void onFontSelected(String fontNameNew, int type) {
			if (callback != null)
				callback.onFontSelected(fontNameNew, type);
		}
	};
}
