/*
 * Receives a deep-link Intent on an invisible screen, acts on it, and finishes. onCreate
 * dispatches on the appId query parameter. An empty or default id goes to the splash screen, and
 * three other ids open a web page from an encoded paramet payload, deliver a real-name
 * verification result, or return page data to whichever screen is stored as the scheme source. Any
 * other id simply closes the screen. The handlers look up live screens through AppManager. When
 * the target screen is not alive, they save data in AppPreferenceCache and then open
 * SplashActivity or reopen the web page.
 */
package cn.aldenix.taxtongapp.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.AppManager;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能： 第三方跳转透明页面
 */

public class SchemeForwardActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent empty view keeps this pass-through screen from showing content while it
        // forwards.
        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        setContentView(view);

        Uri uri=getIntent().getData();
        // Without a data URI there is nothing to dispatch, so the screen just closes.
        if(uri==null){
            finish();
            return;
        }
        LogUtil.logDebug(uri.toString());
        String appIdStr = uri.getQueryParameter("appId");
        if(TextUtils.isEmpty(appIdStr)||appIdStr.equals("10000000")){
            forwardToSplash();
        }else if (appIdStr.equals("10000092")) {//编码后打开web请求

            try {
                // Any failure while decoding or parsing the payload, including a missing paramet,
                // lands in this catch and falls back to the splash screen.
                openWebFromParams(uri);
            }catch (Exception e){
                forwardToSplash();
            }

        }else if (appIdStr.equals("10000093")) {//app实名认证结果返回

            handleRealNameResult(uri);

        }else if (appIdStr.equals("10000094")) {//页面数据返回统一处理

            forwardResult(uri);

        }else{
            // Unknown appId values are ignored.
            finish();
        }
    }


    /**
     * 业务回调
     * @param uri
     */
    private void openWebFromParams(Uri uri) throws UnsupportedEncodingException {
        // paramet is URL-decoded, Base64-decoded with default flags, then parsed as JSON. A null
        // paramet, bad Base64 or bad JSON throws out to onCreate's catch.
        String paramet=uri.getQueryParameter("paramet");
        byte[] base64Bytes = URLDecoder.decode(paramet,"UTF-8").getBytes();
        byte[] jsonpBytes = Base64.decode(base64Bytes, 0);
        JSONObject jsonObject=JSONObject.parseObject(new String(jsonpBytes));
        String requestUrl1 = jsonObject.getString("requestUrl");
        if(TextUtils.isEmpty(requestUrl1)){
            forwardToSplash();
            return;
        }

        // requestUrl is URL-decoded again after JSON parsing, so it may be encoded inside the
        // payload.
        String requestUrl=URLDecoder.decode(requestUrl1,"UTF-8");
        HttpUrl httpUrl=HttpUrl.parse(requestUrl);
        if(httpUrl==null){
            forwardToSplash();
            return;
        }
        // Hosts outside appvendor.example and the stored scan hosts are handed to another app with
        // ACTION_VIEW. If no app can handle them, the splash screen is shown instead.
        if(!isAppHost(httpUrl.host())){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl.toString())));
                finish();
            }catch (ActivityNotFoundException e){
                forwardToSplash();
            }
            return;
        }
        String title1=jsonObject.getString("title");
        String title= TextUtils.isEmpty(title1)?"":URLDecoder.decode(title1,"UTF-8");
        String shareSwitch1=jsonObject.getString("shareSwitch");
        boolean shareSwitch;
        try {
            // Only a value that decodes to the integer 1 enables sharing: 1 gives true, while 0 or
            // a non-number gives false.
            shareSwitch=!TextUtils.isEmpty(shareSwitch1)&&(1==Integer.parseInt(URLDecoder.decode(shareSwitch1,"UTF-8")));
        }catch (Exception e){
            shareSwitch=false;
        }

        boolean navigationBarSwitch=false;
        String navigationBarSwitch1 = jsonObject.getString("navigationBarSwitch");
        if(!TextUtils.isEmpty(navigationBarSwitch1)){
            try {
                navigationBarSwitch=1==Integer.parseInt(URLDecoder.decode(navigationBarSwitch1,"UTF-8"));
            }catch (Exception e){
                navigationBarSwitch=false;
            }
        }

        //标题为空时不显示标头和分享按钮
        if(TextUtils.isEmpty(title)){
            shareSwitch=false;
        }
        // The navigation bar, like sharing, needs both its switch and a non-empty title.
        navigationBarSwitch=navigationBarSwitch && !TextUtils.isEmpty(title);
        // When the main screen is not alive, it is started first, so the web page is launched
        // after it.
        if(AppManager.getInstance().getMainActivity()==null){
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
        }
        BaseWebViewActivity.start(this,requestUrl,title,navigationBarSwitch,shareSwitch);
        finish();
    }

    /**
     * Finishes after starting the splash screen, so this transparent screen does not remain in the
     * back stack.
     */
    private void forwardToSplash() {
        //跳转到启动页
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Uses the same host rule as the scanner: an exact match, or a dot-separated subdomain of
     * appvendor.example or of a stored scan host. With stored host b.example, x.b.example passes
     * and xb.example fails. An empty host never passes.
     */
    private boolean isAppHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (host.equals("appvendor.example") || host.endsWith(".appvendor.example")) {
            return true;
        }
        List<String> scanHosts = AppPreferenceCache.getInstance().getScanHosts(this);
        if (scanHosts != null) {
            for (String str : scanHosts) {
                if (!TextUtils.isEmpty(str) && (host.equals(str) || host.endsWith("." + str))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 页面返回数据统一使用url【业务标识】和params【页面数据】的格式传入
     * @param uri
     */
    private void forwardResult(Uri uri) {
        // Results are forwarded only when the user's auth status is set; otherwise the link is
        // dropped.
        if(!AppContext.getInstance().getUserAuthStatus()){
            finish();
            return;
        }
        String params=uri.getQueryParameter("params");
        String url=uri.getQueryParameter("url");
        // The map always holds the keys url and result, with null values when a query parameter is
        // absent.
        Map<String,String> result=new HashMap<String,String>();
        result.put("url",url);
        result.put("result",params);
        AppManager appManager=AppManager.getInstance();
        // The scheme source is a simple class name saved in preferences, and it selects the
        // delivery path below. An unmatched name delivers nothing and just closes the screen.
        String className = AppPreferenceCache.getInstance().getSchemeSource(this);
        LogUtil.logInfo(className);
        if(BaseWebViewActivity.class.getSimpleName().equals(className)){
            BaseWebViewActivity activity=(BaseWebViewActivity)appManager.getActivityByClass(BaseWebViewActivity.class);
            if(activity==null){//实例为null时，先还原webview的状态，再直接打开webview页面
                // With no live web page, its saved url, title and isShowHead are read back to
                // reopen it. Before that, the result and a not-complete flag are stored in
                // preferences.
                Map<String,Object> params1 = AppPreferenceCache.getInstance().getSchemeSourceWebParams(this);
                AppPreferenceCache.getInstance().setWebSourceNoComplete(this,true);
                AppPreferenceCache.getInstance().saveWebSourceResult(this, result);
                BaseWebViewActivity.start(this, params1.get("url").toString(),params1.get("title").toString(),Boolean.parseBoolean(params1.get("isShowHead").toString()));
            }else{//实例不为null时，直接把数据发送到webview页面处理
                // A live web page receives the map through EventBus instead.
                EventBus.getDefault().post(new MessageEvent(BaseWebViewActivity.class,10001,result));
            }
        }else if(MainActivity.class.getSimpleName().equals(className)){
            Activity activity=appManager.getMainActivity();
            if(activity!=null) {
                // The main screen gets the event only while it exists; otherwise the result is
                // dropped.
                EventBus.getDefault().post(new MessageEvent(MainActivity.class, 10001, result));
            }
        }else if(CurrencyWebViewActivity.class.getSimpleName().equals(className)){
            CurrencyWebViewActivity activity=appManager.getActivityByClass(CurrencyWebViewActivity.class);
            if(activity!=null){
                // This screen is called directly with the raw url and params rather than with the
                // map.
                activity.userAuthResult(url,params);
            }
        }
        finish();
    }

    /**
     * 处理实名认证的结果
     * @param uri
     */
    private void handleRealNameResult(Uri uri) {

        // If the main screen or the preview screen is gone, an unverified user's url and params
        // are saved with a has-real-name flag before the splash screen opens, and a verified user
        // just goes to the splash screen. If both screens are alive, a verified user's link is
        // ignored and an unverified user's result goes straight to the preview screen.
        String params=uri.getQueryParameter("params");
        String url=uri.getQueryParameter("url");
        AppManager appManager=AppManager.getInstance();
        Activity activity=appManager.getMainActivity();
        Activity realNameActivity=appManager.getActivityByClass(RealNameAuthPreviewActivity.class);
        if(activity==null||realNameActivity==null){//如果主页或者审核详情页为null,需要跳转到其中一个页面中去
            if(!AppContext.getInstance().getUserAuthStatus()) {//用户未实名认证
                //重启主页面
                AppPreferenceCache.getInstance().setHasRealName(this, true);
                AppPreferenceCache.getInstance().saveHasRealNameUrlAndResult(this, url, params);
                //跳转到启动页
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
            }else {
                forwardToSplash();
                return;
            }
        }else{
            if(AppContext.getInstance().getUserAuthStatus()) {//用户已经实名认证(防止两次实名)
                finish();
                return;
            }
            // realNameActivity is held as an Activity, so it is cast to call realnameAuthResult.
            RealNameAuthPreviewActivity activity1=(RealNameAuthPreviewActivity)realNameActivity;
            activity1.realnameAuthResult(url,params);
        }
        finish();
    }
}
