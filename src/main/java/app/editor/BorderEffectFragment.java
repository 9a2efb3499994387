/*
 * Builds the border-effect tool panel: a horizontal list of eight effect images, an inverted
 * opacity slider, a no-border button and a checkbox, all editing effectState and mirroring changes
 * into the selected template's layer in the host activity's motionView. getInstance keeps one
 * shared instance in current until onDestroyView clears it. onCreateView checks the layout. Only
 * when Resources were supplied does it post the list setup until the root is measured and call
 * bindEffect, which must run before the checkbox reads effectState. Slider moves and the no-border
 * button write to effectState and the live layer, then redraw the motionView.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;
import app.editor2.CountFlag;
import app.editor2.EffectState;
import app.ui.BillingPrefs;
import app.ui.adapter.ImageAdapter3;
import app.ui.binding.LayoutPairBinding;
import app.util.FontUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.ActivityRefListener;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.util.ArrayList;

public class BorderEffectFragment extends Fragment {

    /**
     * Shared instance returned by getInstance; reset to null in onDestroyView so the next call
     * builds a fresh fragment.
     */
    public static BorderEffectFragment current;

    /**
     * Handed to ImageAdapter3 when the list is built in onCreateView; set to null in
     * onDestroyView.
     */
    public ImageAdapter3.ImageListener adapterListener = new BorderImageListener();

    /**
     * Listener of the effect grid; ImageAdapter3 reaches this fragment through it.
     */
    public final class BorderImageListener implements ImageAdapter3.ImageListener {
        /**
         * Lets the adapter's callbacks reach the outer fragment's fields.
         */
        public final BorderEffectFragment fragment = BorderEffectFragment.this;
    }
    /**
     * Cast to ActivityRefListener wherever it is used, since the parameterized constructor stores
     * an ActivityRefListener here. Once onDestroyView clears it, slider and back-button events no
     * longer reach the activity.
     */
    public EffectHost host;
    public LayoutPairBinding binding;

    public ImageButton btn_imagefiter2;

    public boolean active;
    /**
     * Resources used for labels and the checkbox typeface; when null, onCreateView returns the
     * checked layout without wiring any control.
     */
    public Resources string;

    /**
     * State being edited; bindEffect replaces it, and the checkbox setup and
     * updateOpacityVisibility read it without a null check.
     */
    public EffectState effectState;
    public SeekBar opacity;
    public TextView opacityDisplay;
    public ImageAdapter3 adapter;

    public BorderEffectFragment() {
    }

    public BorderEffectFragment(Resources resources, boolean active, EffectState effectState, ActivityRefListener listener) {
        this.host = listener;
        this.active = active;
        this.effectState = effectState;
        this.string = resources;
    }

    /**
     * Only the first call's arguments take effect; while current is non-null, later calls return
     * the existing fragment and ignore their arguments.
     */
    public static synchronized BorderEffectFragment getInstance(Resources resources, boolean active, EffectState effectState, ActivityRefListener listener) {
        if (current == null) {

            current = new BorderEffectFragment(resources, active, effectState, listener);
        }
        return current;
    }

    @Override
    public final void onDestroyView() {
        // Dropping host makes later slider and back-button callbacks skip the activity; emptying
        // the layout and clearing current lets the next getInstance call build a new fragment.
        adapterListener = null;
        host = null;
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        current = null;
        super.onDestroyView();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_effect_simple_pro, container, false);
        int missingId;
        // Every view of the layout has to be present before the binding is built
        checks:
        {
            // missingId is updated before each lookup, so a break leaves it holding the first
            // absent id, which the exception at the end names.
            missingId = R.id.btn_onBack;
            if ((ImageButton) ViewFinder.findChildViewById(view, R.id.btn_onBack) == null) break checks;
            missingId = R.id.btn_unborder;
            if ((ImageButton) ViewFinder.findChildViewById(view, R.id.btn_unborder) == null) break checks;
            missingId = R.id.c;
            if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.c) == null) break checks;
            missingId = R.id.checkbox_noice;
            if ((CheckBox) ViewFinder.findChildViewById(view, R.id.checkbox_noice) == null) break checks;
            missingId = R.id.name_tool;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.name_tool) == null) break checks;
            missingId = R.id.rv_list_border;
            if ((RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_list_border) == null) break checks;
            missingId = R.id.seekbar_opacity;
            if ((SeekBar) ViewFinder.findChildViewById(view, R.id.seekbar_opacity) == null) break checks;
            missingId = R.id.status_opacity;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.status_opacity) == null) break checks;
            missingId = R.id.toolbar;
            RelativeLayout toolbar = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.toolbar);
            if (toolbar == null) break checks;
            missingId = R.id.tv_option;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.tv_option) == null) break checks;
            missingId = R.id.view;
            if (ViewFinder.findChildViewById(view, R.id.view) == null) break checks;

            // Only the toolbar is kept as a reference; the other checked views are looked up again
            // from rootView below.
            binding = new LayoutPairBinding((LinearLayout) view, toolbar);
            LinearLayout rootView = binding.getLayout();

            if (string != null) {


                RecyclerView rvList = rootView.findViewById(R.id.rv_list_border);
                rvList.setHasFixedSize(true);
                rvList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
                // A cache of 30 rows exceeds the eight items, so rows scrolled off screen are kept
                // instead of rebound.
                rvList.setItemViewCacheSize(30);
                rvList.setDrawingCacheEnabled(true);
                rvList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // True when BillingPrefs reports no purchased product; passed to the adapter as
                // its third argument.
                boolean needPurchase = !BillingPrefs.isAnyProductPurchased(requireContext());


                // Deferred until after layout so getWidth returns the measured width; by then
                // bindEffect below has already replaced a null effectState.
                rootView.post(() -> {

                    // Each item is a fifth of the panel width, e.g. a 1080 px root gives 216 px.
                    int itemSize = (int) (rootView.getWidth() * 0.20f);
                    int selectedIdForAdapter;

                    // Maps the current resource to its index in items below: vintage or no state
                    // gives 0, the four windows 1 to 4 and the three papers 5 to 7. Any other id,
                    // such as the -3 no-border value, gives -1, the same value the no-border
                    // button stores in selectedPosition.
                    if (effectState != null && effectState.resId != R.drawable.effect_vintage) {
                        int id = effectState.resId;
                        if (id == R.drawable.effec_window_1) selectedIdForAdapter = 1;
                        else if (id == R.drawable.effec_window_2) selectedIdForAdapter = 2;
                        else if (id == R.drawable.effec_window_3) selectedIdForAdapter = 3;
                        else if (id == R.drawable.effec_window_4) selectedIdForAdapter = 4;
                        else if (id == R.drawable.pattern_paper_3) selectedIdForAdapter = 5;
                        else if (id == R.drawable.pattern_paper_4) selectedIdForAdapter = 6;
                        else if (id == R.drawable.pattern_paper_5) selectedIdForAdapter = 7;
                        else selectedIdForAdapter = -1;
                    } else {
                        selectedIdForAdapter = 0;
                    }
                    boolean finalNeedPurchase = needPurchase;
                    ImageAdapter3.ImageListener listener = adapterListener;
                    ArrayList<CountFlag> items = new ArrayList<>();

                    // Order must match the index mapping above; only this first entry is flagged
                    // false.
                    items.add(new CountFlag(R.drawable.effect_vintage, false));

                    items.add(new CountFlag(R.drawable.effec_window_1, true));

                    items.add(new CountFlag(R.drawable.effec_window_2, true));

                    items.add(new CountFlag(R.drawable.effec_window_3, true));

                    items.add(new CountFlag(R.drawable.effec_window_4, true));

                    items.add(new CountFlag(R.drawable.pattern_paper_3, true));

                    items.add(new CountFlag(R.drawable.pattern_paper_4, true));

                    items.add(new CountFlag(R.drawable.pattern_paper_5, true));

                    adapter = new ImageAdapter3(
                            selectedIdForAdapter,
                            itemSize,
                            finalNeedPurchase,
                            listener,
                            items
                    );
                    rvList.setItemAnimator(null);
                    rvList.setAdapter(adapter);

                    // Only positions above 2 are scrolled to, offset by two, e.g. position 6 passes 4.
                    int w = adapter.selectedPosition;
                    if (w > 2) rvList.scrollToPosition(w - 2);
                });
                // With no state, a new EffectState becomes the selected template's layer, so this
                // fragment and the motion view edit the same object.
                if (effectState == null) {
                    ActivityRefListener refListener = (ActivityRefListener) host;
                    refListener.activity.motionView.getSelectedTemplate().layer = new EffectState(38, -3);
                    bindEffect(refListener.activity.motionView.getSelectedTemplate().layer);

                } else bindEffect(effectState);

                // Closes the tool panel through the activity; does nothing once onDestroyView has
                // cleared host.
                rootView.findViewById(R.id.btn_onBack).setOnClickListener(v -> {
                    if (host != null) ((ActivityRefListener) host).activity.closeTools();
                });

                CheckBox App2 = rootView.findViewById(R.id.checkbox_noice);
                App2.setText(string.getString(R.string.noice));
                App2.setTypeface(FontUtils.getTypeface(requireContext(), string));
                // effectState is non-null here because bindEffect above has assigned it in both
                // branches.
                App2.setChecked(effectState.enabled);
                App2.setOnCheckedChangeListener(
                        new ToggleCheckListener(0, this));

                TextView nameTool = rootView.findViewById(R.id.name_tool);
                nameTool.setText(string.getString(R.string.effect));
            }

            return rootView;
        }
        // Reached only through a break, naming the resource of the first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }


    /**
     * Makes state current, syncs the opacity slider and the no-border button to it, and installs
     * their listeners; a repeat call replaces rather than adds listeners.
     */
    public final void bindEffect(EffectState state) {


        this.effectState = state;
        opacityDisplay = binding.getLayout().findViewById(R.id.status_opacity);
        opacity = binding.getLayout().findViewById(R.id.seekbar_opacity);
        opacity.setMax(100);
        // The slider is inverted: opacity 255 shows 0, and opacity 51 shows 100 - round(20.0) =
        // 80.
        opacity.setProgress(100 - Math.round(effectState.opacity / 255f * 100));
        int startProgress = opacity.getProgress();
        opacityDisplay.setText(String.valueOf(startProgress));
        opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (host != null) {
                    if (effectState == null) return;
                    // Inverse of the mapping in bindEffect: progress 80 gives round(0.20 * 255) =
                    // 51, so values round-trip. It also runs for programmatic changes, since
                    // fromUser is not checked.
                    int alpha = Math.round(((100 - seekBar.getProgress()) / 100f) * 255f);
                    effectState.opacity = alpha;

                    int value = seekBar.getProgress();
                    opacityDisplay.setText(String.valueOf(value));

                    ActivityRefListener refListener = (ActivityRefListener) host;
                    // Without a layer on the selected template only effectState is updated and no
                    // redraw happens.
                    if (refListener.activity.motionView.getSelectedTemplate().layer != null) {
                        refListener.activity.motionView.getSelectedTemplate().layer.opacity = alpha;
                        refListener.activity.motionView.invalidate();
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        updateOpacityVisibility();

        btn_imagefiter2 = binding.getLayout().findViewById(R.id.btn_unborder);
        // -3 marks the no-border state, which selects this button and gives it the filled
        // background.
        btn_imagefiter2.setSelected(effectState.resId == -3);
        btn_imagefiter2.setBackgroundResource(btn_imagefiter2.isSelected() ? R.drawable.bg_un_border : R.drawable.btn_round_unborder);

        btn_imagefiter2.setOnClickListener(v -> {
            // Clicks while the button is already selected do nothing.
            if (!btn_imagefiter2.isSelected()) {
                btn_imagefiter2.setBackgroundResource(R.drawable.bg_un_border);
                // Clears the list selection and redraws only the row that was selected.
                if (adapter != null && adapter.selectedPosition != -1) {
                    int old = adapter.selectedPosition;
                    adapter.selectedPosition = -1;
                    adapter.notifyItemChanged(old);
                }
                if (host != null) {
                    ActivityRefListener refListener = (ActivityRefListener) host;
                    if (refListener.activity.motionView.getSelectedTemplate().layer != null) {
                        // The bitmap is recycled before the reference is dropped, and the
                        // isRecycled check keeps it from being recycled twice.
                        if (refListener.activity.motionView.getSelectedTemplate().layer.bitmap != null && !refListener.activity.motionView.getSelectedTemplate().layer.bitmap.isRecycled()) {
                            refListener.activity.motionView.getSelectedTemplate().layer.bitmap.recycle();
                            refListener.activity.motionView.getSelectedTemplate().layer.bitmap = null;
                        }
                        refListener.activity.motionView.getSelectedTemplate().layer.resId = -3;
                        refListener.activity.motionView.invalidate();
                    }
                }
                // effectState is updated even without a host, so the button and slider still
                // reflect the no-border state.
                effectState.resId = -3;
                btn_imagefiter2.setSelected(true);
                updateOpacityVisibility();
            }
        });

    }

    /**
     * Hides the slider and its value for every resource but the vintage effect. For vintage it
     * shows them only if they are currently INVISIBLE, leaving any other visibility state
     * untouched.
     */
    public final void updateOpacityVisibility() {
        if (effectState.resId != R.drawable.effect_vintage) {
            opacity.setVisibility(View.INVISIBLE);
            opacityDisplay.setVisibility(View.INVISIBLE);
        } else if (opacity.getVisibility() == View.INVISIBLE) {
            opacity.setVisibility(View.VISIBLE);
            opacityDisplay.setVisibility(View.VISIBLE);
        }
    }

    public interface EffectHost {
    }
}
