/*
 * Stand-in for the bundled third-party widget com.fenberen.karaoke.verticalslidevar.VerticalSeekBar
 * (a vertical seek bar the app shipped under its own package; no registry serves it). Small working
 * replacement: a SeekBar drawn rotated by -90 degrees (bottom = 0, top = max), driven by vertical
 * touches, with its own listener interface taking VerticalSeekBar arguments. Only the members the
 * app calls are provided.
 */
package com.fenberen.karaoke.verticalslidevar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private OnSeekBarChangeListener listener;
    private boolean touching = false;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.listener = l;
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(VerticalSeekBar.this, progress, fromUser || touching);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressFromY(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromY(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromY(event.getY());
                touching = false;
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void setProgressFromY(float y) {
        int h = getHeight();
        if (h <= 0) {
            return;
        }
        int p = getMax() - (int) (getMax() * y / h);
        setProgress(Math.max(0, Math.min(getMax(), p)));
    }
}
