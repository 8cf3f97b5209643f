/*
 * Base fragment that inflates its layout once, hands the view to initView, and calls initData on
 * every resume. It also offers Intent helpers that use the same "bundle" extra key as
 * BaseActivity. By default it reports no scrollable view to HeaderScrollHelper.
 */
package com.selvivex.facetedlife.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvivex.facetedlife.utils.auto.AutoLog;
import com.lzy.widget.HeaderScrollHelper;

public abstract class BaseFargment extends Fragment implements HeaderScrollHelper.ScrollableContainer {
    protected View bFragView;
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoLog.v("BaseFargment-onCreate");
        // mContext holds the host activity as it is at onCreate.
        mContext = getActivity();
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AutoLog.v("BaseFargment-onCreateView");
        // The inflated view is cached in bFragView. When the fragment's view is recreated, for
        // example on return from the back stack, the same view is returned and initView does not
        // run again.
        if (bFragView == null) {
            bFragView = inflater.inflate(getChildLayout(), container, false);
            initView(bFragView);
        }
        return bFragView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AutoLog.v("BaseFargment-onResume" + getItemName());
        // initData runs on every resume, not just once, so subclasses must tolerate repeated
        // loads.
        initData();
    }


    /**
     * 初始化view
     */
    public abstract void initView(View bFragView);

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 获取子类需要加载的布局
     */
    protected abstract int getChildLayout();

    //跳转Activity
    public void jumpActivity(Class clz) {
        Intent intent = new Intent(getContext(), clz);
        startActivity(intent);
    }

    //跳转Activity
    public void jumpActivityAndBundle(Class clz, Bundle bundle) {
        Intent intent = new Intent(getContext(), clz);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    //跳转Activity 有回调
    public void jumpActAndBundleForResult(Class clz, int requestCode, Bundle bundle) {
        // The result is delivered to this fragment's onActivityResult with the given requestCode.
        Intent intent = new Intent(getContext(), clz);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, requestCode);
    }


    @Override
    public View getScrollableView() {
        // Subclasses override this to return the view HeaderScrollHelper should track; null is the
        // default.
        return null;
    }

    /**
     * Used only in the resume log; the null default logs as the text "null".
     */
    protected String getItemName() {
        return null;
    }
}
