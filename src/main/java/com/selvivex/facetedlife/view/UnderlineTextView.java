/*
 * A TextView that paints a solid bar along its bottom edge in the text's default color, and adds
 * the bar's height to the bottom padding.
 */
package com.selvivex.facetedlife.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnderlineTextView extends TextView
{
    private final Paint mPaint = new Paint();
    private int mUnderlineHeight = 0;

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public UnderlineTextView(Context context) {
        this(context, null);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        getResources();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom + mUnderlineHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(getTextColors().getDefaultColor());
        // Fills the strip from getHeight() - mUnderlineHeight to getHeight(). For a 40 px view and
        // a 2 px bar that is y 38 to 40; with the field at 0 the strip is empty.
        canvas.drawRect(0F, getHeight() - mUnderlineHeight, getWidth(), getHeight(), mPaint);
    }
}
