package com.selvivex.facetedlife.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adds section headers to a ListAdapter. Items that share a header id form one section, and
 * getHeaderView may reuse convertView.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * @param position 索引
     * @param convertView 重用
     * @param parent 视图布局
     * @return A header view for position in StickyListHeadersListView.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get a header id that will be unique for each section in the list and same for each item in a
     * section.
     * 
     * @param position The position in the list.
     * @return A header id matching the given index.
     */
    long getHeaderId(int position);

}
