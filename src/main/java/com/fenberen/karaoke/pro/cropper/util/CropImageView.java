/*
 * Places the crop window lazily. ensureCropWindow finds where the image sits inside the view and
 * centres a window on it, but only when the drawable, its intrinsic size or the view size differ
 * from the last placement; onDraw, onTouchEvent and getCroppedImage each call it first. The
 * window's four coordinates are held in Edge.LEFT, TOP, RIGHT and BOTTOM. Drawing reads them, a
 * drag moves them through the Handle that CropHandles found, and cropping maps them from view
 * pixels back to image pixels through bitmapRect. Changing the ratio settings drops the placement
 * so the next call makes a new one.
 */
package com.fenberen.karaoke.pro.cropper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.CropHandles;

/**
 * An ImageView that shows its image fitted in the view with a movable crop window over it, and
 * cuts the part of the image under the window out as a bitmap. The window can keep a fixed aspect
 * ratio (width / height = aspectRatioX / aspectRatioY).
 */
public class CropImageView extends ImageView {

    /**
     * Values for setGuidelines; 0 turns guidelines off.
     */
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    private Paint borderPaint;
    private Paint guidelinePaint;
    private Paint cornerPaint;
    private Paint surroundingAreaPaint;

    /**
     * Pixel sizes converted from dp in init: the touch reach of a handle, the snap distance passed
     * to the handle on each move, and the widths and length of the border and corner strokes.
     */
    private float handleRadius;
    private float snapRadius;
    private float cornerThickness;
    private float borderThickness;
    private float cornerLength;

    /**
     * Filled on touch-down by CropHandles.computeOffset and added to the point of every move.
     */
    private final PointF touchOffset = new PointF();
    /**
     * The handle grabbed on touch-down, null when no drag is in progress; null also hides the
     * guidelines in the on-touch mode.
     */
    private Handle pressedHandle;

    private boolean fixAspectRatio = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private int guidelines = GUIDELINES_ON_TOUCH;

    /** Where the image is drawn inside the view, in view pixels. */
    private final RectF bitmapRect = new RectF();
    /**
     * False until a window has been placed for the current image and size; drawing and touch do
     * nothing while it is false.
     */
    private boolean windowReady = false;

    // What the crop window was placed for; a change of any of these places it anew.
    private Drawable windowDrawable;
    private int windowDrawableWidth, windowDrawableHeight, windowViewWidth, windowViewHeight;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // bitmapRect is computed below on the assumption of FIT_CENTER; another scale type would
        // make the window and the crop disagree with the drawn image.
        setScaleType(ScaleType.FIT_CENTER);

        handleRadius = dp(context, 24);
        snapRadius = dp(context, 3);
        borderThickness = dp(context, 2);
        cornerThickness = dp(context, 4);
        cornerLength = dp(context, 18);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderThickness);
        borderPaint.setColor(0xAAFFFFFF);

        guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(dp(context, 1));
        guidelinePaint.setColor(0x88FFFFFF);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(cornerThickness);
        cornerPaint.setColor(0xFFFFFFFF);

        surroundingAreaPaint = new Paint();
        surroundingAreaPaint.setStyle(Paint.Style.FILL);
        surroundingAreaPaint.setColor(0xB0000000);
    }

    /**
     * Converts dp to pixels at the screen density; for example 24 dp at density 2 gives 48 pixels.
     */
    private static float dp(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Whether the crop window keeps the ratio set by setAspectRatio. */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        // Forces a new placement at the next draw, using the new ratio rule.
        resetCropWindow();
    }

    /** Sets the ratio the crop window keeps: width / height = aspectRatioX / aspectRatioY. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropWindow();
    }

    /** 0: no guidelines, 1: guidelines while the window is touched, 2: guidelines always. */
    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    private float getTargetAspectRatio() {
        // Float division; for example 16 and 9 give about 1.78, which makes the window's width
        // 1.78 times its height.
        return ((float) aspectRatioX) / aspectRatioY;
    }

    private void resetCropWindow() {
        // Clearing windowDrawable also makes the equality check in ensureCropWindow fail, so a new
        // placement always follows.
        windowReady = false;
        windowDrawable = null;
        invalidate();
    }

    /**
     * Places the crop window when the image or the view size changed since it was last placed.
     * The window is centred, as large as the image allows at the fixed ratio, or inset by 10% of
     * the image on each side when the ratio is free.
     */
    private synchronized void ensureCropWindow() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // With no image or no size yet, there is nothing to place the window against.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            windowReady = false;
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // With the same image and sizes as last time, the window, including any moves by the user,
        // is kept.
        if (windowReady && drawable == windowDrawable && drawableWidth == windowDrawableWidth
                && drawableHeight == windowDrawableHeight && viewWidth == windowViewWidth
                && viewHeight == windowViewHeight) {
            return;
        }

        float contentWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        float contentHeight = viewHeight - getPaddingTop() - getPaddingBottom();
        if (contentWidth <= 0 || contentHeight <= 0) {
            windowReady = false;
            return;
        }
        // A drawable with no intrinsic size is treated as filling the whole content area.
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            bitmapRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + contentWidth,
                    getPaddingTop() + contentHeight);
        } else {
            // FIT_CENTER: scaled to fit inside the content area and centred in it
            float scale = Math.min(contentWidth / drawableWidth, contentHeight / drawableHeight);
            float width = drawableWidth * scale;
            float height = drawableHeight * scale;
            float left = getPaddingLeft() + (contentWidth - width) / 2f;
            float top = getPaddingTop() + (contentHeight - height) / 2f;
            bitmapRect.set(left, top, left + width, top + height);
        }

        if (fixAspectRatio) {
            float ratio = getTargetAspectRatio();
            // Example: a 400x200 rectangle with ratio 1 is wider than the ratio, so the window is
            // 200x200 and centred horizontally, 100 pixels in from the rectangle's left.
            if (bitmapRect.width() / bitmapRect.height() > ratio) {
                // the image is wider than the window: full height
                float width = bitmapRect.height() * ratio;
                Edge.TOP.setCoordinate(bitmapRect.top);
                Edge.BOTTOM.setCoordinate(bitmapRect.bottom);
                Edge.LEFT.setCoordinate(bitmapRect.centerX() - width / 2f);
                Edge.RIGHT.setCoordinate(bitmapRect.centerX() + width / 2f);
            } else {
                // the image is taller than the window: full width
                float height = bitmapRect.width() / ratio;
                Edge.LEFT.setCoordinate(bitmapRect.left);
                Edge.RIGHT.setCoordinate(bitmapRect.right);
                Edge.TOP.setCoordinate(bitmapRect.centerY() - height / 2f);
                Edge.BOTTOM.setCoordinate(bitmapRect.centerY() + height / 2f);
            }
        } else {
            // Example: a 400x200 rectangle gives a window 40 pixels in from the left and right and
            // 20 pixels in from the top and bottom.
            float insetX = 0.1f * bitmapRect.width();
            float insetY = 0.1f * bitmapRect.height();
            Edge.LEFT.setCoordinate(bitmapRect.left + insetX);
            Edge.TOP.setCoordinate(bitmapRect.top + insetY);
            Edge.RIGHT.setCoordinate(bitmapRect.right - insetX);
            Edge.BOTTOM.setCoordinate(bitmapRect.bottom - insetY);
        }

        // Remembered so the next call can tell whether anything has changed.
        windowDrawable = drawable;
        windowDrawableWidth = drawableWidth;
        windowDrawableHeight = drawableHeight;
        windowViewWidth = viewWidth;
        windowViewHeight = viewHeight;
        windowReady = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ImageView draws the image first, and the overlay is drawn over it.
        super.onDraw(canvas);
        ensureCropWindow();
        if (!windowReady) {
            return;
        }
        final float left = Edge.LEFT.getCoordinate();
        final float top = Edge.TOP.getCoordinate();
        final float right = Edge.RIGHT.getCoordinate();
        final float bottom = Edge.BOTTOM.getCoordinate();

        // darken the image outside the window
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, top, surroundingAreaPaint);
        canvas.drawRect(bitmapRect.left, bottom, bitmapRect.right, bitmapRect.bottom, surroundingAreaPaint);
        canvas.drawRect(bitmapRect.left, top, left, bottom, surroundingAreaPaint);
        canvas.drawRect(right, top, bitmapRect.right, bottom, surroundingAreaPaint);

        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && pressedHandle != null)) {
            // Lines at thirds of the window's width and height form a three-by-three grid.
            final float oneThirdWidth = Edge.getWidth() / 3f;
            final float oneThirdHeight = Edge.getHeight() / 3f;
            canvas.drawLine(left + oneThirdWidth, top, left + oneThirdWidth, bottom, guidelinePaint);
            canvas.drawLine(right - oneThirdWidth, top, right - oneThirdWidth, bottom, guidelinePaint);
            canvas.drawLine(left, top + oneThirdHeight, right, top + oneThirdHeight, guidelinePaint);
            canvas.drawLine(left, bottom - oneThirdHeight, right, bottom - oneThirdHeight, guidelinePaint);
        }

        canvas.drawRect(left, top, right, bottom, borderPaint);

        // corner marks, drawn just outside the border
        final float lateral = (cornerThickness - borderThickness) / 2f;
        final float start = cornerThickness - borderThickness / 2f;
        canvas.drawLine(left - lateral, top - start, left - lateral, top + cornerLength, cornerPaint);
        canvas.drawLine(left - start, top - lateral, left + cornerLength, top - lateral, cornerPaint);
        canvas.drawLine(right + lateral, top - start, right + lateral, top + cornerLength, cornerPaint);
        canvas.drawLine(right + start, top - lateral, right - cornerLength, top - lateral, cornerPaint);
        canvas.drawLine(left - lateral, bottom + start, left - lateral, bottom - cornerLength, cornerPaint);
        canvas.drawLine(left - start, bottom + lateral, left + cornerLength, bottom + lateral, cornerPaint);
        canvas.drawLine(right + lateral, bottom + start, right + lateral, bottom - cornerLength, cornerPaint);
        canvas.drawLine(right + start, bottom + lateral, right - cornerLength, bottom + lateral, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view lets its touches pass on.
        if (!isEnabled()) {
            return false;
        }
        ensureCropWindow();
        if (!windowReady) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = CropHandles.getHandleAt(x, y, Edge.LEFT.getCoordinate(),
                        Edge.TOP.getCoordinate(), Edge.RIGHT.getCoordinate(),
                        Edge.BOTTOM.getCoordinate(), handleRadius);
                // A touch that isn't near a handle is not consumed, so the gesture can go to other
                // views.
                if (pressedHandle == null) {
                    return false;
                }
                CropHandles.computeOffset(pressedHandle, x, y, Edge.LEFT.getCoordinate(),
                        Edge.TOP.getCoordinate(), Edge.RIGHT.getCoordinate(),
                        Edge.BOTTOM.getCoordinate(), touchOffset);
                // Keeps scrolling parents from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                if (pressedHandle == null) {
                    return false;
                }
                x += touchOffset.x;
                y += touchOffset.y;
                // Synchronized with getCroppedImage, so a crop taken on another thread does not
                // read the edges halfway through an update.
                synchronized (this) {
                    // With a fixed ratio the handle also receives the ratio to keep; both forms
                    // receive the image rectangle and the snap radius.
                    if (fixAspectRatio) {
                        pressedHandle.updateCropWindow(x, y, getTargetAspectRatio(), bitmapRect, snapRadius);
                    } else {
                        pressedHandle.updateCropWindow(x, y, bitmapRect, snapRadius);
                    }
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedHandle == null) {
                    return false;
                }
                // Clearing the handle ends the drag and hides on-touch guidelines at the next
                // draw.
                pressedHandle = null;
                invalidate();
                return true;

            default:
                return false;
        }
    }

    /**
     * Returns the part of the image under the crop window, in the image's own pixels. Before the
     * view has been laid out, the largest centred part at the fixed ratio (or the whole image) is
     * returned. Returns null when there is no image. May be called off the UI thread.
     */
    public Bitmap getCroppedImage() {
        Bitmap source = getSourceBitmap();
        if (source == null) {
            return null;
        }
        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();

        float cropLeft, cropTop, cropWidth, cropHeight;
        synchronized (this) {
            ensureCropWindow();
            // Example: a 2000-pixel-wide image drawn 400 pixels wide gives scaleX 5, so a window
            // edge 40 pixels into the rectangle maps to column 200.
            if (windowReady && bitmapRect.width() > 0 && bitmapRect.height() > 0) {
                float scaleX = sourceWidth / bitmapRect.width();
                float scaleY = sourceHeight / bitmapRect.height();
                cropLeft = (Edge.LEFT.getCoordinate() - bitmapRect.left) * scaleX;
                cropTop = (Edge.TOP.getCoordinate() - bitmapRect.top) * scaleY;
                cropWidth = Edge.getWidth() * scaleX;
                cropHeight = Edge.getHeight() * scaleY;
            } else if (fixAspectRatio) {
                float ratio = getTargetAspectRatio();
                if (((float) sourceWidth) / sourceHeight > ratio) {
                    cropHeight = sourceHeight;
                    cropWidth = sourceHeight * ratio;
                } else {
                    cropWidth = sourceWidth;
                    cropHeight = sourceWidth / ratio;
                }
                cropLeft = (sourceWidth - cropWidth) / 2f;
                cropTop = (sourceHeight - cropHeight) / 2f;
            } else {
                cropLeft = 0;
                cropTop = 0;
                cropWidth = sourceWidth;
                cropHeight = sourceHeight;
            }
        }

        // Clamping keeps the rectangle inside the bitmap and at least one pixel in each direction,
        // so rounding near the edges cannot give createBitmap an out-of-range area.
        int x = clamp(Math.round(cropLeft), 0, sourceWidth - 1);
        int y = clamp(Math.round(cropTop), 0, sourceHeight - 1);
        int width = clamp(Math.round(cropWidth), 1, sourceWidth - x);
        int height = clamp(Math.round(cropHeight), 1, sourceHeight - y);
        return Bitmap.createBitmap(source, x, y, width, height);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The bitmap behind the shown drawable, or the drawable drawn into a new bitmap. */
    private Bitmap getSourceBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is used directly, at its full resolution.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Any other drawable is drawn into a new bitmap at its intrinsic size, or at the view's
        // size when it has none.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are restored after drawing, so it is not left at the temporary
        // size for the ImageView's own drawing.
        android.graphics.Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
