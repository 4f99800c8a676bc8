/*
 * Shows the account page: a login prompt, or the nickname, masked phone, avatar and three counts
 * when AppContext reports a logged-in user. Each time the page resumes or becomes unhidden,
 * refreshLoginState picks the panel and, for a logged-in user, fills the views from cached
 * AppContext properties before loadCounts posts the session keys to the server. A successful reply
 * writes the new counts back to those properties and to the views, so the next showing starts from
 * them. Click handlers, each debounced by ClickGuard, open web pages, settings, login or the app
 * market.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ExtendCountsModel;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.ui.BaseWebViewActivity;
import cn.aldenix.taxtongapp.ui.LoginActivity;
import cn.aldenix.taxtongapp.ui.SettingActivity;
import cn.aldenix.taxtongapp.ui.TaxpayerBoundListActivity;
import cn.aldenix.taxtongapp.ui.UserInfoManageActivity;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.util.ClickGuard;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class UserHomeFragment extends BasePageFragment {

    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.text_collection_num)
    TextView tvCollectionNum;
    @BindView(R.id.text_attention_num)
    TextView tvAttentionNum;
    @BindView(R.id.text_fans_num)
    TextView tvFansNum;
    @BindView(R.id.text_name)
    TextView tvName;
    @BindView(R.id.text_phone)
    TextView tvPhone;
    @BindView(R.id.view_user)
    View viewUser;
    @BindView(R.id.view_login)
    View viewLogin;

    @Override
    public void setPageName() {
        pageName = "更多";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_userhome, container, false);
        // No data is shown here; the views are filled later by onResume or onHiddenChanged through
        // refreshLoginState.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * Swaps the login and user panels; only the logged-in branch reads user properties and starts
     * a network request for the counts.
     */
    private void refreshLoginState() {
        if (AppContext.getInstance().isLogin()) {
            viewLogin.setVisibility(View.GONE);
            viewUser.setVisibility(View.VISIBLE);
            showUserInfo();
        } else {
            viewLogin.setVisibility(View.VISIBLE);
            viewUser.setVisibility(View.GONE);
        }
    }

    private void showUserInfo() {
        String avatar = AppContext.getInstance().getProperty("user.avatar");
        String nickName = AppContext.getInstance().getProperty("user.nickname");
        String phone = AppContext.getInstance().getProperty("user.cellphone");
        tvName.setText(nickName);
        tvPhone.setText(maskPhone(phone));
        // The default avatar drawable is passed along with the avatar URL for the case where none
        // can be shown.
        ImageLoader.getInstance().loadCircleImageUrl(getActivity(), avatar, R.drawable.icon_default_avatar, imgAvatar);
        // Counts come last because they show the cached numbers first and then start the request
        // that may replace them.
        showCounts();
    }

    private void showCounts() {
        String collectionNum = AppContext.getInstance().getProperty("user.collectionnum");
        String attentionNum = AppContext.getInstance().getProperty("user.attentionnum");
        String fansNum = AppContext.getInstance().getProperty("user.fansnum");
        tvCollectionNum.setText(formatCount(collectionNum));
        tvAttentionNum.setText(formatCount(attentionNum));
        tvFansNum.setText(formatCount(fansNum));
        loadCounts();
    }

    // Counts above 9999 are shown in units of ten thousand with one decimal
    private String formatCount(String countStr) {
        // A null or empty string counts as zero; any other text must be a valid int, or parseInt
        // throws NumberFormatException.
        int count = TextUtils.isEmpty(countStr) ? 0 : Integer.parseInt(countStr);
        if (count > 9999) {
            // Example: 12345 gives 1.2345, ROUND_DOWN truncates it to 1.2 and the result is
            // "1.2万"; 19999 gives "1.9万" rather than rounding up, and 9999 stays "9999".
            double value = count / 10000.0;
            return new BigDecimal(value).setScale(1, BigDecimal.ROUND_DOWN).doubleValue() + "万";
        }
        return String.valueOf(count);
    }

    private void loadCounts() {
        Map<String, String> params = new HashMap<>();
        // Both session keys from AppContext are sent; this fragment is passed as the first
        // argument of postRequest.
        params.put("bbsSessionKey", AppContext.getInstance().getBbsToken());
        params.put("cmsSessionKey", AppContext.getInstance().getCmsToken());
        HttpUtils.postRequest(this, ApiUrls.getInstance().getExtendCountsUrl(), params, new ResponseCallback<ResultT<ExtendCountsModel>>() {

            @Override
            public void onSuccess(ResultT<ExtendCountsModel> result) {
                // The properties and views are updated only when the result reports success;
                // otherwise the cached counts stay on screen.
                if (result.isSuccess()) {
                    ExtendCountsModel resultData = result.getResultData();
                    int attentionCount = resultData.getAttentionCount();
                    int collectionCount = resultData.getCollectionCount();
                    int fansCount = resultData.getFansCount();
                    // Stored as strings so that showCounts can read and format them on the next
                    // showing, before this request answers.
                    AppContext.getInstance().setProperty("user.collectionnum", collectionCount + "");
                    AppContext.getInstance().setProperty("user.attentionnum", attentionCount + "");
                    AppContext.getInstance().setProperty("user.fansnum", fansCount + "");
                    tvCollectionNum.setText(formatCount(String.valueOf(collectionCount)));
                    tvAttentionNum.setText(formatCount(String.valueOf(attentionCount)));
                    tvFansNum.setText(formatCount(String.valueOf(fansCount)));
                }
            }

            @Override
            public void onResult(boolean isOk, int errorCode, String errorInfo) {
                // This runs with the isOk flag, so the code and info are logged and the refresh is
                // recorded in AppPreferenceCache whatever the outcome.
                super.onResult(isOk, errorCode, errorInfo);
                LogUtil.logDebug("code:" + errorCode + ",info:" + errorInfo);
                AppPreferenceCache.getInstance().recordExtendCountsRefresh(getActivity());
            }
        });
    }

    /**
     * Keeps the first three characters and everything from index 7 on, e.g. "12345678901" becomes
     * "123****8901"; an empty or null phone returns eight asterisks. The phone must have at least
     * seven characters for the substrings.
     */
    private String maskPhone(String phone) {
        String str = "********";
        if (TextUtils.isEmpty(phone)) {
            return str;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the login check on every resume, which for a logged-in user also sends a new counts
        // request.
        refreshLoginState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the page is being shown; hiding it does nothing.
        if (!hidden) {
            refreshLoginState();
        }
    }

    @OnClick(R.id.view_attention)
    public void onAttentionClick(View view) {
        // Returns early for a repeated tap on the same view id that ClickGuard treats as too fast;
        // the other handlers start the same way.
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        // Opens the page in BaseWebViewActivity, passing the URL built from staticHost and the
        // screen title.
        BaseWebViewActivity.start(getActivity(), ApiUrls.staticHost + "/gzfs/attention", "我关注的");
    }

    @OnClick(R.id.view_fans)
    public void onFansClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        BaseWebViewActivity.start(getActivity(), ApiUrls.staticHost + "/gzfs/fans", "我的粉丝");
    }

    @OnClick(R.id.view_collection)
    public void onCollectionClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }

        BaseWebViewActivity.start(getActivity(), ApiUrls.staticHost + "/appHtml/sc", "我的收藏");
    }

    @OnClick(R.id.view_setting)
    public void onSettingClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        SettingActivity.start(getActivity());
    }

    @OnClick(R.id.view_use_ui_open)
    public void onLoginClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        LoginActivity.start(getActivity());
    }

    @OnClick(R.id.view_myofficials)
    public void onMyTaxOffice(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        // Logged-out users are sent to login instead of the bound taxpayer list.
        if (!AppContext.getInstance().isLogin()) {
            LoginActivity.start(getActivity());
        } else {
            Intent intent = new Intent(getActivity(), TaxpayerBoundListActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @OnClick(R.id.view_customerservice)
    public void onCustomerServiceClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        // Same login gate as above; only a logged-in user reaches the customer service page.
        if (!AppContext.getInstance().isLogin()) {
            LoginActivity.start(getActivity());
        } else {
            BaseWebViewActivity.start(getActivity(), ApiUrls.staticHost + "/kfzx", "客服中心");
        }
    }

    @OnClick(R.id.view_app_share)
    public void onAppShareClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        BaseWebViewActivity.start(getActivity(), ApiUrls.staticHost + "/appHtml/share/share.html", "分享税企通");
    }

    @OnClick(R.id.view_feedback)
    public void onFeedBackClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        BaseWebViewActivity.start(getActivity(), ApiUrls.staticHost + "/appHtml/yjfk/", "意见反馈");
    }

    @OnClick(R.id.view_web_test)
    public void onWebTestClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
    }

    /**
     * One handler serves the avatar, settings icon, name and phone, and all four open user info
     * management.
     */
    @OnClick({R.id.img_avatar, R.id.img_setting, R.id.text_name, R.id.text_phone})
    public void onUserInfoClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        UserInfoManageActivity.start(getActivity());
    }

    @OnClick(R.id.view_encourage)
    public void onEncourageClick(View view) {
        if (ClickGuard.isFastClick(view.getId())) {
            return;
        }
        try {
            // The market URI names this app's own package, so a store app can open its listing.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Adds FLAG_ACTIVITY_NEW_TASK so the store is started in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Any exception from building or starting the intent, such as no app being able to
            // handle the market URI, ends in this toast rather than a crash.
            UiUtils.showToast(getActivity(), "抱歉，你没有安装应用市场");
        }
    }

}
