/*
 * Edit panel for a social-button sticker whose model is a ShapeLayer. It lets the user recolor
 * three slots (fill, stroke and gradient) and shows a horizontal list of icons. The constructor
 * wires each swatch's click listener to a color dialog, and each dialog's callback writes the
 * chosen color back into the shape. After a pick, the callback refreshes the sticker, repaints the
 * swatch and notifies the studio host. onCreateView validates the layout, paints the swatches and
 * fills the icon list. bindModel retargets the same views at another sticker, and the destroy
 * methods drop view references, listeners and the shared instance.
 */
package app.editor;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.editor2.Gradient;
import app.drawable.ShapeLayer;
import app.sticker.Layer;
import app.sticker.TextSticker;
import app.ui.AppUtils;
import app.ui.BackgroundDrawables;
import app.ui.ColorDialogHelper;
import app.ui.adapter.SocialImageAdapter;
import app.ui.binding.ModeLayoutBinding;
import app.fragment.effects.ViewEffectUtils;
import views.ViewFinder;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class EditSocialBtnFragment extends Fragment
{
    /**
     * Each callback owns one slot of the ShapeLayer: the icon callback writes fill, color1 writes
     * stroke and color2 writes gradient. Every branch of each callback (solid, gradient or cancel)
     * clears isBusy.
     */
    public ColorDialogHelper.ColorDialogCallback iconPickerCallback;
    public ColorDialogHelper.ColorDialogCallback color1PickerCallback;
    public ColorDialogHelper.ColorDialogCallback color2PickerCallback;

    public ModeLayoutBinding binding;

    public SocialImageAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Host told about each color change; when it is null, a pick changes neither the shape nor the
     * swatch.
     */
    public TextEditFragment.StudioCallbacks studioCallbacks;
    public Resources resources;

    public TextSticker model;
    /**
     * Set when a color dialog opens and cleared by its callback, so further taps on any of the
     * three swatches are ignored while one dialog is up.
     */
    public boolean isBusy;

    public FrameLayout iconFrame, color1Frame, color2Frame;

    /**
     * Shared by getInstance; onDestroyView resets it to null so the next getInstance call builds a
     * new fragment.
     */
    public static EditSocialBtnFragment instance;

    /**
     * Creates the three listener and callback pairs. The listeners read model and resources only
     * when tapped, so the no-argument constructor needs neither yet.
     */
    public EditSocialBtnFragment() {
        iconClickListener = v ->
        {
            if (!isBusy) {
                isBusy = true;
                // The dialog opens preset to the current fill; the cast requires the sticker's
                // model to be a ShapeLayer.
                ColorDialogHelper.showColorDialog(resources, requireActivity(), iconPickerCallback, ((ShapeLayer) model.model).fill);
            }
        };
        iconPickerCallback = new ColorDialogHelper.ColorDialogCallback() {
            public void onSolidColorPicked(String str) {
                if (studioCallbacks != null) {
                    ((ShapeLayer) model.model).fill = new Gradient(str);
                    model.refresh();
                    BackgroundDrawables.setRoundedBackground(iconFrame, str);
                    isBusy = false;
                    studioCallbacks.notifyChanged(model, null);
                }
            }

            @Override
            public void onGradientColorPicked(Gradient gradient) {
                if (studioCallbacks != null) {
                    ((ShapeLayer) model.model).fill = gradient;
                    model.refresh();
                    BackgroundDrawables.setGradientBackground(iconFrame, gradient);
                    isBusy = false;
                    studioCallbacks.notifyChanged(model, null);
                }
            }

            @Override
            public void onCancel() {
                isBusy = false;
            }
        };
        color1ClickListener = v ->
        {
            if (!isBusy) {
                isBusy = true;
                // Same flow as the icon swatch, but it edits the stroke slot and paints
                // color1Frame.
                ColorDialogHelper.showColorDialog(resources, requireActivity(), color1PickerCallback, ((ShapeLayer) model.model).stroke);

            }
        };

        color1PickerCallback = new ColorDialogHelper.ColorDialogCallback() {
            public void onSolidColorPicked(String str) {
                if (studioCallbacks != null) {
                    ((ShapeLayer) model.model).stroke = new Gradient(str);
                    model.refresh();
                    BackgroundDrawables.setRoundedBackground(color1Frame, str);
                    isBusy = false;
                    studioCallbacks.notifyChanged(model, null);
                }
            }

            @Override
            public void onGradientColorPicked(Gradient gradient) {
                if (studioCallbacks != null) {
                    ((ShapeLayer) model.model).stroke = gradient;
                    model.refresh();
                    BackgroundDrawables.setGradientBackground(color1Frame, gradient);
                    isBusy = false;
                    studioCallbacks.notifyChanged(model, null);
                }
            }

            @Override
            public void onCancel() {
                isBusy = false;
            }
        };

        color2ClickListener = v ->
        {
            if (!isBusy) {
                isBusy = true;

                // Same flow again for the gradient slot, which is only reachable when the shape
                // has more than one side.
                ColorDialogHelper.showColorDialog(resources, requireActivity(), color2PickerCallback, ((ShapeLayer) model.model).gradient);
            }
        };
        color2PickerCallback = new ColorDialogHelper.ColorDialogCallback() {
            public void onSolidColorPicked(String str) {
                if (studioCallbacks != null) {
                    ((ShapeLayer) model.model).gradient = new Gradient(str);
                    model.refresh();
                    BackgroundDrawables.setRoundedBackground(color2Frame, str);
                    isBusy = false;
                    studioCallbacks.notifyChanged(model, null);
                }
            }

            @Override
            public void onGradientColorPicked(Gradient gradient) {
                if (studioCallbacks != null) {
                    ((ShapeLayer) model.model).gradient = gradient;
                    model.refresh();
                    BackgroundDrawables.setGradientBackground(color2Frame, gradient);
                    isBusy = false;
                    studioCallbacks.notifyChanged(model, null);
                }
            }

            @Override
            public void onCancel() {
                isBusy = false;
            }
        };
    }

    public View.OnClickListener iconClickListener;
    public View.OnClickListener color1ClickListener;
    public View.OnClickListener color2ClickListener;

    /**
     * Handed to the icon adapter in onCreateView; onDestroy sets it to null.
     */
    public SocialImageAdapter.OnImageSelectedListener adapterListener = new ImageSelectionListener(this);

    /**
     * Listener of the icon list; the adapter reaches this panel through fragment.
     */
    public static final class ImageSelectionListener implements SocialImageAdapter.OnImageSelectedListener {
        public final EditSocialBtnFragment fragment;

        public ImageSelectionListener(EditSocialBtnFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Delegates to the no-argument constructor first so the listeners and callbacks exist before
     * the dependencies are stored.
     */
    public EditSocialBtnFragment(Resources resources, TextEditFragment.StudioCallbacks studioCallbacks, TextSticker sticker) {
        this();
        this.resources = resources;
        this.studioCallbacks = studioCallbacks;
        this.model = sticker;
    }

    /**
     * If a fragment already exists it is returned as is, so the arguments of later calls are
     * ignored until onDestroyView clears instance.
     */
    public static synchronized EditSocialBtnFragment getInstance(Resources resources,
                                                                 TextEditFragment.StudioCallbacks studioCallbacks,
                                                                 TextSticker sticker) {
        if (instance == null) {
            instance = new EditSocialBtnFragment(resources, studioCallbacks, sticker);
        }
        return instance;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_social_btn, container, false);
        // every required child view must be present, else the missing one is reported
        int missingId = R.id.hint_color_1;
        if (ViewFinder.findChildViewById(rootView, R.id.hint_color_1) != null) {
            if (ViewFinder.findChildViewById(rootView, R.id.hint_color_2) != null) {
                if (ViewFinder.findChildViewById(rootView, R.id.hint_color_icon) != null) {
                    if (ViewFinder.findChildViewById(rootView, R.id.layout_tool) != null) {
                        if (ViewFinder.findChildViewById(rootView, R.id.rv) != null) {
                            if (ViewFinder.findChildViewById(rootView, R.id.viewOutline) != null) {
                                binding = new ModeLayoutBinding((LinearLayout) rootView, 2);
                                LinearLayout root = binding.getLayout();

                                // Without resources or a model, the validated layout is returned
                                // with no swatch colors, icon list or click listeners.
                                if (resources != null && this.model != null) {
                                    color1Frame = root.findViewById(R.id.hint_color_1);
                                    color2Frame = root.findViewById(R.id.hint_color_2);
                                    iconFrame = root.findViewById(R.id.hint_color_icon);

                                    // bg
                                    BackgroundDrawables.setGradientBackground(iconFrame, ((ShapeLayer) model.model).fill);
                                    BackgroundDrawables.setGradientBackground(color1Frame, ((ShapeLayer) model.model).stroke);

                                    ShapeLayer style = (ShapeLayer) model.model;
                                    // A one-sided shape has no second color. The outline divider
                                    // and the color2 swatch are hidden (8 is View.GONE), and
                                    // color2Frame gets no background.
                                    if (1 != style.sides)
                                        BackgroundDrawables.setGradientBackground(color2Frame, style.gradient);
                                    else {
                                        ViewEffectUtils.setVisibilityById(root, R.id.viewOutline, 8, R.id.hint_color_2, 8);
                                    }

                                    recyclerView = root.findViewById(R.id.rv);
                                    recyclerView.setHasFixedSize(true);

                                    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
                                    recyclerView.setItemViewCacheSize(20);
                                    recyclerView.setDrawingCacheEnabled(true);
                                    recyclerView.setItemAnimator(null);
                                    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                                    int size = AppUtils.getDialogSize(requireActivity());
                                    SocialImageAdapter.OnImageSelectedListener listener = adapterListener;
                                    Context context = requireContext();
                                    ArrayList<Integer> iconIds = new ArrayList<>();
                                    // Resolves sm_social_icon_1 through sm_social_icon_31 by name.
                                    // getIdentifier returns 0 for a name with no drawable, and
                                    // that 0 is still added.
                                    for (int i = 1; i <= 31; i++) {
                                        iconIds.add(context.getResources().getIdentifier(
                                                ViewEffectUtils.concatStringInt("sm_social_icon_", i), "drawable",
                                                context.getPackageName()));
                                    }
                                    adapter = new SocialImageAdapter(size, listener, iconIds);
                                    recyclerView.setAdapter(adapter);

                                    // Listeners are attached after the frames are painted and the
                                    // list is set up, all on the same root the frames came from.
                                    root.findViewById(R.id.hint_color_icon).setOnClickListener(iconClickListener);
                                    root.findViewById(R.id.hint_color_1).setOnClickListener(color1ClickListener);
                                    root.findViewById(R.id.hint_color_2).setOnClickListener(color2ClickListener);
                                }
                                return root;
                            }
                            missingId = R.id.viewOutline;
                        } else {
                            missingId = R.id.rv;
                        }
                    } else {
                        missingId = R.id.layout_tool;
                    }
                } else {
                    missingId = R.id.hint_color_icon;
                }
            } else {
                missingId = R.id.hint_color_2;
            }
        }
        // Reached only when one of the checks failed; getResourceName turns the id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the list and the binding so no view of the destroyed hierarchy stays referenced,
        // and clears the shared instance as well.
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        instance = null;

        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Nulls the host and every listener and callback, so a late dialog result has no callback
        // left to reach.
        studioCallbacks = null;
        adapterListener = null;
        color1ClickListener = null;
        color2ClickListener = null;
        iconClickListener = null;
        color1PickerCallback = null;
        color2PickerCallback = null;
        iconPickerCallback = null;
    }

    /**
     * Points the panel at another sticker. It does nothing before onCreateView has built the
     * binding, and nothing for a Layer that is not a TextSticker.
     */
    public final void bindModel(Layer stickerImage) {
        if (binding == null) return;
        if (stickerImage instanceof TextSticker) {
            model = (TextSticker) stickerImage;

            BackgroundDrawables.setGradientBackground(iconFrame, ((ShapeLayer) model.model).fill);
            BackgroundDrawables.setGradientBackground(color1Frame, ((ShapeLayer) model.model).stroke);

            ShapeLayer style = (ShapeLayer) model.model;
            // Unlike onCreateView, both branches set visibility explicitly, because the previous
            // sticker may have left the views hidden or shown.
            if (1 != style.sides) {
                binding.getLayout().findViewById(R.id.viewOutline).setVisibility(View.VISIBLE);
                binding.getLayout().findViewById(R.id.hint_color_2).setVisibility(View.VISIBLE);
                BackgroundDrawables.setGradientBackground(color2Frame, style.gradient);
            } else {
                binding.getLayout().findViewById(R.id.viewOutline).setVisibility(View.GONE);
                binding.getLayout().findViewById(R.id.hint_color_2).setVisibility(View.GONE);
            }

            if (adapter != null) {
                // Clears the icon highlight. For example, selectedPosition 4 becomes -1 and row 4
                // is rebound so it draws unselected.
                int oldPos = adapter.selectedPosition;
                adapter.selectedPosition = -1;
                adapter.notifyItemChanged(oldPos);
            }
        }
    }
}
