/*
 * Binds a user summary row: avatar, nickname, sex and age, region, distance and a VIP icon, with
 * one click listener on the whole row. Avatars load through Glide with a circle crop. When no
 * image URL is given, a local default picked by sex goes through the same path.
 */
package com.selvivex.facetedlife.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class UserInfoView extends BaseView {
    private RelativeLayout userInfoRl;
    private ImageView userHeadIv;
    private TextView userNickTv, userSexAgeTv, regionTv, distanceTv;
    private ImageView vipIv;

    public UserInfoView(View view) {
        super(view);
    }

    @Override
    protected void findViewById(View view) {
        userInfoRl = view.findViewById(R.id.user_info_rl);
        userHeadIv = view.findViewById(R.id.user_head_iv);
        userNickTv = view.findViewById(R.id.user_nick_tv);
        userSexAgeTv = view.findViewById(R.id.user_sex_age_tv);
        regionTv = view.findViewById(R.id.region_tv);
        distanceTv = view.findViewById(R.id.distance_tv);
        vipIv = view.findViewById(R.id.vip_iv);
    }


    public void setOnClick(View.OnClickListener listener) {
        userInfoRl.setOnClickListener(listener);
    }

    public void setViewText(String nickStr, String sexAgeStr, String regionStr, String distanceStr){
        userNickTv.setText(nickStr);
        userSexAgeTv.setText(sexAgeStr);
        regionTv.setText(regionStr);
        distanceTv.setText(distanceStr);
    }

    public void setUserHeadImage(final String imageUrl, int sex) {
        // A null or empty URL falls back to a bundled head. Sex 1 gives man_head, 0 gives
        // def_head, and any other value, for example 2, gives woman_head.
        if (TextUtils.isEmpty(imageUrl)) {
            if (sex == 1) {
                setUserHeadImage(R.mipmap.man_head, sex);
            } else if (sex == 0) {
                setUserHeadImage(R.mipmap.def_head, sex);
            } else {
                setUserHeadImage(R.mipmap.woman_head, sex);
            }
        } else {
            // Loads the URL circle-cropped, with the same sex mapping as the error image, so a
            // failed download still shows a default head.
            Glide.with(view.getContext())
                    .load(imageUrl)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                            .error(sex == 1 ? R.mipmap.man_head : sex == 0 ? R.mipmap.def_head : R.mipmap.woman_head))
                    .into(userHeadIv);
        }
    }

    public void setUserHeadImage(int imageResID, int sex) {
        // Loading the resource through Glide as well gives it the same circle crop as network
        // avatars.
        Glide.with(view.getContext())
                .load(imageResID)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .error(sex == 1 ? R.mipmap.man_head : sex == 0 ? R.mipmap.def_head : R.mipmap.woman_head))
                .into(userHeadIv);
    }


}
