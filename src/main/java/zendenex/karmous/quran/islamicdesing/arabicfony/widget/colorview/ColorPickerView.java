/*
 * Keeps the picked colour as an HSV array plus a separate alpha. The square sets saturation (left
 * to right) and value (top to bottom), the hue bar sets hue, and onDraw paints from the same
 * array. Each touch and setInitialColor rebuilds the ARGB colour with getColor and sends it to
 * every listener, together with whether it came from the user and whether tracking has ended. Both
 * areas are sized in onSizeChanged, so nothing is drawn before layout.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget.colorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.picker.ColorChangeListener;

/**
 * Color picker of the color dialogs: a saturation/brightness square above a hue bar. Every color
 * it takes goes to its listeners.
 */
public class ColorPickerView extends View {
    /**
     * The colour stops of the hue bar; since no positions are given, the gradient spaces them
     * evenly across its width.
     */
    private static final int[] HUES = {0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000};

    /**
     * Kept free of duplicates by setColorListener and copied before each notification, so a
     * listener may add or remove listeners while it is being called.
     */
    private final ArrayList<ColorChangeListener> listeners = new ArrayList<>();
    /**
     * Hue in degrees, then saturation and value in 0..1; the start values give white.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF squareRect = new RectF();
    private final RectF hueRect = new RectF();
    /**
     * Alpha is kept apart because HSV has none, and it changes only in setInitialColor.
     */
    private int alpha = 255;
    private boolean touchOnHue;

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.WHITE);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setColorListener(ColorChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeColorListener(ColorChangeListener listener) {
        listeners.remove(listener);
    }

    /** Moves the picker to color and reports it as not coming from the user. */
    public void setInitialColor(int color) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
        notifyListeners(false, true);
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private void notifyListeners(boolean fromUser, boolean isEndTracking) {
        int color = getColor();
        for (ColorChangeListener listener : new ArrayList<>(listeners)) {
            listener.onColorChanged(color, fromUser, isEndTracking);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unconstrained height becomes three quarters of the width, so a width of 400 gives a
        // height of 300.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (width * 0.75f) : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float pad = 8f * getResources().getDisplayMetrics().density;
        // With density 2 the padding is 16. At h = 300 the bar is max(48, 36) = 48 high, the
        // square runs from 16 to 220, and the bar runs from 236 to 284.
        float barHeight = Math.max(pad * 3f, h * 0.12f);
        squareRect.set(pad, pad, w - pad, h - barHeight - pad * 2f);
        hueRect.set(pad, h - barHeight - pad, w - pad, h - pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (squareRect.width() <= 0 || squareRect.height() <= 0) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader saturation = new LinearGradient(squareRect.left, 0, squareRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader value = new LinearGradient(0, squareRect.top, 0, squareRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        // Multiplying the white-to-black value ramp by the white-to-hue saturation ramp gives each
        // point the colour of its saturation and value at the current hue.
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(squareRect, paint);
        paint.setShader(new LinearGradient(hueRect.left, 0, hueRect.right, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);

        // The markers are a circle at (saturation, 1 - value) in the square and a thin bar at hue
        // / 360 along the hue bar, both sized from the bar height.
        float radius = hueRect.height() / 3f;
        float x = squareRect.left + hsv[1] * squareRect.width();
        float y = squareRect.top + (1f - hsv[2]) * squareRect.height();
        canvas.drawCircle(x, y, radius, markerPaint);
        float hx = hueRect.left + hsv[0] / 360f * hueRect.width();
        canvas.drawRect(hx - radius / 3f, hueRect.top, hx + radius / 3f, hueRect.bottom, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The region is chosen once at the press and kept for the whole drag, so a drag
                // that leaves the square never switches to the bar. The bar also accepts presses
                // up to half its height above it.
                touchOnHue = y >= hueRect.top - hueRect.height() / 2f;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                break;
            default:
                // Other actions, such as cancel, go to View and report no colour.
                return super.onTouchEvent(event);
        }
        if (touchOnHue) {
            hsv[0] = clamp((x - hueRect.left) / hueRect.width()) * 360f;
            // A touch at or past the bar's right end gives 360. The value is held just below that
            // so hue stays in [0, 360).
            if (hsv[0] >= 360f) {
                hsv[0] = 359.9f;
            }
        } else {
            hsv[1] = clamp((x - squareRect.left) / squareRect.width());
            hsv[2] = 1f - clamp((y - squareRect.top) / squareRect.height());
        }
        invalidate();
        // Every press, move and release is reported, with isEndTracking true only on release.
        notifyListeners(true, event.getActionMasked() == MotionEvent.ACTION_UP);
        return true;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
