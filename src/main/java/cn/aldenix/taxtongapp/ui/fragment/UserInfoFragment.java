/*
 * Shows a page that switches between a login prompt and the user's profile, depending on whether
 * the stored user.token property is empty, and opens other screens from its buttons. Views are
 * bound with Butter Knife in onCreateView, and the plain buttons are wired by id to this class's
 * onClick. On every resume, and each time the fragment is shown again, refreshLoginState re-reads
 * the token, nickname, avatar URL and default tax office from AppContext. The guide, FAQ and VIP
 * buttons open a web page and post a click statistic.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.DefaultTaxoffice;
import cn.aldenix.taxtongapp.ui.CurrencyWebViewActivity;
import cn.aldenix.taxtongapp.ui.RecommendCollectionActivity;
import cn.aldenix.taxtongapp.ui.UserInfoManageActivity;
import cn.aldenix.taxtongapp.ui.UserSettingActivity;
import cn.aldenix.taxtongapp.util.CityStore;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */

public class UserInfoFragment extends BasePageFragment implements View.OnClickListener {

    /**
     * layoutLogin and layoutUser are toggled against each other by refreshLoginState, so exactly
     * one of them is visible after it runs.
     */
    @BindView(R.id.view_login)
    View layoutLogin;
    @BindView(R.id.view_user)
    View layoutUser;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.text_name)
    TextView tvName;
    /**
     * refreshUserInfo always hides this view and nothing here shows it.
     */
    @BindView(R.id.text_real)
    View vReal;
    @BindView(R.id.text_enterprise)
    TextView tvEnterprise;
    @BindView(R.id.goback)
    View goback;

    @BindView(R.id.detail_head_title)
    TextView tvTitle;

    /**
     * Sets the name under which BasePageFragment reports this page. It runs from onCreate, so the
     * name is set before the first onStart event.
     */
    @Override
    public void setPageName() {
        pageName = "更多";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching because the fragment container adds the returned view.
        // ButterKnife.bind must come before setupClickListeners, which uses the bound tvTitle and
        // goback.
        View view = inflater.inflate(R.layout.fragment_userinfo, container, false);
        ButterKnife.bind(this, view);
        setupClickListeners(view);
        return view;
    }

    /**
     * Each id looked up here must exist in the inflated layout, or setOnClickListener is called on
     * null. Every id registered has a case in onClick, so a new button needs both.
     */
    private void setupClickListeners(View view) {
        tvTitle.setText("更多");
        goback.setVisibility(View.GONE);
        view.findViewById(R.id.btn_userlogin).setOnClickListener(this);
        view.findViewById(R.id.btn_favorite2).setOnClickListener(this);
        view.findViewById(R.id.btn_setting1).setOnClickListener(this);
        view.findViewById(R.id.btn_setting2).setOnClickListener(this);
        view.findViewById(R.id.btn_userinfo).setOnClickListener(this);
        view.findViewById(R.id.btn_enterprise).setOnClickListener(this);
        view.findViewById(R.id.btn_czzn1).setOnClickListener(this);
        view.findViewById(R.id.btn_czzn2).setOnClickListener(this);
        view.findViewById(R.id.btn_cjwt1).setOnClickListener(this);
        view.findViewById(R.id.btn_cjwt2).setOnClickListener(this);
        view.findViewById(R.id.btn_vip1).setOnClickListener(this);
        view.findViewById(R.id.btn_vip2).setOnClickListener(this);
    }

    /**
     * The logged-out branch only swaps layouts and leaves the previous name, avatar and tax office
     * text in the hidden views.
     */
    private void refreshLoginState() {
        if (isLoggedOut()) {
            layoutLogin.setVisibility(View.VISIBLE);
            layoutUser.setVisibility(View.GONE);
        } else {
            layoutLogin.setVisibility(View.GONE);
            layoutUser.setVisibility(View.VISIBLE);
            refreshUserInfo();
            refreshTaxOfficeName();
        }
    }

    /**
     * Uses the fixed label when the office name is null or empty, because TextUtils.isEmpty treats
     * both as empty.
     */
    private void refreshTaxOfficeName() {
        DefaultTaxoffice taxoffice = AppContext.getInstance().getDefaultTaxoffice();
        if (TextUtils.isEmpty(taxoffice.getTaxofficeName())) {
            tvEnterprise.setText("我的税务机关");
        } else {
            tvEnterprise.setText(taxoffice.getTaxofficeName());
        }
    }

    /**
     * Restores the placeholder label and avatar. Any exception is swallowed, including the
     * NullPointerException that occurs if this is called before onCreateView has bound the views.
     */
    public void resetUserViews() {
        try {
            tvEnterprise.setText("我的税务机关");
            imgAvatar.setImageResource(R.drawable.icon_usericon);
        } catch (Exception e) {
        }
    }

    /**
     * A nickname that is missing or empty shows the "no nickname" placeholder instead. The image
     * loader is given icon_usericon together with the avatar URL, which may itself be empty.
     */
    private void refreshUserInfo() {
        AppContext instance = AppContext.getInstance();

        String avatarUrl = instance.getProperty("user.avatar");
        String name = instance.getProperty("user.nickname");
        ImageLoader.getInstance().loadRoundedImageUrl(getActivity(), avatarUrl, R.drawable.icon_usericon, imgAvatar);
        tvName.setText(TextUtils.isEmpty(name) ? "暂无昵称" : name);
        vReal.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case are ignored. Each paired id (czzn1/czzn2, cjwt1/cjwt2, vip1/vip2)
        // shares one branch through fall-through.
        switch (v.getId()) {
            case R.id.btn_userinfo:
                startActivity(new Intent(getActivity(), UserInfoManageActivity.class));
                break;
            case R.id.btn_userlogin:
                UiUtils.startLoginActivity((Context) getActivity());
                break;
            //常见问题、操作指南、VIP服务
            case R.id.btn_czzn1:
            case R.id.btn_czzn2:
                // Each web entry appends a link number to the business-hall forward URL, for
                // example base + "?linkNum=1002", and reports the same number as toolId with type
                // 3.
                startActivity(new Intent(getActivity(), CurrencyWebViewActivity.class)
                        .putExtra("url", ApiUrls.getInstance().getBusinessHallForwardUrl() + "?linkNum=1002")
                        .putExtra("title", "操作指南"));
                reportToolClick(3, 1002);
                break;
            case R.id.btn_cjwt1:
            case R.id.btn_cjwt2:
                startActivity(new Intent(getActivity(), CurrencyWebViewActivity.class)
                        .putExtra("url", ApiUrls.getInstance().getBusinessHallForwardUrl() + "?linkNum=1003")
                        .putExtra("title", "常见问题"));
                reportToolClick(3, 1003);
                break;
            case R.id.btn_vip1:
            case R.id.btn_vip2:
                startActivity(new Intent(getActivity(), CurrencyWebViewActivity.class)
                        .putExtra("url", ApiUrls.getInstance().getBusinessHallForwardUrl() + "?linkNum=1004")
                        .putExtra("title", "小税vip服务"));
                reportToolClick(3, 1004);
                break;
            case R.id.btn_favorite2:
                openCollection();
                break;
            case R.id.btn_enterprise:
                UiUtils.openTaxpayerBoundList((Context) getActivity());
                break;
            // Both setting buttons open the same screen.
            case R.id.btn_setting1:
                openSettings();
                break;
            case R.id.btn_setting2:
                openSettings();
                break;
        }

    }

    /**
     * Numbers are turned into strings by concatenating them with "", so 3 becomes "3" and 1002
     * becomes "1002". The tax office code and the current city are read at click time, and the
     * post gets no callback, so its response is ignored.
     */
    private void reportToolClick(int type, int toolId) {

        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("toolId", toolId + "");
        params.put("versionCode", "2.6.7");
        params.put("taxofficeCode", AppContext.getInstance().getDefaultTaxoffice().getTaxofficeCode());
        params.put("cityCode", new CityStore(getActivity()).loadNowCity().getCityCode());
        HttpUtils.postRequest((Object) getActivity(), ApiUrls.getInstance().getToolClickStatisticsUrl(), params, (ResponseCallback) null);

    }

    private void openSettings() {
        startActivity(new Intent(getActivity(), UserSettingActivity.class));
    }

    /**
     * A logged-out user is sent to the login screen with a toast instead of opening the collection
     * screen.
     */
    private void openCollection() {
        if (!isLoggedOut()) {
            Intent intent = new Intent(getActivity(), RecommendCollectionActivity.class);
            startActivity(intent);
        } else {
            UiUtils.startLoginActivity((Context) getActivity());
            UiUtils.showToast(getActivity(), "请先登录！");
        }
    }

    /**
     * Logged out means the user.token property is null or empty. Any non-empty token counts as
     * logged in.
     */
    private boolean isLoggedOut() {
        String token = AppContext.getInstance().getProperty("user.token");
        return TextUtils.isEmpty(token);
    }

    /**
     * Refreshes on every resume so changes made in screens opened from here, such as logging in,
     * appear when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshLoginState();
    }

    /**
     * Showing a hidden fragment does not trigger onResume, so the state is refreshed here as well.
     * The super call keeps the analytics start and end events from the base class.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            refreshLoginState();
        }
    }
}
