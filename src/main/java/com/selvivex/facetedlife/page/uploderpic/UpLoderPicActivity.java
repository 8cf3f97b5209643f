/*
 * Hosts the album upload page, whose logic lives in UpLoderPicControl. The activity builds the
 * view and the data holder, copies "objectId" from the "bundle" extra into the data, and only then
 * creates the control, which sends that id when saving uploads. onRestart and onActivityResult are
 * forwarded to the control. This way the add-photo tile is restored after returning to the page,
 * and a picker result refreshes the grid.
 */
package com.selvivex.facetedlife.page.uploderpic;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.utils.StatusBarUtil;
import com.selvivex.facetedlife.utils.auto.AutoLog;

public class UpLoderPicActivity extends BaseActivity {
    private UpLoderPicView view;
    private UpLoderPicData data;
    private UpLoderPicControl control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_loder_pic);
        setStatusBar(true);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bgMain));
        view = new UpLoderPicView(getWindow().getDecorView());
        data = new UpLoderPicData();
        getIntentData();
        control = new UpLoderPicControl(this, view, data);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                data.objectId = bundle.getString("objectId");
                AutoLog.v("页面传值：" + data.objectId);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        control.handlerOnRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        control.handlerOnActResult(requestCode, resultCode, data);
    }
}
