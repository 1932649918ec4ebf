package unnamed;

/**
 * Distance between a touch point and a corner of the crop window.
 */
public class DistanceUtil {

    /** Euclidean distance between (x, y) and the corner (cornerX, cornerY). */
    public static float cornerDistance(float x, float y, float cornerX, float cornerY) {
        final float dx = x - cornerX;
        final float dy = y - cornerY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
