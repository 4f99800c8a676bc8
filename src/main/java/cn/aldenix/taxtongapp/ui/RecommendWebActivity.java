/*
 * Shows one recommended article in an embedded WebView, built from the extras of the launching
 * intent. onCreate reads the title and URL and creates the WebView, using the saved font level as
 * its text zoom. It then loads the URL with the access token (when logged in), the consumer key
 * and the current city code appended. Next it wires the toolbar and asks the server for the
 * current favourite state and comment count. The bottom bar can toggle the favourite, share the
 * page while recording the share on the server, open the comment list, open a comment-entry
 * dialog, or open a font-size dialog; a font choice is applied immediately and saved in
 * AppPreferenceCache. Every server call posts the menuId and contentId taken from the intent.
 */
package cn.aldenix.taxtongapp.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.RecommendStateBean;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.CityStore;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.LoadStateHelper;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.ShareHelper;
import cn.aldenix.taxtongapp.util.UiUtils;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class RecommendWebActivity extends BaseActivity implements View.OnClickListener {


    /**
     * `url` is the bare article address from the intent. Query parameters are added only in the
     * loadUrl calls, so sharing uses this bare form.
     */
    private String title, url;
    private WebView webView;
    /**
     * Mirrors the favourite icon. initView sets it from the intent extra, loadFavoriteState
     * overwrites it with the server value, and toggleFavorite flips it only after the server
     * accepts the request.
     */
    private boolean isFavorite = true;
    private ImageView favoriteButton;
    /**
     * The three arrays run in parallel and are indexed by font level 0 to 5. They are filled only
     * in showFontDialog, and changeFontSize depends on them; that holds because the rows that
     * trigger it exist only in that dialog.
     */
    private TextView[] fontSizeTexts;
    private LinearLayout[] fontSizeLayouts;
    private Button[] fontSizeButtons;
    private Dialog fontDialog;
    /**
     * A new comment dialog is built on every showCommentDialog call, and commentEdit always points
     * to the field of the most recent one.
     */
    private Dialog commentDialog;
    private Button commentButton;
    private EditText commentEdit;
    private LoadStateHelper loadingHelper;

    /**
     * These are the extra keys that launching activities use to pass the article fields;
     * RecommendCollectionActivity fills them from a list row.
     */
    public static final String RECOMMEND_COLUMN = "menuid";
    public static final String RECOMMEND_ID = "contentid";
    public static final String RECOMMEND_TITLE = "title";
    public static final String RECOMMEND_CONTENT_TITLE = "contentTitle";
    public static final String RECOMMEND_ABSTRACT_TXT = "abstractTxt";
    public static final String RECOMMEND_URL = "url";
    public static final String RECOMMEND_FAVORITE = "contentCollectionState";
    public static final String RECOMMEND_COMMENT_NUMBER = "commentNum";
    public static final String RECOMMEND_IMAGE = "imageUrl";
    public static final String RECOMMEND_COMMENT_URL = "commentListUrl";
    public static final String RECOMMEND_FONT_LEVEL = "RecommendFontSize";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_web);
        title = getIntent().getStringExtra(RECOMMEND_TITLE);
        url = getIntent().getStringExtra(RECOMMEND_URL);
        loadingHelper = new LoadStateHelper(this);
        // This must run before loadUrl because it is what creates and attaches `webView`.
        initWebView();
        String cityCode = new CityStore(this).loadNowCity().getCityCode();
        String accessToken = AppContext.getInstance().getToken();
        if (!TextUtils.isEmpty(accessToken)) {
            // Parameters are joined with '&' and no '?' is added, so the intent URL must already
            // carry a query string. For example, "...?id=5" becomes
            // "...?id=5&accessToken=...&oauth_consumer_key=...&cityCode=...".
            webView.loadUrl(url + "&accessToken=" + accessToken + "&oauth_consumer_key=YOUR_OAUTH_CONSUMER_KEY&" + "cityCode=" + cityCode);
            // The access token is kept out of the log
            LogUtil.logDebug("URL:" + url + "&oauth_consumer_key=YOUR_OAUTH_CONSUMER_KEY&" + "cityCode=" + cityCode);
        } else {
            // Without a token, only the consumer key and the city code are appended.
            webView.loadUrl(url + "&oauth_consumer_key=YOUR_OAUTH_CONSUMER_KEY&" + "cityCode=" + cityCode);
            LogUtil.logDebug("URL:" + url + "&oauth_consumer_key=YOUR_OAUTH_CONSUMER_KEY&" + "cityCode=" + cityCode);
        }
        initView();
        // This runs after initView because its callback writes to favoriteButton and
        // commentButton, which initView assigns.
        loadFavoriteState();
    }

    private void initView() {
        ImageView backButton = (ImageView) findViewById(R.id.goback);
        backButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.zcfg_detail_tv_toptitle);
        titleText.setText(title);
        favoriteButton = (ImageView) findViewById(R.id.zcfg_detail_btn_favorites);
        favoriteButton.setOnClickListener(this);
        // The extra defaults to false when absent, so the icon starts unselected unless the caller
        // says otherwise.
        if (getIntent().getBooleanExtra(RECOMMEND_FAVORITE, false)) {
            isFavorite = true;
            favoriteButton.setImageResource(R.drawable.icon_favorite_sel);
        } else {
            isFavorite = false;
            favoriteButton.setImageResource(R.drawable.icon_favorite_nor);
        }
        TextView commentText = (TextView) findViewById(R.id.tv_comment);
        commentText.setOnClickListener(this);
        commentButton = (Button) findViewById(R.id.btn_comment);
        // The comment count from the intent is shown until loadFavoriteState replaces it with the
        // server's number.
        commentButton.setText(getIntent().getStringExtra(RECOMMEND_COMMENT_NUMBER));
        commentButton.setOnClickListener(this);
        Button shareButton = (Button) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        Button fontButton = (Button) findViewById(R.id.btn_fontsize);
        fontButton.setOnClickListener(this);
    }

    public void initWebView() {
        // The WebView is created in code and added to the R.id.webview container, filling it in
        // both directions.
        webView = new WebView(this);
        ViewGroup container = (ViewGroup) findViewById(R.id.webview);
        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(webView, webParams);
        com.tencent.smtt.sdk.WebSettings webSetting = webView.getSettings();
        // Each font level adds 10% to the text zoom
        webSetting.setTextZoom((getFontSize() * 10) + 100);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSavePassword(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        webSetting.setCacheMode(2);
        webView.clearCache(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only a navigation to exactly the comment-list URL from the intent opens
                // CurrencyWebViewActivity. Every other link, and every link when no comment URL
                // was passed, loads in place because the method returns false.
                String commentUrl = getIntent().getStringExtra(RECOMMEND_COMMENT_URL);
                if (TextUtils.isEmpty(commentUrl)) {
                    return false;
                } else {
                    if (commentUrl.equals(url)) {
                        Intent intent = new Intent(RecommendWebActivity.this, CurrencyWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "评论");
                        startActivity(intent);
                        return true;
                    } else {
                        LogUtil.logDebug("URL:" + url);
                        return false;
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the view with id xss each time any page finishes, including pages reached
                // by links inside the article.
                findViewById(R.id.xss).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                // A load error switches to the failed view. Its retry reloads the exact URL that
                // failed, in the same WebView.
                loadingHelper.showFailed(new LoadStateHelper.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        view.loadUrl(failingUrl);
                    }
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // The request for a page with a certificate error is cancelled, so such a page is
                // not shown. Any exception thrown by cancel is swallowed.
                try {
                    handler.cancel();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The same request is sent for adding and for removing a favourite. The local flag and icon
     * change only in onSuccess, so a failed request leaves the icon as it was.
     */
    private void toggleFavorite() {
        Map<String, String> params = new HashMap<>();
        params.put("menuId", getIntent().getStringExtra(RECOMMEND_COLUMN));
        params.put("contentId", getIntent().getStringExtra(RECOMMEND_ID));
        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getUserCollectionUrl(), params, new ResponseCallback<ResultT<Void>>() {
            @Override
            public void onSuccess(ResultT<Void> data) {
                isFavorite = !isFavorite;
                String tips;
                if (isFavorite) {
                    tips = "收藏成功";
                    favoriteButton.setImageResource(R.drawable.icon_favorite_sel);
                } else {
                    tips = "取消收藏成功";
                    favoriteButton.setImageResource(R.drawable.icon_favorite_nor);
                }
                Toast.makeText(RecommendWebActivity.this, tips, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(int errorCode, String message) {
                UiUtils.showToast(RecommendWebActivity.this, message);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                UiUtils.showToast(RecommendWebActivity.this, responseString);
            }
        });
    }

    private void sendComment() {
        // The dialog is closed before posting. commentEdit still holds its text, which is then
        // read as the comment body.
        commentDialog.cancel();
        Map<String, String> params = new HashMap<>();
        params.put("menuId", getIntent().getStringExtra(RECOMMEND_COLUMN));
        params.put("contentId", getIntent().getStringExtra(RECOMMEND_ID));
        // The send button is enabled only when the text has a non-whitespace character, so this is
        // never reached with blank input from the dialog.
        params.put("commentContent", commentEdit.getText().toString());
        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getAddCommentUrl(), params, new ResponseCallback<ResultT<Void>>() {
            @Override
            public void onSuccess(ResultT<Void> data) {
                UiUtils.showToast(RecommendWebActivity.this, "评论成功");
            }

            @Override
            public void onError(int errorCode, String message) {
                UiUtils.showToast(RecommendWebActivity.this, message);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                UiUtils.showToast(RecommendWebActivity.this, responseString);
            }
        });
    }

    /**
     * This one listener serves views in the activity layout and in both dialogs, so ids from every
     * layout are handled here.
     */
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.zcfg_detail_btn_favorites:
                // With no token stored, the user is sent to log in instead of calling the server.
                if (TextUtils.isEmpty(AppContext.getInstance().getToken())) {
                    UiUtils.startLoginActivity(this);
                    UiUtils.showToast(this, "请先登录");
                } else {
                    toggleFavorite();
                }
                break;
            case R.id.btn_share:
                String contentTitle = getIntent().getStringExtra(RECOMMEND_CONTENT_TITLE);
                String abstractTxt = getIntent().getStringExtra(RECOMMEND_ABSTRACT_TXT);
                // The share uses the bare `url` field, without the token or the other appended
                // parameters, together with the content title and abstract extras.
                ShareHelper.getInstance().shareWebWithCallback(this, url, contentTitle, abstractTxt, new ShareHelper.ShareCallback(this) {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        super.onStart(platform);
                        // The share is recorded as soon as a platform starts, so it is counted
                        // even if the user then cancels or the share fails.
                        recordShare();
                        // The wait dialog opened here is closed by onError, onCancel or onResult,
                        // and also by onResume in case the user comes back without any of those.
                        showWaitLoading();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        super.onError(platform, t);
                        dismissLoading();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        super.onCancel(platform);
                        dismissLoading();
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        super.onResult(platform);
                        dismissLoading();
                    }
                });
                setSkipWakeCount(1);
                break;
            case R.id.btn_fontsize:
                showFontDialog();
                break;
            // All six font rows go to changeFontSize; the position of a row in fontSizeLayouts,
            // not its id, decides the level.
            case R.id.ll_fontsize1:
                changeFontSize(paramView.getId());
                break;
            case R.id.ll_fontsize2:
                changeFontSize(paramView.getId());
                break;
            case R.id.ll_fontsize3:
                changeFontSize(paramView.getId());
                break;
            case R.id.ll_fontsize4:
                changeFontSize(paramView.getId());
                break;
            case R.id.ll_fontsize5:
                changeFontSize(paramView.getId());
                break;
            case R.id.goback:
                finish();
                break;
            case R.id.tv_comment:
                showCommentDialog();
                break;
            case R.id.btn_comment_cancel:
                commentDialog.cancel();
                break;
            case R.id.btn_comment_send:
                sendComment();
                break;
            case R.id.ll_fontsize6:
                changeFontSize(paramView.getId());
                break;
            case R.id.btn_comment:
                Intent intent = new Intent(RecommendWebActivity.this, CurrencyWebViewActivity.class);
                intent.putExtra("url", getIntent().getStringExtra(RECOMMEND_COMMENT_URL));
                intent.putExtra("title", "评论");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are handed to ShareHelper so that share flows finishing through an
        // activity result can complete.
        ShareHelper.getInstance().handleShareResult(this, requestCode, resultCode, data);
    }

    private void showCommentDialog() {
        // A fresh dialog is built on each call, so text typed into an earlier comment dialog is
        // not kept.
        commentDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = commentDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_recommend_comment, null);
        commentDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View cancelButton = view.findViewById(R.id.btn_comment_cancel);
        cancelButton.setOnClickListener(this);
        final Button sendButton = (Button) view.findViewById(R.id.btn_comment_send);
        sendButton.setOnClickListener(this);
        commentEdit = (EditText) view.findViewById(R.id.et_comment_content);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is allowed only when at least one character is not whitespace. For example,
                // "   " keeps it disabled and greyed, while " a" enables it and turns it black.
                boolean isAvailable = false;
                if (s.length() > 0) {
                    for (int index = 0; index < s.length(); index++) {
                        if (!Character.isWhitespace(s.charAt(index))) {
                            isAvailable = true;
                            break;
                        }
                    }
                }
                if (isAvailable) {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(Color.BLACK);
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(Color.parseColor("#b3b3b3"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Once the comment field gains focus, the dialog's window asks for the soft
                    // keyboard to stay visible.
                    commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        Window dialogWindow = commentDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        // Setting the width to the display width makes the bottom-anchored dialog span the whole
        // screen.
        lp.width = d.widthPixels;
        dialogWindow.setAttributes(lp);
        commentDialog.show();
    }

    private void showFontDialog() {
        // The guard stops a second font dialog while one is showing. Otherwise each call builds a
        // new dialog and replaces the three arrays.
        if (null != fontDialog && fontDialog.isShowing()) {
            return;
        }
        fontDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = fontDialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_recommend_font, null);
        LinearLayout firstButton = (LinearLayout) view.findViewById(R.id.ll_fontsize1);
        firstButton.setOnClickListener(this);
        LinearLayout secondButton = (LinearLayout) view.findViewById(R.id.ll_fontsize2);
        secondButton.setOnClickListener(this);
        LinearLayout thirdButton = (LinearLayout) view.findViewById(R.id.ll_fontsize3);
        thirdButton.setOnClickListener(this);
        LinearLayout fourthButton = (LinearLayout) view.findViewById(R.id.ll_fontsize4);
        fourthButton.setOnClickListener(this);
        LinearLayout fivethButton = (LinearLayout) view.findViewById(R.id.ll_fontsize5);
        fivethButton.setOnClickListener(this);
        LinearLayout sixthButton = (LinearLayout) view.findViewById(R.id.ll_fontsize6);
        sixthButton.setOnClickListener(this);
        Button btn1 = (Button) view.findViewById(R.id.btn_fontsize1);
        Button btn2 = (Button) view.findViewById(R.id.btn_fontsize2);
        Button btn3 = (Button) view.findViewById(R.id.btn_fontsize3);
        Button btn4 = (Button) view.findViewById(R.id.btn_fontsize4);
        Button btn5 = (Button) view.findViewById(R.id.btn_fontsize5);
        Button btn6 = (Button) view.findViewById(R.id.btn_fontsize6);
        btn1.setFocusable(false);
        btn2.setFocusable(false);
        btn3.setFocusable(false);
        btn4.setFocusable(false);
        btn5.setFocusable(false);
        TextView fontSize1 = (TextView) view.findViewById(R.id.tv_fontsize1);
        TextView fontSize2 = (TextView) view.findViewById(R.id.tv_fontsize2);
        TextView fontSize3 = (TextView) view.findViewById(R.id.tv_fontsize3);
        TextView fontSize4 = (TextView) view.findViewById(R.id.tv_fontsize4);
        TextView fontSize5 = (TextView) view.findViewById(R.id.tv_fontsize5);
        TextView fontSize6 = (TextView) view.findViewById(R.id.tv_fontsize6);

        fontSize1.setFocusable(false);
        fontSize2.setFocusable(false);
        fontSize3.setFocusable(false);
        fontSize4.setFocusable(false);
        fontSize5.setFocusable(false);
        fontSize6.setFocusable(false);

        fontSizeLayouts = new LinearLayout[]{firstButton, secondButton, thirdButton, fourthButton, fivethButton, sixthButton};
        fontSizeButtons = new Button[]{btn1, btn2, btn3, btn4, btn5, btn6};
        fontSizeTexts = new TextView[]{fontSize1, fontSize2, fontSize3, fontSize4, fontSize5, fontSize6};

        // The saved level is used directly as an array index, so it must lie between 0 and 5 for
        // the current size to be highlighted.
        fontSizeButtons[getFontSize()].setBackgroundResource(R.drawable.recommend_font_round);
        fontSizeTexts[getFontSize()].setTextColor(ContextCompat.getColor(this, R.color.main));
        fontDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window dialogWindow = fontDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.recommend_dialog_animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        lp.width = d.widthPixels;
        dialogWindow.setAttributes(lp);
        fontDialog.show();
    }

    /**
     * The level is the index of the row whose id matches. Zoom is 100 plus 10 per level; for
     * example, the fourth row (index 3) gives 130. The chosen row is highlighted, the other rows
     * are reset, and the level is saved so initWebView and the next dialog start from it.
     */
    private void changeFontSize(int id) {
        for (int index = 0; index < fontSizeLayouts.length; index++) {
            if (fontSizeLayouts[index].getId() == id) {
                WebSettings webSettings = webView.getSettings();
                webSettings.setTextZoom((index * 10) + 100);
                fontSizeButtons[index].setBackgroundResource(R.drawable.recommend_font_round);
                fontSizeTexts[index].setTextColor(ContextCompat.getColor(this, R.color.main));
                saveFontSize(index);
            } else {
                // Clearing the background drops the round highlight from rows that are not
                // selected.
                fontSizeButtons[index].setBackgroundDrawable(null);
                fontSizeTexts[index].setTextColor(Color.BLACK);
            }
        }
    }

    private void saveFontSize(int level) {
        // The stored level is read back by getFontSize, both for the initial zoom in initWebView
        // and for the highlight in showFontDialog.
        AppPreferenceCache.getInstance().setRecommendFontLevel(this, level);
    }

    private int getFontSize() {
        return AppPreferenceCache.getInstance().getRecommendFontLevel(this);
    }

    private void recordShare() {
        Map<String, String> params = new HashMap<>();
        params.put("menuId", getIntent().getStringExtra(RECOMMEND_COLUMN));
        params.put("contentId", getIntent().getStringExtra(RECOMMEND_ID));
        // No callback is given, so the share count request is sent and its outcome is ignored.
        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getAddShareNumUrl(), params, null);
    }

    /**
     * Server values replace the favourite state and comment count that came with the intent.
     * Errors and failures are ignored, so the intent values stay on screen.
     */
    private void loadFavoriteState() {
        Map<String, String> params = new HashMap<>();
        params.put("menuId", getIntent().getStringExtra(RECOMMEND_COLUMN));
        params.put("contentId", getIntent().getStringExtra(RECOMMEND_ID));
        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getCollectionStateUrl(), params, new ResponseCallback<ResultT<RecommendStateBean>>() {
            @Override
            public void onSuccess(ResultT<RecommendStateBean> data) {
                RecommendStateBean bean = data.getResultData();
                commentButton.setText(bean.getCommentNum());
                if (bean.isContentCollectionState()) {
                    isFavorite = true;
                    favoriteButton.setImageResource(R.drawable.icon_favorite_sel);
                } else {
                    isFavorite = false;
                    favoriteButton.setImageResource(R.drawable.icon_favorite_nor);
                }
            }

            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onFailure(int statusCode, String responseString) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any share wait dialog still showing when the user returns, for example from a
        // share target.
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests started with this activity as context are cancelled when it is destroyed,
        // covering the favourite, comment, share and state calls.
        HttpUtils.cancelRequests(this);
    }

}
