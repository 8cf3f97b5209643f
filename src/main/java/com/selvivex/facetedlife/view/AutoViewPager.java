/*
 * A horizontal pager that lays its children side by side, each at the container's size. It moves
 * between them by scrolling the container itself, so page i sits at scrollX = i × width. Touch
 * moves drag the scroll position. On release, the page is chosen from the fling velocity or from
 * which page is more than half visible. A ValueAnimator then scrolls to that page. mCurScreen and
 * the listener are updated as soon as a snap starts, not when it ends.
 */
package com.selvivex.facetedlife.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 引导页容器：用addView添加的每个子视图是一页，横向排开，左右滑动切换，松手后对齐到整页。
 * 页码变化时回调OnViewChangeListener
 */
public class AutoViewPager extends ViewGroup {
    //快速滑动翻页的速度（像素/秒）
    private static final int SNAP_VELOCITY = 600;

    //松手后对齐整页的动画
    private ValueAnimator mSnapAnimator;
    /**
     * The tracker is created on the first touch event and recycled on up or cancel. onTouchEvent
     * may see a MOVE first, after interception, so creation is lazy.
     */
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    //当前页
    private int mCurScreen;
    private float mLastMotionX;
    private float mDownX;
    private float mDownY;
    private OnViewChangeListener mOnViewChangeListener;

    public AutoViewPager(Context context) {
        this(context, null);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container takes whatever size its parent allows. Every child is then forced to
        // exactly that size, so all pages are equal.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        //每一页都和容器一样大
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed in the container's own coordinates. Scrolling, not child
            // positions, decides which page is visible.
            child.layout(childLeft, 0, childLeft + width, height);
            childLeft += width;
        }
        //尺寸变化后仍停在当前页
        if (changed && !isSnapping()) {
            // This keeps the current page aligned when the width changes. It is skipped while
            // snapping so it does not fight the running animation.
            scrollTo(mCurScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded here because onTouchEvent never sees this DOWN when a
                // child consumes it.
                mDownX = mLastMotionX = ev.getX();
                mDownY = ev.getY();
                //上一次的对齐动画还没结束时直接接管
                return isSnapping();
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // The pager takes over only for moves that are mostly horizontal and past the
                // touch slop, so vertical scrolling and taps reach children.
                if (dx > mTouchSlop && dx > dy) {
                    // Resetting the last X here makes the first drag step start from the
                    // interception point, so the page does not jump by the slop distance.
                    mLastMotionX = ev.getX();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isSnapping()) {
                    // Touching during a snap stops the animation, so the user can grab the page
                    // where it is.
                    mSnapAnimator.cancel();
                }
                mDownX = mLastMotionX = x;
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta and scrolls toward later pages.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                //不能拖出第一页和最后一页
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, and positive means the finger moved right,
                // toward the previous page.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // A fast fling moves at most one page from mCurScreen, and never past the first or
                // last page.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    snapToDestination();
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToDestination();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * 对齐到滑过一半以上的那一页
     */
    private void snapToDestination() {
        int width = getWidth();
        // Example with width 1000: scrollX 1400 gives (1400+500)/1000 = page 1, and 1600 gives
        // page 2. Width 0 keeps the current page instead of dividing by zero.
        snapToScreen(width == 0 ? mCurScreen : (getScrollX() + width / 2) / width);
    }

    private void snapToScreen(int whichScreen) {
        // The target is clamped to a valid page. With no children it becomes 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        mSnapAnimator = ValueAnimator.ofInt(getScrollX(), whichScreen * getWidth());
        // The duration is 2 ms per pixel left to travel: 600 px takes 1200 ms, and an aligned page
        // takes 0.
        mSnapAnimator.setDuration(Math.abs(delta) * 2);
        mSnapAnimator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        mSnapAnimator.start();
        // The listener fires only when the page actually changes, and it fires at the start of the
        // animation.
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.onViewChange(mCurScreen);
            }
        }
    }

    private boolean isSnapping() {
        return mSnapAnimator != null && mSnapAnimator.isRunning();
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    public interface OnViewChangeListener {
        void onViewChange(int position);
    }
}
