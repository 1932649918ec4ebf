/*
 * Paints the checkerboard into a cached bitmap whenever the bounds change, and draw only copies
 * that bitmap. Alpha and colour filter go on the paint used for that copy, so they never make the
 * pattern be rebuilt.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A grey and white checkerboard, drawn behind colours so their transparency shows.
 */
public class TransparencyDrawable extends Drawable {

	private final int squareSize;

	private final Paint paint = new Paint();
	private final Paint paintWhite = new Paint();
	private final Paint paintGray = new Paint();

	private Bitmap bitmap;

	/** @param squareSize the side of one checkerboard square, in pixels */
	public TransparencyDrawable(int squareSize) {
		// Kept at least 1 so the column and row counts below are finite.
		this.squareSize = Math.max(1, squareSize);
		paintWhite.setColor(0xFFFFFFFF);
		paintGray.setColor(0xFFCBCBCB);
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			// A null source rect uses the whole bitmap; it was built at the bounds' size, so it
			// maps one to one.
			canvas.drawBitmap(bitmap, null, getBounds(), paint);
		}
	}

	@Override
	public int getOpacity() {
		// Every square is painted in a fully opaque colour.
		return PixelFormat.OPAQUE;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Each bounds change builds a new bitmap at the new size.
		generatePatternBitmap();
	}

	/** Paints the checkerboard once into a bitmap of the bounds' size. */
	private void generatePatternBitmap() {
		Rect bounds = getBounds();
		if (bounds.width() <= 0 || bounds.height() <= 0) {
			// With empty bounds there is no bitmap, and draw paints nothing.
			bitmap = null;
			return;
		}
		bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// Rounded up so a partial last square is still painted: a width of 50 with 16-pixel
		// squares gives 4 columns, and the bitmap edge cuts off the last one.
		int columns = (int) Math.ceil(bounds.width() / (double) squareSize);
		int rows = (int) Math.ceil(bounds.height() / (double) squareSize);
		Rect square = new Rect();
		boolean rowStartsWhite = true;
		for (int row = 0; row < rows; row++) {
			boolean white = rowStartsWhite;
			for (int column = 0; column < columns; column++) {
				square.left = column * squareSize;
				square.top = row * squareSize;
				square.right = square.left + squareSize;
				square.bottom = square.top + squareSize;
				canvas.drawRect(square, white ? paintWhite : paintGray);
				white = !white;
			}
			// Each row starts with the other colour from the row above, which gives the checker
			// pattern.
			rowStartsWhite = !rowStartsWhite;
		}
	}
}
