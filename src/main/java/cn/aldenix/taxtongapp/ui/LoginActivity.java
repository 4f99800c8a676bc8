/*
 * Runs the login screen, where the user signs in with account and password, with phone number and
 * SMS code, or with a QQ or WeChat authorization. The two forms sit on two pages of a ViewPager.
 * Tapping a tab label or swiping a page both go through onClick, which flips the tabs' selected
 * state, slides the underline and re-checks whether the login button should be enabled. All three
 * login paths end in doLogin, which hides the keyboard and passes the credentials and endpoint URL
 * to AuthManager; its callbacks drive the loading indicator and close the screen. When the system
 * keyboard or the custom KbdView appears or hides, the logo area shrinks or grows back.
 */
package cn.aldenix.taxtongapp.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.RebuildingViewPagerAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.util.AuthManager;
import cn.aldenix.taxtongapp.util.ClickGuard;
import cn.aldenix.taxtongapp.util.CustomAlertDialog;
import cn.aldenix.taxtongapp.util.DensityUtil;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.PermissionHelper;
import cn.aldenix.taxtongapp.util.SmsCountDownTimer;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.IconView;
import cn.aldenix.taxtongapp.widget.InputMethodRelativeLayout;
import cn.aldenix.taxtongapp.widget.KbdView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tech.michaelx.authcode.AuthCode;
import tech.michaelx.authcode.CodeConfig;

/**
 * Serves as the click listener for the tab labels, the eye icon and the get-code button. The
 * login, back, agreement and social buttons are wired through annotations instead.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_login)
    View btnLogin;
    @BindView(R.id.imrLayout)
    InputMethodRelativeLayout imrLayout;
    @BindView(R.id.line)
    View line;

    /**
     * These are found inside the inflated pager pages in initViewPager, not bound by annotation,
     * so they stay null until that method has run.
     */
    EditText etAccount, etPassword, etPhone, etSmsCode;
    Button btnGetCode;
    IconView eyeIcon;
    /**
     * Custom keyboard tied to the password field; each change in its visibility is passed on to
     * animateIconHeight.
     */
    KbdView kbdView;
    @BindView(R.id.text_account)
    TextView tvAccount;
    @BindView(R.id.text_phone)
    TextView tvPhone;
    @BindView(R.id.main)
    View vMain;
    @BindView(R.id.view_loginView)
    View vLoginView;
    @BindView(R.id.view_loginIcon)
    View vLoginIcon;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    private InputMethodManager inputMethodManager;
    /**
     * Set from the KbdView visibility callback. The next keyboard-hidden event from the root
     * layout uses it up and skips the expand animation once.
     */
    private boolean suppressIconAnimation = false;  //键盘弹出时抛弃掉动画
    /**
     * Full logo height, captured on the first collapse and used as the target when expanding. It
     * stays 0 until a collapse has happened, so an expand before that animates from 0 to 0.
     */
    private int loginIconHeight;
    /**
     * Left margin in pixels that centres the underline under the account tab; set once in
     * initLinePosition.
     */
    private int accountLineLeft;
    /**
     * Left margin in pixels that centres the underline under the phone tab; set together with
     * accountLineLeft.
     */
    private int phoneLineLeft;
    /**
     * Gates for the underline animators. onClick clears both before starting a new slide, so an
     * animator that is still running stops moving the line.
     */
    private boolean lineToAccountActive = false;
    private boolean lineToPhoneActive = false;
    private boolean passwordVisible = false;  //密码可见为true

    /**
     * Opens the screen with no extras, so the forced-logout dialog stays hidden.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        ButterKnife.bind(this);
        // Marks the window secure: the system blocks screenshots of it and blanks its content in
        // the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Binding and the IME manager must be ready before this call, because initView and the
        // pager setup read both.
        initView();
        showForcedLogoutDialog();

    }

    /**
     * Reads the "showDialog" and "showPromptState" extras from the launching intent. When the
     * dialog is requested, state 0 selects the expired-identity message and any other value
     * selects the logged-in-elsewhere message. The app session is then logged out, and any
     * exception from that is ignored.
     */
    private void showForcedLogoutDialog() {
        boolean showDialog = getIntent().getBooleanExtra("showDialog", false);
        int showPromptState = getIntent().getIntExtra("showPromptState", 0);

        if (showDialog) {
            String message = "";
            if (showPromptState == 0) {
                message = "账号身份已过期，请重新登录。";
            } else {
                message = "您的账号已在其他地方登录，如果不是本人请尽快修改密码!";

            }
            new CustomAlertDialog(this).build()
                    .setTitle("警告")
                    .setMessage(message)
                    .setPositiveButton("确定", null)
                    .show();
            try {
                AppContext.getInstance().logout();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts with the account tab selected and the login button disabled until both fields of the
     * active form contain text. The root layout's size listener reports when the system keyboard
     * shows or hides.
     */
    private void initView() {
        tvAccount.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvAccount.setSelected(true);
        tvPhone.setSelected(false);
        btnLogin.setEnabled(false);

        imrLayout.setOnSizeChangedListenner(new InputMethodRelativeLayout.OnSizeChangedListenner() {

            @Override
            public void onSizeChange(boolean showKeyboard, int w, int h) {
                animateIconHeight(showKeyboard);
            }
        });

        initLinePosition();
        initViewPager();

    }

    /**
     * Animates the logo view's height over 300 ms: down to 0 when a keyboard appears, and back to
     * the cached height when it hides. The height is cached on the first collapse, so later
     * collapses that start from a shrunken view still restore the full height.
     */
    private void animateIconHeight(boolean showKeyboard) {
        if (showKeyboard) {
            if (loginIconHeight == 0) {
                loginIconHeight = vLoginIcon.getHeight();
            }
            ValueAnimator valueAnimator = ValueAnimator.ofInt(loginIconHeight, 0);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    final int value = (Integer) animator.getAnimatedValue();
                    final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                            vLoginIcon.getLayoutParams();
                    params.height = value;
                    vLoginIcon.setLayoutParams(params);
                }
            });
            valueAnimator.start();

        } else {
            // When the custom keyboard has just opened, the system keyboard closing must not
            // expand the logo again. Clearing the flag means only that one event is skipped.
            if (suppressIconAnimation == true) {
                suppressIconAnimation = false;
                return;
            }

            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, loginIconHeight);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {

                    final int value = (Integer) animator.getAnimatedValue();
                    final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                            vLoginIcon.getLayoutParams();
                    params.height = value;
                    vLoginIcon.setLayoutParams(params);
                }
            });
            valueAnimator.start();

        }
    }


    /**
     * Builds the pager's two pages, with index 0 as the account form and index 1 as the phone
     * form. It then finds their inputs and attaches the text watchers.
     */
    private void initViewPager() {
        List<View> listViews = new ArrayList<>();
        final View accountView = getLayoutInflater().inflate(R.layout.item_login_account, null);
        listViews.add(accountView);
        final View phoneView = getLayoutInflater().inflate(R.layout.item_login_phone, null);
        listViews.add(phoneView);

        viewPager.setAdapter(new RebuildingViewPagerAdapter(listViews));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Turns a swipe into the matching tab click, so swiping and tapping share one code
                // path. onClick returns early for the tab that is already selected, which stops
                // its own setCurrentItem call from looping back here.
                onClick(position == 0 ? tvAccount : tvPhone);
            }
        });

        etAccount = (EditText) accountView.findViewById(R.id.edit_account);
        etPassword = (EditText) accountView.findViewById(R.id.edit_pwd);
        etPhone = (EditText) phoneView.findViewById(R.id.edit_phone);
        etSmsCode = (EditText) phoneView.findViewById(R.id.edit_yzm);
        btnGetCode = (Button) phoneView.findViewById(R.id.btn_yzm);
        // Creates the custom keyboard for the password field and attaches the activity to it.
        kbdView = new KbdView(this, this, etPassword, 50);
        kbdView.setOnKbdViewChangeListener(new KbdView.OnKbdViewChangeListener() {
            @Override
            public void onChange(boolean isVisible) {
                suppressIconAnimation = isVisible;
                animateIconHeight(isVisible);
            }
        });
        // The eye icon and the get-code button are routed to this activity's onClick; the get-code
        // button starts disabled until a valid-length phone number is entered.
        eyeIcon = (IconView) accountView.findViewById(R.id.iv_eye);
        eyeIcon.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnGetCode.setEnabled(false);

        // Watcher that only re-evaluates the login button. updateLoginButton always checks the
        // active form, so one instance can be attached to fields on either page.
        TextWatcher accountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etAccount.addTextChangedListener(accountWatcher);
        etPassword.addTextChangedListener(accountWatcher);

        etSmsCode.addTextChangedListener(accountWatcher);

        TextWatcher phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
                // Enables the get-code button only at exactly 11 characters; 10 or 12 characters
                // leave it disabled.
                if (s != null && !TextUtils.isEmpty(s.toString()) && s.length() == 11) {
                    btnGetCode.setEnabled(true);
                } else {
                    btnGetCode.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etPhone.addTextChangedListener(phoneWatcher);

        // Requests the soft keyboard for the account field once, 300 ms after setup, from the
        // Timer's own thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(etAccount, 0);
            }
        };
        timer.schedule(task, 300);
    }

    /**
     * The account tab's selected state decides which pair of fields is checked. The button is
     * enabled only when both fields of that pair are non-empty; length is not checked here but at
     * submit.
     */
    private void updateLoginButton() {
        if (tvAccount.isSelected()) {
            String account = etAccount.getText().toString();
            String password = etPassword.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                btnLogin.setEnabled(false);
            } else {
                btnLogin.setEnabled(true);
            }
        } else {
            String phone = etPhone.getText().toString();
            String sms = etSmsCode.getText().toString();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(sms)) {
                btnLogin.setEnabled(false);
            } else {
                btnLogin.setEnabled(true);
            }
        }
    }

    @OnClick(R.id.goback)
    public void goback(View view) {
        // ClickGuard drops repeated taps on the same view id.
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        finish();

    }

    @OnClick(R.id.btn_login)
    public void login(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }

        // The selected tab, not the pager position, decides which login mode is used.
        if (tvAccount.isSelected()) {
            loginWithPassword();
        } else {
            loginWithSms();
        }
    }

    @OnClick(R.id.text_agreement)
    public void agreement(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }

        // Opens the agreement page, found under the base URL, in the in-app web view.
        BaseWebViewActivity.start(this, ApiUrls.sqtBaseUrl + "/views/user-agreement.html", "用户使用协议与隐私政策");
    }

    // 0=qq,1=wx,2=swb
    private int loginPlatform = 0;

    @OnClick(R.id.iv_qq)
    public void qqLogin(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }

        // Recorded before the request because authListener reads it later to choose the channel
        // name and the error text.
        loginPlatform = 0;
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ.toSnsPlatform().mPlatform, authListener);
    }

    @OnClick(R.id.iv_wx)
    public void wxLogin(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }

        // Same flow as QQ, with index 1 selecting the WeChat channel in authListener.
        loginPlatform = 1;
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform, authListener);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading indicator still showing when the screen comes back to the foreground.
        dismissLoading();
    }

    /**
     * Checks the trimmed phone number (non-empty and exactly 11 characters) and a non-empty code.
     * It shows a toast and stops at the first failure; otherwise it logs in against the auth-code
     * URL. The code itself is sent without trimming.
     */
    private void loginWithSms() {
        String code = etSmsCode.getText().toString();
        String phone = etPhone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            UiUtils.showToast(this, "电话号码不能为空");
            return;
        } else {
            if (phone.length() != 11) {
                UiUtils.showToast(this, "请输入正确的手机号码");
                return;
            }
        }
        if (TextUtils.isEmpty(code)) {
            UiUtils.showToast(this, "验证码不能为空");
            return;
        }
        doLogin(phone, code, ApiUrls.getInstance().getAuthCodeLoginUrl());

    }

    /**
     * After trimming, the account must be exactly 11 characters; a 10-character entry gets the
     * phone-number toast. The trimmed password is sent to the password login URL.
     */
    private void loginWithPassword() {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if (TextUtils.isEmpty(account) || account.length() != 11) {
            UiUtils.showToast(this, "请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            UiUtils.showToast(this, "请输入密码");
            return;
        }
        doLogin(account, password, ApiUrls.getInstance().getLoginUrl());

    }


    /**
     * Shared end point of all three login paths. account holds the account, phone number or social
     * channel name; credential holds the password, SMS code or openid; url is the matching
     * endpoint.
     */
    private void doLogin(final String account, final String credential, String url) {

        // Hides the keyboard for each input field. A failure here is only logged, so the login
        // still goes ahead.
        try {
            inputMethodManager.hideSoftInputFromWindow(etAccount.getWindowToken(), 0); // 隐藏键盘
            inputMethodManager.hideSoftInputFromWindow(etPassword.getWindowToken(), 0); // 隐藏键盘
            inputMethodManager.hideSoftInputFromWindow(etPhone.getWindowToken(), 0); // 隐藏键盘
            inputMethodManager.hideSoftInputFromWindow(etSmsCode.getWindowToken(), 0); // 隐藏键盘
        } catch (Exception e) {
            LogUtil.logDebug(e.getLocalizedMessage());
        }

        AuthManager.getInstance(this).login2(account, credential, url, new AuthManager.AuthCallback() {

            @Override
            protected void onStart2() {

                // The loading indicator is shown from the AuthManager start callback and dismissed
                // in onFinish2.
                showLoading("登录中...");
            }

            @Override
            protected void onFinish2() {

                dismissLoading();
            }

            @Override
            protected void onSuccess2() {
                // A successful login just closes the screen and returns to whatever opened it.
                finish();

            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Passes account and credential to UserBindPhoneActivity as "authChannel" and
                // "openid", then closes this screen. For the openid path, these hold the channel
                // name and the openid.
                startActivity(new Intent(LoginActivity.this, UserBindPhoneActivity.class)
                        .putExtra("authChannel", account)
                        .putExtra("openid", credential)
                );
                finish();

            }

            @Override
            public void onError2(String msg) {
                super.onError2(msg);
                // Shows the error text from the callback to the user unchanged.
                UiUtils.showToast(LoginActivity.this, msg);
            }
        });

    }


    /**
     * Receives the result of the QQ or WeChat platform-info request. It depends on loginPlatform,
     * set by whichever button handler started that request.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showWaitLoading();


        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            // Only the "openid" entry of the returned map is used. The channel string comes from
            // loginPlatform: 0 gives "qq" and 1 gives "wechat".
            try {
                String channel = null;
                String openid = null;
                switch (loginPlatform) {
                    case 0:
                        channel = "qq";
                        openid = map.get("openid");
                        break;
                    case 1:
                        channel = "wechat";
                        openid = map.get("openid");
                        break;
                    default:
                        break;

                }

                // Both social channels log in through the same openid endpoint.
                String url = ApiUrls.getInstance().getOpenidLoginUrl();

                doLogin(channel, openid, url);


            } catch (Exception e) {

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {

            // Dismisses the loading indicator that onStart showed before picking the error
            // message.
            dismissLoading();
            String msg = throwable.getMessage();
            // An empty message gives a generic failure toast. A message containing "2008" is
            // replaced with a per-platform prompt to install that platform's client. Any other
            // message is shown after a failure prefix.
            if (TextUtils.isEmpty(msg)) {
                UiUtils.showToast(LoginActivity.this, "授权失败");
            } else if (msg.contains("2008")) {

                switch (loginPlatform) {
                    case 0:
                        msg = "请先安装QQ客户端";
                        break;
                    case 1:
                        msg = "请先安装微信客户端";
                        break;
                    case 2:
                        msg = "请先安装微博客户端";
                        break;
                    default:
                        break;

                }

                UiUtils.showToast(LoginActivity.this, msg);
            } else {

                UiUtils.showToast(LoginActivity.this, "授权失败：" + msg);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {

            // A cancelled authorization only clears the loading indicator and tells the user; no
            // login is attempted.
            dismissLoading();

            UiUtils.showToast(LoginActivity.this, "您取消了授权");


        }
    };

    /**
     * Centres a 50 dp underline under each half of the screen. For example, a 1080 px width with
     * 50 dp = 150 px gives (540 − 150) / 2 = 195 for the account tab and 195 + 540 = 735 for the
     * phone tab.
     */
    private void initLinePosition() {
        int width = DensityUtil.getScreenSize(this).x;
        int lineWidth = DensityUtil.dip2px(this, 50.0F);
        int otherWidth = ((width / 2) - lineWidth) / 2;
        accountLineLeft = otherWidth;
        phoneLineLeft = ((width / 2) - lineWidth) / 2 + width / 2;
        setLayoutX(line, accountLineLeft);
    }

    /**
     * Slides the underline from its current left margin to the account position over 300 ms, or
     * does nothing if it is already there. The flag is set just before start; onClick clears it,
     * which stops this animator's updates if the user switches tabs mid-slide.
     */
    private void animateLineToAccount() {
        int leftmargin = ((FrameLayout.LayoutParams) line.getLayoutParams()).leftMargin;
        if (leftmargin == accountLineLeft) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(leftmargin, accountLineLeft);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (lineToAccountActive == false) {
                    return;
                }
                final int offsetX = (Integer) animator.getAnimatedValue();
                setLayoutX(line, offsetX);
            }
        });
        lineToAccountActive = true;
        valueAnimator.start();
    }

    /**
     * Same as animateLineToAccount but toward the phone position, gated by its own flag.
     */
    private void animateLineToPhone() {
        int leftmargin = ((FrameLayout.LayoutParams) line.getLayoutParams()).leftMargin;
        if (leftmargin == phoneLineLeft) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(leftmargin, phoneLineLeft);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (lineToPhoneActive == false) {
                    return;
                }
                final int offsetX = (Integer) animator.getAnimatedValue();
                setLayoutX(line, offsetX);
            }
        });
        lineToPhoneActive = true;
        valueAnimator.start();
    }


    /**
     * Places the view horizontally through its left margin, keeping the top and bottom margins and
     * setting the right margin to 0. The view's layout params must be FrameLayout params, or the
     * cast throws.
     */
    public static void setLayoutX(View view, int x) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();

        lp.setMargins(x, lp.topMargin, 0, lp.bottomMargin);
        view.setLayoutParams(lp);
    }

    /**
     * Handles the tab labels, the eye icon and the get-code button. It also receives page swipes,
     * forwarded from initViewPager.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.text_account:
                if (tvAccount.isSelected()) {
                    return;
                } else {
                    // Clearing both flags freezes any underline slide still running before the new
                    // one starts.
                    lineToAccountActive = false;
                    lineToPhoneActive = false;
                    tvAccount.setSelected(true);
                    tvPhone.setSelected(false);
                    viewPager.setCurrentItem(0);
                    animateLineToAccount();
                    updateLoginButton();
                }
                break;

            case R.id.text_phone:
                if (tvPhone.isSelected()) {
                    return;
                } else {
                    // Same steps as the account branch, selecting page 1 and sliding the underline
                    // to the phone position.
                    lineToAccountActive = false;
                    lineToPhoneActive = false;
                    tvAccount.setSelected(false);
                    tvPhone.setSelected(true);
                    viewPager.setCurrentItem(1);
                    animateLineToPhone();
                    updateLoginButton();
                }

                break;

            case R.id.iv_eye:
                // Switches password masking and swaps the icon glyph; passwordVisible records
                // which state is showing.
                if (passwordVisible == true) {
                    passwordVisible = false;
                    eyeIcon.setText(R.string.icon_close_eyes);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordVisible = true;
                    eyeIcon.setText(R.string.icon_open_eyes);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

                break;

            case R.id.btn_yzm:
                // Taps are ignored while the get-code button is in the selected state.
                if (btnGetCode.isSelected()) {
                    return;
                } else {
                    String phone = etPhone.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        UiUtils.showToast(this, "电话号码不能为空");
                        return;
                    } else {
                        // Only a number shorter than 11 characters is rejected here; the phone
                        // watcher already keeps the button disabled unless the length is exactly
                        // 11.
                        if (phone.length() < 11) {
                            UiUtils.showToast(this, "请输入正确的手机号码");
                            return;
                        }
                    }
                    // Moves focus to the code field and hides the keyboard. A failure is only
                    // logged.
                    try {
                        etSmsCode.requestFocus();
                        inputMethodManager.hideSoftInputFromWindow(etPhone.getWindowToken(), 0); // 隐藏键盘
                        inputMethodManager.hideSoftInputFromWindow(etSmsCode.getWindowToken(), 0); // 隐藏键盘
                    } catch (Exception e) {
                        LogUtil.logDebug(e.getLocalizedMessage());
                    }
                    // Once the code has been sent, READ_SMS is requested. If it is granted,
                    // AuthCode is set up to take a 6-digit code from an incoming SMS that matches
                    // the sender start, body prefix and body text, and to write it into the code
                    // field. The 60-second countdown, ticking every 1000 ms, starts whatever the
                    // permission outcome.
                    AuthManager.getInstance(this).sendLoginAuthCode(phone, new AuthManager.AuthCallback() {
                        @Override
                        public void onStart2() {
                            showLoading("发送中...");
                        }

                        @Override
                        public void onFinish2() {
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess2() {
                            new PermissionHelper(LoginActivity.this).requestPermissions(new PermissionHelper.PermissionCallback() {
                                @Override
                                public void authorization() {
                                    CodeConfig config = new CodeConfig.Builder()
                                            .codeLength(6)
                                            .smsFromStart(106)
                                            .smsBodyStartWith("【税企通】")
                                            .smsBodyContains("您的验证码为")
                                            .build();
                                    AuthCode.getInstance().with(LoginActivity.this)
                                            .config(config)
                                            .into(etSmsCode);
                                }

                                @Override
                                public void refuse() {

                                }
                            }, Manifest.permission.READ_SMS);
                            new SmsCountDownTimer(btnGetCode, 60 * 1000L, 1000L).start();
                        }
                    });
                }

                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK, which needs them to finish a platform
        // authorization.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK and cancels the HTTP requests associated with this activity.
        UMShareAPI.get(this).release();
        HttpUtils.cancelRequests(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the share SDK save its own state alongside the activity's state.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击空白处时隐藏键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only touches that no child view consumed reach this method. The focus and token
            // checks prevent a hide request when no focused window exists.
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
