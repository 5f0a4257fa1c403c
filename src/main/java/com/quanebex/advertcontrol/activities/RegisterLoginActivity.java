/*
 * Runs login, registration and password reset on one screen whose visible fields are switched by
 * setMode, with the current mode kept in a field that onClick and submit both read. submit checks
 * the input locally and stops at the first failure, then sends login, register or resetPass
 * through RuntHTTPApi. Register and reset end by switching back to login mode. A successful login
 * stores the credentials in project preferences, sets the static UserBean and closes the screen.
 * The verify code is requested on its own, by phone number.
 */
package com.quanebex.advertcontrol.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.quanebex.advertcontrol.R;
import com.quanebex.advertcontrol.base.TitleBarBaseActivity;
import com.quanebex.advertcontrol.bean.UserBean;
import com.quanebex.advertutils.utils.MyStringCallBack;
import com.quanebex.advertutils.utils.ResPonse;
import com.quanebex.advertutils.utils.RuntHTTPApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Login, register and password reset on one screen; a login returns RESULT_LOGIN.
 */
public class RegisterLoginActivity extends TitleBarBaseActivity {

    /**
     * The three screen modes; mode holds one of them, starting at MODE_LOGIN in onCreate.
     */
    static final int MODE_LOGIN = 0;
    static final int MODE_REGISTER = 1;
    static final int MODE_FORGET = 2;

    @BindView(R.id.lin_verify)
    LinearLayout linVerify;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_pass)
    EditText editPass;
    @BindView(R.id.edit_pass_repeat)
    EditText editPassRepeat;
    @BindView(R.id.edit_verify_code)
    EditText editVerify;
    @BindView(R.id.txt_login)
    TextView txtLogin;
    @BindView(R.id.txt_forgot)
    TextView txtForget;
    @BindView(R.id.txt_get_verify)
    TextView txtVerify;
    @BindView(R.id.lin_privacy)
    LinearLayout linPrivacy;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.button)
    Button button;

    int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_login);
        setMode(MODE_LOGIN);
    }

    /**
     * Shows the fields the mode needs: verify code and repeat for register and reset, the privacy
     * box for register only.
     */
    private void setMode(int mode) {
        this.mode = mode;
        // Register and reset both need the verify code and the repeated password, so only login
        // hides them.
        linVerify.setVisibility(mode == MODE_LOGIN ? View.GONE : View.VISIBLE);
        editPassRepeat.setVisibility(mode == MODE_LOGIN ? View.GONE : View.VISIBLE);
        linPrivacy.setVisibility(mode == MODE_REGISTER ? View.VISIBLE : View.GONE);
        txtForget.setVisibility(mode == MODE_LOGIN ? View.VISIBLE : View.GONE);
        txtLogin.setText(mode == MODE_LOGIN ? "注册账号" : "返回登录");
        editPass.setHint(mode == MODE_FORGET ? "请输入新密码" : "请输入密码");
        // Anything other than login or register is taken as reset, and the title and the button
        // share the chosen label.
        String title = mode == MODE_LOGIN ? "登录" : mode == MODE_REGISTER ? "注册" : "重置密码";
        setTitle(title);
        button.setText(title);
    }

    public void onClick(View view) {
        // Dispatches by view id; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.txt_login:
                // The link toggles: from login it opens registration, from register or reset it
                // goes back to login.
                setMode(mode == MODE_LOGIN ? MODE_REGISTER : MODE_LOGIN);
                break;
            case R.id.txt_forgot:
                setMode(MODE_FORGET);
                break;
            case R.id.txt_get_verify:
                getVerifyCode();
                break;
            case R.id.txt_privacy:
                startActivity(new Intent(mContext, WebViewActivity.class)
                        .putExtra(PARAMS_URL, RuntHTTPApi.PROJECT_URL + "privacy.html")
                        .putExtra(PARAMS_TITLE, "隐私政策"));
                break;
            case R.id.button:
                submit();
                break;
        }
    }

    private void getVerifyCode() {
        String phone = editPhone.getText().toString().trim();
        // When isNull holds for the trimmed phone, no request is sent.
        if (isNull(phone)) {
            showToast("请输入手机号");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        RuntHTTPApi.toReApi("getVerifyCode", param, new MyStringCallBack(mContext, new ResPonse() {
            @Override
            public void doSuccess(Object obj) {
                showToast("验证码已发送");
            }
        }));
    }

    private void submit() {
        String phone = editPhone.getText().toString().trim();
        String pass = editPass.getText().toString().trim();
        if (isNull(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (isNull(pass)) {
            showToast("请输入密码");
            return;
        }
        // Login needs only phone and password, so it leaves before the verify-code and repeat
        // checks.
        if (mode == MODE_LOGIN) {
            login(phone, pass);
            return;
        }
        // The checks below run in a fixed order: repeat filled, code filled, password format,
        // passwords equal, then the privacy box for register, so the user sees one toast at a
        // time.
        String code = editVerify.getText().toString().trim();
        if (isNull(editPassRepeat.getText().toString().trim())) {
            showToast("请再次输入密码");
            return;
        }
        if (isNull(code)) {
            showToast("请输入验证码");
            return;
        }
        // Only the new password's format is checked; the repeat is compared afterwards, so a bad
        // format is reported before a mismatch.
        if (!verifyPass(pass)) {
            showToast("密码须为8-12位，包含数字和字母或符号");
            return;
        }
        if (!pass.equals(editPassRepeat.getText().toString().trim())) {
            showToast("两次输入的密码不一致");
            return;
        }
        // The privacy box is shown only in register mode, so reset skips this check.
        if (mode == MODE_REGISTER && !checkBox.isChecked()) {
            showToast("请阅读并同意隐私政策");
            return;
        }
        // Captured as final for the callback, so the reply is labelled by the mode at submit time
        // even if mode changes before it arrives.
        final boolean register = mode == MODE_REGISTER;
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("pass", pass);
        param.put("code", code);
        // Register and reset send the same parameters; only the method name differs.
        RuntHTTPApi.toReApi(register ? "register" : "resetPass", param, new MyStringCallBack(mContext, new ResPonse() {
            @Override
            public void doSuccess(Object obj) {
                showToast(register ? "注册成功，请登录" : "密码已重置，请登录");
                // Both outcomes return to login mode so the user can sign in with the new
                // password.
                setMode(MODE_LOGIN);
            }
        }));
    }

    /**
     * Saves the login where WelcomtActivity reads it back on the next start.
     */
    private void login(final String phone, final String pass) {
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("pass", pass);
        RuntHTTPApi.toReApi("login", param, new MyStringCallBack(mContext, new ResPonse() {
            @Override
            public void doSuccess(Object obj) {
                // The password is stored as typed, next to the phone and the login flag.
                putBooleanProjectPrefrence("is_login", true);
                putStringProjectPrefrence("username", phone);
                putStringProjectPrefrence("userpass", pass);
                // The reply object is written back to JSON and parsed as UserBean, so the reply's
                // field names must match UserBean's.
                UserBean.setUser(new Gson().fromJson(new Gson().toJson(obj), UserBean.class));
                showToast("登录成功");
                // RESULT_LOGIN is one of the codes HomeActivity answers by refreshing its pages.
                setResult(RESULT_LOGIN);
                finish();
            }
        }));
    }
}
