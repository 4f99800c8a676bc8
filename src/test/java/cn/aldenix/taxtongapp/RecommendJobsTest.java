/*
 * Robolectric tests for screens reached by intent: article favourites and the collection list, the
 * channel editor that stores its order through RecommendDao, the file browser kept within its root
 * folder, and the settings and about pages. The local server is started before each test, and the
 * application context is kept for building intents, the DAO and the cache folder. toggleFavourite
 * opens an article screen, taps its star and destroys it, so each toggle leaves only the list
 * under test alive. Each article is favourited and later unfavourited within the same test, so the
 * favourites end as they started.
 */
package cn.aldenix.taxtongapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import cn.aldenix.taxtongapp.db.RecommendDao;
import cn.aldenix.taxtongapp.model.ChannelBean;
import cn.aldenix.taxtongapp.model.RecommendListBean;
import cn.aldenix.taxtongapp.ui.AboutActivity;
import cn.aldenix.taxtongapp.ui.FileListActivity;
import cn.aldenix.taxtongapp.ui.GuidePageActivity;
import cn.aldenix.taxtongapp.ui.RecommendCollectionActivity;
import cn.aldenix.taxtongapp.ui.RecommendWebActivity;
import cn.aldenix.taxtongapp.ui.UserSettingActivity;
import cn.aldenix.taxtongapp.util.ChannelMenuPopup;
import cn.aldenix.taxtongapp.widget.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens an intent can start that no other test covers. */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest {

    /**
     * Robolectric's application, used as context for intents, the DAO and the cache folder.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens an article as the list starts it and taps its star; returns the toast. */
    private String toggleFavourite(String menuId, String contentId) {
        // The extras are the ones the list passes when it starts an article; the URL points at the
        // local server's port and embeds the content id.
        Intent intent = new Intent(app, RecommendWebActivity.class)
                .putExtra(RecommendWebActivity.RECOMMEND_COLUMN, menuId)
                .putExtra(RecommendWebActivity.RECOMMEND_ID, contentId)
                .putExtra(RecommendWebActivity.RECOMMEND_TITLE, "推荐")
                .putExtra(RecommendWebActivity.RECOMMEND_URL, "http://127.0.0.1:" + AppTestSupport.PORT + "/web/content/" + contentId + "?from=app")
                .putExtra(RecommendWebActivity.RECOMMEND_COMMENT_NUMBER, "0");
        ActivityController<RecommendWebActivity> c = Robolectric.buildActivity(RecommendWebActivity.class, intent).setup();
        // Lets the article's requests finish before the star is tapped.
        AppTestSupport.settle(2);
        c.get().findViewById(R.id.zcfg_detail_btn_favorites).performClick();
        AppTestSupport.settle(2);
        // The article screen is torn down after the tap, while the latest toast stays readable
        // through ShadowToast.
        c.pause().stop().destroy();
        // A tap on an article not in the favourites returns "收藏成功", and a second tap returns
        // "取消收藏成功".
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Counts only article items of type RecommendListBean.DataList, so header, footer or other
     * rows are skipped; a missing adapter counts as 0.
     */
    private static int rows(Activity a) {
        ListAdapter adapter = ((PullToRefreshListView) a.findViewById(R.id.listView_collection)).getListView().getAdapter();
        int n = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            n += adapter.getItem(i) instanceof RecommendListBean.DataList ? 1 : 0;
        }
        return n;
    }

    @Test
    public void favouriteArticleShowsInCollectionListWithoutDuplicatesOnResume() throws Exception {
        AppTestSupport.login();
        // Favouriting one article must leave exactly one row in a freshly opened collection list.
        assertEquals("收藏成功", toggleFavourite("1", "c101"));
        ActivityController<RecommendCollectionActivity> list =
                Robolectric.buildActivity(RecommendCollectionActivity.class).setup();
        AppTestSupport.settle(2);
        assertEquals(1, rows(list.get()));

        // "load more" asks for page 2; back from an article, the list is the first page again.
        Field f = PullToRefreshListView.class.getDeclaredField("pageListener");
        // pageListener is private and is read by reflection, so renaming the field breaks this
        // test.
        f.setAccessible(true);
        ((PullToRefreshListView.OnRefreshListener2) f.get(list.get().findViewById(R.id.listView_collection))).onPullDown();
        AppTestSupport.settle(2);
        // The list is paused while another article is favourited, as if the user had left it.
        list.pause();
        assertEquals("收藏成功", toggleFavourite("2", "c201"));
        list.resume();
        AppTestSupport.settle(2);
        // After resume the list must hold the first page with both favourites, 2 rows, without
        // rows of the earlier load appended twice.
        assertEquals(2, rows(list.get()));

        // Both articles are unfavourited so later tests start with no favourites.
        assertEquals("取消收藏成功", toggleFavourite("1", "c101"));
        assertEquals("取消收藏成功", toggleFavourite("2", "c201"));
    }

    @Test
    public void channelEditorMovesAChannelAndStoresTheOrder() {
        RecommendDao dao = new RecommendDao(app);
        // Clears every stored channel so only the three inserted below exist.
        dao.deleteAll();
        String[] names = {"政策", "办税", "热点"};
        for (int i = 0; i < names.length; i++) {
            ChannelBean b = new ChannelBean();
            b.setMenuId(String.valueOf(i + 1));
            b.setMenuName(names[i]);
            // The first two channels are custom with sort 1 and 2; the third is not custom and has
            // sort 0, so it starts in the other grid.
            b.setCustom(i < 2);
            b.setSort(i < 2 ? i + 1 : 0);
            dao.insert(b);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The popup works on views of fragment_recommend, so the layout is inflated into a plain
        // host activity.
        View root = LayoutInflater.from(host).inflate(R.layout.fragment_recommend, null);
        host.setContentView(root);
        View channelLayout = root.findViewById(R.id.layout_channel);
        channelLayout.setVisibility(View.VISIBLE);
        // The hide callback is empty because the order is checked through the DAO, not through the
        // callback.
        ChannelMenuPopup popup = new ChannelMenuPopup(host, channelLayout, 800f, new ChannelMenuPopup.ChannelMenuCallback() {
            @Override
            public void onHide() {
            }
        });
        popup.setupGrids();
        AppTestSupport.settle(1);

        GridView other = (GridView) root.findViewById(R.id.otherGridView);
        other.performItemClick(other.getChildAt(0), 0, 0); // 热点 into my channels
        AppTestSupport.settle(2);
        GridView user = (GridView) root.findViewById(R.id.userGridView);
        user.performItemClick(user.getChildAt(1), 1, 0); // 办税 out and back in: now after 热点
        AppTestSupport.settle(2);
        // The other grid now holds only 办税 at position 0, and tapping it appends 办税 after 热点.
        other.performItemClick(other.getChildAt(0), 0, 0);
        AppTestSupport.settle(2);
        // Traced: mine starts as 政策, 办税; adding 热点 gives 政策, 办税, 热点; taking 办税 out gives 政策, 热点;
        // putting it back gives 政策, 热点, 办税.
        assertEquals(3, user.getAdapter().getCount());
        assertEquals(0, other.getAdapter().getCount());

        // Hiding the popup is what stores the new order, so the DAO is read only after it.
        popup.hide();
        AppTestSupport.settle(2);
        List<ChannelBean> mine = dao.findByCustom(true);
        // All three channels must now be custom, with 热点 second and 办税 third as stored.
        assertEquals(3, mine.size());
        assertEquals("热点", mine.get(1).getMenuName());
        assertEquals("办税", mine.get(2).getMenuName());
    }

    @Test
    public void fileListBrowsesFoldersBelowItsRootOnly() throws Exception {
        File rootDir = new File(app.getCacheDir(), "extracted");
        // The root keeps its trailing separator, and that exact string is expected back at the top
        // level.
        String root = rootDir.getAbsolutePath() + File.separator; // as FileUtil.openFile names the folder
        new File(rootDir, "docs").mkdirs();
        // createNewFile returns false when the file already exists, so an existing file is
        // accepted too.
        assertTrue(new File(rootDir, "docs/a.pdf").createNewFile() || new File(rootDir, "docs/a.pdf").exists());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FileListActivity.start(caller, root);
        // The intent start builds is taken from the caller's queue and used to launch the list.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        android.widget.ListView lv = (android.widget.ListView) list.findViewById(R.id.listview);
        // The root holds only the docs folder, so the list has one row.
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Opening a folder shows its absolute path without a trailing separator and shows the back
        // button.
        assertEquals(new File(rootDir, "docs").getAbsolutePath(), ((TextView) list.findViewById(R.id.text_path)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.text_back).getVisibility());
        list.findViewById(R.id.text_back).performClick();
        // Runs the work queued on the main looper so the back tap takes effect before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(root, ((TextView) list.findViewById(R.id.text_path)).getText().toString());
        // Back at the root the button is hidden, so browsing never goes above the starting folder.
        assertEquals(View.GONE, list.findViewById(R.id.text_back).getVisibility());
    }

    @Test
    public void oldSettingsAndAboutPages() throws Exception {
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // The settings page shows the version behind the "当前版本" prefix.
        assertEquals("当前版本2.6.7", ((TextView) settings.findViewById(R.id.about_tv_update)).getText().toString());
        settings.findViewById(R.id.setting_layout_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // Called after the about page is set up and before its click is performed.
        AppTestSupport.enableClicks();
        assertEquals("税企通Android版2.6.7", ((TextView) page.findViewById(R.id.text_version)).getText().toString());
        page.findViewById(R.id.about_layout_welcome).performClick();
        Intent guide = shadowOf(page).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
        // The about page must pass isAbout with the value "test" to the guide.
        assertEquals("test", guide.getStringExtra("isAbout"));
    }
}
