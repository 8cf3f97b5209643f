/*
 * Binds a strip of text tabs to a ScrollControlViewPager inside a given root view. The constructor
 * takes the tab view ids (two by default), tags each tab with its index, highlights the first, and
 * sizes an optional status bar placeholder. Callers attach one listener for the tabs and the
 * optional add button, set the adapter and page listener, and call changeTabColor to keep the
 * highlight matching the shown page.
 */
package com.selvivex.facetedlife.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabViewPageView {

    private Context context;
    private View view;
    private View fakeStatusBarV;
    ScrollControlViewPager myVP;


    List<TextView> tvList;
    /**
     * Default ids, used when the constructor gets null; a non-null array fully replaces them, and
     * every id must exist in the view or the loop below throws.
     */
    private int[]tvLists = {R.id.menu1_tv,R.id.menu2_tv};
    public TextView addDynamicTv;

    public TabViewPageView(Context context, View view){
        this(context,view,null);
    }

    public TabViewPageView(Context context, View view, int[] menuLists){
        this.context =context;
        this.view = view;
        if (menuLists!=null)this.tvLists = menuLists;
        fakeStatusBarV = view.findViewById(R.id.fake_status_bar);
        myVP = view.findViewById( R.id.my_vp );
        addDynamicTv = view.findViewById(R.id.add_dynamic_tv);
        // The placeholder is optional; layouts without it skip the sizing.
        if (fakeStatusBarV!=null){
            fakeStatusBarV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusHeight(context)));
        }
        tvList = new ArrayList<>();
        int length = tvLists.length;
        for (int i = 0; i <length ; i++) {
            TextView tv = view.findViewById(tvLists[i]);
            tv.setTag(i);
            tvList.add(tv);
        }
        changeTabColor(0);
    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener){
        myVP.addOnPageChangeListener( onPageChangeListener );
    }
    public void setViewPagerAdapter(FragmentPagerAdapter adapter){
        myVP.setAdapter( adapter );
    }

    public void setCurrentItem(int item,boolean smoothScroll){
        myVP.setCurrentItem( item,smoothScroll );
    }
    public void setSCVPScroll(boolean scroll) {
        myVP.setScroll(scroll);
    }


    public void changeTabColor(int position) {

        int size = tvList.size();
        for (int i = 0; i <size ; i++) {
            if (position==i) {
                tvList.get(i).setSelected(true);
                // The selected tab uses the primary color and the others tvMain, so text color and
                // selected state always change together.
                tvList.get(i).setTextColor(context.getResources().getColor(R.color.primary));
            }else {
                tvList.get(i).setSelected(false);
                tvList.get(i).setTextColor(context.getResources().getColor(R.color.tvMain));
            }
        }

    }

    public View getView(){
        return view;
    }


    public void setOnClick(View.OnClickListener listener) {
        for (TextView tab : tvList) {
            tab.setOnClickListener(listener);
        }
        if (addDynamicTv!=null){
            addDynamicTv.setOnClickListener(listener);
        }
    }
}
