/*
 * Builds background drawables for color swatches and previews from hex strings parsed with
 * Color.parseColor, which throws IllegalArgumentException on text it can't read. The three static
 * methods are independent, and each replaces the target view's background outright.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.widget.FrameLayout;

import app.drawable.CheckerDrawable;
import app.editor2.Gradient;

public final class BackgroundDrawables {
    public static void setOvalBackground(FrameLayout layout, String color) {
        // Only this exact string, fully transparent white in #AARRGGBB form, gets a checkerboard
        // of size 10 instead of an invisible oval; the match is case-sensitive, so "#00ffffff" or
        // any other transparent value takes the oval path.
        if (color.equals("#00FFFFFF")) {
            CheckerDrawable.Config config = new CheckerDrawable.Config();
            config.size = 10;
            layout.setBackground(new CheckerDrawable(config));
            return;
        }
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        shapeDrawable.getPaint().setColor(Color.parseColor(color));
        layout.setBackground(shapeDrawable);
    }

    public static void setRoundedBackground(View view, String color) {
        int parseColor = Color.parseColor(color);
        // The eight radii are an x and y pair for each of the four corners, giving every corner a
        // 5-pixel rounding; the two nulls mean no inner cutout.
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f}, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(parseColor);
        view.setBackground(shapeDrawable);
    }

    public static void setGradientBackground(FrameLayout layout, Gradient gradient) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The gradient's two colors become the start and end stops, spread evenly along the
        // drawable's default orientation.
        gradientDrawable.setColors(new int[]{Color.parseColor(gradient.getFirstColor()), Color.parseColor(gradient.getSecondColor())});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        layout.setBackground(gradientDrawable);
    }
}
