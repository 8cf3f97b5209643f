/*
 * Shows one feedback entry passed in the intent: a header with its theme and content, a list of
 * its images, and a footer with its time and replies. Tapping an image opens a full-screen preview
 * of all the images at the matching index. A supplement request from the footer opens a text
 * dialog. The new reply is added to the entry's comment list at once and the whole list is sent to
 * the backend. On success the footer is redrawn; on failure the reply is removed again.
 */
package com.selvivex.facetedlife.page.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.layoutview.FeedbackInfoRecyclerLayout;
import com.selvivex.facetedlife.layoutview.FoodFeedBackInfoXml;
import com.selvivex.facetedlife.layoutview.HeadFeedBackInfoXml;
import com.selvivex.facetedlife.out.leancloud.FeedbackLC;
import com.selvivex.facetedlife.out.leancloud.INoResultCallback;
import com.selvivex.facetedlife.out.luck.GlideEngine;
import com.selvivex.facetedlife.utils.KeyMapDailog;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.utils.auto.AutoTime;
import com.selvivex.facetedlife.view.TitleView;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.bravin.btoast.BToast;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 反馈详情
 */
public class FeedbackInfoActivity extends BaseActivity implements View.OnClickListener{
    private TitleView titleView;
    private FeedbackInfoActPresenter presenter;
    private Context context;
    private FeedbackInfoRecyclerLayout rvLay;
    private KeyMapDailog dialog;
    private FoodFeedBackInfoXml foodView;
    private FeedbackAdaBean itemData;
    private List<LocalMedia> localMediaList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_info);
        context = this;
        // Reads the FeedbackAdaBean that FeedbackMeFragment puts under the "itemData" key; the
        // rest of the setup reads it directly.
        itemData = (FeedbackAdaBean) getIntent().getSerializableExtra("itemData");
        AutoLog.v("传递的数据：",itemData);
        initWidget();
    }

    private void initWidget() {
        presenter= new FeedbackInfoActPresenter();
        View rootView=getWindow().getDecorView();
        titleView=new TitleView(rootView,"反馈详情",this);
        rvLay=new FeedbackInfoRecyclerLayout(rootView
                ,R.id.rv
                ,R.layout.ada_feedback_info
                ,onItemClickListener);
        HeadFeedBackInfoXml headView=new HeadFeedBackInfoXml(context);
        headView.getTitleTv().setText(itemData.getTheme());
        headView.getContentTv().setText(itemData.getContent());
        // This view is the wrapper's header, which the image click listener subtracts from adapter
        // positions.
        rvLay.getmHeaderAndFooterWrapper().addHeaderView(headView.getView());
        foodView= new FoodFeedBackInfoXml(context,iSupplement);
        foodView.upData(itemData.getTime(),itemData.getCommentList());
        rvLay.getmHeaderAndFooterWrapper().addFootView(foodView.getView());
        rvLay.refreshAda(itemData.getImgList());

        // Turns each image URL into a LocalMedia with that path, in the same order as the list
        // handed to refreshAda above, so a list index is also a preview index.
        localMediaList=new ArrayList<>();
        LocalMedia localMedia;
        if (itemData!=null&&itemData.getImgList()!=null){
            for (String url:itemData.getImgList()
            ) {
                localMedia=new LocalMedia();
                localMedia.setPath(url);
                localMediaList.add(localMedia);
            }
        }
    }
    /**
     * 添加回复补充
     */
    FoodFeedBackInfoXml.ISupplement iSupplement=new FoodFeedBackInfoXml.ISupplement() {
        @Override
        public void supplement() {
            // The callback gets the typed text. The reply is stored as "A:" + text + "&" + the
            // current time from AutoTime.nowTime().
            dialog=new KeyMapDailog("请输入您的评论！", comment -> {
                // A null list is replaced first so the append below always has a target.
                if (itemData.getCommentList()==null){
                    itemData.setCommentList(new ArrayList<>());
                }
                itemData.getCommentList().add("A:"+comment+"&"+ AutoTime.nowTime());
                // Sends the whole list, new reply included. The result goes to iNoResultCallback,
                // which either redraws the footer or takes this reply back out.
                FeedbackLC.updataFeedbackComment(itemData.getObjectId(), itemData.getCommentList(), iNoResultCallback);
                AutoLog.v("发送完成！"+comment);
                dialog.hideProgressdialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
            // The dialog is shown through a fade transaction on this activity's fragment manager,
            // tagged "df".
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            dialog.show(ft, "df");

        }
    };
    private INoResultCallback iNoResultCallback=new INoResultCallback() {
        @Override
        public void success() {
            // The reply was added before the upload, so redrawing the footer from the same list
            // now shows it.
            foodView.upData(itemData.getTime(),itemData.getCommentList());
        }

        @Override
        public void fail(String reason) {
            // Removes the last entry, which is the reply added in supplement just before the
            // upload, so the failed reply is not kept in the list.
            itemData.getCommentList().remove(itemData.getCommentList().size()-1);
            BToast.error(context).text("补充提交失败！"+reason).show();
        }
    };
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener=new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int adapterPosition) {
            // Adapter positions count the header first; with the one header added in initWidget,
            // adapter position 1 becomes image index 0.
            int position=adapterPosition-rvLay.getmHeaderAndFooterWrapper().getHeadersCount();
            largerPreview(FeedbackInfoActivity.this,false,position,localMediaList);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int adapterPosition) {
            return false;
        }
    };
    /**
     * Opens PictureSelector's external preview at position over medias, with Glide loading images
     * and the default picture style; isDownload is passed straight to isNotPreviewDownload.
     */
    public void largerPreview(Activity context, boolean isDownload,
                              int position, List<LocalMedia> medias) {
        PictureSelector.create(context)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(isDownload)//是否预览图片下载
                .loadImageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, medias);
    }
    @Override
    public void onClick(View v) {
        // TitleView was given this activity as its click listener, so its back button lands here
        // and closes the page.
        if (v.getId()==R.id.back_ll){
            finish();
        }
    }
}
