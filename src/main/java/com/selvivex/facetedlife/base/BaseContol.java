/*
 * Base for classes that hold the business logic of a BaseFargment or BaseActivity. Its init,
 * resume, activity-result and permission-result hooks do nothing until a subclass overrides them.
 */
package com.selvivex.facetedlife.base;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * fragment或activity的实现类，用于处理业务代码，简化BaseFragment的代码量
 */
public abstract class BaseContol {

    protected Context bCon;//当前上下文
    protected BaseActivity bAct;
    protected BaseFargment baseFrag;

    public BaseContol(BaseFargment baseFrag) {
        // Activity and context come from the fragment, so they are null if the fragment is not yet
        // attached.
        this(baseFrag, baseFrag.getActivity(), baseFrag.getContext());
    }

    public BaseContol(BaseActivity baseAct) {
        // An activity serves as both the host and the context, and baseFrag stays null.
        this(null, baseAct, baseAct);
    }

    public BaseContol(BaseFargment baseFrag, FragmentActivity baseAct, Context context) {
        this.baseFrag = baseFrag;
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        this.bAct = (BaseActivity) baseAct;
        this.bCon = context;
    }



    /**
     * 初始化数据的业务代码
     */
    public void handlerInitData() {
    }

    public void handlerOnResume() {
    }

    public void handlerOnActResult(int requestCode, int resultCode, Intent data) {
    }

    //申请权限的回调
    public void handlerRequestPermissionsResult(int requestCode, String[] permissions,
                                                int[] grantResults)
    {

    }


}
