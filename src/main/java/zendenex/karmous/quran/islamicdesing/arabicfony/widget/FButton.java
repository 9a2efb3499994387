/*
 * Flat button that imitates a raised look by stacking layered rounded rectangles. Colors, corner
 * radius and shadow settings come first from resource defaults, then from XML attributes, then
 * from the setters. Each setter, setEnabled and onFinishInflate calls updateBackground, which
 * derives the shadow and disabled colors and rebuilds the pressed and released drawables. The view
 * listens to its own touches and swaps those two drawables and the vertical padding, so the face
 * seems to sink while it is held down.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import views.ViewFinder;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class FButton extends AppCompatButton implements View.OnTouchListener {

    public int buttonColor;

    /**
     * Color of the strip drawn below the face; updateBackground derives it from buttonColor unless
     * shadowColorSet is true, and it is overwritten whenever the button is disabled.
     */
    public int shadowColor;

    /**
     * Height of the shadow strip in pixels; it is also added to the vertical padding, and
     * updateBackground sets it to 0 when the shadow is disabled.
     */
    public int shadowHeight;

    public int cornerRadius;


    /**
     * Paddings taken from the layout XML; every setPadding call adds shadowHeight on top of these
     * stored values rather than on the current padding, so the offset does not pile up over
     * repeated updates.
     */
    public int paddingBottom;

    public int paddingTop;

    public int paddingRight;

    public int paddingLeft;

    /**
     * Backgrounds for the pressed and released states; updateBackground rebuilds both and onTouch
     * swaps between them.
     */
    public LayerDrawable pressedDrawable, releasedDrawable;

    public boolean shadowEnabled = true;

    /**
     * True once a shadow color comes from XML or from setShadowColor; it stops updateBackground
     * from replacing that color with the dimmed button color.
     */
    public boolean shadowColorSet = false;


    public FButton(Context context, AttributeSet attrs) {

        super(context, attrs);


        Resources resources = getResources();

        if (resources != null) {

            // Resource defaults, which the XML attributes read below override when the layout sets
            // them.
            buttonColor = resources.getColor(R.color.fbutton_default_color);

            shadowColor = resources.getColor(R.color.fbutton_default_shadow_color);

            shadowHeight = resources.getDimensionPixelSize(R.dimen.fbutton_default_shadow_height);

            cornerRadius = resources.getDimensionPixelSize(R.dimen.fbutton_default_conner_radius);

        }


        TypedArray typedArray = context.obtainStyledAttributes(attrs, ViewFinder.fButtonAttrs);

        if (typedArray != null) {

            for (int i = 0; i < typedArray.getIndexCount(); ++i) {

                // getIndex returns only the attributes the layout actually sets, so each branch
                // below runs only for a value that is present in the XML.
                int attr = typedArray.getIndex(i);

                // Indices are positions in ViewFinder.fButtonAttrs: 0 is the button color, 1 the
                // corner radius, 2 the shadow color, 3 shadow enabled and 4 the shadow height.
                if (attr == 3) {

                    shadowEnabled = typedArray.getBoolean(attr, true);

                } else if (attr == 0) {

                    buttonColor = typedArray.getColor(attr, R.color.fbutton_default_color);

                } else if (attr == 2) {

                    shadowColor = typedArray.getColor(attr, R.color.fbutton_default_shadow_color);

                    shadowColorSet = true;

                } else if (attr == 4) {

                    shadowHeight = typedArray.getDimensionPixelSize(attr, R.dimen.fbutton_default_shadow_height);

                } else if (attr == 1) {

                    cornerRadius = typedArray.getDimensionPixelSize(attr, R.dimen.fbutton_default_conner_radius);

                }

            }

            typedArray.recycle();


            // Horizontal and vertical paddings are read through two separate arrays, each indexed
            // 0 and 1 in the order of its int[] list, and each value is 0 px when the layout omits
            // it.
            typedArray = context.obtainStyledAttributes(attrs, new int[]{

                    android.R.attr.paddingLeft,

                    android.R.attr.paddingRight});


            if (typedArray != null) {

                paddingLeft = typedArray.getDimensionPixelSize(0, 0);

                paddingRight = typedArray.getDimensionPixelSize(1, 0);

                typedArray.recycle();


                typedArray = context.obtainStyledAttributes(attrs, new int[]{

                        android.R.attr.paddingTop,

                        android.R.attr.paddingBottom});


                if (typedArray != null) {

                    paddingTop = typedArray.getDimensionPixelSize(0, 0);

                    paddingBottom = typedArray.getDimensionPixelSize(1, 0);

                    typedArray.recycle();

                }

            }

        }


        // The button handles its own touches to swap backgrounds; onTouch always returns false, so
        // normal click handling still runs.
        setOnTouchListener(this);

    }

    /**
     * Builds two rounded rectangles with the same radius on every corner: bottomColor is the lower
     * layer (the shadow) and topColor is the upper layer (the face).
     */
    public final LayerDrawable createLayerDrawable(int cornerRadius, int topColor, int bottomColor) {
        float[] outerRadii = new float[8];
        outerRadii[0] = (float)cornerRadius;
        outerRadii[1] = (float)cornerRadius;
        outerRadii[2] = (float)cornerRadius;
        outerRadii[3] = (float)cornerRadius;
        outerRadii[4] = (float)cornerRadius;
        outerRadii[5] = (float)cornerRadius;
        outerRadii[6] = (float)cornerRadius;
        outerRadii[7] = (float)cornerRadius;
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(topColor);
        RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable bottomDrawable = new ShapeDrawable(shape);
        bottomDrawable.getPaint().setColor(bottomColor);

        LayerDrawable layerDrawable = new LayerDrawable(
                new Drawable[]{bottomDrawable, shapeDrawable});

        // The face is inset shadowHeight from the bottom, so a strip of the lower layer shows
        // beneath it. The lower layer is inset from the top when the face is transparent or
        // shadows are off. In the pressed state this makes the button-colored lower layer appear
        // as the face, shifted down by shadowHeight.
        layerDrawable.setLayerInset(0, 0, (shadowEnabled && topColor != 0x00000000 ? 0 : this.shadowHeight), 0, 0);

        layerDrawable.setLayerInset(1, 0, 0, 0, this.shadowHeight);

        return layerDrawable;
    }

    public final void updateBackground() {

        // HSV carries no alpha, so the alpha is saved here and applied again in every HSVToColor
        // call below.
        int alpha = Color.alpha(buttonColor);

        float[] colorHsv = new float[3];

        Color.colorToHSV(buttonColor, colorHsv);

        // dim color
        colorHsv[2] *= 0.8F;

        // The default shadow keeps the hue and saturation and cuts the value to 80%; for example,
        // V 1.0 becomes 0.8.
        if (!shadowColorSet) {
            this.shadowColor = Color.HSVToColor(alpha, colorHsv);
        }

        if (isEnabled()) {

            if (shadowEnabled) {

                this.pressedDrawable = createLayerDrawable(cornerRadius, 0x00000000, buttonColor);

                this.releasedDrawable = createLayerDrawable(cornerRadius, buttonColor, shadowColor);

            } else {

                // shadowHeight itself is set to 0, so the padding offsets drop as well, and the
                // height is not restored until setShadowHeight is called again.
                this.shadowHeight = 0;

                this.pressedDrawable = createLayerDrawable(cornerRadius, shadowColor, 0x00000000);

                this.releasedDrawable = createLayerDrawable(cornerRadius, buttonColor, 0x00000000);

            }

        } else {

            // The HSV values are recomputed from buttonColor so the 0.8 dimming above does not
            // carry over. Saturation then falls to a quarter, e.g. S 0.8 becomes 0.2, and both
            // states use the same flat color.
            Color.colorToHSV(buttonColor, colorHsv);

            // Desaturated color
            colorHsv[1] *= 0.25F;


            int disabledColor = Color.HSVToColor(alpha, colorHsv);

            this.shadowColor = disabledColor;

            this.pressedDrawable = createLayerDrawable(cornerRadius, disabledColor, 0x00000000);

            this.releasedDrawable = createLayerDrawable(cornerRadius, disabledColor, 0x00000000);

        }

        // The released drawable is the resting look; the padding then adds shadowHeight at the top
        // and the bottom so the text stays off the shadow strip.
        this.applyBackground(this.releasedDrawable);

        // paddings
        setPadding(paddingLeft, paddingTop + shadowHeight, paddingRight, paddingBottom + shadowHeight);

    }

    public final void applyBackground(Drawable drawable) {

        if (drawable == null) {
            return;
        }

        setBackground(drawable);
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;

        this.updateBackground();
    }

    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;

        this.shadowColorSet = true;

        this.updateBackground();
    }

    public int getShadowHeight() {
        return shadowHeight;
    }

    public void setShadowHeight(int shadowHeight) {
        this.shadowHeight = shadowHeight;

        updateBackground();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;

        updateBackground();
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;

        // setShadowHeight(0) already rebuilds the background, so enabling or disabling the shadow
        // leaves the height at 0 and rebuilds it a second time below.
        setShadowHeight(0);

        updateBackground();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // This runs after the constructor has read all attributes and paddings, so the first
        // background reflects them.
        updateBackground();
    }

    /**
     * The background is rebuilt here, so the disabled colors appear as soon as the state changes.
     */
    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);

        // super.setEnabled has to run first, because updateBackground reads isEnabled() to choose
        // the disabled colors.
        updateBackground();

    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                applyBackground(pressedDrawable);

                // Bottom padding loses shadowHeight while the top keeps it, so the text moves down
                // together with the sunken face.
                setPadding(paddingLeft, paddingTop + this.shadowHeight, paddingRight, paddingBottom);

                break;

            case MotionEvent.ACTION_MOVE:

                Rect rect = new Rect();

                v.getLocalVisibleRect(rect);

                // A finger within shadowHeight*3 above or below the visible rect still counts as
                // inside and leaves the pressed look. For example, with shadowHeight 4 a point up
                // to 12 px outside vertically keeps it pressed.
                if (rect.contains((int) event.getX(), (int) event.getY() + shadowHeight * 3) ||

                        rect.contains((int) event.getX(), (int) event.getY() - shadowHeight * 3)) {

                    return false;

                }

            // ACTION_MOVE has no break, so a move outside that area reaches these cases and
            // restores the released look.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_OUTSIDE:

                applyBackground(releasedDrawable);

                setPadding(paddingLeft, paddingTop + this.shadowHeight, paddingRight, paddingBottom + shadowHeight);

                break;
        }

        return false;
    }

}
