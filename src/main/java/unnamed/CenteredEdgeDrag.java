package unnamed;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.fenberen.karaoke.pro.cropper.util.Edge;

/**
 * Class that handles cropping with the edge constrained.
 */
public class CenteredEdgeDrag extends EdgeDrag{

    private Edge edge;


    /**
     * Creates a new centered edge drag to handle cropping.
     *
     * @param edge the edge being dragged
     */
    public CenteredEdgeDrag(Edge edge) {
        // No second edge, so the base moveEdges moves only this edge.
        super(edge, null);
        this.edge = edge;
    }

    /**
     * Calculates the new crop edges position after the user has dragged an edge handle,
     * widening or narrowing the window evenly on both sides to keep the aspect ratio.
     *
     * @param x        the new column value of the finger dragging the edge
     * @param y        the new row value of the finger dragging the edge
     * @param imageRect the image rectangle within which the crop rectangle should be kept
     * @param snapRadius the distance from the image border at which edges snap to it
     * @param aspectRatio the aspect ratio the crop window should keep
     */
    @Override
    public void moveEdgesWithAnchor(float x, float y, float aspectRatio, @NonNull RectF imageRect, float snapRadius) {

        // The dragged edge sets the height, and the width is then derived from it with
        // aspectRatio.
        edge.adjustCoordinate(x, y, imageRect, snapRadius, aspectRatio);
        float halfWidth;

        float leftVal = Edge.LEFT.getCoordinate();
        float rightVal = Edge.RIGHT.getCoordinate();

        float newHeight = Edge.getHeight();
        float newWidth = MathUtil.calculateWidth(newHeight, aspectRatio);
        // The width change is split evenly so the window stays centred horizontally. Example:
        // width 200 growing to 240 moves each side 20 outward.
        halfWidth = (newWidth - Edge.getWidth()) / 2f;

        leftVal = leftVal - halfWidth;
        rightVal = rightVal + halfWidth;


        Edge.LEFT.setCoordinate(leftVal);
        Edge.RIGHT.setCoordinate(rightVal);

        // The right edge moves opposite to the left edge's snap, so both sides shrink together and
        // the window stays centred. The dragged edge is then re-derived from the ratio. The snap
        // is skipped when the resulting rectangle would leave imageRect.
        if (Edge.LEFT.isOutsideMargin(imageRect, snapRadius) && !edge.isNewRectangleOutOfBounds(Edge.LEFT, imageRect, aspectRatio)) {

            float distanceToImageBorder = Edge.LEFT.snapToRect(imageRect);
            Edge.RIGHT.offset(-distanceToImageBorder);
            edge.adjustCoordinate(aspectRatio);
        }

        // Same rule mirrored for the right side. It is checked after the left side, so both sides
        // can snap in one call.
        if (Edge.RIGHT.isOutsideMargin(imageRect, snapRadius) && !edge.isNewRectangleOutOfBounds(Edge.RIGHT, imageRect, aspectRatio)) {

            float distanceToImageBorder = Edge.RIGHT.snapToRect(imageRect);
            Edge.LEFT.offset(-distanceToImageBorder);
            edge.adjustCoordinate(aspectRatio);
        }
    }
}
