/*
 * Shows a pull-to-refresh list of dynamic posts fetched for data.objectId. Each row shows the
 * poster's identity details, text, a three-column image grid, creation time, city and distance.
 * The constructor runs in a fixed order: initData builds the request helper and adapter, initView
 * sets the title and click listener, and initRequest fetches. Each fetch result replaces the
 * contents of allAvObjectList, the list the adapter reads, and then refreshes the wrapping
 * EmptyWrapper. Pulling to refresh and each successful delete both re-run the same fetch.
 */
package com.selvivex.facetedlife.page.mydynamic;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.leancloud.AVObject;
import cn.leancloud.json.JSONObject;
import cn.leancloud.types.AVNull;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.base.BaseContol;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.leancloud.MyObserver;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.selvivex.facetedlife.utils.auto.BirthdayToAgeUtil;
import com.selvivex.facetedlife.utils.auto.DensityUtils;
import com.selvivex.recyclerview.CommonAdapter;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.selvivex.recyclerview.base.ViewHolder;
import com.selvivex.recyclerview.wrapper.EmptyWrapper;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyDynamicControl extends BaseContol {
    private MyDynamicView view;
    private MyDynamicData data;
    private LCHttpReq lcHttpReq;
    private EmptyWrapper mEmptyWrapper;
    private CommonAdapter adapter;
    private List<AVObject> allAvObjectList;

    /**
     * Field initializers such as onRefreshListener and onClick have already run at this point, so
     * initData and initView can hand them out. initRequest comes last because it needs the
     * lcHttpReq and adapter that initData creates.
     */
    public MyDynamicControl(BaseActivity baseActivity, MyDynamicView view, MyDynamicData data) {
        super(baseActivity);
        this.view = view;
        this.data = data;
        initData();
        initView();
        initRequest();
    }

    private int ivHeight;
    private int ivWidth;

    private void initData() {
        int screenH = DensityUtils.getScreenH(bCon);
        int space = DensityUtils.dip2px(bCon, 10.0F);
        int screenW = DensityUtils.getScreenW(bCon);
        // Each grid image is a square one third of the screen width, less two 10dp spaces. For
        // example, a 1080px screen at 3x density gives (1080 - 60) / 3 = 340px.
        ivWidth = (screenW - space * 2) / 3;
        ivHeight = (screenW - space * 2) / 3;
        lcHttpReq = new LCHttpReq();
        // The adapter keeps this same list instance, so later updates must change its contents
        // rather than assign a new list.
        allAvObjectList = new ArrayList<>();
        view.srlRecycleView.setOnRefresh(onRefreshListener);
        initAdapter();
    }

    private void initView() {
        view.titleView.setTitle("我的动态");
        view.setOnClick(onClick);
    }

    /**
     * Asks for the dynamics of data.objectId, starting from the current time. The same call serves
     * the first load, refresh and the reload after a delete.
     */
    private void initRequest() {
        lcHttpReq.getDynamicInfoNew(new Date(), data.objectId, new GetDynamicObserver("获得我的动态"));
    }

    private void initAdapter() {
        adapter = new CommonAdapter<AVObject>(bCon, R.layout.adapter_dynamic, allAvObjectList) {
            @Override
            protected void convert(ViewHolder holder, final AVObject avObject, int position) {
                // Poster details come from the linked identityTab object, while text, images,
                // time, city and location come from the dynamic itself.
                AVObject avObjectTab = avObject.getAVObject("identityTab");
                String headImg = avObjectTab.getString("headImg");
                String nickName = avObjectTab.getString("nickName");
                String city = avObjectTab.getString("city");
                Date birthday = avObjectTab.getDate("birthday");
                final int age = BirthdayToAgeUtil.getAgeByBirth(birthday);
                final int sex = avObjectTab.getInt("sex");
                final String dynamicId = avObject.getObjectId();
                String dynamicTxt = avObject.getString("dynamicTxt");
                final List<String> tdListUrl = avObject.getList("dynamicList");
                holder.setText(R.id.user_nick_tv, nickName);
                // sex is used directly as an index into LCConfig.GLOBLE_SEXS, so it must stay
                // within that array's range.
                holder.setText(R.id.user_sex_age_tv, LCConfig.GLOBLE_SEXS[sex] + " " + age);
                holder.setText(R.id.region_tv, city);

                // distance_tv is always hidden here; the distance is shown in dynamic_distance_tv
                // further down.
                TextView tv = holder.getView(R.id.distance_tv);
                tv.setVisibility(View.GONE);
                final ImageView user_head_iv = holder.getView(R.id.user_head_iv);
                // The delete button is shown on every row of this page. Its listener captures this
                // row's dynamicId, and a successful delete reloads the whole list instead of
                // removing the row locally.
                ImageView del_iv = holder.getView(R.id.del_iv);
                del_iv.setVisibility(View.VISIBLE);
                del_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lcHttpReq.delDynamic(dynamicId, new DelMyDynamicObserver("删除动态"));
                    }
                });
                // If the avatar fails to load, the fallback image follows sex: 1 gives man_head, 0
                // gives def_head and any other value gives woman_head.
                Glide.with(bCon).load(headImg).apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .error(sex == 1 ? R.mipmap.man_head : sex == 0 ? R.mipmap.def_head : R.mipmap.woman_head)).into(user_head_iv);

                RecyclerView rv = holder.getView(R.id.rv);
                holder.setText(R.id.content_tv, dynamicTxt);
                if (tdListUrl != null && tdListUrl.size() > 0) {
                    // localMediaList mirrors tdListUrl index for index, so a tapped grid position
                    // opens the preview on the same picture.
                    final List<LocalMedia> localMediaList = new ArrayList<>();
                    for (String url : tdListUrl) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(url);
                        localMediaList.add(localMedia);
                    }
                    // A new inner adapter is built each time a row binds, over that dynamic's own
                    // URL list.
                    CommonAdapter<String> adapter = new CommonAdapter<String>(bCon,
                            R.layout.ada_up_loder_pic, tdListUrl) {
                        @Override
                        protected void convert(ViewHolder holder, String imgUrl, int position) {
                            ImageView iv = holder.getView(R.id.iv);
                            // Each image gets a fixed ivWidth by ivHeight size, passed through
                            // margin params into RelativeLayout params.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ivWidth, ivHeight);
                            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(marginLayoutParams);
                            iv.setLayoutParams(params);
                            Glide.with(mContext).load(imgUrl).apply(RequestOptions.errorOf(R.drawable.pic_no)).into(iv);
                        }
                    };
                    GridLayoutManager layoutManager = new GridLayoutManager(bCon, 3);
                    adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            MyFactoryUtil.getPictureSelectInstance()
                                    .largerPreview(bAct, true, position, localMediaList);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                    rv.setLayoutManager(layoutManager);
                    rv.setAdapter(adapter);
                    rv.setVisibility(View.VISIBLE);
                } else {
                    // Rows without pictures hide the grid, so a recycled row does not keep showing
                    // an earlier row's images.
                    rv.setVisibility(View.GONE);
                }
                // The creation time is first formatted as yyyy-MM-dd HH:mm:ss and then passed
                // through AutoTime.goodTime2 for display.
                holder.setText(R.id.time_tv, AutoTime.goodTime2(AutoTime.dateToString(avObject.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
                // city_tv reads the dynamic's own city, unlike region_tv, which shows the
                // identity's city. An empty value hides the view.
                if (TextUtils.isEmpty(avObject.getString("city"))) {
                    holder.getView(R.id.city_tv).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.city_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.city_tv, avObject.getString("city"));
                }
                //距离
                double distance = 0;
                String distanceStr = "";
                JSONObject locationObj = avObject.getJSONObject("location");
                // A missing location yields 0. A zero latitude or longitude counts as no location,
                // which leaves distanceStr empty and hides the distance view.
                double dy_lat = locationObj == null ? 0 : locationObj.getDouble("latitude");
                double dy_lon = locationObj == null ? 0 : locationObj.getDouble("longitude");
                if (dy_lat != 0 && dy_lon != 0) {
                    // The distance is measured in metres from AppConfig.latitude and longitude.
                    // For example, 25000 shows 2.50万米, 1500 shows 1.50千米, 350 shows 350.00米 and 80
                    // shows 100米内.
                    distance = DistanceUtil.getDistance(new LatLng(AppConfig.latitude, AppConfig.longitude), new LatLng(dy_lat, dy_lon));
                    if (distance > 10000) {
                        distanceStr = String.format("%.2f", distance / 10000) + "万米";
                    } else if (distance > 1000) {
                        distanceStr = String.format("%.2f", distance / 1000) + "千米";
                    } else if (distance > 100) {
                        distanceStr = String.format("%.2f", distance) + "米";
                    } else {
                        distanceStr = "100米内";
                    }
                }
                if (TextUtils.isEmpty(distanceStr)) {
                    holder.getView(R.id.dynamic_distance_tv).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.dynamic_distance_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.dynamic_distance_tv, distanceStr);
                }
            }
        };
        // The RecyclerView is given the wrapper, not the adapter, which is why updates call notify
        // on mEmptyWrapper. The wrapper shows the empty_view layout when there is nothing to list.
        mEmptyWrapper = new EmptyWrapper<>(adapter);
        mEmptyWrapper.setEmptyView(R.layout.empty_view);
        view.srlRecycleView.setAdapter(mEmptyWrapper);
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            initRequest();
        }
    };


    class GetDynamicObserver extends MyObserver<List<AVObject>> {

        public GetDynamicObserver(String method) {
            super(method);
        }

        @Override
        protected void success(List<AVObject> avObjectList) {
            // The shared list is cleared and refilled in place so the adapter sees the new data,
            // then the change is announced through the wrapper.
            allAvObjectList.clear();
            allAvObjectList.addAll(avObjectList);
            mEmptyWrapper.notifyDataSetChanged();
        }

        @Override
        public void onComplete() {
            // Stops the refresh indicator once the fetch stream completes.
            view.srlRecycleView.srlRefresing(false);
        }
    }

    class DelMyDynamicObserver extends MyObserver<AVNull> {

        public DelMyDynamicObserver(String method) {
            super(method);
        }

        @Override
        protected void success(AVNull avNull) {
            // Reloads the list from the server so the deleted dynamic disappears.
            initRequest();
        }
    }


    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Only back_ll is handled, and it closes the activity; any other id does nothing.
            if (viewId == R.id.back_ll) {
                bAct.finish();
            }
        }
    };
}
