/*
 * Keeps an ImageTransform inside limits built from TransformSettings: a zoom range from
 * BoundsCalculator and a pan area from PivotHelper. fitToBounds does a one-time initial fit, and
 * after that each call clamps the state through applyZoomAndPan. When a previous state is given,
 * moves past a limit are damped rather than cut off, which gives a rubber-band feel. The static
 * temporaries are shared by all instances and calls, so their contents must not be held across
 * calls.
 */
package gesture;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.fragment.effects.ViewEffectUtils;
import app.transform.GravityHelper;

import bounds.BoundsCalculator;
import bounds.PivotHelper;

public final class TransformController {
    public static final Rect TEMP_RECT = new Rect();
    public static final RectF TEMP_RECTF = new RectF();
    public static final Point TEMP_POINT = new Point();
    public static final PointF TEMP_POINTF = new PointF();
    public static final ImageTransform TEMP_TRANSFORM = new ImageTransform();
    public final BoundsCalculator boundsCalculator;
    public boolean needsInit = true;
    public final PivotHelper pivotHelper;
    public final TransformSettings settings;

    public TransformController(TransformSettings transformSettings) {
        this.settings = transformSettings;
        this.boundsCalculator = new BoundsCalculator(transformSettings);
        this.pivotHelper = new PivotHelper(transformSettings);
    }

    public final boolean fitToBounds(ImageTransform imageTransform) {
        if (this.needsInit) {
            // Computes fitZoom for the current settings, then places the image at that zoom at the
            // position that gravity gives.
            this.boundsCalculator.update(imageTransform);
            imageTransform.setTransform(0.0f, 0.0f, this.boundsCalculator.fitZoom);
            Rect rect = TEMP_RECT;
            Matrix matrix = GravityHelper.tmpMatrix;
            imageTransform.copyMatrixTo(matrix);
            GravityHelper.computePosition(matrix, this.settings, rect);
            imageTransform.translateBy((float) rect.left, (float) rect.top);
            TransformSettings transformSettings = this.settings;
            boolean missingSize = false;
            // If either size is zero, the fit is kept but needsInit stays true, so the next call
            // fits again and this call returns false.
            if (!(transformSettings.imageWidth != 0 && transformSettings.imageHeight != 0) || !(transformSettings.viewportWidth != 0 && transformSettings.viewportHeight != 0)) {
                missingSize = true;
            }
            this.needsInit = missingSize;
            return !missingSize;
        }
        // Later calls clamp in place with the gravity point as pivot, no overscroll or overzoom,
        // and rotation snapped. The result is false even when the state changed.
        applyZoomAndPan(imageTransform, imageTransform, Float.NaN, Float.NaN, false, false, true);
        return false;
    }

    public final boolean applyZoomAndPan(ImageTransform state, ImageTransform prevState, float pivotX, float pivotY, boolean allowOverscroll, boolean allowOverzoom, boolean restrictRotation) {
        boolean changed = false;
        // While bounds are disabled, nothing is clamped and the state is left as it is.
        if (this.settings.boundsDisableCount > 0) {
            return false;
        }
        if (Float.isNaN(pivotX) || Float.isNaN(pivotY)) {
            Point point = TEMP_POINT;
            GravityHelper.computeOffset(this.settings, point);
            pivotX = (float) point.x;
            pivotY = (float) point.y;
        }
        if (restrictRotation && this.settings.restrictRotation) {
            // Snaps to the nearest multiple of 90: 80° rounds to 90, so the matrix is rotated a
            // further 10° about the pivot.
            float round = ((float) Math.round(state.rotation / 90.0f)) * 90.0f;
            if (!ImageTransform.approxEquals(round, state.rotation)) {
                state.matrix.postRotate(round - state.rotation, pivotX, pivotY);
                state.updateFromMatrix(false, true);
                changed = true;
            }
        }
        this.boundsCalculator.update(state);
        float minZoom = this.boundsCalculator.minZoom;
        float maxZoom = this.boundsCalculator.maxZoom;
        float overzoom = allowOverzoom ? this.settings.overzoomFactor : 1.0f;
        // With minZoom 1, maxZoom 4 and overzoom 2, the hard range is [0.5, 8], so a scale of 10
        // becomes 8.
        float minAllowed = minZoom / overzoom;
        float maxAllowed = maxZoom * overzoom;
        float zoom = Math.max(minAllowed, Math.min(state.scale, maxAllowed));
        if (prevState != null) {
            float prevZoom = prevState.scale;
            if (overzoom != 1.0f) {
                float factor;
                // Resistance applies only while the zoom moves further past a limit than
                // prevState. Zooming back toward the range is not damped.
                if (zoom < minZoom && zoom < prevZoom) {
                    factor = (minZoom - zoom) / (minZoom - minAllowed);
                } else if (zoom > maxZoom && zoom > prevZoom) {
                    factor = (zoom - maxZoom) / (maxAllowed - maxZoom);
                } else {
                    factor = 0.0f;
                }
                if (factor != 0.0f) {
                    // Damps by the square root of how far the value reaches into the overzoom
                    // range. Zoom 6 from 5, with maxZoom 4 and maxAllowed 8, gives factor 0.5 and
                    // a square root of about 0.71.
                    zoom = ViewEffectUtils.interpolate(prevZoom, zoom, (float) Math.sqrt(factor), zoom);
                }
            }
        }
        if (!ImageTransform.approxEquals(zoom, state.scale)) {
            state.scaleBy(zoom, pivotX, pivotY);
            changed = true;
        }
        float overscrollX = allowOverscroll ? this.settings.overscrollX : 0.0f;
        float overscrollY = allowOverscroll ? this.settings.overscrollY : 0.0f;
        this.pivotHelper.setup(state);
        PointF pointF = TEMP_POINTF;
        this.pivotHelper.restrict(state.translateX, state.translateY, overscrollX, overscrollY, pointF);
        float x = pointF.x;
        float y = pointF.y;
        if (zoom < minZoom) {
            // This runs only when overzoom is above 1; otherwise zoom cannot fall below minZoom,
            // and the divisor would be zero. The factor rises from 0 at minAllowed to 1 at
            // minZoom. With minZoom 1 and overzoom 2, zoom 0.75 gives sqrt(0.5), about 0.71, which
            // blends toward the strictly clamped position.
            float factor = (float) Math.sqrt((double) ((zoom * overzoom / minZoom - 1.0f) / (overzoom - 1.0f)));
            this.pivotHelper.restrict(x, y, 0.0f, 0.0f, pointF);
            float restrictedX = pointF.x;
            float restrictedY = pointF.y;
            x = ViewEffectUtils.interpolate(x, restrictedX, factor, restrictedX);
            y = ViewEffectUtils.interpolate(y, restrictedY, factor, restrictedY);
        }
        if (prevState != null) {
            PivotHelper helper = this.pivotHelper;
            RectF rectF = TEMP_RECTF;
            float rotation = helper.rotation;
            // The pan bounds are rotated about the pivot, and mapRect gives their axis-aligned box
            // for the per-axis damping below.
            if (rotation == 0.0f) {
                rectF.set(helper.bounds);
            } else {
                Matrix matrix = PivotHelper.tmpMatrix;
                matrix.setRotate(rotation, helper.pivotX, helper.pivotY);
                matrix.mapRect(rectF, helper.bounds);
            }
            x = applyBounds(x, prevState.translateX, rectF.left, rectF.right, overscrollX);
            y = applyBounds(y, prevState.translateY, rectF.top, rectF.bottom, overscrollY);
        }
        // Returns whether any step changed the state. translateBy is skipped when the position is
        // already within tolerance.
        if (ImageTransform.approxEquals(x, state.translateX) && ImageTransform.approxEquals(y, state.translateY)) {
            return changed;
        }
        state.translateBy(x, y);
        return true;
    }

    // Pulls the value back towards the previous one once the midpoint leaves [min, max]
    public static float applyBounds(float value, float prevValue, float min, float max, float overscroll) {
        // With no overscroll margin there is nothing to damp, so the value is kept.
        if (overscroll == 0.0f) {
            return value;
        }
        boolean unchanged = false;
        float center = (value + prevValue) * 0.5f;
        // The factor is the midpoint's distance past the bound divided by the overscroll margin,
        // and it applies only while still moving outward. Value -30, prev -10, min 0 and
        // overscroll 100 give midpoint -20 and factor 0.2.
        float factor = center < min && value < prevValue ? (min - center) / overscroll : (center > max && value > prevValue) ? (center - max) / overscroll : 0.0f;
        if (factor == 0.0f) {
            unchanged = true;
        }
        if (!unchanged) {
            // The factor is capped at 1 before its square root is taken; a factor of 0.2 passes a
            // weight of about 0.45.
            return ViewEffectUtils.interpolateBack(value, prevValue, (float) Math.sqrt((double) (factor > 1.0f ? 1.0f : factor)), value);
        }
        return value;
    }
}
