package unnamed;

import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.fenberen.karaoke.pro.cropper.util.Handle;

/**
 * Hit-testing and grab-offset helpers for the crop window's handles.
 */
public class CropHandles {

    /**
     * Determines which edge/corner is pressed.
     *
     * @param x               the x-position of the touch event
     * @param y               the y-position of the touch event
     * @param left            left edge of the cropping rectangle
     * @param top             top edge of the cropping rectangle
     * @param right           right edge of the cropping rectangle
     * @param bottom          bottom edge of the cropping rectangle
     * @param targetTouchRadius the target radius in pixels
     */
    public static Handle getHandleAt(float x, float y, float left, float top, float right, float bottom, float targetTouchRadius) {

        Handle result = null;
        // Starting at infinity makes the top-left corner the first candidate. Strict < means a tie
        // keeps the corner checked earlier.
        float minDistance = Float.POSITIVE_INFINITY;

        // get the closest corner
        float topLeftDistance = DistanceUtil.cornerDistance(x, y, left, top);
        if (topLeftDistance < minDistance) {
            minDistance = topLeftDistance;
            result = Handle.TOP_LEFT;
        }

        float topRightDistance = DistanceUtil.cornerDistance(x, y, right, top);
        if (topRightDistance < minDistance) {
            minDistance = topRightDistance;
            result = Handle.TOP_RIGHT;
        }

        float bottomLeftDistance = DistanceUtil.cornerDistance(x, y, left, bottom);
        if (bottomLeftDistance < minDistance) {
            minDistance = bottomLeftDistance;
            result = Handle.BOTTOM_LEFT;
        }

        float bottomRightDistance = DistanceUtil.cornerDistance(x, y, right, bottom);
        if (bottomRightDistance < minDistance) {
            minDistance = bottomRightDistance;
            result = Handle.BOTTOM_RIGHT;
        }

        // if the touch event is within the target, use that corner
        if (minDistance <= targetTouchRadius) {
            return result;
        }

        // Edge tests use open x and y spans, so a touch beyond a corner is never taken as an edge.
        if (isNearTop(x, y, left, right, top, targetTouchRadius)) {
            return Handle.TOP;
        }

        // isNearTop tests any horizontal edge. Its third and fourth arguments are the x span, and
        // the fifth is the edge's y.
        if (isNearTop(x, y, left, right, bottom, targetTouchRadius)) {
            return Handle.BOTTOM;
        }

        if (isNearLeft(x, y, left, top, bottom, targetTouchRadius)) {
            return Handle.LEFT;
        }

        // isNearLeft tests any vertical edge. Its third argument is the edge's x, and the fourth
        // and fifth are the y span.
        if (isNearLeft(x, y, right, top, bottom, targetTouchRadius)) {
            return Handle.RIGHT;
        }

        // Inclusive bounds: a touch exactly on the window border but outside every handle band
        // still counts as CENTER.
        if (isInside(x, y, left, top, right, bottom)) {
            return Handle.CENTER;
        }

        return null;
    }

    /**
     * Computes the offset between the touch coordinate and the crop rectangle corner.
     *
     * @param handle                 the handle to be updated by touch movement
     * @param x                      the x-position of the touch event
     * @param y                      the y-position of the touch event
     * @param left              left edge of the cropping rectangle
     * @param top               top edge of the cropping rectangle
     * @param right             right edge of the cropping rectangle
     * @param bottom            bottom edge of the cropping rectangle
     * @param touchOffsetCoords receives the x- and y-offset between the touch
     *                          position and the crop rectangle corner associated with the
     *                          pressed handle
     */
    public static void computeOffset(@NonNull Handle handle, float x, float y, float left, float top, float right, float bottom, @NonNull PointF touchOffsetCoords) {
        float offsetX = 0;
        float offsetY = 0;

        switch (handle) {
            case TOP_LEFT:
                offsetX = left - x;
                offsetY = top - y;
                break;
            case TOP_RIGHT:
                offsetX = right - x;
                offsetY = top - y;
                break;
            case BOTTOM_LEFT:
                offsetX = left - x;
                offsetY = bottom - y;
                break;
            case BOTTOM_RIGHT:
                offsetX = right - x;
                offsetY = bottom - y;
                break;
            case LEFT:
                offsetX = left - x;
                // Side handles zero the axis that runs along their edge, because that edge cannot
                // move in that direction.
                offsetY = 0;
                break;
            case TOP:
                offsetX = 0;
                offsetY = top - y;
                break;
            case RIGHT:
                offsetX = right - x;
                offsetY = 0;
                break;
            case BOTTOM:
                offsetX = 0;
                offsetY = bottom - y;
                break;
            case CENTER:
                // CENTER measures from the window's middle, not from a corner.
                float centerX = (right + left) / 2;
                float centerY = (top + bottom) / 2;
                offsetX = centerX - x;
                offsetY = centerY - y;
                break;
        }

        touchOffsetCoords.x = offsetX;
        touchOffsetCoords.y = offsetY;
    }

    /**
     * Determines if the specified coordinate is near an upper/lower crop edge.
     *
     * @param x                 the x-position of the touch event
     * @param y                 the y-position of the touch event
     * @param leftEdge          the x-coordinate of the edge's left end
     * @param topEdge           the x-coordinate of the edge's right end
     * @param bottomEdge        the y-coordinate of the edge
     * @param targetTouchRadius the maximum distance (in pixels) the touch can be from an edge and
     *                          still be considered near the edge
     * @return true if the touch is near the edge
     */
    private static boolean isNearTop(float x, float y, float leftEdge, float topEdge, float bottomEdge, float targetTouchRadius) {
        // The x span is exclusive and the distance test is inclusive, so a touch exactly
        // targetTouchRadius away still counts.
        return (x > leftEdge && x < topEdge && Math.abs(y - bottomEdge) <= targetTouchRadius);
    }

    /**
     * Determines if the specified coordinate is near a left/right crop edge.
     *
     * @param x                 the x-position of the touch event
     * @param y                 the y-position of the touch event
     * @param leftEdge          the x-coordinate of the edge
     * @param topEdge           the coordinate of the edge's upper end
     * @param bottomEdge        the coordinate of the edge's lower end
     * @param targetTouchRadius the maximum distance (in pixels) the touch can be from an edge and
     *                          still be considered near the edge
     * @return true if the touch is near the edge
     */
    private static boolean isNearLeft(float x, float y, float leftEdge, float topEdge, float bottomEdge, float targetTouchRadius) {
        // The y span is exclusive and the distance test is inclusive, matching isNearTop.
        return (Math.abs(x - leftEdge) <= targetTouchRadius && y > topEdge && y < bottomEdge);
    }

    /**
     * Determines if the specified coordinates are inside the given bounds (inclusive).
     *
     * @param x      the x-coordinate of the location being checked
     * @param y      the y-coordinate of the location being checked
     * @param left   the x-coordinate of the bounding rectangle's left edge
     * @param top    the y-coordinate of the bounding rectangle's top edge
     * @param right  the x-coordinate of the bounding rectangle's right edge
     * @param bottom the y-coordinate of the bounding rectangle's bottom edge
     * @return true if the specified (x,y) coordinate is inside the given bounds (inclusive)
     */
    private static boolean isInside(float x, float y, float left, float top, float right, float bottom) {
        // All four bounds are inclusive.
        return (x >= left && x <= right && y >= top && y <= bottom);
    }
}
