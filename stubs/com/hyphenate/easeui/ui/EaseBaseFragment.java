// Stand-in for EaseUI's EaseBaseFragment: the title bar and the initView/setUpView steps of the EaseUI fragments.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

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

    /**
     * 列表页：标题栏、搜索框和列表竖排
     */
    protected View titleSearchList(String title, EditText query, ListView list) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(getActivity());
        titleBar.setTitle(title);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        query.setHint("搜索");
        root.addView(query, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /**
     * EaseUI's version checks titleBar for null first, but this stub does not, so calling it
     * before the view is built throws a NullPointerException.
     */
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
