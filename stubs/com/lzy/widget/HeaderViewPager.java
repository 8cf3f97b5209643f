// Stand-in for HeaderViewPager of the lzy HeaderViewPager library (com.lzy.widget): a vertical
// LinearLayout whose first child is a header that scrolls away (up to its height minus the top offset)
// before the current page's scrollable view gets the drag, and that comes back when that view is at
// its top. Reports each scroll as (currentY, maxY).
package com.lzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class HeaderViewPager extends LinearLayout {
    private final int touchSlop;
    private int topOffset;
    private int maxY;
    private int currentY;
    private float lastY;
    private boolean dragging;
    private HeaderScrollHelper.ScrollableContainer container;
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        this.container = container;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content below the header gets the whole height once the header is scrolled away.
        View header = getChildAt(0);
        measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop && canScroll(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                scrollTo(0, Math.round(currentY - dy));
                break;
        }
        return true;
    }

    // Finger up: the header scrolls away until collapsed. Finger down: the header comes back only
    // when the page's scrollable view is at its top.
    private boolean canScroll(float dy) {
        if (dy < 0) {
            return currentY < maxY;
        }
        View view = container == null ? null : container.getScrollableView();
        return currentY > 0 && (view == null || !view.canScrollVertically(-1));
    }

    @Override
    public void scrollTo(int x, int y) {
        y = Math.max(0, Math.min(y, maxY));
        if (y != currentY) {
            currentY = y;
            super.scrollTo(0, y);
            if (onScrollListener != null) {
                onScrollListener.onScroll(currentY, maxY);
            }
        }
    }
}
