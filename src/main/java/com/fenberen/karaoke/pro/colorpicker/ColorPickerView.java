/*
 * Keeps the colour as separate alpha, hue, saturation and value fields and draws every panel from
 * them, so a touch changes one field and leaves the others. A touch-down picks the panel under the
 * finger, with some slop. Later moves and the lift keep updating that same panel even after the
 * finger leaves it, until up or cancel releases it. setUpRects computes the panel rectangles from
 * the view size that onMeasure chose, keeping the saturation/value panel square where it fits;
 * drawing and touch do nothing until those rectangles exist.
 */
package com.fenberen.karaoke.pro.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.TransparencyDrawable;

/**
 * Picks a colour: a saturation/value square, a hue bar on its right and, when shown, an alpha
 * slider below them. Touching or dragging in any of the three changes the colour and reports it
 * to the OnColorChangedListener.
 */
public class ColorPickerView extends View {

    /**
     * Receives the full ARGB colour after each touch that moved a tracker, and from setColor when
     * asked.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Values of lastTouchedPanel; -1 means no panel is being dragged.
     */
    private static final int PANEL_SAT_VAL = 0;
    private static final int PANEL_HUE = 1;
    private static final int PANEL_ALPHA = 2;

    /**
     * Each panel is inset by this much inside its area so that a one-pixel border can be drawn
     * around it.
     */
    private static final float BORDER_WIDTH_PX = 1;

    /**
     * These sizes are given in dp; init multiplies them by the screen density once, so they hold
     * pixels afterwards.
     */
    private float hueWidth = 30f;
    private float alphaHeight = 20f;
    private float panelSpacing = 10f;
    private float circleRadius = 5f;
    private float trackerOffset = 2f;
    private float density = 1f;

    private OnColorChangedListener listener;

    private Paint satValPaint;
    private Paint satValTrackerPaint;
    private Paint huePaint;
    private Paint hueTrackerPaint;
    private Paint alphaPaint;
    private Paint borderPaint;

    /**
     * Built at the first draw after the hue rectangle changes, because the gradient's coordinates
     * depend on that rectangle; setUpRects clears it.
     */
    private Shader hueShader;

    /**
     * Alpha runs 0-255, hue 0-360 degrees, saturation and value 0-1; getColor combines them.
     */
    private int alpha = 0xff;
    private float hue = 360f;
    private float sat = 0f;
    private float val = 0f;

    private boolean showAlphaPanel = false;
    private int sliderTrackerColor = 0xFF1C1C1C;
    private int borderColor = 0xFF6E6E6E;

    /** Distance from the view's edges to the panels, so the trackers can be drawn whole. */
    private float drawingOffset;

    private RectF drawingRect;
    private RectF satValRect;
    private RectF hueRect;
    private RectF alphaRect;

    private TransparencyDrawable alphaPattern;

    /**
     * The panel chosen on touch-down, kept until up or cancel; -1 when there is none.
     */
    private int lastTouchedPanel = -1;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        density = getContext().getResources().getDisplayMetrics().density;
        circleRadius *= density;
        trackerOffset *= density;
        hueWidth *= density;
        alphaHeight *= density;
        panelSpacing *= density;

        // Example at density 2: trackerOffset is already 4, max(5, max(1, 4)) is 5, and 5 × 1.5 ×
        // 2 gives 15 pixels.
        drawingOffset = Math.max(5, Math.max(BORDER_WIDTH_PX, trackerOffset)) * 1.5f * density;

        satValPaint = new Paint();
        satValTrackerPaint = new Paint();
        huePaint = new Paint();
        hueTrackerPaint = new Paint();
        alphaPaint = new Paint();
        borderPaint = new Paint();

        satValTrackerPaint.setStyle(Paint.Style.STROKE);
        satValTrackerPaint.setStrokeWidth(2f * density);
        satValTrackerPaint.setAntiAlias(true);

        hueTrackerPaint.setColor(sliderTrackerColor);
        hueTrackerPaint.setStyle(Paint.Style.STROKE);
        hueTrackerPaint.setStrokeWidth(2f * density);
        hueTrackerPaint.setAntiAlias(true);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** The inset of the panels from the view's edges, in pixels. */
    public float getDrawingOffset() {
        return drawingOffset;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** The colour now chosen, with its alpha. */
    public int getColor() {
        // Rebuilt from the four fields on every call; for example alpha 0x80, hue 0, sat 1 and val
        // 1 give 0x80FF0000.
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    /**
     * Shows the given colour; with callback true the listener is told of it.
     */
    public void setColor(int color, boolean callback) {
        int newAlpha = Color.alpha(color);
        float[] hsv = new float[3];
        // RGBToHSV ignores alpha, which is why alpha is read separately above; the converted hue
        // replaces the shown one even when the input is grey.
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);

        alpha = newAlpha;
        hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];

        if (callback && listener != null) {
            listener.onColorChanged(getColor());
        }
        // Only a redraw is needed, because the view's size does not depend on the colour.
        invalidate();
    }

    /** Shows or hides the alpha slider below the other panels. */
    public void setAlphaSliderVisible(boolean visible) {
        if (showAlphaPanel != visible) {
            // The rectangles are rebuilt at once for the current size and a new measure is
            // requested, because the alpha row changes the height onMeasure asks for.
            showAlphaPanel = visible;
            setUpRects();
            requestLayout();
            invalidate();
        }
    }

    public boolean isAlphaSliderVisible() {
        return showAlphaPanel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setUpRects has seen a positive size.
        if (drawingRect == null || drawingRect.width() <= 0 || drawingRect.height() <= 0) {
            return;
        }
        drawSatValPanel(canvas);
        drawHuePanel(canvas);
        drawAlphaPanel(canvas);
    }

    private void drawSatValPanel(Canvas canvas) {
        final RectF rect = satValRect;

        borderPaint.setColor(borderColor);
        canvas.drawRect(rect.left - BORDER_WIDTH_PX, rect.top - BORDER_WIDTH_PX,
                rect.right + BORDER_WIDTH_PX, rect.bottom + BORDER_WIDTH_PX, borderPaint);

        // white to black downwards, multiplied by white to the pure hue rightwards
        Shader valShader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
        int hueColor = Color.HSVToColor(new float[]{hue, 1f, 1f});
        Shader satShader = new LinearGradient(rect.left, rect.top, rect.right, rect.top,
                0xffffffff, hueColor, Shader.TileMode.CLAMP);
        // Multiplying the two gradients gives white at the top-left, the pure hue at the top-right
        // and black along the whole bottom edge. The shader is rebuilt on every draw because it
        // depends on the current hue.
        satValPaint.setShader(new ComposeShader(valShader, satShader, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(rect, satValPaint);

        // Saturation runs left to right and value bottom to top; for example sat 0.5 and val 0.25
        // on a 200-pixel square put the tracker 100 pixels right of and 150 pixels below the
        // top-left corner.
        float x = rect.left + sat * rect.width();
        float y = rect.top + (1f - val) * rect.height();

        satValTrackerPaint.setColor(0xff000000);
        // Two rings, dark inside and light outside, keep the tracker visible over both light and
        // dark parts of the square.
        canvas.drawCircle(x, y, circleRadius - 1f * density, satValTrackerPaint);
        satValTrackerPaint.setColor(0xffdddddd);
        canvas.drawCircle(x, y, circleRadius, satValTrackerPaint);
    }

    private void drawHuePanel(Canvas canvas) {
        final RectF rect = hueRect;

        borderPaint.setColor(borderColor);
        canvas.drawRect(rect.left - BORDER_WIDTH_PX, rect.top - BORDER_WIDTH_PX,
                rect.right + BORDER_WIDTH_PX, rect.bottom + BORDER_WIDTH_PX, borderPaint);

        // The hue gradient does not depend on the colour, so its shader is reused until setUpRects
        // drops it.
        if (hueShader == null) {
            hueShader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                    buildHueColorArray(), null, Shader.TileMode.CLAMP);
            huePaint.setShader(hueShader);
        }
        canvas.drawRect(rect, huePaint);

        float rectHeight = 4 * density / 2;
        // Hue 360 sits at the top and 0 at the bottom; for example hue 90 on a 360-pixel bar
        // places the tracker 270 pixels below the top.
        float y = rect.top + rect.height() - (hue * rect.height() / 360f);
        RectF tracker = new RectF(rect.left - trackerOffset, y - rectHeight,
                rect.right + trackerOffset, y + rectHeight);
        canvas.drawRoundRect(tracker, 2, 2, hueTrackerPaint);
    }

    private void drawAlphaPanel(Canvas canvas) {
        // Also skipped before setUpRects has created the slider rectangle and its checkerboard.
        if (!showAlphaPanel || alphaRect == null || alphaPattern == null) {
            return;
        }
        final RectF rect = alphaRect;

        borderPaint.setColor(borderColor);
        canvas.drawRect(rect.left - BORDER_WIDTH_PX, rect.top - BORDER_WIDTH_PX,
                rect.right + BORDER_WIDTH_PX, rect.bottom + BORDER_WIDTH_PX, borderPaint);

        // The checkerboard is drawn first and the colour gradient over it, so the transparent end
        // lets the pattern show through.
        alphaPattern.draw(canvas);

        int opaque = Color.HSVToColor(new float[]{hue, sat, val});
        // The same RGB with alpha 0, so the gradient fades from opaque at the left to clear at the
        // right.
        int transparent = opaque & 0x00ffffff;
        alphaPaint.setShader(new LinearGradient(rect.left, rect.top, rect.right, rect.top,
                opaque, transparent, Shader.TileMode.CLAMP));
        canvas.drawRect(rect, alphaPaint);

        float rectWidth = 4 * density / 2;
        // Alpha 255 sits at the left edge and 0 at the right; for example alpha 51 on a 255-pixel
        // slider puts the tracker 204 pixels from the left.
        float x = rect.left + rect.width() - (alpha * rect.width() / 0xff);
        RectF tracker = new RectF(x - rectWidth, rect.top - trackerOffset,
                x + rectWidth, rect.bottom + trackerOffset);
        canvas.drawRoundRect(tracker, 2, 2, hueTrackerPaint);
    }

    /** Hue colours from 360 (top) down to 0 (bottom). */
    private int[] buildHueColorArray() {
        // 361 entries, one per whole degree from 360 down to 0, in the same top-to-bottom order
        // that pointToHue uses.
        int[] hues = new int[361];
        int count = 0;
        for (int i = hues.length - 1; i >= 0; i--, count++) {
            hues[count] = Color.HSVToColor(new float[]{i, 1f, 1f});
        }
        return hues;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawingRect == null) {
            return false;
        }
        boolean update = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedPanel = panelAt(event.getX(), event.getY());
                update = moveTrackersIfNeeded(event);
                // Stops scrolling parents from taking over the gesture once a panel has been
                // grabbed.
                if (lastTouchedPanel >= 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                update = moveTrackersIfNeeded(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is applied once more before the panel is released.
                update = moveTrackersIfNeeded(event);
                lastTouchedPanel = -1;
                break;
        }
        if (update) {
            if (listener != null) {
                listener.onColorChanged(getColor());
            }
            invalidate();
            return true;
        }
        // Touches that moved no tracker go to View's own handling.
        return super.onTouchEvent(event);
    }

    private int panelAt(float x, float y) {
        // a touch in the spacing near a panel still grabs it
        float slop = panelSpacing / 2f;
        // The hue bar is tested first, so where its slop zone overlaps the square's, the bar wins.
        // For example, a spacing of 20 pixels gives 10 pixels of slop.
        if (contains(hueRect, x, y, slop)) {
            return PANEL_HUE;
        } else if (contains(satValRect, x, y, slop)) {
            return PANEL_SAT_VAL;
        } else if (showAlphaPanel && contains(alphaRect, x, y, slop)) {
            return PANEL_ALPHA;
        }
        return -1;
    }

    private static boolean contains(RectF rect, float x, float y, float slop) {
        return rect != null && x >= rect.left - slop && x <= rect.right + slop
                && y >= rect.top - slop && y <= rect.bottom + slop;
    }

    private boolean moveTrackersIfNeeded(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // With no panel grabbed (-1), nothing changes and false is returned.
        switch (lastTouchedPanel) {
            case PANEL_HUE:
                hue = pointToHue(y);
                return true;
            case PANEL_SAT_VAL:
                float[] result = pointToSatVal(x, y);
                sat = result[0];
                val = result[1];
                return true;
            case PANEL_ALPHA:
                alpha = pointToAlpha(x);
                return true;
            default:
                return false;
        }
    }

    private float[] pointToSatVal(float x, float y) {
        final RectF rect = satValRect;
        float width = rect.width();
        float height = rect.height();
        // Points outside the square are clamped to its edges, so dragging past an edge pins sat or
        // val at 0 or 1; for example x 50 pixels past the right edge still gives sat 1.
        x = Math.max(0, Math.min(width, x - rect.left));
        y = Math.max(0, Math.min(height, y - rect.top));
        return new float[]{x / width, 1f - y / height};
    }

    private float pointToHue(float y) {
        final RectF rect = hueRect;
        float height = rect.height();
        y = Math.max(0, Math.min(height, y - rect.top));
        // The top maps to 360 and the bottom to 0; for example y 90 pixels below the top of a
        // 360-pixel bar gives hue 270.
        return 360f - (y * 360f / height);
    }

    private int pointToAlpha(float x) {
        final RectF rect = alphaRect;
        int width = (int) rect.width();
        int pos = (int) Math.max(0, Math.min(width, x - rect.left));
        // Integer maths with the width floored at 1, so an empty slider can't divide by zero.
        // Example: width 200 and pos 100 give 255 - 25500/200 = 255 - 127 = 128.
        return 0xff - (pos * 0xff / Math.max(1, width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
        int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);

        // The width beyond the square: spacing, hue bar, both offsets and padding. extraHeight
        // likewise counts the alpha row only when it is shown.
        float extraWidth = panelSpacing + hueWidth + 2 * drawingOffset
                + getPaddingLeft() + getPaddingRight();
        float extraHeight = (showAlphaPanel ? panelSpacing + alphaHeight : 0) + 2 * drawingOffset
                + getPaddingTop() + getPaddingBottom();

        // An unconstrained width asks for a 200-dp square plus the extras; otherwise the given
        // width is taken, for AT_MOST and EXACTLY alike.
        int width = (widthMode == MeasureSpec.UNSPECIFIED)
                ? (int) (200 * density + extraWidth) : widthAllowed;
        // the saturation/value panel is square when there is room for it
        float side = width - extraWidth;
        // Example: width 500 with extraWidth 100 gives a 400-pixel square, and extraHeight 50 asks
        // for a height of 450. If only 300 is allowed, the square shrinks to 250 and a width that
        // is not exact shrinks to 350.
        int height = (int) (side + extraHeight);
        if (heightMode != MeasureSpec.UNSPECIFIED && height > heightAllowed) {
            height = heightAllowed;
            side = height - extraHeight;
            if (widthMode != MeasureSpec.EXACTLY) {
                width = (int) (side + extraWidth);
            }
        }
        // An exact height always wins, even if it differs from the height computed above.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightAllowed;
        }
        // Negative sizes, which large padding can produce, are clamped to zero.
        setMeasuredDimension(Math.max(width, 0), Math.max(height, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangles follow every size change, since onDraw and onTouchEvent read them.
        setUpRects();
    }

    private void setUpRects() {
        int w = getWidth();
        int h = getHeight();
        // A zero size clears drawingRect, which turns drawing and touch handling off.
        if (w <= 0 || h <= 0) {
            drawingRect = null;
            return;
        }
        drawingRect = new RectF();
        drawingRect.left = drawingOffset + getPaddingLeft();
        drawingRect.right = w - drawingOffset - getPaddingRight();
        drawingRect.top = drawingOffset + getPaddingTop();
        drawingRect.bottom = h - drawingOffset - getPaddingBottom();

        final RectF dRect = drawingRect;
        // With the alpha row shown, the top panels end above it by alphaHeight plus the spacing.
        float panelBottom = showAlphaPanel ? dRect.bottom - alphaHeight - panelSpacing : dRect.bottom;

        // The hue bar hugs the right edge, spans the top panels' height, and is inset by the
        // border width on each side.
        hueRect = new RectF(dRect.right - hueWidth + BORDER_WIDTH_PX, dRect.top + BORDER_WIDTH_PX,
                dRect.right - BORDER_WIDTH_PX, panelBottom - BORDER_WIDTH_PX);
        hueShader = null;

        // The side is the smaller of the height available and the width left beside the bar and
        // spacing, so the square overlaps neither the bar nor the alpha row.
        float satValSide = Math.min(panelBottom - dRect.top, dRect.width() - hueWidth - panelSpacing);
        satValRect = new RectF(dRect.left + BORDER_WIDTH_PX, dRect.top + BORDER_WIDTH_PX,
                dRect.left + satValSide - BORDER_WIDTH_PX, dRect.top + satValSide - BORDER_WIDTH_PX);

        if (showAlphaPanel) {
            alphaRect = new RectF(dRect.left + BORDER_WIDTH_PX, dRect.bottom - alphaHeight + BORDER_WIDTH_PX,
                    dRect.right - BORDER_WIDTH_PX, dRect.bottom - BORDER_WIDTH_PX);
            // A checkerboard with 5-dp cells, bounded to the slider so that it draws only beneath
            // it.
            alphaPattern = new TransparencyDrawable((int) (5 * density));
            alphaPattern.setBounds(Math.round(alphaRect.left), Math.round(alphaRect.top),
                    Math.round(alphaRect.right), Math.round(alphaRect.bottom));
        } else {
            alphaRect = null;
            alphaPattern = null;
        }
    }
}
