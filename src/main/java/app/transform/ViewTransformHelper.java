/*
 * Sets the first transform to a blend between a start and an end transform at fraction
 * paramFloat5, about the pivot (paramFloat1, paramFloat2). It copies the start, then scales,
 * rotates and translates it in that order. Each matrix change is followed by updateFromMatrix, so
 * the scale and rotation fields read by the next step match the matrix.
 */
package app.transform;

import app.fragment.effects.ViewEffectUtils;

import android.graphics.Matrix;

import gesture.ImageTransform;

public final class ViewTransformHelper
{
    public static final Matrix scratchMatrix = new Matrix();
    public static final Matrix scratchMatrix2 = new Matrix();
    
    public static void interpolate
    (
            ImageTransform paramImageTransform1,
            ImageTransform paramImageTransform2,
            float paramFloat1, float paramFloat2,
            ImageTransform paramImageTransform3,
            float paramFloat3, float paramFloat4,
            float paramFloat5
    )
    {
        paramImageTransform1.copyFrom(paramImageTransform2);
        // The scale step is skipped when the scales are nearly equal; otherwise the argument is
        // linear, so a start of 1 and an end of 2 at 0.5 give 1.5.
        if (!ImageTransform.approxEquals(paramImageTransform2.scale, paramImageTransform3.scale))
            paramImageTransform1.scaleBy
            (
                (paramImageTransform3.scale - paramImageTransform2.scale) *
                        paramFloat5 + paramImageTransform2.scale, paramFloat1, paramFloat2);
        // For example, -170 and 170 differ by 340, so they are compared as 190 and 170 and the
        // blend runs across the short 20-degree gap.
        if (Math.abs(paramImageTransform2.rotation - paramImageTransform3.rotation) > 180.0F)
        {
            // more than half a turn apart: compare both angles in the 0..360 range
            float f2;
            float rot1 = paramImageTransform2.rotation;
            if(rot1 < 0.0F)
                f2 = 360.0F + rot1;
            else
                f2 = rot1;
            float f3;
            
            float rot2 = paramImageTransform3.rotation;
            if(rot2 < 0.0F)
                f3 = 360.0F + rot2;
            else
                f3 = rot2;
            float f4;
            if(!ImageTransform.approxEquals(f2, f3))
                f4 = ViewEffectUtils.scaleAndOffset(f3, f2, paramFloat5, f2);
            else
                f4 = Float.NaN;
            if (!Float.isNaN(f4))
            {
                // Rotating by the target minus the current rotation leaves the matrix at angle f4
                // about the pivot.
                paramImageTransform1.matrix.postRotate(-paramImageTransform1.rotation + f4, paramFloat1, paramFloat2);
                paramImageTransform1.updateFromMatrix(false, true);
            }
        }
        else
        {
            float f = paramImageTransform2.rotation;
            float f1 = paramImageTransform3.rotation;
            float f5;
            if (!ImageTransform.approxEquals(f, f1))
                f5 = ViewEffectUtils.scaleAndOffset(f1, f, paramFloat5, f);
            else
                f5 = Float.NaN;
            if (!Float.isNaN(f5))
            {
                paramImageTransform1.matrix.postRotate(-paramImageTransform1.rotation + f5, paramFloat1, paramFloat2);
                paramImageTransform1.updateFromMatrix(false, true);
            }
        }
        // Moves by the given fraction of the offset from the pivot to the target point; a pivot of
        // (100,50), a target of (200,50) and a fraction of 0.25 give (25,0).
        float f6 = paramFloat5 * (paramFloat3 - paramFloat1 - 0.0F) + 0.0F;
        float f7 = paramFloat5 * (paramFloat4 - paramFloat2 - 0.0F) + 0.0F;
        paramImageTransform1.matrix.postTranslate(f6, f7);
        paramImageTransform1.updateFromMatrix(false, false);
    }
}
