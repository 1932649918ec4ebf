/*
 * Fills its padded content area with one ARGB color, painted over a TransparencyDrawable that
 * covers the same area, so a translucent color shows the drawable beneath it. onSizeChanged
 * computes the padded area, and layoutPanel builds the panel rectangle and the drawable from that
 * area for onDraw to paint. setColor and setBorderColor store their value and invalidate the view.
 */
package com.fenberen.karaoke.pro.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.TransparencyDrawable;

public class ColorPickerPanelView extends View {

    private Paint paint;
    /**
     * The default is opaque black; the high byte of the color is alpha.
     */
    private int color = 0xFF000000;
    private RectF panelRect;

    /**
     * Scales the 5 passed to TransparencyDrawable from dp to pixels; at density 2 it receives 10.
     */
    private float density = 1f;

    private int borderColor = 0xFF6E6E6E;
    private RectF contentRect;
    private TransparencyDrawable transparencyDrawable;

    public ColorPickerPanelView(Context context) {
        this(context, null);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();

        density = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // panelRect is null until onSizeChanged has run.
        RectF rect = this.panelRect;
        if (transparencyDrawable != null) {
            transparencyDrawable.draw(canvas);
        }
        paint.setColor(color);
        canvas.drawRect(rect, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full size from both specs whatever their mode, so it fills the space
        // its parent gives it.
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentRect = new RectF();
        contentRect.left = getPaddingLeft();
        contentRect.right = w - getPaddingRight();
        contentRect.top = getPaddingTop();
        contentRect.bottom = h - getPaddingBottom();

        layoutPanel();
    }

    private void layoutPanel() {
        RectF rect = contentRect;
        float left = rect.left + 0;
        float top = rect.top + 0;
        float bottom = rect.bottom - 0;
        float right = rect.right - 0;
        panelRect = new RectF(left, top, right, bottom);

        // for alpha
        transparencyDrawable = new TransparencyDrawable(
                (int) (5 * density));
        // Drawable bounds are integers, so the float edges are rounded.
        transparencyDrawable.setBounds(
                Math.round(panelRect.left),
                Math.round(panelRect.top),
                Math.round(panelRect.right),
                Math.round(panelRect.bottom));
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;

    }


}
