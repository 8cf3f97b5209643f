/*
 * Base for reusable view blocks that are inflated outside any adapter. The constructor inflates
 * the layout id from getLayout and hands the root to initViewChild, so subclasses bind their child
 * views there and expose the root through getView. Subclasses can also override onClick to react
 * to views they register with this as listener.
 */
package com.selvivex.facetedlife.layoutview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**界面通用功能
 */
public abstract class BaseXml implements View.OnClickListener {

    protected Context context;
    protected View view;

    public BaseXml(Context context) {
        this.context = context;
        // This runs inside the superclass constructor, so getLayout and initViewChild execute
        // before any subclass field is assigned and before the subclass constructor body runs.
        createView();
    }

    //创建视图
    private void createView() {
        int layout = getLayout();
        // With a null parent, the root's layout params from the XML are not applied, which is why
        // getView attaches params itself.
        view = LayoutInflater.from(context).inflate(layout, null, false);
        initViewChild(view);
    }

    //添加LayoutParams  AS整个页面（-1）WRAPCONTENT（-2）

    public View getView() {
        // MATCH_PARENT width and WRAP_CONTENT height; the params are replaced on every call.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    //初始化界面视图子类去实现
    protected abstract void initViewChild(View view);

    //布局id
    protected abstract int getLayout();
    //按钮
    @Override
    public void onClick(View v) {

    }
}
