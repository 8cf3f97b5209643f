/*
 * Binds each post (DynamicBean) into a feed row: the author's avatar, nickname, sex and age, city,
 * time, text, a three-column image grid, and an optional like/collect/comment bar. Avatar and
 * image taps go to the IadapterEvent listener, while a near-still tap on the grid and the comment
 * button open DynamicInfoActivity. A like or collect toggle runs a chain: remote create or delete,
 * then a local GreenDao LikeTab insert or delete, then a counter update through upDataHotNum, and
 * only then a row refresh. The bean's objId fields decide which way a toggle goes, and the row tag
 * stops late callbacks from drawing on a recycled row.
 */
package com.selvivex.facetedlife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;
import cn.leancloud.types.AVNull;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.bean.DynamicBean;
import com.selvivex.facetedlife.bean.FaceInfoBean;
import com.selvivex.facetedlife.out.greendao.GreenDao;
import com.selvivex.facetedlife.out.greendao.tab.LikeTab;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.page.DynamicInfoActivity;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.selvivex.facetedlife.utils.auto.DensityUtils;
import com.selvivex.recyclerview.CommonAdapter;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.selvivex.recyclerview.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * description: 动态-对应的适配器
 */
public class DynamicAdapter extends CommonAdapter<DynamicBean> {
    private int type;
    private boolean isShowInteraction;

    /**
     * Side length in pixels of each square grid image; set once in the constructor and read by
     * every inner image adapter.
     */
    private int ivWidth;
    private int ivHeight;
    /**
     * One request helper shared by all rows and all their like and collect callbacks.
     */
    LCHttpReq lcHttpReq;
    /**
     * Optional listener; when it is null, avatar and image taps do nothing.
     */
    private IadapterEvent iadapterEvent;

    public DynamicAdapter(Context context, List<DynamicBean> dataList, int type) {
        super(context, R.layout.adapter_dynamic, dataList); //参数:上下文  布局文件  数据列表
        this.type = type;
        DensityUtils.getScreenH(mContext);//高度
        // Takes the screen width, subtracts twice dip2px(10) and splits the rest into three
        // columns; if the width is 1080 and dip2px returns 30, each cell is (1080 - 60) / 3 = 340
        // px.
        ivWidth = (DensityUtils.getScreenW(mContext)//宽度 - 20dp=左右的边距宽
                - DensityUtils.dip2px(context, 10) * 2) / 3;
        // Cells are square, so the height is copied from the width.
        ivHeight = ivWidth;
        lcHttpReq = new LCHttpReq();
    }

    @Override
    protected void convert(ViewHolder holder, DynamicBean dynamicBean, int position) {
        FaceInfoBean bean = dynamicBean.getFaceInfoBean();
        holder.getView(R.id.distance_tv).setVisibility(View.GONE); //动态-距离-模糊
        holder.setText(R.id.region_tv, bean.getCity()); //地区
        holder.setText(R.id.user_nick_tv, bean.getNickName()); //昵称
        // The sex value is used directly as an index into GLOBLE_SEXS, so it must lie inside that
        // array's bounds.
        holder.setText(R.id.user_sex_age_tv, LCConfig.GLOBLE_SEXS[bean.getSex()] + " " + bean.getAge()); //性别-年龄
        holder.setText(R.id.time_tv, AutoTime.goodTime2(dynamicBean.getCreateDate())); //时间
        if (TextUtils.isEmpty(dynamicBean.getCity())) { //动态-城市
            holder.getView(R.id.city_tv).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.city_tv).setVisibility(View.VISIBLE);
            holder.setText(R.id.city_tv, dynamicBean.getCity());
        }
        if (TextUtils.isEmpty(dynamicBean.getDistanceStr())) { //和我的距离
            holder.getView(R.id.dynamic_distance_tv).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.dynamic_distance_tv).setVisibility(View.VISIBLE);
            holder.setText(R.id.dynamic_distance_tv, dynamicBean.getDistanceStr());
        }

        ImageView head_iv = holder.getView(R.id.user_head_iv); //头像
        Glide.with(mContext)
                .load(bean.getHeadImg()) //头像url
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).error(bean.getSex() == 1 ? R.mipmap.man_head : (bean.getSex() == 0 ? R.mipmap.def_head : R.mipmap.woman_head))) //圆形裁剪,按性别设置错误占位符
                .into(head_iv);
        //头像的点击事件
        head_iv.setOnClickListener(v -> {
            // The position is the one captured when the row was bound, not looked up again at tap
            // time.
            if (iadapterEvent != null) {
                iadapterEvent.jumpUserInfoAct(position);
            }
        });

        //动态-动态内容
        RecyclerView rv = holder.getView(R.id.rv); //图片列表
        TextView content_tv = holder.getView(R.id.content_tv);

        if (TextUtils.isEmpty(dynamicBean.getDynamicTxt())) { //动态内容
            content_tv.setVisibility(View.GONE);
        } else {
            content_tv.setText(dynamicBean.getDynamicTxt());
            content_tv.setVisibility(View.VISIBLE);
        }
        //图片
        if (dynamicBean.getDynamicImgList() != null && dynamicBean.getDynamicImgList().size() > 0) {
            // Wraps each image URL in a LocalMedia so the full list can be passed to bigImgBrowase
            // when an image is tapped.
            List<LocalMedia> selectList = new ArrayList<>();
            for (String imgPath : dynamicBean.getDynamicImgList()) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(imgPath);
                selectList.add(localMedia);
            }

            //适配器-展示图片
            CommonAdapter<String> listImgAdapter = new CommonAdapter<String>(mContext, R.layout.ada_up_loder_pic, dynamicBean.getDynamicImgList()) {
                @Override
                protected void convert(ViewHolder holder, String url, int position) {
                    ImageView iv = holder.getView(R.id.iv); //展示图片
                    // Every cell gets the ivWidth by ivHeight size, wrapped into RelativeLayout
                    // params before it is applied to the ImageView.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ivWidth, ivHeight); //设置布局
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(layoutParams); //参数:布局参数
                    //设置布局
                    iv.setLayoutParams(new RelativeLayout.LayoutParams(margin));
                    Glide.with(mContext)
                            .load(url)
                            .apply(RequestOptions.errorOf(R.drawable.pic_no)) //设置错误占位符
                            .into(iv);
                }
            };

            // AtomicReference gives the touch lambda mutable holders for the ACTION_DOWN point,
            // which it must read again on ACTION_UP.
            AtomicReference<Float> startX = new AtomicReference<>((float) 0.0); //按下时的坐标
            AtomicReference<Float> startY = new AtomicReference<>((float) 0.0);

            // Three columns, matching the one-third width used to size ivWidth.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3); //3列
            listImgAdapter.setOnItemClickListener(new MyOnItemClick(selectList)); //对照片-添加点击监听
            rv.setLayoutManager(layoutManager);
            rv.setAdapter(listImgAdapter);
            rv.setVisibility(View.VISIBLE);
            //图片-触摸事件: 点击空白处(几乎未移动)时进入动态详情页
            rv.setOnTouchListener((v, event) -> {
                // Records where the finger went down so ACTION_UP can measure how far it moved.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startX.set(event.getX());
                    startY.set(event.getY());
                }
                if (event.getAction() == MotionEvent.ACTION_UP && v.getId() != 0) {
                    // Counts as a tap only if both axes moved at most 5 px; down at (100,200) and
                    // up at (103,198) gives 3 and 2, so the detail page opens.
                    if (Math.abs(startX.get() - event.getX()) <= 5 && Math.abs(startY.get() - event.getY()) <= 5) {
                        DynamicInfoActivity.start(mContext, dynamicBean.getDynamicId()); //跳转到动态详情页
                        // Returning false on both paths leaves the event unconsumed, so the grid
                        // still scrolls and still delivers item clicks.
                        return false;
                    }
                }
                return false;
            });
        } else { //无图片
            // Rows without images hide the grid; its old adapter and touch listener are not
            // cleared here.
            rv.setVisibility(View.GONE);
        }

        //点赞收藏评论
        if (isShowInteraction) {
            holder.getView(R.id.interaction_rl).setVisibility(View.VISIBLE);
            // The tag marks which post this row shows, so the like and collect callbacks can tell
            // whether the row was rebound before they returned.
            holder.itemView.setTag(dynamicBean);//本行当前绑定的动态
            //点赞
            holder.getView(R.id.good_ll).setOnClickListener(v -> {
                /*
                 架构-点赞数据:
                1.动态表-点赞数+1
                2.点赞表-添加点赞+身份
                3.点赞-表Id 保存到本地库Db
                 */
                if (TextUtils.isEmpty(dynamicBean.getLikeObjId())) { //点赞表Id为空-点赞
                    // Step one of a like: create the remote like record. Only after it succeeds is
                    // it stored locally and the counter updated.
                    lcHttpReq.addLike(dynamicBean.getDynamicId(), new MyObserver<AVObject>("添加点赞") { //参数:动态表objectId
                        @Override
                        protected void success(AVObject avObject) {
                                /*
                                添加到本地库
                                 */
                            LikeTab likeTab = new LikeTab();
                            likeTab.setDynamicObjId(dynamicBean.getDynamicId());
                            // Stores the remote objectId next to the local row so a later unlike
                            // can delete both copies.
                            likeTab.setLikeObjId(avObject.getObjectId());
                            likeTab.setIdentityObjId(LCConfig.globleDefIdentityBean.getObjectId());//添加本机默认身份ObjId
                            // The returned local key is kept on the bean so an unlike can delete
                            // this exact row with deleteByKey.
                            long likeTabDbId = GreenDao.getInstance().getLikeTabDao().insert(likeTab); //添加本地库数据
                            dynamicBean.setLikeDbId(likeTabDbId); //设置对象点赞表-本地Db Id
                            // Setting likeObjId flips the next tap on this post into the unlike
                            // branch.
                            dynamicBean.setLikeObjId(avObject.getObjectId());
                            // The four numbers are the deltas passed to upDataHotNum; by the
                            // observer's label they raise heat and like count by one each.
                            lcHttpReq.upDataHotNum(dynamicBean.getDynamicId(), 1, 1, 0, 0, new MyObserver<AVObject>("点赞-增加热度与点击数") {
                                @Override
                                protected void success(AVObject avObject) {
                                    // Adds the response's likeCount to the local count; if the
                                    // local count is 5 and the response holds 1, the row shows 6.
                                    dynamicBean.setLikeCount(dynamicBean.getLikeCount() + avObject.getInt("likeCount")); //更新-点赞数(显示)
                                    // The bean is updated first, so a row rebound to another post
                                    // still shows the right count when this post is bound again.
                                    if (holder.itemView.getTag() != dynamicBean) return;//行已复用给别的动态
                                    ((ImageView) holder.getView(R.id.good_iv)).setImageResource(TextUtils.isEmpty(dynamicBean.getLikeObjId()) ? R.drawable.good0 : R.drawable.good1);
                                    ((TextView) holder.getView(R.id.good_tv)).setTextColor(TextUtils.isEmpty(dynamicBean.getLikeObjId()) ? 0xFFCDCDCD : 0xFFFF6700);
                                    holder.setText(R.id.good_tv, dynamicBean.getLikeCount() + "");
                                }
                            });
                        }
                    });
                } else { //删除本人点赞
                    // Unlike deletes the remote LikeTab record by its stored objectId first, then
                    // the local row, then clears likeObjId.
                    List<AVObject> deleteList = new ArrayList<>();
                    deleteList.add(AVObject.createWithoutData("LikeTab", dynamicBean.getLikeObjId()));
                    AVObject.deleteAllInBackground(deleteList).subscribe(new MyObserver<AVNull>("删除本人点赞") {
                        @Override
                        protected void success(AVNull avObject) {
                            GreenDao.getInstance().getLikeTabDao().deleteByKey(dynamicBean.getLikeDbId()); //删除-本地库中的对象点赞表
                            //更新
                            dynamicBean.setLikeObjId(null);
                            // Mirrors the like path with negative deltas, after likeObjId is
                            // cleared so the refresh below draws the unliked icon.
                            lcHttpReq.upDataHotNum(dynamicBean.getDynamicId(), -1, -1, 0, 0, new MyObserver<AVObject>("取消点赞 - 减少热度与点赞数") { //减少热度,点赞数
                                @Override
                                protected void success(AVObject avObject) {
                                    dynamicBean.setLikeCount(dynamicBean.getLikeCount() + avObject.getInt("likeCount")); //更新点赞数(显示)
                                    if (holder.itemView.getTag() != dynamicBean) return;//行已复用给别的动态
                                    ((ImageView) holder.getView(R.id.good_iv)).setImageResource(TextUtils.isEmpty(dynamicBean.getLikeObjId()) ? R.drawable.good0 : R.drawable.good1);
                                    ((TextView) holder.getView(R.id.good_tv)).setTextColor(TextUtils.isEmpty(dynamicBean.getLikeObjId()) ? 0xFFCDCDCD : 0xFFFF6700);
                                    holder.setText(R.id.good_tv, dynamicBean.getLikeCount() + "");
                                }
                            });
                        }
                    });
                }
            });
            ((ImageView) holder.getView(R.id.good_iv)).setImageResource(TextUtils.isEmpty(dynamicBean.getLikeObjId()) ? R.drawable.good0 : R.drawable.good1);
            ((TextView) holder.getView(R.id.good_tv)).setTextColor(TextUtils.isEmpty(dynamicBean.getLikeObjId()) ? 0xFFCDCDCD : 0xFFFF6700);
            holder.setText(R.id.good_tv, dynamicBean.getLikeCount() + "");

            //收藏
            holder.getView(R.id.cover_ll).setOnClickListener(v -> {
                // Collect toggles the same way as like, but keyed on collectionObjId and
                // collectionDbId.
                if (TextUtils.isEmpty(dynamicBean.getCollectionObjId())) { //本人的收藏表objId为空-收藏
                    lcHttpReq.addCollection(dynamicBean.getDynamicId(), new MyObserver<AVObject>("添加收藏") {
                        @Override
                        protected void success(AVObject avObject) {
                            // Collect records also go into the local LikeTab table, here filling
                            // collectionObjId in place of likeObjId.
                            LikeTab likeTab = new LikeTab(); //创建-点赞对象(本地Db)
                            likeTab.setCollectionObjId(avObject.getObjectId());
                            likeTab.setIdentityObjId(LCConfig.globleDefIdentityBean.getObjectId());
                            likeTab.setDynamicObjId(dynamicBean.getDynamicId());
                            long likeDbId = GreenDao.getInstance().getLikeTabDao().insert(likeTab); //Db新增数据
                            dynamicBean.setCollectionDbId(likeDbId); //更新本地Db-收藏表Db Id
                            dynamicBean.setCollectionObjId(avObject.getObjectId()); //更新-本人收藏Id
                            // Deltas (1, 0, 1, 0): by the label, heat and collect count go up by
                            // one while the like count is left alone.
                            lcHttpReq.upDataHotNum(dynamicBean.getDynamicId(), 1, 0, 1, 0, new MyObserver<AVObject>("收藏-增加热度") {
                                @Override
                                protected void success(AVObject avObject) {
                                    dynamicBean.setCollectionCount(dynamicBean.getCollectionCount() + avObject.getInt("collectionCount")); //更新-收藏数(显示)
                                    if (holder.itemView.getTag() != dynamicBean) return;//行已复用给别的动态
                                    ((ImageView) holder.getView(R.id.cover_iv)).setImageResource(TextUtils.isEmpty(dynamicBean.getCollectionObjId()) ? R.drawable.cover0 : R.drawable.cover1);
                                    ((TextView) holder.getView(R.id.cover_tv)).setTextColor(TextUtils.isEmpty(dynamicBean.getCollectionObjId()) ? 0xFFCDCDCD : 0xFFFF6700);
                                    holder.setText(R.id.cover_tv, dynamicBean.getCollectionCount() + "");
                                }
                            });
                        }
                    });
                } else { //删除本人收藏
                    // The remote delete goes through lcHttpReq.delCollect, unlike the unlike path,
                    // which deletes the AVObject directly.
                    lcHttpReq.delCollect(dynamicBean.getCollectionObjId(), new MyObserver<AVNull>("删除收藏") {
                        @Override
                        protected void success(AVNull avObject) {
                            GreenDao.getInstance().getLikeTabDao().deleteByKey(dynamicBean.getCollectionDbId()); //删除-本地Db-收藏表
                            dynamicBean.setCollectionObjId(null); //置空-本人收藏Id
                            lcHttpReq.upDataHotNum(dynamicBean.getDynamicId(), -1, 0, -1, 0, new MyObserver<AVObject>("取消收藏-减少热度") {
                                @Override
                                protected void success(AVObject avObject) {
                                    // Same merge as for likes, applied to collectionCount, before
                                    // the recycled-row check.
                                    dynamicBean.setCollectionCount(dynamicBean.getCollectionCount() + avObject.getInt("collectionCount")); //更新-收藏数(显示)
                                    if (holder.itemView.getTag() != dynamicBean) return;//行已复用给别的动态
                                    ((ImageView) holder.getView(R.id.cover_iv)).setImageResource(TextUtils.isEmpty(dynamicBean.getCollectionObjId()) ? R.drawable.cover0 : R.drawable.cover1);
                                    ((TextView) holder.getView(R.id.cover_tv)).setTextColor(TextUtils.isEmpty(dynamicBean.getCollectionObjId()) ? 0xFFCDCDCD : 0xFFFF6700);
                                    holder.setText(R.id.cover_tv, dynamicBean.getCollectionCount() + "");
                                }
                            });
                        }
                    });
                }
            });
            ((ImageView) holder.getView(R.id.cover_iv)).setImageResource(TextUtils.isEmpty(dynamicBean.getCollectionObjId()) ? R.drawable.cover0 : R.drawable.cover1);
            ((TextView) holder.getView(R.id.cover_tv)).setTextColor(TextUtils.isEmpty(dynamicBean.getCollectionObjId()) ? 0xFFCDCDCD : 0xFFFF6700);
            holder.setText(R.id.cover_tv, dynamicBean.getCollectionCount() + "");

            //评论
            holder.getView(R.id.comment_ll).setOnClickListener(v -> {
                // The comment button has no toggle; it only opens the detail page for this post.
                DynamicInfoActivity.start(mContext, dynamicBean.getDynamicId()); //进入动态详情页
            });
            ((ImageView) holder.getView(R.id.comment_iv)).setImageResource(dynamicBean.getCommentObjIdList() == null ? R.drawable.comment0 : R.drawable.comment1);
            ((TextView) holder.getView(R.id.comment_tv)).setTextColor(dynamicBean.getCommentObjIdList() != null ? 0xFFFF6700 : 0xFFCDCDCD);
            holder.setText(R.id.comment_tv, dynamicBean.getCommentCount() + "");
        } else {
            // When the bar is hidden, no tag or listeners are set for the row.
            holder.getView(R.id.interaction_rl).setVisibility(View.GONE);
        }
    }


    /**
     * 设置是否展示互动区域-点赞收藏评论
     */
    public void setShowInteraction(boolean showInteraction) {
        // convert reads this flag, so it affects only rows bound after the call, unless the list
        // is refreshed.
        isShowInteraction = showInteraction;
    }

    /**
     * 设置动态的事件回调(查看大图、跳转用户信息页)
     */
    public void setIadapterEvent(IadapterEvent iadapterEvent) {
        // Pass null to turn tap forwarding off again.
        this.iadapterEvent = iadapterEvent;
    }

    /**
     * Callbacks for the host: an avatar tap reports the row position, and an image tap reports the
     * post's images and the index of the tapped one.
     */
    public interface IadapterEvent { //事件:跳转用户信息页、查看大图
        public void jumpUserInfoAct(int pos);

        public void bigImgBrowase(List<LocalMedia> selectList, int pos);

    }

    /**
     * description:对图片-点击事件
     */
    private class MyOnItemClick implements MultiItemTypeAdapter.OnItemClickListener {
        /**
         * Image list for one post, built once per bind and shared with the listener.
         */
        private List<LocalMedia> selectList;

        public MyOnItemClick(List<LocalMedia> selectList) {
            this.selectList = selectList;
        }

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) { //图片-点击
            if (iadapterEvent != null) {
                // The position here is the index inside this post's image grid, not the feed row.
                iadapterEvent.bigImgBrowase(selectList, position); //查看大图-selectList(动态的图片)、position(点击图片的位置)
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Returns false so a long press is not consumed.
            return false;
        }
    }
}
