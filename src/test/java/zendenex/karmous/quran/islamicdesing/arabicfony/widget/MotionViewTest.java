package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.sticker.FramedBitmapLayer;
import app.sticker.StyledTextDrawable;
import zendenex.karmous.quran.islamicdesing.arabicfony.EditorTest;
import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;

/** The canvas rules: layers draw where they stand (the tap hit test is in EditorTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotionViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The view as shown with no tool panel open (a panel makes the canvas smaller). */
    private static Bitmap draw(MotionView view) {
        ((NewStudioActivity) view.getContext()).closeTools();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** Pixels that differ between two shots inside the canvas box [x0, x1) x [y0, y1). */
    private static int changed(Bitmap a, Bitmap b, int x0, int y0, int x1, int y1) {
        int count = 0;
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
        float[] box = text.getDrawingPoints();
        int inside = changed(before, after, (int) box[0], (int) box[1], (int) box[4], (int) box[5]);
        assertTrue("the text leaves pixels inside its box: " + inside, inside > 20);
        // and nothing far away from it
        assertEquals(0, changed(before, after, 0, view.getmHeight() - 30, 30, view.getmHeight()));
    }
}
