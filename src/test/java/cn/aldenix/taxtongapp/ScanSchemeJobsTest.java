package cn.aldenix.taxtongapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.aldenix.taxtongapp.ui.BaseWebViewActivity;
import cn.aldenix.taxtongapp.ui.CaptureActivity;
import cn.aldenix.taxtongapp.ui.CurrencyWebViewActivity;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.ui.PhotoViewActivity;
import cn.aldenix.taxtongapp.ui.RealNameAuthInputActivity;
import cn.aldenix.taxtongapp.ui.RealNameAuthPreviewActivity;
import cn.aldenix.taxtongapp.ui.RealNameAuthResultActivity;
import cn.aldenix.taxtongapp.ui.ScanQrCodeActivity;
import cn.aldenix.taxtongapp.ui.ScanResultActivity;
import cn.aldenix.taxtongapp.ui.SchemeForwardActivity;
import cn.aldenix.taxtongapp.ui.SplashActivity;
import cn.aldenix.taxtongapp.util.AppManager;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.DynamicConfigUtils;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR scan from the album, the photo viewer, the real-name check and the scheme links. */
@RunWith(RobolectricTestRunner.class)
public class ScanSchemeJobsTest {

    /** Up before the first app starts here, so the start's config requests are answered. */
    @BeforeClass
    public static void serverFirst() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // Started again before each test, as the other test classes do.
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppManager.getInstance().finishAllActivities();
    }

    /** A PNG holding the text as a QR code, as a picked image's Uri. */
    private static Uri qrImage(String text) throws Exception {
        // A 300×300 matrix is written pixel by pixel: a set module becomes black (0) and every
        // other pixel white (0xFFFFFF).
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // The file name comes from the text's hash, so each text gets its own file and repeated
        // calls with one text rewrite the same file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr" + text.hashCode() + ".png");
        ImageIO.write(img, "png", f);
        return Uri.fromFile(f);
    }

    /** Clicks the album button and hands the picture back as the gallery would. */
    private static void pickFromAlbum(Activity activity, String text) throws Exception {
        activity.findViewById(R.id.img_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The album button must start a pick intent, which is then answered with RESULT_OK and the
        // image's Uri.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrImage(text)));
        // Decoding finishes later, so up to 10 settle rounds run and the loop stops early once the
        // activity finishes.
        for (int i = 0; i < 10 && !activity.isFinishing(); i++) {
            AppTestSupport.settle(1);
        }
    }

    private static String started(Activity activity) {
        // Removes and reads one queued intent; it throws if no activity was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The next activity of that class the given one started, skipping others (permission requests). */
    private static Intent startedOf(Activity activity, Class<?> cls) {
        Intent i;
        // Every intent read is removed, so skipped ones are gone for later reads; null is returned
        // once the queue is empty.
        while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void albumQrCodeOpensResultOrAppPage() throws Exception {
        Activity scan = Robolectric.buildActivity(ScanQrCodeActivity.class).setup().get();
        pickFromAlbum(scan, "TAXID 91420100");
        Intent result = shadowOf(scan).getNextStartedActivity();
        // Plain text goes to the result screen, which shows the decoded text unchanged.
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        assertEquals("TAXID 91420100", ((TextView) shown.findViewById(R.id.text_result)).getText().toString());

        scan = Robolectric.buildActivity(ScanQrCodeActivity.class).setup().get();
        pickFromAlbum(scan, "https://www.appvendor.example/qr?id=7");
        assertEquals(BaseWebViewActivity.class.getName(), started(scan));
        // An https link of this host opens in the web container and the scan screen finishes.
        assertTrue(scan.isFinishing());
    }

    /** The start fetches the scan hosts and the init list from the server. */
    @Test
    public void scanHostFromTheServerOpensInTheWebContainerAfterAStart() throws Exception {
        // Lets the configuration requests made at start finish before the init name is checked and
        // the scan runs.
        AppTestSupport.settle(2);
        assertTrue(DynamicConfigUtils.isValidHash("taxtong-init-16"));
        Activity scan = Robolectric.buildActivity(ScanQrCodeActivity.class).setup().get();
        // The test expects this host to be recognised through the config fetched at start, so the
        // link opens in the web container.
        pickFromAlbum(scan, "https://www.etax.example/qr?id=8");
        assertEquals(BaseWebViewActivity.class.getName(), started(scan));
    }

    @Test
    public void captureReturnsAlbumCodeToTheWebPage() throws Exception {
        // With camera permission granted, the scan command starts the capture screen for a result
        // instead of requesting permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity web = Robolectric.buildActivity(CurrencyWebViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/page")).setup().get();
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) ((android.view.ViewGroup)
                web.findViewById(R.id.webview)).getChildAt(0)).getChildAt(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://h/sqtscan");
        // The capture screen is started for a result, so its answer can be fed back into the page.
        Intent scanIntent = shadowOf(web).getNextStartedActivityForResult().intent;
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        pickFromAlbum(capture, "SCAN-42");
        assertTrue(capture.isFinishing());
        Intent data = shadowOf(capture).getResultIntent();
        // Capture finishes and returns the decoded text in the scanResult extra.
        assertEquals("SCAN-42", data.getStringExtra("scanResult"));
        shadowOf(web).receiveResult(scanIntent, Activity.RESULT_OK, data);
        // Handing that result to the web screen must evaluate sqtScanResult with the code in the
        // page.
        assertEquals("sqtScanResult('SCAN-42')", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void photoViewShowsTheImage() throws Exception {
        // qrImage is reused only to get a real PNG file on disk.
        File png = new File(qrImage("photo").getPath());
        Activity from = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        PhotoViewActivity.start(from, "发票.png", png.getPath());
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity photo = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        // The image loads asynchronously; up to 10 settle rounds run until the ImageView has a
        // drawable.
        for (int i = 0; i < 10 && ((android.widget.ImageView) photo.findViewById(R.id.photo_view)).getDrawable() == null; i++) {
            AppTestSupport.settle(1);
        }
        assertEquals("发票.png", ((TextView) photo.findViewById(R.id.text_name)).getText().toString());
        assertNotNull(((android.widget.ImageView) photo.findViewById(R.id.photo_view)).getDrawable());
    }

    @Test
    public void realNameCheckWithoutThenWithAlipay() {
        AppTestSupport.login("13700000004", "Cert@2024");
        // Starting the main screen loads the user's state, and the auth status must be false
        // afterwards.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle(3);
        assertFalse(AppContext.getInstance().getUserAuthStatus());
        Activity input = Robolectric.buildActivity(RealNameAuthInputActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.edit_name)).setText("李四");
        ((EditText) input.findViewById(R.id.edit_idcard)).setText("11010519491231002X");
        // A well-formed id number passes validation and leads to the preview screen.
        input.findViewById(R.id.submit).performClick();
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(RealNameAuthPreviewActivity.class.getName(), next.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(RealNameAuthPreviewActivity.class, next).setup().get();
        preview.findViewById(R.id.startauto).performClick();
        // With no app to handle alipays links, the start only shows this toast and no result
        // screen is started.
        assertEquals("无法启动认证程序，请前往大厅完成实名采集！", ShadowToast.getTextOfLatestToast());
        // The queue is read through preview; startedOf skips intents of other classes and removes
        // them.
        assertEquals(null, startedOf(preview, RealNameAuthResultActivity.class));

        // a link that no certification of the server gave back is refused
        Robolectric.buildActivity(SchemeForwardActivity.class, link("appId=10000093&url=u&params=p")).setup();
        AppTestSupport.settle(3);
        Intent refused = startedOf(preview, RealNameAuthResultActivity.class);
        // The default is true, so the assertion also fails when the extra is missing.
        assertFalse(refused.getBooleanExtra(RealNameAuthResultActivity.REALNAMEAUTORESULT, true));

        // with the Alipay app installed, it is opened on the certification page; the face matched, it links back
        installAlipay();
        // Now that a handler exists for the alipays scheme, the same tap must open it.
        preview.findViewById(R.id.startauto).performClick();
        AppTestSupport.settle(3);
        Intent alipay = shadowOf(preview).getNextStartedActivity();
        assertEquals("alipays", alipay.getData().getScheme());
        // The alipays link carries the certification page in its url query, which holds the
        // entered id as cert_no and the return link as return_url.
        Uri page = Uri.parse(alipay.getData().getQueryParameter("url"));
        assertEquals("11010519491231002X", page.getQueryParameter("cert_no"));
        Uri back = Uri.parse(page.getQueryParameter("return_url"));
        assertEquals("10000093", back.getQueryParameter("appId"));
        // Opening the return link as a VIEW intent, as the other app would, completes the check.
        Robolectric.buildActivity(SchemeForwardActivity.class, new Intent(Intent.ACTION_VIEW, back)).setup();
        AppTestSupport.settle(3);
        Intent result = startedOf(preview, RealNameAuthResultActivity.class);
        Activity shown = Robolectric.buildActivity(RealNameAuthResultActivity.class, result).setup().get();
        assertEquals("实名认证成功", ((TextView) shown.findViewById(R.id.text_result)).getText().toString());
        assertTrue(AppContext.getInstance().getUserAuthStatus());
        // Both the local status and the server's stored user must now record the check as passed,
        // with status 1.
        assertEquals(1, BackendServer.storedUser("13700000004").getJSONObject("userAuth").getIntValue("status"));
    }

    /** The Alipay app (another program) as installed on the device: it opens alipays:// links. */
    static void installAlipay() {
        // Registers the component with the package manager and gives it a VIEW filter with DEFAULT
        // category and the alipays scheme, so such links resolve to it.
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.AlipayLogin");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, filter);
    }

    @Test
    public void realNameInputRefusesBirthDateThatDoesNotExist() {
        Activity input = Robolectric.buildActivity(RealNameAuthInputActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) input.findViewById(R.id.edit_idcard)).setText("110105194913310021");
        input.findViewById(R.id.submit).performClick();
        assertEquals("身份证出生日期无效", ((TextView) input.findViewById(R.id.text_error)).getText().toString());
        // On a validation error no next screen is started.
        assertEquals(null, shadowOf(input).getNextStartedActivity());
    }

    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("taxtongapp://forward?" + query));
    }

    private static Activity open(String query) {
        return Robolectric.buildActivity(SchemeForwardActivity.class, link(query)).setup().get();
    }

    /**
     * The JSON's UTF-8 bytes are Base64 encoded without line breaks, then URL-encoded so that '+',
     * '/' and '=' survive in the query.
     */
    private static String paramet(String json) throws Exception {
        return java.net.URLEncoder.encode(android.util.Base64.encodeToString(json.getBytes("UTF-8"),
                android.util.Base64.NO_WRAP), "UTF-8");
    }

    @Test
    public void schemeLinksRouteByAppId() throws Exception {
        // A query without appId, and the appId 10000000, both start the splash screen.
        assertEquals(SplashActivity.class.getName(), started(open("x=1")));
        assertEquals(SplashActivity.class.getName(), started(open("appId=10000000")));
        // For appId 10000092 the requestUrl of this host is opened as a plain VIEW intent with
        // that address.
        Activity a = open("appId=10000092&paramet=" + paramet("{\"requestUrl\":\"https://www.other.example/a\"}"));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse("https://www.other.example/a"), browser.getData());
        a = open("appId=10000092&paramet=" + paramet("{\"requestUrl\":\"https://m.appvendor.example/b\",\"title\":\"T\"}"));
        // The same appId with this second host and a title opens the web container, with
        // requestUrl passed as base_url.
        Intent page = startedOf(a, BaseWebViewActivity.class);
        assertEquals("https://m.appvendor.example/b", page.getStringExtra("base_url"));

        Activity web = Robolectric.buildActivity(CurrencyWebViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/page")).setup().get();
        // Marks the user as verified and records the web container as the scheme source that the
        // 10000094 link should return to.
        AppContext.getInstance().setUserAuthSuccess("张三", "11010519491231002X");
        AppPreferenceCache.getInstance().saveSchemeSource(web, CurrencyWebViewActivity.class.getSimpleName());
        // Clears earlier toasts so they do not affect what is read afterwards.
        ShadowToast.reset();
        // The forward screen finishes at once and delivers the result to the recorded source.
        assertTrue(open("appId=10000094&url=u&params=p").isFinishing());
        AppTestSupport.settle(3);
        // reached CurrencyWebViewActivity.userAuthResult, whose link the identity check does not know
        String answer = WebViewJobsTest.js(WebViewJobsTest.webkit(web.getWindow().getDecorView()));
        // The page must receive authCallback with 'N' as its first argument.
        assertTrue(answer, answer.startsWith("javascript:authCallback('N','"));

        // Drops the intents queued so far, so the null check below sees only what the next link
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        a = open("appId=12345");
        assertTrue(a.isFinishing());
        // An appId not handled above finishes the forward screen without starting anything.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
