// Stand-in for EaseUI's EaseBaseFragment: the title bar and the initView/setUpView steps of the EaseUI fragments.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.hyphenate.easeui.widget.EaseTitleBar;

public abstract class EaseBaseFragment extends Fragment {

    /**
     * 子类在 onCreateView 中创建
     */
    protected EaseTitleBar titleBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 设置数据和监听
     */
    protected abstract void setUpView();
}
