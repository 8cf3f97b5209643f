/*
 * One row type for MultiItemTypeAdapter: the layout it inflates, which items it claims, and how it
 * binds them.
 */
package com.selvivex.recyclerview.base;

/**
 * 一种条目类型：布局、是否负责该位置、绑定数据
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
