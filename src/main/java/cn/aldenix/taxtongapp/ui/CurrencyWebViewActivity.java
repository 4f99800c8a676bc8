/*
 * Hosts a page in a WebView created in code and lets the page ask the app for scanning, camera or
 * file picks, login, real-name checks and identity verification through a WebViewBridge subclass.
 * The title, address, share flag and header visibility come from the launching Intent, and missing
 * values fall back to fixed defaults. Results go back to the page by loading "javascript:" URLs
 * that call page functions such as sqtScanResult, uploadPicCallback and authCallback, with text
 * passed through escapeJs. A file request stores a ValueCallback that handleFileChooserResult must
 * later answer once and clear. Verification outcomes that arrive while paused are held in
 * pendingResumeAction until onResume.
 */
package cn.aldenix.taxtongapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.util.AlipayAuthHelper;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.AuthManager;
import cn.aldenix.taxtongapp.util.ImagePicker;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.PermissionHelper;
import cn.aldenix.taxtongapp.util.ShareHelper;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.util.WebViewBridge;
import cn.aldenix.taxtongapp.widget.CustomDialog;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class CurrencyWebViewActivity extends BaseActivity implements
		View.OnClickListener, TitleBar {
	/**
	 * Intent extra keys read in onCreate; when absent, WEBVIEW_SHARE is taken as false and
	 * WEBVIEW_HEAD as true.
	 */
	public static final String WEBVIEW_TITLE = "title";
	public static final String WEBVIEW_URL = "url";
	public static final String WEBVIEW_SHARE = "share";
	public static final String WEBVIEW_HEAD = "head_state";
	public static final String WEBVIEW_MSG_ID = "msgId";

	/**
	 * Matched in onActivityResult to pass the scanner's "scanResult" text to the page.
	 */
	private static final int SCAN_REQUEST_CODE = 1;
	TextView titleView;
	private String url;
	private boolean shareEnabled = false;
	String title;
	WebView webView;
	PermissionHelper permissionHelper;
	ImagePicker imageUploader;
	/**
	 * Which of the two is set depends on which chooser entry point the engine called; each is set
	 * to null right after it has been answered.
	 */
	private ValueCallback<Uri> filePathCallback;
	private ValueCallback<Uri[]> filePathArrayCallback;
	/**
	 * Set by userAuthResult when the activity is not resumed, then run once and cleared by
	 * onResume.
	 */
	private ResumeAction pendingResumeAction;
	private View subsidiaryView;
	private FrameLayout webViewLayout;
	private boolean headVisible = true;
	/**
	 * Never reset in this class. After a login success it is 0, 1, 2, 3 before the check, so there
	 * are four reloads; the fifth success shows "授权失败" instead.
	 */
	int retryCount = 0;
	private CustomDialog customDialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_currency_webview);
		title = getIntent().getStringExtra(WEBVIEW_TITLE);
		url = getIntent().getStringExtra(WEBVIEW_URL);
		shareEnabled = getIntent().getBooleanExtra(WEBVIEW_SHARE, false);
		headVisible = getIntent().getBooleanExtra(WEBVIEW_HEAD, true);
		// A header shown here can still be hidden by checkNavigationBarHidden, and onLoadFailed
		// shows it again.
		findViewById(R.id.headView).setVisibility(headVisible?View.VISIBLE:View.GONE);
		// The defaults mean title and url are never null for the code below.
		if (TextUtils.isEmpty(title)) {
			title = "税企通";

		}
		if (TextUtils.isEmpty(url)) {
			url = "www.taxportal.example";

		}

		// Runs after url has its default, so the contains call has a value to test.
		checkNavigationBarHidden();
		permissionHelper = new PermissionHelper(this);
		imageUploader = new ImagePicker(this);
		// The title is resolved first because setTitle copies the title field into the header
		// view.
		setupTitleBar(this);
		setupWebView();
		// Only launches that carry a message id report a read.
		if (!TextUtils.isEmpty(getIntent().getStringExtra(WEBVIEW_MSG_ID))) {
			reportMessageRead();
		}

	}

	private void checkNavigationBarHidden() {

		try {
			if (url.contains("?")) {
				String p = url.substring(url.indexOf("?"), url.length());
				if (p.contains("navigationBarHidden")) {
					findViewById(R.id.headView).setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}
	}

	private void setupWebView(){
        subsidiaryView = findViewById(R.id.subsidiaryLayout);
        // Fills the R.id.webview container; onDestroy later detaches it and destroys it.
        webView = new WebView(this);
        ((ViewGroup)findViewById(R.id.webview)).addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.MATCH_PARENT));
        webViewLayout = (FrameLayout)findViewById(R.id.webviewLayout);
		LogUtil.logDebug("URL:"+url);
		final WebViewBridge bridge = new WebViewBridge(webView, subsidiaryView,url,false) {

			@Override
			public void onScanEvent(int position) {
				// The scanner opens only after camera permission is granted; a refusal shows a
				// toast and nothing is sent to the page.
				permissionHelper.requestCameraPermission(new PermissionHelper.PermissionCallback() {
					
					@Override
					public void refuse() {
						UiUtils.showToast(CurrencyWebViewActivity.this, "调用相机权限被拒绝，您可以在应用管理里重新开启");
					}
					
					@Override
					public void authorization() {
						setSkipNextWakeCheck(true);
						startActivityForResult(new Intent(CurrencyWebViewActivity.this,
								CaptureActivity.class), SCAN_REQUEST_CODE);
					}
				});

			}

			@Override
			public void onShareCompleted(int position) {
				setSkipWakeCount(1);
			}

			@Override
			public void onLoadFailed() {
				// Shows the header again even if WEBVIEW_HEAD or the query flag had hidden it.
				findViewById(R.id.headView).setVisibility(View.VISIBLE);

			}

			@Override
			public void onCameraRequest(String fileId, boolean needCrop, boolean frontCamera) {
				setSkipNextWakeCheck(true);
				imageUploader.showPickDialog(fileId, needCrop, frontCamera);
			}

			@Override
			public void onRealNameCheck() {
				AppContext app=AppContext.getInstance();
				if(!app.isLogin()){
					UiUtils.startLoginActivity(CurrencyWebViewActivity.this);
					UiUtils.showToast(CurrencyWebViewActivity.this, "请先登录！");
					return;
				}
				if(app.getUserAuthStatus()){
					webView.loadUrl("javascript:sqtisrealname(true)");
				}else{
					webView.loadUrl("javascript:sqtisrealname(false)");
					AppPreferenceCache.getInstance().setWebRealNameState(CurrencyWebViewActivity.this, 1);
					startActivity(new Intent(CurrencyWebViewActivity.this, RealNameAuthInputActivity.class));
				}
				
			}

			@Override
			public void onPageLoaded() {
			}

			@Override
			public void onLoginRequest() {
				// Logs in with the stored phone and token; the loading overlay is shown from
				// onStart2 until onFinish2.
				AuthManager.loginAndSyncCookies(CurrencyWebViewActivity.this, AppContext
						.getInstance().getProperty("user.cellphone"), AppContext
						.getInstance().getToken(), true, true,
						new AuthManager.AuthCallback() {
					
					@Override
					protected void onStart2() {
						showLoading("授权中...");
					}
					
					@Override
					protected void onFinish2() {
						dismissLoading();
					}
					
					@Override
					protected void onSuccess2() {
						// Each success reloads the page until retryCount passes 3, which caps the
						// reload loop if the page keeps asking for login.
						if(retryCount>3){
							showLoadError("授权失败");
							 UiUtils.showToast(CurrencyWebViewActivity.this, "授权失败");
						}else{
							retryCount++;
							reloadPage();
						}
					}
					

					@Override
					public void onError2(String errorString) {
						super.onError2(errorString);
						showLoadError(errorString);
					    UiUtils.showToast(CurrencyWebViewActivity.this, errorString);
					}
				});
				
				
			}

			@Override
			public void onTitleReceived(String p1) {
				// The page title replaces the header text and the title later used for sharing.
				// titleView must already have been set by setTitle.
				title = p1;
				titleView.setText(p1);
			}

			@Override
			public void onUserAuthRequest(String p1) {
				AppContext app = AppContext.getInstance();
				// Only users with a stored verified status go on; the name and id number are read
				// from app properties.
				if(!app.getUserAuthStatus()){
					return;
				}
				final String name = app.getProperty("user_auth_name");
				final String id_number = app.getProperty("user_auth_idcard");
				setSkipNextWakeCheck(true);
				AlipayAuthHelper.getInstance().authenticate(
						CurrencyWebViewActivity.this, name,
						id_number, true, new AlipayAuthHelper.AuthCallback() {

							@Override
							public void onStart() {
								showWaitLoading();

							}

							@Override
							public void onFinish() {
							    dismissLoading();

							}
							// Errors are ignored, so the page gets no callback from this path.
							@Override
							public void onError(String errorString) {
							}
						});
			}


		};
		// Page titles go to the bridge, and every file-chooser entry point leads to one launcher
		// and the same stored-callback handling.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				bridge.onTitleReceived(title);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				filePathCallback = uploadMsg;
				launchFileChooser();
			}

			public void openFileChooserWithType(ValueCallback<Uri> uploadMsg, String acceptType) {
				filePathCallback = uploadMsg;
				launchFileChooser();

			}

			public void openFileChooserCompat(ValueCallback<Uri> uploadMsg) {
				filePathCallback = uploadMsg;
				launchFileChooser();
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// The outer field is assigned explicitly because the parameter name hides it.
				// Returning true tells the engine that the app will answer the callback.
				CurrencyWebViewActivity.this.filePathArrayCallback = filePathCallback;
				launchFileChooser();
				return true;
			}
		});
	}

	/**
	 * Request code for the system chooser, matched in handleFileChooserResult.
	 */
	private final int chooseFileRequestCode = 10101;
	private final int captureRequestCode = 10102;

	private void launchFileChooser() {
		try {
			setSkipNextWakeCheck(true);
			// Accepts any openable type. A failure to start the chooser shows a toast.
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "选择文件"),
					chooseFileRequestCode);

		} catch (Exception e) {
			UiUtils.showToast(this, "选择文件失败");
		}
	}

	/**
	 * On RESULT_OK from the chooser, the picked Uri is delivered, or null when there is no data;
	 * the array form wraps it as a single element. On RESULT_CANCELED, both callbacks get null.
	 * Any other result code leaves both callbacks untouched.
	 */
	private void handleFileChooserResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case chooseFileRequestCode:
				if (filePathCallback != null) {
					Uri result = data == null ? null : data.getData();

					filePathCallback.onReceiveValue(result);
					filePathCallback = null;

				}
				if (filePathArrayCallback != null) {
					Uri result = data == null ? null : data.getData();

					filePathArrayCallback
							.onReceiveValue(new Uri[] { result });
					filePathArrayCallback = null;
				}
				break;
			case captureRequestCode:
				if (data == null) {
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
					return;
				}
				// A capture result carries a file path in the "path" extra; if that file does not
				// exist, the page is answered with null.
				String path = data.getStringExtra("path");
				File file = new File(path);
				if (!file.exists()) {
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
					return;
				}

				if (filePathCallback != null) {
					Uri result = Uri.fromFile(file);
					filePathCallback.onReceiveValue(result);
					filePathCallback = null;

				}
				if (filePathArrayCallback != null) {
					Uri result = Uri.fromFile(file);
					filePathArrayCallback
							.onReceiveValue(new Uri[] { result });
					filePathArrayCallback = null;
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
			if (filePathArrayCallback != null) {
				filePathArrayCallback.onReceiveValue(null);
				filePathArrayCallback = null;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first, and only falls through to the default handling
		// once there is no history left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		// Shares the current url and title, which the page may have changed, along with the
		// message id for reporting.
		case R.id.head_imgright:
			String msgId=getIntent().getStringExtra(WEBVIEW_MSG_ID);
			ShareHelper.getInstance().shareWebAndReport(this,url, title, title,msgId);
			setSkipWakeCount(1);
			break;
		default:
			break;
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
		    webView.onResume();
		}
		try {
			// The deferred action runs at most once; exceptions are swallowed so resume goes on.
			if (pendingResumeAction != null) {
				pendingResumeAction.onResumed(this);
				pendingResumeAction = null;
			}
		} catch (Exception e) {

		}
		// userAuthResult reads this to decide whether to call the page now or defer the call.
		resumed = true;

		try {
			AppPreferenceCache cache = AppPreferenceCache.getInstance();
			int s = cache.getWebRealNameState(this);
			// State 1 set by onRealNameCheck is not enough; a stored state above 1 plus a verified
			// user sends true once and then resets the state to 0.
			if (s > 1 && AppContext.getInstance().getUserAuthStatus()) {
				webView.loadUrl("javascript:sqtisrealname(true)");
				cache.setWebRealNameState(this, 0);
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Detaches and destroys the WebView, then cancels HttpUtils requests made with this
			// activity.
			webViewLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		HttpUtils.cancelRequests(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
		resumed = false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			// a cancelled file chooser still has to release the page's pending callback
			handleFileChooserResult(requestCode, resultCode, data);
			return;
		}
		if (requestCode == SCAN_REQUEST_CODE) {
			Bundle bd = data.getExtras();
			if (bd == null)
				return;
			String code = bd.getString("scanResult");
			// Escaping keeps quotes or newlines in the scan text from ending the JavaScript string
			// early.
			webView.loadUrl("javascript:sqtScanResult('" + escapeJs(code) + "')"); // 调用JS的方法
		}
		// Every result that has data also goes to imageUploader, which acts by request code. A
		// finished upload is reported as progress 100.
		imageUploader.onActivityResult(requestCode, resultCode, data,new ImagePicker.UploadListener() {
			
			@Override
			public void onFinish(String tag) {
				webView.loadUrl("javascript:uploadPicProgressCallback('" + escapeJs(tag) + "',100)"); // 调用JS的方法
			}

			@Override
			public void onSuccess(String tag, String filename, File file) {
				String base64Img = null;
				try {
					// Encodes the whole file as a data URI. If encoding throws, base64Img stays
					// null and string concatenation sends the text null to the page.
					base64Img = "data:img/gif;base64," + encodeBase64File(file);
				} catch (Exception e) {
					LogUtil.logDebug("uploadImg error");
				}

				webView.loadUrl("javascript:uploadPicCallback('" + escapeJs(tag) + "','" + base64Img + "','"+escapeJs(filename)+"')"); // 调用JS的方法

			}
			
			@Override
			public void onProgress(String tag,int progress) {
				 // 调用JS的方法
				webView.loadUrl("javascript:uploadPicProgressCallback('" + escapeJs(tag) + "',"+progress+")"); 
			}
		});
		// Runs after the scan and image handling, so one result passes through all three handlers,
		// each keyed by request code.
		handleFileChooserResult(requestCode, resultCode, data);

	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		// A null value stays null, and callers that concatenate it send the text null. Backslashes
		// are doubled first so the escapes added next are not doubled again; for example, it's
		// becomes it\'s.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Receives the activity when it resumes; the implementations shown call the outer webView
	 * directly.
	 */
	public interface ResumeAction {
		void onResumed(CurrencyWebViewActivity ac);
	}

	/**
	 * Reads the file into one buffer sized by file.length(), then encodes it without line breaks
	 * so it fits inside one JavaScript string.
	 */
	public String encodeBase64File(File file) throws Exception {
		FileInputStream inputFile = new FileInputStream(file);

		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return android.util.Base64.encodeToString(buffer, android.util.Base64.NO_WRAP);
	}
	/**
	 * Posts the message id to the browse-number endpoint with no listener, so the result is
	 * ignored.
	 */
	private void reportMessageRead() {
		Map<String, String> param = new HashMap<String, String>();
		String msgId = getIntent().getStringExtra(WEBVIEW_MSG_ID);
		param.put("msgId", msgId);
		String url = ApiUrls.getInstance()
				.getBrowseNumberUrl();
		HttpUtils.postRequest(this, url, param, null);
	}

	@Override
	public void setTitle(TextView view) {
		this.titleView = view;
		titleView.setText(title);
	}

	@Override
	public void setLeft(View view) {
		view.setOnClickListener(this);
	}

	/**
	 * The second right-side view is always hidden; setRight attaches the share click only when
	 * sharing is enabled.
	 */
	@Override
	public void setRight1(View view) {
		if(view!=null)
			view.setVisibility(View.GONE);
	}

	@Override
	public void setRight(View view) {
		if (shareEnabled) {
			view.setOnClickListener(this);
		}
	}

	private boolean resumed;
	/**
	 * Reports the back-URL request to authCallback as 'Y', or as 'N' with the escaped error. While
	 * paused, the call is stored in pendingResumeAction, and a later outcome replaces an earlier
	 * one, so only the last outcome reaches the page.
	 */
	public void userAuthResult(String name,String id_number){
		AlipayAuthHelper.getInstance().requestBackUrl(this, name, id_number, new AlipayAuthHelper.BackUrlCallback() {
			
			
			@Override
			public void onFinish() {
				dismissLoading();

			}

			@Override
			public void onError(final String error) {
				if (resumed) {
					webView.loadUrl("javascript:authCallback('N','" + escapeJs(error) + "')");
				} else {
					pendingResumeAction = new ResumeAction() {

						@Override
						public void onResumed(CurrencyWebViewActivity ac) {
							webView.loadUrl("javascript:authCallback('N','" + escapeJs(error)
									+ "')");
						}
					};
				}

			}

			@Override
			public void onSuccess() {
				if (resumed) {
					webView.loadUrl("javascript:authCallback('Y','')");
				} else {
					pendingResumeAction = new ResumeAction() {

						@Override
						public void onResumed(CurrencyWebViewActivity ac) {
							webView.loadUrl("javascript:authCallback('Y','')");
						}
					};
				}

			}
			
			@Override
			public void onStart() {
				showWaitLoading();

			}

		});
		
	}

}
