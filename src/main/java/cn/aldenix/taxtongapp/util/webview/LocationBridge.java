/*
 * Requests a one-shot location fix through MapNavigationHelper and returns it to the page through
 * sqtGetLocationResult. The helper is stopped on the first callback, so each request sends one
 * result. A successful fix produces code "200" with the coordinates and address parts under
 * parameter; any other case produces code "400".
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;

import cn.aldenix.taxtongapp.util.MapNavigationHelper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;

/**
 * 【获取经纬度】
 */
public class LocationBridge extends UrlHandler {

    @Override
    public boolean handle(final Context context, final WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        final MapNavigationHelper helper = new MapNavigationHelper(context);
        helper.requestLocation(new MapNavigationHelper.LocationCallback() {
            @Override
            public void onLocation(boolean isSuccessed, BDLocation loc) {
                helper.stopLocating();
                if (isSuccessed) {
                    // A latitude of Double.MIN_VALUE counts as no fix, even when the callback
                    // reports success, and falls through to the failure reply.
                    if (loc.getLatitude() != Double.MIN_VALUE) {
                        Address address = loc.getAddress();

                        JSONObject result = new JSONObject();
                        result.put("code", "200");
                        JSONObject data = new JSONObject();
                        // data is attached before it is filled; it is the same object, so the
                        // fields added below still appear when result is serialized.
                        result.put("parameter", data);

                        data.put("area", address.district);
                        data.put("longitude", loc.getLongitude());
                        data.put("latitude", loc.getLatitude());
                        data.put("country", address.country);
                        // Keys follow the page's naming: state holds the province, house holds the
                        // street number, and thoroughfare holds the street.
                        data.put("state", address.province);
                        data.put("city", address.city);
                        data.put("house", address.streetNumber);
                        data.put("thoroughfare", address.street);

                        String s = result.toJSONString();
                        String jsFunc = "javascript:sqtGetLocationResult('" + s + "')";
                        webView.loadUrl(jsFunc);

                        return;
                    }
                }

                String jsFunc = "javascript:sqtGetLocationResult('{\"code\":\"400\",\"errorInfo\":\"定位失败\"}')";
                webView.loadUrl(jsFunc);
            }
        });


        return true;
    }
}
