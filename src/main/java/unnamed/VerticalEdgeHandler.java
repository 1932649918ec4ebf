/*
 * Drags one edge of a crop rectangle while keeping the aspect ratio by moving the top and bottom
 * edges symmetrically. moveEdgesWithAnchor moves the dragged edge, derives the height from the new
 * width, and then snaps first the top and then the bottom back to the image rectangle when they
 * fall outside its margin. The opposite edge shifts by the same amount, and the coordinates live
 * on the shared Edge.TOP and Edge.BOTTOM constants.
 */
package unnamed;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.fenberen.karaoke.pro.cropper.util.Edge;

public class VerticalEdgeHandler extends EdgeDrag {
   private Edge edge;

   public VerticalEdgeHandler(Edge edge) {
      // The superclass receives null for its first edge and the dragged edge for its second.
      super((Edge)null, edge);
      this.edge = edge;
   }

   @Override
   public void moveEdgesWithAnchor(float x, float y, float aspectRatio, @NonNull RectF imageRect, float snapRadius) {
      this.edge.adjustCoordinate(x, y, imageRect, snapRadius, aspectRatio);
      float top = Edge.TOP.getCoordinate();
      float bottom = Edge.BOTTOM.getCoordinate();
      // Spread the height change evenly over the top and bottom edges to keep the aspect ratio
      float halfDelta = (MathUtil.calculateHeight(Edge.getWidth(), aspectRatio) - Edge.getHeight()) / 2.0F;
      // If the aspect ratio calls for a height 40 greater than the current one, halfDelta is 20,
      // so the top moves up 20 and the bottom down 20.
      Edge.TOP.setCoordinate(top - halfDelta);
      Edge.BOTTOM.setCoordinate(bottom + halfDelta);
      if(Edge.TOP.isOutsideMargin(imageRect, snapRadius) && !this.edge.isNewRectangleOutOfBounds(Edge.TOP, imageRect, aspectRatio)) {
         float snapOffset = Edge.TOP.snapToRect(imageRect);
         // Shifting the bottom by the negated snap offset keeps the height unchanged, and the
         // dragged edge is then readjusted for the aspect ratio.
         Edge.BOTTOM.offset(-snapOffset);
         this.edge.adjustCoordinate(aspectRatio);
      }

      if(Edge.BOTTOM.isOutsideMargin(imageRect, snapRadius) && !this.edge.isNewRectangleOutOfBounds(Edge.BOTTOM, imageRect, aspectRatio)) {
         float snapOffset = Edge.BOTTOM.snapToRect(imageRect);
         Edge.TOP.offset(-snapOffset);
         this.edge.adjustCoordinate(aspectRatio);
      }

   }
}
