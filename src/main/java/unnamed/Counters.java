package unnamed;

/**
 * The screen's size in pixels, filled by the loader.
 */
public class Counters {
	public static int screenWidth = 0;
	public static int screenHeight = 0;
}
