/*
 * Builds the editor's background-picker panel: a horizontal strip of generated background
 * thumbnails, plus controls for scale, opacity and up to three colors. onCreateView checks the
 * layout and wires the controls. After the first layout pass it starts a worker thread that
 * renders each background into a PNG in the cache directory through generateBackgrounds. That
 * method walks the item list one index at a time and finally installs a BackgroundAdapter on the
 * UI thread. Tapping a thumbnail sets which controls are visible and the scale range, then
 * applyItem loads the item's values into the controls. User changes are passed to the listener
 * given in the constructor, when one is set.
 */
package app.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor2.Gradient;
import app.fragment.effects.ViewEffectUtils;
import app.pattern.BackgroundItem;
import app.pattern.PatternPainter;
import app.ui.ColorDialogHelper;
import app.ui.LocaleHelper;
import app.ui.adapter.BackgroundAdapter;
import app.ui.binding.LinearPairBinding;
import views.ViewFinder;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CreateBgFragment extends Fragment {

    /**
     * Passed in by the caller; made visible before thumbnail rendering starts and hidden after the
     * adapter is installed.
     */
    public LinearLayout loadingLayout;
    /**
     * Receives every edit made in this panel; each forwarding site checks it for null first, and
     * several controls do nothing at all without it.
     */
    public BackgroundAdapter.OnBackgroundActionListener listener;
    /**
     * Item whose values are loaded into the controls at the end of onCreateView; if null,
     * onCreateView returns the bare layout without wiring any control.
     */
    public BackgroundItem initialItem;
    /**
     * Created in onCreateView and cleared in onDestroyView; generateBackgrounds checks it before
     * and inside its UI-thread step, so a destroyed view is not filled.
     */
    public LinearPairBinding binding;
    /**
     * Resources from the caller, used for the label strings, for the text background item and for
     * the color dialogs; a null value has the same effect as a null initialItem.
     */
    public Resources resources;
    public TextView scaleStatusText;
    public TextView opacityStatusText;
    public LinearLayout mainLayout;
    public LinearLayout addTextLayout;

    public SeekBar opacitySeekBar;
    public SeekBar scaleSeekBar;
    /**
     * Swatch for the item's fill color; a click opens the fill color dialog.
     */
    public RoundRectView fillColorView;
    /**
     * Swatches for the item's primary and secondary colors, made invisible when the selected item
     * has no such color.
     */
    public RoundRectView colorItem1View;
    public RoundRectView colorItem2View;
    /**
     * Paint handed to PatternPainter for every thumbnail.
     */
    public Paint paint;

    /**
     * Opacity slider handler that reports only touches by the user. setProgress calls from
     * applyItem or the plus and minus buttons arrive with fromUser false and are skipped here; the
     * buttons report for themselves. The value sent to onPositionChanged lies between 0 and 255,
     * the max set in onCreateView.
     */
    public SeekBar.OnSeekBarChangeListener opacityChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {

                opacityStatusText.setText(String.valueOf(progress));
                if (listener != null) {
                    listener.onPositionChanged(seekBar.getProgress());
                }
            }
        }

        @Override
        public void onStartTrackingTouch(@NonNull SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(@NonNull SeekBar seekBar) {

        }
    };
    /**
     * Looked up in the layout only once the thumbnails are ready; onDestroyView detaches its
     * adapter and drops the reference.
     */
    public RecyclerView recyclerView;
    public SeekBar.OnSeekBarChangeListener scaleChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(@NonNull SeekBar seekBar, final int progress, boolean fromUser) {
            if (listener != null && fromUser) {
                // Progress becomes a fraction by dividing by 100, so progress 37 is reported as
                // 0.37f; showProgressText then refreshes the status label from the slider.
                listener.onScaleChanged(scaleSeekBar.getProgress() / ((float) 100));
                ViewEffectUtils.showProgressText(scaleSeekBar, scaleStatusText);
            }
        }

        public void onStartTrackingTouch(SeekBar p1) {
        }

        public void onStopTrackingTouch(SeekBar p1) {
        }

    };
    /**
     * Adapter callback for thumbnail taps; only onBackgroundSelected acts, and the other callbacks
     * are empty here.
     */
    public BackgroundAdapter.OnBackgroundActionListener backgroundListener = new BackgroundAdapter.OnBackgroundActionListener() {


        @Override
        public void onBackgroundSelected(BackgroundItem item) {
            // The outer listener is told first, before the controls are changed for the new item.
            if (listener != null) listener.onBackgroundSelected(item);
            // A swatch is made invisible rather than gone when the item lacks that color, so the
            // row keeps its spacing.
            if (item.secondary == null) {
                colorItem2View.setVisibility(View.INVISIBLE);
            } else {
                colorItem2View.setVisibility(View.VISIBLE);
            }
            if (item.primary == null) {
                colorItem1View.setVisibility(View.INVISIBLE);

            } else {
                colorItem1View.setVisibility(View.VISIBLE);
            }
            // Style 11 is the only style that shows the add-text row, and style 21 hides the whole
            // control block.
            if (item.style == 11) {
                addTextLayout.setVisibility(View.VISIBLE);
            } else {
                addTextLayout.setVisibility(View.GONE);
            }
            if (item.style == 21) {
                mainLayout.setVisibility(View.INVISIBLE);
            } else {
                mainLayout.setVisibility(View.VISIBLE);
            }

            // The slider range depends on the style: 7 gives 10, 6 gives 20, 11 gives 6, 1 gives
            // 50, 21 keeps the previous range, and every other style gives 100. The range must be
            // set before applyItem because setProgress clamps to the current max. After a style 7
            // item (max 10), the style 12 item with scale 0.37f needs max 100 first, or its
            // progress of 37 would be cut to 10.
            if (item.style == 7) {
                scaleSeekBar.setMax(10);
            } else if (item.style == 6) {
                scaleSeekBar.setMax(20);
            } else if (item.style != 21) {
                if (item.style == 11) {
                    scaleSeekBar.setMax(6);
                } else if (item.style == 1) {
                    scaleSeekBar.setMax(50);
                } else {
                    scaleSeekBar.setMax(100);
                }
            }
            applyItem(item);

        }

        @Override
        public void onScaleChanged(float scale) {

        }

        @Override
        public void onPositionChanged(int opacity) {

        }

        @Override
        public void onItemDuplicate(Gradient gradient) {

        }

        @Override
        public void onClearRequested() {

        }

        @Override
        public void onItemEdit(Gradient gradient) {

        }

        @Override
        public void onItemRemove(Gradient gradient) {

        }
    };

    /**
     * Leaves resources and initialItem null, so onCreateView only inflates and checks the layout.
     */
    public CreateBgFragment() {

    }

    /**
     * Stores the collaborators that onCreateView and the callbacks depend on; all five are kept by
     * reference.
     */
    public CreateBgFragment(LinearLayout loadingLayout, BackgroundItem initialItem, Paint paint, Resources resources, BackgroundAdapter.OnBackgroundActionListener listener) {
        this.resources = resources;
        this.loadingLayout = loadingLayout;
        this.listener = listener;
        this.paint = paint;


        this.initialItem = initialItem;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates and validates the layout, sets the labels, starts thumbnail generation and wires
     * the controls. applyItem runs last because it needs every control field assigned.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_bg, container, false);

        // Every view of the layout is required; the first missing one is reported
        int missingId = 0;
        // Only this first lookup is kept; the other views are looked up again below once every
        // check has passed.
        LinearLayout aLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.a);
        if (aLayout == null) {
            missingId = R.id.a;
        } else if ((LinearLayout) ViewFinder.findChildViewById(rootView, R.id.addText) == null) {
            missingId = R.id.addText;
        } else if ((LinearLayout) ViewFinder.findChildViewById(rootView, R.id.b) == null) {
            missingId = R.id.b;
        } else if ((ImageButton) ViewFinder.findChildViewById(rootView, R.id.btn_decrement_opacity) == null) {
            missingId = R.id.btn_decrement_opacity;
        } else if ((ImageButton) ViewFinder.findChildViewById(rootView, R.id.btn_decrement_size) == null) {
            missingId = R.id.btn_decrement_size;
        } else if ((ImageButton) ViewFinder.findChildViewById(rootView, R.id.btn_increment_opacity) == null) {
            missingId = R.id.btn_increment_opacity;
        } else if ((ImageButton) ViewFinder.findChildViewById(rootView, R.id.btn_increment_size) == null) {
            missingId = R.id.btn_increment_size;
        } else if ((RoundRectView) ViewFinder.findChildViewById(rootView, R.id.color_fill_bg) == null) {
            missingId = R.id.color_fill_bg;
        } else if ((RoundRectView) ViewFinder.findChildViewById(rootView, R.id.color_item_1) == null) {
            missingId = R.id.color_item_1;
        } else if ((RoundRectView) ViewFinder.findChildViewById(rootView, R.id.color_item_2) == null) {
            missingId = R.id.color_item_2;
        } else if ((LinearLayout) ViewFinder.findChildViewById(rootView, R.id.layout_color_bg_fill_text_) == null) {
            missingId = R.id.layout_color_bg_fill_text_;
        } else if ((RecyclerView) ViewFinder.findChildViewById(rootView, R.id.rv) == null) {
            missingId = R.id.rv;
        } else if ((SeekBar) ViewFinder.findChildViewById(rootView, R.id.seekbar_opacity) == null) {
            missingId = R.id.seekbar_opacity;
        } else if ((SeekBar) ViewFinder.findChildViewById(rootView, R.id.seekbar_scale) == null) {
            missingId = R.id.seekbar_scale;
        } else if ((TextCustumFont) ViewFinder.findChildViewById(rootView, R.id.status_seekbar_opacity) == null) {
            missingId = R.id.status_seekbar_opacity;
        } else if ((TextCustumFont) ViewFinder.findChildViewById(rootView, R.id.status_seekbar_scale) == null) {
            missingId = R.id.status_seekbar_scale;
        } else if ((TextCustumFont) ViewFinder.findChildViewById(rootView, R.id.tv_color) == null) {
            missingId = R.id.tv_color;
        } else if ((TextView) ViewFinder.findChildViewById(rootView, R.id.tv_edit_text) == null) {
            missingId = R.id.tv_edit_text;
        } else if ((TextCustumFont) ViewFinder.findChildViewById(rootView, R.id.tv_opacity) == null) {
            missingId = R.id.tv_opacity;
        } else if ((TextCustumFont) ViewFinder.findChildViewById(rootView, R.id.tv_scale) == null) {
            missingId = R.id.tv_scale;
        }
        // Zero means every lookup succeeded; otherwise the exception carries the full resource
        // name of the first missing view, such as the one for seekbar_scale.
        if (missingId != 0) {
            String resourceName = rootView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The layout's root view must be a RelativeLayout, or this cast throws.
        final RelativeLayout root = (RelativeLayout) rootView;
        this.binding = new LinearPairBinding(root, aLayout);
        // Returning here leaves every control field null, so no handler is attached and applyItem
        // never runs for this instance.
        if (resources == null || initialItem == null) {
            return root;
        }


        ((TextView) root.findViewById(R.id.tv_color)).setText(resources.getString(R.string.color));
        ((TextView) root.findViewById(R.id.tv_edit_text)).setText(resources.getString(R.string.add_text));
        ((TextView) root.findViewById(R.id.tv_scale)).setText(resources.getString(R.string.scale));
        ((TextView) root.findViewById(R.id.tv_opacity)).setText(resources.getString(R.string.opacity));
        // For Arabic the three section labels are centered; the add-text label keeps the gravity
        // it has in the layout.
        if (LocaleHelper.getLanguage(requireContext()).equals("ar")) {
            ((TextView) root.findViewById(R.id.tv_color)).setGravity(Gravity.CENTER);
            ((TextView) root.findViewById(R.id.tv_scale)).setGravity(Gravity.CENTER);
            ((TextView) root.findViewById(R.id.tv_opacity)).setGravity(Gravity.CENTER);
        }

        // Posted so that it runs after the first layout pass, when getWidth returns the measured
        // width instead of zero.
        root.post(new Runnable() {
            @Override
            public void run() {
                // The thumbnail side is 15 percent of the panel width, so a 1080 px wide panel
                // gives square 162 px bitmaps.
                int h = (int) (root.getWidth() * 0.15f);

                // Shown before the worker starts; unlike the final hide step, this call has no
                // null check on loadingLayout.
                loadingLayout.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // requireContext throws if the fragment has been detached by the time the
                        // worker runs.
                        Context context = requireContext();
                        Paint paint = CreateBgFragment.this.paint;
                        int size = h;
                        // List order fixes each item's cache file index. An existing file at an
                        // index makes generateBackgrounds skip that item even if the entry at that
                        // position has changed.
                        List<BackgroundItem> items = new ArrayList<>();

                        // The first nine entries pair a fill color with a drawable pattern. The
                        // rest give colors with a style number and a scale, except for one entry
                        // built from a string resource.
                        items.add(new BackgroundItem(new Gradient("#088da5"), R.drawable.pattern_islamic_1));
                        items.add(new BackgroundItem(new Gradient("#800000"), R.drawable.pattern_islamic_2));
                        items.add(new BackgroundItem(new Gradient("#3d200a"), R.drawable.pattern_islamic_3));
                        items.add(new BackgroundItem(new Gradient("#c0753b"), R.drawable.pattern_islamic_4));
                        items.add(new BackgroundItem(new Gradient("#c0753b"), R.drawable.pattern_islamic_5));
                        items.add(new BackgroundItem(new Gradient("#c0753b"), R.drawable.pattern_islamic_6));
                        items.add(new BackgroundItem(new Gradient("#c0753b"), R.drawable.pattern_islamic_7));
                        items.add(new BackgroundItem(new Gradient("#c0753b"), R.drawable.pattern_islamic_8));
                        items.add(new BackgroundItem(new Gradient("#c0753b"), R.drawable.pattern_islamic_9));
                        items.add(new BackgroundItem(new Gradient("#5a7fb3"), new Gradient("#6c92c1"), 1, 0.01f));
                        items.add(new BackgroundItem(new Gradient("#fefefe"), new Gradient("#fad7b7"), new Gradient("#b7e8e4"), 2, 0.05f));
                        items.add(new BackgroundItem(new Gradient("#fefefe"), new Gradient("#fad7b7"), new Gradient("#b7e8e4"), 3, 0.05f));
                        items.add(new BackgroundItem(new Gradient("#7eaca2"), new Gradient("#8cbdb2"), 4, 0.04f));
                        items.add(new BackgroundItem(new Gradient("#f8bdbf"), new Gradient("#dfb3b7"), 5, 0.04f));
                        items.add(new BackgroundItem(new Gradient("#232323"), new Gradient("#2a2a2a"), 6, 0.06f));
                        items.add(new BackgroundItem(new Gradient("#fffffa"), new Gradient("#f7f77b"), 7, 0.05f));


                        items.add(new BackgroundItem(new Gradient("#ffffff"), new Gradient("#8eb9d0"), new Gradient("#e4e4e4"), 8, 0.3f));
                        items.add(new BackgroundItem(new Gradient("#ffffff"), new Gradient("#8eb9d0"), new Gradient("#e4e4e4"), 9, 0.3f));
                        items.add(new BackgroundItem(new Gradient("#f5e9db"), new Gradient("#8ed3d8"), new Gradient("#edb57a"), 10, 0.2f));


                        items.add(new BackgroundItem(new Gradient("#23b8a5"), new Gradient("#000000"), resources.getString(R.string.asalmaoalykom)));
                        items.add(new BackgroundItem(new Gradient("#2a5695","#427cce"), new Gradient("#f6b320"), new Gradient("#84a9d1"), 12, 0.37f));
                        items.add(new BackgroundItem(new Gradient("#000002"), new Gradient("#53bed1"), new Gradient("#d45253"), 13, 0.04f));
                        items.add(new BackgroundItem(new Gradient("#b5dd25"), new Gradient("#dd980f"), 14, 0.03f));


                        items.add(new BackgroundItem(new Gradient("#53bed1"), new Gradient("#000002"), new Gradient("#d45253"), 15, 0.02f));
                        items.add(new BackgroundItem(new Gradient("#e2fab5"), new Gradient("#98fdb7"), 16, 0.02f));
                        items.add(new BackgroundItem(new Gradient("#00c9fd"), new Gradient("#01d2fd"), 16, 0.02f));

                        items.add(new BackgroundItem(new Gradient("#c5daec"), new Gradient("#f9dae2"), new Gradient("#e4fba5"), 18, 0.02f));

                        // Starts the rendering chain at index 0 on this worker thread.
                        generateBackgrounds(context, paint, size, 0, items);
                    }
                }).start();


            }
        });

        // These fields are assigned before the posted block runs, so they are set before any
        // thumbnail can be tapped.
        mainLayout = root.findViewById(R.id.a);
        addTextLayout = root.findViewById(R.id.addText);
        // Tapping the add-text row sends onClearRequested to the listener.
        addTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClearRequested();
                }

            }
        });
        opacityStatusText = (TextView) root.findViewById(R.id.status_seekbar_opacity);
        opacitySeekBar = (SeekBar) root.findViewById(R.id.seekbar_opacity);
        // Opacity range of 0 to 255, matching the alpha value that applyItem loads.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setOnSeekBarChangeListener(opacityChangeListener);
        scaleStatusText = (TextView) root.findViewById(R.id.status_seekbar_scale);
        scaleSeekBar = (SeekBar) root.findViewById(R.id.seekbar_scale);
        // Starting scale range; onBackgroundSelected changes it for each style.
        scaleSeekBar.setMax(50);
        scaleSeekBar.setOnSeekBarChangeListener(scaleChangeListener);

        fillColorView = (RoundRectView) root.findViewById(R.id.color_fill_bg);
        colorItem1View = (RoundRectView) root.findViewById(R.id.color_item_1);
        colorItem2View = (RoundRectView) root.findViewById(R.id.color_item_2);
        fillColorView.setOnClickListener(fillClickListener);
        colorItem1View.setOnClickListener(color1ClickListener);
        colorItem2View.setOnClickListener(color2ClickListener);
        // The size buttons step the slider by one. setProgress clamps, so at 0 or at max the
        // reported scale stays the same: from progress 50 with max 50, the plus button still
        // reports 0.5f.
        root.findViewById(R.id.btn_decrement_size).setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                if (listener != null) {
                    int i = scaleSeekBar.getProgress();
                    --i;
                    scaleSeekBar.setProgress(i);
                    // The clamped progress is read back instead of using i, and it is reported
                    // here because a setProgress call with fromUser false is skipped by
                    // scaleChangeListener.
                    listener.onScaleChanged((float) scaleSeekBar.getProgress() / 100);
                }
            }


        });
        root.findViewById(R.id.btn_increment_size).setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                if (listener != null) {
                    int i = scaleSeekBar.getProgress();
                    ++i;
                    scaleSeekBar.setProgress(i);
                    listener.onScaleChanged((float) scaleSeekBar.getProgress() / 100);
                }
            }


        });
        // Same one-step logic for opacity, reported through onPositionChanged and clamped to 0 to
        // 255.
        root.findViewById(R.id.btn_decrement_opacity).setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                if (listener != null) {
                    int i = opacitySeekBar.getProgress();
                    opacitySeekBar.setProgress(--i);
                    listener.onPositionChanged(opacitySeekBar.getProgress());

                }
            }


        });
        root.findViewById(R.id.btn_increment_opacity).setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {
                if (listener != null) {
                    int i = opacitySeekBar.getProgress();

                    opacitySeekBar.setProgress(++i);
                    listener.onPositionChanged(opacitySeekBar.getProgress());

                }
            }


        });
        // Loads the initial item last, after every control field has been assigned.
        applyItem(initialItem);
        return root;
    }

    // Renders each background not yet cached, one after another, then fills the list on the UI thread
    public final void generateBackgrounds(final Context context, final Paint paint, final int size, final int index, final List<BackgroundItem> items) {

        // Each call handles one index. The next call comes either directly, when the PNG already
        // exists, or from inside the bitmap callback after saving, so items are rendered strictly
        // one at a time and in list order.
        if (index < items.size()) {
            // The cache file name depends only on the index, not on the item's contents.
            File f = new File(context.getCacheDir(), "custum_bg_new" + index + ".png");
            if (f.exists()) {
                generateBackgrounds(context, paint, size, index + 1, items);

            } else {
                // Renders the item at this index as a size-by-size bitmap; advancing happens in
                // onBitmap, not in onFinish.
                PatternPainter.drawPattern(new PatternPainter.BitmapSink() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {

                        File mainFile = new File(context.getCacheDir(), "custum_bg_new" + index + ".png");

                        // A failed write is swallowed, and the chain still moves on to the next
                        // index.
                        try {
                            FileOutputStream out = new FileOutputStream(mainFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                        }
                        generateBackgrounds(context, paint, size, index + 1, items);

                    }



                    @Override
                    public void onFinish() {

                    }
                }, context, paint, items.get(index), size, size, index);

            }
        } else {
            // Past the last index: the strip is not filled if the view or the activity is already
            // gone.
            if (binding == null || getActivity() == null) {
                return;
            }

            try {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the view may be destroyed between posting this
                        // runnable and running it.
                        if (binding == null || getContext() == null) {
                            return;
                        }
                        recyclerView = (RecyclerView) binding.container.findViewById(R.id.rv);
                        if (recyclerView != null) {
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
                            recyclerView.setItemAnimator(null);
                            // The adapter gets the same list and size used for rendering, and its
                            // tap events come back to backgroundListener.
                            BackgroundAdapter adapter = new BackgroundAdapter(requireContext(), items, size, backgroundListener);
                            recyclerView.setAdapter(adapter);
                        }
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }

                    }
                });
            } catch (Exception e) {
                // If posting to the UI thread throws, the same setup runs directly on the current
                // thread.
                recyclerView = (RecyclerView) binding.container.findViewById(R.id.rv);

                if (recyclerView != null) {
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setItemAnimator(null);
                    BackgroundAdapter adapter = new BackgroundAdapter(requireContext(), items, size, backgroundListener);
                    recyclerView.setAdapter(adapter);
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }


        }
    }

    /**
     * Copies an item's values into the controls. Scale is stored as a fraction and shown as
     * progress times 100, so 0.05f becomes 5; alpha goes to the opacity slider and its label
     * unchanged. A color the item lacks leaves that swatch's previous color in place.
     */
    public final void applyItem(BackgroundItem item) {
        if (item.background != null) {
            fillColorView.setColor(item.background);

        }
        if (scaleSeekBar != null) {
            // The cast truncates, and setProgress clamps to the range that onBackgroundSelected
            // has just set.
            scaleSeekBar.setProgress((int)(item.scale * 100));
            ViewEffectUtils.showProgressText(scaleSeekBar, scaleStatusText);
        }
        if (opacitySeekBar != null) {
            opacitySeekBar.setProgress(item.alpha);

            opacityStatusText.setText(String.valueOf(item.alpha));

        }
        if (item.primary != null) {
            colorItem1View.setColor(item.primary);


        }
        if (item.secondary != null) {
            colorItem2View.setColor(item.secondary);


        }
    }

    /**
     * Shared by all three swatches, so only one color dialog can be open at a time; a pick or a
     * cancel clears it.
     */
    public boolean colorPickerOpen = false;
    public View.OnClickListener fillClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!colorPickerOpen) {
                colorPickerOpen = true;
                // The dialog result comes back through fillPickerCallback.
                ColorDialogHelper.showColorDialog(resources, requireActivity(), fillPickerCallback, null);
            }
        }
    };
    public ColorDialogHelper.ColorDialogCallback fillPickerCallback = new ColorDialogHelper.ColorDialogCallback() {
        @Override
        public void onSolidColorPicked(String color) {
            if (listener != null) {
                // The fill color goes to onItemEdit; a solid pick is wrapped in a one-color
                // Gradient, so the listener receives a Gradient in both branches.
                listener.onItemEdit(new Gradient(color));
                fillColorView.setColor(color);
                colorPickerOpen = false;
            }
        }

        @Override
        public void onGradientColorPicked(Gradient gradient) {
            if (listener != null) {
                listener.onItemEdit(gradient);
                fillColorView.setColor(gradient);
                colorPickerOpen = false;
            }
        }

        @Override
        public void onCancel() {
            colorPickerOpen = false;
        }
    };
    /**
     * Opens the dialog for the first swatch, with color1PickerCallback receiving the result.
     */
    public View.OnClickListener color1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!colorPickerOpen) {
                colorPickerOpen = true;
                ColorDialogHelper.showColorDialog(resources, requireActivity(), color1PickerCallback, null);
            }
        }
    };
    public ColorDialogHelper.ColorDialogCallback color1PickerCallback = new ColorDialogHelper.ColorDialogCallback() {
        @Override
        public void onSolidColorPicked(String color) {
            if (listener != null) {
                // Picks for the first swatch are reported through onItemDuplicate, solid colors
                // wrapped as a Gradient.
                listener.onItemDuplicate(new Gradient(color));
                colorItem1View.setColor(color);
                colorPickerOpen = false;
            }
        }

        @Override
        public void onGradientColorPicked(Gradient gradient) {
            if (listener != null) {
                listener.onItemDuplicate(gradient);
                colorItem1View.setColor(gradient);
                colorPickerOpen = false;
            }
        }

        @Override
        public void onCancel() {
            colorPickerOpen = false;

        }
    };
    /**
     * Opens the dialog for the second swatch, with color2PickerCallback receiving the result.
     */
    public View.OnClickListener color2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!colorPickerOpen) {
                colorPickerOpen = true;
                ColorDialogHelper.showColorDialog(resources, requireActivity(), color2PickerCallback, null);

            }
        }
    };
    public ColorDialogHelper.ColorDialogCallback color2PickerCallback = new ColorDialogHelper.ColorDialogCallback() {
        @Override
        public void onSolidColorPicked(String color) {
            if (listener != null) {
                // Picks for the second swatch are reported through onItemRemove, solid colors
                // wrapped as a Gradient.
                listener.onItemRemove(new Gradient(color));
                colorItem2View.setColor(color);
                colorPickerOpen = false;
            }
        }

        @Override
        public void onGradientColorPicked(Gradient gradient) {
            if (listener != null) {
                listener.onItemRemove(gradient);
                colorItem2View.setColor(gradient);
                colorPickerOpen = false;
            }
        }

        @Override
        public void onCancel() {
            colorPickerOpen = false;
        }
    };

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // The adapter is detached before the reference is dropped, so the recycler no longer
            // holds the item list.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (binding != null) {
            // Clearing the container and nulling binding also stops a generateBackgrounds chain
            // that is still running from filling the strip.
            binding.container.removeAllViews();
            binding = null;
        }

    }
}
