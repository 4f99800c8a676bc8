/*
 * Final step of the password reset: takes a new password, checks its format locally, and sends it
 * to AuthManager.resetPassword. The password goes with the stored phone and the verification code
 * passed in from UserResetPwdActivity. On success it shows a toast, closes the earlier reset
 * screen through AppManager, then closes itself. The back view and the OK button share one onClick
 * switch.
 */
package cn.aldenix.taxtongapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.util.AppManager;
import cn.aldenix.taxtongapp.util.AuthManager;
import cn.aldenix.taxtongapp.util.UiUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserSetPwdActivity extends BaseActivity implements View.OnClickListener, TitleBar {
    @BindView(R.id.edit_pwd)
    EditText etPwd;
    @BindView(R.id.text_phone)
    TextView tvPhone;

    private String phone;
    private String authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setpwd);
        setupTitleBar(this);
        ButterKnife.bind(this);
        loadAccount();
    }

    private void loadAccount() {
        phone = AppContext.getInstance().getProperty("user.cellphone");
        // Set by UserResetPwdActivity after the code was verified; getStringExtra returns null
        // when the extra is absent.
        authCode = getIntent().getStringExtra("authCode");
        String oriContent = "账号：" + phone;
        tvPhone.setText(oriContent);
    }

    @Override
    public void setTitle(TextView titleTextView) {
        titleTextView.setText("设置密码");
    }

    @Override
    public void setLeft(View leftView1) {
        leftView1.setOnClickListener(this);
    }

    @Override
    public void setRight(View rightView1) {

    }

    @Override
    public void setRight1(View rightView2) {

    }

    @Override
    @OnClick(R.id.btn_ok)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.btn_ok:
                // Leading and trailing spaces are trimmed before the check, and the trimmed value
                // is what gets sent.
                String s = etPwd.getText().toString().trim();
                // The pattern is anchored and allows 6 to 16 ASCII letters or digits only, so
                // find() here matches the whole string. For example, "abc123" passes, while
                // "abc12" (five characters) and "abc_123" (underscore) both fail.
                Pattern p = Pattern.compile("^[0-9a-zA-Z]{6,16}$");
                Matcher m = p.matcher(s);
                boolean b = m.find();
                if (!b) {
                    UiUtils.showToast(this, "密码：6-16位数字或字符，不包含其他特殊字符！");
                    return;
                }
                AuthManager.getInstance(this).resetPassword(phone, s, authCode, new AuthManager.AuthCallback() {
                    @Override
                    protected void onStart2() {
                        showWaitLoading();
                    }

                    @Override
                    protected void onFinish2() {
                        dismissLoading();
                    }

                    @Override
                    protected void onSuccess2() {
                        UiUtils.showToast(UserSetPwdActivity.this, "密码设置成功！");
                        // The code-entry screen is closed first, so finishing this one does not
                        // return to it.
                        AppManager.getInstance().finishActivityByClass(UserResetPwdActivity.class);
                        UserSetPwdActivity.this.finish();
                    }
                });
                break;
        }
    }
}
