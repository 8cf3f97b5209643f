/*
 * Base screen for the app's activities. It keeps itself as Activity and Context fields and wraps
 * Intent launches, which can carry a Bundle under the extra key "bundle". changeFragment keeps one
 * fragment in front per call: it adds or shows the target and hides the one shown before.
 * currentAutoSuperFragment is the state shared between those calls.
 */
package com.selvivex.facetedlife.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvivex.facetedlife.utils.StatusBarUtil;

public class BaseActivity extends AppCompatActivity {
    //fragment的嵌套显示处理
    protected Fragment currentAutoSuperFragment;
    public Activity bActivity;

    public Context bContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both references are set before super.onCreate runs. They are already non-null for any
        // code that runs during or after the superclass setup.
        bContext = this;
        bActivity = this;
        super.onCreate(savedInstanceState);
    }


    /**
     * 设置自适应属性
     * @param isDarkStatus 根布局是否自适应系统窗口
     */
    public void setStatusBar(boolean isDarkStatus) {

        //自适应系统窗口
        StatusBarUtil.setRootViewFitsSystemWindows(this, isDarkStatus);
        //设置状态栏全透明
        StatusBarUtil.setTranslucentStatus(this);
        //一般的手机的状态栏文字和图标都是白色的,可如果你的应用也是纯白色的,或导致状态栏文字看不清
        // 所以如果你是这种情况,请使用以下代码,设置状态使用深色文字图标风格,否则你可以选择性注释掉这个if内容
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果切换不了,使用最原始的蒙版解决状态栏,虽然能用,但不建议使用
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    /**
     * 结束自己
     */
    public void finishActivity() {
        finish();
    }


    /**
     * 改变fragment
     */
    public void changeFragment(int replaceId, Fragment changeToFragment) {
        // Passing the fragment that is already current does nothing. Otherwise the target is added
        // on first use and shown if hidden, and the old current fragment is hidden only if it is
        // visible. The target is tagged with its class name, so two instances of one class share a
        // tag.
        if (!changeToFragment.equals(currentAutoSuperFragment)) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!changeToFragment.isAdded()) {
                fragmentTransaction.add(replaceId, changeToFragment, changeToFragment.getClass().getName());
            }
            if (changeToFragment.isHidden()) {
                fragmentTransaction.show(changeToFragment);
            }
            if (currentAutoSuperFragment != null) {
                if (currentAutoSuperFragment.isVisible()) {
                    fragmentTransaction.hide(currentAutoSuperFragment);
                }
            }
            // The field changes at once, although commit only schedules the transaction. A second
            // call before it runs compares against the new fragment.
            currentAutoSuperFragment = changeToFragment;
            fragmentTransaction.commit();
        }
    }

    //跳转Activity
    public void jumpActivity(Class clz) {
        Intent intent = new Intent(this, clz);
        startActivity(intent);
    }

    //跳转Activity
    public void jumpActivityAndBundle(Class clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // The receiving activity must read this back with getBundleExtra("bundle"); the same key
        // is used by every bundle helper here.
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    //带数据跳转Activity并关闭自身
    public void jumpActAndBundleFinish(Class clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        // finish is called after startActivity, so this screen leaves the back stack and back
        // returns past it.
        finish();
    }

    //跳转Activity并关闭自身
    public void jumpActivityAndFinish(Class clz) {
        Intent intent = new Intent(this, clz);
        startActivity(intent);
        finish();
    }

    //跳转Activity 有回调
    public void jumpActivityForResult(Class clz, int requestCode) {
        Intent intent = new Intent(this, clz);
        // The result arrives in onActivityResult with this requestCode, which callers use to tell
        // launches apart.
        startActivityForResult(intent, requestCode);
    }

    //跳转Activity 有回调
    public void jumpActAndBundleForResult(Class clz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, requestCode);
    }


}
