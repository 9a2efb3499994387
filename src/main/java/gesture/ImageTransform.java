/*
 * Keeps an image's translation, zoom and rotation both as plain fields and as an android Matrix.
 * scaleBy and translateBy change the matrix with post-operations, and updateFromMatrix then reads
 * the fields back, so the two stay in step. setTransform instead writes the fields and rebuilds
 * the matrix from scratch. Equality compares the four fields within a 0.001 tolerance.
 */
package gesture;

import android.graphics.Matrix;

public final class ImageTransform {
    private static final float POINT_PRECISION = 0.001f;
    public final Matrix matrix = new Matrix();
    public final float[] matrixValues = new float[9];
    public float rotation = 0.0f;
    public float scale = 1.0f;
    public float translateX = 0.0f;
    public float translateY = 0.0f;

    @Override
    public final String toString() {
        return new StringBuilder("{x=").append(this.translateX).append(",y=").append(this.translateY).append(",zoom=").append(this.scale).append(",rotation=").append(this.rotation).append("}").toString();
    }

    public static boolean approxEquals(float value, float target) {
        // Both ends are inclusive: approxEquals(1.0005f, 1.0f) is true, while approxEquals(1.002f,
        // 1.0f) is false.
        return value >= target - 0.001f && value <= target + 0.001f;
    }

    /**
     * Returns 1, -1 or 0, and treats values within 0.001 of the target as equal.
     */
    public static int approxCompare(float value, float target) {
        if (value > target + 0.001f) {
            return 1;
        }
        return value < target - POINT_PRECISION ? -1 : 0;
    }

    public final void copyFrom(ImageTransform imageTransform) {
        this.translateX = imageTransform.translateX;
        this.translateY = imageTransform.translateY;
        this.scale = imageTransform.scale;
        this.rotation = imageTransform.rotation;
        this.matrix.set(imageTransform.matrix);
    }

    public final void updateFromMatrix(boolean updateZoom, boolean updateRotation) {
        this.matrix.getValues(this.matrixValues);
        float x = this.matrixValues[2];
        this.translateX = x;
        this.translateY = this.matrixValues[5];
        if (updateZoom) {
            // In a rotate-and-scale matrix, indexes 1 and 4 hold -s·sin and s·cos, so their
            // hypotenuse is the zoom s. Zoom 2 rotated 90° gives values -2 and 0, hence 2.
            this.scale = (float) Math.hypot((double) this.matrixValues[1], (double) this.matrixValues[4]);
        }
        if (updateRotation) {
            // atan2(s·sin, s·cos) recovers the angle in degrees; the same matrix yields atan2(2,
            // 0) = 90.
            this.rotation = (float) Math.toDegrees(Math.atan2((double) this.matrixValues[3], (double) this.matrixValues[4]));
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ImageTransform.class != obj.getClass()) {
            return false;
        }
        ImageTransform imageTransform = (ImageTransform) obj;
        if (!approxEquals(imageTransform.translateX, this.translateX) || !approxEquals(imageTransform.translateY, this.translateY) || !approxEquals(imageTransform.scale, this.scale) || !approxEquals(imageTransform.rotation, this.rotation)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        float x = this.translateX;
        // The zero test maps both 0.0f and -0.0f to 0, because -0.0f != 0.0f is false.
        int hash = (x != 0.0f ? Float.floatToIntBits(x) : 0) * 31;
        float y = this.translateY;
        hash = (hash + (y != 0.0f ? Float.floatToIntBits(y) : 0)) * 31;
        float zoom = this.scale;
        hash = (hash + (zoom != 0.0f ? Float.floatToIntBits(zoom) : 0)) * 31;
        float angle = this.rotation;
        return hash + (angle != 0.0f ? Float.floatToIntBits(angle) : 0);
    }

    public final void scaleBy(float zoom, float pivotX, float pivotY) {
        // The ratio makes zoom an absolute target. At scale 2, scaleBy(3, ...) post-scales by 1.5
        // about the pivot, which also shifts the translation that is read back.
        this.matrix.postScale(zoom / this.scale, zoom / this.scale, pivotX, pivotY);
        updateFromMatrix(true, false);
    }

    public final void translateBy(float x, float y) {
        // This is also absolute: the matrix moves by the difference, so translateBy(10, 0) from x
        // = 4 shifts by 6.
        this.matrix.postTranslate(x - this.translateX, y - this.translateY);
        updateFromMatrix(false, false);
    }

    public final void setTransform(float x, float y, float zoom) {
        this.translateX = x;
        this.translateY = y;
        this.scale = zoom;
        this.rotation = 0.0f;
        // Scale is applied before translation so the offset is not multiplied by zoom. Rotation is
        // reset to 0.
        this.matrix.reset();
        if (zoom != 1.0f) {
            this.matrix.postScale(zoom, zoom);
        }
        this.matrix.postTranslate(x, y);
    }

    public final void copyMatrixTo(Matrix target) {
        target.set(this.matrix);
    }
}
