/*
 * Adds one extra row after the inner adapter's items whenever a non-zero load-more layout id is
 * set. RecyclerView binds that row when it comes into view, and binding it calls the listener's
 * onLoadMoreRequested. Every other position goes straight through to the inner adapter. The
 * constructor registers with WrapperUtils so inner changes refresh the wrapper.
 */
package com.selvivex.recyclerview.wrapper;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.recyclerview.base.ViewHolder;
import com.selvivex.recyclerview.utils.WrapperUtils;

/**
 * 在列表末尾显示“加载更多”视图，该视图被绑定（滑到底部）时回调加载更多。
 * setLoadMoreView(0) 不显示加载更多
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Differs from EmptyWrapper's reserved type so both wrappers can be stacked; the inner adapter
     * must not use it.
     */
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private final RecyclerView.Adapter mInnerAdapter;
    private int mLoadMoreLayoutId;
    private OnLoadMoreListener mOnLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        WrapperUtils.forwardChanges(mInnerAdapter, this);
    }

    private boolean hasLoadMore() {
        return mLoadMoreLayoutId != 0;
    }

    private boolean isShowLoadMore(int position) {
        // Given getItemCount, the only position that passes is the one equal to the inner count.
        return hasLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowLoadMore(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            return ViewHolder.createViewHolder(parent.getContext(), parent, mLoadMoreLayoutId);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isShowLoadMore(position)) {
            if (mOnLoadMoreListener != null) {
                // Fires on every bind of the row, including rebinds after a refresh, so the
                // listener can get repeated requests for the same end of the list. Without a
                // listener the row only shows.
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // For example, 10 inner items with a layout set give 11 rows.
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In a grid the load-more row spans the full width.
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, this::isShowLoadMore);
    }

    /**
     * @param layoutId 加载更多的布局，0为不显示；显示与否变化时刷新列表
     */
    public LoadMoreWrapper setLoadMoreView(int layoutId) {
        // Any change of id refreshes the list, including a switch between two non-zero layouts;
        // setting the same id again does nothing.
        boolean changed = mLoadMoreLayoutId != layoutId;
        mLoadMoreLayoutId = layoutId;
        if (changed) {
            notifyDataSetChanged();
        }
        return this;
    }

    public LoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
