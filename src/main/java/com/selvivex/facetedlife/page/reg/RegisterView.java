/*
 * Binds the registration form and checks its input before a request is sent. findViewById binds
 * the widgets, and setOnClick hands one listener to the tappable views. initVal fills the fields.
 * clickRegister returns the trimmed name and password only after every check passes, and then
 * shows the spinner. registerFailure hides the spinner again and shows a message.
 */
package com.selvivex.facetedlife.page.reg;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivex.facetedlife.R;
import com.selvivex.facetedlife.base.BaseView;
import com.selvivex.facetedlife.utils.auto.AutoTimeStamp;
import com.selvivex.facetedlife.view.TipTextView;
import com.selvivex.facetedlife.view.TitleView;

public class RegisterView extends BaseView {

    private TitleView titleView;
    private TextView backLoginTv;
    private TextView privateTv;
    private TextView private2Tv;
    private TipTextView tvTips;
    private EditText usernameEt;
    private EditText passwordEt;
    private CheckBox agreeCb;
    private Button registerBtn;
    private ProgressBar loginPb;

    public RegisterView(View rootView) {
        super(rootView);
    }

    @Override
    protected void findViewById(View rootView) {
        titleView = new TitleView(rootView, "注册");

        tvTips = rootView.findViewById(R.id.tv_tips);
        usernameEt = rootView.findViewById(R.id.username_et);
        passwordEt = rootView.findViewById(R.id.password_et);
        agreeCb = rootView.findViewById(R.id.agreed_cb);
        loginPb = rootView.findViewById(R.id.login_pb);
        registerBtn = rootView.findViewById(R.id.register_tv);
        backLoginTv = rootView.findViewById(R.id.back_login_tv);
        privateTv = rootView.findViewById(R.id.private_tv);
        // setFlags replaces all of the paint's flags with the underline flag, so antialiasing has
        // to be turned on again right after.
        privateTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privateTv.getPaint().setAntiAlias(true);
        private2Tv = rootView.findViewById(R.id.private2_tv);
        private2Tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        private2Tv.getPaint().setAntiAlias(true);
    }

    public void setOnClick(View.OnClickListener listener) {
        titleView.setOnClick(listener);
        usernameEt.setOnClickListener(listener);
        registerBtn.setOnClickListener(listener);
        backLoginTv.setOnClickListener(listener);
        privateTv.setOnClickListener(listener);
        private2Tv.setOnClickListener(listener);
    }

    public void initVal(String userName, String passWord) {
        // If either value is missing, only a timestamp-based name is filled in and the password
        // stays blank; both values are used only when both are present.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
            usernameEt.setText("dmsj-" + AutoTimeStamp.newTimeStamp1());//根据时间戳当账号名称
        } else {
            usernameEt.setText(userName);
            passwordEt.setText(passWord);
        }
    }

    /**
     * 单击注册，返回提交的数据
     *
     * @return 返回 [0] = 用户名；[1] = 密码。如果有异常返回null
     */
    public String[] clickRegister() {
        // 重置错误
        usernameEt.setError(null);
        // Old errors are cleared first, so a field fixed since the last tap no longer shows its
        // message.
        passwordEt.setError(null);
        // 获取用户名和密码
        String usernameTxt = usernameEt.getText().toString().trim();
        // Both values are trimmed, so input of only spaces counts as empty and surrounding spaces
        // are never sent.
        String passwordTxt = passwordEt.getText().toString().trim();
        //验证用户名
        if (TextUtils.isEmpty(usernameTxt)) {
            usernameEt.setError(bCon.getString(R.string.error_field_required));
            usernameEt.requestFocus();
            return null;
        }
        //验证密码
        if (TextUtils.isEmpty(passwordTxt)) {
            passwordEt.setError(bCon.getString(R.string.error_field_password));
            passwordEt.requestFocus();
            return null;
        }
        // Checks run in order and stop at the first failure, which gets the error text and the
        // focus; e.g. a 5-character password such as "abc12" passes the empty check but fails
        // here.
        if (!isPasswordValid(passwordTxt)) {
            passwordEt.setError(bCon.getString(R.string.error_invalid_password));
            passwordEt.requestFocus();
            return null;
        }
        //验证协议
        if (!agreeCb.isChecked()) {
            // The agreement check comes last, so field errors are shown before this tip.
            tvTips.showTips("请先同意《用户协议》和《隐私政策》");
            return null;
        }
        // 显示加载滚动
        loginPb.setVisibility(View.VISIBLE);
        // The spinner is made visible only on this success path; the caller must end it through
        // registerFailure on error.
        return new String[]{usernameTxt, passwordTxt};
    }

    private boolean isPasswordValid(String password) {
        // 密码长度至少6位
        return password.length() >= 6;
    }

    /**
     * 注册失败
     *
     * @param failureInfo 提示信息
     */
    public void registerFailure(String failureInfo) {
        // INVISIBLE hides the spinner but keeps its space in the layout.
        loginPb.setVisibility(View.INVISIBLE);
        tvTips.showTips(failureInfo);
    }
}
