/*
 * Wraps the login layout and keeps the widget logic out of LoginActivity. The username and
 * password fields are prefilled from the "accountInfo" preferences. Clicking login validates the
 * fields and returns the trimmed credentials while showing a spinner. The activity must later call
 * loginSuccess or loginFail to hide that spinner, and loginFail also turns the server's failure
 * text into a user-facing tip.
 */
package com.selvivex.facetedlife.page.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseView;
import com.selvivex.facetedlife.utils.auto.PreferenceHelper;
import com.selvivex.facetedlife.view.TipTextView;
import com.selvivex.facetedlife.view.TitleView;

public class LoginView extends BaseView {
    private TitleView titleView;
    private TipTextView tvTips;
    private EditText usernameEt;
    private EditText passwordEt;
    private Button usernameLoginButton;
    private ProgressBar loginPb;
    private TextView usernameRegisterTv;

    public LoginView(View mView) {
        super(mView);

        // initVal calls setText on usernameEt and passwordEt, so both fields must already be
        // assigned when the constructor reaches this call.
        initVal();
    }

    @Override
    protected void findViewById(View mView) {
        titleView = new TitleView(mView, "登录");
        tvTips = mView.findViewById(R.id.tv_tips);
        usernameEt = mView.findViewById(R.id.username_et);
        passwordEt = mView.findViewById(R.id.password_et);
        loginPb = mView.findViewById(R.id.login_pb);
        usernameLoginButton = mView.findViewById(R.id.login_btn);
        usernameRegisterTv = mView.findViewById(R.id.register_tv);
    }

    public void setOnClick(View.OnClickListener onClick) {
        titleView.setOnClick(onClick);
        usernameLoginButton.setOnClickListener(onClick);
        usernameRegisterTv.setOnClickListener(onClick);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so missing preference entries leave the fields
     * untouched. A stored password is restored only when a username is also stored.
     */
    public void initVal() {
        String userName = PreferenceHelper.readString(bCon, "accountInfo", "userName");
        String passWord = PreferenceHelper.readString(bCon, "accountInfo", "passWord");
        if (!TextUtils.isEmpty(userName)) {
            usernameEt.setText(userName);
            if (!TextUtils.isEmpty(passWord)) {
                passwordEt.setText(passWord);
            }
        }
    }

    /**
     * Reports only the first failing check, in this order: empty username, then empty password,
     * then a too-short password. For example, username "alice" with password "abc" sets
     * error_invalid_password, focuses the password field and returns null. Valid input returns the
     * array {username, password}.
     */
    public String[] clickLogin() {
        // Reset errors.
        usernameEt.setError(null);
        passwordEt.setError(null);

        // Store values at the time of the login attempt.
        String[] credentials = new String[]{
                usernameEt.getText().toString().trim(),
                passwordEt.getText().toString().trim()};

        boolean cancel = false;
        View focusView = null;

        // Check for a username and a valid password.
        if (TextUtils.isEmpty(credentials[0])) {
            usernameEt.setError(bCon.getString(R.string.error_field_required));
            focusView = usernameEt;
            cancel = true;
        } else if (TextUtils.isEmpty(credentials[1])) {
            passwordEt.setError(bCon.getString(R.string.error_field_password));
            focusView = passwordEt;
            cancel = true;
        } else if (!isPasswordValid(credentials[1])) {
            passwordEt.setError(bCon.getString(R.string.error_invalid_password));
            focusView = passwordEt;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
            return null;
        } else {
            // Show a progress spinner.
            loginPb.setVisibility(View.VISIBLE);
            return credentials;
        }
    }

    /**
     * The length is measured after trimming, so "  12345 " counts as 5 characters and is rejected.
     */
    private boolean isPasswordValid(String password) {
        return password.length() >= 6;
    }

    public void loginFail(String desc) {
        // Each failure path hides the spinner that clickLogin showed.
        loginPb.setVisibility(View.INVISIBLE);
        // An empty or null desc is treated as a network problem. Otherwise the substrings are
        // tested in order, and the retry-limit message is shown as received.
        if (TextUtils.isEmpty(desc)) {
            tvTips.showTips("登录失败,请检查网络");
        } else if (desc.contains("The username and password mismatch")) {
            tvTips.showTips("用户名和密码不匹配!");
        } else if (desc.contains("登录失败次数超过限制")) {
            tvTips.showTips(desc);
        } else if (desc.contains("Could not find user")) {
            tvTips.showTips("该用户不存在！");
        } else {
            tvTips.showTips("登录失败！");
        }
    }

    public void loginSuccess() {
        loginPb.setVisibility(View.INVISIBLE);
    }

    /**
     * Both getters read the field text again at call time, trimmed, without any validation.
     */
    public String getUserNameStr() {
        return usernameEt.getText().toString().trim();
    }

    public String getPassWord() {
        return passwordEt.getText().toString().trim();
    }
}
