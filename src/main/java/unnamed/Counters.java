package unnamed;

/**
 * Process-wide static counters that start at zero.
 */
public class Counters {
	public static int countA = 0; 
	public static int countB = 0; 
	public static int countC = 0;
	public static int countD = 0;
	/** Screen size in pixels, set once at start-up (ScreenSize.width/height stand for these). */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
}
