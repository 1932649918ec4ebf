package unnamed;

/**
 * Process-wide static counters that start at zero.
 */
public class Counters {
	public static int countA = 0; 
	public static int countB = 0; 
	public static int countC = 0;
	public static int countD = 0;
}
