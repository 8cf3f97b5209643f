/*
 * Lays out header views first, then the inner adapter's items, then footer views, and translates
 * positions between the wrapper and the inner adapter. Each header and footer gets its own view
 * type, a base value plus its index, so onCreateViewHolder can find the view again. Header and
 * footer rows are never bound, and the constructor registers with WrapperUtils so inner changes
 * refresh the whole wrapper.
 */
package com.selvivex.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.recyclerview.base.ViewHolder;
import com.selvivex.recyclerview.utils.WrapperUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 给适配器加头部和尾部：头部在前、内部条目居中、尾部在后。
 * 内部条目的点击位置是本包装里的位置（含头部数量）
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inner view types must stay below 100000 to avoid being taken for a header. Header types run
     * into the footer range once there are 100000 headers.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        WrapperUtils.forwardChanges(mInnerAdapter, this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer range is tested first because every footer type is also at least the header
        // base.
        if (viewType >= BASE_ITEM_TYPE_FOOTER) {
            // The stored View itself is wrapped, so each header or footer view backs a single
            // holder.
            return ViewHolder.createViewHolder(parent.getContext(), mFootViews.get(viewType - BASE_ITEM_TYPE_FOOTER));
        } else if (viewType >= BASE_ITEM_TYPE_HEADER) {
            return ViewHolder.createViewHolder(parent.getContext(), mHeaderViews.get(viewType - BASE_ITEM_TYPE_HEADER));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return BASE_ITEM_TYPE_HEADER + position;
        } else if (isFooterViewPos(position)) {
            // Example: with 2 headers and 5 items, position 8 gives 200000 + 8 - 2 - 5 = 200001,
            // the second footer.
            return BASE_ITEM_TYPE_FOOTER + position - getHeadersCount() - getRealItemCount();
        }
        // With 2 headers, wrapper position 3 is inner position 1.
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        // Uses the same header offset as getItemViewType, so the holder created for a type is
        // bound with the item it was typed from.
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView,
                position -> isHeaderViewPos(position) || isFooterViewPos(position));
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        // With 2 headers and 5 items, positions 7 and beyond are footers.
        return position >= getHeadersCount() + getRealItemCount();
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // A full refresh is used because adding a view shifts every later position.
        notifyDataSetChanged();
    }

    public void addFootView(View view) {
        mFootViews.add(view);
        notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }
}
