package unnamed;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.fenberen.karaoke.pro.cropper.util.Edge;

/**
 * Drags two edges at once while keeping targetAspectRatio.
 */
public class PairEdgeDrag extends EdgeDrag {

    public PairEdgeDrag(Edge edge1, Edge edge2) {
        super(edge1, edge2);
    }

    @Override
    public void moveEdgesWithAnchor(float x, float y, float targetAspectRatio, @NonNull RectF imageRect, float snapMargin) {

        // pickEdges reorders the shared pair in place, so which edge follows the finger can change
        // between calls.
        EdgePair pair = pickEdges(x, y, targetAspectRatio);
        Edge primaryEdge = pair.first;
        Edge secondaryEdge = pair.second;

        // Adjust the first edge based on the touch coordinates
        primaryEdge.adjustCoordinate(x, y, imageRect, snapMargin, targetAspectRatio);

        // Adjust the other edge only based on the xy values parallel to the primary edge,
        // which was just adjusted above.
        secondaryEdge.adjustCoordinate(targetAspectRatio);

        // Tie the opposite edge if it is now out of the image bounds.
        if (secondaryEdge.isOutsideMargin(imageRect, snapMargin)) {
            // Snapping the secondary edge forces the primary edge to be recomputed from the ratio.
            secondaryEdge.snapToRect(imageRect);

            // Since we are out of image bounds on the secondary axis, we cannot extend
            // the primary axis with the touch.
            primaryEdge.adjustCoordinate(targetAspectRatio);
        }
    }
}
