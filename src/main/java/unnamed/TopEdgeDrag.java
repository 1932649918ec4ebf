package unnamed;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.fenberen.karaoke.pro.cropper.util.Edge;

/**
 * Moves the whole crop window without resizing it. It passes no edges to the base class.
 */
public class TopEdgeDrag extends EdgeDrag {

    public TopEdgeDrag() {
        super(null, null);
    }

    /**
     * Moves the whole crop window so that its center follows the finger, then snaps it
     * back to the bitmap rectangle on any side that went past the snap margin.
     *
     * @param x         the new x coordinate of the finger
     * @param y         the new y coordinate of the finger
     * @param bitmapRect the bitmap rectangle within which the crop rectangle should be kept
     * @param snapMargin the distance from the bitmap border at which edges snap to it
     */
    @Override
    public void moveEdges(float x, float y, @NonNull RectF bitmapRect, float snapMargin) {
        float origCropLeftEdge = Edge.LEFT.getCoordinate();
        float origCropTopEdge = Edge.TOP.getCoordinate();
        float origCropRightEdge = Edge.RIGHT.getCoordinate();
        float origCropBottomEdge = Edge.BOTTOM.getCoordinate();

        float windowCenterX = (origCropLeftEdge + origCropRightEdge) / 2f;
        float windowCenterY = (origCropTopEdge + origCropBottomEdge) / 2f;

        // Offsets are taken from the current center, so after the move the window's center sits
        // under the finger. Example: center x 100 and finger x 130 shift every edge by 30.
        float distanceMovedY = (y - windowCenterY); // distance between the finger dragging and the center of the window
        float distanceMovedX = (x - windowCenterX); // distance between the finger dragging and the center of the window

        Edge.LEFT.offset(distanceMovedX);

        Edge.TOP.offset(distanceMovedY);

        Edge.RIGHT.offset(distanceMovedX);

        Edge.BOTTOM.offset(distanceMovedY);

        // Check if we dragged all crop edges outside the snap margins.
        if (Edge.LEFT.isOutsideMargin(bitmapRect, snapMargin)) {

            float distance = Edge.LEFT.snapToRect(bitmapRect);
            Edge.RIGHT.offset(distance);

        } else if (Edge.RIGHT.isOutsideMargin(bitmapRect, snapMargin)) {

            float distance = Edge.RIGHT.snapToRect(bitmapRect);
            Edge.LEFT.offset(distance);
        }

        // The same rule applies vertically, independent of the horizontal result.
        if (Edge.TOP.isOutsideMargin(bitmapRect, snapMargin)) {

            float distance = Edge.TOP.snapToRect(bitmapRect);
            Edge.BOTTOM.offset(distance);
        } else if (Edge.BOTTOM.isOutsideMargin(bitmapRect, snapMargin)) {

            float distance = Edge.BOTTOM.snapToRect(bitmapRect);
            Edge.TOP.offset(distance);
        }
    }

    @Override
    public void moveEdgesWithAnchor(float x, float y, float targetAspectRatio, @NonNull RectF imageRect, float snapMargin) {
        // Aspect ratio is ignored because moving never changes the window's size.
        moveEdges(x, y, imageRect, snapMargin);
    }
}
