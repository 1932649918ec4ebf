package com.fenberen.karaoke.pro.cropper.util;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import unnamed.MathUtil;

/**
 * The four edges of the crop window. Each edge keeps its own coordinate (x for LEFT and RIGHT,
 * y for TOP and BOTTOM), in the crop view's pixels.
 */
public enum Edge {

    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /** The crop window is never made narrower or lower than this, in pixels. */
    public static final int MIN_CROP_LENGTH_PX = 40;

    private float coordinate;

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    public float getCoordinate() {
        return coordinate;
    }

    /**
     * Moves this edge to the touch position (x for LEFT/RIGHT, y for TOP/BOTTOM), snapping to the
     * image border within snapRadius and keeping the window at least MIN_CROP_LENGTH_PX in both
     * directions at the given aspect ratio.
     */
    public void adjustCoordinate(float x, float y, @NonNull RectF imageRect, float snapRadius, float aspectRatio) {
        switch (this) {
            case LEFT:
                coordinate = adjustLeft(x, imageRect, snapRadius, aspectRatio);
                break;
            case TOP:
                coordinate = adjustTop(y, imageRect, snapRadius, aspectRatio);
                break;
            case RIGHT:
                coordinate = adjustRight(x, imageRect, snapRadius, aspectRatio);
                break;
            case BOTTOM:
                coordinate = adjustBottom(y, imageRect, snapRadius, aspectRatio);
                break;
        }
    }

    /**
     * Recomputes this edge from the three other edges so that the window has the given aspect
     * ratio (width / height).
     */
    public void adjustCoordinate(float aspectRatio) {
        final float left = Edge.LEFT.getCoordinate();
        final float top = Edge.TOP.getCoordinate();
        final float right = Edge.RIGHT.getCoordinate();
        final float bottom = Edge.BOTTOM.getCoordinate();

        switch (this) {
            case LEFT:
                coordinate = right - MathUtil.calculateWidth(bottom - top, aspectRatio);
                break;
            case TOP:
                coordinate = bottom - MathUtil.calculateHeight(right - left, aspectRatio);
                break;
            case RIGHT:
                coordinate = left + MathUtil.calculateWidth(bottom - top, aspectRatio);
                break;
            case BOTTOM:
                coordinate = top + MathUtil.calculateHeight(right - left, aspectRatio);
                break;
        }
    }

    /**
     * Tells whether snapping the given edge to imageRect (the opposite edge moving back by the same
     * amount) and then recomputing this edge from the aspect ratio would leave imageRect.
     */
    public boolean isNewRectangleOutOfBounds(@NonNull Edge edge, @NonNull RectF imageRect, float aspectRatio) {
        final float offset = edge.snapOffset(imageRect);

        switch (this) {
            case LEFT:
            case RIGHT:
                if (edge == Edge.TOP || edge == Edge.BOTTOM) {
                    final float top = (edge == Edge.TOP) ? imageRect.top : Edge.TOP.getCoordinate() - offset;
                    final float bottom = (edge == Edge.BOTTOM) ? imageRect.bottom : Edge.BOTTOM.getCoordinate() - offset;
                    final float width = MathUtil.calculateWidth(bottom - top, aspectRatio);
                    final float left = (this == LEFT) ? Edge.RIGHT.getCoordinate() - width : Edge.LEFT.getCoordinate();
                    final float right = (this == RIGHT) ? Edge.LEFT.getCoordinate() + width : Edge.RIGHT.getCoordinate();
                    return isOutOfBounds(top, left, bottom, right, imageRect);
                }
                break;
            case TOP:
            case BOTTOM:
                if (edge == Edge.LEFT || edge == Edge.RIGHT) {
                    final float left = (edge == Edge.LEFT) ? imageRect.left : Edge.LEFT.getCoordinate() - offset;
                    final float right = (edge == Edge.RIGHT) ? imageRect.right : Edge.RIGHT.getCoordinate() - offset;
                    final float height = MathUtil.calculateHeight(right - left, aspectRatio);
                    final float top = (this == TOP) ? Edge.BOTTOM.getCoordinate() - height : Edge.TOP.getCoordinate();
                    final float bottom = (this == BOTTOM) ? Edge.TOP.getCoordinate() + height : Edge.BOTTOM.getCoordinate();
                    return isOutOfBounds(top, left, bottom, right, imageRect);
                }
                break;
        }
        return true;
    }

    private static boolean isOutOfBounds(float top, float left, float bottom, float right, @NonNull RectF imageRect) {
        return (top < imageRect.top || left < imageRect.left || bottom > imageRect.bottom || right > imageRect.right);
    }

    /**
     * Moves this edge onto the matching side of imageRect.
     *
     * @return the distance moved (new coordinate minus old)
     */
    public float snapToRect(@NonNull RectF imageRect) {
        final float oldCoordinate = coordinate;
        coordinate = sideOf(imageRect);
        return coordinate - oldCoordinate;
    }

    /** The distance snapToRect would move this edge, without moving it. */
    public float snapOffset(@NonNull RectF imageRect) {
        return sideOf(imageRect) - coordinate;
    }

    private float sideOf(RectF rect) {
        switch (this) {
            case LEFT:
                return rect.left;
            case TOP:
                return rect.top;
            case RIGHT:
                return rect.right;
            default:
                return rect.bottom;
        }
    }

    /** Width of the crop window. */
    public static float getWidth() {
        return Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate();
    }

    /** Height of the crop window. */
    public static float getHeight() {
        return Edge.BOTTOM.getCoordinate() - Edge.TOP.getCoordinate();
    }

    /**
     * Tells whether this edge lies closer than margin to the matching side of rect, or beyond it.
     */
    public boolean isOutsideMargin(@NonNull RectF rect, float margin) {
        switch (this) {
            case LEFT:
                return coordinate - rect.left < margin;
            case TOP:
                return coordinate - rect.top < margin;
            case RIGHT:
                return rect.right - coordinate < margin;
            default:
                return rect.bottom - coordinate < margin;
        }
    }

    private static float adjustLeft(float x, RectF imageRect, float snapRadius, float aspectRatio) {
        if (x - imageRect.left < snapRadius) {
            return imageRect.left;
        }
        final float right = Edge.RIGHT.getCoordinate();
        float result = x;
        // not narrower than the minimum
        result = Math.min(result, right - MIN_CROP_LENGTH_PX);
        // not lower than the minimum once the height follows the ratio
        result = Math.min(result, right - MIN_CROP_LENGTH_PX * aspectRatio);
        return result;
    }

    private static float adjustRight(float x, RectF imageRect, float snapRadius, float aspectRatio) {
        if (imageRect.right - x < snapRadius) {
            return imageRect.right;
        }
        final float left = Edge.LEFT.getCoordinate();
        float result = x;
        result = Math.max(result, left + MIN_CROP_LENGTH_PX);
        result = Math.max(result, left + MIN_CROP_LENGTH_PX * aspectRatio);
        return result;
    }

    private static float adjustTop(float y, RectF imageRect, float snapRadius, float aspectRatio) {
        if (y - imageRect.top < snapRadius) {
            return imageRect.top;
        }
        final float bottom = Edge.BOTTOM.getCoordinate();
        float result = y;
        result = Math.min(result, bottom - MIN_CROP_LENGTH_PX);
        result = Math.min(result, bottom - MIN_CROP_LENGTH_PX / aspectRatio);
        return result;
    }

    private static float adjustBottom(float y, RectF imageRect, float snapRadius, float aspectRatio) {
        if (imageRect.bottom - y < snapRadius) {
            return imageRect.bottom;
        }
        final float top = Edge.TOP.getCoordinate();
        float result = y;
        result = Math.max(result, top + MIN_CROP_LENGTH_PX);
        result = Math.max(result, top + MIN_CROP_LENGTH_PX / aspectRatio);
        return result;
    }
}
