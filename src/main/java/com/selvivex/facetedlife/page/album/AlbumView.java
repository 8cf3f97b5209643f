/*
 * Wraps the album screen's views. It finds the title, the list and the upload button, and attaches
 * one click listener to the title and the upload button. It also sets up a vertical list whose
 * adapter sits inside an EmptyWrapper, so an empty layout shows when there are no records.
 * updataAdapter refreshes through that wrapper, so initRecycleView must run before it.
 */
package com.selvivex.facetedlife.page.album;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseView;
import com.selvivex.facetedlife.view.TitleView;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.selvivex.recyclerview.wrapper.EmptyWrapper;

import java.util.List;

public class AlbumView extends BaseView {
    private AlbumAdapter adapter;
    /**
     * The adapter the RecyclerView actually holds, so refreshes go through it rather than through
     * adapter.
     */
    private EmptyWrapper mEmptyWrapper;
    public TitleView titleView;
    private RecyclerView rv;
    private ImageView uploadImgCv;

    public AlbumView(View view) {
        super(view);
    }

    @Override
    protected void findViewById(View view) {
        titleView = new TitleView(view);
        rv = view.findViewById(R.id.rv);
        uploadImgCv = view.findViewById(R.id.upload_img_cv);
    }

    public void setOnClick(View.OnClickListener onClick) {
        // Both views get the same listener, so the caller tells them apart by view id.
        titleView.setOnClick(onClick);
        uploadImgCv.setOnClickListener(onClick);
    }

    public void initRecycleView(List<AVObject> list, MultiItemTypeAdapter.OnItemClickListener onItemClick, AlbumAdapter.OnDelClick onDelClick) {
        adapter = new AlbumAdapter(bCon, list);
        // Wrapping lets the empty_view layout appear when list has no records.
        mEmptyWrapper = new EmptyWrapper<>(adapter);
        mEmptyWrapper.setEmptyView(R.layout.empty_view);
        adapter.setOnItemClickListener(onItemClick);
        adapter.setOnDelClick(onDelClick);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(bCon,
                RecyclerView.VERTICAL, false);
        rv.addItemDecoration(new DividerItemDecoration(bCon, DividerItemDecoration.VERTICAL));
        rv.setLayoutManager(linearLayoutManager);
        // The wrapper is set rather than the inner adapter, so the empty layout can be shown.
        rv.setAdapter(mEmptyWrapper);
    }

    /**
     * 更新当前页面的View
     */
    public void updataAdapter() {
        // Notifying the wrapper redraws both the empty state and the rows from the current
        // contents of list.
        mEmptyWrapper.notifyDataSetChanged();
    }
}
