/*
 * Shows one of two long texts from string resources, chosen by an index the caller puts in an
 * Intent extra Bundle named "bundle".
 */
package com.selvivex.facetedlife.page;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.utils.StatusBarUtil;
import com.selvivex.facetedlife.view.TitleView;

/**
 * 协议页：index 1 用户协议，2 隐私政策
 */
public class AgreementActivity extends BaseActivity {
    private TitleView titleView;
    private TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setStatusBar(true);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bgMain));
        // Needs the "bundle" extra to be present; getInt gives 0 when "index" is absent, and every
        // value other than 1, including 0, shows the privacy policy.
        int index = getIntent().getBundleExtra("bundle").getInt("index");
        titleView = new TitleView(getWindow().getDecorView(), index == 1 ? "用户协议" : "隐私政策", v -> finish());
        contentTv = findViewById(R.id.content_tv);
        contentTv.setText(index == 1 ? R.string.user_agreement : R.string.privacy_policy);
    }
}
