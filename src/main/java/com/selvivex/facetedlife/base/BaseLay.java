/*
 * Holds a view inflated from a layout that the subclass supplies. The view is built in the
 * constructor and exposed through getView.
 */
package com.selvivex.facetedlife.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 用于管理控件的内部布局类
 */
public abstract class BaseLay {

    protected Context context;

    protected View view;

    public BaseLay(Context context) {
        this.context = context;
        // Runs from the constructor, so getLayout and initViewChild execute before the subclass's
        // field initializers.
        createView();
    }

    protected abstract int getLayout();

    /**
     * 创建布局并初始化其中的控件
     */
    private void createView() {
        int layout = getLayout();
        view = LayoutInflater.from(context).inflate(layout, null, false);
        initViewChild(view);
    }

    protected abstract void initViewChild(View view);

    public View getView() {
        return view;
    }
}
