/*
 * Wraps the main activity's bottom navigation and its ViewPager. The constructor binds four tab
 * layouts, tags each with its list index, selects the first, and makes the pager ignore swipes so
 * pages change only through setCurrentItem. Callers pass one click listener for all tabs, a
 * page-change listener and the adapter, then keep the highlight in step through changeTabColor.
 * dynamicUpdata swaps tab index 1 for an alternate layout that, when tapped, restores the tab and
 * posts a ToTopUpDataEvent on EventBus.
 */
package com.selvivex.facetedlife.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.out.eventbus.ToTopUpDataEvent;
import com.selvivex.facetedlife.page.main.MainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainView {

    private MainActivity activity;
    public ScrollControlViewPager myVP;
    private View tabLineV;
    private LinearLayout bottomTabLl;
    private TextView nureadTv;
    List<LinearLayout> menuList;
    private LinearLayout menu3UpdataLl;

    /**
     * Tab ids in display order; a tab's position here is both its tag and its index in menuList,
     * so index 1 is menu3_ll.
     */
    private int[]menuLists={R.id.menu1_ll,R.id.menu3_ll,R.id.menu4_ll,R.id.menu5_ll};

    public MainView(MainActivity activity){
        this.activity = activity;
        myVP = activity.findViewById( R.id.my_vp );
        tabLineV = activity.findViewById( R.id.tab_line_v );
        bottomTabLl = activity.findViewById( R.id.bottom_tab_ll );
        nureadTv = activity. findViewById(R.id.nuread_tv);
        menuList = new ArrayList<>();
        int length = menuLists.length;
        for (int i = 0; i <length ; i++) {
            LinearLayout linearLayout = activity. findViewById(menuLists[i]);
            linearLayout.setTag(i);
            menuList.add(linearLayout);
        }
        menu3UpdataLl = activity.findViewById(R.id.menu3_2_ll);
        changeTabColor(0);
        //是否滚动
        myVP.setScroll(false);
        // Keeps up to four pages on each side of the current one, instead of the default one.
        myVP.setOffscreenPageLimit( 4 );//设置预加载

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

    public void changeTabLineColor(int color ) {
        tabLineV.setBackgroundColor(color);
    }
    /**
     * 改变tab图标颜色
     * @param position
     */
    public void changeTabColor(int position) {

        // Only the tab at position is selected; an out-of-range position deselects all.
        int size = menuList.size();
        for (int i = 0; i <size ; i++) {
            if (position==i) {
                menuList.get(i).setSelected(true);
            }else {
                menuList.get(i).setSelected(false);
            }
        }

    }

    /**
     * Any value above zero is shown as decimal text; zero or a negative value hides the badge with
     * GONE, freeing its layout space.
     */
    public void setUnreadShow(int value) {
        if(value>0){
            nureadTv.setText(value+"");
            nureadTv.setVisibility(View.VISIBLE);
        }else{
            nureadTv.setVisibility(View.GONE);
        }
    }
    /**
     * Each tab carries its index as its tag, so the shared listener can map a click to a page.
     */
    public void setOnClick(View.OnClickListener listener){
        for (LinearLayout linearLayout : menuList) {
            linearLayout.setOnClickListener(listener);
        }
    }

    public LinearLayout getBottomTabLl() {
        return bottomTabLl;
    }

    public void dynamicUpdata(int action, final int index) {
        // Replaces the previous listener, so the posted index is from the latest call.
        menu3UpdataLl.setOnClickListener(v -> {
            // Tapping undoes the swap before posting, so the normal tab returns even if nothing
            // handles the event.
            menu3UpdataLl.setVisibility(View.GONE);
            menuList.get(1).setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new ToTopUpDataEvent(3, index));//顶部刷新
        });
        // Only action 1 shows the update variant in place of tab index 1.
        if (action==1){
            menu3UpdataLl.setVisibility(View.VISIBLE);
            menuList.get(1).setVisibility(View.GONE);
        }else {
            menu3UpdataLl.setVisibility(View.GONE);
            menuList.get(1).setVisibility(View.VISIBLE);
        }
    }
}
