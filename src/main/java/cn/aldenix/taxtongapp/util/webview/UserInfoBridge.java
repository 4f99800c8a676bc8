/*
 * Sends the user's defaults to the page through appUserDefaultsInfoResult. For a logged-in user
 * these are the access token, the current city from CityStore, the default tax office, and the CMS
 * and BBS session keys; otherwise the page receives an empty JSON object.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.model.CityBean;
import cn.aldenix.taxtongapp.model.DefaultTaxoffice;
import cn.aldenix.taxtongapp.util.CityStore;

import com.alibaba.fastjson.JSONObject;

/**
 * 【获取用户基本信息】
 */
public class UserInfoBridge extends UrlHandler {

    @Override
    public boolean handle(final Context context, final WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        AppContext appContext = AppContext.getInstance();
        if (appContext.isLogin()) {

            String accessToken = appContext.getToken();

            CityStore cityStore = new CityStore(context);
            // This path relies on loadNowCity and getDefaultTaxoffice returning objects whenever
            // the user is logged in, because their getters are called with no null check.
            CityBean currentCity = cityStore.loadNowCity();

            String cityName = currentCity.getCityName();
            String cityCode = currentCity.getCityCode();

            DefaultTaxoffice defaultTaxoffice = appContext.getDefaultTaxoffice();
            String taxofficeName = defaultTaxoffice.getTaxofficeName();
            String taxofficeCode = defaultTaxoffice.getTaxofficeCode();

            JSONObject result = new JSONObject();

            result.put("accessToken", accessToken);

            result.put("cityCode", cityCode);
            result.put("cityName", cityName);
            result.put("taxofficeName", taxofficeName);
            result.put("taxofficeCode", taxofficeCode);
            result.put("cmsSessionKey", AppContext.getInstance().getCmsToken());
            result.put("bbsSessionKey", AppContext.getInstance().getBbsToken());

            String jsResult = result.toJSONString();
            String jsFunc = "javascript:appUserDefaultsInfoResult('" + jsResult + "')";
            webView.loadUrl(jsFunc);
        } else {
            // Logged-out users still get the callback, so the page can tell this case apart by the
            // empty object.
            String jsResult = "{}";
            String jsFunc = "javascript:appUserDefaultsInfoResult('" + jsResult + "')";
            webView.loadUrl(jsFunc);
        }

        return true;
    }

}
