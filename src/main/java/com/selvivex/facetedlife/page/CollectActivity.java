/*
 * Lists collected dynamics, paging with a date cursor. loadDate starts at the current time. Each
 * request passes it to getMyCollectList, appends the results to dynamicList, then moves loadDate
 * to the creation time of the last collection received. Pull-to-refresh resets the cursor, the
 * list and hasMore before loading again, and the load-more footer asks for another page only while
 * hasMore is true. Taps open the dynamic's detail page, its author's page or a full-screen image
 * preview.
 */
package com.selvivex.facetedlife.page;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.adapter.DynamicAdapter;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.bean.DynamicBean;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.page.userdetails.UserDetailsActivity;
import com.selvivex.facetedlife.utils.StatusBarUtil;
import com.selvivex.facetedlife.view.SrlRecycleView;
import com.selvivex.facetedlife.view.TitleView;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.selvivex.recyclerview.wrapper.LoadMoreWrapper;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的收藏：默认身份收藏的动态，按收藏时间倒序，每页20条
 */
public class CollectActivity extends BaseActivity {
    private TitleView titleView;
    private SrlRecycleView srlRecycleView;
    private LCHttpReq lcHttpReq;
    private List<DynamicBean> dynamicList;
    private DynamicAdapter adapter;
    private LoadMoreWrapper loadMoreWrapper;
    private Date loadDate;//加载日期
    private boolean hasMore = true;//是否有更多数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        setStatusBar(true);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bgMain));
        titleView = new TitleView(getWindow().getDecorView(), "我的收藏", v -> finish());
        srlRecycleView = new SrlRecycleView<>(getWindow().getDecorView());
        lcHttpReq = new LCHttpReq();
        initAdapter();
        // Clearing first keeps a refresh from stacking the first page again on top of old items;
        // the list is redrawn when the response arrives.
        srlRecycleView.setOnRefresh(() -> {
            loadDate = new Date();
            dynamicList.clear();
            hasMore = true;
            requestHttp();
        });
        loadDate = new Date();
        requestHttp();
    }

    private void initAdapter() {
        dynamicList = new ArrayList<>();
        adapter = new DynamicAdapter(this, dynamicList, 0);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                DynamicInfoActivity.start(bActivity, dynamicList.get(position).getDynamicId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        adapter.setIadapterEvent(new DynamicAdapter.IadapterEvent() {
            @Override
            public void jumpUserInfoAct(int position) {//跳转用户详情页面
                UserDetailsActivity.start(bActivity, dynamicList.get(position).getFaceInfoBean().getFaceId());
            }

            @Override
            public void bigImgBrowase(List<LocalMedia> localMediaList, int position) {
                MyFactoryUtil.getPictureSelectInstance().largerPreview(bActivity, true, position, localMediaList);
            }
        });
        // The adapter is wrapped so a footer row can show while more pages exist; change
        // notifications go to the wrapper, not to adapter.
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        loadMoreWrapper.setOnLoadMoreListener(() -> {
            // Without this check, the footer's callback would keep requesting after the last page.
            if (hasMore) {
                requestHttp();
            }
        });
        srlRecycleView.setAdapter(loadMoreWrapper);
    }

    /**
     * Each call uses whatever loadDate holds, so the first load, a refresh and a load-more differ
     * only in that date.
     */
    private void requestHttp() {
        lcHttpReq.getMyCollectList(loadDate, new MyObserver<List<AVObject>>("获得我的收藏") {
            @Override
            protected void success(List<AVObject> collectList) {
                // 不足20条即最后一页
                if (collectList.size() > 0) {
                    // A full page puts the loading footer back; a short one, for example 7 items,
                    // clears hasMore and removes the footer so scrolling stops requesting.
                    loadMoreWrapper.setLoadMoreView(R.layout.view_loading);//显示加载更多
                    if (collectList.size() < 20) {
                        hasMore = false;
                        loadMoreWrapper.setLoadMoreView(0);//取消显示加载更多
                    }
                    for (AVObject collect : collectList) {
                        AVObject dynamic = collect.getAVObject("dynamicTab");
                        // 收藏的动态已被删除时跳过
                        if (dynamic.getCreatedAt() == null) {
                            continue;
                        }
                        // A page of 20 with 2 deleted dynamics adds 18 rows but still counts as
                        // full, because the size check uses collectList.
                        DynamicBean dynamicBean = new DynamicBean(dynamic);
                        // Stores the collection record's own id beside the dynamic's data, which
                        // carries its own separate id.
                        dynamicBean.setCollectionObjId(collect.getObjectId());
                        dynamicList.add(dynamicBean);
                    }
                    // 最后一条收藏的时间作为下一页的分页时间
                    loadDate = collectList.get(collectList.size() - 1).getCreatedAt();
                } else {
                    hasMore = false;
                    loadMoreWrapper.setLoadMoreView(0);//取消显示加载更多
                }
                loadMoreWrapper.notifyDataSetChanged();
            }

            @Override
            protected void complete(boolean isSuccess) {
                // Stops the refresh spinner regardless of isSuccess.
                srlRecycleView.srlRefresing(false);
            }
        });
    }
}
