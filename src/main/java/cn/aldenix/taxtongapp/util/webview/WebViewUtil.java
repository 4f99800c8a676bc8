/*
 * Hosts a WebView inside a layout and drives the chrome around it: a head bar with back, close,
 * title and two right-hand menu slots, a progress bar, and an error panel. A subclass supplies
 * closePage. The owner constructs it, calls bind() once to inject the views and create the
 * WebView, then uses the chained setters and loadUrl. Every navigation passes through UrlClient,
 * which picks a UrlHandler by URL substring in resolveHandler and, for most handlers, runs it only
 * when the page currently shown is on the fixed vendor domain or in allowedHosts. The owning
 * Activity must forward its lifecycle, key, activity-result and message events here; they are
 * fanned out to the registered LifecycleListeners and used to complete pending file-chooser
 * callbacks.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.HeadMenuModel;
import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.ui.BaseWebViewActivity;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.DensityUtil;
import cn.aldenix.taxtongapp.util.HexUtils;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.NetworkUtil;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.util.ViewFinder;
import cn.aldenix.taxtongapp.widget.IconView;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public abstract class WebViewUtil {
    /**
     * Subfolder name appended to the app's internal files directory to form the application cache
     * path set in initWebView.
     */
    public static final String cacheDir = "/webCache";
    private ToolbarListener toolbarListener;
    private NavigationListener navigationListener;
    private MenuItemListener menuListener;
    private Context context;
    private View rootView;

    private boolean backEnabled;
    private WebView webView;
    private PopupWindow menuPopup;
    private int mode = 0;
    /**
     * Counts reload() calls since the last non-script loadUrl, which resets it to 0. After loadUrl
     * followed by two reload() calls, getReloadCount returns 2. The error panel's reload button
     * reloads the WebView directly and does not add to it.
     */
    private int reloadCount;
    /**
     * Hosts whose pages may trigger restricted UrlHandlers. initWebView adds the static API host
     * and addAllowedHost adds more, with no duplicate check.
     */
    private List<String> allowedHosts = new ArrayList<>();
    /**
     * Pending callbacks from the WebView's file chooser: uploadHandler for the single-Uri form and
     * uploadCallback for the Uri-array form. Each holds at most one request. A new chooser call
     * overwrites it, and deliverChooserResult clears it after answering.
     */
    private ValueCallback<Uri> uploadHandler;
    private ValueCallback<Uri[]> uploadCallback;
    private String currentUrl;


    //上传文件选择器专用
    private final int fileChooserRequestCode = 10101;


    private boolean initialized = false;
    /**
     * Listeners are keyed by the class name of the object that registered them, so a second target
     * of the same class replaces the first. HashMap gives no fixed order when events fan out.
     */
    private Map<String, LifecycleListener> lifecycleListeners = new HashMap<>();

    /**
     * The views below are injected by ButterKnife in bind() and are null until then, so every
     * setter that touches them needs bind() to have run.
     */
    @BindView(R.id.head_view)
    View headView;
    @BindView(R.id.goback)
    View vBack;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.close)
    View vClose;  //关闭页面
    @BindView(R.id.right_img1)
    ImageView imgMenu1;
    @BindView(R.id.right_img2)
    ImageView imgMenu2;
    @BindView(R.id.right_icon1)
    IconView icon1;
    @BindView(R.id.right_icon2)
    IconView icon2;
    @BindView(R.id.right_text1)  //文本框
    TextView text1;
    @BindView(R.id.right_text2)
    TextView text2;
    @BindView(R.id.webview)
    FrameLayout webviewParent;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.errorView)
    View errorView;
    @BindView(R.id.text_console)
    TextView tvConsole;
    @BindView(R.id.text_error)
    TextView tvError;
    View vReload;

    /**
     * Only stores references; the WebView is not created until bind().
     */
    public WebViewUtil(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    /**
     * 基础绑定
     */
    public WebViewUtil bind() {
        // Views must be bound before initWebView, because it adds the WebView to the injected
        // webviewParent container.
        ButterKnife.bind(this, this.rootView);
        initWebView();
        return this;
    }

    public void addAllowedHost(String host) {
        // Hosts are compared exactly, case included, against the host of the page currently shown
        // when UrlClient checks a bridge call.
        this.allowedHosts.add(host);
    }

    public WebViewUtil setTitle(String title) {
        // A null or empty title falls back to a fixed default text.
        if (TextUtils.isEmpty(title)) title = "新窗口";
        tvTitle.setText(title);
        return this;
    }

    /**
     * 设定后退按钮
     *
     * @param enable  是否启用
     * @param visible 是否显示
     */
    public WebViewUtil setBackEnabled(boolean enable, boolean visible) {
        this.backEnabled = enable;
        setBackVisible(visible);
        return this;
    }

    public WebViewUtil setBackVisible(boolean visible) {
        // Visibility changes only when back was enabled. With setBackEnabled(false, true), the
        // back view keeps whatever visibility the layout gave it.
        if (backEnabled)
            this.vBack.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public WebViewUtil setCloseHidden(boolean hidden) {
        // Only hides. Passing false leaves the current visibility as it is rather than showing the
        // view.
        if (hidden)
            this.vClose.setVisibility(View.INVISIBLE);
        return this;
    }

    public WebViewUtil loadUrl(String url) {
        this.webView.loadUrl(url);
        // Script URLs run in the current page, so they must not reset the reload counter or
        // replace the remembered page URL. The check is a substring match, so any URL containing
        // that text counts as a script.
        if (!url.contains("javascript:")) {
            this.reloadCount = 0;
            this.currentUrl = url;   ///只有不是javascript才记录
        }
        return this;
    }

    /**
     * 执行JsScript:javascript:不能大小写
     */
    public WebViewUtil runJavaScript(String script) {
        // Goes straight to the WebView instead of through loadUrl, so reloadCount and currentUrl
        // stay untouched. The scheme prefix must stay lower case as written.
        this.webView.loadUrl("javascript:" + script);
        return this;
    }

    public WebViewUtil reload() {
        this.webView.reload();
        this.reloadCount++;
        return this;
    }

    public WebViewUtil goBack() {
        this.webView.goBack();
        return this;
    }

    public int getReloadCount() {
        return reloadCount;
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewUtil setNavigationListener(NavigationListener listener) {
        this.navigationListener = listener;
        return this;
    }

    public WebViewUtil setToolbarListener(ToolbarListener listener) {
        this.toolbarListener = listener;
        return this;
    }

    public WebViewUtil showToolbar() {
        // Only forwards to the listener and does nothing when none is set.
        if (toolbarListener != null)
            toolbarListener.onToolbarShow();
        return this;
    }

    public WebViewUtil hideToolbar() {
        if (toolbarListener != null)
            toolbarListener.onToolbarHide();
        return this;
    }

    private void initWebView() {
        this.webView = new WebView(this.context);
        // The WebView is created in code and sized to fill the container, so onDestroy can remove
        // it from there and destroy it.
        this.webviewParent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = this.webView.getSettings();
        //启用支持javascript
        settings.setJavaScriptEnabled(true);
        //启用插件支持
        settings.setPluginsEnabled(true);
        //自动加载图片
        settings.setLoadsImagesAutomatically(true);
        /*设置缓存模式*/
        if (NetworkUtil.isNetworkAvailable(context)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setAppCachePath(webView.getContext().getFilesDir().getAbsolutePath() + cacheDir);
        settings.setAppCacheEnabled(true);//开启 Application Caches 功能
        settings.setDomStorageEnabled(true);//开启DOM缓存功能
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setUseWideViewPort(true);//将图片调整到适合WebView的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSupportZoom(false);//禁止缩放
        settings.setBuiltInZoomControls(false);//设置内置的缩放控件。
        settings.setDisplayZoomControls(false); // 隐藏缩放控件
        settings.setSavePassword(false);// 关闭密码保存提醒功能
        // Appends an app marker to the default agent string so pages can detect this client.
        settings.setUserAgent(settings.getUserAgentString() + " appclient/2.6.7 android");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);//支持多窗口

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // On API 21 and above mixed content is refused, so an HTTPS page cannot pull in HTTP
        // resources. The framework WebSettings constant is passed to the SDK settings object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //禁止混合内容
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // UrlClient filters navigation and bridge calls. ChromeClient handles progress, title,
        // alerts, new windows and file choosing.
        this.webView.setWebViewClient(new UrlClient());
        this.webView.setWebChromeClient(new ChromeClient());
        //应用自己的页面（api_base_url 的主机）可调用桥接接口
        addAllowedHost(HttpUrl.parse(ApiUrls.staticHost).host());
    }

    /**
     * Maps a URL to a bridge handler by substring match in a fixed order, and the first match
     * wins. For example, a URL containing both sqtsetmoreapi and sqtshare gets BatchApiHandler.
     * Only the login page is matched exactly, against oauthBaseUrl plus /login.html. Returns null
     * when nothing matches, which UrlClient treats as an ordinary navigation.
     */
    public UrlHandler resolveHandler(String url) {
        UrlHandler handler;
        if (url.contains("sqtsetmoreapi")) handler = new BatchApiHandler();
        else if (url.contains("sqtshare")) handler = new ShareBridge();
        else if (url.contains("sqtscan")) handler = new ScanBridge();
        else if (url.contains("sqtexit")) handler = new ReloadHandler();
        else if (url.contains("sqtuserauth")) handler = new FaceAuthHandler();
        else if (url.contains("sqtcamera")) handler = new CameraHandler();
        else if (url.contains("sqtisrealname")) handler = new RealNameBridge();
        else if (url.contains("sqtnewshare")) handler = new ShareSheetBridge();
        else if (url.contains("sqtpublicuserinfo")) handler = new TokenBridge();
        else if (url.contains("appuserdefaultsinfo")) handler = new UserInfoBridge();
        else if (url.contains("sqtfilepreview")) handler = new FileDownloadHandler();
        else if (url.contains("sqtfileupload")) handler = new FileUploadBridge();
        else if (url.equals(ApiUrls.oauthBaseUrl + "/login.html")) handler = new AuthorizeBridge();
        else if (url.contains("sqtopenwxpay")) handler = new WechatPayBridge();
        else if (url.contains("sqtjssdkconfig")) handler = new ConfigBridge(); //JSSDK
        else if (url.contains("sqtpushlogin")) handler = new LoginCheckBridge();
        else if (url.contains("sqtnavdynamicmenu")) handler = new NavBarBridge();
        else if (url.contains("sqtshowhidetabbar")) handler = new ToolbarVisibilityBridge();
        else if (url.contains("sqtgetnetworktype")) handler = new NetworkTypeBridge();
        else if (url.contains("sqtgetlocation")) handler = new LocationBridge();
        else if (url.contains("sqtnavleftitem")) handler = new ToggleBridge();
        else if (url.contains("sqtapiproxyserver")) handler = new ApiProxyHandler();
        else if (url.contains("sqtdatacache")) handler = new DataCacheHandler();
        else handler = null;
        return handler;
    }


    /**
     * Chrome callbacks that feed the progress bar, the title view and the file-chooser state of
     * the enclosing instance.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Cancelling the result and returning true suppresses any alert dialog while letting
            // the page's script continue.
            result.cancel();
            return true;  //alert ignored
        }

        //new window jump
        @Override
        public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new window gets a throwaway WebView. The first URL it tries to load is opened in
            // a fresh BaseWebViewActivity instead, with the temporary view's title, and the
            // temporary view is then destroyed.
            WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    BaseWebViewActivity.start(context, url, view.getTitle());
                    newWebView.destroy();
                    return true;
                }
            });
            // Handing the view back through the transport message and sending it lets the page's
            // window request complete. Returning true tells the WebView that a window was
            // supplied.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any other value, for example 40, shows the bar and sets it
            // to that value.
            if (newProgress == 100) {
                progress.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        //get title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title replaces whatever setTitle set, each time a new title arrives.
            tvTitle.setText(title);
        }

        //support file chooser
        //file chooser with accept type
        public void openChooserWithType(ValueCallback<Uri> uploadFile, String acceptType) {
            // The accept type is ignored. Every chooser variant stores its callback and opens the
            // same any-type picker.
            uploadHandler = uploadFile;
            chooseFile();
        }

        //file chooser
        public void openChooser(ValueCallback<Uri> uploadFile) {
            uploadHandler = uploadFile;
            chooseFile();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            uploadHandler = uploadFile;
            chooseFile();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the callback will be answered later, from
            // deliverChooserResult.
            uploadCallback = filePathCallback;
            chooseFile();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    @OnClick(R.id.title)
    public void onTitleConsole() {
    }

    @OnClick(R.id.text_console)
    public void onConsoleDismiss() {
    }

    /**
     * Decides for each navigation whether the WebView loads it, another app handles it, or a
     * bridge handler consumes it.
     */
    private class UrlClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Phone and SMS links leave the WebView and go to whatever app handles ACTION_VIEW for
            // them. Returning true stops the WebView from loading them.
            if (url.startsWith("tel:") || url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                context.startActivity(intent);
                return true;
            }
            LogUtil.logDebug(url);
            // Any navigation to the OAuth authorize endpoint is stored in preferences, then normal
            // handling continues.
            if (url.contains(ApiUrls.oauthBaseUrl + "/oauth/authorize")) {
                //保存oauth链接
                AppPreferenceCache.getInstance().saveOauthUrl(context, url);
            }
            UrlHandler handler = resolveHandler(url);
            LogUtil.logDebug((handler != null) ? handler.getClass().getName() : "null");
            // No handler, AuthorizeBridge and ConfigBridge skip the host check. Every other
            // handler needs the page currently shown to be on the vendor domain, one of its
            // subdomains, or in allowedHosts.
            if (handler == null || (handler.getClass() == AuthorizeBridge.class || handler.getClass() == ConfigBridge.class)) {//不做限制
            } else {
                // 只允许受信任的页面调用桥接接口
                HttpUrl parsedUrl = HttpUrl.parse(view.getUrl());
                // This is the host of the page making the request, not of the requested URL. An
                // unparsable page URL leaves it empty.
                String nowHost = "";
                if (parsedUrl != null) {
                    nowHost = parsedUrl.host();
                }
                LogUtil.logDebug("nowHost:" + nowHost);
                // Example: a page on a host outside the vendor domain and absent from allowedHosts
                // navigates to a URL containing sqtscan. It gets true here, so the navigation is
                // swallowed and ScanBridge never runs.
                if (!nowHost.equals("appvendor.example") && !nowHost.endsWith(".appvendor.example")) {
                    if (!allowedHosts.contains(nowHost)) {
                        return true;
                    }
                }
            }
            // With no handler this returns false and the WebView loads the URL itself. Otherwise
            // the handler's own return value decides whether the load is consumed.
            return handler != null && handler.handle(context, WebViewUtil.this, url, navigationListener);
        }


        /**
         * 处理ssl请求,请不要轻易开启
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancelling after the base call means a page with a certificate error never loads
            // over that connection.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Progress is hidden here too in case onProgressChanged never reported 100. Then every
            // lifecycle listener gets onPageLoaded.
            progress.setVisibility(View.GONE);
            for (String key : lifecycleListeners.keySet()) {
                lifecycleListeners.get(key).onPageLoaded();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error reported here swaps in the error panel with a fixed network message,
            // whatever the code or description.
            showError("内容加载失败，请检查网络");
        }
    }

    /**
     * Passed to every UrlHandler. Within this class only onProgress is called, with 1, when the
     * file chooser opens.
     */
    public interface NavigationListener {
        void onUrlChange(String url);

        void onPageLoad();

        void onProgress(int progress);
    }

    public void registerLifecycleListener(Object target, LifecycleListener lifecycleListener) {
        // Only the target's class name is kept, not the object itself, and the target must not be
        // null.
        this.lifecycleListeners.put(target.getClass().getName(), lifecycleListener);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Chooser callbacks are answered before the null check, so a cancelled picker with no data
        // still releases the page's pending callback. Listeners are only told about results that
        // carry data.
        deliverChooserResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        for (String key : this.lifecycleListeners.keySet()) {
            lifecycleListeners.get(key).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchMessageEvent(MessageEvent messageEvent) {
        for (String key : this.lifecycleListeners.keySet()) {
            lifecycleListeners.get(key).onMessage(messageEvent);
        }
    }

    public void onResume() {
        // The WebView resumes before the listeners are notified. The owning Activity must call
        // this and onPause from its own lifecycle methods.
        if (webView != null) {
            webView.onResume();
        }
        for (String key : this.lifecycleListeners.keySet()) {
            LifecycleListener listener = lifecycleListeners.get(key);
            listener.onResumed();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        for (String key : this.lifecycleListeners.keySet()) {
            LifecycleListener listener = lifecycleListeners.get(key);
            listener.onPaused();
        }
    }

    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its container before being destroyed. Listeners are not
            // notified, and the field still refers to the destroyed view.
            webviewParent.removeView(webView);
            webView.destroy();
        }
    }

    public void onViewAppear() {
        if (webView != null) {
            // Calls a page-defined function. If the page lacks it, the call only produces a script
            // error inside the page.
            runJavaScript("viewWillAppearResult()");
        }
    }

    public void onViewDisappear() {
        if (webView != null) {
            runJavaScript("viewDidDisappearResult()");
        }
    }

    public WebViewUtil showHeadView(boolean showAnim) {  //动画效果
        // The height animates from 0 to the pixel value of 45dp only when animation is requested
        // and the bar is currently GONE. A bar that is already visible or INVISIBLE is just made
        // visible. The cast requires the head view's parent to be a LinearLayout.
        if (showAnim) if (headView.getVisibility() == View.GONE) {
            ValueAnimator animator = ValueAnimator.ofInt(0, DensityUtil.dip2px(context, 45.0F));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headView.getLayoutParams();
                    layoutParams.height = (int) animation.getAnimatedValue();
                    headView.setLayoutParams(layoutParams);
                }
            });
            animator.start();
        }
        headView.setVisibility(View.VISIBLE);
        return this;
    }

    public WebViewUtil hideHeadView() {
        headView.setVisibility(View.GONE);
        return this;
    }

    public WebViewUtil setRightImage(String url, ClickAction action) {
        // Right slot 1 holds three alternative views. Each setRight variant shows one, hides the
        // other two and binds the click action to the one shown, leaving slot 2 alone.
        this.imgMenu1.setVisibility(View.VISIBLE);
        this.icon1.setVisibility(View.GONE);
        this.text1.setVisibility(View.GONE);
        ImageLoader.getInstance().loadCircleImageUrl(this.context, url, 0, imgMenu1);
        this.imgMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick();
            }
        });
        return this;
    }

    public WebViewUtil setRightIcon(String unicode, ClickAction action) {
        this.imgMenu1.setVisibility(View.GONE);
        this.icon1.setVisibility(View.VISIBLE);
        this.text1.setVisibility(View.GONE);
        // The unicode argument is wrapped as a backslash-u escape ending in a semicolon, and
        // HexUtils converts it into the text the IconView draws.
        icon1.setText(HexUtils.fromUnicodeEscape("\\u" + unicode + ";"));
        this.icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick();
            }
        });
        return this;
    }

    public WebViewUtil setRightText(String text, ClickAction action) {
        this.imgMenu1.setVisibility(View.GONE);
        this.icon1.setVisibility(View.GONE);
        this.text1.setVisibility(View.VISIBLE);
        this.text1.setText(text);
        this.text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick();
            }
        });
        return this;
    }

    public WebViewUtil setRightImage(int res, ClickAction action) {
        this.imgMenu1.setVisibility(View.VISIBLE);
        this.icon1.setVisibility(View.GONE);
        this.text1.setVisibility(View.GONE);
        ImageLoader.getInstance().loadCircleImageRes(this.context, res, 0, imgMenu1);
        this.imgMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick();
            }
        });
        return this;
    }

    public WebViewUtil setSecondRightIcon(String unicode, ClickAction action) {
        // The second-slot setters, except the resource-image one, also clear slot 1 but keep icon1
        // INVISIBLE so it still takes space. To show both slots, set slot 2 first and slot 1
        // afterwards.
        this.imgMenu1.setVisibility(View.GONE);
        this.icon1.setVisibility(View.INVISIBLE);
        this.text1.setVisibility(View.GONE);
        this.imgMenu2.setVisibility(View.GONE);
        this.icon2.setVisibility(View.VISIBLE);
        this.text2.setVisibility(View.GONE);
        String icon = HexUtils.fromUnicodeEscape("\\u" + unicode + ";");
        this.icon2.setText(icon);
        this.icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick();
            }
        });
        return this;
    }

    public WebViewUtil setSecondRightText(String text, ClickAction action) {
        this.imgMenu1.setVisibility(View.GONE);
        this.icon1.setVisibility(View.GONE);
        this.text1.setVisibility(View.GONE);
        this.imgMenu2.setVisibility(View.GONE);
        this.icon2.setVisibility(View.GONE);
        this.text2.setVisibility(View.VISIBLE);
        this.text2.setText(text);
        this.text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick();
            }
        });
        return this;
    }

    public WebViewUtil setSecondRightImage(String url, ClickAction action) {
        this.imgMenu1.setVisibility(View.GONE);
        this.icon1.setVisibility(View.INVISIBLE);
        this.text1.setVisibility(View.GONE);
        this.imgMenu2.setVisibility(View.VISIBLE);
        this.icon2.setVisibility(View.GONE);
        this.text2.setVisibility(View.GONE);
        ImageLoader.getInstance().loadCircleImageUrl(this.context, url, 0, imgMenu2);
        this.imgMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick();
            }
        });
        return this;
    }

    public WebViewUtil setSecondRightImage(int res, ClickAction action) {
        // Unlike the URL variant, this leaves slot 1 untouched.
        this.imgMenu2.setVisibility(View.VISIBLE);
        this.icon2.setVisibility(View.GONE);
        this.text2.setVisibility(View.GONE);
        ImageLoader.getInstance().loadCircleImageRes(this.context, res, 0, imgMenu2);
        this.imgMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick();
            }
        });
        return this;
    }

    public WebViewUtil showMoreMenu(final List<HeadMenuModel> menuItems, MenuItemListener listener) {
        // When slot 1 shows nothing, the invisible icon keeps its space so the more button stays
        // in its usual position.
        if (imgMenu1.getVisibility() == View.GONE && icon1.getVisibility() == View.GONE && text1.getVisibility() == View.GONE) {
            icon1.setVisibility(View.INVISIBLE);
        }
        this.imgMenu2.setVisibility(View.GONE);
        this.icon2.setVisibility(View.VISIBLE);
        this.text2.setVisibility(View.GONE);
        icon2.setText(this.context.getResources().getString(R.string.icon_more));
        // The popup is built now, and each click shows that same popup until showMoreMenu is
        // called again with new items or a new listener.
        this.menuListener = listener;
        showMenuPopup(menuItems);  //计算menuItem宽度
        this.icon2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shown against the WebView at its top right corner, 10 pixels in from the
                        // edge and 40dp down.
                        if (menuPopup != null) menuPopup.showAtLocation(webView, Gravity.TOP | Gravity.RIGHT,
                                10, DensityUtil.dip2px(context, 40.0F));
                    }
                }
        );
        return this;
    }

    private void showMenuPopup(List<HeadMenuModel> menuItems) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.menu_web_head, null);
        ListView listView = (ListView) popupView.findViewById(R.id.listview);
        // listview宽度
        int listViewWidth = DensityUtil.dip2px(context, 150.0F);  //根据传参变化
        // Width is 150dp, narrowed to 90dp when the first item has no icon. Only the first item is
        // checked, so a list mixing icon and no-icon items takes its width from item 0.
        if (menuItems != null && menuItems.size() != 0) {
            if (TextUtils.isEmpty(menuItems.get(0).getIcon())) {
                listViewWidth = DensityUtil.dip2px(context, 90.0F);
            }
        }
        // The popup is focusable, accepts outside touches and has a background set, so a tap
        // outside or the back key dismisses it.
        menuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setOutsideTouchable(true);//可外部touch
        menuPopup.setFocusable(true);//获取焦点
        menuPopup.setBackgroundDrawable(new BitmapDrawable());//必须设定背景
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.width = listViewWidth;
        listView.setLayoutParams(lp);
        listView.setAdapter(new MenuAdapter(this.context, menuItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The popup is dismissed before the listener is notified. The listener gets the
                // clicked position in the list.
                if (menuPopup != null) menuPopup.dismiss();
                if (menuListener != null) {
                    menuListener.onItemSelected(i);
                }
            }
        });

    }

    public WebViewUtil clearRightMenus() {
        clearFirstRightMenu();
        clearSecondRightMenu();
        return this;
    }

    public WebViewUtil clearFirstRightMenu() {
        // Clearing leaves the image view INVISIBLE rather than GONE, so each slot keeps its width
        // afterwards.
        this.imgMenu1.setVisibility(View.INVISIBLE);
        this.icon1.setVisibility(View.GONE);
        this.text1.setVisibility(View.GONE);
        return this;
    }

    public WebViewUtil clearSecondRightMenu() {
        this.imgMenu2.setVisibility(View.INVISIBLE);
        this.icon2.setVisibility(View.GONE);
        this.text2.setVisibility(View.GONE);
        return this;
    }

    public WebViewUtil showError(String msg) {
        // Hides progress and the WebView container and shows the error panel with msg. The toolbar
        // and head bar are forced visible without animation, so back and close stay reachable.
        this.progress.setVisibility(View.GONE);  //hide progress
        this.webviewParent.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
        this.tvError.setText(msg);
        this.showToolbar();
        this.showHeadView(false);
        return this;
    }

    @OnClick(R.id.btn_reload)
    public void onErrorReload() {
        // Reverses showError and reloads the page directly, so reloadCount does not grow.
        this.progress.setVisibility(View.VISIBLE);
        this.webviewParent.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);
        this.webView.reload();
    }

    private void back() {
        // Back steps through WebView history first and closes the page only when no history is
        // left.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            closePage();
        }
    }

    /**
     * Supplied by the subclass. Called by the close button, and by back() once history is empty.
     */
    protected abstract void closePage();

    @OnClick(R.id.close)
    public void onClose() {
        closePage();
    }

    @OnClick(R.id.goback)
    public void onBack() {
        back();
    }

    /**
     * 具备返回页面功能
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only while the WebView has history. Returning false lets the
        // caller apply its own back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Callbacks fanned out by this class: onResumed and onPaused from onResume and onPause,
     * onMessage from dispatchMessageEvent, onActivityResult from dispatchActivityResult when data
     * is present, and onPageLoaded from onPageFinished.
     */
    public interface LifecycleListener {

        void onResumed();

        void onMessage(MessageEvent messageEvent);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onPaused();

        void onPageLoaded();

    }

    /**
     * Renders one row per HeadMenuModel. getItem returns the position itself rather than the
     * model.
     */
    private class MenuAdapter extends BaseAdapter {
        private Context context;
        private List<HeadMenuModel> menuItems;

        public MenuAdapter(Context context, List<HeadMenuModel> menuItems) {
            this.context = context;
            this.menuItems = menuItems;
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Rows are recycled, so each branch below sets both the icon and the image visibility
            // explicitly.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_menu_head, null);
            }
            IconView iconView = (IconView) ViewFinder.findCachedView(convertView, R.id.icon);
            ImageView imageView = (ImageView) ViewFinder.findCachedView(convertView, R.id.img);
            TextView textView = (TextView) ViewFinder.findCachedView(convertView, R.id.text);
            HeadMenuModel menuItem = (HeadMenuModel) this.menuItems.get(i);

            String icon = menuItem.getIcon();
            // With no icon, the glyph view turns INVISIBLE so the text stays aligned with rows
            // that have icons. An icon containing http is loaded as an image URL. Anything else is
            // treated as a unicode glyph code, as in setRightIcon.
            if (TextUtils.isEmpty(icon)) {
                iconView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.GONE);
            } else {
                if (icon.contains("http")) {
                    iconView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    LogUtil.logInfo("load img:" + icon);
                    ImageLoader.getInstance().loadImageUrl(context, icon, 0, imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setText(HexUtils.fromUnicodeEscape("\\u" + icon + ";"));
                }
            }
            textView.setText(menuItem.getName());
            return convertView;
        }
    }

    public interface ToolbarListener {
        void onToolbarShow();

        void onToolbarHide();
    }

    public interface ClickAction {
        void onClick();
    }

    public interface MenuItemListener {
        void onItemSelected(int index);
    }

    private void chooseFile() {
        // Opens the system picker for any MIME type, limited to openable content, and needs the
        // context to be an Activity. If anything fails, including that cast, a toast is shown and
        // the stored callback is left pending.
        try {
            navigationListener.onProgress(1);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");  //MIME
            Activity activity = (Activity) context;
            activity.startActivityForResult(Intent.createChooser(i, "选择文件"), fileChooserRequestCode);
        } catch (Exception ex) {
            UiUtils.showToast(context, "选择文件失败");
        }
    }

    // 将文件选择结果回传给网页
    private void deliverChooserResult(int requestCode, int resultCode, Intent intent) {
        // A result that is neither OK nor CANCELED leaves both callbacks pending. On OK, only a
        // result with the chooser request code is delivered, as one Uri or a one-element array. A
        // missing intent sends null, or an array holding null.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == fileChooserRequestCode) {
                if (uploadHandler != null) {
                    Uri result = intent == null ? null : intent.getData();
                    uploadHandler.onReceiveValue(result);
                    uploadHandler = null;
                }
                if (uploadCallback != null) {
                    Uri result = intent == null ? null : intent.getData();
                    uploadCallback.onReceiveValue(new Uri[]{result});
                    uploadCallback = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancel answers null whatever the request code, so a cancelled unrelated activity
            // also clears a pending chooser callback.
            if (uploadHandler != null) {
                uploadHandler.onReceiveValue(null);
                uploadHandler = null;
            }
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        }
    }
}
