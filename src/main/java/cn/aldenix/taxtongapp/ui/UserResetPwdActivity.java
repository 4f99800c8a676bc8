/*
 * Shows the stored account phone, requests a reset verification code for it, and checks the code
 * the user enters before opening UserSetPwdActivity. The phone is read once in onCreate from
 * AppContext and is reused by both AuthManager requests. Each request's callback shows a loading
 * indicator on start, hides it on finish, and shows the error message as a toast on failure.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.AuthManager;
import cn.aldenix.taxtongapp.util.SmsCountDownTimer;
import cn.aldenix.taxtongapp.util.UiUtils;

public class UserResetPwdActivity extends BaseActivity implements View.OnClickListener, TitleBar {
    @BindView(R.id.btn_sendcode)
    TextView btnSendCode;
    @BindView(R.id.edit_yzm)
    EditText etYzm;
    @BindView(R.id.text_phone)
    TextView tvPhone;

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_forgetpwd);
        ButterKnife.bind(this);
        setupTitleBar(this);
        // Runs after ButterKnife.bind, so tvPhone is already bound when loadAccount writes to it.
        loadAccount();
    }

    private void loadAccount() {
        phone = AppContext.getInstance().getProperty("user.cellphone");
        // An empty or missing stored phone finishes the screen, since both requests below send it.
        if (TextUtils.isEmpty(phone)) {
            finish();
        }
        tvPhone.setText(phone);
    }

    @Override
    public void setTitle(TextView titleTextView) {
        titleTextView.setText("发送验证码");
    }

    @Override
    public void setLeft(View leftView1) {
        // Registers this activity as the listener for the title bar's back view, which is how the
        // R.id.goback case in onClick is reached; @OnClick covers only the two buttons.
        leftView1.setOnClickListener(this);
    }

    @Override
    public void setRight(View rightView1) {

    }

    @Override
    public void setRight1(View rightView2) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy, asks HttpUtils to cancel requests associated with this activity.
        HttpUtils.cancelRequests(this);
    }

    @Override
    @OnClick({R.id.btn_sendcode, R.id.btn_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.btn_sendcode:
                // 验证码 回调
                AuthManager.getInstance(this).sendResetAuthCode(phone, new AuthManager.AuthCallback() {
                    @Override
                    protected void onStart2() {
                        showWaitLoading();
                    }

                    @Override
                    protected void onFinish2() {
                        dismissLoading();
                    }

                    // The counter starts only on success, so a failed send leaves the button as it
                    // was; 60000 ms with a 1000 ms interval gives 60 one-second ticks.
                    @Override
                    protected void onSuccess2() {
                        // 启动计数器
                        new SmsCountDownTimer(btnSendCode, 60000, 1000).start();
                    }

                    @Override
                    public void onError2(String errorMessage) {
                        super.onError2(errorMessage);
                        UiUtils.showToast(UserResetPwdActivity.this, errorMessage);
                    }
                });
                break;
            case R.id.btn_ok:
                // verifyCode is never reassigned, so the anonymous callback below can capture it
                // and pass it on when verification succeeds.
                String verifyCode = etYzm.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    UiUtils.showToast(this, "验证码不能为空");
                    return;
                }
                AuthManager.getInstance(this).verifyAuthCode(phone, verifyCode, new AuthManager.AuthCallback() {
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
                        // The verified code goes out as the "authCode" extra, which
                        // UserSetPwdActivity reads back and sends with the new password. This
                        // screen stays open underneath and is closed from there after a successful
                        // reset.
                        startActivity(new Intent(UserResetPwdActivity.this,
                                UserSetPwdActivity.class).putExtra("authCode", verifyCode));
                    }

                    @Override
                    public void onError2(String errorMessage) {
                        super.onError2(errorMessage);
                        UiUtils.showToast(UserResetPwdActivity.this, errorMessage);
                    }
                });
                break;
        }
    }

}
