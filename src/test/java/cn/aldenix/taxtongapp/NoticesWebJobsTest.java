/*
 * Robolectric tests for the notice list and the legacy web page container. Before each test the
 * local test server is started, and after it every activity the app tracks is finished. The notice
 * test logs in, lets the list load, checks the rows and checks that a tap starts the web container
 * with the notice id and token in its url. The web tests reach the inner WebView through the
 * container's view tree. They feed URLs straight to its WebViewClient and read back the JavaScript
 * the app evaluated, the URL it loaded or the intents it started.
 */
package cn.aldenix.taxtongapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.ui.AnnouncementActivity;
import cn.aldenix.taxtongapp.ui.CaptureActivity;
import cn.aldenix.taxtongapp.ui.CurrencyWebViewActivity;
import cn.aldenix.taxtongapp.ui.RealNameAuthInputActivity;
import cn.aldenix.taxtongapp.util.AppManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices by public number, and the legacy web page's URL commands. */
@RunWith(RobolectricTestRunner.class)
public class NoticesWebJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Finishing every tracked activity keeps screens and queued intents of one test out of the
        // next test's checks.
        AppManager.getInstance().finishAllActivities();
    }

    @Test
    public void noticesOfThePublicNumberListAndOpenOne() {
        AppTestSupport.login();
        Activity activity = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        // Lets the asynchronous notice request finish before the title and list are read.
        AppTestSupport.settle(3);
        assertEquals("湖北税务", ((TextView) activity.findViewById(R.id.detail_head_title)).getText().toString());
        ListView list = ((cn.aldenix.taxtongapp.widget.PullToRefreshListView) activity.findViewById(R.id.listview)).getListView();
        // The adapter count includes header and footer rows, so both are subtracted and only the
        // two notices remain.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // A null convertView makes the adapter build a fresh row for position 0, whose title is
        // then checked.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("电子税务局系统升级公告", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CurrencyWebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The opened url must carry both the notice id and the current login token, joined by '&'.
        assertTrue(opened.getStringExtra("url").contains("id=g2&accessToken=" + AppContext.getInstance().getToken()));
    }

    /**
     * The container's first child holds the WebView as its own first child; a change in that
     * nesting breaks every web test here.
     */
    private static android.webkit.WebView page(Activity activity) {
        ViewGroup x5 = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.webview)).getChildAt(0);
        return (android.webkit.WebView) x5.getChildAt(0);
    }

    /** The page navigates to a command URL; returns what the app loaded back into the page. */
    private static String command(android.webkit.WebView web, String url) {
        // The last script before the command is kept, so an unchanged script afterwards means the
        // command evaluated nothing new.
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // True means the app claimed the URL as a command instead of loading it; the URL itself is
        // the failure message.
        assertTrue(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        AppTestSupport.settle(1);
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        // If the command evaluated sqtPublicResult('t'), this returns
        // "javascript:sqtPublicResult('t')"; if it evaluated nothing new, it returns the last
        // loaded URL, which may be null.
        return answer != null && !answer.equals(script) ? "javascript:" + answer : shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void legacyWebPageAnswersEachCommand() {
        AppTestSupport.login();
        // With camera permission already granted, the scan command starts the capture screen
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(CurrencyWebViewActivity.class, new Intent()
                .putExtra("url", ApiUrls.sqtBaseUrl + "/web/notice?id=g1").putExtra("title", "公告")).setup().get();
        android.webkit.WebView web = page(activity);
        // Calls the chrome client as the page would on receiving its title; the header must then
        // show the page's title instead of the "公告" extra.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面标题");
        assertEquals("页面标题", ((TextView) activity.findViewById(R.id.detail_head_title)).getText().toString());

        String token = AppContext.getInstance().getToken();
        assertEquals("javascript:sqtPublicResult('" + token + "')", command(web, "http://h/sqtpublicuserinfo"));
        assertTrue(command(web, "http://h/appuserdefaultsinfo")
                .matches("javascript:appUserDefaultsInfoResult\\('\\{.*\"accessToken\":\"" + token + "\".*'\\)"));
        // A file path that does not exist must get an upload answer whose JSON starts with code
        // 402.
        assertTrue(command(web, "http://h/sqtfileupload?filename=a.txt&filepath=none")
                .contains("sqtFileUploadResult('{\"code\":402"));
        // The login page of the oauth host is expected to leave a cookie for that host that
        // carries the token.
        command(web, ApiUrls.oauthBaseUrl + "/login.html");
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(ApiUrls.oauthBaseUrl).contains(token));

        command(web, "tel:12366");
        assertEquals(Uri.parse("tel:12366"), shadowOf(activity).getNextStartedActivity().getData());
        // The jump target is the text after "url=sqt=", and the started intent carries only that
        // address as its data.
        command(web, "http://h/?sqtjump?url=sqt=https://www.example.com/a");
        assertEquals(Uri.parse("https://www.example.com/a"), shadowOf(activity).getNextStartedActivity().getData());
        // Share values follow "sqt=" and are split by "&sqt&". The chooser wraps the share intent
        // as EXTRA_INTENT, and its text is the title, a newline and the url.
        command(web, "http://h/sqtshare?title=sqt=T&sqt&url=sqt=http://h/p");
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("T\nhttp://h/p", share.getStringExtra(Intent.EXTRA_TEXT));
        command(web, "http://h/sqtscan?eventid=3");
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        command(web, "http://h/sqtuserauth");
        // Without a verification app to start, the auth command only shows this toast.
        assertEquals("无法启动认证程序，请前往大厅完成实名采集！", ShadowToast.getTextOfLatestToast());
        // With the stored status cleared, the real-name check must answer false and open the input
        // screen.
        AppContext.getInstance().setProperty("user_auth_status", null);
        assertEquals("javascript:sqtisrealname(false)", command(web, "http://h/sqtisrealname"));
        assertEquals(RealNameAuthInputActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        command(web, "http://h/sqtexit");
        // The exit command finishes the container itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void legacyWebPageShowsAgainWhenItsReloadLoads() {
        String url = ApiUrls.sqtBaseUrl + "/web/notice?id=g1";
        Activity activity = Robolectric.buildActivity(CurrencyWebViewActivity.class, new Intent()
                .putExtra("url", url).putExtra("title", "公告")).setup().get();
        android.webkit.WebView web = page(activity);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A failure for the page's own url with error code -2 marks the page as failed.
        client.onReceivedError(web, -2, "down", url);
        // The first finished load after the error keeps the page's parent hidden.
        client.onPageFinished(web, url);
        assertEquals(View.GONE, ((View) web.getParent()).getVisibility());
        client.onPageFinished(web, url); // the reload's page
        // Only the next finished load shows the page again, so the count of finished loads after
        // an error decides visibility.
        assertEquals(View.VISIBLE, ((View) web.getParent()).getVisibility());
    }
}
