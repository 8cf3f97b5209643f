/*
 * Draws twelve translucent circles that drift upward and reappear at the bottom after leaving the
 * top. Each bubble's position, size, speed and starting phase are randomized once in the
 * constructor. onDraw derives every position from the time elapsed since construction, so no
 * per-frame state is kept, and it schedules the next frame while the view is visible.
 */
package com.selvivex.facetedlife.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.Random;

/**
 * 气泡背景：一些半透明的圆从底部不断往上飘，飘出顶部后从底部重新出现
 */
public class BubbleView2 extends View {
    private static final int BUBBLE_COUNT = 12;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //每个气泡：横向位置（占宽度比例）、半径（dp）、上升速度（每秒占高度比例）、起始高度比例
    private final float[] mX = new float[BUBBLE_COUNT];
    private final float[] mRadius = new float[BUBBLE_COUNT];
    private final float[] mSpeed = new float[BUBBLE_COUNT];
    private final float[] mPhase = new float[BUBBLE_COUNT];
    private long mStartTime;

    public BubbleView2(Context context) {
        this(context, null);
    }

    public BubbleView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x40FFFFFF);
        Random random = new Random();
        for (int i = 0; i < BUBBLE_COUNT; i++) {
            mX[i] = random.nextFloat();
            // Radius is 3 to 12 dp and speed is 0.03 to 0.10 of the travel distance per second, so
            // one trip takes about 10 to 33 seconds.
            mRadius[i] = 3 + random.nextFloat() * 9;
            mSpeed[i] = 0.03f + random.nextFloat() * 0.07f;
            mPhase[i] = random.nextFloat();
        }
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float density = getResources().getDisplayMetrics().density;
        float seconds = (AnimationUtils.currentAnimationTimeMillis() - mStartTime) / 1000f;
        for (int i = 0; i < BUBBLE_COUNT; i++) {
            float r = mRadius[i] * density;
            //上升的比例，超过1后回到底部
            float rise = mPhase[i] + mSpeed[i] * seconds;
            // Keeps only the fractional part: a rise of 1.3 becomes 0.3, which restarts the bubble
            // at the bottom.
            rise = rise - (float) Math.floor(rise);
            // Rise 0 puts the circle just below the bottom edge (y = h + r) and rise 1 just above
            // the top (y = -r), so bubbles enter and leave fully hidden.
            float y = h + r - rise * (h + 2 * r);
            canvas.drawCircle(mX[i] * w, y, r, mPaint);
        }
        // Once the view is not VISIBLE the loop stops re-posting, and it resumes only when
        // something invalidates the view again.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
