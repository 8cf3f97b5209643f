/*
 * Item view delegate for AVObject rows that claims no item, because isForViewType always returns
 * false; it declares layout id 0 and has an empty convert.
 */
package com.selvivex.facetedlife.page.bottlediscuss;

import cn.leancloud.AVObject;

import com.selvivex.recyclerview.base.ItemViewDelegate;
import com.selvivex.recyclerview.base.ViewHolder;

public class LeftTestAdapter implements ItemViewDelegate<AVObject> {
    @Override
    public int getItemViewLayoutId() {
        return 0;
    }

    @Override
    public boolean isForViewType(AVObject item, int position) {
        return false;
    }

    @Override
    public void convert(ViewHolder holder, AVObject item, int position) {

    }
}
