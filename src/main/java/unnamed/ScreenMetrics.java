package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, read from the context's display metrics.
 */
public class ScreenMetrics {
	private final DisplayMetrics metrics;

	public ScreenMetrics(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	/** Screen width in pixels. */
	public int getWidth() {
		return metrics.widthPixels;
	}
}
