/*
 * Holds the logic the wrapper adapters share. Called from a wrapper's onAttachedToRecyclerView,
 * the first helper passes the attach on to the inner adapter. Under a GridLayoutManager it then
 * installs a span lookup that gives a full row to each position the wrapper marks and defers every
 * other position to the lookup that was there before. The second helper watches the inner adapter
 * and answers any change with a full refresh of the wrapper, because the wrapper's positions are
 * shifted or replaced relative to the inner ones.
 */
package com.selvivex.recyclerview.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 包装适配器共用：让头、尾、空视图、加载更多在网格中占满一行
 */
public class WrapperUtils {

    /**
     * Asked with the wrapper's own position.
     */
    public interface IsFullSpan {
        boolean isFullSpan(int position);
    }

    /**
     * 包装适配器挂到RecyclerView时调用：网格布局下，isFullSpan为真的位置占满整行，其余按原来的规则
     */
    public static void onAttachedToRecyclerView(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView, final IsFullSpan isFullSpan) {
        // Passing the attach on first lets an inner wrapper install its lookup, which then becomes
        // oldLookup here, so stacked wrappers chain their rules.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFullSpan.isFullSpan(position)) {
                        // With a span count of 3, a marked position takes all 3 columns.
                        return gridLayoutManager.getSpanCount();
                    }
                    // oldLookup receives the outer position unchanged, not one translated to the
                    // inner adapter.
                    return oldLookup.getSpanSize(position);
                }
            });
        }
    }

    /**
     * 内部适配器的任何变化都整体刷新包装适配器（位置已被头部等偏移，整体刷新最简单可靠）
     */
    public static void forwardChanges(RecyclerView.Adapter innerAdapter, final RecyclerView.Adapter wrapper) {
        // Every callback, range callbacks included, collapses to notifyDataSetChanged, so no inner
        // range position is ever forwarded with the wrong offset.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                wrapper.notifyDataSetChanged();
            }
        });
    }
}
