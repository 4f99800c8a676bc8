/*
 * Runs identity certification through the Alipay client using two requests to the auth host.
 * authenticate first checks that some activity handles the alipays scheme. It then posts the name
 * and ID number to get a redirect URL, opens that URL inside Alipay and saves which screen
 * launched it. requestBackUrl later sends the app's return scheme URL and parameters back to the
 * host, with its own optional callback. The single shared instance keeps only the latest
 * AuthCallback, so responses to an earlier request reach whichever callback was set last.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.AlipayInfo;
import cn.aldenix.taxtongapp.model.ResultT;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付宝身份认证帮助类
 */
public class AlipayAuthHelper {
    public static final int REQUEST_CODE = 10001;

    private static final String BASE_URL = ApiUrls.authHost;

    /**
     * Set on each authenticate call and used without null checks by the response handlers, so
     * authenticate needs a non-null callback.
     */
    private AuthCallback callback;

    private static AlipayAuthHelper instance;

    private AlipayAuthHelper(){}

    public static AlipayAuthHelper getInstance(){
        if(instance == null) instance = new AlipayAuthHelper();
        return instance;
    }

    /**
     * 调用支付宝认证SDK
     * @param isWeb true传web，false传native（使用app的传递native，使用h5的传递web）
     */
    public void authenticate(Context context, String certName, String certNo, boolean isWeb, AuthCallback callback){
        this.callback = callback;
        if(isAlipayInstalled(context)){//如果安装支付宝客户端
            requestAuthUrl(context, certName, certNo, isWeb);//获取认证码并开始认证
            return;
        }
        // Without Alipay no request is made: the configured prompt is toasted and passed to
        // onError, and onStart and onFinish never fire.
        String msg = AppPreferenceCache.getInstance().getCertSdkPrompt(context);
        UiUtils.showToast(context, msg);//显示提示信息
        this.callback.onError(msg);
    }

    private void requestAuthUrl(final Context context, String certName, String certNo, boolean isWeb){
        Map<String, String> params = new HashMap<>();
        params.put("cert_name", certName);
        params.put("cert_no", certNo);
        params.put("app_client", isWeb?"web":"native");

        // Start and finish events pass straight to the caller, and the failures found here are
        // routed through onResult.
        HttpUtils.postWithLog(context, BASE_URL + "/api/auth/get/redirectInvokeUrl", params, new ResponseCallback<ResultT<AlipayInfo>>() {
            @Override
            public void onStart() {
                super.onStart();
                callback.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            public void onSuccess(ResultT<AlipayInfo> resultT) {
                AlipayInfo info = resultT.getResultData();
                // A missing body or blank URL becomes failure code 99998 and reuses onResult, so
                // the user sees the same toast and the caller gets onError; exceptions from the
                // launch below take the same path.
                if(info == null || TextUtils.isEmpty(info.getUrl())){
                    LogUtil.logDebug("返回认证url为空");
                    onResult(false, 99998, "人气太旺了，请重试~");
                } else {
                    try{
                        launchAlipay(context, info.getUrl());//开启支付宝
                    }catch (Exception e){
                        LogUtil.logDebug("认证启动失败");
                        onResult(false, 99998, "人气太旺了，请重试~");
                    }
                }
            }

            @Override
            public void onResult(boolean success, int code, String msg) {
                super.onResult(success, code, msg);
                // Whatever success flag arrives here, the message is toasted and forwarded to
                // onError.
                UiUtils.showToast(context, msg);
                callback.onError(msg);
            }
        });
    }

    /**
     * 拉起支付宝调SDK
     */
    private void launchAlipay(Context context, String authUrl) throws Exception{
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Percent-encoding the URL as UTF-8 keeps its own query string inside the single url
        // parameter of the alipays link.
        intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067"
                + "&url=" + URLEncoder.encode(authUrl, "utf-8")));
        // startActivity runs first, so if it throws, the scheme source below is not saved; the
        // saved value is the launching context's simple class name.
        context.startActivity(intent);

        /*存储支付宝来源*/
        AppPreferenceCache.getInstance().saveSchemeSource(context, context.getClass().getSimpleName());
    }

    /**
     * 判断是否安装支付宝客户端
     */
    private boolean isAlipayInstalled(Context context){
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        // Any matching activity counts as installed, and a null or empty list counts as missing.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if(list!=null && list.size() > 0){
            return true;
        }else return false;
    }

    public interface AuthCallback{
        //请求等待状态
        public void onStart();

        //请求结束处理
        public void onFinish();

        //认证失败异常
        public void onError(String msg);
    }

    /**
     * 向服务器请求支付宝跳转
     * @param url app生成的支付宝回调实体scheme url
     */
    public void requestBackUrl(final Context context, String url, String params, final BackUrlCallback callback){
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("url", url);
        paramMap.put("params", params);

        // Here the callback may be null, and onFinish is sent only from onResult, not from the
        // request's finish event.
        HttpUtils.postWithLog(context, BASE_URL + "/api/auth/get/backURL", paramMap, new ResponseCallback<ResultT<Void>>() {
            @Override
            public void onStart() {
                super.onStart();
                if(callback != null) callback.onStart();
            }

            @Override
            public void onSuccess(ResultT<Void> resultT) {
                if(callback == null) return;
                callback.onSuccess();
            }

            @Override
            public void onResult(boolean success, int code, String msg) {
                super.onResult(success, code, msg);
                // The generic retry message is only toasted and never reaches onError; any other
                // message goes to onError, and onFinish follows either way.
                if("人气太旺了，请重试~".equals(msg)){
                    UiUtils.showToast(context, msg);
                }else {
                    if(callback != null) callback.onError(msg);
                }
                if(callback != null) callback.onFinish();
            }
        });
    }

    public interface BackUrlCallback{
        //请求等待状态
        public void onStart();

        //请求结束处理
        public void onFinish();

        //认证成功
        public void onSuccess();

        //认证失败异常
        public void onError(String msg);
    }
}
