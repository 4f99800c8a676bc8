/*
 * Lets a user bind a phone number: the user requests an SMS code, logs in with it, and then a
 * third-party account passed in the launching intent is linked. One TextWatcher on both fields
 * turns on btnYzm when the phone text is 11 characters long, and turns on btnBind when both fields
 * have text. sendAutoCode asks AuthManager to send a code. On success it requests SMS-read
 * permission to auto-fill etYzm and starts a 60-second countdown on btnYzm. doBind validates the
 * fields, logs in by auth code, then calls saveAuthState and finishes.
 */
package cn.aldenix.taxtongapp.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.util.AuthManager;
import cn.aldenix.taxtongapp.util.ClickGuard;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.PermissionHelper;
import cn.aldenix.taxtongapp.util.SmsCountDownTimer;
import cn.aldenix.taxtongapp.util.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

import tech.michaelx.authcode.AuthCode;
import tech.michaelx.authcode.CodeConfig;

public class UserBindPhoneActivity extends BaseActivity implements TitleBar {

    @BindView(R.id.edit_phone)
    EditText etPhone;
    @BindView(R.id.edit_yzm)
    public EditText etYzm;
    @BindView(R.id.btn_yzm)
    Button btnYzm;
    @BindView(R.id.btn_bind)
    View btnBind;

    /**
     * Fetched once in onCreate before initView runs, because the delayed keyboard task and both
     * click handlers use it.
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bindphone);
        // Must run before initView, which reads the injected views; otherwise they would still be
        // null.
        ButterKnife.bind(this);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setupTitleBar(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks HttpUtils to cancel requests tied to this activity once it is destroyed.
        HttpUtils.cancelRequests(this);
    }

    private void initView() {
        // Both buttons start disabled; only the watcher below turns them on as text is typed.
        btnBind.setEnabled(false);
        btnYzm.setEnabled(false);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are read on every change in either one, so the buttons reflect the
                // current pair; e.g. an 11-character phone with an empty code turns on btnYzm but
                // keeps btnBind off.
                String tel = etPhone.getText().toString();
                String autoCode = etYzm.getText().toString();

                if (!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(autoCode)) {
                    btnBind.setEnabled(true);
                } else {
                    btnBind.setEnabled(false);
                }

                // Length is checked on untrimmed text here, while the click handlers trim first.
                if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                    btnYzm.setEnabled(true);
                } else {
                    btnYzm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        etPhone.addTextChangedListener(textWatcher);
        etYzm.addTextChangedListener(textWatcher);

        //延迟显示键盘
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(etPhone, 0);
            }
        }, 300);
    }

    @OnClick(R.id.btn_bind)
    public void doBind(View view) {
        // ClickGuard drops repeated quick taps on the same view id.
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }

        // Hiding the keyboard is best effort; failures are only logged, so validation still runs.
        try {
            inputMethodManager.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(etYzm.getWindowToken(), 0);
        } catch (Exception e) {
            LogUtil.logDebug(e.getLocalizedMessage());
        }

        // The code is taken as typed, while the phone number is trimmed.
        String authCode = etYzm.getText().toString();
        String tel = etPhone.getText().toString().trim();

        if (TextUtils.isEmpty(tel)) {
            UiUtils.showToast(this, "电话号码不能为空");
            return;
        }
        // After trimming, the phone number must be exactly 11 characters.
        if (tel.length() != 11) {
            UiUtils.showToast(this, "请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(authCode)) {
            UiUtils.showToast(this, "验证码不能为空");
            return;
        }

        String apiUrl = ApiUrls.getInstance().getAuthCodeLoginUrl();
        // onStart and onFinish wrap the request with the loading dialog; onSuccess reads
        // authChannel and openid from the launching intent.
        AuthManager.getInstance(this).loginByAuthCode(tel, authCode, apiUrl, new AuthManager.AuthCallback() {
            @Override
            public void onStart() {
                showLoading("登录中...");
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess() {
                //获取AuthChannel参数
                String authChannel = getIntent().getStringExtra("authChannel");
                String openid = getIntent().getStringExtra("openid");
                //保存状态
                saveAuthState(authChannel, openid);

                // The activity closes as soon as saveAuthState has started its bind request,
                // without waiting for that request's callback.
                finish();
            }
        });
    }

    //发送验证码
    @OnClick(R.id.btn_yzm)
    public void sendAutoCode(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        // Taps are ignored while btnYzm is in the selected state.
        if (btnYzm.isSelected()) {
            return;
        }

        final String tel = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            UiUtils.showToast(this, "电话号码不能为空");
            return;
        }
        // Only shorter numbers are rejected here; the watcher already keeps the button off unless
        // the text is 11 characters.
        if (tel.length() < 11) {
            UiUtils.showToast(this, "请输入正确的手机号码");
            return;
        }

        try {
            // Focus moves to the code field, ready for the code to be typed or filled in.
            etYzm.requestFocus();
            inputMethodManager.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(etYzm.getWindowToken(), 0);
        } catch (Exception e) {
            LogUtil.logDebug(e.getLocalizedMessage());
        }


        AuthManager.getInstance(this).sendLoginAuthCode(tel, new AuthManager.AuthCallback() {
            @Override
            public void onStart() {
                showWaitLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess() {
                //申请读短信权限，自动填入验证码
                new PermissionHelper(UserBindPhoneActivity.this).requestPermissions(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void authorization() {
                        // AuthCode fills etYzm from an incoming SMS that matches this length,
                        // sender prefix, body start and body text.
                        CodeConfig codeConfig = new CodeConfig.Builder()
                                .codeLength(6)//设置验证码长度
                                .smsFromStart(106)//设置短信发送号码的开头
                                .smsBodyStartWith("【税企通】")
                                .smsBodyContains("您的验证码为")//设置短信必须包含的内容
                                .build();
                        AuthCode.getInstance().with(UserBindPhoneActivity.this)
                                .config(codeConfig)
                                .into(etYzm);
                    }

                    @Override
                    public void refuse() {
                    }
                }, "android.permission.READ_SMS");


                // The countdown of 60000 ms in 1000 ms ticks starts right after the permission
                // request, whatever its outcome.
                new SmsCountDownTimer(btnYzm, 60000, 1000).start();
            }
        });
    }

    /**
     * Does nothing unless AppContext reports a login, so it relies on loginByAuthCode having
     * succeeded. It then binds the openid for the channel and, on success, records a flag for that
     * channel.
     */
    private void saveAuthState(final String authChannel, String openid) {
        final AppContext appContext = AppContext.getInstance();
        if (!appContext.isLogin()) return;

        AuthManager.getInstance(this).bindThirdParty(authChannel, openid, true, new AuthManager.AuthCallback() {
            @Override
            protected void onStart() {

            }

            @Override
            protected void onSuccess() {
                // Only "qq" and "wechat" store a local flag; any other channel is bound on the
                // server side but not recorded here.
                switch (authChannel) {
                    case "qq":
                        appContext.saveAuthState_QQ(true);
                        break;
                    case "wechat":
                        appContext.saveAuthState_WX(true);
                        break;
                }
            }

            @Override
            protected void onFinish() {

            }
        });
    }

    //用户协议
    @OnClick(R.id.text_agreement)
    public void agreement(View v) {
        if (ClickGuard.isFastClick(v.getId())) {
            return;
        }

        // Opens the agreement page under ApiUrls.sqtBaseUrl in a web view with the given title.
        BaseWebViewActivity.start(UserBindPhoneActivity.this, ApiUrls.sqtBaseUrl + "/views/user-agreement.html", "用户使用协议与隐私政策");
    }


//-------------TitleBar代码-------------------------------

    @Override
    public void setTitle(TextView titleView) {
        // Of the TitleBar hooks, only the title and the left view are configured; both right views
        // are left unchanged.
        titleView.setText(R.string.bind_title);
    }

    @Override
    public void setRight(View view) {

    }

    @Override
    public void setRight1(View view) {

    }

    @Override
    public void setLeft(View view) {
        // The left title-bar view closes the activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
