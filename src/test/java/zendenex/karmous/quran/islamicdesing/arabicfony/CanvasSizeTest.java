/*
 * Checks the canvas-size screen under Robolectric. Each test opens ChoiceTypeTemplateActivity
 * through ScreensOpenTest.open, acts on its views, then reads the next intent the screen started
 * from its shadow. assertOpensEditorAt is the shared check that a size choice launched
 * NewStudioActivity with the resize extras. The first test also relies on the screen clearing the
 * stored "current_work" object as it opens.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zendenex.karmous.quran.islamicdesing.arabicfony.LauncherTest.assertStarted;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.editor2.CutOutState;
import app.ui.StorageUtil;

/** The canvas-size screen: a preset or a typed size (10..3000 each side) opens the editor at that size. */
@RunWith(RobolectricTestRunner.class)
public class CanvasSizeTest {
    /**
     * The Robolectric application serves both as the intent context and as the context StorageUtil
     * reads and writes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ChoiceTypeTemplateActivity open() {
        return ScreensOpenTest.open(ChoiceTypeTemplateActivity.class, new Intent(app, ChoiceTypeTemplateActivity.class));
    }

    private static void assertOpensEditorAt(ChoiceTypeTemplateActivity screen, int width, int height) {
        // getNextStartedActivity removes and returns the oldest started intent, so each call sees
        // a new one, and it gives null when nothing was started.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertStarted(screen, NewStudioActivity.class, started);
        // The resize type must be exactly 23. The default -1 makes a missing extra show as -1 in
        // the failure rather than as 0.
        assertEquals(23, started.getIntExtra("EXTRA_RESIZE_TYPE", -1));
        assertEquals(width, started.getIntExtra("EXTRA_RESIZE_W", -1));
        assertEquals(height, started.getIntExtra("EXTRA_RESIZE_H", -1));
        // The aspect extra carries its own key name as its value, and it is matched as it stands.
        assertEquals("EXTRA_ACT_ASPECT", started.getStringExtra("EXTRA_ACT_ASPECT"));
    }

    @Test
    public void presetSizeOpensTheEditorAndTheLastDesignIsForgotten() {
        // The state is saved before the screen opens so that the check below can see that opening
        // the screen removed it.
        StorageUtil.saveObject(app, new CutOutState(), "current_work");
        ChoiceTypeTemplateActivity screen = open();
        assertNull(StorageUtil.loadObject(app, "current_work"));
        RecyclerView presets = screen.findViewById(R.id.rv_aspect);
        // Adapter position 2 must produce the 1080x1920 size checked below.
        presets.findViewHolderForAdapterPosition(2).itemView.performClick(); // the story size
        assertOpensEditorAt(screen, 1080, 1920);
    }

    @Test
    public void typedSizeMustLieBetween10And3000() {
        ChoiceTypeTemplateActivity screen = open();
        EditText width = screen.findViewById(R.id.edt_size_Width);
        EditText height = screen.findViewById(R.id.edt_size_height);
        String error = screen.getString(R.string.error_custom_dimension);
        // Each pair is {width, height}: 9 is below the minimum, 3001 is above the maximum, and
        // empty means nothing was typed. The other field in each pair holds a valid "500", so only
        // the bad field may show the error.
        String[][] refused = {{"9", "500"}, {"500", "3001"}, {"", "500"}, {"500", ""}};
        for (String[] size : refused) {
            // Errors are cleared on each round so that an error left from the previous pair cannot
            // satisfy this pair's checks.
            width.setError(null);
            height.setError(null);
            width.setText(size[0]);
            height.setText(size[1]);
            screen.findViewById(R.id.done_custum_size).performClick();
            // A refused size must start nothing, so the next started intent stays null.
            assertNull(shadowOf(screen).getNextStartedActivity());
            // The typed text is the assertion message. The expected error is null for the valid
            // "500" and the dimension error otherwise; getError is a CharSequence, so it is turned
            // into a String before the comparison.
            assertEquals(size[0], size[0].equals("500") ? null : error, width.getError() == null ? null : width.getError().toString());
            assertEquals(size[1], size[1].equals("500") ? null : error, height.getError() == null ? null : height.getError().toString());
        }
        // Both ends of the range are accepted, which shows 10..3000 is inclusive.
        width.setText("3000");
        height.setText("10");
        // Swap exchanges the two fields, making width 10 and height 3000, which is why the editor
        // opens at 10x3000.
        screen.findViewById(R.id.btn_swap).performClick();
        assertEquals("10", width.getText().toString());
        screen.findViewById(R.id.done_custum_size).performClick();
        assertOpensEditorAt(screen, 10, 3000);
    }

    @Test
    public void backReturnsHome() {
        ChoiceTypeTemplateActivity screen = open();
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertStarted(screen, StartWorkActivity.class, shadowOf(screen).getNextStartedActivity());
    }
}
