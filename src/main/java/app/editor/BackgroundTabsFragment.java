/*
 * Builds a bottom panel with three tabs over a child container. The first two tabs swap a colour
 * or gradient child fragment into R.id.container_fragment, while the third only asks the callback
 * to create a background. The constructor supplies resources, callback, editor state and the
 * editing flag; onCreateView reads them, picks the opening tab from settings.pendingGradient and
 * commits the first child. The static instance makes getInstance return one shared fragment until
 * onDestroyView clears it, and the child fragments are shared the same way through their own
 * static instance fields.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.editor2.EditorState;
import app.editor2.Gradient;
import app.ui.AppUtils;
import app.ui.binding.LinearLayoutBinding;
import app.ui.Callback;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.util.Objects;

public class BackgroundTabsFragment extends Fragment {

    /**
     * Set on the first getInstance call and cleared only in onDestroyView.
     */
    public static BackgroundTabsFragment instance;
    public EditorState settings;
    public Resources resources;
    /**
     * Index of the tab whose child is shown; the listener compares against it, so selecting the
     * colour or gradient tab that is already showing commits no new transaction.
     */
    public int selectedTab = 0;
    public boolean isEditing;
    public LinearLayoutBinding binding;
    /**
     * Handed to UploadImageFragment when createTabFragment builds it; onDestroy sets it to null.
     */
    public UploadHostImpl tabListener = new UploadHostImpl();

    /**
     * Host of the upload tab; UploadImageFragment reaches this fragment through it.
     */
    public final class UploadHostImpl implements UploadImageFragment.UploadCallback {
        public final BackgroundTabsFragment fragment = BackgroundTabsFragment.this;
    }
    public StudioListener callback;

    public BackgroundTabsFragment() {
    }

    public BackgroundTabsFragment(boolean isEditing, Resources resources, NewStudioActivity.BackgroundTabsCallback callback, EditorState settings) {
        this.callback = callback;
        this.settings = settings;
        this.resources = resources;
        this.isEditing = isEditing;
    }

    /**
     * Later calls return the existing fragment and ignore their arguments, so the first caller's
     * resources, callback and state stay in force until onDestroyView sets instance to null.
     */
    public static synchronized BackgroundTabsFragment getInstance(boolean isEditing, Resources resources, NewStudioActivity.BackgroundTabsCallback callback, EditorState settings) {
        if (instance == null) {
            instance = new BackgroundTabsFragment(isEditing, resources, callback, settings);
        }
        return instance;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root;
        root = (LinearLayout) inflater.inflate(R.layout.fragment_background_tabs, container, false);
        binding = new LinearLayoutBinding(root);

        // A fragment made with the no-argument constructor has no state, so an empty EditorState
        // is used and its pendingGradient is read below.
        if (settings == null) {
            settings = new EditorState();
        }

        // Without resources no tab titles can be read, so the view is returned with no tabs,
        // listeners or child fragment.
        if (resources == null)
            return root;

        root.findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBack();
                }
            }
        });

        TabLayout tabLayout = root.findViewById(R.id.tab_layout);

        TabLayout.Tab tabColors = tabLayout.newTab();
        // The text must be set before styleTab, which copies it into the custom view.
        tabColors.setText(resources.getString(R.string.color));
        styleTab(tabColors);
        tabLayout.addTab(tabColors);

        TabLayout.Tab tabGradients = tabLayout.newTab();
        tabGradients.setText(resources.getString(R.string.gradient));
        styleTab(tabGradients);
        tabLayout.addTab(tabGradients);

        TabLayout.Tab tabCreate = tabLayout.newTab();
        tabCreate.setText(resources.getString(R.string.create_bg));
        styleTab(tabCreate);
        tabLayout.addTab(tabCreate);

        // 0 is TabLayout.MODE_SCROLLABLE.
        tabLayout.setTabMode(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The create tab starts a separate flow through the callback instead of showing a
                // child, and selectedTab keeps the previous index.
                if (position == 2) {
                    if (callback != null) {
                        callback.onCreateBackground();
                    }
                } else if (selectedTab != position) {
                    selectedTab = position;
                    androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container_fragment, createTabFragment(selectedTab));
                    fragmentTransaction.setReorderingAllowed(true);
                    fragmentTransaction.commit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        int defaultTab;
        // A pending gradient opens the gradient tab, otherwise the colour tab; for example, a null
        // pendingGradient gives tab 0.
        if (settings.pendingGradient == null) {
            defaultTab = 0;
        } else {
            defaultTab = 1;
        }

        TabLayout.Tab tab = tabLayout.getTabAt(defaultTab);
        Objects.requireNonNull(tab);
        tab.select();
        // selectedTab is set after select() so that later taps compare against the opening tab,
        // and the commit below fills the container whether or not the listener ran.
        selectedTab = defaultTab;

        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_fragment, createTabFragment(defaultTab));
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.commit();

        return root;
    }
 

    public final void styleTab(TabLayout.Tab tabColorIndicator) {
        // The icon of the custom view is hidden, and its name shows the text the tab holds at this
        // moment.
        View tabCustomView = getLayoutInflater().inflate(R.layout.layout_tablayout, null);

        ImageView iconView = tabCustomView.findViewById(R.id.icon);
        iconView.setVisibility(View.GONE);

        TextCustumFont nameTextView = tabCustomView.findViewById(R.id.name);
        nameTextView.setText(tabColorIndicator.getText().toString());

        tabColorIndicator.setCustomView(tabCustomView);
    }

    /**
     * Each child is a singleton held in its own class's static instance and guarded by a lock on
     * that class, so the first call fixes its constructor arguments. For example, a later change
     * to settings.selectedIndex does not reach an existing ColorPickerFragment. Any index other
     * than 0 or 1 yields the upload fragment.
     */
    public final Fragment createTabFragment(int tabIndex) {
        if (tabIndex == 0) {
            String colorHex;
            int selectedColor = settings.selectedIndex;
            // Two index values map to fixed hex strings: 16777215 gives "#00ffffff" and -2 gives
            // "#ffffff"; every other value is converted by AppUtils.toHexString.
            if (selectedColor == 16777215) {
                colorHex = "#00ffffff";
            } else if (selectedColor == -2) {
                colorHex = "#ffffff";
            } else {
                colorHex = AppUtils.toHexString(selectedColor);
            }
            ColorPickerFragment colorFragment;
            synchronized (ColorPickerFragment.class) {
                if (ColorPickerFragment.instance == null) {
                    ColorPickerFragment.instance = new ColorPickerFragment(resources, callback, colorHex);
                }
                colorFragment = ColorPickerFragment.instance;
            }
            return colorFragment;
        } else if (tabIndex == 1) {
            GradientColorFragment gradientFragment;
            synchronized (GradientColorFragment.class) {
                if (GradientColorFragment.instance == null) {
                    GradientColorFragment.instance = new GradientColorFragment(isEditing, resources, callback, settings.pendingGradient);
                }
                gradientFragment = GradientColorFragment.instance;
            }
            return gradientFragment;
        } else {
            UploadImageFragment uploadFragment;
            synchronized (UploadImageFragment.class) {
                if (UploadImageFragment.instance == null) {
                    UploadImageFragment.instance = new UploadImageFragment(resources, tabListener);
                }
                uploadFragment = UploadImageFragment.instance;
            }
            return uploadFragment;
        }
    }
 
    /**
     * Clears instance so that the next getInstance call builds a fresh fragment; the callback is
     * cleared in onDestroy.
     */
    @Override
    public final void onDestroyView() {
        // UploadImageFragment.instance can keep reaching this fragment through tabListener, so the
        // inflated children are removed and the binding dropped here.
        if (binding != null) {
            binding.layout.removeAllViews();
            binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // Every use of callback in this class checks for null, so after this the back button and
        // the create tab do nothing.
        tabListener = null;
        callback = null;
        super.onDestroy();
    }

    /**
     * Receives the panel's actions; this class calls only onBack and onCreateBackground itself,
     * and passes the same object on to the colour and gradient children.
     */
    public interface StudioListener extends Callback {
        void onPaintChanged(Gradient gradient);

        void onCreateBackground();

        void onSelectTab(int index);

        void onBack();

        void onReset();

        void onApply();

        /** Opens the colour picker that takes the background colour from the canvas. */
        void openColorPicker();
    }
}
