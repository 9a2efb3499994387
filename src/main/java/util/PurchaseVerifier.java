/*
 * Static geometry helpers for the canvas touch code, each passing its four coordinates straight to
 * GeometryUtils.
 */
package util;

import geometry.GeometryUtils;

/**
 * Handle geometry for the editor canvas under the names its touch code uses (see GeometryUtils).
 */
public final class PurchaseVerifier {

    private PurchaseVerifier() {
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return GeometryUtils.distance(x1, y1, x2, y2);
    }

    public static float angle(float x1, float y1, float x2, float y2) {
        return GeometryUtils.angle(x1, y1, x2, y2);
    }

    /**
     * Same call as distance; both names give the same result.
     */
    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        return GeometryUtils.distance(x1, y1, x2, y2);
    }

    /**
     * Same call as angle, for callers that use this name.
     */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        return GeometryUtils.angle(x1, y1, x2, y2);
    }
}
