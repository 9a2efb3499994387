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

/** Issue 13: colouring a verse's tachkil by brush, free-hand drawing, font rendering. */
@RunWith(RobolectricTestRunner.class)
public class DrawingToolsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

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
        Intent started = shadowOf(studio).getNextStartedActivityForResult().intent;
        assertEquals(TachkilBrushColorAct.class.getName(), started.getComponent().getClassName());
        TachkilBrushColorAct tachkil = ScreensOpenTest.open(TachkilBrushColorAct.class, started);
        TachkilColorHandView view = tachkil.handView;
        stroke(view, 20, 20, 80, 60);
        stroke(view, 100, 30, 160, 90);
        assertEquals(2, view.touchPaths.size());

        tachkil.findViewById(R.id.btn_undo).performClick();
        assertEquals(1, view.touchPaths.size());
        assertEquals(1, view.mRedoPaths.size());
        tachkil.findViewById(R.id.btn_redo).performClick();
        assertEquals(2, view.touchPaths.size());
        assertEquals(0, view.mRedoPaths.size());

        tachkil.findViewById(R.id.btn_export).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tachkil).getResultCode());
        assertTrue(tachkil.isFinishing());
        assertEquals(2, ((MediaLayer) verse.model).keyframes.size());
    }
}
