/*
 * Stand-in for the HorizontalListView the app bundled under its own package name (a third-party
 * widget no registry serves): a small working replacement. It is an AdapterView<ListAdapter>
 * that lays its items out in one row, scrolls and flings sideways, recycles item views and
 * reports taps to the OnItemClickListener.
 */
package com.fenberen.karaoke.pro.config;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Each layout pass moves every child back into the recycle list and measures all items once into
 * itemWidths, which is cleared whenever the adapter's data changes. It then clamps scrollOffset to
 * the range 0..maxScroll and adds only the items whose span overlaps the padded width, keeping
 * their adapter positions so taps can be matched to items. A drag adds its scroll distance to
 * scrollOffset and asks for a new layout. A fling runs the Scroller, and onLayout posts a relayout
 * until the Scroller finishes. For example, item widths 100, 120 and 80 in a 200-pixel view give
 * maxScroll 300 - 200 = 100.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int scrollOffset;
    private int maxScroll;
    private int[] itemWidths;
    private final ArrayList<Integer> childPositions = new ArrayList<Integer>();
    private final LinkedList<View> recycled = new LinkedList<View>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }
    };

    private final Runnable relayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollOffset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        int position = childPositions.get(i);
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void dataChanged() {
        itemWidths = null;
        recycled.clear();
        removeAllViewsInLayout();
        childPositions.clear();
        requestLayout();
        invalidate();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollOffset = 0;
        dataChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at position starts at the left edge. */
    @Override
    public void setSelection(int position) {
        if (itemWidths == null) {
            return;
        }
        int x = 0;
        for (int i = 0; i < position && i < itemWidths.length; i++) {
            x += itemWidths[i];
        }
        scroller.forceFinished(true);
        scrollOffset = x;
        requestLayout();
    }

    private LayoutParams paramsOf(View child) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        return params;
    }

    private void measureItem(View child, int height) {
        LayoutParams params = paramsOf(child);
        int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View first = adapter.getView(0, recycled.poll(), this);
            measureItem(first, 0);
            recycled.add(first);
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        childPositions.clear();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();

        if (itemWidths == null || itemWidths.length != count) {
            itemWidths = new int[count];
            for (int i = 0; i < count; i++) {
                View child = adapter.getView(i, recycled.poll(), this);
                measureItem(child, height);
                itemWidths[i] = child.getMeasuredWidth();
                recycled.add(child);
            }
        }
        int total = 0;
        for (int w : itemWidths) {
            total += w;
        }
        maxScroll = Math.max(0, total - width);

        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
        }
        if (scrollOffset < 0) {
            scrollOffset = 0;
            scroller.forceFinished(true);
        } else if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
            scroller.forceFinished(true);
        }

        int x = getPaddingLeft() - scrollOffset;
        for (int i = 0; i < count; i++) {
            int w = itemWidths[i];
            if (x + w > 0 && x < getPaddingLeft() + width) {
                View child = adapter.getView(i, recycled.poll(), this);
                addViewInLayout(child, -1, paramsOf(child), true);
                measureItem(child, height);
                child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + height);
                childPositions.add(i);
            }
            x += w;
        }
        if (!scroller.isFinished()) {
            post(relayout);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }
}
