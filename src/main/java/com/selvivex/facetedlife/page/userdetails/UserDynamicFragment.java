/*
 * Shows one identity's posts as a vertical list. newInstance puts the id into the arguments and
 * onCreate reads it back. initView sizes the thumbnails and binds an adapter to an empty list, and
 * initData then asks LCHttpReq for that identity's posts, passing the current time.
 * GetDynamicObserver refills the shared list in place and toggles the empty-state view. Each row
 * shows the text, a three-column image grid, a relative time, the city and the distance from
 * AppConfig's coordinates. Tapping a row opens the post detail; tapping an image opens a full-size
 * preview.
 */
package com.selvivex.facetedlife.page.userdetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;
import cn.leancloud.json.JSONObject;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.out.leancloud.LCHttpReq;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.out.recycle.CommItemDecoration;
import com.selvivex.facetedlife.page.DynamicInfoActivity;
import com.selvivex.facetedlife.utils.DensityUtil;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.selvivex.facetedlife.utils.auto.DensityUtils;
import com.selvivex.recyclerview.CommonAdapter;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.selvivex.recyclerview.base.ViewHolder;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserDynamicFragment extends BaseFargment {

    /**
     * Backing list shared by the adapter and GetDynamicObserver; the adapter keeps this same
     * reference, so updates must change its contents rather than assign a new list.
     */
    private List<AVObject> dynamicAvObjectList;
    /**
     * Identity whose posts are listed; it stays null when the fragment is created without
     * newInstance, and it is passed to the request as is.
     */
    private String faceId;
    private LCHttpReq lcHttpReq;
    private CommonAdapter<AVObject> adapter;
    /**
     * Side length in pixels of each square thumbnail in a post's image grid, computed once in
     * initView.
     */
    private int ivWidth, ivHeight;

    private RecyclerView rv;
    public LinearLayout emptyMessageLl;

    /**
     * Builds the fragment with faceId stored in its arguments, so onCreate can read it back when
     * the fragment is recreated.
     */
    public static UserDynamicFragment newInstance(String faceId_) {
        UserDynamicFragment fragment = new UserDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("faceId", faceId_);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            faceId = getArguments().getString("faceId");
            AutoLog.v("获得到页面传递的参数：faceId：" + faceId);
        }
    }

    @Override
    public void initView(View v) {
        rv = v.findViewById(R.id.rv);
        emptyMessageLl = v.findViewById(R.id.empty_message_ll);
        DensityUtils.getScreenH(mContext);
        int screenW = DensityUtils.getScreenW(mContext);
        int space = DensityUtils.dip2px(mContext, 10);
        // Screen width minus two 10dp gaps, divided by three columns; e.g. 1080px wide at density
        // 3 gives (1080 - 2*30) / 3 = 340px square thumbnails.
        ivHeight = ivWidth = (screenW - space * 2) / 3;
        // Created before initAdapter because the adapter captures this list reference.
        dynamicAvObjectList = new ArrayList<>();
        initAdapter();
    }

    @Override
    public void initData() {
        lcHttpReq = new LCHttpReq();
        // The observer updates adapter and emptyMessageLl, so initView must have created them
        // before a result can arrive.
        lcHttpReq.getDynamicInfoNew(new Date(), faceId, new GetDynamicObserver());
    }

    /**
     * Each call adds another 10dp light-grey divider to rv, so it is called only once, from
     * initAdapter.
     */
    public void setAdapter(MultiItemTypeAdapter adapter_) {
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        CommItemDecoration commItemDecoration = CommItemDecoration.createVertical(rv.getContext(), 0xFFEEEEEE,
                DensityUtil.dip2px(rv.getContext(), 10));
        rv.addItemDecoration(commItemDecoration);
        rv.setAdapter(adapter_);
    }

    private void initAdapter() {
        adapter = new CommonAdapter<AVObject>(mContext, R.layout.adapter_dynamic, dynamicAvObjectList) {

            @Override
            protected void convert(ViewHolder holder, AVObject dynamicAvObject, int position) {
                String dynamicTxt = dynamicAvObject.getString("dynamicTxt");
                List<String> dynamicList = dynamicAvObject.getList("dynamicList");
                RelativeLayout userInfoRl = holder.getView(R.id.user_info_rl);
                userInfoRl.setVisibility(View.GONE);
                TextView contentTv = holder.getView(R.id.content_tv);
                if (TextUtils.isEmpty(dynamicTxt)) {
                    contentTv.setVisibility(View.GONE);
                } else {
                    contentTv.setText(dynamicTxt);
                    contentTv.setVisibility(View.VISIBLE);
                }
                // This rv is the row's own image grid, not the fragment's list; recycled rows get
                // a new adapter or are hidden on every bind, so stale images never stay visible.
                RecyclerView rv = holder.getView(R.id.rv);
                if (dynamicList != null && dynamicList.size() > 0) {
                    // Built in the same order as dynamicList, so a grid position indexes the same
                    // image in the preview.
                    List<LocalMedia> imageList = new ArrayList<>();
                    for (String picUrl : dynamicList) {
                        LocalMedia img = new LocalMedia();
                        img.setPath(picUrl);
                        imageList.add(img);
                    }
                    CommonAdapter<String> picAdapter = new CommonAdapter<String>(mContext, R.layout.ada_up_loder_pic, dynamicList) {
                        @Override
                        protected void convert(ViewHolder holder_, String imgUrl, final int position_) {
                            ImageView img = holder_.getView(R.id.iv);
                            // Fixes each thumbnail at ivWidth by ivHeight; Glide shows pic_no if
                            // loading fails.
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ivWidth, ivHeight);
                            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(linearParams);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
                            img.setLayoutParams(layoutParams);
                            Glide.with(mContext).load(imgUrl).apply(RequestOptions.errorOf(R.drawable.pic_no)).into(img);
                        }
                    };
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                    // Each grid gets its own listener holding that post's image list, used by the
                    // preview branch of MyOnItemClick.
                    picAdapter.setOnItemClickListener(new MyOnItemClick(imageList));
                    rv.setLayoutManager(gridLayoutManager);
                    rv.setAdapter(picAdapter);
                    rv.setVisibility(View.VISIBLE);
                } else {
                    rv.setVisibility(View.GONE);
                }
                // The createdAt string is converted to a local Date, formatted as text and passed
                // to AutoTime.goodTime2 for the relative label.
                String createdAtStr = dynamicAvObject.getString("createdAt");
                Date createdAt = AutoTime.getLocalDate(createdAtStr);
                String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(createdAt);
                String betweenTime = AutoTime.goodTime2(timeStr);
                holder.setText(R.id.time_tv, betweenTime);
                String city = dynamicAvObject.getString("city");
                if (TextUtils.isEmpty(city)) {
                    holder.getView(R.id.city_tv).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.city_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.city_tv, dynamicAvObject.getString("city"));
                }
                JSONObject geographicCoordinate = dynamicAvObject.getJSONObject("location");
                // A missing location yields 0 for both coordinates, which the check below treats
                // as "no location" and hides the distance.
                double latitude = geographicCoordinate == null ? 0 : geographicCoordinate.getDouble("latitude");
                double longitude = geographicCoordinate == null ? 0 : geographicCoordinate.getDouble("longitude");
                double distance = 0;
                String distanceStr = "";
                // Coordinates of exactly 0 count as absent. Examples: 80m gives "100米内", 500m
                // gives "500.00米", 2500m gives "2.50千米", 25000m gives "2.50万米".
                if (latitude != 0 && longitude != 0) {
                    // 当前默认位置和动态位置的距离
                    distance = DistanceUtil.getDistance(new LatLng(AppConfig.latitude, AppConfig.longitude), new LatLng(latitude, longitude));
                    if (distance > 10000) {//大于 一万米
                        distanceStr = String.format("%.2f", distance / 10000) + "万米";
                    } else if (distance > 1000) {//大于一公里
                        distanceStr = String.format("%.2f", distance / 1000) + "千米";
                    } else if (distance > 100) {//大于一百米
                        distanceStr = String.format("%.2f", distance) + "米";
                    } else {
                        distanceStr = "100米内";
                    }
                }
                // distanceStr stays empty when there is no location, so the distance view is
                // hidden.
                if (TextUtils.isEmpty(distanceStr)) {
                    holder.getView(R.id.dynamic_distance_tv).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.dynamic_distance_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.dynamic_distance_tv, distanceStr);
                }
            }
        };
        // Row clicks get a listener with no image list; they take the detail branch, which uses
        // the row position.
        adapter.setOnItemClickListener(new MyOnItemClick(null));
        setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result before the default handling; nothing here reads the result data.
        AutoLog.v("页面回调", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View getScrollableView() {
        // Exposes the list to the base class as the fragment's scrolling view.
        return rv;
    }

    /**
     * Receives the post list from LCHttpReq; onSubscribe and onComplete do nothing.
     */
    class GetDynamicObserver implements Observer<List<AVObject>> {

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(List<AVObject> avObjectList) {
            // Replaces the contents in place, since the adapter holds this list; an empty result
            // clears the list and shows the empty view.
            dynamicAvObjectList.clear();
            dynamicAvObjectList.addAll(avObjectList);
            adapter.notifyDataSetChanged();
            AutoLog.v("获得动态成功。avObjectList：" + avObjectList.size());
            if (dynamicAvObjectList.size() > 0) {
                emptyMessageLl.setVisibility(View.GONE);
            } else {
                emptyMessageLl.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(Throwable e) {
            // On failure the empty view is shown, but the rows already loaded are left in place.
            emptyMessageLl.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Shared click handler: a click on a view with id iv opens the image preview; any other click
     * opens the detail page for that row.
     */
    private class MyOnItemClick implements MultiItemTypeAdapter.OnItemClickListener {
        private List<LocalMedia> imageList;

        public MyOnItemClick(List<LocalMedia> imageList_) {
            imageList = imageList_;
        }

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            if (view.getId() == R.id.iv) {
                // Here position is an image index within imageList.
                MyFactoryUtil.getPictureSelectInstance().largerPreview(UserDynamicFragment.this, true, position, imageList);
            } else {
                // Here position is a row index into dynamicAvObjectList.
                DynamicInfoActivity.start(getActivity(), dynamicAvObjectList.get(position).getObjectId());
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }

    @Override
    protected int getChildLayout() {
        // Layout inflated by the base fragment; it must contain rv and empty_message_ll for
        // initView.
        return R.layout.fragment_dynamic_user;
    }
}
