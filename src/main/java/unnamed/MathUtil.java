package unnamed;

/**
 * Aspect-ratio arithmetic for the crop window (ratio = width / height).
 */
public class MathUtil {

    /** The aspect ratio (width / height) of the rectangle left, top, right, bottom. */
    public static float distance(float left, float top, float right, float bottom) {
        final float width = right - left;
        final float height = bottom - top;
        return width / height;
    }

    /** The width that goes with the given height at the given aspect ratio. */
    public static float calculateWidth(float height, float aspectRatio) {
        return height * aspectRatio;
    }

    /** The height that goes with the given width at the given aspect ratio. */
    public static float calculateHeight(float width, float aspectRatio) {
        return width / aspectRatio;
    }
}
