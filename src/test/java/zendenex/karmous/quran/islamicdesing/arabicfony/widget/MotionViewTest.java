/*
 * Renders MotionView with native graphics so that pixels hold real colours. It checks that layers
 * draw at their place, with opacity and tint, that a tap selects the layer under it, that two
 * fingers scale and turn the selected layer, that undo reverts this, and that the eyedropper tints
 * an image. Canvas points go through EditorTest.onView to view coordinates before each touch or
 * pixel read. Seeding view.random fixes where images drop, so layouts repeat. Every shot is taken
 * with nothing selected, so no selection box is drawn into it.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.editor.ColorPickerFragment2;
import app.sticker.FramedBitmapLayer;
import app.sticker.PlusButton;
import app.sticker.StyledTextDrawable;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorTest;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorDriver;

/** The canvas rules: layers draw where they stand, a tap selects the layer under it, two fingers scale and turn it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotionViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The view as shown with no tool panel open (a panel makes the canvas smaller). */
    private static Bitmap draw(MotionView view) {
        ((NewStudioActivity) view.getContext()).closeTools();
        // Lets the closed panel's layout change apply before the view's size is read for the
        // bitmap.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // ARGB_8888 keeps full colour, so getPixel comparisons are exact.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** Pixels that differ between two shots inside the canvas box [x0, x1) x [y0, y1). */
    private static int changed(Bitmap a, Bitmap b, int x0, int y0, int x1, int y1) {
        int count = 0;
        // The box is clipped to the bitmap, so a box partly off-screen does not throw. Sizes are
        // taken from a, so both shots must be the same size.
        for (int x = Math.max(0, x0); x < Math.min(a.getWidth(), x1); x++) {
            for (int y = Math.max(0, y0); y < Math.min(a.getHeight(), y1); y++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Another test may leave the JVM's default locale Arabic, which lays the screen out right to left. */
    @org.junit.Before
    public void defaultLocale() {
        // Runs before each test, so the layout direction and measurements do not depend on the
        // test that ran before.
        java.util.Locale.setDefault(java.util.Locale.US);
    }

    @Test
    public void aTextLayerDrawsItsTextWhereItStands() {
        NewStudioActivity studio = EditorTest.openSized(context, 1080, 1080);
        MotionView view = studio.motionView;
        Bitmap before = draw(view);
        StyledTextDrawable text = EditorTest.addText(studio, "Salam");
        view.selectEntity(null, false); // no selection box in the shot
        Bitmap after = draw(view);
        // Points 0,1 and 4,5 are used as opposite corners, which gives the text's box.
        float[] box = text.getDrawingPoints();
        int inside = changed(before, after, (int) box[0], (int) box[1], (int) box[4], (int) box[5]);
        // More than 20 changed pixels counts as text drawn.
        assertTrue("the text leaves pixels inside its box: " + inside, inside > 20);
        // and nothing far away from it
        assertEquals(0, changed(before, after, 0, view.getmHeight() - 30, 30, view.getmHeight()));
    }

    /** Opens the image tool's tab titled titleId on the selected layer; returns the tool it shows. */
    private static Fragment imageTab(NewStudioActivity studio, int titleId) {
        Fragment panel = studio.currentFragment;
        TabLayout tabs = panel.getView().findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab is matched by its title from resources, so the lookup works in any language.
            // Selecting it and then idling lets the tab's tool be attached in container_edit_text
            // before it is returned.
            if (studio.resources.getString(titleId).equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                ShadowLooper.idleMainLooper();
                return panel.getChildFragmentManager().findFragmentById(R.id.container_edit_text);
            }
        }
        // No tab with that title fails the test outright instead of returning null.
        throw new AssertionError("no tab " + studio.resources.getString(titleId));
    }

    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual);
        // Each colour channel may differ by up to 6, which allows for rounding in blending; alpha
        // is not compared.
        assertEquals(message, Color.red(expected), Color.red(actual), 6);
        assertEquals(message, Color.green(expected), Color.green(actual), 6);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 6);
    }

    @Test
    public void anImageLayerDrawsItsBitmapWhereItStandsWithItsOpacityAndTint() throws Exception {
        NewStudioActivity studio = EditorTest.openSized(context, 1080, 1080);
        MotionView view = studio.motionView;
        // (addImage waits, bounded, for the loader's thread and runs the layer it posts back)
        FramedBitmapLayer image = EditorTest.addImage(studio, EditorTest.writePng(context, "motion-view-red.png", 100, 100, Color.RED));
        float[] box = image.getDrawingPoints();
        // The middle of the image, found by averaging two opposite corners, then turned into view
        // coordinates for sampling.
        float[] onView = EditorTest.onView(view, (box[0] + box[4]) / 2, (box[1] + box[5]) / 2);
        float[] offImage = EditorTest.onView(view, view.getmWidth() - 2, view.getmHeight() - 2); // images drop in the upper left 60 %
        view.selectEntity(null, false);
        Bitmap shot = draw(view);
        // The lower right corner has no image on it, so this pixel is the bare paper colour used
        // below.
        int paper = shot.getPixel((int) offImage[0], (int) offImage[1]);
        assertEquals(Color.RED, shot.getPixel((int) onView[0], (int) onView[1]));
        // the image tool's opacity bar at half: half the picture over the paper
        NewStudioActivity.editEntity(studio, image);
        ShadowLooper.idleMainLooper();
        Fragment opacity = imageTab(studio, R.string.opacity);
        // The bar is set to 128 and then allowed to settle before the next shot.
        EditorTest.settle(() -> EditorDriver.seek((SeekBar) opacity.getView().findViewById(R.id.seekbar_opacity), 128));
        view.selectEntity(null, false);
        int half = draw(view).getPixel((int) onView[0], (int) onView[1]);
        // At half opacity, pure red over the paper gives about the average. With white paper, for
        // example, that is (255, 127, 127).
        assertColor(Color.rgb((Color.red(paper) + 255) / 2, Color.green(paper) / 2, Color.blue(paper) / 2), half);
        // the colour tab's tint multiplies the picture by the picked colour
        NewStudioActivity.editEntity(studio, image);
        ShadowLooper.idleMainLooper();
        ColorPickerFragment2 colour = (ColorPickerFragment2) imageTab(studio, R.string.color);
        ((CheckBox) colour.getView().findViewById(R.id.checkbox_gradient)).setChecked(true);
        // The colour is handed to the picker's listener directly instead of being picked by touch.
        colour.colorPickerListener.onSolidColorPicked("#808080");
        ShadowLooper.idleMainLooper();
        view.selectEntity(null, false);
        int tinted = draw(view).getPixel((int) onView[0], (int) onView[1]);
        // Grey 0x80 times red gives about (128, 0, 0), and the earlier half opacity still applies.
        // With white paper that is about (191, 127, 127).
        assertColor(Color.rgb((Color.red(paper) + 128) / 2, Color.green(paper) / 2, Color.blue(paper) / 2), tinted);
    }

    private static void undo(NewStudioActivity studio) {
        studio.findViewById(R.id.btn_undo).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTapSelectsTheTextOrTheImageUnderIt() throws Exception {
        NewStudioActivity studio = EditorDriver.openNewDesign(context);
        MotionView view = studio.motionView;
        StyledTextDrawable text = EditorTest.addText(studio, "Salam");
        // Seed 0 makes the image drop clear of the text, which the two checks below confirm.
        view.random.setSeed(0); // the image lands at a fixed place, clear of the text
        FramedBitmapLayer image = EditorTest.addImage(studio, EditorTest.writePng(context, "tap.png", 120, 80, Color.BLUE));
        PointF onText = text.getCenterPoint(), onImage = image.getCenterPoint();
        assertFalse(image.contains(onText));
        assertFalse(text.contains(onImage));
        // A newly added image becomes the selection.
        assertSame(image, view.getSelectedEntity());
        // the first touch after the image came in (nothing else touched the canvas before it)
        EditorTest.drag(view, onText.x, onText.y, onText.x, onText.y);
        assertSame(text, view.getSelectedEntity());
        EditorTest.drag(view, onImage.x, onImage.y, onImage.x, onImage.y);
        assertSame(image, view.getSelectedEntity());
    }

    /** A two-finger event; at holds the canvas points of pointers 0 and 1. */
    private static void twoFingers(MotionView view, long down, int action, float[]... at) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // The pointer ids are 0 and 1 in order, matching the pointer index encoded for the
            // second finger in pinch.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            float[] point = EditorTest.onView(view, at[i][0], at[i][1]);
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = point[0];
            coords[i].y = point[1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // A two-pointer event with metaState, buttonState, device, edge flags, source and flags
        // all 0 and a precision of 1. It is recycled once dispatched, and the looper then runs any
        // work it posted.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Two fingers on a line through (x, y), r0 from it on each side, spread to r1 while the line
     * turns by degrees (the first finger goes down first and lifts last).
     */
    private static void pinch(MotionView view, float x, float y, float r0, float r1, float degrees) {
        view.hasMoved = false;
        long down = SystemClock.uptimeMillis();
        float[][] at = {{x - r0, y}, {x + r0, y}};
        EditorTest.touch(view, down, MotionEvent.ACTION_DOWN, EditorTest.onView(view, at[0][0], at[0][1]));
        // The second finger's pointer index, 1, goes into the action bits, so the view reads the
        // down and up as that finger's.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        twoFingers(view, down, MotionEvent.ACTION_POINTER_DOWN | second, at);
        for (int step = 1; step <= 5; step++) {
            // Radius and angle move linearly over five steps. With r0 90, r1 140 and 30 degrees,
            // step 1 gives r 100 at 6 degrees and step 5 gives r 140 at 30 degrees. The fingers
            // stay opposite each other about (x, y), so the middle point does not move.
            float r = r0 + (r1 - r0) * step / 5;
            double turn = Math.toRadians(degrees * step / 5);
            float dx = (float) (r * Math.cos(turn)), dy = (float) (r * Math.sin(turn));
            at = new float[][]{{x - dx, y - dy}, {x + dx, y + dy}};
            // About 16 ms passes between moves, which spaces them like a device's frame rate.
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            twoFingers(view, down, MotionEvent.ACTION_MOVE, at);
        }
        // The second finger lifts first, then the first finger ends the gesture where it last was.
        twoFingers(view, down, MotionEvent.ACTION_POINTER_UP | second, at);
        EditorTest.touch(view, down, MotionEvent.ACTION_UP, EditorTest.onView(view, at[0][0], at[0][1]));
    }

    @Test
    public void fingersMoveScaleAndTurnTheSelectedLayerAndUndoPutsItBack() throws Exception {
        NewStudioActivity studio = EditorDriver.openNewDesign(context);
        MotionView view = studio.motionView;
        view.random.setSeed(0); // the image lands at a fixed place
        FramedBitmapLayer image = EditorTest.addImage(studio, EditorTest.writePng(context, "pinch.png", 120, 80, Color.BLUE));
        float x = view.getmWidth() / 2f, y = view.getmHeight() / 2f;
        PointF dropped = image.getCenterPoint();
        // The drop point is more than 30 from the middle along at least one axis, so the drag
        // below moves the image by a measurable amount.
        assertTrue(Math.abs(dropped.x - x) > 30 || Math.abs(dropped.y - y) > 30);
        // one finger drags the image to the middle
        EditorTest.drag(view, dropped.x, dropped.y, x, y);
        assertEquals(x, image.getCenterX(), 2);
        assertEquals(y, image.getCenterY(), 2);
        // two fingers (the first on the image; apart by more than the framework's least scaling span) spread and turn 30 degrees
        float scale = image.model.scaleX;
        // The fingers start 180 apart and end 280 apart, a ratio of about 1.56, which is checked
        // only against 1.3. The gesture's middle is x + 30, but the image's centre must stay near
        // x.
        pinch(view, x + 30, y, 90, 140, 30);
        assertSame(image, view.getSelectedEntity());
        assertTrue("scaled up: " + image.model.scaleX, image.model.scaleX > scale * 1.3f);
        // The scale is uniform: both axes grow together.
        assertEquals(image.model.scaleX, image.model.scaleY, 1e-4f);
        assertEquals(30, image.model.rotation, 1);
        assertEquals(x, image.getCenterX(), 2);
        // undo takes back the pinch, then the drag
        undo(studio);
        assertEquals(scale, image.model.scaleX, 1e-4f);
        assertEquals(0, image.model.rotation, 1e-4f);
        assertEquals(x, image.getCenterX(), 2);
        undo(studio);
        assertEquals(dropped.x, image.getCenterX(), 1);
        assertEquals(dropped.y, image.getCenterY(), 1);
    }

    @Test
    public void theEyedropperTintsTheImageWithTheColourItIsDroppedOn() throws Exception {
        NewStudioActivity studio = EditorTest.openSized(context, 1080, 1080);
        MotionView view = studio.motionView;
        // Seed 0 drops the blue image over the red one's lower right part.
        view.random.setSeed(0); // the two images land at fixed places: the blue one over the red one's lower right
        FramedBitmapLayer red = EditorTest.addImage(studio, EditorTest.writePng(context, "dropper-red.png", 100, 100, Color.RED));
        FramedBitmapLayer blue = EditorTest.addImage(studio, EditorTest.writePng(context, "dropper-blue.png", 100, 100, Color.BLUE));
        // A point 40 right of and 10 below the red image's first corner, which the next check
        // confirms is not covered by blue.
        float[] redOnly = {red.getDrawingPoints()[0] + 40, red.getDrawingPoints()[1] + 10};
        assertFalse(blue.contains(new PointF(redOnly[0], redOnly[1])));
        // The same bitmap is reused as the target for every redraw below.
        Bitmap frame = draw(view);
        // the image tool's colour tab: its picker button puts the eyedropper on the canvas
        NewStudioActivity.editEntity(studio, red);
        ShadowLooper.idleMainLooper();
        ColorPickerFragment2 colour = (ColorPickerFragment2) imageTab(studio, R.string.color);
        ((CheckBox) colour.getView().findViewById(R.id.checkbox_gradient)).setChecked(true);
        // The picker button shows the eyedropper, the view's background PlusButton, on the canvas
        // and selects it.
        colour.getView().findViewById(R.id.picker_color_fill).performClick();
        ShadowLooper.idleMainLooper();
        PlusButton picker = view.background;
        assertSame(picker, view.getSelectedEntity());
        assertTrue(picker.visible);
        // a finger carries it onto the blue image (the canvas redraws between moves as on a device) and lifts
        view.draw(new Canvas(frame));
        view.hasMoved = false;
        long down = SystemClock.uptimeMillis();
        float x = blue.getCenterX(), y = blue.getCenterY();
        // The finger starts on the eyedropper, passes 20 below the blue image's centre, and lifts
        // on the centre.
        EditorTest.touch(view, down, MotionEvent.ACTION_DOWN, EditorTest.onView(view, picker.getX(), picker.getY()));
        EditorTest.touch(view, down, MotionEvent.ACTION_MOVE, EditorTest.onView(view, x, y + 20));
        view.draw(new Canvas(frame));
        EditorTest.touch(view, down, MotionEvent.ACTION_MOVE, EditorTest.onView(view, x, y));
        view.draw(new Canvas(frame));
        EditorTest.touch(view, down, MotionEvent.ACTION_UP, EditorTest.onView(view, x, y));
        // Lifting the eyedropper over blue sets the red image's tint to exactly BLUE, hides the
        // eyedropper and gives the selection back to the red image.
        assertEquals(Integer.valueOf(Color.BLUE), red.colorAdjustments.tintColor);
        assertFalse(picker.visible);
        assertSame(red, view.getSelectedEntity());
        view.selectEntity(null, false);
        float[] at = EditorTest.onView(view, redOnly[0], redOnly[1]);
        // The tint multiplies each channel: red (255, 0, 0) times blue (0, 0, 255) gives (0, 0,
        // 0), which is black.
        assertColor(Color.BLACK, draw(view).getPixel((int) at[0], (int) at[1])); // red times blue
        // the picker comes back for the next pick
        NewStudioActivity.editEntity(studio, red);
        ShadowLooper.idleMainLooper();
        // Pressing the picker button again shows and selects the same eyedropper once more.
        imageTab(studio, R.string.color).getView().findViewById(R.id.picker_color_fill).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.visible);
        assertSame(picker, view.getSelectedEntity());
    }
}
