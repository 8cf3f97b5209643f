/*
 * Lists feedback entries and lets the user switch between all entries and only their own with the
 * title's right icon. Data flows from FeedbackMeModel through FeedbackMePresenter into
 * FeedbackMeRecyclerLay. A tapped row is fetched back through the presenter by its position and
 * opened in FeedbackInfoActivity.
 */
package com.selvivex.facetedlife.page.feedback.mefeedback;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseFargment;
import com.selvivex.facetedlife.page.feedback.FeedbackInfoActivity;
import com.selvivex.facetedlife.view.TitleView;
import com.selvivex.recyclerview.MultiItemTypeAdapter;
import com.bravin.btoast.BToast;

/**
 * description:我的反馈
 */
public class FeedbackMeFragment extends BaseFargment implements IFragmentFeedbackMeHold {
    private TitleView titLayout;
    private FeedbackMeRecyclerLay rvLay;
    private FeedbackMePresenter iFeedbackMePresenter;

    @Override
    public void initView(View view) {
        // Created first because onClick and the item listener both call it.
        iFeedbackMePresenter = new FeedbackMePresenter(FeedbackMeFragment.this);
        titLayout = new TitleView(view, "我的反馈", onClick);
        titLayout.setOnClick(onClick);
        titLayout.setRightIconRes(R.mipmap.moreone);//更多
        rvLay = new FeedbackMeRecyclerLay(view
                , R.id.rv
                , R.layout.ada_me_feedback
                ,onItemClickListener);
        // Starts the load; loaded rows reach the list through the presenter's refreshAda, which
        // uses the layout set on the next line.
        iFeedbackMePresenter.initShowData();//主动获取数据
        iFeedbackMePresenter.setRecyclerLayout(rvLay);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getChildLayout() {
        return R.layout.frag_feedback_me;
    }

    View.OnClickListener onClick=v->{
        if (v.getId()==R.id.back_ll){
            getActivity().finish();
        }
        if (v.getId()==R.id.more_ll){
            // Flips the mode and redraws before the icon is read. Starting from all entries with
            // moreone, one tap shows only the user's own entries and sets onlyone.
            iFeedbackMePresenter.changeDataShow();//切换数据
            titLayout.setRightIconRes(iFeedbackMePresenter.isOnlyMe()?R.mipmap.onlyone:R.mipmap.moreone);

        }
    };
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener=new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            Intent intent = new Intent(getActivity(),FeedbackInfoActivity.class);
            // The row position is used directly as an index into the list on screen, which the
            // model picks by the same mode; the activity is started with request code 106.
            intent.putExtra("itemData", iFeedbackMePresenter.getItemData(position));
            startActivityForResult(intent, 106);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    @Override
    public void showToast(String message) {
        FragmentActivity activity = getActivity();
        // No toast once the fragment is no longer attached to an activity.
        if (activity == null) {
            return;
        }
        BToast.info(activity).text(message).show();
    }
}
