/*
 * Drives a three-column grid of feedback image URLs inside an existing view. The constructor finds
 * the RecyclerView by id and builds an adapter over an internal list, using the given item layout
 * and click listener. It installs that adapter wrapped in a HeaderAndFooterWrapper, so callers can
 * add header or footer views through the getter. refreshAda later replaces the list contents.
 */
package com.selvivex.facetedlife.layoutview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.utils.GlideRoundTransform;
import com.selvivex.recyclerview.CommonAdapter;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.selvivex.recyclerview.base.ViewHolder;
import com.selvivex.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**反馈详情 图片列表
 */
public class FeedbackInfoRecyclerLayout {

    private RecyclerView rv;
    private Context context;
    private CommonAdapter commonAdapter;
    private List<String> datas;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    public FeedbackInfoRecyclerLayout(View contentView, int rvId, int rvAdapterId, MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        rv = contentView.findViewById(rvId);
        context = rv.getContext();
        datas = new ArrayList<>();

        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setLayoutManager(new GridLayoutManager(rv.getContext(), 3));
        commonAdapter = new CommonAdapter<String>(context,rvAdapterId,datas) {
            @Override
            protected void convert(ViewHolder viewHolder, String url, int position) {
                //反馈图片
                ImageView iv = viewHolder.getView(R.id.iv);
                // The item layout passed as rvAdapterId must contain a view with id iv; each URL
                // is loaded into it through GlideRoundTransform with the value 7.
                Glide.with(context).load(url).transform(new GlideRoundTransform(context, 7)).into(iv);
            }
        };

        commonAdapter.setOnItemClickListener(onItemClickListener);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(commonAdapter);
        rv.setAdapter(mHeaderAndFooterWrapper);
        rv.setHasFixedSize(true);
    }

    /**
     * 刷新adapter
     */
    public void refreshAda( Collection collection) {
        // A null collection leaves the current images untouched; an empty one clears the grid.
        if(collection==null)return;
        // The list is refilled in place rather than reassigned, so the list handed to the adapter
        // at construction stays the one being filled.
        datas.clear();
        this.datas.addAll(collection);
        commonAdapter.notifyDataSetChanged();
    }

    public HeaderAndFooterWrapper getmHeaderAndFooterWrapper() {
        return mHeaderAndFooterWrapper;
    }

    /**
     * Only replaces the stored field; the RecyclerView keeps the wrapper installed in the
     * constructor.
     */
    public void setmHeaderAndFooterWrapper(HeaderAndFooterWrapper mHeaderAndFooterWrapper) {
        this.mHeaderAndFooterWrapper = mHeaderAndFooterWrapper;
    }
}
