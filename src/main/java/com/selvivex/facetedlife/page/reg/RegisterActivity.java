/*
 * Runs the registration screen. The layout is wrapped in a RegisterView, and one click listener
 * routes the back, register and agreement-link taps. A register tap passes the validated name and
 * password to AccountNoManagement. The result comes back through the IIdentityResult callback,
 * which opens MainActivity on success or shows the failure text on the page. Values under
 * "userName" and "passWord" in the "bundle" extra prefill the form.
 */
package com.selvivex.facetedlife.page.reg;

import android.os.Bundle;
import android.view.View;

import com.selvivex.facetedlife.IIdentityResult;
import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseActivity;
import com.selvivex.facetedlife.page.AgreementActivity;
import com.selvivex.facetedlife.page.login.LoginActivity;
import com.selvivex.facetedlife.page.main.MainActivity;
import com.selvivex.facetedlife.utils.AccountNoManagement;

public class RegisterActivity extends BaseActivity {
    private RegisterView view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setStatusBar(true);
        view = new RegisterView(getWindow().getDecorView());
        view.setOnClick(onClick);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // With no bundle both values become empty strings, so initVal generates an account name
        // instead of using them.
        String userName = bundle == null ? "" : bundle.getString("userName");
        String password = bundle == null ? "" : bundle.getString("passWord");
        view.initVal(userName, password);
    }

    View.OnClickListener onClick = v -> {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.back_ll:
            case R.id.back_login_tv:
                jumpActivityAndFinish(LoginActivity.class);
                break;
            case R.id.register_tv:
                register();
                break;
            case R.id.private_tv:
                // The agreement page receives "index" 1 for the first link and 2 for the second.
                bundle.putInt("index", 1);
                jumpActivityAndBundle(AgreementActivity.class, bundle);
                break;
            case R.id.private2_tv:
                bundle.putInt("index", 2);
                jumpActivityAndBundle(AgreementActivity.class, bundle);
                break;
        }
    };

    private void register() {
        String[] req = view.clickRegister();
        // A null array means validation failed and the view has already shown why, so no request
        // is made.
        if (req != null)
            new AccountNoManagement(bContext, iIdentityResult).register(req[0], req[1]);
    }


    private IIdentityResult iIdentityResult = (isSuccess, msg) -> {
        if (isSuccess) {
            jumpActivityAndFinish(MainActivity.class);
        } else {
            view.registerFailure("注册失败！" + msg);
        }
    };

}
