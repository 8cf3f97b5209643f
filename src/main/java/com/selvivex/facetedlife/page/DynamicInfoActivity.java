/*
 * Shows one post, found by the id in the starting intent, as two header views (the post and its
 * likers) above a list of its comments. It also lets the current identity like, collect, comment
 * on, delete its own comments from and report that post. Every request goes through LCHttpReq with
 * a MyObserver carrying a request code, and onNext branches on that code. A successful add or
 * delete saves or removes a local LikeTab row, adjusts the post's hot numbers and then reruns the
 * matching list query. That query sets the button text and re-enables the button, so the button
 * text always mirrors the last list result.
 */
package com.selvivex.facetedlife.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.leancloud.AVObject;
import cn.leancloud.AVUser;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.bean.DynamicBean;
import com.selvivex.facetedlife.layoutview.DynamicXml;
import com.selvivex.facetedlife.layoutview.LikeListXml;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.dao.LikeTabDao;
import com.selvivex.facetedlife.out.greendao.tab.LikeTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.page.userdetails.UserDetailsActivity;
import com.selvivex.facetedlife.utils.KeyMapDailog;
import com.selvivex.facetedlife.utils.StatusBarUtil;
import com.selvivex.facetedlife.utils.ToastUtils;
import com.selvivex.facetedlife.utils.Utils;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.selvivex.facetedlife.utils.auto.DensityUtils;
import com.selvivex.facetedlife.view.TitleView;
import com.selvivex.recyclerview.CommonAdapter;
import com.selvivex.recyclerview.base.ViewHolder;
import com.selvivex.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.bravin.btoast.BToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state that the click handlers and the observer callbacks share: the comment list, the
 * last collect id, the comment being deleted and the ids of users who have reported.
 */
public class DynamicInfoActivity extends BaseActivity {
    private SwipeRefreshLayout srl;
    private RecyclerView rv;
    private DynamicXml dynamicXml;
    private LikeListXml likeListXml;
    private HeaderAndFooterWrapper<AVObject> headerAndFooterWrapper;
    private String dynamicId;//动态的id
    private Context context;
    /**
     * Backing list handed to the adapter; GET_COMMENT_LIST clears and refills this same instance
     * so the adapter keeps seeing it.
     */
    private List<AVObject> list = new ArrayList<>();
    private CommonAdapter<AVObject> adapter;
    private TextView noCommentTv,collectionTv,fabulousTv,commentTv;//无评论，收藏，点赞，评论
    /**
     * Size of one square picture cell in the post header, set in initData and passed to dynamicXml
     * when the post loads.
     */
    private int ivWidth,ivHeight;
    private LCHttpReq lcHttpReq;
    private TitleView titleView;
    //删除评论时，保存评论id
    private String currentCommentId;
    //收藏id
    private String collectId;
    /**
     * Comment input dialog; a fresh one is created on each comment tap, and the field lets
     * sendBack and backCall dismiss it.
     */
    private KeyMapDailog dialog;
    /**
     * Ids of users who have already reported this post, replaced by each GET_DYNAMIC result; it
     * stays null until the post has loaded.
     */
    private List<String> userIdList;

    /**
     * Shared by the title bar's back and report buttons (through TitleView) and by the like,
     * collect and comment buttons (through addClickListener).
     */
    View.OnClickListener onClick = v -> {
        switch (v.getId()){
            case R.id.back_ll:
                finish();
                break;
            case R.id.fabulous_tv:  //点赞
                // Disabling the button blocks a second like or unlike while one is in flight.
                // MyObserver turns it back on when GET_LIKE_LIST has set the text, or on an error.
                fabulousTv.setEnabled(false);
                // The button text is the like state, as GET_LIKE_LIST writes it. Unliking first
                // fetches the user's own like objects, and the DEL_LIKE branch then deletes them.
                if(fabulousTv.getText().equals("点赞")){
                    ToastUtils.showLong("点赞");
                    lcHttpReq.addLike(dynamicId,new MyObserver(MyObserver.ADD_LIKE,"添加点赞"));
                }else {
                    ToastUtils.showLong("取消点赞");
                    lcHttpReq.getOwenLikes(dynamicId,new MyObserver(MyObserver.DEL_LIKE,"查询点赞集合"));
                }
                break;
            case R.id.comment_tv:  //评论
                dialog = new KeyMapDailog("输入评论~", new KeyMapDailog.OnSendBackListener() {
                    @Override
                    public void sendBack(String commentMsg) {
                        // The comment is sent and the dialog closed without waiting for the reply;
                        // the ADD_COMMENT branch reloads the list once the server accepts it.
                        lcHttpReq.addComment(dynamicId,commentMsg
                                ,new MyObserver(MyObserver.ADD_COMMENT,"添加评论"));
                        dialog.hideProgressdialog();
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                });
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                //Fragment动画
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                dialog.show(fragmentTransaction, "df");
                break;

            case R.id.collection_tv: //收藏
                collectionTv.setEnabled(false);
                // As with likes, the text written by GET_COLLECT_LIST decides between adding and
                // deleting.
                if(collectionTv.getText().equals("收藏")){
                    lcHttpReq.addCollection(dynamicId,new MyObserver(MyObserver.ADD_COLLECT,"添加收藏"));
                    ToastUtils.showLong("收藏成功");
                }else{
                    // collectId comes from the latest GET_COLLECT_LIST result. The button is only
                    // enabled after that query finishes, or after an error.
                    lcHttpReq.delCollect(collectId,new MyObserver(MyObserver.DEL_COLLECT,"取消收藏"));
                    ToastUtils.showLong("取消收藏");
                }
                break;

            case R.id.more_ll: //举报
                // While userIdList is still null (post not loaded), this check passes and the
                // confirm dialog opens.
                if(userIdList != null && userIdList.contains(AVUser.getCurrentUser().getObjectId())){
                    BToast.warning(bContext)
                            .text("已经举报过了！")
                            .show();
                    return;
                }
                Utils.getTitleDialog(bActivity, "举报", "确定要举报该动态吗？", (dialog, which) -> {
                    if(userIdList == null){
                        userIdList = new ArrayList<>();
                    }
                    // The current id is added before the call, so the list sent to report already
                    // includes the reporter.
                    userIdList.add(AVUser.getCurrentUser().getObjectId());
                    lcHttpReq.report(dynamicId, userIdList, new com.selvivex.facetedlife.out.leancloud.MyObserver<AVObject>("举报计数加一"){

                        @Override
                        public void success(AVObject data) {
                            BToast.success(bContext)
                                    .text("举报成功！")
                                    .show();
                        }

                        @Override
                        protected void failure(Throwable e) {
                            // Not reported after all, so a later tap may try again.
                            userIdList.remove(AVUser.getCurrentUser().getObjectId());
                        }
                    });
                });
                break;
        }

    };


    /**
     * Puts the post id under the "dynamicId" key, which getIntentData reads back.
     */
    public static void start(Context context,String dynamicId){
        Intent intent = new Intent(context,DynamicInfoActivity.class);
        intent.putExtra("dynamicId",dynamicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_info);

        setStatusBar(true);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bgMain));
        context = this;
        // findView must run before initView and addClickListener, which use its views.
        // getIntentData must run before initRequest, since every query takes dynamicId.
        findView();
        initView();
        addClickListener();
        getIntentData();
        initData();
        initRequest();
    }

    /**
     * 获取从上一个界面传过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, dynamicId stays null and that null goes into every request.
            dynamicId = intent.getStringExtra("dynamicId");
            AutoLog.v("页面传值：" + dynamicId);
        }
    }

    /**
     * 初始化控件
     */
    private void findView() {
        srl = findViewById(R.id.srl);
        rv = findViewById(R.id.rv);
        noCommentTv = findViewById(R.id.no_comment_tv);
        collectionTv = findViewById(R.id.collection_tv);
        fabulousTv = findViewById(R.id.fabulous_tv);
        commentTv = findViewById(R.id.comment_tv);

        //收藏、点赞在联网处理之前不能点击
        collectionTv.setEnabled(false);
        fabulousTv.setEnabled(false);
    }

    /**
     * 初始化RecyclerView相关
     */
    private void initView() {
        // The title bar is built on the window's decor view. Its back and more buttons send their
        // clicks to onClick, which handles them as back_ll and more_ll.
        titleView = new TitleView(getWindow().getDecorView(),"动态详情");
        titleView.setOnClick(onClick);
        titleView.setmoreTv("举报",Color.RED,14);
        srl.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        srl.setOnRefreshListener(onRefreshListener);
        dynamicXml = new DynamicXml(context);
        likeListXml = new LikeListXml(context);
        // Binds one comment row from a comment object whose identityTab holds the author's id,
        // avatar, nickname and sex.
        adapter = new CommonAdapter<AVObject>(context, R.layout.adapter_comment, list) {
            @Override
            protected void convert(ViewHolder holder, AVObject avObject, int position) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String commentId = avObject.getObjectId();
                String commentMsg = avObject.getString("commentMsg");
                // createdAt is read as a string, turned into a local Date, formatted to the
                // pattern above, and then passed to goodTime2 for display.
                String time = simpleDateFormat.format(AutoTime.getLocalDate(avObject.getString("createdAt")));

                AVObject identityTab = avObject.getAVObject("identityTab");
                String identityId = identityTab.getObjectId();
                String headUrl = identityTab.getString("headImg");
                String nickName = identityTab.getString("nickName");
                int sex = identityTab.getInt("sex");

                ImageView headIv = holder.getView(R.id.user_head_iv);
                headIv.setOnClickListener(v -> {
                    UserDetailsActivity.start(DynamicInfoActivity.this, identityId);
                });
                TextView delTv = holder.getView(R.id.del_tv);
                holder.setText(R.id.user_nick_tv, nickName);
                holder.setText(R.id.time_tv, AutoTime.goodTime2(time));
                holder.setText(R.id.comment_tv, commentMsg);
                // The delete button appears only on rows written by the identity in
                // LCConfig.globleDefIdentityBean.
                if(identityId.equals(LCConfig.globleDefIdentityBean.getObjectId())){
                    delTv.setVisibility(View.VISIBLE);
                }else{
                    delTv.setVisibility(View.GONE);
                }
                // The fallback avatar picks by sex: 1 gives man_head, 0 gives def_head, and any
                // other value, such as 2, gives woman_head.
                Glide.with(context).load(headUrl)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .error(sex==1?R.mipmap.man_head:(sex==0?R.mipmap.def_head:R.mipmap.woman_head)))
                        .into(headIv);

                delTv.setOnClickListener(v -> {
                    Utils.getTitleDialog(context, "删除评论", "确定要删除评论？", (dialog, which) -> {
                        // Set only after the user confirms, and before the request, because the
                        // DEL_COMMENT branch reads it to remove the matching local record; only
                        // the latest id is held.
                        currentCommentId = commentId;
                        lcHttpReq.delComment(commentId,new MyObserver(MyObserver.DEL_COMMENT,"删除本人评论"));
                    });
                });
            }
        };

        // The post view comes first and the like list second, both above the comment rows; changes
        // to the list are announced on this wrapper.
        headerAndFooterWrapper = new HeaderAndFooterWrapper<AVObject>(adapter);
        headerAndFooterWrapper.addHeaderView(dynamicXml.getView());
        headerAndFooterWrapper.addHeaderView(likeListXml.getView());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(headerAndFooterWrapper);
    }

    /**
     * 初始化一些数据
     */
    private void initData() {
        DensityUtils.getScreenH(context);
        int w = DensityUtils.getScreenW(context);
        int margin = DensityUtils.dip2px(context,10);
        // Three cells fit between two margins of 10dp: on a 1080px screen at 3x density the margin
        // is 30px, so (1080 - 60) / 3 = 340, giving 340x340 cells.
        ivWidth = (w - margin * 2) / 3;
        ivHeight = ivWidth;
    }



    /**
     * 下拉刷新监听器
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = () -> {
         // Reruns all four queries; the comment query's success or error turns the spinner off.
         initRequest();
    };
    /**
     * 查询动态、点赞、收藏、评论数据
     */
    private void initRequest() {
        // Created once and reused by refreshes and by the follow-up requests in MyObserver.
        if(lcHttpReq == null){
            lcHttpReq = new LCHttpReq();
        }
        //查询动态
        lcHttpReq.findDynamicById(dynamicId,new MyObserver(MyObserver.GET_DYNAMIC,"获得动态"));
        //查询点赞头像
        lcHttpReq.getLikeHeads(dynamicId,new MyObserver(MyObserver.GET_LIKE_LIST,"获得点赞集合"));
        //查询收藏集合
        lcHttpReq.getCollects(dynamicId,new MyObserver(MyObserver.GET_COLLECT_LIST,"获得收藏集合"));
        //查询动态评论
        lcHttpReq.getComments(dynamicId,new MyObserver(MyObserver.GET_COMMENT_LIST,"获得评论集合"));
    }

    /**
     * 初始化控件的点击监听
     */
    private void addClickListener() {
        // The back and report buttons are wired through TitleView in initView, not here.
        collectionTv.setOnClickListener(onClick);
        fabulousTv.setOnClickListener(onClick);
        commentTv.setOnClickListener(onClick);
    }
    /**
     * 点返回键，执行方法
     */
    @Override
    public void onBackPressed() {
        // Closes any open comment dialog before the normal back handling finishes the activity.
        backCall();
        super.onBackPressed();
    }

    /**
     * 回退操作
     */
    private void backCall() {
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Raw Observer, so onNext receives Object and casts by request code. ADD_LIKE, ADD_COMMENT,
     * ADD_COLLECT and GET_DYNAMIC get one AVObject. GET_LIKE_LIST, GET_COMMENT_LIST,
     * GET_COLLECT_LIST and DEL_LIKE get a List of AVObject. reqTag is used only in log lines and
     * the error toast.
     */
    class MyObserver implements Observer{
        static final int ADD_LIKE = 0;//添加新增点赞
        static final int GET_LIKE_LIST = 1;//获得点赞集合
        static final int DEL_LIKE = 2;//删除点赞
        static final int ADD_COMMENT = 3;//添加评论
        static final int GET_COMMENT_LIST = 4;//获得评论集合
        static final int DEL_COMMENT = 5;//删除本人评论
        static final int ADD_COLLECT = 6;//添加收藏
        static final int GET_COLLECT_LIST = 7;//查询收藏
        static final int DEL_COLLECT = 8;//删除收藏
        static final int GET_DYNAMIC = 9;//获得动态
        /**
         * Used for every hot-number update, whether up or down; onNext has no branch for it, so
         * its results are only logged.
         */
        static final int ADD_HOT_NUM = 10;//添加热度
        static final int REDUCE_HOT_NUM = 11;//减少热度
        static final int DEL_LIKE2 = 12;//删除本人点赞
        private int reqFrom;
        private String reqTag;

        public MyObserver(int reqFrom, String reqTag) {
            this.reqFrom = reqFrom;
            this.reqTag = reqTag;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }
        @Override
        public void onNext(Object o) {
            AutoLog.v("联网",reqTag,"成功！",o);
            switch (reqFrom){
                // Saves a local record of the new like, raises the hot numbers, then reloads the
                // likers so the button switches to "取消点赞".
                case ADD_LIKE://添加新增点赞
                    //本地保存点赞信息
                    LikeTab likeTab = new LikeTab();
                    likeTab.setDynamicObjId(dynamicId);
                    likeTab.setLikeObjId(((AVObject)o).getObjectId());
                    likeTab.setIdentityObjId(LCConfig.globleDefIdentityBean.getObjectId());
                    GreenDao.getInstance().getLikeTabDao().insert(likeTab);
                    //更新热度
                    lcHttpReq.upDataHotNum(dynamicId, 1,1,0,0,
                            new MyObserver(ADD_HOT_NUM,"点赞-增加热度"));
                    //发起请求，找到最新的点赞集合，刷新点赞集合视图
                    lcHttpReq.getLikeHeads(dynamicId,new MyObserver(GET_LIKE_LIST,"获得点赞集合"));
                    break;
                // Reached after deleteAllInBackground below has removed the user's likes on the
                // server.
                case DEL_LIKE2://删除本人点赞
                //更新热度
                    lcHttpReq.upDataHotNum(dynamicId, -1,-1,0,0,
                            new MyObserver(ADD_HOT_NUM,"取消点赞-减少热度"));
                    //发起请求，找到最新的点赞集合，刷新点赞集合视图
                    lcHttpReq.getLikeHeads(dynamicId,new MyObserver(GET_LIKE_LIST,"获得点赞集合"));
                    break;
                case GET_LIKE_LIST://查询点赞集合、头像
                    List<AVObject> likeHead = (List<AVObject>)o;
                    // Starts from "点赞" and switches if any liker is the current identity. With
                    // three likes, one of them the user's, it ends as "取消点赞"; with an empty list
                    // it stays "点赞".
                    fabulousTv.setText("点赞");
                    for(AVObject avObject:likeHead){
                        AVObject identityTab = avObject.getAVObject("identityTab");
                        if(LCConfig.globleDefIdentityBean.getObjectId().equals(identityTab.getObjectId())){
                            fabulousTv.setText("取消点赞");
                        }
                    }
                    //刷新点赞集合视图
                    likeListXml.setFabulousNum(likeHead);
                    fabulousTv.setEnabled(true);
                    break;
                case DEL_LIKE://删除当前本人的点赞
                    //删除本地点赞
                    List<AVObject> ownLikeList = (List<AVObject>)o;
                    // No like left (removed elsewhere): reloading the like list resets the button.
                    if(ownLikeList.isEmpty()){
                        lcHttpReq.getLikeHeads(dynamicId,new MyObserver(GET_LIKE_LIST,"获得点赞集合"));
                        break;
                    }
                    // The local row is matched by the post, the first own like's id and the
                    // identity; all server like objects in the list are then deleted.
                    GreenDao.getInstance().getLikeTabDao().queryBuilder()
                            .where(LikeTabDao.Properties.DynamicObjId.eq(dynamicId),
                                    LikeTabDao.Properties.LikeObjId.eq(ownLikeList.get(0).getObjectId()),
                                    LikeTabDao.Properties.IdentityObjId.eq(LCConfig.globleDefIdentityBean.getObjectId()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    AVObject.deleteAllInBackground(ownLikeList).subscribe(new MyObserver(DEL_LIKE2,"删除本人点赞"));
                    break;
                case GET_COMMENT_LIST://获得评论集合
                    // Turned off first so that an empty or full result both end the refresh.
                    srl.setRefreshing(false);
                    List<AVObject> comments = (List<AVObject>)o;
                    if(comments.size() > 0){
                        noCommentTv.setVisibility(View.GONE);
                        list.clear();
                        list.addAll(comments);
                        headerAndFooterWrapper.notifyDataSetChanged();
                    }else{
                        noCommentTv.setVisibility(View.VISIBLE);
                        list.clear();
                        headerAndFooterWrapper.notifyDataSetChanged();
                    }
                    break;
                case ADD_COMMENT://添加新的评论
                    //本地保存
                    LikeTab commentTab = new LikeTab();
                    commentTab.setDynamicObjId(dynamicId);
                    commentTab.setCommentObjId(((AVObject)o).getObjectId());
                    commentTab.setIdentityObjId(LCConfig.globleDefIdentityBean.getObjectId());
                    GreenDao.getInstance().getLikeTabDao().insert(commentTab);
                    //更新热度
                    lcHttpReq.upDataHotNum(dynamicId, 2,0,0,1,new MyObserver(ADD_HOT_NUM,"评论-增加热度"));
                    //更新评论集合
                    lcHttpReq.getComments(dynamicId,new MyObserver(GET_COMMENT_LIST,"获得动态评论集合"));
                    break;
                case DEL_COMMENT:// 删除当前本人的评论
                    //删除本地评论记录
                    GreenDao.getInstance().getLikeTabDao().queryBuilder()
                            .where(LikeTabDao.Properties.DynamicObjId.eq(dynamicId),
                                    LikeTabDao.Properties.CommentObjId.eq(currentCommentId),
                                    LikeTabDao.Properties.IdentityObjId.eq(LCConfig.globleDefIdentityBean.getObjectId()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    //减少热度
                    lcHttpReq.upDataHotNum(dynamicId, -2,0,0,-1,
                            new MyObserver(ADD_HOT_NUM,"取消评论-减少热度"));
                    //重新查询评论数据
                    lcHttpReq.getComments(dynamicId,new MyObserver(GET_COMMENT_LIST,"获得动态评论集合"));
                    break;
                case ADD_COLLECT://给动态添加一个收藏 并 收藏按钮改为“取消收藏”
                    // The text is switched as soon as the add succeeds; the button stays disabled
                    // until the collect query below finishes.
                    collectionTv.setText("取消收藏");
                    //本地保存
                    LikeTab collTab = new LikeTab();
                    collTab.setDynamicObjId(dynamicId);
                    collTab.setCollectionObjId(((AVObject)o).getObjectId());
                    collTab.setIdentityObjId(LCConfig.globleDefIdentityBean.getObjectId());
                    GreenDao.getInstance().getLikeTabDao().insert(collTab);
                    //更新热度
                    lcHttpReq.upDataHotNum(dynamicId, 1,0,1,0,
                            new MyObserver(ADD_HOT_NUM,"收藏-增加热度"));
                    //发起查询收藏，以获得最新的收藏数据对象
                    lcHttpReq.getCollects(dynamicId,new MyObserver(GET_COLLECT_LIST,"获得收藏集合"));
                    break;
                case GET_COLLECT_LIST://查询当前动态收藏集合
                    List<AVObject> collectionList = (List<AVObject>)o;
                    if(collectionList.size() > 0){
                        // Only the first returned object's id is kept; it is what delCollect
                        // removes on the next tap.
                        collectId = collectionList.get(0).getObjectId();
                        collectionTv.setText("取消收藏");
                    }else{
                        collectId = null;
                        collectionTv.setText("收藏");
                    }
                    collectionTv.setEnabled(true);
                    break;
                case DEL_COLLECT:// 取消该动态的收藏 并 收藏按钮改为“收藏”
                    // collectId still holds the deleted object's id here, so the local delete must
                    // run before the getCollects reply replaces it.
                    collectionTv.setText("收藏");
                    //本地删除
                    GreenDao.getInstance().getLikeTabDao().queryBuilder()
                            .where(LikeTabDao.Properties.DynamicObjId.eq(dynamicId),
                                    LikeTabDao.Properties.CollectionObjId.eq(collectId),
                                    LikeTabDao.Properties.IdentityObjId.eq(LCConfig.globleDefIdentityBean.getObjectId()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    //更新热度
                    lcHttpReq.upDataHotNum(dynamicId, -1,0,-1,0,
                            new MyObserver(ADD_HOT_NUM,"取消收藏-减少热度"));
                    //发起查询收藏，以获得最新的收藏数据对象
                    lcHttpReq.getCollects(dynamicId,new MyObserver(GET_COLLECT_LIST,"获得收藏集合"));
                    break;
                case GET_DYNAMIC:
                    AVObject dynamic = (AVObject) o;
                    DynamicBean dynamicBean = new DynamicBean(dynamic);
                    // Replaced on every load, so a refresh picks up reports made elsewhere.
                    userIdList = dynamicBean.getReporterIds();
                    // The header's callbacks open the author's page from the post's identityTab,
                    // or open a full-screen preview of the picture list at the tapped position.
                    dynamicXml.upDataViewData(dynamicBean,ivWidth,ivHeight,new DynamicXml.Onclick() {
                        @Override
                        public void userInfo() {
                            AVObject identityTab = dynamic.getAVObject("identityTab");
                            String userId = identityTab.getObjectId();
                            UserDetailsActivity.start(DynamicInfoActivity.this, userId);
                        }

                        @Override
                        public void showBigPic(List<LocalMedia> selectList, int position) {
                            MyFactoryUtil.getPictureSelectInstance()
                                    .largerPreview(DynamicInfoActivity.this, true, position, selectList);
                            BToast.success(DynamicInfoActivity.this)
                                    .text("长按可保存图片")
                                    .show();
                        }
                    });
                    break;
            }
        }
        @Override
        public void onError(Throwable e) {

            AutoLog.v("联网",reqTag,"失败！",e.getMessage());
            ToastUtils.showLong(reqTag + "失败！");

            // A failed like or collect request must re-enable its button, or the user could not
            // try again. Comment requests never disable anything; a failed comment query stops
            // the refresh spinner.
            switch (reqFrom){
                case GET_LIKE_LIST://查询点赞集合、头像
                case ADD_LIKE://添加新增点赞
                case DEL_LIKE://删除当前本人的点赞
                case DEL_LIKE2://删除本人点赞
                    fabulousTv.setEnabled(true);
                    break;
                case ADD_COLLECT://收藏
                case GET_COLLECT_LIST://查询收藏
                case DEL_COLLECT://取消收藏
                    collectionTv.setEnabled(true);
                    break;
                case GET_COMMENT_LIST://获得评论集合
                    srl.setRefreshing(false);
                    break;
            }
        }

        @Override
        public void onComplete() {

            // For Observable-style sources, onComplete follows onNext. The button is therefore
            // re-enabled after the handler above has set its text. An add or delete ends in the
            // list query it starts, so only that query's end turns the button back on.
            switch (reqFrom){
                case GET_LIKE_LIST://查询点赞集合、头像
                    fabulousTv.setEnabled(true);
                    break;
                case GET_COLLECT_LIST://查询收藏
                    collectionTv.setEnabled(true);
                    break;
            }
        }
    }
}
