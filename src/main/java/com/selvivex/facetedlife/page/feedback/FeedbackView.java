/*
 * Drives the two tabs of the feedback page: one shows FeedbackToFrag, the other
 * FeedbackMeFragment. Both fragments are created once in init and reused after that. Each tab
 * click swaps the two tab backgrounds and asks the presenter to place the matching fragment in
 * R.id.feedback_fl. Views are found first, then listeners are attached, then the FeedbackToFrag
 * tab is shown as the starting page.
 */
package com.selvivex.facetedlife.page.feedback;

import android.view.View;
import android.widget.TextView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.page.feedback.mefeedback.FeedbackMeFragment;
import com.selvivex.facetedlife.page.feedback.tofeedback.FeedbackToFrag;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * description: 反馈包裹管理
 */
public class FeedbackView implements IViewHold {
    private TextView toFeedbackTv;
    private TextView meFeedbackTv;
    private FeedbackToFrag feedbackToFrag;
    private FeedbackMeFragment feedbackMeFragment;
    private IFeedBackPresenter iFeedBackPresenter;
    /**
     * Views must be found before listeners are attached, and both must be done before init
     * highlights a tab and shows its fragment.
     */
    public FeedbackView(View rootView, IFeedBackPresenter iFeedBackPresenter) {
        this.iFeedBackPresenter=iFeedBackPresenter;
        findViewById(rootView);
        addListener();
        init();

    }

    /**
     * 获取控件实例
     */
    private void findViewById(View view) {
        toFeedbackTv=view.findViewById(R.id.to_feedback_tv);
        meFeedbackTv=view.findViewById(R.id.me_feedback_tv);
    }
    /**
     * 处理点击事件
     */
    private void addListener() {
        toFeedbackTv.setOnClickListener(OnClick);
        meFeedbackTv.setOnClickListener(OnClick);
    }
    private void init(){
        feedbackToFrag = new FeedbackToFrag();//实例化
        feedbackMeFragment = new FeedbackMeFragment();
        toFeedbackTv.setBackgroundResource(R.drawable.full_0abffa_round5);//设置默认是由零成为第一个页面显示
        meFeedbackTv.setBackgroundResource(R.drawable.full_c0c0c0_round5);//设置默认是由零成为第一个页面显示
        iFeedBackPresenter.changeFrag(R.id.feedback_fl,feedbackToFrag);
    }
    /**
     * The clicked tab gets full_0abffa_round5 and the other gets full_c0c0c0_round5; clicks on any
     * other id are ignored.
     */
    View.OnClickListener OnClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.to_feedback_tv:
                    toFeedbackTv.setBackgroundResource(R.drawable.full_0abffa_round5);
                    meFeedbackTv.setBackgroundResource(R.drawable.full_c0c0c0_round5);
                    iFeedBackPresenter.changeFrag(R.id.feedback_fl,feedbackToFrag);
                    break;
                case R.id.me_feedback_tv:
                    toFeedbackTv.setBackgroundResource(R.drawable.full_c0c0c0_round5);
                    meFeedbackTv.setBackgroundResource(R.drawable.full_0abffa_round5);
                    iFeedBackPresenter.changeFrag(R.id.feedback_fl,feedbackMeFragment);
                    break;
                default:
                    break;

            }

        }
    };

    @Override
    public void resetUi(String title, String content, List<LocalMedia> pictureAdapterList) {

    }

    @Override
    public void myRefreshAdapter(List<LocalMedia> pictureAdapterList) {

    }

    @Override
    public void showTip(String errorInputTip) {

    }


}
