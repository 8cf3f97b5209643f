/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry, in list order.
 */
package com.selvivex.facetedlife.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter { //使用 FragmentPagerAdapter 的时候：复写父类的有参构造函数

    private List<Fragment> mFragmList;

    public ViewPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragmList) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed; the
        // others stay started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mFragmList = fragmList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmList.get(position);
    }


    @Override
    public int getCount() {
        return mFragmList.size();
    }
}
