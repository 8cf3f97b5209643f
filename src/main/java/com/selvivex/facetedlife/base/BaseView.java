/*
 * Wraps an existing activity or fragment view. The constructor takes the view's context, binds
 * child widgets in findViewById, then calls the optional initView hook, in that order.
 */
package com.selvivex.facetedlife.base;

import android.content.Context;
import android.view.View;

/**
 * 用于管理控件的内部视图,将activty或fragmengt的view的布局交给BaseView管理
 */
public abstract class BaseView {

    protected View view;
    protected Context bCon;

    public BaseView(View v) {
        this.view = v;
        bCon = view.getContext();
        findViewById(view);
        initView();
    }

    protected void initView() {

    }

    /**
     * 实例化view上的控件
     */
    protected abstract void findViewById(View view);

    public View getView() {
        return view;
    }
}
