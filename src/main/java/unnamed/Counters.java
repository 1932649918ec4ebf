package unnamed;

/**
 * Process-wide static counters that start at zero.
 */
public class Counters {
	public static int countA = 0; 
	public static int countB = 0; 
	public static int countC = 0;
	public static int countD = 0;
	/** Screen size in pixels, the same as countA/countB (which the loader sets); prefer those. */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
}
