package unnamed;

import com.fenberen.karaoke.pro.cropper.util.Edge;

/**
 * Mutable pair. EdgeDrag reuses one instance and swaps its fields in place.
 */
public class EdgePair {
    public Edge first;
    public Edge second;

    /**
     * Creates a new pair of edges.
     */
    public EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }
}
