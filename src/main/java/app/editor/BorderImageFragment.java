/*
 * Fragment panel that edits the border of one selected layer. A checkbox turns the border on or
 * off, a seek bar sets its thickness, a horizontal list picks its type, and a swatch opens a color
 * dialog. onCreateView checks and inflates the layout and then wires the listeners; the target
 * layer and its Border come from the constructor or from setTarget. Each edit writes into the
 * target's Border (frameStyle on a FramedBitmapLayer, border on a BitmapSticker) and calls
 * updateTextBorder or updateImageBorder. Those render on a new thread and then report through the
 * EditorCallback on the UI thread. One static instance is shared through getInstance and cleared
 * in onDestroyView.
 */
package app.editor;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.util.ArrayList;

import views.ViewFinder;
import app.fragment.effects.ViewEffectUtils;
import app.editor2.Border;
import app.editor2.BorderImageItem;
import app.editor2.Gradient;
import app.sticker.BitmapSticker;
import app.sticker.FramedBitmapLayer;
import app.sticker.Layer;
import app.ui.ColorDialogHelper;
import app.ui.adapter.BorderImageAdapter;
import app.ui.binding.FlaggedLayoutBinding;
import app.util.FontUtils;
import types.EditAction;
import types.ShadowMode;

public class BorderImageFragment extends androidx.fragment.app.Fragment {

    /**
     * Set when the layer given is a FramedBitmapLayer; its Border is read and written through
     * frameStyle.
     */
    public FramedBitmapLayer textTarget;
    /**
     * Set when the layer given is a BitmapSticker; its Border is read and written through its
     * border field.
     */
    public BitmapSticker imageTarget;
    /**
     * Shared instance. Once it is set, getInstance returns it and ignores new arguments, so
     * setTarget is the way to point it at another layer.
     */
    public static BorderImageFragment instance;
    public FlaggedLayoutBinding holder;
    /**
     * Passed to new Border when the checkbox turns the border on and neither the target nor this
     * fragment holds a Border yet.
     */
    public int defaultWidth = 1;
    /** Type id of the border image last picked in the type list. */
    public int borderImageId;
    /**
     * True while a color dialog is open, so a second click on the swatch opens no second dialog;
     * ColorPickListener sets it back to false.
     */
    public boolean isPicking;

    /**
     * Border last taken from the target. It is kept when the box is unchecked, so checking the box
     * again puts the same Border back on the target instead of a new one.
     */
    public Border border;
    public Resources resources;
    public CheckBox checkBox;
    public SeekBar sizeSeekBar_;
    public BorderImageAdapter typeAdapter;
    public RecyclerView typeList;
    public RoundRectView colorView;

    public OutlineClickListener outlineClick = new OutlineClickListener();
    public ColorSelectListener colorListener = new ColorSelectListener();
    public OutlineCheckListener checkListener = new OutlineCheckListener();
    public OutlineSizeListener sizeListener = new OutlineSizeListener();
    public ColorPickListener colorPickListener = new ColorPickListener();
    public ColorPickerClickListener colorClick = new ColorPickerClickListener();
    /**
     * Every edit first checks this for null and does nothing without it; onDestroy sets it to
     * null.
     */
    public ScaleFragment.EditorCallback callback;


    /**
     * Leaves resources and the targets null, so onCreateView returns the layout without labels or
     * listeners.
     */
    public BorderImageFragment() {
    }

    /**
     * A layer of neither type leaves both targets null; onCreateView then binds nothing.
     */
    public BorderImageFragment(Resources resources, ScaleFragment.EditorCallback callback, Layer sticker) {
        this.callback = callback;
        if (sticker instanceof FramedBitmapLayer) {
            textTarget = (FramedBitmapLayer) sticker;
        }
        if (sticker instanceof BitmapSticker) {
            imageTarget = (BitmapSticker) sticker;
        }
        this.resources = resources;
    }

    /**
     * Synchronized so that two threads cannot both see null and create two instances.
     */
    public static synchronized BorderImageFragment getInstance(Resources resources, ScaleFragment.EditorCallback callback, Layer sticker) {

        if (instance == null) {
            instance = new BorderImageFragment(resources, callback, sticker);
        }

        return instance;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_border_image, container, false);
        // every view of the layout must be present, else the first missing one is reported
        int missingId;
        if ((CheckBox) ViewFinder.findChildViewById(view, R.id.checkbox) == null) {
            missingId = R.id.checkbox;
        } else if ((RoundRectView) ViewFinder.findChildViewById(view, R.id.hint_color_outline) == null) {
            missingId = R.id.hint_color_outline;
        } else if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.layout_color_bg_outline_text) == null) {
            missingId = R.id.layout_color_bg_outline_text;
        } else if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.layout_type_border) == null) {
            missingId = R.id.layout_type_border;
        } else if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.layout_width_bg_outline_text) == null) {
            missingId = R.id.layout_width_bg_outline_text;
        } else if ((ImageButton) ViewFinder.findChildViewById(view, R.id.picker_color_outline) == null) {
            missingId = R.id.picker_color_outline;
        } else if ((RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_type_border) == null) {
            missingId = R.id.rv_type_border;
        } else if ((SeekBar) ViewFinder.findChildViewById(view, R.id.size_outline) == null) {
            missingId = R.id.size_outline;
        } else if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.status_size_outline) == null) {
            missingId = R.id.status_size_outline;
        } else if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.tv_color_outline) == null) {
            missingId = R.id.tv_color_outline;
        } else if ((TextView) ViewFinder.findChildViewById(view, R.id.tv_status_color_outline) == null) {
            missingId = R.id.tv_status_color_outline;
        } else if ((TextView) ViewFinder.findChildViewById(view, R.id.tv_type_outline) == null) {
            missingId = R.id.tv_type_outline;
        } else if ((TextView) ViewFinder.findChildViewById(view, R.id.tv_width) == null) {
            missingId = R.id.tv_width;
        } else {
            // The inflated root must be a LinearLayout; the binding and setBorderVisible depend on
            // that type.
            LinearLayout layout = (LinearLayout) view;
            holder = new FlaggedLayoutBinding(layout);
            LinearLayout root = holder.getLayout();
            // All binding runs only with resources and a target. Otherwise the bare layout is
            // returned, and checkBox, colorView and the seek bar stay null.
            if (resources != null && (this.imageTarget != null || this.textTarget != null)) {
                // Each bindLabel call gets a string id, the view returned by the previous call and
                // the id of the next view. Its result is cast to that next view's type, so the
                // chain ends at the color swatch.
                TextView label = (TextView) root.findViewById(R.id.tv_status_color_outline);
                label = (TextView) UiHelper.bindLabel(resources, R.string.outline_img, label, root,
                        R.id.tv_color_outline);
                label = (TextView) UiHelper.bindLabel(resources, R.string.color, label, root,
                        R.id.tv_width);
                label = (TextView) UiHelper.bindLabel(resources, R.string.width, label,
                        root, R.id.tv_type_outline);
                colorView = (RoundRectView) UiHelper.bindLabel(resources, R.string.type_border_img, label, root,
                        R.id.hint_color_outline);
                colorView.setOnClickListener(this.colorClick);

                if (this.textTarget != null) {
                    this.border = this.textTarget.frameStyle;
                }

                // Assigned after the text branch, so a layer that matches both types takes its
                // Border from imageTarget.
                if (this.imageTarget != null) {
                    this.border = this.imageTarget.border;
                }


                sizeSeekBar_ = (SeekBar) root.findViewById(R.id.size_outline);


                typeList = (RecyclerView) root.findViewById(R.id.rv_type_border);
                typeList.setHasFixedSize(true);
                // Orientation 0 is horizontal, and the false keeps the list in normal order.
                typeList.setLayoutManager(new LinearLayoutManager(requireContext(), 0, false));
                typeList.setItemViewCacheSize(20);
                typeList.setDrawingCacheEnabled(true);
                // No item animator, so redrawing the selected item plays no change animation.
                typeList.setItemAnimator((RecyclerView.ItemAnimator) null);
                typeList.setDrawingCacheQuality(1048576);

                // The root has no width until layout, so the adapter is built in a posted
                // runnable. Each item gets 10 percent of the root width; for example, a root 1080
                // px wide gives items of 108.
                root.post(new Runnable() {


                    @Override
                    public void run() {

                        int height = (int) (((View) root).getWidth() * 0.1f);

                        // With no Border, position 2 is selected. Otherwise the position comes
                        // from the "border_img_rv" preference, which defaults to 0 when the key is
                        // absent.
                        int pos = 2;
                        if (border != null) {
                            SharedPreferences shared = requireContext()
                                    .getSharedPreferences("border_img_rv", MODE_PRIVATE);
                            pos = (shared.getInt("border_img_rv", 0));
                        }

                        // Four entries with type ids 1, 2, 7 and 8. pos is an index into this
                        // list, not a type id, so pos 2 selects the entry with type 7. A selection
                        // goes to colorListener, which receives the type id.
                        typeAdapter = new BorderImageAdapter(height
                                , colorListener
                                , new ArrayList<BorderImageItem>() {{
                            add(new BorderImageItem(1, R.drawable.border_img_type1));
                            add(new BorderImageItem(2, R.drawable.border_img_type2));
                            add(new BorderImageItem(7, R.drawable.border_img_type4));
                            add(new BorderImageItem(8, R.drawable.border_imh_type8));
                        }}, pos);

                        typeList.setAdapter(typeAdapter);


                        // Scrolls so that the selected entry is on screen when the list first
                        // shows.
                        typeList.scrollToPosition(pos);


                    }
                });


                checkBox = root.findViewById(R.id.checkbox);

                // A Border whose thickness is 0 counts as off, the same as having no Border.
                checkBox.setChecked(this.border != null && this.border.thickness > 0.0F);
                checkBox.setText(resources.getString(R.string.border));

                checkBox.setTypeface(FontUtils.getTypeface(requireContext(), resources));
                // updateTarget is false, so opening the panel only shows or hides the sections and
                // does not change or re-render the target.
                this.setBorderVisible(root, checkBox.isChecked(), false);


                // Attached after setChecked, so setting the box's first state does not fire
                // onCheckedChanged or render anything.
                checkBox.setOnCheckedChangeListener(checkListener);


                // The thickness is shown as bar progress: 0.05 becomes 5.
                if (this.border != null) {
                    syncSizeSeekBar();
                }


                // The bar runs from 0 to 13, so thickness spans 0.00 to 0.13 in steps of 0.01.
                // Because setMax comes after syncSizeSeekBar, a progress above 13 is cut down to
                // 13 by the SeekBar.
                sizeSeekBar_.setMax(13);
                // Thickness changes are applied only when the finger leaves the bar, not while it
                // moves.
                sizeSeekBar_.setOnSeekBarChangeListener(sizeListener);


                // This button hands the target to callback.applyShadowStyle with
                // ShadowMode.BORDER_IMAGE; see OutlineClickListener.
                root.findViewById(R.id.picker_color_outline).setOnClickListener(outlineClick);
            }

            return root;
        }

        // Reached only when a view is missing, and the message gives that view's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Points the panel at another layer. It returns early when the view is not yet created. Both
     * targets are cleared first, so a layer of neither type leaves both null while border keeps
     * its previous value.
     */
    public void setTarget(Layer sticker) {

        if (this.holder == null) {
            return;
        }

        this.textTarget = null;
        this.imageTarget = null;

        if (sticker instanceof FramedBitmapLayer) {
            this.textTarget = (FramedBitmapLayer) sticker;
        }

        if (sticker instanceof BitmapSticker) {
            this.imageTarget = (BitmapSticker) sticker;
        }

        if (this.textTarget != null) {
            this.border = this.textTarget.frameStyle;
        }

        if (this.imageTarget != null) {
            this.border = this.imageTarget.border;
        }

        boolean checked;

        if (this.border != null && this.border.thickness > 0.0F) {
            checked = true;
        } else {
            checked = false;
        }

        // The check listener is already attached here. If the box changes state, it also runs
        // setBorderVisible with updateTarget true, which writes the Border back to the target and
        // re-renders.
        this.checkBox.setChecked(checked);

        this.setBorderVisible(this.holder.getLayout(), checked, false);


        if (this.border != null) {
            this.syncSizeSeekBar();
        }


    }

    /**
     * Requires a non-null border and a created view. Thickness times 100 is cut toward zero, so
     * 0.057 gives progress 5, and the label shows the same integer.
     */
    public void syncSizeSeekBar() {
        int progress = (int) (this.border.thickness * 100.0F);
        this.sizeSeekBar_.setProgress(progress);
        this.setSizeLabel(this.holder.getLayout(), progress);
    }

    /**
     * Must be called with imageTarget set, because its shadow is read first. Busy is set only when
     * the target has a shadow, but the posted runnable always clears it.
     */
    public void updateImageBorder() {
        ScaleFragment.EditorCallback editorCallback = this.callback;
        if (editorCallback != null) {
            if (this.imageTarget.shadow != null) {
                editorCallback.setBusy(true);
            }
            // taken here, on the UI thread: the panel may be closed before the render ends
            final FragmentActivity activity = requireActivity();

            (new Thread(new Runnable() {


                @Override
                public void run() {
                    // imageTarget is read again on the worker thread because onDestroy may have set
                    // it to null meanwhile.
                    BitmapSticker target = imageTarget;
                    if (target != null) {
                        target.renderOutput();
                    }


                    activity.runOnUiThread(new Runnable() {



                        @Override
                        public void run() {
                            // Checked again on the UI thread because onDestroy may have cleared
                            // the target. editorCallback is a local copy, so setBusy(false) still
                            // runs after the field has been set to null.
                            if (imageTarget != null) {
                                editorCallback.applyAnimation(imageTarget, EditAction.COLOR_OUTLINE_IMG);
                            }

                            editorCallback.setBusy(false);
                        }
                    });




                }
            })).start();
        }


    }

    /**
     * Shows the raw bar progress from 0 to 13, not the thickness.
     */
    public void setSizeLabel(LinearLayout layout, int size) {
        ((TextView) layout.findViewById(R.id.status_size_outline)).setText(String.valueOf(size));
    }

    /**
     * Shows or hides the color, width and type sections. When showing with updateTarget true, it
     * puts this.border (or a new Border) on the target, syncs the bar and re-renders. The swatch
     * color is always read from the target's Border, which must be non-null at that point. Hiding
     * detaches and re-renders only when a Border and a callback exist; the sections are hidden in
     * every case.
     */
    public void setBorderVisible(LinearLayout layout, boolean visible, boolean updateTarget) {
        if (visible) {
            ViewEffectUtils.setVisibilityById(layout, R.id.layout_color_bg_outline_text, View.VISIBLE, R.id.layout_width_bg_outline_text, View.VISIBLE);
            layout.findViewById(R.id.layout_type_border).setVisibility(View.VISIBLE);

            if (this.textTarget != null) {
                if (updateTarget) {
                    // A new Border is made only when neither the target nor the fragment has one,
                    // so a Border kept from an earlier uncheck is reused.
                    if (this.textTarget.frameStyle == null && this.border == null) {
                        this.border = new Border(this.defaultWidth);
                    }

                    this.textTarget.frameStyle = this.border;
                    this.syncSizeSeekBar();
                    this.updateTextBorder();
                }

                this.colorView.setColor(this.textTarget.frameStyle.gradient.getFirstColor());
            }

            if (this.imageTarget != null) {
                if (updateTarget) {
                    if (this.imageTarget.border == null && this.border == null) {
                        this.border = new Border(this.defaultWidth);
                    }

                    this.imageTarget.border = this.border;
                    this.syncSizeSeekBar();
                    this.updateImageBorder();
                }

                this.colorView.setColor(this.imageTarget.border.gradient.getFirstColor());
            }
        } else {
            // Without a callback, the target keeps its Border while the sections are hidden.
            if (this.border != null && this.callback != null) {
                if (this.textTarget != null) {
                    this.textTarget.frameStyle = null;
                    this.updateTextBorder();
                }

                if (this.imageTarget != null) {
                    this.imageTarget.border = null;
                    this.updateImageBorder();
                }
            }

            ViewEffectUtils.setVisibilityById(layout, R.id.layout_color_bg_outline_text, View.GONE, R.id.layout_width_bg_outline_text, View.GONE);
            layout.findViewById(R.id.layout_type_border).setVisibility(View.GONE);
        }


    }

    /**
     * Same flow as updateImageBorder, but the worker calls renderLayers on the text target. It
     * must be called with textTarget set, because its shadow is read first.
     */
    public void updateTextBorder() {
        final ScaleFragment.EditorCallback editorCallback = this.callback;
        if (editorCallback != null) {
            if (this.textTarget.shadow != null) {
                this.callback.setBusy(true);
            }
            // taken here, on the UI thread: the panel may be closed before the render ends
            final FragmentActivity activity = requireActivity();

            (new Thread(new Runnable() {


                @Override
                public void run() {
                    FramedBitmapLayer target = textTarget;
                    if (target != null) {
                        target.renderLayers();
                    }


                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The UI-thread step checks the target again, since onDestroy may have
                            // cleared it while the render ran.
                            if (textTarget != null) {
                                editorCallback.applyAnimation(textTarget, EditAction.COLOR_OUTLINE_IMG);
                            }

                            editorCallback.setBusy(false);

                        }
                    });




                }
            })).start();
        }


    }


    /**
     * Receives the type chosen in the list. Only an image target with a Border is changed, and it
     * takes the type id as its style, for example 7. Text targets ignore the choice.
     */
    public final class ColorSelectListener implements BorderImageAdapter.OnImageSelectListener {
        public final BorderImageFragment fragment = BorderImageFragment.this;

        @Override
        public void onImageSelected(BorderImageItem borderImageItem, int borderType) {

            if (imageTarget != null && imageTarget.border != null) {
                imageTarget.border.style = borderType;
                updateImageBorder();
            }

        }


    }

    /**
     * Both kinds of pick replace the Border's gradient, re-render and recolor the swatch. A solid
     * color becomes a Gradient with the same color at both ends. isPicking is reset there only
     * when a callback exists; onCancel always resets it.
     */
    final class ColorPickListener implements ColorDialogHelper.ColorDialogCallback {
        @Override
        public void onSolidColorPicked(String color) {
            if (callback != null) {
                if (textTarget != null) {
                    textTarget.frameStyle.gradient = new Gradient(color, color);
                    updateTextBorder();
                }


                if (imageTarget != null) {
                    imageTarget.border.gradient = new Gradient(color, color);
                    updateImageBorder();
                }

                colorView.setColor(color);



                isPicking = false;
            }
        }

        @Override
        public void onGradientColorPicked(Gradient gradient) {
            if(callback != null){
                if (textTarget != null) {
                    textTarget.frameStyle.gradient = gradient;
                    updateTextBorder();
                }

                if (imageTarget != null) {
                    imageTarget.border.gradient = gradient;
                    updateImageBorder();
                }

                colorView.setColor(gradient);

                isPicking = false;
            }
        }

        @Override
        public void onCancel() {
            isPicking = false;
        }
    }


    /**
     * Opens the dialog on the current gradient of the target's Border, so the target must have a
     * Border when the swatch is clicked.
     */
    final class ColorPickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!isPicking) {
                isPicking = true;



                if (textTarget != null) {
                    ColorDialogHelper.showPicker(resources, requireActivity(), colorPickListener, textTarget.frameStyle.gradient);
                }


                if (imageTarget != null) {
                    ColorDialogHelper.showPicker(resources, requireActivity(), colorPickListener, imageTarget.border.gradient);
                }


            }
        }
    }


    /**
     * A change made by the user passes updateTarget true, so the target gains or loses its Border
     * and is re-rendered.
     */
    final class OutlineCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            setBorderVisible(holder.getLayout(), isChecked, true);
        }
    }


    final class OutlineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ShadowMode mode = ShadowMode.BORDER_IMAGE;
            if (callback != null) {
                if (textTarget != null) {
                    callback.applyShadowStyle(textTarget, mode);
                }

                if (imageTarget != null) {
                    callback.applyShadowStyle(imageTarget, mode);
                }
            }
        }
    }


    /**
     * Thickness is progress divided by 100, so progress 7 gives 0.07. An unchanged value returns
     * at once, skipping the label, the render and the image branch below it.
     */
    final class OutlineSizeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            float width = (float) seekBar.getProgress() / 100.0F;
            if (callback != null) {
                if (textTarget != null) {
                    if (textTarget.frameStyle.thickness == width) {
                        return;
                    }

                    setSizeLabel(holder.getLayout(), seekBar.getProgress());
                    textTarget.frameStyle.thickness = width;
                    updateTextBorder();
                }

                if (imageTarget != null) {
                    if (imageTarget.border.thickness == width) {
                        return;
                    }
                    setSizeLabel(holder.getLayout(), seekBar.getProgress());
                    imageTarget.border.thickness = width;
                    updateImageBorder();
                }


            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the static instance, so a later getInstance starts fresh. The listeners and
        // targets are dropped in onDestroy.
        super.onDestroyView();

        instance = null;

        if (holder != null) {
            // Removing the child views from the bound layout before dropping holder releases them
            // along with the binding.
            holder.getLayout().removeAllViews();
            holder = null;
        }

    }

    @Override
    public void onDestroy() {
        // Posted work that runs afterwards sees null targets.
        super.onDestroy();

        // The panel's listener fields and targets are set to null, so any handler that runs
        // afterwards finds no target or callback to use.
        colorListener = null;
        callback = null;
        textTarget = null;
        imageTarget = null;
        colorClick = null;
        checkListener = null;
        sizeListener = null;
        colorPickListener = null;
        outlineClick = null;
    }
}
