/*
 * Wraps the page's root view into a title bar and a pull-to-refresh list, which MyDynamicControl
 * fills and drives.
 */
package com.selvivex.facetedlife.page.mydynamic;

import android.view.View;

import com.selvivex.facetedlife.base.BaseView;
import com.selvivex.facetedlife.view.SrlRecycleView;
import com.selvivex.facetedlife.view.TitleView;

public class MyDynamicView extends BaseView {
    public TitleView titleView;
    public SrlRecycleView srlRecycleView;

    public MyDynamicView(View view) {
        super(view);
    }

    @Override
    protected void findViewById(View view) {
        titleView = new TitleView(view);
        srlRecycleView = new SrlRecycleView<>(view);
    }

    /**
     * Only the title bar receives this listener, so clicks the control handles must come from
     * inside it.
     */
    public void setOnClick(View.OnClickListener onClick) {
        titleView.setOnClick(onClick);
    }
}
