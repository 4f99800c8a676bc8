/*
 * Exercises the user tab and the screens it leads to under Robolectric against the stub backend,
 * mostly logged in through AppTestSupport.login. These are profile editing, the bound and unbound
 * tax office lists with their search panel, and feedback. Each test opens activities, clicks views
 * found by id or by visible text, settles, and checks both what the screen shows and what
 * BackendServer stored for the seed phone. Tests change that stored user in place, so setUp
 * snapshots it and restore writes the snapshot back. A screen launched by another is taken from
 * the application's started-intent queue with next() and built from that intent, and its result is
 * handed back through receiveResult.
 */
package cn.aldenix.taxtongapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.ui.FeedBackActivity;
import cn.aldenix.taxtongapp.ui.LoginActivity;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.ui.SettingActivity;
import cn.aldenix.taxtongapp.ui.TaxpayerBoundListActivity;
import cn.aldenix.taxtongapp.ui.TaxpayerNotBoundListActivity;
import cn.aldenix.taxtongapp.ui.UserInfoManageActivity;
import cn.aldenix.taxtongapp.ui.UserModifyEmailActivity;
import cn.aldenix.taxtongapp.ui.UserModifyNameActivity;
import cn.aldenix.taxtongapp.util.SpCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab, personal info, my tax offices and feedback, logged in as the seed user. */
@RunWith(RobolectricTestRunner.class)
public class MyHomeJobsTest {
    private static final String PHONE = "13800000000";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Snapshot of the seed user's stored fields, taken before each test and written back after it.
     */
    private JSONObject saved;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        saved = (JSONObject) BackendServer.storedUser(PHONE).clone();
        // The offices array is replaced by a copy re-parsed from its JSON text, because tests flip
        // bdbz on the stored offices in place and the snapshot must not see those edits.
        saved.put("taxoffices", copy(BackendServer.storedUser(PHONE).getJSONArray("taxoffices")));
    }

    @After
    public void restore() {
        // putAll only overwrites keys the snapshot has; anything a test adds under a new key
        // stays, and the feedback test removes its own entry for that reason.
        BackendServer.storedUser(PHONE).putAll(saved);
    }

    private static JSONArray copy(JSONArray a) {
        // A JSON round trip gives a new array with new office objects.
        return JSONArray.parseArray(a.toJSONString());
    }

    private <T extends Activity> T open(Class<T> cls) {
        // An explicit intent is passed, and the test settles so the screen's first load from the
        // server has finished before the caller looks at it.
        T a = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
        AppTestSupport.settle(3);
        return a;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        // Every click is followed by one settle so posted work and quick server calls complete
        // before the next assertion.
        AppTestSupport.settle(1);
    }

    /** Clicks the nearest clickable view around the first TextView showing the text. */
    private static boolean clickText(View root, String s) {
        View v = find(root, s);
        // Walks up from the matched text to the nearest ancestor with a click listener, so a label
        // inside a clickable row or swipe menu clicks the row or menu item.
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        if (v == null) {
            return false;
        }
        click(v);
        return true;
    }

    private static View find(View root, String s) {
        // Depth-first in child order; the first TextView with exactly this text wins.
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), s);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Intent next() {
        // Each call removes one intent from the queue of started activities, so every started
        // screen is read only once.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String defaultCode() {
        // Tests expect null here rather than an exception once no office is bound, so
        // getDefaultTaxoffice must still return an object then.
        return AppContext.getInstance().getDefaultTaxoffice().getTaxofficeCode();
    }

    @Test
    public void userHomeTabShowsLoginPromptThenProfileCountsAndMenus() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle(3);
        MainActivity a = main.get();
        click(a.findViewById(R.id.img_userHome));
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_login).getVisibility());
        next();
        // Drains intents left from startup so the next read after the login button sees only that
        // click's intent.
        while (next() != null) {
        }
        click(a.findViewById(R.id.btn_login));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        AppTestSupport.login();
        // Pausing and resuming makes the tab reload now that the user is logged in.
        main.pause().resume();
        AppTestSupport.settle(3);
        View home = a.findViewById(R.id.view_user);
        // Climbs from the profile view to the first ancestor that also contains the login prompt,
        // and the fields below are looked up only inside that container.
        while (home.findViewById(R.id.view_login) == null) {
            home = (View) home.getParent();
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_user).getVisibility());
        assertEquals("张三", text(home, R.id.text_name));
        // The middle four digits of the seed phone are masked: 13800000000 shows as 138****0000.
        assertEquals("138****0000", text(home, R.id.text_phone));
        assertEquals("1", text(home, R.id.text_attention_num));
        assertEquals("3", text(home, R.id.text_fans_num));
        assertEquals("0", text(home, R.id.text_collection_num));

        click(a.findViewById(R.id.view_bdswr));
        assertEquals(TaxpayerBoundListActivity.class.getName(), next().getComponent().getClassName());
        click(home.findViewById(R.id.text_name));
        assertEquals(UserInfoManageActivity.class.getName(), next().getComponent().getClassName());
        click(a.findViewById(R.id.view_setting));
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        click(a.findViewById(R.id.view_kfzx));
        // Customer service opens a page whose base_url is the static host with /kfzx appended.
        assertEquals(ApiUrls.staticHost + "/kfzx", next().getStringExtra("base_url"));
        click(a.findViewById(R.id.view_encourage));
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
    }

    @Test
    public void personalInfoAvatarByAlbumNameAndEmailAreStoredAndShown() throws Exception {
        AppTestSupport.login();
        ActivityController<UserInfoManageActivity> c = Robolectric.buildActivity(UserInfoManageActivity.class).setup();
        UserInfoManageActivity a = c.get();
        assertEquals("张三", text(a, R.id.text_name));
        assertEquals("138****0000", text(a, R.id.text_phone));

        // avatar: album -> crop -> upload
        click(a.findViewById(R.id.view_usericon));
        // The chooser dialog's view with id 1 leads to the album, as the pick intent asserted next
        // shows.
        click(ShadowDialog.getLatestDialog().findViewById(1));
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back a picked image uri as if from the gallery, which makes the screen start a
        // crop.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = next();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        out.getParentFile().mkdirs();
        // The test writes a 150 by 150 PNG at the crop's output path itself, standing for the crop
        // result the screen then uploads.
        try (FileOutputStream os = new FileOutputStream(out)) {
            Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppTestSupport.settle(3);
        String avatar = AppContext.getInstance().getProperty("user.avatar");
        assertTrue(avatar, avatar.startsWith("http://") && avatar.contains("/avatar/"));
        assertEquals(avatar, BackendServer.storedUser(PHONE).getString("avatar").replace("${host}", avatar.substring(0, avatar.indexOf("/avatar/"))));

        // name
        click(a.findViewById(R.id.view_name));
        Intent nameIntent = next();
        UserModifyNameActivity n = Robolectric.buildActivity(UserModifyNameActivity.class, nameIntent).setup().get();
        ((EditText) n.findViewById(R.id.edit_name)).setText("李四");
        click(n.findViewById(R.id.btn_ok));
        AppTestSupport.settle(2);
        assertTrue(n.isFinishing());
        // Activities built one by one do not return results to each other, so the name page's
        // result is handed to the info page by hand.
        shadowOf(a).receiveResult(nameIntent, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        assertEquals("李四", text(a, R.id.text_name));
        assertEquals("李四", BackendServer.storedUser(PHONE).getString("realName"));

        // email: a malformed address is refused, a good one stored and shown on return
        click(a.findViewById(R.id.view_email));
        UserModifyEmailActivity e = Robolectric.buildActivity(UserModifyEmailActivity.class, next()).setup().get();
        ((EditText) e.findViewById(R.id.edit_email)).setText("not-an-email");
        click(e.findViewById(R.id.btn_ok));
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        ((EditText) e.findViewById(R.id.edit_email)).setText("lisi@example.com");
        click(e.findViewById(R.id.btn_ok));
        AppTestSupport.settle(2);
        assertTrue(e.isFinishing());
        assertEquals("lisi@example.com", BackendServer.storedUser(PHONE).getString("email"));
        // The email page returns no result here; pausing and resuming makes the info page re-read
        // the stored email.
        c.pause().resume();
        assertEquals("lisi@example.com", text(a, R.id.text_email));
    }

    @Test
    public void personalInfoAreaAndGenderThroughPickers() {
        AppTestSupport.login();
        UserInfoManageActivity a = open(UserInfoManageActivity.class);
        assertEquals("男", text(a, R.id.text_gender));

        click(a.findViewById(R.id.view_area));
        AppTestSupport.settle(2);
        // The area picker is two dialogs in turn: choosing the first city opens its district list.
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        String city = cities.getListView().getAdapter().getItem(0).toString();
        shadowOf(cities).clickOnItem(0);
        AppTestSupport.settle(1);
        AlertDialog districts = ShadowAlertDialog.getLatestAlertDialog();
        String district = districts.getListView().getAdapter().getItem(0).toString();
        shadowOf(districts).clickOnItem(0);
        AppTestSupport.settle(2);
        // City and district are joined by a single space, both on screen and in the stored area.
        assertEquals(city + " " + district, text(a, R.id.text_area));
        assertEquals(city + " " + district, BackendServer.storedUser(PHONE).getString("area"));

        click(a.findViewById(R.id.view_gender));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppTestSupport.settle(2);
        assertEquals("女", text(a, R.id.text_gender));
        // Item 1 is the female option; the server stores it under gendar as the string false.
        assertEquals("false", BackendServer.storedUser(PHONE).getString("gendar"));
    }

    @Test
    public void boundListShowsOfficeTagsSyncsAndUnbinds() {
        AppTestSupport.login();
        TaxpayerBoundListActivity a = open(TaxpayerBoundListActivity.class);
        View root = a.findViewById(R.id.listview);
        assertNotNull(find(root, "国家税务总局武汉市江岸区税务局"));
        // The seed user's first office is bound and is the default.
        assertEquals("14201020000", defaultCode());

        assertTrue(clickText(root, "标签"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_tags).getVisibility());
        assertNotNull(find(a.findViewById(R.id.view_tagview), "法定代表人"));

        assertTrue(clickText(root, "同步"));
        AppTestSupport.settle(3);
        assertEquals("您有1条新的绑定税务机关", text(a, R.id.text_addtext));
        // Sync adds one office on the server, bringing the stored list to three.
        assertEquals(3, BackendServer.storedUser(PHONE).getJSONArray("taxoffices").size());

        assertTrue(clickText(a.findViewById(R.id.listview), "解绑"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        AppTestSupport.settle(3);
        // Unbinding the only bound office marks it N, the list shows its empty message and the
        // default is cleared.
        assertEquals("N", BackendServer.storedUser(PHONE).getJSONArray("taxoffices").getJSONObject(0).getString("bdbz"));
        assertEquals("暂无可用税务机关，请前往【绑定税务机关】", text(a, R.id.text_text));
        assertEquals(null, defaultCode());
    }

    @Test
    public void bindAnOfficeThenChooseDefaultByTapAndBySearch() {
        AppTestSupport.login();
        TaxpayerNotBoundListActivity nb = open(TaxpayerNotBoundListActivity.class);
        View nbList = nb.findViewById(R.id.listview);
        assertNotNull(find(nbList, "国家税务总局武汉市武昌区税务局"));
        assertTrue(clickText(nbList, "绑定"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        AppTestSupport.settle(3);
        // The second stored office is the one bound here.
        assertEquals("Y", BackendServer.storedUser(PHONE).getJSONArray("taxoffices").getJSONObject(1).getString("bdbz"));

        TaxpayerBoundListActivity a = open(TaxpayerBoundListActivity.class);
        View root = a.findViewById(R.id.listview);
        assertEquals("14201020000", defaultCode());
        View wuchang = find(root, "国家税务总局武汉市武昌区税务局");
        assertNotNull(wuchang);
        ListView lv = listOf(root);
        View row = wuchang;
        // Climbs from the office's text to the row that is a direct child of the ListView, whose
        // position the item click needs.
        while (row.getParent() != lv) {
            row = (View) row.getParent();
        }
        int pos = lv.getPositionForView(row);
        // a tap while no default is saved
        AppContext.getInstance().saveDefaultTaxoffice(null);
        lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
        assertEquals("14201060000", defaultCode());

        click(a.findViewById(R.id.layout_search));
        AppTestSupport.settle(1);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View pv = popup.getContentView();
        ((EditText) pv.findViewById(R.id.popup_search_cet)).setText("江岸");
        ListView result = (ListView) pv.findViewById(R.id.popup_search_listview);
        // The search filters on text as typed; exactly one office matches.
        assertEquals(1, result.getAdapter().getCount());
        // Clicking the search result sets the default back to the first office.
        result.performItemClick(result.getAdapter().getView(0, null, result), 0, 0);
        assertEquals("14201020000", defaultCode());
    }

    @Test
    public void searchResultMenusActOnTheSwipedOffice() {
        AppTestSupport.login();
        // Sync first so a third office exists for the search panel to find.
        assertTrue(clickText(open(TaxpayerBoundListActivity.class).findViewById(R.id.listview), "同步")); // adds 宜昌
        AppTestSupport.settle(3);
        // Held before the actions below; the assertions read the same stored array, which the
        // server changes in place.
        JSONArray offices = BackendServer.storedUser(PHONE).getJSONArray("taxoffices");

        // 宜昌 is the second unbound office and the second bound one, but the first search result
        assertTrue(clickText(searchResult(open(TaxpayerNotBoundListActivity.class), "宜昌"), "绑定"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        AppTestSupport.settle(3);
        // The bind reached the searched office at index 2, not the office at index 1 that shares
        // its list position.
        assertEquals("N", offices.getJSONObject(1).getString("bdbz"));
        assertEquals("Y", offices.getJSONObject(2).getString("bdbz"));

        assertTrue(clickText(searchResult(open(TaxpayerBoundListActivity.class), "宜昌"), "解绑"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        AppTestSupport.settle(3);
        // Unbind through search marks office 2 N and leaves the first office bound.
        assertEquals("Y", offices.getJSONObject(0).getString("bdbz"));
        assertEquals("N", offices.getJSONObject(2).getString("bdbz"));
    }

    /** The only row the screen's search panel finds for the text. */
    private View searchResult(Activity a, String text) {
        click(a.findViewById(R.id.layout_search));
        View pv = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pv.findViewById(R.id.popup_search_cet)).setText(text);
        ListView result = (ListView) pv.findViewById(R.id.popup_search_listview);
        assertEquals(1, result.getAdapter().getCount());
        // Returns a freshly built first row from the adapter, not a row shown in the list; its
        // menus act through the listeners the adapter sets.
        return result.getAdapter().getView(0, null, result);
    }

    private static ListView listOf(View v) {
        // Depth-first; the first ListView found is returned, or null when there is none.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listOf(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void unbindOfAnOfficeMissingFromTheCacheStillFinishes() {
        AppTestSupport.login();
        TaxpayerBoundListActivity a = open(TaxpayerBoundListActivity.class);
        // Overwrites the cached bound list with an empty string so the unbind runs with the office
        // missing from the cache.
        SpCacheUtils.putString2(a, PHONE + "userinfo_cache", "taxpayer_boundlist", "");
        assertTrue(clickText(a.findViewById(R.id.listview), "解绑"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        AppTestSupport.settle(3);
        assertEquals("N", BackendServer.storedUser(PHONE).getJSONArray("taxoffices").getJSONObject(0).getString("bdbz"));
        // The server still records the unbind, and the page ends on its failed layout rather than
        // hanging.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_failed).getVisibility());
    }

    @Test
    public void unboundListWithEveryOfficeBoundKeepsTheDefault() {
        AppTestSupport.login();
        JSONArray offices = BackendServer.storedUser(PHONE).getJSONArray("taxoffices");
        for (int i = 0; i < offices.size(); i++) {
            // Marks every stored office bound, so the unbound list has nothing to show.
            offices.getJSONObject(i).put("bdbz", "Y");
        }
        open(TaxpayerBoundListActivity.class);
        assertEquals("14201020000", defaultCode());
        TaxpayerNotBoundListActivity nb = open(TaxpayerNotBoundListActivity.class);
        assertEquals("暂无可绑定税务机关", text(nb, R.id.text_text));
        // An empty unbound list must leave the saved default as it was.
        assertEquals("14201020000", defaultCode());
    }

    @Test
    public void unboundListFailedFirstLoadShowsRetry() {
        // not logged in: the server refuses the list; the page must not spin forever
        TaxpayerNotBoundListActivity nb = open(TaxpayerNotBoundListActivity.class);
        // The failed layout shows the server's message and a reload action.
        assertEquals(View.VISIBLE, nb.findViewById(R.id.layout_failed).getVisibility());
        assertEquals("登录已失效，请重新登录", text(nb, R.id.text_text));
        assertEquals("重新加载", text(nb, R.id.text_refresh));
    }

    @Test
    public void feedbackFormChecksThenSends() {
        AppTestSupport.login();
        FeedBackActivity a = open(FeedBackActivity.class);
        click(a.findViewById(R.id.feedback_btn_submit));
        // Checks run in a fixed order: question type, then contact, then the text, each refused
        // with its own toast.
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.feedback_ll_type));
        // The popup's item for 建议 sets the type shown on the form.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.feedback_sp_ll_jy));
        assertEquals("建议", text(a, R.id.feedback_tv_type));
        click(a.findViewById(R.id.feedback_btn_submit));
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.feedback_et_qq)).setText("12345");
        click(a.findViewById(R.id.feedback_btn_submit));
        assertEquals("请输入您的反馈意见", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.feedback_et_yj)).setText("希望增加夜间模式");
        click(a.findViewById(R.id.feedback_btn_submit));
        AppTestSupport.settle(3);
        assertEquals("谢谢您对我们提的宝贵意见.", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        JSONArray feedbacks = BackendServer.storedUser(PHONE).getJSONArray("feedbacks");
        JSONObject last = feedbacks.getJSONObject(feedbacks.size() - 1);
        assertEquals("建议", last.getString("questionType"));
        assertEquals("希望增加夜间模式", last.getString("feedbackContent"));
        // restore does not reset the feedback list, so the new entry is removed here.
        feedbacks.remove(last);
    }
}
