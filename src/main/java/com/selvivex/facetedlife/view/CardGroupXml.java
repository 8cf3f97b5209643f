/*
 * Fills one card item with a user's photo, nickname, sex and age text, region and content text.
 * initViewChild looks up the five child views from the inflated layout, and setData then writes
 * into them, so setData must follow initViewChild.
 */
package com.selvivex.facetedlife.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.layoutview.BaseXml;
import com.bumptech.glide.Glide;

public class CardGroupXml extends BaseXml{
    private final int LAYOUT=R.layout.item_card;
    private ImageView userPhotoIv;
    private TextView userNickTv;
    private TextView userSexAgeTv;
    private TextView regionTv;
    private TextView contentTv;

    public CardGroupXml(Context context){
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_card;
    }

    @Override
    public void initViewChild(View view) {
        // Each field stays null until this runs, so setData depends on it.
        userPhotoIv=view.findViewById(R.id.user_photo_iv);
        userNickTv=view.findViewById(R.id.user_nick_tv);
        userSexAgeTv=view.findViewById(R.id.user_sex_age_tv);
        regionTv=view.findViewById(R.id.region_tv);
        contentTv=view.findViewById(R.id.content_tv);
    }

    public void setData(String userPhotoUrl,String userNick,String userSexAge,String region,String content){
        // Glide loads the URL into the photo view, using the inherited context.
        Glide.with(context).load(userPhotoUrl).into(userPhotoIv);
        userNickTv.setText(userNick);
        userSexAgeTv.setText(userSexAge);
        regionTv.setText(region);
        contentTv.setText(content);
    }

}
