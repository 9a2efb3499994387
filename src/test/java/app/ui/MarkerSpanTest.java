/*
 * Draws the round-rectangle marker behind "12" at two places on two blank bitmaps and checks that
 * the two drawn areas match pixel for pixel.
 */
package app.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas paint real pixels for sameAs and getPixel to compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkerSpanTest {
    /** The rounded rectangle behind an Aya number has the same corners wherever the line puts it. */
    @Test
    public void roundRectMarkerKeepsItsShapeFarRightAndLow() {
        Paint paint = new Paint();
        paint.setTextSize(40);
        Bitmap near = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Bitmap far = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        new MarkerSpan("RECT_ROUND").draw(new Canvas(near), "12", 0, 2, 20, 20, 60, 80, paint);
        new MarkerSpan("RECT_ROUND").draw(new Canvas(far), "12", 0, 2, 650, 520, 560, 580, paint);
        // The far call is shifted by (630, 500) from the near one (650 - 20 and 520 - 20), so the
        // 150x100 crops take that same offset.
        assertTrue(Bitmap.createBitmap(near, 0, 0, 150, 100).sameAs(Bitmap.createBitmap(far, 630, 500, 150, 100)));
        // A painted pixel inside the marker shows the crops are not just equal empty areas.
        assertTrue(Color.alpha(near.getPixel(40, 50)) > 0);
    }
}
