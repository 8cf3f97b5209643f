/*
 * Fills the area under a flowing wave built from quadratic Bézier segments, one wavelength per
 * view width. setWaveType selects an index into the parallel color, height and duration tables.
 * startAnimation records a start time, and stopAnimation freezes the current phase in mOffset, so
 * a later start continues from that phase. onDraw derives the phase from elapsed time and keeps
 * requesting frames only while running.
 */
package com.selvivex.facetedlife.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * 贝塞尔曲线画的水波：一个波长等于控件宽度，开启动画后水平流动。
 * 波形类型0、1的颜色、波高、流速和方向不同，两条叠在一起更像水面
 */
public class TXWaveViewByBezier extends View {
    //各类型：颜色、波高（占控件高度比例）、流过一个波长的毫秒数（负数向左流）
    private static final int[] WAVE_COLORS = {0x99FFFFFF, 0x66B3E5FC};
    private static final float[] WAVE_HEIGHTS = {0.25f, 0.35f};
    /**
     * 2500 moves the wave one wavelength to the right every 2.5 s; -4000 moves it left, one
     * wavelength per 4 s.
     */
    private static final int[] WAVE_DURATIONS = {2500, -4000};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Must be 0 or 1, because it indexes these two-entry tables.
     */
    private int mWaveType;
    private boolean mRunning;
    //动画开始时间与停下时的偏移
    private long mStartTime;
    private float mOffset;

    public TXWaveViewByBezier(Context context) {
        this(context, null);
    }

    public TXWaveViewByBezier(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXWaveViewByBezier(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
        setWaveType(0);
    }

    /**
     * @param waveType 波形类型 0 或 1
     */
    public void setWaveType(int waveType) {
        mWaveType = waveType;
        mPaint.setColor(WAVE_COLORS[waveType]);
        invalidate();
    }

    public void startAnimation() {
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mRunning = true;
        invalidate();
    }

    public void stopAnimation() {
        // Captured before clearing mRunning, because once stopped currentOffset just returns
        // mOffset.
        mOffset = currentOffset();
        mRunning = false;
    }

    /**
     * 当前偏移：0到1个波长之间的比例
     */
    private float currentOffset() {
        if (!mRunning) {
            return mOffset;
        }
        int duration = WAVE_DURATIONS[mWaveType];
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - mStartTime;
        // A duration of 2500 with 3000 ms elapsed gives 500 / 2500 = 0.2 of a wavelength; a
        // negative duration subtracts that amount instead.
        float progress = (elapsed % Math.abs(duration)) / (float) Math.abs(duration);
        float offset = mOffset + (duration > 0 ? progress : -progress);
        // Wraps the offset into [0, 1): 0.1 - 0.3 = -0.2 becomes 0.8.
        return offset - (float) Math.floor(offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float amplitude = h * WAVE_HEIGHTS[mWaveType] / 2;
        // Control points fall at y = 0 and y = 2 × amplitude. A quadratic Bézier reaches only
        // halfway to its control point, so the drawn crests and troughs sit at 0.5 and 1.5
        // amplitudes.
        float baseY = amplitude;
        // startX lies in [-w, 0) and the four half-wave segments span 2w, so the curve always
        // reaches x = w; a width of 400 with offset 0.25 spans -300 to 500.
        float startX = -w + currentOffset() * w;
        mPath.reset();
        mPath.moveTo(startX, baseY);
        //从左边外一个波长画到右边，每半个波长一段二次贝塞尔曲线，一上一下
        for (int i = 0; i < 4; i++) {
            float x = startX + i * w / 2f;
            float controlY = (i % 2 == 0) ? baseY - amplitude : baseY + amplitude;
            mPath.quadTo(x + w / 4f, controlY, x + w / 2f, baseY);
        }
        mPath.lineTo(w, h);
        mPath.lineTo(0, h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        if (mRunning) {
            postInvalidateOnAnimation();
        }
    }
}
