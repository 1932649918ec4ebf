package unnamed;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.fenberen.karaoke.pro.cropper.util.Edge;

/**
 * Class that handles cropping with two edges.
 */
public abstract class EdgeDrag {

    private Edge firstEdge;
    private Edge secondEdge;

    private EdgePair pair;

    /**
     * Creates a new edge drag to handle cropping.
     * @param firstVerticalEdge the first edge of the pair
     * @param secondHorizontalEdge the second edge of the pair
     */
    EdgeDrag(Edge firstVerticalEdge, Edge secondHorizontalEdge) {
        this.firstEdge = firstVerticalEdge;
        this.secondEdge = secondHorizontalEdge;

        // The single pair is created once. pickEdges later overwrites its fields, and getPair
        // returns it as last arranged.
        pair = new EdgePair(this.firstEdge, this.secondEdge);
    }

    /**
     * Calculates the new crop edges position after the user has dragged the a corner handle.
     * The user can drag the outside of the crop edges, but that is taken care of before
     * this method gets called. The user can also drag across the center of crop window
     * to move the corresponding opposite edges. This is also taken care of before this
     * method gets called.
     *
     * <p>The method uses the position of x and y only for coordinate-changing edges (e.g. the left edge
     * can only change its x coordinate. It ignores the other coordinates for this edge.). E.g. if the
     * crop window edge is following your finger while you are dragging the corner. and if your finger
     * leaves the allowed drag zone (outside), the column value of the dragged point is not updated. The
     * row value might still be updated. The allowed drag zone is a margin around the crop window, so we
     * can drag corners that are off-screen, for larger precision during cropping.</p>
     *
     * @param x            the new column value of the finger dragging a corner
     * @param y            the new row value of the finger dragging a corner
     * @param bitmapRect the image rectangle within which the crop rectangle should be kept
     * @param snapRadius the distance from the image border at which edges snap to it
     */
    public void moveEdges(float x, float y, @NonNull RectF bitmapRect, float snapRadius) {

        // Uses whatever order the last pickEdges call left. Subclasses may pass null edges; each
        // null edge is skipped.
        EdgePair activeEdges = getPair();
        Edge horizontalEdge = activeEdges.first;
        Edge verticalEdge = activeEdges.second;

        if (horizontalEdge != null) {
            // Each edge is adjusted with an aspect ratio of 1.
            horizontalEdge.adjustCoordinate(x, y, bitmapRect, snapRadius, 1);
        }
        if (verticalEdge != null) {
            verticalEdge.adjustCoordinate(x, y, bitmapRect, snapRadius, 1);
        }
    }


    /**
     * Get the currently active pair of edges.
     * @return the current pair of edges.
     */
    EdgePair getPair() {
        return pair;
    }

    /**
     * Pick an edge pair given initial conditions.
     * @param x the new x coordinate of the finger dragging an edge
     * @param y the new y coordinate of the finger dragging an edge
     * @param targetAspectRatio the aspect ratio the crop window should keep
     * @return a pair of edges.
     */
    EdgePair pickEdges(float x, float y, float targetAspectRatio) {

        // The distance value is compared directly with targetAspectRatio.
        float currentDistanceTo = distanceTo(x, y);

        // Only a strictly greater value swaps the edges. Equal or smaller keeps the constructor
        // order.
        if (currentDistanceTo > targetAspectRatio) {
            pair.first = secondEdge;
            pair.second = firstEdge;
        } else {
            pair.first = firstEdge;
            pair.second = secondEdge;
        }
        return pair;
    }

    /**
     * @param x the new x coordinate of the finger dragging an edge
     * @param y the new y coordinate of the finger dragging an edge
     */
    private float distanceTo(float x, float y) {
        // The finger's x replaces the coordinate only when the second edge is LEFT or RIGHT. The
        // finger's y replaces it only when the first edge is TOP or BOTTOM. All other values come
        // from the current edges.
        float leftVal = (secondEdge == Edge.LEFT) ? x : Edge.LEFT.getCoordinate();
        float topVal = (firstEdge == Edge.TOP) ? y : Edge.TOP.getCoordinate();
        float rightVal = (secondEdge == Edge.RIGHT) ? x : Edge.RIGHT.getCoordinate();
        float bottomVal = (firstEdge == Edge.BOTTOM) ? y : Edge.BOTTOM.getCoordinate();

        return MathUtil.distance(leftVal, topVal, rightVal, bottomVal);
    }

    /**
     * Calculates the new crop edges position after the user has dragged the a corner handle.
     * The user can drag the outside of the crop edges, but that is taken care of before
     * this method gets called. The user can also drag across the center of crop window
     * to move the corresponding opposite edges. This is also taken care of before this
     * method gets called.
     *
     * @param x        the new x coordinate of the finger dragging a corner
     * @param y        the new y coordinate of the finger dragging a corner
     * @param imageRect the image rectangle within which the crop rectangle should be kept
     * @param snapRadius the distance from the image border at which edges snap to it
     */
    public abstract void moveEdgesWithAnchor(float x, float y, float targetAspectRatio, @NonNull RectF imageRect, float snapRadius);
}
