/*
 * Shows a size slider and, for framed image layers, a round slider and image buttons for the
 * selected layer, and sends each change to the editor callback. getInstance keeps one shared
 * fragment holding the layer, callback and resources. onCreateView inflates and checks the layout,
 * ties the size slider to the layer's scaleX and scaleY, and ties the round slider to the layer's
 * opacity, committed through applyEdits. updateLayer swaps in another layer, resets the base sizes
 * and slider positions, and when the kind of layer changes it shows or hides buttons.
 * onDestroyView clears the shared instance and empties the layout.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import types.EditAction;
import app.ui.binding.OptionLayoutBinding;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.fragment.effects.ViewEffectUtils;
import views.ViewFinder;

// single instance to manage ui here.
public class ImageEditFragment extends Fragment {
    /**
     * Layer being edited; updateLayer replaces it in place rather than building a new fragment.
     */
    public Layer layer;
    /**
     * Set only when the layer is a FramedBitmapLayer, so after a switch to a BitmapSticker it
     * still points at the last framed layer.
     */
    public FramedBitmapLayer imageLayer;
    public ScaleFragment.EditorCallback listener;
    public OptionLayoutBinding editHolder;
    /**
     * True when the framed layer has a shadow with weight above zero; applyEdits then calls
     * setBusy(true) before its background work.
     */
    public boolean roundActive;
    /**
     * Transform scales captured when the view is built or a layer is swapped in; every size drag
     * adds its offset to these.
     */
    public float baseWidth;
    public float baseHeight;
    /**
     * Stays null until a framed layer's view is wired, and is set back to null when updateLayer
     * switches to a BitmapSticker.
     */
    public SeekBar roundSeekBar; // optional ui.
    public SeekBar sizeSeekBar;
    public Resources resources;

    // singleton instance
    public static ImageEditFragment instance;

    /**
     * Later calls return the existing fragment and ignore their arguments, so a new layer must go
     * through updateLayer; synchronized so two first calls cannot create two fragments.
     */
    public static synchronized ImageEditFragment getInstance(Resources r, ScaleFragment.EditorCallback listener,
                                                             Layer layer) {
        if (instance == null) {
            instance = new ImageEditFragment(r, listener, layer);
        }
        return instance;
    }


    /**
     * Leaves layer and resources null, so onCreateView returns the bare layout without labels or
     * listeners.
     */
    public ImageEditFragment() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing without a listener. Otherwise it clears pendingUpdate before calling onRotate,
     * so a pending update triggers one rotate, then runs OutlineColorRunnable on a new thread off
     * the UI thread.
     */
    public static void applyEdits(ImageEditFragment imageEditFragment) {
        if (imageEditFragment.listener != null) {
            if (imageEditFragment.roundActive)
                imageEditFragment.listener.setBusy(true);

            if (imageEditFragment.listener != null) {
                if (imageEditFragment.layer != null && imageEditFragment.layer.pendingUpdate) {
                    imageEditFragment.layer.pendingUpdate = false;
                    imageEditFragment.listener.onRotate();
                }
            }

            new Thread(new OutlineColorRunnable(imageEditFragment)).start();
        }
    }


    public ImageEditFragment(Resources r, ScaleFragment.EditorCallback listener, Layer layer) {
        this.layer = layer;
        this.listener = listener;
        resources = r;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                        ViewGroup container,
                        Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view itself.
        View v = inflater.inflate(R.layout.fragment_edit_img, container, false);

        // every view the binding needs must be present.
        int missingId;
        // The first absent required id wins and zero means all are present; line_2 is looked up
        // but not required.
        if (ViewFinder.findChildView(v, R.id.btn_change_image) == null) {
            missingId = R.id.btn_change_image;
        } else if (ViewFinder.findChildView(v, R.id.btn_cut_image) == null) {
            missingId = R.id.btn_cut_image;
        } else if (ViewFinder.findChildView(v, R.id.btn_edit_image) == null) {
            missingId = R.id.btn_edit_image;
        } else {
            ViewFinder.findChildView(v, R.id.line_2); // optional, not required.
            if (ViewFinder.findChildView(v, R.id.line_round) == null) {
                missingId = R.id.line_round;
            } else if (ViewFinder.findChildView(v, R.id.seekbar_round) == null) {
                missingId = R.id.seekbar_round;
            } else if (ViewFinder.findChildView(v, R.id.seekbar_size) == null) {
                missingId = R.id.seekbar_size;
            } else if (ViewFinder.findChildView(v, R.id.tv_round) == null) {
                missingId = R.id.tv_round;
            } else if (ViewFinder.findChildView(v, R.id.tv_size) == null) {
                missingId = R.id.tv_size;
            } else {
                missingId = 0;
            }
        }
        // Fails fast with the full resource name of the first missing view instead of failing
        // later on a null view.
        if (missingId != 0) {
            String resourceName = v.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The layout root must be a LinearLayout, otherwise this cast throws.
        editHolder = new OptionLayoutBinding((LinearLayout) v);
        LinearLayout layout = editHolder.getLayout();

        // Without a layer or resources the slider and buttons keep their layout defaults and get
        // no listeners.
        if (layer == null) {
            return layout;
        }
        if (resources == null) {
            return layout;
        }

        AppCompatButton change = layout.findViewById(R.id.btn_change_image);
        AppCompatButton cutOut = layout.findViewById(R.id.btn_cut_image);
        AppCompatButton edit = layout.findViewById(R.id.btn_edit_image);

        cutOut.setText(resources.getString(R.string.cut_out));
        edit.setText(resources.getString(R.string.edit));
        change.setText(resources.getString(R.string.change));
        TextView round = layout.findViewById(R.id.tv_round);
        TextView size = layout.findViewById(R.id.tv_size);
        round.setText(resources.getString(R.string.round));
        // bindLabel's result is cast to SeekBar; a max of 300 allows a scale of up to 300 / 130,
        // about 2.31.
        sizeSeekBar = (SeekBar) UiHelper.bindLabel(resources, R.string.size, size, layout, R.id.seekbar_size);
        sizeSeekBar.setMax(300);

        // These base sizes are read when the view is built and again by updateLayer, and every
        // drag offset is measured from them.
        baseWidth = layer.getTransform().scaleX;
        baseHeight = layer.getTransform().scaleY;

        float initialMin = Math.min(baseWidth, baseHeight);
        // Progress is the smaller scale times 130, e.g. scales 1.0 and 0.8 give 104.
        int progress = (int) (initialMin * 130);
        sizeSeekBar.setProgress(progress);

        // One-element arrays let the anonymous listener write values that outlive each callback.
        final float[] ratio = {0f}, scale = {0f};
        final float[] width = {0f}, height = {0f};
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int ii, boolean fromuser) {
                // Ignores programmatic setProgress calls, such as the one in updateLayer.
                if (listener == null || !fromuser) return;

                ratio[0] = seekBar.getProgress() / 130f;
                // Ratios under 0.05 (progress below 7) are dropped, as is a ratio equal to the
                // current scaleX.
                if (ratio[0] < .05f || ratio[0] == layer.getTransform().scaleX) return;

                // Both axes shift by the same amount so the smaller one lands on the ratio. For
                // example, base 1.0 by 0.8 at progress 130 gives ratio 1.0, offset 0.2, width 1.2
                // and height 1.0.
                scale[0] = ratio[0] - Math.min(baseWidth, baseHeight);
                width[0] = baseWidth + scale[0];
                // A negative size stops the update before either scale is written.
                if (width[0] < 0) return;
                height[0] = baseHeight + scale[0];
                if (height[0] < 0) return;

                layer.getTransform().scaleX = width[0];
                layer.getTransform().scaleY = height[0];
                // Dragging sends a null action; the release below commits once with
                // EditAction.LAYER.
                listener.applyAnimation(layer, null/*not finished until touch up*/);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.applyAnimation(layer, EditAction.LAYER);
            }
        });

        // Stickers have no round slider or source image, so the round row, the three buttons and
        // line_round are hidden.
        if (layer instanceof BitmapSticker) {
            // no round or same source image there.
            ViewEffectUtils.setVisibilityById(layout, R.id.tv_round, View.GONE, R.id.seekbar_round, View.GONE);
            ViewEffectUtils.setVisibilityById(layout, R.id.btn_change_image, View.GONE, R.id.btn_cut_image, View.GONE);
            (layout.findViewById(R.id.btn_edit_image)).setVisibility(View.GONE);
            layout.findViewById(R.id.line_round).setVisibility(View.GONE);


        } else {
            // Every non-sticker layer is cast here, so a layer must be one of these two kinds.
            imageLayer = (FramedBitmapLayer) layer;

            roundActive = imageLayer.shadow != null && imageLayer.shadow.weight > 0f;

            roundSeekBar = (SeekBar) layout.findViewById(R.id.seekbar_round);

            // The progress is opacity times 100, e.g. 0.3 gives 30; with a max of 50, releasing
            // the slider writes an opacity between 0 and 0.5.
            roundSeekBar.setMax(50);
            roundSeekBar.setProgress((int) (layer.getTransform().opacity * 100));

            roundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                public void onStartTrackingTouch(SeekBar seekBar) {


                }

                // Opacity is written only on release, then applyEdits runs the shared update path.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        imageLayer.getTransform().opacity = (seekBar.getProgress() / 100f);
                        applyEdits(ImageEditFragment.this);
                    }
                }
            });


            (layout.findViewById(R.id.btn_change_image)).setVisibility(View.GONE);
            // Layers built from a bitmap source hide cut and edit; otherwise cut opens the brush
            // tool and change calls onLayer.
            if (imageLayer.usesBitmapSource) {
                // use same source image.
                ViewEffectUtils.setVisibilityById(layout, R.id.btn_cut_image, View.GONE, R.id.btn_change_image, View.GONE);
                (layout.findViewById(R.id.btn_edit_image)).setVisibility(View.GONE);
            } else {
                // offer to change to new source image.
                (layout.findViewById(R.id.btn_cut_image)).setOnClickListener(v1 -> {
                    if (listener != null) listener.showBrushTool();
                });
                (layout.findViewById(R.id.btn_change_image)).setOnClickListener(v1 -> {
                    if (listener != null) listener.onLayer();
                });
            }

        }

        (layout.findViewById(R.id.btn_edit_image)).setOnClickListener(v1 -> {
            // The button is hidden for stickers, and for framed layers imageLayer is the current
            // layer.
            if (listener != null) listener.showCropEditor(imageLayer);


        });
        return layout;
    }

    public final void updateLayer(Layer layer) {

        // True for a switch between sticker and framed, and also for any framed-to-framed swap; a
        // sticker-to-sticker swap leaves the buttons alone.
        boolean differentKindOfLayer = ((this.layer instanceof BitmapSticker && layer instanceof FramedBitmapLayer)
                || (this.layer instanceof FramedBitmapLayer && layer instanceof BitmapSticker));

        differentKindOfLayer = differentKindOfLayer
                || (layer instanceof FramedBitmapLayer && (this.layer instanceof FramedBitmapLayer));

        if (layer instanceof FramedBitmapLayer) {
            imageLayer = (FramedBitmapLayer) layer;
            roundActive = imageLayer.shadow != null && imageLayer.shadow.weight > 0f;
        } else {
            roundActive = false;
        }
        this.layer = layer;
        // Before the view exists only the fields change; onCreateView reads this.layer when it
        // runs.
        if (editHolder == null) {
            return; // not init, next onCreateView.
        }

        // The new base sizes mean later drags are measured from the new layer.
        baseWidth = layer.getTransform().scaleX;
        baseHeight = layer.getTransform().scaleY;

        // this.layer is already the new layer, so both scales come from it; the size listener
        // ignores this call because it is not from the user.
        int progress = (int) (130 * Math.min(layer.getTransform().scaleX, this.layer.getTransform().scaleY));
        sizeSeekBar.setProgress(progress);

        if (this.layer instanceof FramedBitmapLayer && roundSeekBar != null) {
            int set = (int) (100 * this.layer.getTransform().opacity);
            // Sets the progress only when it differs, avoiding a redundant update.
            if (set != roundSeekBar.getProgress())
                roundSeekBar.setProgress(set);

        }

        if (differentKindOfLayer) {
            LinearLayout layout = editHolder.getLayout();


            // Dropping roundSeekBar makes a later framed layer rebuild its listener below.
            if (this.layer instanceof BitmapSticker) {
                // no round or same source image there.
                roundSeekBar = null;
                ViewEffectUtils.setVisibilityById(layout, R.id.tv_round, View.GONE, R.id.seekbar_round, View.GONE);
                ViewEffectUtils.setVisibilityById(layout, R.id.btn_change_image, View.GONE, R.id.btn_cut_image, View.GONE);
                ViewEffectUtils.setVisibilityById(layout, R.id.btn_edit_image, View.GONE, R.id.line_round, View.GONE);

            } else {
                // here we can edit image.

                if (imageLayer.usesBitmapSource) {
                    ViewEffectUtils.setVisibilityById(layout, R.id.btn_cut_image, View.GONE, R.id.btn_edit_image, View.GONE);
                } else {
                    ViewEffectUtils.setVisibilityById(layout, R.id.btn_cut_image, View.VISIBLE, R.id.btn_edit_image, View.VISIBLE);
                    layout.findViewById(R.id.btn_cut_image).setOnClickListener(v1 -> {
                        if (listener != null) listener.showBrushTool();
                    });
                }

                // A null slider means the previous layer was a sticker, so the round row is shown
                // again and its release listener is attached again.
                if (roundSeekBar == null) {
                    ViewEffectUtils.setVisibilityById(layout, R.id.tv_round, View.VISIBLE, R.id.seekbar_round, View.VISIBLE);


                    roundSeekBar = (SeekBar) layout.findViewById(R.id.seekbar_round);
                    roundSeekBar.setMax(50);

                    roundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {

                            if (listener != null) {
                                imageLayer.getTransform().opacity = (seekBar.getProgress() / 100f);
                                applyEdits(ImageEditFragment.this);
                            }
                        }
                    });


                    if (imageLayer.usesBitmapSource) {
                        // use same source image.
                        ViewEffectUtils.setVisibilityById(layout, R.id.btn_cut_image, View.GONE, R.id.btn_change_image, View.GONE);
                        layout.findViewById(R.id.btn_edit_image).setVisibility(View.GONE);
                    } else {
                        // offer to change to new source image.
                        layout.findViewById(R.id.btn_cut_image).setOnClickListener(v1 -> {
                            if (listener != null) listener.showBrushTool();
                        });
                        layout.findViewById(R.id.btn_change_image).setOnClickListener(v1 -> {
                            if (listener != null) listener.onLayer();
                        });
                    }

                    // The change-image button stays hidden whichever branch ran above.
                    layout.findViewById(R.id.btn_change_image).setVisibility(View.GONE);


                }

                // Brings the round slider in line with the new layer's opacity after any rebuild.
                int set = (int) (100 * this.layer.getTransform().opacity);
                if (set != roundSeekBar.getProgress())
                    roundSeekBar.setProgress(set);
            }
        }


    }

    @Override
    public final void onDestroyView() {
        // Clearing the static instance makes the next getInstance build a new fragment.
        instance = null;
        OptionLayoutBinding editHolder = this.editHolder;
        if (editHolder != null) {
            // Removing the children and dropping the binding makes updateLayer stop early until a
            // new view is built.
            editHolder.getLayout().removeAllViews();
            this.editHolder = null;
        }
        super.onDestroyView();
    }
}
