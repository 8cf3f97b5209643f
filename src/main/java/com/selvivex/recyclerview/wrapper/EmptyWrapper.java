/*
 * When an empty view or layout has been set and the inner adapter has no items, reports exactly
 * one row of a reserved type that shows that view. Otherwise every call goes straight through to
 * the inner adapter with the same positions. The constructor registers with WrapperUtils so inner
 * changes refresh this wrapper.
 */
package com.selvivex.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.recyclerview.base.ViewHolder;
import com.selvivex.recyclerview.utils.WrapperUtils;

/**
 * 内部适配器没有条目时显示一个空视图
 */
public class EmptyWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept apart from LoadMoreWrapper's value so the two can be stacked; the inner adapter must
     * not use it as a view type.
     */
    public static final int ITEM_TYPE_EMPTY = Integer.MAX_VALUE - 1;

    private final RecyclerView.Adapter mInnerAdapter;
    private View mEmptyView;
    private int mEmptyLayoutId;

    public EmptyWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        WrapperUtils.forwardChanges(mInnerAdapter, this);
    }

    private boolean isEmpty() {
        // Both parts are needed: with no view set, an empty inner list yields zero rows rather
        // than a blank empty row.
        return (mEmptyView != null || mEmptyLayoutId != 0) && mInnerAdapter.getItemCount() == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            if (mEmptyView != null) {
                // A set View takes precedence over a layout id, and the same instance is wrapped
                // each time a holder is created.
                return ViewHolder.createViewHolder(parent.getContext(), mEmptyView);
            }
            return ViewHolder.createViewHolder(parent.getContext(), parent, mEmptyLayoutId);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) {
            return ITEM_TYPE_EMPTY;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isEmpty()) {
            // The empty row has nothing to bind.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        if (isEmpty()) {
            return 1;
        }
        return mInnerAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In a grid the single empty row spans the full width; the predicate ignores the position
        // because, while empty, there is only one row.
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, position -> isEmpty());
    }

    public void setEmptyView(View emptyView) {
        // No notification is sent here; the change shows at the next layout or refresh.
        mEmptyView = emptyView;
    }

    public void setEmptyView(int layoutId) {
        mEmptyLayoutId = layoutId;
    }
}
