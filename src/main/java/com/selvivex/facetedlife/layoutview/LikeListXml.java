/*
 * Shows who liked a post as a row of round avatars followed by a count label. setFabulousNum takes
 * like records and reads each one's "identityTab" object for the head image URL and sex. The row
 * is rebuilt from scratch on every call.
 */
package com.selvivex.facetedlife.layoutview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leancloud.AVObject;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.utils.auto.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**点赞列表
 */
public class LikeListXml extends BaseXml {

    //布局
    private final int LAYOUT = R.layout.adapter_like_list;

    private LinearLayout fabulousLl;

    public LikeListXml(Context context) {
        super(context);
    }

    @Override
    protected void initViewChild(View view) {

        fabulousLl = view.findViewById(R.id.fabulous_ll);

    }

    /**
     * 点赞数
     * @param list
     */
    public void setFabulousNum(List<AVObject> list) {
        // Clearing first keeps repeated calls from stacking avatars onto the previous ones.
        fabulousLl.removeAllViews();
        if (list != null) {

            int size = list.size();
            //最多8
            int sizeFor = size > 8 ? 8:size;
            for (int i = 0; i < sizeFor; i++) {
                ImageView iv = new ImageView(context);
                // Each avatar is 30dp square, with 3 pixels of horizontal padding.
                iv.setLayoutParams(new ViewGroup.MarginLayoutParams(DensityUtils.dip2px(context, 30), DensityUtils.dip2px(context, 30)));
                iv.setPadding(3, 0, 3, 0);

                AVObject avObjectPer = list.get(i);
                //身份ID
                AVObject identityTab = avObjectPer.getAVObject("identityTab");
                String itemHeadImg = identityTab.getString("headImg");
                int itemSex = identityTab.getInt("sex");
                // Same error-image rule as elsewhere: sex 1 gives man_head, 0 gives def_head, any
                // other value gives woman_head.
                Glide.with(context).load(itemHeadImg)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()).error(itemSex==1?R.mipmap.man_head:itemSex==0?R.mipmap.def_head:R.mipmap.woman_head))
                        .into(iv);

                fabulousLl.addView(iv);
            }
            // With 12 likes the label reads " 等12人点赞" after 8 avatars; with 5 it reads " 5人点赞". An
            // empty list still shows " 0人点赞".
            String moreStr = size!=sizeFor?" 等":" ";
            String numDesc = moreStr+size+"人点赞";
            TextView numTv = new TextView(context);
            numTv.setText(numDesc);
            fabulousLl.addView(numTv);
            fabulousLl.setVisibility(View.VISIBLE);
        } else {
            // Only a null list hides the row.
            fabulousLl.setVisibility(View.GONE);
        }

    }


    @Override
    protected int getLayout() {
        return LAYOUT;
    }
}
