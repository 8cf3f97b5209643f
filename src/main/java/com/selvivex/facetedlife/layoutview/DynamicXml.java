/*
 * Binds one post card: the author header (round avatar, nickname, sex and age, city, optional
 * distance), optional text, a three-column image grid, and the post's time, city and distance. The
 * caller constructs the card, then calls upDataViewData with a DynamicBean, a cell size in pixels
 * and an Onclick. That call stores the callback used by the avatar tap wired in initViewChild and
 * also passes it to the grid's item taps. Each empty section is set to GONE and set back to
 * VISIBLE when data is present, so the same instance can be rebound to another post.
 */
package com.selvivex.facetedlife.layoutview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.bean.DynamicBean;
import com.selvivex.facetedlife.bean.FaceInfoBean;
import com.selvivex.facetedlife.out.leancloud.LCConfig;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.selvivex.recyclerview.CommonAdapter;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.selvivex.recyclerview.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**动态信息（通用
 */
public class DynamicXml extends BaseXml {

    //布局
    private final int LAYOUT = R.layout.adapter_dynamic;

    private RelativeLayout userInfoRl;
    private ImageView userHeadIv;
    private TextView userNickTv;
    private ImageView delIv;
    private TextView userSexAgeTv;
    private TextView regionTv;
    private TextView distanceTv;
    private ImageView vipIv;
    private TextView addFollowTv;
    private TextView contentTv;
    private RecyclerView rv;
    private TextView timeTv;
    private TextView cityTv;
    private TextView dynamicDistanceTv;

    public void initViewChild(View view) {
        userInfoRl = view.findViewById(R.id.user_info_rl);
        userHeadIv = view.findViewById(R.id.user_head_iv);
        userNickTv = view.findViewById(R.id.user_nick_tv);
        delIv = view.findViewById(R.id.del_iv);
        userSexAgeTv = view.findViewById(R.id.user_sex_age_tv);
        regionTv = view.findViewById(R.id.region_tv);
        distanceTv = view.findViewById(R.id.distance_tv);
        vipIv = view.findViewById(R.id.vip_iv);
        addFollowTv = view.findViewById(R.id.add_follow_tv);
        contentTv = view.findViewById(R.id.content_tv);
        rv = view.findViewById(R.id.rv);
        timeTv = view.findViewById(R.id.time_tv);
        cityTv = view.findViewById(R.id.city_tv);
        dynamicDistanceTv = view.findViewById(R.id.dynamic_distance_tv);
        userHeadIv.setOnClickListener(v -> {
            if (onclick != null) {
                onclick.userInfo();
            }
        });

    }



    public DynamicXml(Context context) {
        super(context);
    }

    /**
     * Set by upDataViewData and read by the avatar listener; until the first bind, tapping the
     * avatar does nothing.
     */
    private Onclick onclick;

    /**
     * @param dynamicBean 面对主用户信息
     */
    public void upDataViewData(DynamicBean dynamicBean,int ivwidth,int ivheight,Onclick onclick) {

        this.onclick =onclick;
        // The sex value picks the avatar error image (1 gives man_head, 0 gives def_head, any
        // other value gives woman_head) and is also used as an index into LCConfig.GLOBLE_SEXS for
        // the sex and age label.
        FaceInfoBean faceInfoBean = dynamicBean.getFaceInfoBean();
        //用户头像
        Glide.with(context).load(faceInfoBean.getHeadImg())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).error(faceInfoBean.getSex()==1?R.mipmap.man_head:faceInfoBean.getSex()==0?R.mipmap.def_head:R.mipmap.woman_head))
                .into(userHeadIv);
        //用户昵称
        userNickTv.setText(faceInfoBean.getNickName());
        //用户性别、年龄
        userSexAgeTv.setText(LCConfig.GLOBLE_SEXS[faceInfoBean.getSex()] + " " + faceInfoBean.getAge());
        //地区
        regionTv.setText(faceInfoBean.getCity());
        //距离

        if(faceInfoBean.getLatitude()!=0&& faceInfoBean.getLongitude()!=0){
            // Reached only when both of the author's coordinates are nonzero; if either one is 0,
            // the label is hidden.
            distanceTv.setText(faceInfoBean.getDistanceStr());
            distanceTv.setVisibility(View.VISIBLE);
        }else{
            distanceTv.setVisibility(View.GONE);
        }

        //内容
        if(TextUtils.isEmpty(dynamicBean.getDynamicTxt())){
            contentTv.setVisibility(View.GONE);
        }else{
            contentTv.setText(dynamicBean.getDynamicTxt());
            contentTv.setVisibility(View.VISIBLE);
        }

        // A null or empty image list hides the grid; otherwise a new adapter and layout manager
        // are built on every bind, replacing the previous ones.
        if(dynamicBean.getDynamicImgList()!=null && dynamicBean.getDynamicImgList().size()>0){
            // Mirrors the URL list as LocalMedia entries in the same order, so a grid position
            // maps directly to the entry at that index passed to showBigPic.
            List<LocalMedia> list = new ArrayList<>();
            for (String imgUrl:dynamicBean.getDynamicImgList()){
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(imgUrl);
                list.add(localMedia);
            }
            CommonAdapter<String> ada = new CommonAdapter<String>(context, R.layout.ada_up_loder_pic,dynamicBean.getDynamicImgList()) {

                @Override
                protected void convert(ViewHolder holder, String url, int position) {
                    ImageView imageView = holder.getView(R.id.iv);

                    // Every cell gets the caller's fixed ivwidth by ivheight; the size is carried
                    // through MarginLayoutParams into RelativeLayout params before being set on
                    // the image.
                    LinearLayout.LayoutParams linerLayParams = new LinearLayout.LayoutParams(ivwidth, ivheight);
                    ViewGroup.MarginLayoutParams marginLp = new ViewGroup.MarginLayoutParams(linerLayParams);
                    RelativeLayout.LayoutParams relalayParams =new RelativeLayout.LayoutParams(marginLp);
                    imageView.setLayoutParams(relalayParams);

                    // A failed load shows the pic_no drawable.
                    Glide.with(mContext).load(url).apply(RequestOptions.errorOf(R.drawable.pic_no)).into(imageView);
                }
            };
            // Three columns, so for example 5 images fill two rows, laid out 3 plus 2.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            ada.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Uses the onclick given to this call; position indexes the LocalMedia list
                    // built above.
                    if(onclick!=null)onclick.showBigPic(list,position);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });
            rv.setLayoutManager(layoutManager);
            rv.setAdapter(ada);
            rv.setVisibility(View.VISIBLE);
        }else{
            rv.setVisibility(View.GONE);
        }
        timeTv.setText(AutoTime.goodTime2(dynamicBean.getCreateDate()));
        // An empty city hides the label instead of showing a blank line.
        if(TextUtils.isEmpty(dynamicBean.getCity())){
            cityTv.setVisibility(View.GONE);
        }else{
            cityTv.setVisibility(View.VISIBLE);
            cityTv.setText(dynamicBean.getCity());
        }

        // This is the distance stored on the post itself, separate from the author's distance in
        // distanceTv; an empty string hides it.
        if(TextUtils.isEmpty(dynamicBean.getDistanceStr())){
            dynamicDistanceTv.setVisibility(View.GONE);
        }else{
            dynamicDistanceTv.setVisibility(View.VISIBLE);
            dynamicDistanceTv.setText(dynamicBean.getDistanceStr());
        }
    }

    @Override
    protected int getLayout() {
        return LAYOUT;
    }

    /**
     * Host callbacks: showBigPic receives every image of the post plus the tapped index, and
     * userInfo fires on an avatar tap.
     */
    public interface Onclick{
        void showBigPic(List<LocalMedia> localMedia, int position);
        void userInfo();
    }

}
