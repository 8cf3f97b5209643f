/*
 * Binds the profile page's widgets. These are a collapsing header with a blurred background, the
 * avatar, nickname, sex and age, city, one-line intro and distance, plus the follow and chat
 * buttons and a tabbed pager below. The activity builds this view on the window's decor view and
 * calls setOnClick, setAdapter and setFollowData. It calls setFaceData once the identity record
 * arrives. As the header scrolls, it moves at half speed and a status-bar spacer fades in.
 */
package com.selvivex.facetedlife.page.userdetails;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.leancloud.AVObject;
import cn.leancloud.json.JSONObject;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.base.BaseView;
import com.selvivex.facetedlife.config.AppConfig;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.utils.BlurTransformation;
import com.selvivex.facetedlife.utils.Utils;
import com.selvivex.facetedlife.utils.auto.BirthdayToAgeUtil;
import com.selvivex.facetedlife.view.TitleView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.widget.HeaderViewPager;
import com.lzy.widget.tab.PagerSlidingTabStrip;

import java.util.Date;
import java.util.List;

public class UserDetailsView extends BaseView{
    private View statusBarFix, statusBarFix2;
    private TitleView titleView;
    private HeaderViewPager scrollableLayout;

    public RelativeLayout headRl;
    private ImageView headBgIv, userHeadIv, vipIv;
    private TextView userNickTv, userSexAgeTv, regionTv, distanceTv, oneWordTv, addFollowTv;

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    private TextView goToCharTv;

    public UserDetailsView(View rootView) {
        super(rootView);
    }

    @Override
    protected void findViewById(View rootView) {
        statusBarFix = rootView.findViewById(R.id.status_bar_fix);
        statusBarFix2 = rootView.findViewById(R.id.status_bar_fix2);
        titleView = new TitleView(rootView, "");
        titleView.setmoreTv("举报", Color.RED, 16);
        // Masking with 0xffffff clears the alpha byte, giving fully transparent white.
        titleView.setBackgroundColor(Color.WHITE & 0xffffff);
        scrollableLayout = rootView.findViewById(R.id.scrollableLayout);
        headRl = rootView.findViewById(R.id.head_rl);
        headBgIv = rootView.findViewById(R.id.head_bg_iv);
        userHeadIv = rootView.findViewById(R.id.user_head_iv);
        userNickTv = rootView.findViewById(R.id.user_nick_tv);
        vipIv = rootView.findViewById(R.id.vip_iv);
        userSexAgeTv = rootView.findViewById(R.id.user_sex_age_tv);
        regionTv = rootView.findViewById(R.id.region_tv);
        distanceTv = rootView.findViewById(R.id.distance_tv);
        oneWordTv = rootView.findViewById(R.id.one_word_tv);
        addFollowTv = rootView.findViewById(R.id.add_follow_tv);
        tabs = rootView.findViewById(R.id.tabs);
        viewPager =  rootView.findViewById(R.id.viewPager);
        goToCharTv = rootView.findViewById(R.id.go_to_char_tv);
    }

    @Override
    protected void initView() {
        // The spacers take the status bar height so content starts below it.
        statusBarFix.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusHeight(bCon)));
        statusBarFix2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusHeight(bCon)));
        scrollableLayout.setTopOffset(Utils.getStatusHeight(bCon));

        // Starts fully transparent. The scroll listener in setAdapter raises its alpha as the
        // header collapses.
        statusBarFix.setAlpha(0);

        addFollowTv.setVisibility(View.VISIBLE);
    }

    public void setOnClick(View.OnClickListener onClick) {
        // Every view gets the same listener, so the activity tells them apart by view id.
        titleView.setOnClick(onClick);
        headRl.setOnClickListener(onClick);
        userHeadIv.setOnClickListener(onClick);
        addFollowTv.setOnClickListener(onClick);
        goToCharTv.setOnClickListener(onClick);
    }

    public void setAdapter(FragmentPagerAdapter adapter, List<BaseFargment> fragments) {
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        // The scroll layout must know which tab's scrollable view to follow. It starts with the
        // first tab and is switched on every page change, so fragments must be in pager order.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
            }
        });
        scrollableLayout.setOnScrollListener((currentY, maxY) -> {
            // The header moves by half the scroll distance. The spacer's alpha is the scrolled
            // fraction, so 150 of a 300 maximum gives 0.5 and a full scroll gives 1.
            headRl.setTranslationY(currentY / 2);
            statusBarFix.setAlpha(currentY * 1f / maxY);// 透明度0-1透明-不透明

        });

        viewPager.setCurrentItem(0);
    }

    public void setFaceData(AVObject object) {
        String headImg = object.getString("headImg");
        int sex = object.getInt("sex");
        Date birthday = object.getDate("birthday");
        JSONObject location = object.getJSONObject("location");

        // An empty avatar URL falls back to the default background image, and whatever loads is
        // blurred before display.
        Glide.with(bCon).load(TextUtils.isEmpty(headImg) ? R.drawable.head_bg : headImg)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(15, 2))
                        .error(R.drawable.head_bg))
                .into(headBgIv);
        // A failed avatar load picks a placeholder by sex: 1 gives the man image, 0 the default
        // image, and any other value the woman image.
        Glide.with(bCon).load(headImg)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .error(sex == 1 ? R.mipmap.man_head : (sex == 0 ? R.mipmap.def_head : R.mipmap.woman_head)))
                .into(userHeadIv);
        userNickTv.setText(object.getString("nickName"));
        // sex indexes GLOBLE_SEXS directly, so it must lie within that array's range.
        userSexAgeTv.setText(LCConfig.GLOBLE_SEXS[sex] + " " + BirthdayToAgeUtil.getAgeByBirth(birthday));
        regionTv.setText(object.getString("city"));
        oneWordTv.setText(object.getString("oneWord"));

        // A missing location, or one with a zero latitude or longitude, counts as unknown and
        // hides the distance.
        if (location != null && location.getDouble("latitude") != 0.0d && location.getDouble("longitude") != 0.0d) {
            double distance = DistanceUtil.getDistance(
                    new LatLng(AppConfig.latitude, AppConfig.longitude),//百度坐标系，非国际google坐标系
                    new LatLng(location.getDouble("latitude"), location.getDouble("longitude")));
            // 地图距离
            String distanceS;
            // Distances over 10000 m are shown in units of ten thousand metres, over 1000 m in
            // kilometres, over 100 m in metres, and anything else as within 100 m. For example,
            // 25000 m shows 2.50 with the ten-thousand suffix, and 2500 m shows 2.50 km.
            if (distance > 10000) {
                distanceS = String.format("%.2f",distance/10000) + "万米";
            } else if (distance > 1000) {
                distanceS = String.format("%.2f",distance/1000) + "千米";
            } else if (distance > 100) {
                distanceS = String.format("%.2f",distance) + "米";
            } else {
                distanceS = "100米内";
            }
            distanceTv.setText(distanceS);
            distanceTv.setVisibility(View.VISIBLE);
        } else {
            distanceTv.setVisibility(View.GONE);
        }
    }

    public void setFollowData(String faceId, boolean isFollow) {
        // Viewing one's own profile hides both follow and chat, and faceId must not be null here.
        // For other users, the chat button shows only while they are followed.
        if (faceId.equals(LCConfig.globleDefIdentityBean.getObjectId())) {
            addFollowTv.setVisibility(View.GONE);
            goToCharTv.setVisibility(View.GONE);
        } else {
            addFollowTv.setText(isFollow ? "已关注" : "+关注");
            goToCharTv.setVisibility(isFollow ? View.VISIBLE : View.GONE);
        }
    }
}
