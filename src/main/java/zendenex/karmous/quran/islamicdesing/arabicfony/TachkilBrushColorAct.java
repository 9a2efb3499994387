/*
 * A full-screen activity for painting tachkil brush strokes over the layer held in
 * FontUtils.framedLayer, with an optional mode for picking a background colour from the picture.
 * onCreate finds the views, points several alias fields at the same views for the shared handlers,
 * and hands the drawing view a ColorCallback so that colours picked on the picture show up in the
 * hint. There are two ways out: leaving without saving puts selectedLayer back into
 * FontUtils.current and finishes with result 0, while a finished save goes through onBitmapSaved
 * to applyResult, which writes the strokes and bitmap into the framed layer and finishes with -1.
 * onDestroy clears the FontUtils statics that the screen shares with the rest of the app.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.handlers.TachkilSaveClickListener;
import listeners.TachkilBrushBackListener;
import listeners.TachkilBrushColorTextListener;
import app.handlers.OpenFeaturesListener;
import listeners.TachkilBrushDoneListener;
import listeners.TachkilBrushEraserListener;
import listeners.TachkilBrushExportListener;
import app.handlers.HelpBrushClickListener;
import app.handlers.TachkilColorPickerListener;
import app.handlers.UndoClickListener;
import app.handlers.ResetViewClickListener;
import app.handlers.ResetDialogClickListener2;
import listeners.TachkilBrushResetZoomListener;
import app.handlers.ColorPickerToggleClickListener;
import app.handlers.ColorToleranceSeekListener;
import app.handlers.UndoClickListener3;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.StyledTextDrawable;
import app.drawable.MediaLayer;
import app.ui.AppUtils;
import app.ui.BillingPrefs;
import app.ui.BitmapUtils;
import app.ui.ColorDialogHelper;
import app.ui.DialogHelper;
import app.ui.LocaleHelper;
import app.ui.SaveBitmapTask2;
import app.ui.adapter.ColorAdapter;
import app.util.FontUtils;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.FButton;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MImageButton;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.RoundRectView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TextCustumFont;

import java.io.File;
import java.util.ArrayList;

import base.BaseActivity;

public class TachkilBrushColorAct extends BaseActivity {

    public static final int DEFAULT_CODE = 0;

    public ImageButton undoButton, redoButton, eraserButton, resetZoomButton;
    public MImageButton lastImageButton;

    public ColorCallback colorCallback;
    public RoundRectView colorHint;
    public ColorAdapter colorAdapter;
    public RelativeLayout bgRemoveLayout;
    public TextCustumFont pickerButton, removeBgButton, colorTextButton;
    public LinearLayout progressLayout, colorLayout;
    public TachkilColorHandView handView;
    /** The same view under the name the shared tachkil handlers use. */
    public TachkilColorHandView colorHandView, colorView;
    /** The reset-zoom button and the progress layout under the names the hand view uses. */
    public ImageButton zoomButton;
    public LinearLayout progressView;
    public SeekBar toleranceSeekBar;
    /** The hand view, and the views of the picker step, under the names the app.handlers tachkil listeners use. */
    public TachkilColorHandView brushView;
    /**
     * Only the FontUtils.framedLayer branch of onCreate assigns these aliases, so they stay null
     * on a screen without a framed layer.
     */
    public View toolsLayout, hintView, brushButton, eraseButton, fillButton, resetButton, colorsRecycler, pickerLayout, titleView;


    public Resources resources;
    public SaveBitmapTask2 saveTask;

    /**
     * Held as a hex string for Color.parseColor, and compared against each adapter pick so that
     * picking the current colour again does nothing.
     */
    public String brushColor = "#ffa500", extraString;
    /**
     * colorPickerShowing is cleared by solidColorCallback on both a pick and a cancel;
     * showHelpBrush holds the "ShowHelpBrush" preference read in onCreate.
     */
    public boolean colorPickerShowing, showHelpBrush;

    /**
     * On leaving without saving, these two are copied back into FontUtils.current, but only when
     * selectedLayer is non-null.
     */
    public float shrinkFactor;
    public MediaLayer selectedLayer;

    /**
     * The base ColorCallback does nothing on a pick, so the real handling is in this anonymous
     * subclass, created before any view exists.
     */
    public TachkilBrushColorAct() {
        colorCallback = new ColorCallback(this) {

            @Override
            public final void onColorPicked(int colorHex) {
                // colorHint is only assigned when FontUtils.framedLayer existed in onCreate, so
                // picks are ignored otherwise; each pick shows the picker button again (the toggle
                // hides it as it turns into "done"), so the picked colour can be confirmed.
                if (colorHint != null) {
                    if (colorHint.getVisibility() != View.VISIBLE) {
                        colorHint.setVisibility(View.VISIBLE);
                    }
                    // pickerButton is assigned in the same branch as colorHint, so it cannot be
                    // null once colorHint is not.
                    pickerButton.setVisibility(View.VISIBLE);
                    colorHint.setColor(colorHex);

                }
            }
        };
    }

    /**
     * Registered in onCreate before the screen-awake check, so back is handled even when the rest
     * of setup was skipped; handView is then null and the screen exits directly.
     */
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            onBackRequested(TachkilBrushColorAct.this);
        }
    };

    /**
     * Both conditions are needed to show the exit dialog: a view that has strokes but edited ==
     * false exits right away, and so does an edited view with no strokes.
     */
    public static void onBackRequested(TachkilBrushColorAct act) {
        TachkilColorHandView view = act.handView;
        // Ask before leaving when there are unsaved strokes
        if (view != null && view.touchPaths.size() > 0 && view.edited) {
            DialogHelper.showExitDialog(act, act.resources);
        } else {
            // Rebuilds the current drawable's bitmap from the layer model and shrink factor held
            // for this screen before leaving.
            StyledTextDrawable drawable = FontUtils.current;
            if (drawable != null && act.selectedLayer != null) {
                drawable.model = act.selectedLayer;
                drawable.shrinkFactor = act.shrinkFactor;
                drawable.recreateBitmap();
            }
            // 0 is Activity.RESULT_CANCELED, so the caller can tell this apart from a save, which
            // finishes with -1.
            act.setResult(0);
            act.finish();
        }
    }

    @Override
    public final void onExitConfirmed() {
        StyledTextDrawable drawable = FontUtils.current;
        if (drawable != null && selectedLayer != null) {
            drawable.model = selectedLayer;
            drawable.shrinkFactor = shrinkFactor;
            drawable.recreateBitmap();
        }
        setResult(0);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tachkil_brush_color);
        // Passing 0 for both animations turns off the open transition.
        overridePendingTransition(0, 0);
        setupWindow();
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        // All view setup depends on this check; if it fails, every view field stays null and no
        // click listeners are attached.
        if (AppUtils.isScreenAwake(getApplicationContext())) {
            // Every string on this screen comes from these locale-updated resources rather than
            // the activity's own.
            resources = LocaleHelper.updateLocale(getApplicationContext()).getResources();
            progressLayout = findViewById(R.id.mprogress);
            handView = findViewById(R.id.view);
            // One view under four names, so handlers written against any of the names act on the
            // same drawing.
            colorHandView = colorView = brushView = handView;
            progressView = progressLayout;
            handView.setiTachkilColorViewCallback(colorCallback);
            resetZoomButton = findViewById(R.id.reset_zoom);
            zoomButton = resetZoomButton;

            resetZoomButton.setOnClickListener(new TachkilBrushResetZoomListener(this));

            RecyclerView rv = findViewById(R.id.rv);

            rv.setHasFixedSize(true);
            // Orientation 0 is HORIZONTAL, so the palette scrolls sideways.
            LinearLayoutManager LinearLayoutManager = new LinearLayoutManager(this, 0, false);
            rv.setLayoutManager(LinearLayoutManager);
            rv.setItemViewCacheSize(30);
            rv.setDrawingCacheEnabled(true);
            rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            ArrayList<String> strings = FontUtils.getColors();
            // The first entry of the colour list is dropped before it reaches the adapter.
            strings.remove(0);
            colorAdapter = new ColorAdapter(strings, stringCallback);
            // Index 4 of the trimmed list, which is the sixth entry returned by getColors.
            colorAdapter.selectedPosition = 4;
            rv.setItemAnimator(null);
            rv.setAdapter(colorAdapter);

            findViewById(R.id.add_color_solid).setOnClickListener(new TachkilSaveClickListener(this));
            findViewById(R.id.btn_onBack).setOnClickListener(new TachkilBrushBackListener(this));

            FButton finishButton = findViewById(R.id.btn_export);
            finishButton.setText(resources.getString(R.string.save));
            finishButton.setTypeface(FontUtils.getTypeface(getApplicationContext(), resources));
            finishButton.setOnClickListener(new TachkilBrushExportListener(this));

            colorTextButton = findViewById(R.id.btn_color_text);
            colorTextButton.setSelected(false);
            colorTextButton.setOnClickListener(new TachkilBrushColorTextListener(this));

            eraserButton = findViewById(R.id.btn_eraser);
            eraserButton.setSelected(false);
            eraserButton.setOnClickListener(new TachkilBrushEraserListener(this));

            undoButton = findViewById(R.id.btn_undo);
            redoButton = findViewById(R.id.btn_redo);
            // The view gets both buttons directly, in addition to the click listeners attached
            // below.
            handView.setUndoButton(undoButton);
            handView.setRedoButton(redoButton);

            undoButton.setOnClickListener(new UndoClickListener3(this));

            redoButton.setOnClickListener(new UndoClickListener(this));

            final ImageButton buttonIdea = findViewById(R.id.gif_idea);
            // Mode 0 is MODE_PRIVATE; the same preferences also hold the free-save counter used
            // below.
            SharedPreferences share = getApplicationContext().getSharedPreferences("ActPreference", 0);
            showHelpBrush = share.getBoolean("ShowHelpBrush", false);
            // The help-hint background is shown until "ShowHelpBrush" has been stored as true.
            if (!showHelpBrush) {
                buttonIdea.setBackgroundResource(R.drawable.btn_help_hint);
            }
            buttonIdea.setOnClickListener(new HelpBrushClickListener(this, buttonIdea));

            lastImageButton = findViewById(R.id.last_img);
            lastImageButton.setiCallabck(new TachkilColorPickerListener(this));

            findViewById(R.id.btn_reset).setOnClickListener(new ResetDialogClickListener2(this));

            if (!BillingPrefs.isAnyProductPurchased(getApplicationContext())) {
                // Free users see how many brush saves are left
                TextView tv = findViewById(R.id.tv_subscribe);
                tv.setVisibility(View.VISIBLE);
                // A missing counter counts as 10 free saves, and Math.max keeps the label from
                // going below zero: a stored -2 shows "(0)".
                tv.setText(resources.getString(R.string.hint_tool_pro_brush) + "(" + Math.max(share.getInt("freeSaveCountBrush", 10), 0) + ")");

                // With no saves left, the iv_disable overlay is shown and a tap on it opens the
                // features screen through OpenFeaturesListener.
                boolean enable = share.getInt("freeSaveCountBrush", 10) > 0;
                if (!enable) {
                    findViewById(R.id.iv_disable).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_disable).setOnClickListener(new OpenFeaturesListener(this));
                }
            }
            // The background-picker controls exist only when there is a framed layer to work on.
            if (FontUtils.framedLayer != null) {
                colorLayout = findViewById(R.id.ly_color);
                bgRemoveLayout = findViewById(R.id.layout_bg_remove);
                colorHint = findViewById(R.id.hint_color_picker);
                removeBgButton = findViewById(R.id.btn_remove_bg);
                removeBgButton.setText(resources.getString(R.string.remove_bg));
                removeBgButton.setOnClickListener(new ResetViewClickListener(this));
                ImageButton doneButton = findViewById(R.id.btn_done);
                doneButton.setOnClickListener(new TachkilBrushDoneListener(this));
                toleranceSeekBar = findViewById(R.id.seekbar);
                // The tolerance range is 0 to 100 and starts at 87.
                toleranceSeekBar.setMax(100);
                toleranceSeekBar.setProgress(87);
                toleranceSeekBar.setOnSeekBarChangeListener(new ColorToleranceSeekListener(this));
                pickerButton = findViewById(R.id.btn_show_picker_and_done);
                pickerButton.setText(resources.getString(R.string.choice_color_bg));
                pickerButton.setSelected(false);
                pickerButton.setOnClickListener(new ColorPickerToggleClickListener(this, doneButton));
                toolsLayout = colorLayout;
                hintView = colorHint;
                brushButton = undoButton;
                eraseButton = redoButton;
                fillButton = eraserButton;
                resetButton = colorTextButton;
                colorsRecycler = lastImageButton;
                pickerLayout = bgRemoveLayout;
                titleView = removeBgButton;

                // No strokes yet: start in background color picker mode
                if (FontUtils.framedLayer.model.keyframes == null) {
                    colorLayout.setVisibility(View.INVISIBLE);
                    undoButton.setVisibility(View.INVISIBLE);
                    redoButton.setVisibility(View.INVISIBLE);
                    eraserButton.setVisibility(View.INVISIBLE);
                    colorTextButton.setVisibility(View.INVISIBLE);
                    lastImageButton.setVisibility(View.INVISIBLE);
                    bgRemoveLayout.setVisibility(View.VISIBLE);
                    // In PICKER mode, taps on the picture report colours through colorCallback,
                    // which reveals the hint and the picker button.
                    handView.setAddColorText(true);
                    handView.setEffect(TachkilColorHandView.Effect.PICKER);
                } else {
                    // The layer already has strokes, so the screen opens straight into painting,
                    // with the remove-background and colour-text buttons visible.
                    pickerButton.setVisibility(View.GONE);
                    removeBgButton.setVisibility(View.VISIBLE);
                    colorTextButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a framed layer colorHint stays null, so any colour the view reports
                // through colorCallback is ignored.
                findViewById(R.id.btn_show_picker_and_done).setVisibility(View.GONE);
            }
        }
    }

    /**
     * FontUtils.framedLayer is dereferenced here without a null check, so it must still be set
     * when a save arrives. A null savedUri keeps the old URIs but still stores the strokes.
     */
    public final void applyResult(Uri savedUri) {
        if (savedUri != null) {
            // The file behind the previous secondary URI is deleted before both URIs are moved to
            // the new file, so repeated saves do not leave old files behind.
            if (FontUtils.framedLayer.secondaryUri != null) {
                BitmapUtils.deleteFile(getContentResolver(), new File(FontUtils.framedLayer.secondaryUri.getPath()));
            }
            FontUtils.framedLayer.sourceUri = savedUri;
            FontUtils.framedLayer.secondaryUri = savedUri;
        }
        // A null list from the view skips the bitmap hand-over below, but the layer is still
        // re-rendered.
        FontUtils.framedLayer.model.keyframes = handView.getListTachkilPaint();

        if (FontUtils.framedLayer.model.keyframes != null) {
            // The old source bitmap is recycled only if it is not already recycled, and the layer
            // then gets a new mutable copy, so it holds its own bitmap apart from the view, which
            // is released next.
            handView.setBitmap(null);
            if (FontUtils.framedLayer.sourceBitmap != null && !FontUtils.framedLayer.sourceBitmap.isRecycled()) {
                FontUtils.framedLayer.sourceBitmap.recycle();
            }
            if (handView.getbtmOriginal() != null) {
                FontUtils.framedLayer.sourceBitmap = handView.getbtmOriginal().copy(handView.getbtmOriginal().getConfig(), true);
            }
        }
        // The layer is re-rendered before the view is released; 304 sets -1 (RESULT_OK) so the
        // caller knows a save happened.
        FontUtils.framedLayer.renderLayers();
        handView.release();
        setResult(-1);
        finish();
    }

    /**
     * Turns eraser mode off and restores its background, but only if it was on. Every colour
     * change calls this, so picking a colour leaves eraser mode.
     */
    public static void resetEraserButton(TachkilBrushColorAct act) {
        if (act.eraserButton.isSelected()) {
            act.eraserButton.setBackgroundResource(R.drawable.btn_oval_undo);
            act.eraserButton.setSelected(false);
        }
    }

    /**
     * Handles the result of the solid-colour dialog: a pick changes the brush colour and updates
     * the palette, while a cancel only clears colorPickerShowing.
     */
    public ColorDialogHelper.SolidColorCallback solidColorCallback = new ColorDialogHelper.SolidColorCallback() {

        @Override
        public final void onSolidColorPicked(String str) {
            resetEraserButton(TachkilBrushColorAct.this);
            handView.setColorBrush(Color.parseColor(str));
            colorPickerShowing = false;
            brushColor = str;
            if (colorAdapter != null) {
                colorAdapter.clearSelectionForString(str);
            }
        }

        @Override
        public final void onCancel() {
            colorPickerShowing = false;

        }
    };


    public final ColorAdapter.OnStringSelectedListener stringCallback = new ColorAdapter.OnStringSelectedListener() {

        @Override
        public final void onStringSelected(String str) {
            // The null check lets the first pick through. Picking "#ffa500" while brushColor is
            // already "#ffa500" neither resets the eraser nor sets the brush again.
            if (brushColor == null || !brushColor.equals(str)) {
                resetEraserButton(TachkilBrushColorAct.this);
                brushColor = str;
                handView.setColorBrush(Color.parseColor(str));
            }
        }
    };

    @Override
    public final void onBitmapSaved(Uri outputUri, int requestCode, int resultCode) {
        applyResult(outputUri);
    }

    @Override
    public final void onDestroy() {
        // Any save still running is cancelled before its callbacks are dropped.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        saveTask = null;
        colorCallback = null;
        solidColorCallback = null;
        // Clearing the statics means the next launch finds no framed layer unless the caller sets
        // it again, and then runs without the picker controls.
        FontUtils.current = null;
        FontUtils.framedLayer = null;
        FontUtils.template = null;
        super.onDestroy();
    }

    /**
     * The hand view's callback: a colour picked on the picture, with the screen it belongs to.
     */
    public interface ColorPickHandler {
        void onColorPicked(int colorHex);
    }

    /**
     * Serves as both the view's touch callback and the colour-pick handler. It holds the activity
     * that created it, and its empty onColorPicked is replaced by the subclass created in the
     * constructor.
     */
    public static class ColorCallback implements TachkilColorHandView.TouchCallback, ColorPickHandler {
        public final TachkilBrushColorAct activity;

        public ColorCallback(TachkilBrushColorAct activity) {
            this.activity = activity;
        }

        public void onColorPicked(int colorHex) {
        }
    }
}
