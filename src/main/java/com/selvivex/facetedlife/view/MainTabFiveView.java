/*
 * Binds the widgets of a tab page from an inflated layout, sizes a placeholder view to the status
 * bar height and sets up a horizontal RecyclerView. Callers build it with the root view, then
 * attach one click listener for all six clickable views, set the adapter, and may attach a snap
 * helper or scroll to a position.
 */
package com.selvivex.facetedlife.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.utils.Utils;

public class MainTabFiveView {

    private View fakeStatusBarV;
    TextView vipTimeTv;

    private RecyclerView recyclerView;
    private RelativeLayout myCollectRl;
    private RelativeLayout aboutMeRl;
    private RelativeLayout userAgreementRl;
    private RelativeLayout privateRl;
    private RelativeLayout feedbackRl;
    private TextView exitTv;
    private View view;

    public MainTabFiveView(View view){
        this.view = view;
        fakeStatusBarV = view.findViewById(R.id.fake_status_bar);
        vipTimeTv = view.findViewById(R.id.vip_time_tv);
        recyclerView = view.findViewById(R.id.rv);
        myCollectRl = view.findViewById(R.id.my_collect_rl);
        aboutMeRl = view.findViewById(R.id.about_me_rl);
        userAgreementRl = view.findViewById(R.id.user_agreement_rl);
        privateRl = view.findViewById(R.id.private_rl);
        feedbackRl = view.findViewById(R.id.feedback_rl);
        exitTv = view.findViewById(R.id.exit_tv);
        // The placeholder spans the full width at exactly the status bar height, so content starts
        // below the status bar.
        fakeStatusBarV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusHeight(view.getContext())));
        // Horizontal and not reversed, so items run left to right.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }
    /**
     * One listener serves all six views, so it must tell them apart by the clicked view, for
     * example by id.
     */
    public void addListener(View.OnClickListener listener){
        myCollectRl.setOnClickListener(listener);
        aboutMeRl.setOnClickListener(listener);
        userAgreementRl.setOnClickListener(listener);
        privateRl.setOnClickListener(listener);
        feedbackRl.setOnClickListener(listener);
        exitTv.setOnClickListener(listener);
    }


    public void setRvAdapter(RecyclerView.Adapter adapter){

        recyclerView.setAdapter(adapter);

    }
    /**
     * Attach at most one snap helper: a RecyclerView accepts only one fling listener, so a second
     * call to either snap method throws.
     */
    public void setLinearSnapHelper(){
        LinearSnapHelper linearSnapHelper=new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerView);
    }
    public void setPagerSnapHelper(){
        PagerSnapHelper pagerSnapHelper=new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
    }
    public void smoothScrollToPosition(int position){
        recyclerView.smoothScrollToPosition(position);
    }


}
