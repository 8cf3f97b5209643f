/*
 * Opens the page of dynamic posts. It lays out the screen and status bar, wraps the decor view in
 * MyDynamicView and fills MyDynamicData from the intent. It then hands both to MyDynamicControl,
 * which does all loading and display.
 */
package com.selvivex.facetedlife.page.mydynamic;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.utils.StatusBarUtil;
import com.selvivex.facetedlife.utils.auto.AutoLog;

public class MyDynamicActivity extends BaseActivity {
    private MyDynamicView view;
    private MyDynamicData data;
    private MyDynamicControl control;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        setStatusBar(true);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bgMain));
        view = new MyDynamicView(getWindow().getDecorView());
        data = new MyDynamicData();
        // This must run before the control is built, because the control's constructor immediately
        // sends a request using data.objectId.
        getIntentData();
        control = new MyDynamicControl(this, view, data);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // objectId is read from a Bundle nested under the "bundle" extra; if the intent or
            // that bundle is absent, objectId stays null.
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                data.objectId = bundle.getString("objectId");
                AutoLog.v("页面传值：" + data.objectId);
            }
        }
    }
}
