/*
 * Subclasses the framework LinearLayoutManager, whose single-context constructor gives a vertical
 * list. It changes only onLayoutChildren; everything else is inherited.
 */
package com.selvivex.facetedlife.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.utils.auto.AutoLog;

/**
 * 竖直列表的LinearLayoutManager。
 * 列表数据在刷新时会先被清空、等网络返回后才通知适配器，期间的一次布局会因条目数不一致抛出
 * IndexOutOfBoundsException（Inconsistency detected），这里吞掉这次异常，等通知后再正常布局。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The layout pass is left unfinished. The message is logged at verbose level and the
            // exception is not rethrown.
            AutoLog.v("列表布局时数据不一致：" + e.getMessage());
        }
    }
}
