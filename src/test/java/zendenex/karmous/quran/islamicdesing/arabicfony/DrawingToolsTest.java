/*
 * Exercises the brush screens and the font screen against a fresh editor under Robolectric. Tests
 * open NewStudioActivity through ScreensOpenTest and add a verse or a picture. They then either
 * follow the intent the editor started for a result into TachkilBrushColorAct, or open
 * BrushToolAct and FontRenderAct directly. touch and stroke synthesize finger gestures on a view,
 * and fontList finds the font adapter by walking the view tree. Static fields outlive a screen, so
 * the @Before hook clears those a previous test may have left set.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.drawable.MediaLayer;
import app.sticker.StyledTextDrawable;
import zendenex.karmous.quran.islamicdesing.arabicfony.widget.TachkilColorHandView;

/** Colouring a verse's tachkil by brush, free-hand drawing, font rendering. */
@RunWith(RobolectricTestRunner.class)
public class DrawingToolsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void forgetFileProviderRoots() throws Exception {
        // This shares PhotoToolsTest's reset, so both test classes start each test from the same
        // FileProvider state.
        PhotoToolsTest.forgetFileProviderRoots();
        // as PhotoToolsTest.dropPanelsOfScreensNeverDestroyed
        app.editor.BrushToolFragment.instance = null;
        // the picture a brush screen never destroyed was handed (TachkilBrushColorAct.onDestroy lets it go)
        app.util.FontUtils.framedLayer = null;
    }

    /**
     * Builds one event at (x, y) with down and event time 0 and no meta state, and sends it
     * through the view's normal dispatch. It then recycles the event, because MotionEvent.obtain
     * takes events from a shared pool.
     */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Sends down, two moves and up, so the gesture has a point between its ends. For example,
     * (20,20) to (80,60) passes through (50,40) before reaching (80,60).
     */
    static void stroke(View view, float x, float y, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, (x + x2) / 2, (y + y2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void tachkilBrushColoursTheVerseWithUndoRedoAndHandsTheStrokesBack() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        StyledTextDrawable verse = (StyledTextDrawable) QuranTest.addFirstVerse(studio);
        // the text panel's brush tab
        studio.editorCallbacks.onBrushTab(verse);
        // The editor starts the brush screen for a result, so the test takes that intent from the
        // shadow and opens the screen itself.
        Intent started = shadowOf(studio).getNextStartedActivityForResult().intent;
        assertEquals(TachkilBrushColorAct.class.getName(), started.getComponent().getClassName());
        TachkilBrushColorAct tachkil = ScreensOpenTest.open(TachkilBrushColorAct.class, started);
        TachkilColorHandView view = tachkil.handView;
        stroke(view, 20, 20, 80, 60);
        stroke(view, 100, 30, 160, 90);
        // Each stroke adds one path to touchPaths, so two strokes give two paths.
        assertEquals(2, view.touchPaths.size());

        // Undo moves the last path from touchPaths to mRedoPaths; redo moves it back and leaves
        // mRedoPaths empty.
        tachkil.findViewById(R.id.btn_undo).performClick();
        assertEquals(1, view.touchPaths.size());
        assertEquals(1, view.mRedoPaths.size());
        tachkil.findViewById(R.id.btn_redo).performClick();
        assertEquals(2, view.touchPaths.size());
        assertEquals(0, view.mRedoPaths.size());

        // Export must set RESULT_OK and finish. The two strokes then reach the verse's MediaLayer
        // model as two keyframes.
        tachkil.findViewById(R.id.btn_export).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tachkil).getResultCode());
        assertTrue(tachkil.isFinishing());
        assertEquals(2, ((MediaLayer) verse.model).keyframes.size());
    }

    @Test
    public void brushTabOnAPictureGoesOnToTheDrawingAndSavesItsStrokesOntoTheLayer() throws Exception {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        app.sticker.FramedBitmapLayer picture = PhotoToolsTest.addPicture(studio);
        EditorDriver.openTab(studio, R.string.brush);
        TachkilBrushColorAct brush = ScreensOpenTest.open(TachkilBrushColorAct.class, shadowOf(studio).getNextStartedActivityForResult().intent);
        TachkilColorHandView view = brush.handView;
        // it opens on the background-colour picker: a touch shows the marker, a drag picks a colour, then done
        stroke(view, 100, 100, 140, 130);
        assertEquals(View.VISIBLE, brush.pickerButton.getVisibility());
        brush.pickerButton.performClick();
        brush.findViewById(R.id.btn_done).performClick();
        stroke(view, 20, 20, 80, 60);
        brush.findViewById(R.id.btn_export).performClick();
        // The picture's export finishes later, so the test polls isFinishing instead of checking
        // it right after the click.
        QuranTest.idleUntil(brush::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(brush).getResultCode());
        // the picked background colour's oval first, then the stroke
        assertEquals(2, picture.model.keyframes.size());
    }

    /** The brush screen on the verse, as the text panel's brush tab opens it. */
    private TachkilBrushColorAct openBrush(NewStudioActivity studio, StyledTextDrawable verse) {
        // The brush tab starts the screen for a result; the helper opens that intent as a live
        // screen and returns it.
        studio.editorCallbacks.onBrushTab(verse);
        return ScreensOpenTest.open(TachkilBrushColorAct.class, shadowOf(studio).getNextStartedActivityForResult().intent);
    }

    @Test
    public void anUnpaidUsersTenthBrushSaveLeavesTheToolDisabledAndAPaidUsersSaveDoesNotCount() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        StyledTextDrawable verse = (StyledTextDrawable) QuranTest.addFirstVerse(studio);
        // Ten exports, each from a newly opened brush screen, during which the iv_disable overlay
        // stays GONE every time.
        for (int save = 1; save <= 10; save++) {
            TachkilBrushColorAct brush = openBrush(studio, verse);
            assertEquals(View.GONE, brush.findViewById(R.id.iv_disable).getVisibility());
            brush.findViewById(R.id.btn_export).performClick();
        }
        // After ten counted exports, the next brush screen opened on the same verse shows
        // iv_disable.
        assertEquals(View.VISIBLE, openBrush(studio, verse).findViewById(R.id.iv_disable).getVisibility());

        // Once every product is granted, the count is read from the "ActPreference" preferences
        // (mode 0, private); 10 is returned when the key is absent.
        app.ui.BillingPrefs.grantAllProducts(context);
        android.content.SharedPreferences prefs = context.getSharedPreferences("ActPreference", 0);
        int left = prefs.getInt("freeSaveCountBrush", 10);
        TachkilBrushColorAct paid = openBrush(studio, verse);
        assertEquals(View.GONE, paid.findViewById(R.id.iv_disable).getVisibility());
        paid.findViewById(R.id.btn_export).performClick();
        // A paid user's export must leave freeSaveCountBrush where it was.
        assertEquals(left, prefs.getInt("freeSaveCountBrush", 10));
    }

    @Test
    public void brushToolDrawsWithUndoRedoAndSavesTheDrawingIntoTheDesign() {
        BrushToolAct brush = PhotoToolsTest.openTool(context, BrushToolAct.class);
        zendenex.karmous.quran.islamicdesing.arabicfony.drawingview.DrawingView view = brush.drawingView;
        // The drawing bitmap appears only after the screen has opened, so strokes wait until it
        // exists.
        QuranTest.idleUntil(() -> view.drawingBitmap != null);
        stroke(view, 40, 40, 140, 90);
        // One stroke makes undo available and enables the undo button; undo then swaps that for
        // redo, and redo swaps it back.
        assertTrue(view.canUndo());
        assertTrue(brush.undoButton.isEnabled());
        brush.undoButton.performClick();
        assertFalse(view.canUndo());
        assertTrue(view.canRedo());
        brush.redoButton.performClick();
        assertTrue(view.canUndo());
        assertFalse(view.canRedo());

        brush.findViewById(R.id.btn_export).performClick();
        // The export hands a CutOutState back to the caller. The test expects its selectedIndex to
        // be -2, and its imageUri to name a saved picture of positive width.
        app.editor2.CutOutState saved = PhotoToolsTest.handedBack(brush);
        assertEquals(-2, saved.selectedIndex);
        assertTrue(PhotoToolsTest.savedPictureSize(context, saved.imageUri).x > 0);
    }

    @Test
    public void penPickedWhileTheAirBrushStillLoadsStaysTheBrush() {
        BrushToolAct screen = PhotoToolsTest.openTool(context, BrushToolAct.class);
        // The brush fragment and its adapter are created after background work, so the test waits
        // for both before touching the list.
        QuranTest.idleUntil(() -> app.editor.BrushToolFragment.instance != null
                && app.editor.BrushToolFragment.instance.brushAdapter != null);
        androidx.recyclerview.widget.RecyclerView list = app.editor.BrushToolFragment.instance.brushRecycler;
        // The width is exactly 1080 and the height at most 4000, then the list is laid out so that
        // view holders exist for positions 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // the air brush (its texture loads in the background), then at once the pen
        EditorTest.settle(() -> {
            // Both clicks run inside settle, so the air brush's loading thread ends only after the
            // pen was already picked. The checks below then show that this late load did not
            // replace the pen.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
        });
        brush.PenController pens = screen.drawingView.getPenController();
        // The pen controller must report type 1, with a PenBrush behind its brush reference.
        assertEquals(1, pens.brushSettings.type);
        assertTrue(pens.getBrush().getBrushRef() instanceof pen.PenBrush);
    }

    /**
     * Searches depth-first and returns the first RecyclerView whose adapter is a FontAdapter2, or
     * null when none is attached yet. openFontScreen polls this null to learn when the list is
     * ready.
     */
    private static app.ui.adapter.FontAdapter2 fontList(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView
                && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() instanceof app.ui.adapter.FontAdapter2) {
            return (app.ui.adapter.FontAdapter2) ((androidx.recyclerview.widget.RecyclerView) view).getAdapter();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                app.ui.adapter.FontAdapter2 found = fontList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the font screen on the verse layer as the code hands it over (FontUtils.current and fontManager). */
    private org.robolectric.android.controller.ActivityController<FontRenderAct> openFontScreen(NewStudioActivity studio, StyledTextDrawable verse) {
        // Both statics must be set before setup() runs onCreate, because the screen takes its
        // verse and provider from them.
        app.util.FontUtils.current = verse;
        app.util.FontUtils.fontManager = studio.fontProvider;
        org.robolectric.android.controller.ActivityController<FontRenderAct> screen =
                org.robolectric.Robolectric.buildActivity(FontRenderAct.class, new Intent(context, FontRenderAct.class)).setup();
        // The font list is attached after setup returns, so the helper idles until fontList finds
        // it.
        QuranTest.idleUntil(() -> fontList(screen.get().getWindow().getDecorView()) != null);
        return screen;
    }

    @Test
    public void fontScreenRendersTheVerseInThePickedFontAndLeavesItAsItIsForTheSameFont() {
        NewStudioActivity studio = ScreensOpenTest.openNewDesign(context);
        StyledTextDrawable verse = (StyledTextDrawable) QuranTest.addFirstVerse(studio);
        String before = ((MediaLayer) verse.model).style.fontName;

        // the same font: the screen closes and the layer is not redrawn
        org.robolectric.android.controller.ActivityController<FontRenderAct> first = openFontScreen(studio, verse);
        FontRenderAct same = first.get();
        app.ui.adapter.FontAdapter2 list = fontList(same.getWindow().getDecorView());
        // The cached bitmap is kept by reference so that the identity check below can tell whether
        // the verse was redrawn.
        android.graphics.Bitmap drawn = verse.cachedBitmap;
        // Selecting the index of the verse's current font is the "same font" case.
        list.selectPosition(list.fontNames.indexOf(verse.getFontName()));
        assertTrue(same.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(same).getResultCode());
        // The same object means the cached bitmap was not replaced, so the verse was not rendered
        // again.
        assertTrue(drawn == verse.cachedBitmap);
        // The first screen goes through pause, stop and destroy, and the looper is idled, so its
        // teardown is finished before the second screen sets the statics again.
        first.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        // another font: the verse is rendered in it
        FontRenderAct other = openFontScreen(studio, verse).get();
        list = fontList(other.getWindow().getDecorView());
        // Picks 0 unless the current font is at 0, in which case it picks 1, so the pick always
        // differs from the current font; for example, a current font at index 0 gives pick 1.
        int pick = list.fontNames.indexOf(verse.getFontName()) == 0 ? 1 : 0;
        list.selectPosition(pick);
        assertEquals(list.fontNames.get(pick), ((MediaLayer) verse.model).style.fontName);
        // The style's font name must now differ from the one read before either screen opened.
        assertFalse(before.equals(((MediaLayer) verse.model).style.fontName));
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
    }
}
