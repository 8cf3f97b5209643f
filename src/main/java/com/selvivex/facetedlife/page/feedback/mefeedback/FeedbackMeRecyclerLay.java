/*
 * Sets up a vertical RecyclerView of feedback rows behind an EmptyWrapper holding an empty-state
 * view. The adapter is bound to one list owned here. refreshAda replaces that list's contents in
 * place, so the adapter keeps the same list.
 */
package com.selvivex.facetedlife.page.feedback.mefeedback;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.page.feedback.FeedbackAdaBean;
import com.selvivex.recyclerview.CommonAdapter;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.selvivex.recyclerview.base.ViewHolder;
import com.selvivex.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FeedbackMeRecyclerLay {
    private RecyclerView rv;
    private List<FeedbackAdaBean> list;
    private CommonAdapter commonAdapter;
    private EmptyWrapper mEmptyWrapper;

    public FeedbackMeRecyclerLay(View rootView, int rvId, int adaItemId, MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        rv=rootView.findViewById(rvId);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        list=new ArrayList<>();
        // The list is passed by reference, so later changes to it are what the adapter draws.
        commonAdapter = new CommonAdapter<FeedbackAdaBean>(rv.getContext(), adaItemId, list) {
            @Override
            protected void convert(ViewHolder holder, FeedbackAdaBean item, int position) {
                holder.getView(R.id.title_tv).getContext();
                holder.setText(R.id.title_tv,item.getTheme());
                // Skips content_tv when the item layout has none, since the layout id is a
                // constructor parameter.
                if (holder.getView(R.id.content_tv)!=null){
                    holder.setText(R.id.content_tv,item.getContent());
                }
                if (item.isReply){
                    holder.setText(R.id.reply_num_tv,"已回复");
                }else {
                    // Cleared on purpose so a recycled row does not keep "已回复" from an earlier
                    // entry.
                    holder.setText(R.id.reply_num_tv,"");
                }
            }
        };
        commonAdapter.setOnItemClickListener(onItemClickListener);
        mEmptyWrapper = new EmptyWrapper<>(commonAdapter);
        mEmptyWrapper.setEmptyView(LayoutInflater.from(rv.getContext()).inflate(R.layout.empty_view,rv ,false));
        rv.setAdapter(mEmptyWrapper);
        rv.setHasFixedSize(true);
    }


    public void refreshAda(Collection collection) {
        list.clear();
        // no data yet when the list is toggled before loading finished
        if (collection != null) {
            list.addAll(collection);
        }
        // The wrapper is the RecyclerView's adapter, so it is the one notified.
        mEmptyWrapper.notifyDataSetChanged();
    }
}
