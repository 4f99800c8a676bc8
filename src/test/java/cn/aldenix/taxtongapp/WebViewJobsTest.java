/*
 * Drives BaseWebViewActivity under Robolectric the way its web page would. Each test makes the
 * WebView's client handle a bridge URL while the page sits on PAGE, gives the handler time to run,
 * and then reads the JavaScript the activity evaluated back into the page. setUp builds the
 * activity with a base URL and a title, finds its WebView and brings the activity to the visible
 * state. Results that handlers get through other screens are fed back with receiveResult, or by
 * building those activities directly. PictureCamera supplies real JPEG bytes to the camera screen
 * test.
 */
package cn.aldenix.taxtongapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.ui.BaseWebViewActivity;
import cn.aldenix.taxtongapp.ui.CameraActivity;
import cn.aldenix.taxtongapp.ui.CaptureActivity;
import cn.aldenix.taxtongapp.ui.LoginActivity;
import cn.aldenix.taxtongapp.ui.RealNameAuthInputActivity;
import cn.aldenix.taxtongapp.ui.SchemeForwardActivity;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseWebViewActivity and the page handlers, driven as a page on the trusted host drives them. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {
    /**
     * Every bridge call is made from this page; call loads it first whenever the WebView is
     * elsewhere. The JS-SDK config call answers success from this host and failure from another.
     */
    static final String PAGE = "https://appvendor.example/page";

    /**
     * Kept so that tests can move the activity through pause, resume, stop and restart after
     * setUp.
     */
    private ActivityController<BaseWebViewActivity> controller;
    private Activity activity;
    /**
     * The activity's WebView, found by walking the decor view; every bridge call and every script
     * read goes through its shadow.
     */
    private android.webkit.WebView web;
    /**
     * Read after create but before start and resume, so it holds the URL loaded at creation rather
     * than anything a later step loads.
     */
    private String firstLoaded;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so whatever AppTestSupport starts is already up
        // during create.
        AppTestSupport.startServer();
        // Grants the camera, storage, location and phone-state permissions up front, so no handler
        // stops at a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE);
        // Only create runs here: base_url is the page to load and base_title the header text the
        // first test checks.
        controller = Robolectric.buildActivity(BaseWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                        .putExtra("base_url", PAGE).putExtra("base_title", "办税")).create();
        activity = controller.get();
        // The WebView has no id to look up, so it is found by type.
        web = webkit(activity.getWindow().getDecorView());
        firstLoaded = shadowOf(web).getLastLoadedUrl();
        // After this, the last evaluated script is viewWillAppearResult(); a test that still sees
        // it knows that no handler has answered since.
        controller.start().resume().visible();
    }

    /**
     * Depth-first, pre-order search that returns the first WebView met, or null when the subtree
     * holds none; a view that is neither a WebView nor a ViewGroup ends its branch.
     */
    static android.webkit.WebView webkit(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webkit(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The page (on PAGE) navigates to the bridge URL; returns the last URL the app loaded back. */
    static String call(android.webkit.WebView web, String bridge, int seconds) {
        // Handlers look at the WebView's current URL, so the page is put back on PAGE before each
        // call; a test that loaded another host gets PAGE again on its next call.
        if (!PAGE.equals(web.getUrl())) web.loadUrl(PAGE);
        // true means the client consumed the URL instead of letting the WebView navigate to it; a
        // false result fails the test here.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, bridge));
        // The handler's work gets the given number of seconds through AppTestSupport.settle before
        // the script is read; call(String) passes one second.
        AppTestSupport.settle(seconds);
        return js(web);
    }

    /** The last script the app ran in the page, as the javascript: URL it loaded. */
    static String js(android.webkit.WebView web) {
        // When no script has been evaluated yet, string concatenation gives "javascript:null"; the
        // prefix lets results be compared with javascript: literals.
        return "javascript:" + shadowOf(web).getLastEvaluatedJavascript();
    }

    private String call(String bridge) {
        return call(web, bridge, 1);
    }

    /** The JSON string argument of the last call of the given JS function, with its keys sorted. */
    static String answer(android.webkit.WebView web, String function) {
        // Fails with the actual script as the message when the last call was not function('...').
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith(function + "('"));
        // Strips function plus "('" in front and "')" at the end: f('{"b":1,"a":2}') leaves
        // {"b":1,"a":2}, which is parsed and written back as {"a":2,"b":1}, so assertions don't
        // depend on the handler's key order.
        return com.alibaba.fastjson.JSON.toJSONString(com.alibaba.fastjson.JSON.parseObject(
                script.substring(function.length() + 2, script.length() - 2)), com.alibaba.fastjson.serializer.SerializerFeature.MapSortField);
    }

    /** Most handlers decode "parameter" once more after the URL decoding, so the page encodes it twice. */
    static String param(String keyword, String json) throws Exception {
        // Example: {"a":1} encodes once to %7B%22a%22%3A1%7D and twice to
        // %257B%2522a%2522%253A1%257D. URL parsing undoes one level and the handler undoes the
        // other.
        return "https://appvendor.example/" + keyword + "?parameter=" + URLEncoder.encode(URLEncoder.encode(json, "UTF-8"), "UTF-8");
    }

    private Intent nextStarted() {
        // Removes and returns the oldest recorded activity start, or null when none is left, so
        // each assertion uses up the intent it checks.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Writes the stored login that handlers read: the phone and token always, and the real-name
     * record only when verified is true.
     */
    private void login(boolean verified) {
        AppContext app = AppContext.getInstance();
        app.setProperty("user.cellphone", "13800000000");
        app.setProperty("user.token", "tok-web");
        if (verified) app.setUserAuthSuccess("张三", "110101199001011234");
    }

    @Test
    public void containerShowsTitleProgressErrorWithReloadAndDialsPhoneLinks() {
        // The header starts with the base_title extra.
        assertEquals("办税", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(PAGE, firstLoaded);
        assertEquals("javascript:viewWillAppearResult()", js(web));
        // Progress below 100 shows the bar and 100 hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // A title reported by the page replaces the one from the extra.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面标题");
        assertEquals("页面标题", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // A load error shows the error view with the network message in place of the page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", PAGE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorView).getVisibility());
        assertEquals("内容加载失败，请检查网络", ((TextView) activity.findViewById(R.id.text_error)).getText().toString());
        // The reload button hides the error view and reloads the WebView once, rather than loading
        // a new URL.
        activity.findViewById(R.id.btn_reload).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.errorView).getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // tel: and sms: links are consumed and handed to the system as ACTION_VIEW intents instead
        // of being loaded in the WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12366"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:12366", dial.getDataString());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:12366"));
        assertEquals("sms:12366", nextStarted().getDataString());
    }

    @Test
    public void fileChooserDeliversThePickAndACancel() {
        // Single-element arrays serve as holders because the anonymous callback can only capture
        // effectively final locals.
        final Uri[][] got = new Uri[1][];
        final boolean[] answered = new boolean[1];
        android.webkit.ValueCallback<Uri[]> input = new android.webkit.ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answered[0] = true;
                got[0] = value;
            }
        };
        // The chooser wraps the pick intent; the result's data Uri reaches the page's file input
        // as a one-element array.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://docs/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, got[0][0]);

        // answered is reset so that the assertion below reflects only the cancel path. got still
        // holds the first pick, so assertNull shows that the cancel delivered null.
        answered[0] = false;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertTrue("a cancelled chooser must answer the page's file input", answered[0]);
        assertNull(got[0]);
    }

    @Test
    public void bridgeCallsFromAnUntrustedPageAreSwallowed() {
        // The current URL is now on another host.
        web.loadUrl("https://www.vendor.example/page");
        // Consumed but not answered: the last script stays the resume script.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.vendor.example/sqtpublicuserinfo"));
        assertEquals("javascript:viewWillAppearResult()", js(web));
        // the JS-SDK config call is not gated; it checks the host of its own URL
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.other.example/sqtjssdkconfig"));
        assertEquals("javascript:sqtJSConfigResult('{\"status\":\"false\",\"errInfo\":\"配置失败\"}')", js(web));
        // call puts the WebView back on PAGE first, so the same handler answers success.
        assertEquals("javascript:sqtJSConfigResult('{\"status\":\"true\",\"errInfo\":\"配置成功\"}')",
                call("https://appvendor.example/sqtjssdkconfig"));
    }

    @Test
    public void shareAndShareSheetOpenTheShareBoard() throws Exception {
        // This share form takes its fields inline in the query rather than as a JSON parameter.
        call("https://appvendor.example/sqtshare?title=sqt=%E5%88%86%E4%BA%AB&sqt&url=sqt=https://appvendor.example/a");
        Intent board = nextStarted();
        // The share board opens as a system chooser; the shared text is in EXTRA_TEXT of the
        // wrapped EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, board.getAction());
        assertTrue(((Intent) board.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://appvendor.example/a"));
        // The newer share takes a double-encoded JSON parameter, and its text carries both the
        // description and the link.
        call(param("sqtnewshare", "{\"shareUrl\":\"https://appvendor.example/b\",\"shareTitle\":\"标题\",\"shareDescr\":\"说明\"}"));
        String text = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("说明") && text.contains("https://appvendor.example/b"));
    }

    @Test
    public void scanReturnsTheCodeEscaped() {
        call("https://appvendor.example/sqtscan");
        Intent scan = nextStarted();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned code arrives in the scanResult extra. Its apostrophe is backslash-escaped so
        // that it can't end the single-quoted JS argument early.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", "it's 1"));
        assertEquals("javascript:sqtScanResult('it\\'s 1')", js(web));
    }

    @Test
    public void exitClosesThePage() {
        call("https://appvendor.example/sqtexit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userAuthIsRefusedWithoutRealNameAndWithoutAlipayAndPassesThroughAlipay() {
        // With no login there is no real-name record, so the call is refused with a fixed message.
        assertEquals("javascript:authCallback('N','您还未进行税企通实名认证，无法使用扫脸认证功能。')",
                call("https://appvendor.example/sqtuserauth"));
        login(true);
        String answer = call("https://appvendor.example/sqtuserauth");
        assertTrue(answer, answer.startsWith("javascript:authCallback('N','"));
        // Verified, but the app that ScanSchemeJobsTest.installAlipay adds is absent: the refusal
        // text equals the latest toast, so the same message is shown and answered.
        assertEquals(answer, "javascript:authCallback('N','" + ShadowToast.getTextOfLatestToast() + "')");

        ScanSchemeJobsTest.installAlipay();
        // Once that app is installed, the handler starts it; three seconds are allowed for the
        // work before the intent is read.
        call(web, "https://appvendor.example/sqtuserauth", 3);
        Intent alipay = nextStarted();
        controller.pause().resume();                      // the Alipay app was on top, the page is back
        // The return address is nested two levels deep: the intent data's url parameter is itself
        // a URL, and its return_url parameter is the address that comes back.
        Uri back = Uri.parse(Uri.parse(alipay.getData().getQueryParameter("url")).getQueryParameter("return_url"));
        assertEquals("10000094", back.getQueryParameter("appId"));
        // Opening that address through SchemeForwardActivity, as the system would deliver it,
        // makes the waiting page receive 'Y'.
        Robolectric.buildActivity(SchemeForwardActivity.class, new Intent(Intent.ACTION_VIEW, back)).setup();
        AppTestSupport.settle(3);
        assertEquals("javascript:authCallback('Y','')", js(web));
    }

    @Test
    public void cameraPictureIsUploadedAndAnswered() throws Exception {
        call(param("sqtcamera", "{\"pic\":\"front\",\"iscert\":\"true\",\"ispeople\":\"false\"}"));
        Dialog pick = ShadowDialog.getLatestDialog();
        // The view with id 0 in the pick dialog opens CameraActivity with a picture name of
        // "iphoto_" plus the pic value.
        pick.findViewById(0).performClick();
        Intent camera = nextStarted();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("iphoto_front", camera.getStringExtra("picture"));

        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, new Intent());
        // A cancelled camera answers nothing, so the last script is still the resume script.
        assertEquals("javascript:viewWillAppearResult()", js(web));

        // Three known bytes, so the base64 in the answer can be checked.
        File photo = new File(Environment.getExternalStorageDirectory(), "front.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        AppTestSupport.settle(2);
        String answer = js(web);
        // Bytes 1, 2, 3 are 00000001 00000010 00000011, regrouped as 000000 010000 001000 000011,
        // which is AQID. The answer therefore carries the file's own content, and the regex
        // requires a .jpg URL under fromAndroid to end the call.
        assertTrue(answer, answer.startsWith("javascript:uploadPicCallback('front','data:img/gif;base64,AQID"));
        assertTrue(answer, answer.matches("(?s).*','http://example-bucket\\.cdn\\.example/fromAndroid/.+\\.jpg'\\)$"));
    }

    /** The camera screen the pick dialog opens, as the system drives its surface; pictures come as real JPEG data. */
    @Test
    @Config(shadows = PictureCamera.class)
    public void cameraScreenComesBackWithItsCameraAndHandsBackOnlyASavedPicture() throws Exception {
        call(param("sqtcamera", "{\"pic\":\"front\",\"iscert\":\"true\",\"ispeople\":\"false\"}"));
        ShadowDialog.getLatestDialog().findViewById(0).performClick();
        // Back and front cameras are registered under ids equal to their facing constants, so the
        // last opened id shows which facing the screen chose.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // The intent the dialog started is built into the camera screen itself and set up through
        // resume.
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, nextStarted()).setup();
        // Robolectric's fake holder never fires its callbacks, so surface() fires the ones the
        // screen registered, as the system would.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.get().findViewById(R.id.camera_surfaceview)).getFakeSurfaceHolder();
        surface(holder, true);
        camera.pause().resume();                          // a prompt over the screen: the chosen (back) camera again
        // After a pause and resume that keep the surface, the back camera is the one opened last.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        camera.pause();                                   // to the background and back: the surface goes and comes
        // The surface is destroyed after pause and created again after resume, in the order the
        // system reports it.
        surface(holder, false);
        camera.stop().restart().start().resume();
        surface(holder, true);

        File saved = new File(Environment.getExternalStorageDirectory(), "SQTDownload/face/iphoto_front.png");
        // mkdirs returns true only if it created the folder, which shows the path was free before.
        assertTrue(saved.mkdirs());                       // a folder where the picture goes: it can't be written
        camera.get().findViewById(R.id.takePhoto).performClick();
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.get().isFinishing());
        // delete succeeds only on an empty folder; it clears the path for the second shot.
        assertTrue(saved.delete());
        camera.get().findViewById(R.id.takePhoto).performClick();
        // A saved picture finishes the screen with RESULT_OK and the saved path; the file is
        // non-empty because PictureCamera supplied JPEG bytes.
        assertTrue(camera.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).getResultCode());
        assertEquals(saved.getPath(), shadowOf(camera.get()).getResultIntent().getStringExtra("path"));
        assertTrue(saved.length() > 0);
    }

    private static void surface(ShadowSurfaceView.FakeSurfaceHolder holder, boolean created) {
        // Walks a copy, so a callback that adds or removes callbacks while it is called doesn't
        // change the list being iterated.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /** The camera hands a taken picture over as JPEG bytes (Robolectric's own gives none). */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Robolectric injects the Camera behind this shadow; it is passed on as the callback's
         * camera argument.
         */
        @RealObject private Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 4×3 bitmap compressed at quality 90 gives a small but valid JPEG; only the jpeg
            // callback is called, never shutter or raw.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    @Test
    public void realNameCheckAnswersAndOpensTheVerification() throws Exception {
        // Without a login the check opens LoginActivity and toasts instead of answering.
        call("https://appvendor.example/sqtisrealname");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        login(false);
        // With noPush true it answers false and starts nothing.
        assertEquals("javascript:sqtisrealname(false)", call(param("sqtisrealname", "{\"noPush\":true}")));
        assertNull(nextStarted());
        // Without noPush it answers false, opens RealNameAuthInputActivity and records web
        // real-name state 1.
        assertEquals("javascript:sqtisrealname(false)", call("https://appvendor.example/sqtisrealname"));
        assertEquals(RealNameAuthInputActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, AppPreferenceCache.getInstance().getWebRealNameState(activity));
    }

    @Test
    public void userInfoAndTokenAnswerTheStoredLogin() {
        // With no stored login the answer is an empty object.
        assertEquals("javascript:appUserDefaultsInfoResult('{}')", call("https://appvendor.example/appuserdefaultsinfo"));
        login(false);
        AppContext.getInstance().setProperty("user.cmstoken", "cms-1");
        String answer = call("https://appvendor.example/appuserdefaultsinfo");
        // The answer carries both the login token and the stored cms key.
        assertTrue(answer, answer.contains("\"accessToken\":\"tok-web\"") && answer.contains("\"cmsSessionKey\":\"cms-1\""));
        // sqtpublicuserinfo answers the bare token string.
        assertEquals("javascript:sqtPublicResult('tok-web')", call("https://appvendor.example/sqtpublicuserinfo"));
    }

    @Test
    public void fileUploadThenPreviewDownloadsIt() throws Exception {
        String missing = call(param("sqtfileupload", "{\"filename\":\"none.txt\",\"filepath\":\"/docs/\"}"));
        // The upload answers code 402 when the named file is absent locally.
        assertTrue(missing, missing.contains("\"code\":402"));

        // Uploads read from SQTDownload/.filepreview_s plus filepath plus filename.
        File local = new File(Environment.getExternalStorageDirectory(), "SQTDownload/.filepreview_s/docs/a.txt");
        local.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write("税".getBytes("UTF-8"));
        }
        String uploaded = call(web, param("sqtfileupload", "{\"filename\":\"a.txt\",\"filepath\":\"/docs/\"}"), 2);
        assertTrue(uploaded, uploaded.startsWith("javascript:sqtFileUploadResult('") && uploaded.contains("\"code\":200"));
        // Takes the JSON between the first { and the last } of the answer.
        String fileUrl = com.alibaba.fastjson.JSON.parseObject(uploaded.substring(uploaded.indexOf('{'), uploaded.lastIndexOf('}') + 1))
                .getString("fileURL");
        // the CDN host of fileURL is the server stand-in here
        Uri base = Uri.parse(ApiUrls.sqtBaseUrl);
        // Keeps only the encoded path of fileURL and drops its query, putting it under the scheme
        // and authority of ApiUrls.sqtBaseUrl so the preview download goes to that server.
        fileUrl = base.getScheme() + "://" + base.getEncodedAuthority() + Uri.parse(fileUrl).getEncodedPath();

        call(param("sqtfilepreview", "{\"fileurl\":\"" + fileUrl + "\",\"filename\":\"b.txt\",\"filepath\":\"docs\"}"));
        // The dialog's btn confirms the download. filepath "docs" is answered as "/docs/", and the
        // file lands in the preview folder under the new name.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        AppTestSupport.settle(2);
        assertEquals("{\"code\":200,\"fileName\":\"b.txt\",\"filePath\":\"/docs/\"}", answer(web, "sqtFilePreviewResult"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SQTDownload/.filepreview_s/docs/b.txt").exists());

        // A download that fails answers code 400 with errorInfo and no filePath.
        call(param("sqtfilepreview", "{\"fileurl\":\"http://localhost:1/c.txt\",\"filename\":\"c.txt\",\"filepath\":\"docs\"}"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        AppTestSupport.settle(2);
        assertEquals("{\"code\":400,\"errorInfo\":\"文件下载失败!\",\"fileName\":\"c.txt\"}", answer(web, "sqtFilePreviewResult"));
    }

    @Test
    public void loginPageAuthorizesWithTheStoredLogin() {
        String login = ApiUrls.oauthBaseUrl + "/login.html";
        // The login page, loaded with no stored login, opens LoginActivity instead.
        call(login);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        call("https://appvendor.example/sqtpushlogin");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        String oauth = ApiUrls.oauthBaseUrl + "/oauth/authorize?client_id=web";
        // The authorize URL is not consumed, so the WebView loads it itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, oauth));
        // what the server stand-in's login would have stored
        login(false);
        // With a stored login, the login page makes the app load the authorize URL in its place.
        call(web, login, 2);
        assertEquals(oauth, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void navMenuShowsMenusAndAnswersClicks() throws Exception {
        // Both switches are on; menuBar becomes the text button and menuBars the popup list.
        call(param("sqtnavdynamicmenu", "{\"navConfig\":{\"switch\":true},\"menuConfig\":{\"switch\":true,"
                + "\"menuBar\":{\"name\":\"帮助\"},\"menuBars\":[{\"name\":\"图\",\"imgUrl\":\"http://img.example/a.png\"}]}}"));
        TextView text2 = (TextView) activity.findViewById(R.id.right_text2);
        assertEquals("帮助", text2.getText().toString());
        text2.performClick();
        // Clicking the text button answers with its menuBar object.
        assertEquals("javascript:sqtNavDynamicMenuResult('{\"name\":\"帮助\"}')", js(web));

        // The icon button opens a popup whose list holds the menuBars entries.
        activity.findViewById(R.id.right_icon2).performClick();
        android.widget.ListView list = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("a menu icon given as an image URL shows the image", View.VISIBLE, row.findViewById(R.id.img).getVisibility());
        list.performItemClick(row, 0, 0);
        // Clicking a row answers with that entry's whole object, imgUrl included.
        assertTrue(js(web), js(web).startsWith("javascript:sqtNavDynamicMenuResult('{") && js(web).contains("\"imgUrl\":\"http://img.example/a.png\""));

        call(param("sqtnavdynamicmenu", "{\"navConfig\":{\"switch\":false}}"));
        // A navConfig switch of false hides the whole header.
        assertEquals(View.GONE, activity.findViewById(R.id.head_view).getVisibility());
    }

    @Test
    public void networkTypeAnswersThroughItsOwnCallback() {
        String answer = call("https://appvendor.example/sqtgetnetworktype");
        // The network type is answered as a single digit from 0 to 3 through its own callback.
        assertTrue(answer, answer.matches("javascript:sqtGetNetworkTypeResult\\('\\{\"networkType\":[0-3]\\}'\\)"));
    }

    @Test
    public void locationAnswersTheDeviceFixOrAFailure() {
        // With no last known location, the call answers code 400.
        assertEquals("javascript:sqtGetLocationResult('{\"code\":\"400\",\"errorInfo\":\"定位失败\"}')",
                call("https://appvendor.example/sqtgetlocation"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The handler reads the GPS provider's last known location.
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        String answer = call("https://appvendor.example/sqtgetlocation");
        assertTrue(answer, answer.startsWith("javascript:sqtGetLocationResult('{\"code\":\"200\"")
                && answer.contains("\"latitude\":39.9") && answer.contains("\"longitude\":116.4"));
    }

    @Test
    public void apiProxyAndBatchCallsAndDataCache() throws Exception {
        // This handler's parameter is encoded only once, unlike the param helper's.
        String proxy = "https://appvendor.example/sqtapiproxyserver?parameter=" + URLEncoder.encode("{\"requestThreadId\":\"t1\","
                + "\"requestMode\":\"GET\",\"requestUrl\":\"" + ApiUrls.sqtBaseUrl + "/city/list\"}", "UTF-8");
        String answer = call(web, proxy, 2);
        // requestThreadId is echoed as the last argument of both the result call and the failure
        // call.
        assertTrue(answer, answer.startsWith("javascript:apiProxyServerResult({\"code\":99999") && answer.endsWith(",'t1')"));
        // Without requestMode and requestUrl the call fails with httpCode 500 and the same echo.
        assertEquals("javascript:apiProxyServerFailure({\"httpCode\":\"500\",\"error\":\"requestMode or requestUrl can't be null\"},'t2')",
                call("https://appvendor.example/sqtapiproxyserver?parameter=" + URLEncoder.encode("{\"requestThreadId\":\"t2\"}", "UTF-8")));

        // sqtsetmoreapi runs each listed handler by name with its parame. caches is a JSON string
        // whose value is {"a":1}.
        call(param("sqtsetmoreapi", "{\"apiParames\":[{\"name\":\"sqtdatacache\",\"parame\":{\"cacheMode\":\"SET\","
                + "\"cacheFileName\":\"form\",\"caches\":\"{\\\"a\\\":1}\"}},{\"name\":\"sqtjssdkconfig\"}]}"));
        // Stored under "SQTWEB%" plus cacheFileName.
        assertEquals("{\"a\":1}", AppPreferenceCache.getInstance().getWebData(activity, "SQTWEB%form"));
        // GET passes the cached JSON as an unquoted object literal.
        assertEquals("javascript:sqtDataCacheResult({\"a\":1})",
                call(param("sqtdatacache", "{\"cacheMode\":\"GET\",\"cacheFileName\":\"form\"}")));
        // An unknown cache name answers an empty object.
        assertEquals("javascript:sqtDataCacheResult({})",
                call(param("sqtdatacache", "{\"cacheMode\":\"GET\",\"cacheFileName\":\"none\"}")));
    }
}
