/*
 * Shows the about screen: a title bar whose back action closes the activity, and a line with the
 * app's version name.
 */
package com.selvivex.facetedlife.page;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.utils.StatusBarUtil;
import com.selvivex.facetedlife.utils.auto.SystemTool;
import com.selvivex.facetedlife.view.TitleView;

/**
 * 关于我们：应用名称和版本
 */
public class AboutMeActivity extends BaseActivity {
    private TitleView titleView;
    private TextView versionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        setStatusBar(true);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bgMain));
        titleView = new TitleView(getWindow().getDecorView(), "关于我们", v -> finish());
        versionTv = findViewById(R.id.version_tv);
        // The version name is read from SystemTool each time the screen is created, so it matches
        // the installed build without a fixed value.
        versionTv.setText("版本 " + SystemTool.getAppVersionName(this));
    }
}
