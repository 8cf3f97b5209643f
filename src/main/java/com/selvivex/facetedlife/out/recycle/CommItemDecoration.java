/*
 * Draws a solid divider below every list item: getItemOffsets reserves dividerSize pixels under
 * each child, and onDraw paints a rectangle into that gap on each frame.
 */
package com.selvivex.facetedlife.out.recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 分割线：每一项下方一条指定颜色和高度的线
 */
public class CommItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final int dividerSize;//分割线高度（px）

    private CommItemDecoration(int color, int dividerSize) {
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 竖直列表的分割线
     *
     * @param color       颜色
     * @param dividerSize 高度（px）
     */
    public static CommItemDecoration createVertical(Context context, int color, int dividerSize) {
        // dividerSize is in pixels, so callers working in dp can convert it with
        // DensityUtil.dip2px first.
        return new CommItemDecoration(color, dividerSize);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The line spans the list's width inside its horizontal padding, not each child's own
        // width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts at the child's bottom plus its bottom margin and follows translationY, so the
            // line moves with items during animations; for example, bottom 200, margin 0 and
            // translation 0 draw from 200 to 200 + dividerSize.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + dividerSize, paint);
        }
    }
}
