/*
 * Shows one paged feed of posts in a pull-to-refresh list, with index choosing newest (paged by a
 * creation-date cursor), hot or nearby (both paged by a skip count). Each page is wrapped as
 * DynamicBean objects and appended to the shared dynamicList. Those posts are then marked with the
 * current identity's likes, collections and comments, read from the local LikeTab table. initView
 * fills that table from the server once per process when it is empty. The first load in initData,
 * a swipe refresh and an EventBus event with action 3 all reset the cursors and the list before
 * calling requestHttp; the load-more wrapper calls it again while hasMore is true. The fragment
 * also prepends a post the user has just published and reports over EventBus whether the list is
 * scrolled past its first six rows.
 */
package com.selvivex.facetedlife.page.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.leancloud.AVObject;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.adapter.DynamicAdapter;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.bean.DynamicBean;
import com.selvivex.facetedlife.bean.FaceInfoBean;
import com.selvivex.facetedlife.config.ActResultCode;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.out.eventbus.ToTopUpDataEvent;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.dao.LikeTabDao;
import com.selvivex.facetedlife.out.greendao.tab.IdentityTab;
import com.selvivex.facetedlife.out.greendao.tab.LikeTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.out.recycle.CommItemDecoration;
import com.selvivex.facetedlife.page.DynamicInfoActivity;
import com.selvivex.facetedlife.page.userdetails.UserDetailsActivity;
import com.selvivex.facetedlife.utils.DensityUtil;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.BirthdayToAgeUtil;
import com.selvivex.facetedlife.view.WrapContentLinearLayoutManager;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.selvivex.recyclerview.wrapper.LoadMoreWrapper;
import com.bravin.btoast.BToast;
import com.luck.picture.lib.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All paging state lives on the instance, except isInitDb, which is static and so shared by every
 * instance of this fragment in the process.
 */
public class DynamicFragment extends BaseFargment {

    /**
     * Set to true before the sync requests are answered, so a failed sync is not tried again until
     * the process restarts.
     */
    private static boolean isInitDb;//是否初始化过db
    private SwipeRefreshLayout srl;
    private RecyclerView rv;

    /**
     * Cursor for the newest tab. GetDynamicObserver also compares it by identity to spot stale
     * replies. Every reset replaces it with a new Date object.
     */
    private Date loadDate;//加载日期
    /**
     * Goes false when a page has fewer than 20 items or none. Only the swipe refresh and onEvent
     * set it back to true; initData leaves it as it is.
     */
    private boolean hasMore = true;//是否有更多数据
    private DynamicAdapter adapter;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * The same list object is handed to DynamicAdapter, so edits here appear once the wrapper is
     * notified. It is created once in initAdapter and never reassigned.
     */
    private List<DynamicBean> dynamicList;

    /**
     * Skip count for the hot and nearby tabs, set to the list size after each page. For example,
     * after two full pages of 20 it is 40, so the next request skips 40.
     */
    private int jumpCount;//跳过数量
    private int index;//选择页面,0:最新,1:热门,其他:附近

    /**
     * Created lazily, either in initView or in requestHttp, whichever runs first.
     */
    private LCHttpReq lcHttpReq;//LC的网络请求对象

    /**
     * The tab index travels in the arguments Bundle, which Android restores when it recreates the
     * fragment. initView reads it back from there.
     */
    public static DynamicFragment getInstance(int index) {
        DynamicFragment dynamicFragment = new DynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        dynamicFragment.setArguments(bundle);
        return dynamicFragment;
    }

    @Override
    public void initView(View view) {
        srl = view.findViewById(R.id.srl);
        rv = view.findViewById(R.id.rv);

        srl.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        // A swipe runs onRefreshListener, which resets the paging state and requests the first
        // page again.
        srl.setOnRefreshListener(onRefreshListener);
        // Read before initAdapter(), so the adapter is built with this tab's index.
        index = getArguments().getInt("index");
        initAdapter();

        // Paired with the unregister in onDestroy. EventBus delivers ToTopUpDataEvent to the
        // public onEvent method below.
        EventBus.getDefault().register(this);
        //本地库为空时，从服务器同步本人的点赞、收藏、评论
        if (GreenDao.getInstance().getLikeTabDao().count() == 0 && !isInitDb) {
            isInitDb=true;
            if (lcHttpReq == null) {
                lcHttpReq = new LCHttpReq();
            }
            //查询本人点过的赞
            lcHttpReq.getOwenLikes2(new MyObserver<List<AVObject>>("查询本人点过的赞") {
                @Override
                protected void success(List<AVObject> avObjectList) {
                    List<LikeTab> saveLikeTabList = new ArrayList<>();
                    for (AVObject likeAvObject : avObjectList) {
                        LikeTab saveLikeTab = new LikeTab();
                        saveLikeTab.setDynamicObjId(likeAvObject.getString("dynamicId"));
                        // Like records carry the post id as a plain string field and the identity
                        // as a pointer object.
                        saveLikeTab.setIdentityObjId(likeAvObject.getAVObject("identityTab").getObjectId());
                        saveLikeTab.setLikeObjId(likeAvObject.getObjectId());
                        saveLikeTabList.add(saveLikeTab);
                    }
                    // insertOrReplaceInTx writes the whole batch in one database transaction.
                    GreenDao.getInstance().getLikeTabDao().insertOrReplaceInTx(saveLikeTabList);
                }
            });
            //查询本人所有的收藏集合
            lcHttpReq.getOwenCollectAll(new MyObserver<List<AVObject>>("查询本人所有的收藏集合") {
                @Override
                protected void success(List<AVObject> avObjectList) {
                    List<LikeTab> likeTabList = new ArrayList<>();
                    for (AVObject collectAvObject : avObjectList) {
                        LikeTab saveLikeTab = new LikeTab();
                        // Collection records differ from the others: they reference the post
                        // through the dynamicTab pointer and the identity through faceTab.
                        saveLikeTab.setDynamicObjId(collectAvObject.getAVObject("dynamicTab").getObjectId());
                        saveLikeTab.setIdentityObjId(collectAvObject.getAVObject("faceTab").getObjectId());
                        saveLikeTab.setCollectionObjId(collectAvObject.getObjectId());
                        likeTabList.add(saveLikeTab);
                    }
                    GreenDao.getInstance().getLikeTabDao().insertOrReplaceInTx(likeTabList);
                }
            });
            //查询本人所有的评论集合
            lcHttpReq.getOwenCommentsAll(new MyObserver<List<AVObject>>("查询本人所有的评论集合") {
                @Override
                protected void success(List<AVObject> avObjectList) {
                    List<LikeTab> saveLikeTabList = new ArrayList<>();
                    for (AVObject commentAvObject : avObjectList) {
                        LikeTab saveLikeTab = new LikeTab();
                        saveLikeTab.setDynamicObjId(commentAvObject.getString("dynamicId"));
                        saveLikeTab.setIdentityObjId(commentAvObject.getAVObject("identityTab").getObjectId());
                        saveLikeTab.setCommentContent(commentAvObject.getString("commentMsg"));//评论内容
                        saveLikeTab.setCommentObjId(commentAvObject.getObjectId());//评论表id
                        saveLikeTabList.add(saveLikeTab);
                    }
                    GreenDao.getInstance().getLikeTabDao().insertOrReplaceInTx(saveLikeTabList);
                }
            });
        }
    }

    @Override
    public void initData() {
        //请求动态
        //两种情况下，数据为0，一种是没数据，一种是第一次，这里一律默认第一次
        if (dynamicList.size() == 0) {
            loadDate = new Date();
            jumpCount = 0;
            // Clearing is a no-op here because the list is already empty. Only loadDate and
            // jumpCount are really reset.
            dynamicList.clear();
            requestHttp();
        }
    }

    /**
     * Sends the request for the next page of the current tab. The reply appends to dynamicList and
     * moves the tab's paging cursor forward.
     */
    private void requestHttp() {
        if (lcHttpReq == null) {
            lcHttpReq = new LCHttpReq();
        }
        if (index == 0) {//时间
            // Arguments are evaluated left to right, so the new GetDynamicObserver captures the
            // same loadDate object that is sent with the request.
            lcHttpReq.getDynamicInfoNew(loadDate, null, new GetDynamicObserver());
        } else if (index == 1) {//热门
            // The current jumpCount is passed to the observer along with the request. The check
            // below compares it with jumpCount at reply time.
            lcHttpReq.getDynamicInfoHot(jumpCount, new MyObserver<List<AVObject>>("获得热门动态", jumpCount) {
                @Override
                protected void success(List<AVObject> avObjectList) {
                    // A page asked for before a refresh (or already answered) no longer fits the list.
                    if (!extend.equals(jumpCount)) return;
                    // The loading footer is shown first, then removed again if this page turns out
                    // to be the last.
                    if (avObjectList.size() > 0) {
                        loadMoreWrapper.setLoadMoreView(R.layout.view_loading);//显示加载更多
                        // Pages hold up to 20 posts, so a shorter page means there is nothing
                        // more. For example, 12 posts sets hasMore to false and removes the
                        // footer.
                        if (avObjectList.size() < 20) {
                            hasMore = false;
                            loadMoreWrapper.setLoadMoreView(0);//取消显示加载更多
                        }
                        // Collects the ids of the new posts only, so the local lookup below is
                        // limited to this page.
                        List<String> dynamicObjIds = new ArrayList<>();
                        for (AVObject avObject : avObjectList) {
                            DynamicBean dynamicBean = new DynamicBean(avObject);
                            dynamicObjIds.add(avObject.getObjectId());
                            dynamicList.add(dynamicBean);
                        }
                        //查询互动情况
                        List<LikeTab> listLikeTab = GreenDao.getInstance().getLikeTabDao().queryBuilder()
                                .where(LikeTabDao.Properties.DynamicObjId.in(dynamicObjIds), LikeTabDao.Properties.IdentityObjId.eq(LCConfig.globleDefIdentityBean.getObjectId())).list();
                        // Walks the whole list, but the rows only match posts from this page.
                        // Earlier posts find no match and keep the marks they already have.
                        for (DynamicBean dynamicBean : dynamicList) {
                            List<String> commentObjIdList = new ArrayList<>();
                            for (LikeTab likeTab : listLikeTab) {
                                // One post can match several rows, because likes, collections and
                                // comments are stored as separate rows.
                                if (likeTab.getDynamicObjId().equals(dynamicBean.getDynamicId())) {
                                    //点赞
                                    if (!TextUtils.isEmpty(likeTab.getLikeObjId())) {
                                        // The local row id is kept next to the server object id,
                                        // so the bean refers to both copies of the like.
                                        dynamicBean.setLikeDbId(likeTab.getId());
                                        dynamicBean.setLikeObjId(likeTab.getLikeObjId());
                                    }
                                    //收藏
                                    if (!TextUtils.isEmpty(likeTab.getCollectionObjId())) {
                                        dynamicBean.setCollectionDbId(likeTab.getId());
                                        dynamicBean.setCollectionObjId(likeTab.getCollectionObjId());
                                    }
                                    //评论
                                    if (!TextUtils.isEmpty(likeTab.getCommentObjId())) {
                                        dynamicBean.setCommentDbId(likeTab.getId());
                                        commentObjIdList.add(likeTab.getCommentObjId());
                                    }
                                }
                            }
                            // The comment id list is only set when at least one comment matched,
                            // so a post with no comments keeps its current value.
                            if (commentObjIdList.size() > 0) {
                                dynamicBean.setCommentObjIdList(commentObjIdList);
                            }
                        }

                        // loadDate moves to the creation time of the last post on the page, even
                        // though this tab pages by jumpCount.
                        loadDate = avObjectList.get(avObjectList.size() - 1).getCreatedAt();
                        AutoLog.v("最后一条时间：", loadDate);
                        loadMoreWrapper.notifyDataSetChanged();
                        // Set after the posts are appended, so the next request skips every post
                        // already shown.
                        jumpCount = dynamicList.size();
                    } else {
                        // An empty page ends paging and removes the loading footer.
                        hasMore = false;
                        loadMoreWrapper.setLoadMoreView(0);//取消显示加载更多
                    }
                }

                @Override
                protected void complete(boolean isSuccess) {
                    // Runs whether the request succeeded or failed, so the spinner always stops.
                    srl.setRefreshing(false);
                }
            });
        } else {//lbs
            // A location of exactly 0,0 is treated as not yet known. The request is skipped, a toast
            // is shown and the spinner stopped.
            if (AppConfig.latitude == 0d && AppConfig.longitude == 0d) {
                BToast.error(getActivity()).text("请先打开定位,后重新进入！").show();
                srl.setRefreshing(false);
                return;
            }
            // Nearby sends the stored coordinates with the skip count. Its reply handling follows
            // the hot tab step by step.
            lcHttpReq.getDynamicIncoLbs(jumpCount, AppConfig.latitude, AppConfig.longitude,
                    new MyObserver<List<AVObject>>("获得附近动态", jumpCount) {
                        @Override
                        protected void success(List<AVObject> avObjectList) {
                            // A page asked for before a refresh (or already answered) no longer
                            // fits the list.
                            if (!extend.equals(jumpCount)) return;
                            // Same page handling as the hot tab: show the footer, and end paging
                            // when the page has fewer than 20 posts.
                            if (avObjectList.size() > 0) {
                                loadMoreWrapper.setLoadMoreView(R.layout.view_loading);//显示加载更多
                                if (avObjectList.size() < 20) {
                                    hasMore = false;
                                    loadMoreWrapper.setLoadMoreView(0);//取消显示加载更多
                                }
                                List<String> dynamicObjIds = new ArrayList<>();
                                for (AVObject avObject : avObjectList) {
                                    DynamicBean dynamicBean = new DynamicBean(avObject);
                                    dynamicObjIds.add(avObject.getObjectId());
                                    dynamicList.add(dynamicBean);
                                }
                                //查询互动情况
                                List<LikeTab> listLikeTab = GreenDao.getInstance().getLikeTabDao().queryBuilder()
                                        .where(LikeTabDao.Properties.DynamicObjId.in(dynamicObjIds), LikeTabDao.Properties.IdentityObjId.eq(LCConfig.globleDefIdentityBean.getObjectId())).list();
                                for (DynamicBean dynamicBean : dynamicList) {
                                    List<String> commentObjIdList = new ArrayList<>();
                                    for (LikeTab likeTab : listLikeTab) {
                                        if (likeTab.getDynamicObjId().equals(dynamicBean.getDynamicId())) {
                                            //点赞
                                            if (!TextUtils.isEmpty(likeTab.getLikeObjId())) {
                                                dynamicBean.setLikeDbId(likeTab.getId());
                                                dynamicBean.setLikeObjId(likeTab.getLikeObjId());
                                            }
                                            //收藏
                                            if (!TextUtils.isEmpty(likeTab.getCollectionObjId())) {
                                                dynamicBean.setCollectionDbId(likeTab.getId());
                                                dynamicBean.setCollectionObjId(likeTab.getCollectionObjId());
                                            }
                                            //评论
                                            if (!TextUtils.isEmpty(likeTab.getCommentObjId())) {
                                                dynamicBean.setCommentDbId(likeTab.getId());
                                                commentObjIdList.add(likeTab.getCommentObjId());
                                            }
                                        }
                                    }
                                    if (commentObjIdList.size() > 0) {
                                        dynamicBean.setCommentObjIdList(commentObjIdList);
                                    }
                                }

                                // As in the hot tab, loadDate tracks the last post, while
                                // jumpCount is what drives the next nearby request.
                                loadDate = avObjectList.get(avObjectList.size() - 1).getCreatedAt();
                                loadMoreWrapper.notifyDataSetChanged();
                                jumpCount = dynamicList.size();
                            } else {
                                hasMore = false;
                                loadMoreWrapper.setLoadMoreView(0);//取消显示加载更多
                            }
                        }

                        @Override
                        protected void complete(boolean isSuccess) {
                            srl.setRefreshing(false);
                        }
                    });
        }
    }

    /**
     * Builds the adapter stack that shares dynamicList, and wires up clicks, load-more and scroll
     * reporting. initView calls it after index is set and before any request is sent.
     */
    private void initAdapter() {
        dynamicList = new ArrayList<>();
        // The adapter receives index as well, so it can tell which tab it is showing.
        adapter = new DynamicAdapter(mContext, dynamicList, index);
        adapter.setShowInteraction(true);
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        // The wrapper calls this when its footer comes into view. Once hasMore is false, reaching
        // the end of the list sends no request.
        loadMoreWrapper.setOnLoadMoreListener(() -> {
            AutoLog.v("去加载更多……", hasMore);
            if (hasMore) {
                requestHttp();
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The listener sits on the inner adapter, whose data is dynamicList, so position
                // is used directly as an index into the list.
                DynamicBean dynamicBean = dynamicList.get(position);
                DynamicInfoActivity.start(getActivity(), dynamicBean.getDynamicId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        adapter.setIadapterEvent(new DynamicAdapter.IadapterEvent() {
            @Override
            public void jumpUserInfoAct(int position) {//跳转用户详情页面
                // Opens the detail page of the post's author, found through the face id in the
                // bean's FaceInfoBean.
                String faceId = dynamicList.get(position).getFaceInfoBean().getFaceId();
                UserDetailsActivity.start(getActivity(), faceId);
            }

            @Override
            public void bigImgBrowase(List<LocalMedia> localMediaList, int position) {
                // Opens the picture library's full-screen preview of the post's images, starting
                // at the tapped one.
                MyFactoryUtil.getPictureSelectInstance()
                        .largerPreview(DynamicFragment.this, true, position, localMediaList);
            }
        });

        //wrap content
        rv.setLayoutManager(new WrapContentLinearLayoutManager(mContext));

        // Adds a vertical divider between rows, in the colour 0xffeeeeee and 10dp thick, with the
        // size converted to pixels for the screen.
        rv.addItemDecoration(CommItemDecoration.createVertical(rv.getContext(), 0xffeeeeee, DensityUtil.dip2px(rv.getContext(), 10)));
        rv.setAdapter(loadMoreWrapper);
        // Runs only when the scroll state changes, not for every scrolled pixel. Each event
        // carries index so receivers can tell the tabs apart.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    // Action 1 is posted when the first visible row is past position 5, and action
                    // 2 otherwise.
                    if (gridLayoutManager.findFirstVisibleItemPosition() > 5) {
                        EventBus.getDefault().post(new ToTopUpDataEvent(1, index));
                    } else {
                        EventBus.getDefault().post(new ToTopUpDataEvent(2, index));
                    }
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    if (linearLayoutManager.findFirstVisibleItemPosition() > 5) {
                        EventBus.getDefault().post(new ToTopUpDataEvent(1, index));
                    } else {
                        EventBus.getDefault().post(new ToTopUpDataEvent(2, index));
                    }
                }
            }
        });
    }

    /**
     * Resets the cursors, the list and hasMore, then requests the first page again.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = () -> {
        loadDate = new Date();//new出来的日期
        jumpCount = 0;
        dynamicList.clear();
        // The wrapper is notified right away, so the old posts leave the screen while the new page
        // loads.
        loadMoreWrapper.notifyDataSetChanged();
        hasMore = true;
        requestHttp();
    };

    /**
     * 请求网络：获得最新动态
     */
    class GetDynamicObserver implements Observer<List<AVObject>> {
        /**
         * Captured when the observer is built, which happens just before the request is sent, so
         * it records the cursor that request used.
         */
        private final Date requestDate = loadDate;//请求时的日期

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(List<AVObject> avObjectList) {
            // A page asked for before a refresh (or already answered) no longer fits the list.
            if (requestDate != loadDate) return;
            if (avObjectList.size() > 0) {
                loadMoreWrapper.setLoadMoreView(R.layout.view_loading);//显示加载更多
                if (avObjectList.size() < 20) {
                    hasMore = false;
                    loadMoreWrapper.setLoadMoreView(0);//取消显示加载更多
                }
                List<String> dynamicObjIds = new ArrayList<>();
                for (AVObject avObject : avObjectList) {
                    DynamicBean dynamicBean = new DynamicBean(avObject);
                    dynamicObjIds.add(avObject.getObjectId());
                    dynamicList.add(dynamicBean);
                }
                //查询互动情况
                List<LikeTab> listLikeTab = GreenDao.getInstance().getLikeTabDao().queryBuilder()
                        .where(LikeTabDao.Properties.DynamicObjId.in(dynamicObjIds), LikeTabDao.Properties.IdentityObjId.eq(LCConfig.globleDefIdentityBean.getObjectId())).list();
                for (DynamicBean dynamicBean : dynamicList) {
                    List<String> commentObjIdList = new ArrayList<>();
                    for (LikeTab likeTab : listLikeTab) {
                        if (likeTab.getDynamicObjId().equals(dynamicBean.getDynamicId())) {
                            //点赞
                            if (!TextUtils.isEmpty(likeTab.getLikeObjId())) {
                                dynamicBean.setLikeDbId(likeTab.getId());
                                dynamicBean.setLikeObjId(likeTab.getLikeObjId());
                            }
                            //收藏
                            if (!TextUtils.isEmpty(likeTab.getCollectionObjId())) {
                                dynamicBean.setCollectionDbId(likeTab.getId());
                                dynamicBean.setCollectionObjId(likeTab.getCollectionObjId());
                            }
                            //评论
                            if (!TextUtils.isEmpty(likeTab.getCommentObjId())) {
                                dynamicBean.setCommentDbId(likeTab.getId());
                                commentObjIdList.add(likeTab.getCommentObjId());
                            }
                        }
                    }
                    if (commentObjIdList.size() > 0) {
                        dynamicBean.setCommentObjIdList(commentObjIdList);
                    }
                }

                // The last post's creation time becomes the cursor for the next newest-first
                // request. This tab pages only by loadDate and leaves jumpCount unchanged.
                loadDate = avObjectList.get(avObjectList.size() - 1).getCreatedAt();
                loadMoreWrapper.notifyDataSetChanged();
            } else {
                hasMore = false;
                loadMoreWrapper.setLoadMoreView(0);//取消显示加载更多
            }
            // Logs the page size, including zero for an empty page.
            AutoLog.v("获得动态成功。avObjectList：" + avObjectList.size());

        }

        @Override
        public void onError(Throwable e) {
            // A failure stops the spinner and shows an error toast. The list and the paging
            // cursors are left as they were.
            AutoLog.e("获得动态失败！" + e.getMessage());
            srl.setRefreshing(false);
            BToast.error(mContext).text("获得动态失败！").show();
        }

        /**
         * Stops the refresh spinner when the stream completes; onError stops it on a failure.
         */
        @Override
        public void onComplete() {
            srl.setRefreshing(false);
        }
    }

    /**
     * Reacts only to action 3 events aimed at this tab's index. Other actions and other tabs'
     * events are ignored.
     */
    public void onEvent(ToTopUpDataEvent event) {
        if (event.action == 3//刷新
                && event.index == index) {
            // Scrolls back to the top first, so the new first page is in view.
            rv.scrollToPosition(0);
            // Calling setRefreshing does not run the refresh listener, so this method repeats the
            // same reset steps itself.
            srl.setRefreshing(true);//是否转环
            loadDate = new Date();//new出来的日期
            jumpCount = 0;
            dynamicList.clear();
            loadMoreWrapper.notifyDataSetChanged();
            hasMore = true;
            requestHttp();
        }
    }

    /**
     * Builds the author card for a local IdentityTab. Age is computed from the stored birthday,
     * and the second field is passed as null.
     */
    private FaceInfoBean getFaceInfoBean(IdentityTab identityTab) {
        int age = BirthdayToAgeUtil.getAgeByBirth(identityTab.getBirthday());
        FaceInfoBean faceInfoBean = new FaceInfoBean(identityTab.getObjectId(), null,
                identityTab.getNickName(), identityTab.getHeadImg(), identityTab.getSex(),
                age, identityTab.getCity(), identityTab.getOneWord());
        faceInfoBean.setLatitude(identityTab.getLatitude());
        faceInfoBean.setLongitude(identityTab.getLongitude());
        return faceInfoBean;
    }

    /**
     * Handles the reply from the publish screen. Only the publish request code paired with the
     * publish result code is acted on.
     */
    public void handlerActivityResult(int requestCode, int resultCode, Intent data) {
        AutoLog.v("页面回调", requestCode, resultCode);
        if (requestCode == ActResultCode.REQ_PUBLIC_DYNAMIC
                && resultCode == ActResultCode.RESP_PUBLIC_DYNAMIC) {
            // Only the newest tab shows the new post. The hot and nearby tabs leave their lists
            // unchanged.
            if (index == 0) {
                FaceInfoBean faceInfoBean = getFaceInfoBean(LCConfig.globleDefIdentityBean);
                // The Intent must carry the published post under the key dynamicBean. Its author
                // card is filled in from the current identity.
                DynamicBean dynamicBean = data.getParcelableExtra("dynamicBean");
                dynamicBean.setFaceInfoBean(faceInfoBean);
                // Inserted at position 0, so it appears first without a reload. jumpCount and
                // loadDate stay unchanged.
                dynamicList.add(0, dynamicBean);
                loadMoreWrapper.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops EventBus delivery to this fragment before the base class finishes destroying it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getItemName() {
        // Returns a fixed Chinese label followed by the class name.
        return "动态碎片" + getClass().getName();
    }

    @Override
    protected int getChildLayout() {
        // Layout that must contain the srl and rv views looked up in initView.
        return R.layout.fragment_dynamic;
    }
}
