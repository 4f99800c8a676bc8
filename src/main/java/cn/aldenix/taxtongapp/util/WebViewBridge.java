/*
 * Sets up a WebView for one starting page and turns special links the page navigates to into
 * native actions, sending results back by loading javascript: calls into the page. The constructor
 * applies the settings, installs both clients and starts loading, so callbacks can arrive at any
 * time after construction. Subclasses supply the abstract hooks for title, load outcome, scan,
 * camera, authentication, real-name check, share completion and login. The shared loadingView
 * shows progress or the failure prompt in place of the WebView.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.CityBean;
import cn.aldenix.taxtongapp.model.DefaultTaxoffice;
import cn.aldenix.taxtongapp.widget.FileDownLoadView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView和原生交互
 */

public abstract class WebViewBridge {

    private WebView webView;
    /**
     * Shown instead of the WebView while loading or after a failure; the error paths need it to
     * contain the easyprogress, failedview and promptText views.
     */
    private View loadingView;
    /**
     * Starting page address; its host is also what page-data requests are compared against.
     */
    private String url;
    private boolean useAppCache;

    /**
     * initWebView runs inside this constructor, so webView and loadingView must already be
     * non-null when the object is built.
     */
    public WebViewBridge(WebView webView, View loadingView, String url, boolean useAppCache) {
        this.webView = webView;
        this.url = url;
        this.useAppCache = useAppCache;
        this.loadingView = loadingView;
        initWebView();
    }

    /**
     * Calling it again re-applies the settings, replaces both clients and reloads the starting
     * URL.
     */
    public void initWebView() {
        // 取出WebSettings
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // With app cache, pages may be served from a cache under the app's files directory;
        // without it, every load goes to the network and the existing cache, including disk files,
        // is dropped.
        if (useAppCache) {
            // 配置应用缓存，应用内缓存
            webSettings.setAppCachePath(webView.getContext().getFilesDir().getAbsolutePath() + "WEBCACHE"); // 缓存路径
            webSettings.setAppCacheEnabled(true); // 开启缓存机制
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.clearCache(true);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 将页面自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSavePassword(false);

        String ua = webSettings.getUserAgentString();
        // Pages see this suffix appended to the default user agent string.
        ua = ua + " joojees/2.6.7 android";
        webSettings.setUserAgent(ua);

        // 关闭远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // 拦截网页中的自定义链接，并处理加载状态
        webView.setWebViewClient(new WebViewClient() {

            // Set by onReceivedError and read by onPageFinished to keep the failure view showing;
            // it is reset whenever a new URL is intercepted and after each finished page.
            boolean loadError = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果是电话号码或短信格式，交给系统处理
                final Activity context = (Activity) webView.getContext();
                // tel: and sms: links go to whichever system app handles them, and returning true
                // stops the WebView from loading them itself. The WebView's context must be an
                // Activity, because of the cast above.
                if (url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    context.startActivity(intent);
                    return true;
                }

                // 重置加载错误标记
                loadError = false;
                LogUtil.logDebug("URL:" + url);

                // 分享消息
                if (url.contains("sqtshare")) {
                    return handleShare(url, context);
                }
                // 扫描事件
                else if (url.contains("sqtscan")) {
                    int categoryId = 0;
                    if (url.contains("?eventid=")) {
                        // "?eventid=" is 9 characters long, so the id is everything after its last
                        // occurrence; for example, ...sqtscan?eventid=12 gives 12. Without the
                        // marker, or with an empty tail, the id stays 0.
                        String eventid = url.substring(url.lastIndexOf("?eventid=") + 9);
                        if (!TextUtils.isEmpty(eventid)) {
                            categoryId = Integer.parseInt(eventid);
                        }
                    }
                    onScanEvent(categoryId);
                    return true;
                }
                // 退出
                else if (url.contains("sqtexit")) {
                    context.finish();
                    return true;
                }

                // 用户认证
                else if (url.contains("sqtuserauth")) {
                    // The whole link, including any query, is handed to the subclass to interpret.
                    onUserAuthRequest(url);
                    return true;
                }
                // 跳转到指定链接
                else if (url.contains("sqtjump")) {
                    return handleJump(context, url);
                }
                // 调用摄像头
                else if (url.contains("sqtcamera")) {
                    return handleCamera(url);
                }
                // 是否实名认证?
                else if (url.contains("sqtisrealname")) {
                    onRealNameCheck();
                    return true;
                }
                //新的分享
                else if (url.contains("sqtnewshare")) {
                    return handleNewShare(url, context);
                }
                //获取token
                else if (url.contains("sqtpublicuserinfo")) {
                    // Page-data requests are answered only when the current page's host matches
                    // the starting URL's host; otherwise the link is consumed with no reply.
                    if (!isTrustedPage(view)) {
                        return true;
                    }
                    AppContext appInstance = AppContext.getInstance();
                    String accessToken = appInstance.getToken();
                    // The token is placed inside a single-quoted JavaScript string, so the page's
                    // sqtPublicResult function receives it as a string argument.
                    String call = "javascript:sqtPublicResult('" + accessToken + "')";
                    webView.loadUrl(call);

                    return true;
                }
                //获取用户默认信息
                else if (url.contains("appuserdefaultsinfo")) {
                    if (!isTrustedPage(view)) {
                        return true;
                    }
                    AppContext appInstance = AppContext.getInstance();
                    // Logged-in users get the token, current city and default tax office as one
                    // JSON object; others get an empty object, so the page callback is always
                    // invoked.
                    if (appInstance.isLogin()) {
                        String accessToken = appInstance.getToken();

                        CityStore mCityStore = new CityStore(context);
                        CityBean defaultCity = mCityStore.loadNowCity();

                        String cityCode = defaultCity.getCityCode();
                        String cityName = defaultCity.getCityName();

                        DefaultTaxoffice defaultTaxoffice = appInstance.getDefaultTaxoffice();
                        String taxofficeName = defaultTaxoffice.getTaxofficeName();
                        String taxofficeCode = defaultTaxoffice.getTaxofficeCode();

                        JSONObject json = new JSONObject();
                        json.put("accessToken", accessToken);
                        json.put("cityCode", cityCode);
                        json.put("cityName", cityName);
                        json.put("taxofficeName", taxofficeName);
                        json.put("taxofficeCode", taxofficeCode);

                        // The JSON text is wrapped in single quotes, so the page receives a string
                        // it must parse itself.
                        String call = "javascript:appUserDefaultsInfoResult('" + json.toJSONString() + "')";
                        webView.loadUrl(call);
                    } else {
                        String call = "javascript:appUserDefaultsInfoResult(" + "'{}'" + ")";
                        webView.loadUrl(call);
                    }

                    return true;
                }
                // 文件预览
                else if (url.contains("sqtfilepreview")) {
                    // Preview and upload run only for a matching page host, but the link is
                    // consumed either way, so the WebView never loads it.
                    if (isTrustedPage(view)) {
                        handleFilePreview(url, context);
                    }
                    return true;
                }
                // 文件上传
                else if (url.contains("sqtfileupload")) {
                    if (isTrustedPage(view)) {
                        handleFileUpload(url, context);
                    }
                    return true;
                }
                // 用户登录
                else if (url.equals(ApiUrls.oauthBaseUrl + "/login.html")) {
                    onLoginRequest();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            private boolean isTrustedPage(WebView view) {
                // String.valueOf turns a null current URL into the text "null", whose parsed host
                // is null, so the check returns false instead of throwing.
                String pageHost = Uri.parse(String.valueOf(view.getUrl())).getHost();
                String baseHost = Uri.parse(WebViewBridge.this.url).getHost();
                return pageHost != null && pageHost.equalsIgnoreCase(baseHost);
            }

            private void handleFileUpload(String url, final Activity act) {
                // Arguments are taken from after the last '?'; with no '?' the index is -1, so the
                // whole URL is split instead.
                int indexStart = url.lastIndexOf("?");
                String fileArgs = url.substring(indexStart + 1, url.length());

                String fileName = null;
                String filePath = null;

                Map<String, String> paramsMap = new HashMap<String, String>();
                String[] params = fileArgs.split("&");
                for (String param : params) {
                    if (param != null) {
                        try {
                            // A pair without a value has no second element, so the exception is
                            // caught and logged and that pair is skipped; a missing filename or
                            // filepath then reaches uploadFile as null.
                            String[] keyValue = param.split("=");
                            paramsMap.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
                        } catch (Exception e) {
                            LogUtil.logError("接收参数转换错误");
                        }
                    }
                }

                fileName = paramsMap.get("filename");
                filePath = paramsMap.get("filepath");

                FileUtil.uploadFile(fileName, filePath, new FileUtil.UploadListener() {
                    @Override
                    public void onProgress2(String fileName, int progress) {
                        // Every progress event carries code 200; the real outcome code arrives
                        // only through onResult.
                        JSONObject json = new JSONObject();
                        json.put("code", 200);
                        json.put("fileName", fileName);
                        json.put("progress", progress);

                        String call = "javascript:sqtFileUploadProgressResult('" + json.toJSONString() + "')";
                        webView.loadUrl(call);
                    }

                    @Override
                    public void onResult(final int code, String fileName, String filePath, String errInfo) {
                        JSONObject json = new JSONObject();
                        json.put("code", code);
                        json.put("fileName", fileName);
                        json.put("fileURL", filePath);
                        json.put("errorInfo", errInfo);

                        // The final report passes on the uploader's own code, its stored path as
                        // fileURL, and its error text through sqtFileUploadResult.
                        String call = "javascript:sqtFileUploadResult('" + json.toJSONString() + "')";
                        webView.loadUrl(call);
                    }
                });
            }

            private void handleFilePreview(String url, final Activity act) {
                int indexStart = url.lastIndexOf("?");
                String fileArgs = url.substring(indexStart + 1, url.length());

                String fileName = null;
                String filePath = null;
                String fileUrl = null;

                Map<String, String> paramsMap = new HashMap<String, String>();
                String[] params = fileArgs.split("&");
                for (String param : params) {
                    if (param != null) {
                        try {
                            String[] keyValue = param.split("=");
                            paramsMap.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
                        } catch (Exception e) {
                            LogUtil.logError("接收参数转换错误");
                        }
                    }
                }
                fileUrl = paramsMap.get("fileurl");
                fileName = paramsMap.get("filename");
                filePath = paramsMap.get("filepath");

                // All three arguments are required; if any is missing, the preview does nothing
                // and the page receives no result callback.
                if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(fileName)
                        || TextUtils.isEmpty(filePath)) {
                    return;
                }

                FileDownLoadView fileDownLoadView = new FileDownLoadView(act);
                // Only finish and error are reported to the page, both through
                // sqtFilePreviewResult, with code 200 on success and 400 on failure.
                fileDownLoadView.show(fileName, fileUrl, filePath, new FileDownLoadView.FileUpLoadListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int count) {

                    }

                    @Override
                    public void onFinish(String filePath, String fileName) {
                        JSONObject json = new JSONObject();
                        json.put("code", 200);
                        json.put("fileName", fileName);
                        json.put("filePath", filePath);

                        String call = "javascript:sqtFilePreviewResult('" + json.toJSONString() + "')";
                        webView.loadUrl(call);
                    }

                    @Override
                    public void onError(String fileName, String errMessage) {
                        JSONObject json = new JSONObject();
                        json.put("code", 400);
                        json.put("fileName", fileName);
                        json.put("errorInfo", errMessage);

                        String call = "javascript:sqtFilePreviewResult('" + json.toJSONString() + "')";
                        webView.loadUrl(call);
                    }
                });
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The base handler runs first and then the request is cancelled, so a page with a
                // certificate error does not load; any exception from cancel is ignored.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                try {
                    sslErrorHandler.cancel();
                } catch (Exception e) {
                }
            }

            private boolean handleCamera(String url) {
                if (url.contains("pic=")) {
                    try {
                        // Takes the text after "sqtcamera?" (10 characters) and reads pic, iscert
                        // and ispeople. For example, sqtcamera?pic=a&iscert=true requests picture
                        // a with certificate true and portrait false.
                        String substring = url.substring(url.indexOf("sqtcamera?") + 10);
                        String[] split = substring.split("&");

                        String pic = null;
                        String iscert = null;
                        String ispeople = null;
                        for (int i = 0; i < split.length; i++) {
                            String[] split2 = split[i].split("=");
                            if ("pic".equals(split2[0])) {
                                pic = split2[1];
                            } else if ("iscert".equals(split2[0])) {
                                iscert = split2[1];
                            } else if ("ispeople".equals(split2[0])) {
                                ispeople = split2[1];
                            }
                        }
                        // Missing or empty flags default to false, and any text other than "true"
                        // (in any case) also reads as false.
                        boolean isCert = false;
                        if (!TextUtils.isEmpty(iscert)) {
                            isCert = Boolean.parseBoolean(iscert);
                        }
                        boolean isPeople = false;
                        if (!TextUtils.isEmpty(ispeople)) {
                            isPeople = Boolean.parseBoolean(ispeople);
                        }
                        onCameraRequest(pic, isCert, isPeople);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                } else {
                    // Without "pic=" the camera is not requested and the link loads normally.
                    return false;
                }
            }

            private boolean handleJump(Activity act, String url) {
                // The target is whatever follows the last "?sqtjump?" (9 characters) with
                // "url=sqt=" removed, so ...?sqtjump?url=sqt=X opens X through an ACTION_VIEW
                // intent; an empty target returns false.
                String toUrl = url.substring(url.lastIndexOf("?sqtjump?") + 9).replace("url=sqt=", "");
                if (!TextUtils.isEmpty(toUrl)) {
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(toUrl));
                    act.startActivity(it);
                    return true;
                } else {
                    return false;
                }
            }

            private boolean handleNewShare(String url, Activity act) {
                // Parameters follow "sqtnewshare?" (12 characters) as key=value pairs joined by
                // '&', with values URL-decoded as UTF-8.
                String substring = url.substring(url.indexOf("sqtnewshare?") + 12);
                if (!substring.contains("shareUrl") || !substring.contains("shareTitle")) {
                    return false;
                }
                Map<String, String> paramsMap = new HashMap<String, String>();
                try {
                    String[] split = substring.split("&");
                    for (String it : split) {
                        String[] split2 = it.split("=");
                        // A pair with nothing after '=' splits into a single element, so reading
                        // its value throws and the whole share returns false. A value containing
                        // '=' keeps only the part before the second '='.
                        paramsMap.put(split2[0], TextUtils.isEmpty(split2[1]) ? "" : URLDecoder.decode(split2[1], "UTF-8"));
                    }
                } catch (Exception e) {
                    return false;
                }

                // The substring check above only looks for the key names; this check requires both
                // values to be non-empty after decoding. The description and image URL stay
                // optional.
                if (TextUtils.isEmpty(paramsMap.get("shareUrl")) || TextUtils.isEmpty(paramsMap.get("shareTitle"))) {
                    return false;
                }

                String shareUrl = paramsMap.get("shareUrl");
                String shareTitle = paramsMap.get("shareTitle");
                String shareDescr = paramsMap.get("shareDescr");
                String shareImgUrl = paramsMap.get("shareImgUrl");
                ShareHelper.getInstance().shareWebOptionalImage(act, shareUrl, shareTitle, shareDescr, shareImgUrl);
                // Reported as shareType 1 as soon as the panel opens, before the user picks a
                // target or cancels.
                onShareCompleted(1);
                return true;
            }

            private boolean handleShare(String url, Activity act) {
                // This format separates pairs with "&sqt&" and key from value with "=sqt=", as in
                // title=sqt=T&sqt&url=sqt=U after "sqtshare?" (9 characters).
                String substring = url.substring(url.indexOf("sqtshare?") + 9);
                if (!substring.contains("title") || !substring.contains("url")) {
                    return false;
                }
                String title = null;
                String share_url = null;
                try {
                    String[] split = substring.split("&sqt&");
                    for (String it : split) {
                        String[] split2 = it.split("=sqt=");
                        String key = split2[0];
                        String value = split2[1];
                        if ("title".equals(key)) {
                            // Only the title is URL-decoded, using the platform default charset;
                            // the share URL is passed through as written.
                            title = URLDecoder.decode(value);
                        } else if ("url".equals(key)) {
                            share_url = value;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(share_url)) {
                    return false;
                }
                // The title is also passed as the description, so the shared card repeats it.
                ShareHelper.getInstance().shareWeb(act, share_url, title, title);
                onShareCompleted(1);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // onPageLoaded fires after every finished page, failed or not; the WebView is
                // revealed only when no error was recorded during this load.
                onPageLoaded();
                if (!loadError) {
                    loadingView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                loadError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Switches the loading view from its progress indicator to the failure view and
                // prompt text, and hides the WebView until a later load finishes without error.
                loadError = true;
                loadingView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                loadingView.findViewById(R.id.easyprogress).setVisibility(View.GONE);
                View failedview = loadingView.findViewById(R.id.failedview);
                TextView promptText = (TextView) loadingView.findViewById(R.id.promptText);
                failedview.setVisibility(View.VISIBLE);
                promptText.setVisibility(View.VISIBLE);
                onLoadFailed();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // 当网页标题发生变化时，利用回调函数通知Android
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Forwards every title change to the subclass, including titles of pages opened
                // later in the same WebView.
                onTitleReceived(title);
            }
        });

        // 启动WebView
        webView.loadUrl(url);
    }

    /**
     * 重新加载页面
     */
    public void reloadPage() {
        // Shows the loading view again; onPageFinished hides it and shows the WebView if the
        // reload finishes without error.
        loadingView.setVisibility(View.VISIBLE);
        webView.reload();
    }

    /**
     * 显示加载错误
     */
    public void showLoadError(String errorMessage) {
        // Uses the same failure layout as onReceivedError but with a caller-supplied message, and
        // neither calls onLoadFailed nor sets the error flag.
        loadingView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        loadingView.findViewById(R.id.easyprogress).setVisibility(View.GONE);
        View failedView = loadingView.findViewById(R.id.failedview);
        TextView promptText = (TextView) loadingView.findViewById(R.id.promptText);
        failedView.setVisibility(View.VISIBLE);
        promptText.setVisibility(View.VISIBLE);
        promptText.setText(errorMessage);
    }

    public WebView getWebView() {
        return this.webView;
    }

    /**
     * 获取网页的标题
     */
    public abstract void onTitleReceived(String title);

    /**
     * 网页加载完成
     */
    public abstract void onPageLoaded();

    /**
     * 网页加载失败
     */
    public abstract void onLoadFailed();

    /**
     * 扫描到事件的回调
     *
     * @param eventCategoryId 事件ID
     */
    public abstract void onScanEvent(int eventCategoryId);

    /**
     * 请求启用摄像头拍照
     *
     * @param picName 图片名称
     * @param isCert  是否为证件拍照
     * @param isPeople 是否为人像拍照
     */
    public abstract void onCameraRequest(String picName, boolean isCert, boolean isPeople);

    /**
     * 请求进行用户认证
     */
    public abstract void onUserAuthRequest(String url);

    /**
     * 请求检查实名认证
     */
    public abstract void onRealNameCheck();

    /**
     * 消息分享完成
     *
     * @param shareType 分享类型
     */
    public abstract void onShareCompleted(int shareType);

    /**
     * 请求进行用户登录
     */
    public abstract void onLoginRequest();
}
