/*
 * Shows and changes account security settings: QQ and WeChat binding, real-name status, and a link
 * to password management. onResume redraws the bindings and the masked real name from AppContext.
 * A QQ or WeChat tap records the platform in authType, then either starts a UMShareAPI
 * authorization or deletes one. The shared authListener reads whether the platform is now
 * authorized and passes that to bindAccount, which reports it through AuthManager. On success it
 * updates both the row and the state saved in AppContext, while onActivityResult forwards the
 * external app's result to UMShareAPI.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.util.AuthManager;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.util.ClickGuard;
import cn.aldenix.taxtongapp.titlebar.TitleBar;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class AccountSecurityActivity extends BaseActivity implements TitleBar {
    /**
     * The selected state of this label marks QQ as bound and decides whether the next tap binds or
     * unbinds; updateQqBindView keeps the text and the selection in step.
     */
    @BindView(R.id.text_qqbind)
    TextView tvQqBind;
    @BindView(R.id.text_wxbind)
    TextView tvWxBind;
    @BindView(R.id.text_realname)
    TextView tvRealName;
    /**
     * Hidden once the user is verified, because tapping the real-name row then does nothing.
     */
    @BindView(R.id.arrow_realname)
    View arrowRealName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        ButterKnife.bind(this);
        setupTitleBar(this);

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }

    /**检查是否绑定qq、微信及实名状态*/
    private void updateViews() {
        AppContext appContext = AppContext.getInstance();
        updateQqBindView(appContext.getAuthState_QQ());
        updateWxBindView(appContext.getAuthState_WX());
        // For a verified user, the stored name and id number are shown masked. Any exception while
        // masking, such as a missing or too-short value, falls back to a plain verified label.
        if (appContext.getUserAuthStatus()) {
            String name = AppContext.getInstance().getProperty("user_auth_name");
            String idcard = AppContext.getInstance().getProperty("user_auth_idcard");
            try {
                showRealName(name, idcard);
            }catch (Exception e){
                tvRealName.setText("已实名");
            }

            arrowRealName.setVisibility(View.INVISIBLE);
        } else {
            // Unverified users see a prompt, and tapping the row opens RealNameAuthInputActivity.
            tvRealName.setText("立即认证");
        }
    }

    @OnClick({R.id.view_realauto})
    public void onRealAutoClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        if (AppContext.getInstance().getUserAuthStatus()) {
            return;
        }
        startActivity(new Intent(this, RealNameAuthInputActivity.class));
    }

    @OnClick({R.id.view_pwdmanager})
    public void onPwdManagerClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        UserPwdManageActivity.start(this);
    }


    @OnClick(R.id.view_qq)
    public void onQqBindClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        // A selected label means QQ is bound, so the tap removes the authorization; otherwise it
        // requests a new one.
        if (tvQqBind.isSelected()) {
            // authType must be set before the SDK call, because authListener and bindAccount read
            // it to learn the platform.
            authType = 0;
            UMShareAPI.get(this)
                    .deleteOauth(this, SHARE_MEDIA.QQ.toSnsPlatform().mPlatform,
                            authListener);
        } else {
            authType = 0;
            // setSkipNextWakeCheck(true) is called only on the binding path, just before the
            // authorization hands control to another app.
            setSkipNextWakeCheck(true);
            UMShareAPI.get(this)
                    .doOauthVerify(this, SHARE_MEDIA.QQ.toSnsPlatform().mPlatform,
                            authListener);
        }
    }

    @OnClick(R.id.view_wx)
    public void onWxBindClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        // Same logic as the QQ handler, with authType 1 and the WeChat platform.
        if (tvWxBind.isSelected()) {
            authType = 1;
            UMShareAPI.get(this)
                    .deleteOauth(this, SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform,
                            authListener);
        } else {
            authType = 1;
            setSkipNextWakeCheck(true);
            UMShareAPI.get(this)
                    .doOauthVerify(this, SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform,
                            authListener);
        }
    }


    /**
     * Platform of the authorization in progress: 0 is QQ and 1 is WeChat. The value 2 appears only
     * in the error-message choice.
     */
    private int authType;
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showWaitLoading();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            dismissLoading();
            if (platform == null || TextUtils.isEmpty(platform.toString())) {
                UiUtils.showToast(AccountSecurityActivity.this, "授权失败!");
                return;
            }
            // The authorization state is read after the call finishes, so a completed verify gives
            // true and a completed delete gives false. For example, unbinding QQ ends here with
            // isAuthed false, openId still null and source qq. A successful server reply then
            // shows the unbind toast and the unbound label.
            boolean isAuthed = UMShareAPI.get(AccountSecurityActivity.this)
                    .isAuthorize(AccountSecurityActivity.this, platform);
            String openId = null;
            String source = null;
            switch (authType) {
                case 0:
                    source = "qq";
                    if (isAuthed) {
                        openId = data.get("openid");
                    }
                    break;
                case 1:
                    source = "wechat";
                    if (isAuthed) {
                        openId = data.get("openid");
                    }
                    break;
                default:
                    break;
            }

            // An authType other than 0 or 1 sends a null source and a null openId.
            bindAccount(openId, source, isAuthed);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissLoading();
            String err = t.getMessage();
            if (TextUtils.isEmpty(err)) {
                UiUtils.showToast(AccountSecurityActivity.this, "授权失败");
            } else {
                // An error text containing 2008 gets the install prompt for the platform in
                // authType; any other text is shown after a failure prefix.
                if (err.contains("2008")) {
                    String toast = err;
                    switch (authType) {
                        case 0:
                            toast = "请先安装QQ客户端";
                            break;

                        case 1:
                            toast = "请先安装微信客户端";
                            break;

                        case 2:
                            toast = "请先安装微博客户端";
                            break;

                        default:
                            break;
                    }
                    UiUtils.showToast(AccountSecurityActivity.this, toast);

                } else {
                    UiUtils.showToast(AccountSecurityActivity.this, "授权失败：" + err);
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Cancelling only hides the spinner and shows a toast; the bound state and labels stay
            // as they were.
            dismissLoading();
            UiUtils.showToast(AccountSecurityActivity.this, "您取消了授权");
        }
    };

    /**
     * 微信、QQ绑定账号
     *
     * @param openId openId
     * @param source 第三方名称
     * @param isAuthed 是否授权
     */
    private void bindAccount(String openId, String source, final boolean isAuthed) {
        final AuthManager authManager = AuthManager.getInstance(this);
        // isAuthed tells the server whether to bind or unbind, and the callbacks show and hide the
        // wait dialog around the request.
        authManager.bindThirdParty(source, openId, isAuthed, new AuthManager.AuthCallback() {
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
                UiUtils.showToast(AccountSecurityActivity.this, isAuthed ? "绑定成功!" : "解绑成功!");
                AppContext appContext = AppContext.getInstance();
                // The row and the saved AppContext state change only after the server confirms, so
                // a failed request leaves both unchanged.
                switch (authType) {
                    case 0:
                        updateQqBindView(isAuthed);
                        appContext.saveAuthState_QQ(isAuthed);
                        break;
                    case 1:
                        updateWxBindView(isAuthed);
                        appContext.saveAuthState_WX(isAuthed);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onError2(String msg) {
                super.onError2(msg);
                UiUtils.showToast(AccountSecurityActivity.this, msg);
            }
        });
    }

    /**
     *  更新微信绑定
     *
     * @param isBind 是否已绑定
     */
    private void updateWxBindView(boolean isBind) {
        if (isBind) {
            tvWxBind.setText("解绑");
            tvWxBind.setSelected(true);
        } else {
            tvWxBind.setText("未绑定");
            tvWxBind.setSelected(false);
        }
    }

    /**
     *  更新QQ绑定
     *
     * @param isBind 是否已绑定
     */
    private void updateQqBindView(boolean isBind) {
        if (isBind) {
            tvQqBind.setText("解绑");
            tvQqBind.setSelected(true);
        } else {
            tvQqBind.setText("未绑定");
            tvQqBind.setSelected(false);
        }
    }

    /**展示实名信息*/
    private void showRealName(String name, String idcard) {
        StringBuilder nameBuilder = new StringBuilder();
        // Masks every character of the name except the last, so a three-letter name ABC becomes
        // **C. An empty name throws here, and the caller then shows the plain verified label.
        for (int i = 0, n = name.length(); i < n - 1; i++) {
            nameBuilder.append('*');
        }
        nameBuilder.append(name.substring(name.length() - 1));
        name = nameBuilder.toString();
        // The id number keeps its first four and last four characters. An 18-character number gets
        // ten stars between them (4 + 10 + 4), so it stays 18 long; any other length gets seven,
        // so a 15-character number also stays 15 long. A number shorter than four characters
        // throws.
        String star = idcard.length() == 18 ? "**********" : "*******";
        idcard = idcard.substring(0, 4)
                + star
                + idcard.substring(idcard.length() - 4, idcard.length());
        tvRealName.setText(name + "  " + idcard);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding lets the SDK deliver the external app's result to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on every resume picks up a verification completed in
        // RealNameAuthInputActivity; after that, any wait dialog still showing is closed.
        updateViews();
        dismissLoading();
    }

    @Override
    public void setTitle(TextView title) {
        title.setText("账号安全设置");
    }

    @Override
    public void setLeft(View imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setRight(View imageView) {

    }

    @Override
    public void setRight1(View imageview2) {

    }
}
