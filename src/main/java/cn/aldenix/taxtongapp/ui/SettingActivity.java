/*
 * Settings screen. ButterKnife binds the cache size, version text and logout button, and routes
 * row taps to the annotated handlers. On creation it shows the cache size, or "0K" when measuring
 * fails, and hides logout when no user is logged in. The rows open account security (or login when
 * logged out) and about, clear the cache, and check for updates behind a loading dialog. Logout
 * asks for confirmation, posts to the logout URL, opens login, clears the local session and
 * closes.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.model.AppInfo;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.CacheManager;
import cn.aldenix.taxtongapp.util.CustomAlertDialog;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.util.UpdateChecker;

import java.util.Map;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements TitleBar {

    @BindView(R.id.text_cache)
    TextView tvCache;

    @BindView(R.id.text_version)
    TextView tvVersion;

    @BindView(R.id.btn_logout)
    Button logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must happen right after setContentView and before updateViews touches the bound
        // fields.
        ButterKnife.bind(this);

        setupTitleBar(this);
        updateViews();
    }

    private void updateViews() {
        String cacheSize = "0K";
        // Any failure while measuring the cache is logged, and the text keeps "0K".
        try {
            cacheSize = CacheManager.getCacheSize(getApplicationContext());
        } catch (Exception e) {
            LogUtil.logWarn(e.getMessage());
        }
        tvCache.setText(cacheSize);
        tvVersion.setText("版本2.6.7");
        if (!AppContext.getInstance().isLogin()) {
            logout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.view_account)
    public void onAccountClick() {
        if (!AppContext.getInstance().isLogin()) {
            UiUtils.showToast(this, "请先登录");
            LoginActivity.start(this);
        } else {
            AccountSecurityActivity.start(this);
        }
    }

    @OnClick(R.id.view_about)
    public void onAboutClick() {
        AboutActivity.start(this);
    }

    @OnClick(R.id.view_cache)
    public void onCacheClick() {
        // The text is set to "0K" directly instead of measuring the cache again.
        CacheManager.clearAllCache(this);
        tvCache.setText("0K");
        UiUtils.showToast(this, "缓存已清空");
    }

    @OnClick(R.id.view_version)
    public void onVersionClick() {
        UpdateChecker updater = new UpdateChecker(this);
        // onSuccess does nothing here, so this screen only shows the loading dialog between
        // onStart and onFinish.
        updater.checkUpdateWithCallback(new UpdateChecker.UpdateCallback() {
            @Override
            public void onStart() {
                showLoading("检查中...");
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(AppInfo appInfo) {
            }
        });
    }

    @OnClick(R.id.btn_logout)
    public void onLogoutClick() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.build()
                .setTitle("提示")
                .setMessage("是否退出当前账户")
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The logout request is sent first, while AppContext still holds the
                        // session. The login screen is then opened, the local state is cleared and
                        // this screen closes.
                        logoutAccount();
                        LoginActivity.start(SettingActivity.this);
                        AppContext.getInstance().logout();
                        finish();
                    }
                })
                .show();
    }


    /**
     * 退出时候调用接口
     */
    private void logoutAccount() {
        String loginoutUrl = ApiUrls.getInstance().getLogoutUrl();
        // The request carries no parameters and no callback, so its response is not handled here.
        HttpUtils.postRequest((Object) this, loginoutUrl, (Map) null, (ResponseCallback) null);
    }

    /**
     * Starts the settings screen from any context; no extras are needed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setTitle(TextView titleText) {
        titleText.setText("设置");
    }

    @Override
    public void setRight1(View right1Btn) {

    }

    @Override
    public void setRight(View rightBtn) {


    }

    /**
     * The back button closes the screen, and the title bar's right buttons are left unset.
     */
    @Override
    public void setLeft(View leftBtn) {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
