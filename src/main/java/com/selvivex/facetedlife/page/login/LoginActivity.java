/*
 * Runs the login screen: LoginView owns the widgets and receives this activity's single click
 * listener, which routes clicks by view id. A login click calls LoginView.clickLogin, which
 * validates the input, and valid credentials are passed to AccountNoManagement.userLogin. Its
 * IIdentityResult callback either hides the spinner and replaces this screen with MainActivity, or
 * hands the failure text back to LoginView. The register link carries the typed username and
 * password to RegisterActivity in a Bundle and finishes this screen.
 */
package com.selvivex.facetedlife.page.login;

import android.os.Bundle;
import android.view.View;

import com.selvivex.facetedlife.IIdentityResult;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.page.main.MainActivity;
import com.selvivex.facetedlife.page.reg.RegisterActivity;
import com.selvivex.facetedlife.utils.AccountNoManagement;

public class LoginActivity extends BaseActivity {
    private LoginView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setStatusBar(true);

        // Built after setContentView so that lookups on the decor view can find the inflated
        // layout's widgets.
        view = new LoginView(getWindow().getDecorView());

        view.setOnClick(onClick);
    }

    /**
     * The back_ll case is reached through the title bar, because LoginView.setOnClick also
     * registers this listener with TitleView.
     */
    View.OnClickListener onClick = v -> {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.login_btn:
                // 点击登录
                login();
                break;
            case R.id.register_tv:
                // 跳转注册界面
                Bundle bundle = new Bundle();
                bundle.putString("userName", view.getUserNameStr());
                bundle.putString("passWord", view.getPassWord());
                jumpActAndBundleFinish(RegisterActivity.class, bundle);
                break;
        }
    };

    private void login() {
        // A null result means validation already showed an error and moved focus, so no request is
        // sent.
        String[] credentials = view.clickLogin();
        if (credentials != null) {
            new AccountNoManagement(bContext, iIdentityResult).userLogin(credentials[0], credentials[1]);
        }
    }

    private IIdentityResult iIdentityResult = (state, desc) -> {
        if (state) {
            view.loginSuccess();
            jumpActivityAndFinish(MainActivity.class);
        } else {
            view.loginFail(desc);
        }
    };
}
