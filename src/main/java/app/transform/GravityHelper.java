/*
 * Places a content rectangle inside a container rectangle with Gravity.apply, taking sizes and
 * gravity from a LayoutInfo. The static scratch objects are shared by every call, so calls must
 * come from one thread at a time, and a rectangle left in them is overwritten by the next call.
 */
package app.transform;

import gesture.LayoutInfo;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

public final class GravityHelper
{
    public static final Matrix scratchMatrix = new Matrix();
    public static final RectF scratchRectF = new RectF();
    public static final Rect scratchRect = new Rect();
    public static final Rect scratchRectDest = new Rect();
    
    /**
     * With CENTER gravity, a 100×100 container and 60×40 content, applyGravity gives
     * (20,30,80,70); a zero-size rectangle centred in that lands at (50,50), which becomes the
     * point.
     */
    public static void computeOffset(LayoutInfo paramLayoutInfo, Point paramPoint)
    {
        Rect localRect = scratchRectDest;
        applyGravity(paramLayoutInfo, localRect);
        Gravity.apply(paramLayoutInfo.gravity, 0, 0, localRect, scratchRect);
        paramPoint.set(scratchRect.left, scratchRect.top);
    }
    
    /**
     * Content size is the rounded bounding box of the scaled size after the matrix; a 90° rotation
     * turns 40×20 into 20×40.
     */
    public static void gravityWithMatrix(Matrix paramMatrix, LayoutInfo paramLayoutInfo, Rect paramRect)
    {
        RectF localRectF = scratchRectF;
        localRectF.set(0.0F, 0.0F, paramLayoutInfo.scaledWidth, paramLayoutInfo.scaledHeight);
        paramMatrix.mapRect(localRectF);
        int i = Math.round(localRectF.width());
        
        int j = Math.round(localRectF.height());
        scratchRect.set(0, 0, paramLayoutInfo.width, paramLayoutInfo.height);
        Gravity.apply(paramLayoutInfo.gravity, i, j, scratchRect, paramRect);
    }
    
    public static void applyGravity(LayoutInfo paramLayoutInfo, Rect paramRect)
    {
        scratchRect.set(0, 0, paramLayoutInfo.width, paramLayoutInfo.height);
        // When useAlt is set, the alternate size is placed inside the normal width and height.
        Gravity.apply(
                paramLayoutInfo.gravity,
                paramLayoutInfo.useAlt?paramLayoutInfo.altWidth:paramLayoutInfo.width,
                paramLayoutInfo.useAlt?paramLayoutInfo.altHeight:paramLayoutInfo.height,
                scratchRect, paramRect);
    }
}
