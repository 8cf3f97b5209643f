/*
 * Wraps an inflated title bar: a title, a back area, a right area holding either an icon or a text
 * label, and a root container. The constructors set up more or less of it, and the public fields
 * and setters let screens change it later.
 */
package com.selvivex.facetedlife.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseView;

public class TitleView extends BaseView {
    public TextView titleTv, moreTv;
    public LinearLayout backLl, moreLl;
    public ImageView rightIv;
    public LinearLayout rootRl;

    public TitleView(View view) {
        super(view);
    }

    /**
     * titleTv is used right after super(view), so the lookups in findViewById must already have
     * run by then.
     */
    public TitleView(View view, String title) {
        super(view);
        titleTv.setText(title);
    }

    public TitleView(View view, String title, View.OnClickListener listener) {
        super(view);
        titleTv.setText(title);
        // A null listener makes the back area INVISIBLE rather than GONE, which keeps its space so
        // the title does not shift.
        if (listener != null) {
            backLl.setVisibility(View.VISIBLE);
            backLl.setOnClickListener(listener);
        } else
            backLl.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void findViewById(View view) {
        rootRl = view.findViewById(R.id.root_ll);
        backLl = view.findViewById(R.id.back_ll);
        titleTv = view.findViewById(R.id.title_tv);
        moreLl = view.findViewById(R.id.more_ll);
        rightIv = view.findViewById(R.id.right_icon_iv);
        moreTv = view.findViewById(R.id.more_tv);
    }

    /**
     * One listener serves both the back and right areas, so it must tell them apart by the clicked
     * view.
     */
    public void setOnClick(View.OnClickListener listener) {
        backLl.setOnClickListener(listener);
        moreLl.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * The right area shows only one of icon or text: this shows the icon and hides moreTv, and
     * setmoreTv does the reverse.
     */
    public void setRightIconRes(int resId) {
        rightIv.setImageResource(resId);
        rightIv.setVisibility(View.VISIBLE);
        moreTv.setVisibility(View.GONE);
        moreLl.setVisibility(View.VISIBLE);
    }

    public void setBackgroundColor(int color){
        rootRl.setBackgroundColor(color);
    }

    public void setmoreTv(String txt, int textColor, float textSize) {
        moreTv.setText(txt);
        moreTv.setTextColor(textColor);
        moreTv.setTextSize(textSize);
        rightIv.setVisibility(View.GONE);
        moreTv.setVisibility(View.VISIBLE);
        moreLl.setVisibility(View.VISIBLE);
    }
}
