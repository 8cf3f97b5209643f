/*
 * A stack of cards where the last child is drawn on top and is the only one that responds to
 * drags. Lower cards are offset downward into the bottom margin and scaled down by level. A drag
 * translates and rotates the top card and reports horizontal movement. On release it flings out
 * past a third of the width, springs back, or counts as a click when no drag started. Flinging
 * removes the card at once so the next card becomes the top, and may request more cards.
 */
package com.selvivex.facetedlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 卡片堆：后加入的卡片压在下面，最上面一张可以拖动。
 * 拖过宽度的三分之一松手即左/右滑出，点一下为点击，拖动中回调水平位移；
 * 剩余卡片少于loadSize时回调加载更多
 */
public class CardGroupView extends ViewGroup {
    //露出的层数（超出的卡片和最底一层重叠）
    private static final int MAX_LEVEL = 2;
    //每往下一层缩小的比例
    private static final float LEVEL_SCALE = 0.04f;

    /**
     * Minimum card count. When a fling leaves fewer cards than this, LoadMore is called.
     */
    private int mLoadSize = 2;
    //上、下、左、右边距，占本控件高或宽的比例；下边距留给下面露出的卡片
    private double mMarginTop, mMarginBottom, mMarginLeft, mMarginRight;

    private LoadMore mLoadMore;
    private LeftOrRight mLeftOrRight;
    private IOnMoveEvent iOnMoveEvent;

    /**
     * Drag state is shared by onInterceptTouchEvent and onTouchEvent, because an intercepted
     * gesture reaches onTouchEvent without its DOWN.
     */
    private int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mIsDragging;

    public CardGroupView(Context context) {
        this(context, null);
    }

    public CardGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 新卡片放到最下面
     */
    @Override
    public void addView(View child) {
        // Only this one-argument overload inserts at index 0, under the existing cards. The other
        // addView overloads keep the ViewGroup default.
        super.addView(child, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Example: width 1000 with left and right margins of 0.05 gives cards 900 px wide. Each
        // axis's margins must add up to less than 1 for a card to have size.
        int cardW = (int) (width * (1 - mMarginLeft - mMarginRight));
        int cardH = (int) (height * (1 - mMarginTop - mMarginBottom));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cardW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cardH, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int left = (int) (width * mMarginLeft);
        int top = (int) (height * mMarginTop);
        //每层往下错开的距离
        int step = (int) (height * mMarginBottom / MAX_LEVEL);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The top card (the last index) gets level 0 and the card under it level 1. All deeper
            // cards share level 2 and overlap exactly.
            int level = Math.min(count - 1 - i, MAX_LEVEL);
            int childTop = top + level * step;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            // Level 2 scales to 0.92 around the view's centre pivot, so lower cards look smaller
            // and further back.
            child.setScaleX(1 - LEVEL_SCALE * level);
            child.setScaleY(1 - LEVEL_SCALE * level);
        }
    }

    private View getTopCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //卡片里的控件可点击时，拖动超过阈值才接管
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mIsDragging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View card = getTopCard();
        // With no cards the touch is not consumed, so it passes on.
        if (card == null) {
            return false;
        }
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This runs only when no child took the DOWN. The dx and dy computed above from
                // the old down point go unused in this case.
                mDownX = event.getX();
                mDownY = event.getY();
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    card.setTranslationX(dx);
                    card.setTranslationY(dy);
                    // The tilt grows with the horizontal drag: half the width gives 7.5 degrees.
                    card.setRotation(dx / getWidth() * 15);
                    if (iOnMoveEvent != null) {
                        iOnMoveEvent.move((int) dx);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mIsDragging) {
                    //点击
                    if (mLeftOrRight != null) {
                        // No movement past the slop means the gesture counts as a click on the top
                        // card.
                        mLeftOrRight.leftOrRight(EnumAction.ONCLICK, card);
                    }
                } else {
                    if (iOnMoveEvent != null) {
                        iOnMoveEvent.moveEnd();
                    }
                    // The threshold is a third of the width: at 900 px, a drag of more than 300 px
                    // flings the card out. The dragged card is the top card, so out() removes it.
                    if (dx > getWidth() / 3f) {
                        rightOut();
                    } else if (dx < -getWidth() / 3f) {
                        leftOut();
                    } else {
                        backToCenter(card);
                    }
                }
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    if (iOnMoveEvent != null) {
                        iOnMoveEvent.moveEnd();
                    }
                    backToCenter(card);
                }
                mIsDragging = false;
                return true;
        }
        return true;
    }

    /**
     * 没拖够距离，回到原位
     */
    private void backToCenter(View card) {
        // The card animates back to its resting place, and OTHER is reported so listeners can undo
        // any drag feedback.
        card.animate().translationX(0).translationY(0).rotation(0).setDuration(200).start();
        if (mLeftOrRight != null) {
            mLeftOrRight.leftOrRight(EnumAction.OTHER, card);
        }
    }

    /**
     * 最上面的卡片从左边滑出
     */
    public void leftOut() {
        out(false);
    }

    /**
     * 最上面的卡片从右边滑出
     */
    public void rightOut() {
        out(true);
    }

    /**
     * 卡片立即移出卡片堆（下一张成为最上面），滑出动画结束后才不再绘制
     */
    private void out(boolean toRight) {
        final View card = getTopCard();
        if (card == null) {
            return;
        }
        // startViewTransition keeps the removed card drawn until endViewTransition runs at the end
        // of the animation.
        startViewTransition(card);
        // Removing the card first makes the next card the top card right away and triggers a
        // layout that moves the rest up one level.
        removeView(card);
        float endX = (toRight ? 1.5f : -1.5f) * getWidth();
        card.animate().translationX(endX).rotation(toRight ? 30 : -30).setDuration(300)
                .withEndAction(() -> endViewTransition(card)).start();
        if (mLeftOrRight != null) {
            mLeftOrRight.leftOrRight(toRight ? EnumAction.RIGHT : EnumAction.LEFT, card);
        }
        // This is checked on every fling. With the default of 2, it fires when 1 card is left and
        // again when 0 are left.
        if (getChildCount() < mLoadSize && mLoadMore != null) {
            mLoadMore.load();
        }
    }

    public void setLoadSize(int loadSize) {
        mLoadSize = loadSize;
    }

    /**
     * @param marginTop    上边距（占高度比例）
     * @param marginBottom 下边距（占高度比例），下面的卡片在这里错开露出
     * @param marginLeft   左边距（占宽度比例）
     * @param marginRight  右边距（占宽度比例）
     */
    public void setMargin(double marginTop, double marginBottom, double marginLeft, double marginRight) {
        mMarginTop = marginTop;
        mMarginBottom = marginBottom;
        mMarginLeft = marginLeft;
        mMarginRight = marginRight;
        // requestLayout makes onMeasure and onLayout run again, so the new sizes and offsets
        // apply.
        requestLayout();
    }

    public void setLoadMoreListener(LoadMore loadMore) {
        mLoadMore = loadMore;
    }

    public void setLeftOrRightListener(LeftOrRight leftOrRight) {
        mLeftOrRight = leftOrRight;
    }

    public void setiOnMoveEvent(IOnMoveEvent iOnMoveEvent) {
        this.iOnMoveEvent = iOnMoveEvent;
    }

    public enum EnumAction {
        /**
         * LEFT and RIGHT come from out(), ONCLICK from a tap without a drag, and OTHER from a
         * spring-back.
         */
        LEFT, RIGHT, ONCLICK, OTHER
    }

    /**
     * 卡片不够时加载更多
     */
    public interface LoadMore {
        void load();
    }

    /**
     * 卡片滑出或点击
     */
    public interface LeftOrRight {
        void leftOrRight(EnumAction action, View v);
    }

    /**
     * 拖动中：pixel为水平位移（右正左负）；moveEnd为松手
     */
    public interface IOnMoveEvent {
        void move(int pixel);

        void moveEnd();
    }
}
