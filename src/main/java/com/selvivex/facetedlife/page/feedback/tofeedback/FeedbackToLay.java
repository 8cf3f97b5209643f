/*
 * Binds the feedback form views and a four-column photo grid, and serves as the IViewHold through
 * which the presenter refreshes or resets them. The grid draws from its own list, which
 * myRefreshAdapter and resetUi refill by copying the given list, so later changes to the model's
 * list show only after the next refresh. Taps on a tile and on the submit button are forwarded to
 * the presenter set by setiFeedbackToPresenter. Until that presenter is set, both are ignored, and
 * a submit only writes a log line.
 */
package com.selvivex.facetedlife.page.feedback.tofeedback;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.luck.MyFactoryUtil;
import com.selvivex.facetedlife.page.feedback.IViewHold;
import com.selvivex.facetedlife.utils.GlideRoundTransform;
import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.selvivex.facetedlife.view.TipTextView;
import com.selvivex.recyclerview.CommonAdapter;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.selvivex.recyclerview.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class FeedbackToLay implements IViewHold, View.OnClickListener {
    private View view;
    // 控件
    private EditText feedbackThemeEt, feedbackContentEt;
    private RecyclerView selectPhotosRv;
    private TextView cameraPromptTv;
    private TipTextView tvTips;
    private TextView submitTv;
    // 数据
    private IFeedbackToPresenter iFeedbackToPresenter;
    private CommonAdapter<LocalMedia> adapter;
    private List<LocalMedia> localMediaList;

    /**
     * Order matters: the views must be found before listeners are attached and before init hands
     * the RecyclerView its adapter.
     */
    public FeedbackToLay(View view) {
        this.view = view;
        findViewById(view);
        addListener();
        init();
    }

    private void findViewById(View view) {
        tvTips = view.findViewById(R.id.tv_tips);
        feedbackThemeEt = view.findViewById(R.id.feedback_theme_et);
        feedbackContentEt = view.findViewById(R.id.feedback_content_et);
        selectPhotosRv = view.findViewById(R.id.select_photos_rv);
        cameraPromptTv = view.findViewById(R.id.camera_prompt_tv);
        submitTv = view.findViewById(R.id.submit_tv);
    }

    private void addListener() {
        cameraPromptTv.setOnClickListener(this);
        submitTv.setOnClickListener(this);
    }

    private void init() {
        localMediaList = new ArrayList<>();

        adapter = new CommonAdapter<LocalMedia>(view.getContext(), R.layout.grid_dynamic_item, localMediaList) {
            @Override
            protected void convert(ViewHolder holder, final LocalMedia media, final int position) {
                // When the resolved path equals the "defImg" marker set by the model, the item is
                // the add-photo tile and gets the camera icon; every other item loads its file
                // path. Both use a rounded transform with radius 7.
                String path = MyFactoryUtil.getPictureSelectInstance().getPicPath(media);
                ImageView imageView = holder.getView(R.id.iv_photo);
                if (path.equals("defImg")) {
                    Glide.with(imageView.getContext())
                            .load(R.drawable.camera_ico)
                            .transform(new GlideRoundTransform(imageView.getContext(), 7))
                            .into(imageView);
                } else {
                    Glide.with(imageView.getContext())
                            .load(path)
                            .transform(new GlideRoundTransform(imageView.getContext(), 7))
                            .into(imageView);
                }
            }
        };
        adapter.setOnItemClickListener(OnItemClick);
        // Four columns per row; nine photos plus the add tile make ten items, which fill three
        // rows.
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 4);
        selectPhotosRv.setLayoutManager(layoutManager);
        selectPhotosRv.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_tv) {
            if (iFeedbackToPresenter != null) {
                // The raw texts are sent without checks here; the model rejects an empty theme,
                // while an empty content is accepted.
                String theme = feedbackThemeEt.getText().toString();
                String content = feedbackContentEt.getText().toString();
                iFeedbackToPresenter.uploaderFeedback(theme, content);
            } else {
                AutoLog.v("提交回调为空！");
            }
        }
    }


    public void setiFeedbackToPresenter(IFeedbackToPresenter iFeedbackToPresenter) {
        this.iFeedbackToPresenter = iFeedbackToPresenter;
    }


    //######################################################################
    //################# 辅助功能 ###################
    //######################################################################

    // 适配器Item点击事件回调
    MultiItemTypeAdapter.OnItemClickListener OnItemClick = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            if(iFeedbackToPresenter == null){
                return;
            }

            // 显示图片或打开相机
            iFeedbackToPresenter.showPicOrOpenCameraAndPics(position);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };


    //######################################################################
    //#################### 页面调用IViewHold ###################
    //######################################################################

    @Override
    public void myRefreshAdapter(List<LocalMedia> data) {
        localMediaList.clear();
        localMediaList.addAll(data);
        adapter.notifyDataSetChanged();
        // The model's lists end with the add tile, so a size of 1 means no photo is chosen: the
        // prompt shows for [+] and hides for [photo, +].
        if(data.size() > 1){
            cameraPromptTv.setVisibility(View.GONE);
        }else{
            cameraPromptTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resetUi(String themeStr, String contentStr, List<LocalMedia> newPhotoList) {
        feedbackThemeEt.setText(themeStr);
        feedbackContentEt.setText(contentStr);
        // Copies into the adapter's list and sets the camera prompt, as in myRefreshAdapter.
        localMediaList.clear();
        localMediaList.addAll(newPhotoList);
        adapter.notifyDataSetChanged();
        cameraPromptTv.setVisibility(newPhotoList.size() > 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showTip(String tip) {
        // Delegates to the TipTextView bound from tv_tips.
        tvTips.showTips(tip);
    }
}
