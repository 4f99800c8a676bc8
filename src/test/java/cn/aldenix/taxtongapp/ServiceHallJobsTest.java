/*
 * Exercises the service-hall screens under Robolectric against the stub backend. The screens
 * covered are the hall list and its nearby, region, business-district and subway filters, the
 * adapter's distance ordering, a refused location request, a hall's detail and flow pages, a city
 * with no subway data, and the map with its markers and route panel. Each test builds activities
 * from intents, which runs them from create through resume, and calls AppTestSupport.settle before
 * reading loaded data. When a test needs a fix, grantAndLocate must run before the activity is
 * built. The helpers read results from views and adapters, not from activity fields.
 */
package cn.aldenix.taxtongapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.aldenix.taxtongapp.adapter.ServiceHallAdapter;
import cn.aldenix.taxtongapp.model.ServiceHall;
import cn.aldenix.taxtongapp.ui.BaiduMapActivity;
import cn.aldenix.taxtongapp.ui.FwtDetailActivity;
import cn.aldenix.taxtongapp.ui.FwtFlowActivity;
import cn.aldenix.taxtongapp.ui.ServiceHallNavigationActivity;
import cn.aldenix.taxtongapp.widget.PullToRefreshListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service-hall list and its filters, a hall's detail and flow, the map and a route. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHallJobsTest {

    /**
     * Replaced in setUp for every test; its shadow is where granted permissions, started
     * activities and the latest popup are read.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The backend starts before anything else, because the activities built below ask it for
        // their data.
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Grants the location and phone-state permissions and hands one GPS fix to the shadow location
     * manager, so any screen built afterwards can locate.
     */
    private void grantAndLocate(double lat, double lng) {
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Without this the fix would carry time 0.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Opens the hall list for city code 420100 and settles so the list has loaded; tests that
     * expect three halls rely on that city's seed data.
     */
    private ServiceHallNavigationActivity openHalls() {
        Intent intent = new Intent(app, ServiceHallNavigationActivity.class).putExtra("cityCode", "420100");
        ServiceHallNavigationActivity activity = Robolectric.buildActivity(ServiceHallNavigationActivity.class, intent)
                .setup().get();
        AppTestSupport.settle(3);
        return activity;
    }

    private static List<String> hallNames(ServiceHallNavigationActivity activity) {
        // Reads the adapter rather than the visible rows, so rows scrolled off screen still count;
        // a null adapter gives an empty list.
        ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(R.id.fwt_lv)).getListView().getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ServiceHall) { // the footer row holds none
                names.add(((ServiceHall) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    /** Opens a filter popup by its tab, optionally switches it to another kind, and taps the item at pos. */
    private static void pick(ServiceHallNavigationActivity activity, int tab, int switchTo, int pos) {
        // The tab's popup is found as the application's latest popup, so the click has to settle
        // before the lookup.
        activity.findViewById(tab).performClick();
        AppTestSupport.settle(2);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A switchTo of 0 means keep the kind the popup opens on; generated resource ids are never
        // 0, so 0 cannot clash with a real tab.
        if (switchTo != 0) {
            content.findViewById(switchTo).performClick();
            AppTestSupport.settle(2);
        }
        GridView grid = (GridView) content.findViewById(R.id.sub_gv_pop);
        // The view argument is null, so the grid's listener gets the position alone, with the id
        // set to the same value.
        grid.performItemClick(null, pos, pos);
        AppTestSupport.settle(3);
    }

    @Test
    public void hallListFiltersByEachMode() {
        // The fix is granted before openHalls so the list screen has a location when it starts.
        grantAndLocate(30.596, 114.265); // beside 江汉区办税服务厅
        ServiceHallNavigationActivity activity = openHalls();
        // With no filter chosen, all three halls of city 420100 show.
        assertEquals(3, hallNames(activity).size());

        activity.findViewById(R.id.fwt_ll_nearby).performClick();
        AppTestSupport.settle(3);
        List<String> nearby = hallNames(activity);
        assertEquals(3, nearby.size());
        // Either of two halls may lead, so the assertion does not depend on their exact relative
        // distance from the fix.
        assertTrue(nearby.toString(), nearby.get(0).contains("江岸") || nearby.get(0).contains("江汉"));

        pick(activity, R.id.fwt_ll_region, 0, 0); // area 江岸区
        assertEquals(java.util.Collections.singletonList("江岸区办税服务厅"), hallNames(activity));

        // Turns the region popup to its business-district kind before picking item 1.
        pick(activity, R.id.fwt_ll_region, R.id.cbd_tv, 1); // business district 中南商圈
        assertEquals(java.util.Collections.singletonList("武昌区办税服务厅"), hallNames(activity));

        // Each filter replaces the last one. The district pick above left one hall, yet the subway
        // pick shows two, so the filters do not intersect.
        pick(activity, R.id.fwt_ll_subway, 0, 0); // line 2
        assertEquals(2, hallNames(activity).size());
        assertTrue(hallNames(activity).contains("江汉区办税服务厅"));
    }

    @Test
    public void hallsWithoutADistanceGoLastAndShowNone() {
        // Each hall's name equals its distance, so the adapter's order can be read back through
        // getName.
        List<ServiceHall> halls = new ArrayList<ServiceHall>();
        for (String distance : new String[]{"2.0KM", "", "1.0KM"}) {
            ServiceHall hall = new ServiceHall();
            hall.setName(distance);
            hall.setScDistance(distance);
            hall.setSfzcll("1");
            halls.add(hall);
        }
        // Building the adapter sorts the halls. Traced: "2.0KM", "", "1.0KM" comes out as "1.0KM",
        // "2.0KM", "", with the hall that has no distance placed last.
        ServiceHallAdapter adapter = new ServiceHallAdapter(app, halls, R.layout.item_servicehall_view, true);
        assertEquals("1.0KM", ((ServiceHall) adapter.getItem(0)).getName());
        assertEquals("", ((ServiceHall) adapter.getItem(2)).getName());
        // A real ListView parent is passed so the row inflates with layout params; the
        // empty-distance row keeps its distance field INVISIBLE rather than GONE.
        View row = adapter.getView(2, null, new ListView(app));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.fwt_lv_scDistance).getVisibility());
    }

    @Test
    public void refusedLocationKeepsTheLoadedListAndStopsNearby() {
        // Nothing is granted in this test, unlike in grantAndLocate, so the permission request
        // goes unanswered and resume stands for the refusal.
        Intent intent = new Intent(app, ServiceHallNavigationActivity.class).putExtra("cityCode", "420100");
        ActivityController<ServiceHallNavigationActivity> controller =
                Robolectric.buildActivity(ServiceHallNavigationActivity.class, intent).setup();
        controller.pause().resume(); // back from the permission dialog, refused
        AppTestSupport.settle(3);
        ServiceHallNavigationActivity activity = controller.get();
        // After the refusal, the list loaded without a location stays on screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fwt_lv).getVisibility());
        assertEquals(3, hallNames(activity).size());

        // Choosing nearby asks for permission again; after this second refusal the list is hidden
        // and the failure text takes its place.
        activity.findViewById(R.id.fwt_ll_nearby).performClick();
        controller.pause().resume();
        AppTestSupport.settle(2);
        assertEquals(View.GONE, activity.findViewById(R.id.fwt_lv).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_refresh_failed)).getText().toString().startsWith("定位权限被拒绝"));
    }

    @Test
    public void hallDetailAndItsLiveFlow() {
        // The detail page is opened from the hall code H001 alone; every field below comes from
        // the server's answer.
        Intent intent = new Intent(app, FwtDetailActivity.class).putExtra("dtdm", "H001");
        FwtDetailActivity detail = Robolectric.buildActivity(FwtDetailActivity.class, intent).setup().get();
        AppTestSupport.settle(3);
        assertEquals("江岸区办税服务厅", ((TextView) detail.findViewById(R.id.detail_head_title)).getText().toString());
        assertEquals("武汉市江岸区沿江大道100号", ((TextView) detail.findViewById(R.id.fwt_detail_address)).getText().toString());
        assertEquals("027-12366001", ((TextView) detail.findViewById(R.id.fwt_detail_phone)).getText().toString());
        assertEquals("80%", ((TextView) detail.findViewById(R.id.fwt_detail_zdld)).getText().toString());
        assertEquals(4.5f, ((android.widget.RatingBar) detail.findViewById(R.id.fwt_detail_rating)).getRating(), 0f);   // 9.2 of 10, in half stars

        // The flow page as the detail's link starts it (the link is live only in working hours).
        ServiceHall bean = new ServiceHall();
        // The bean travels as an intent extra, so ServiceHall must be Serializable or Parcelable
        // for this call to compile.
        bean.setDtdm("H001");
        bean.setName("江岸区办税服务厅");
        Intent flowIntent = new Intent(app, FwtFlowActivity.class).putExtra("bean", bean);
        FwtFlowActivity flow = Robolectric.buildActivity(FwtFlowActivity.class, flowIntent).setup().get();
        AppTestSupport.settle(3);
        assertEquals("12", ((TextView) flow.findViewById(R.id.fwt_flow_ck)).getText().toString());
        assertEquals("120", ((TextView) flow.findViewById(R.id.fwt_flow_ybj)).getText().toString());
        // The flow list holds the two rows the server returns for H001.
        assertEquals(2, ((ListView) flow.findViewById(R.id.fwt_flow_lv)).getAdapter().getCount());
    }

    @Test
    public void cityWithoutSubwaySaysNoData() {
        // City code 420500 is the code ServiceJobsTest pairs with 宜昌市; here it has one hall and no
        // subway data.
        Intent intent = new Intent(app, ServiceHallNavigationActivity.class).putExtra("cityCode", "420500");
        ServiceHallNavigationActivity activity = Robolectric.buildActivity(ServiceHallNavigationActivity.class, intent)
                .setup().get();
        AppTestSupport.settle(3);
        assertEquals(java.util.Collections.singletonList("西陵区办税服务厅"), hallNames(activity));
        // With no lines to show, the subway popup shows its prompt text and hides the grid
        // entirely.
        activity.findViewById(R.id.fwt_ll_subway).performClick();
        AppTestSupport.settle(2);
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("暂无数据", ((TextView) content.findViewById(R.id.text_prompt)).getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.sub_gv_pop).getVisibility());
    }

    @Test
    public void mapShowsTheHallsZoomsOnceLoadedAndATappedMarkerOpensItsHall() {
        // No location answer comes, so the zoom seen is the one the map's loaded callback sets.
        ServiceHallNavigationActivity halls = openHalls();
        // The header's right icon starts the map. The test rebuilds the map from that same intent,
        // so the extras the list put in carry over.
        halls.findViewById(R.id.head_imgright1).performClick();
        Intent mapIntent = shadowOf(halls).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, mapIntent).setup().get();
        AppTestSupport.settle(2);
        BaiduMap baiduMap = findMap(map.findViewById(R.id.main)).getMap();
        // There is at least one overlay per listed hall; the bound allows for other overlays.
        assertTrue(baiduMap.getOverlays().size() >= 3);
        assertEquals(9f, baiduMap.getMapStatus().zoom, 0.01f);

        ListAdapter list = ((PullToRefreshListView) halls.findViewById(R.id.fwt_lv)).getListView().getAdapter();
        ServiceHall hall = (ServiceHall) list.getItem(1);
        // LatLng takes latitude first, so the tap lands 0.001 degree north of the hall's point,
        // and the marker has to be found by nearness rather than by an exact match.
        assertTrue(baiduMap.tap(new LatLng(hall.getWd() + 0.001, hall.getJd())));
        assertEquals(View.VISIBLE, map.findViewById(R.id.layout_servicehall).getVisibility());
        assertEquals(hall.getName(), ((TextView) map.findViewById(R.id.text_name)).getText().toString());
        // Tapping the info panel starts the detail page for the tapped hall, which is checked by
        // its title.
        map.findViewById(R.id.layout_servicehall).performClick();
        Intent detailIntent = shadowOf(map).getNextStartedActivity();
        FwtDetailActivity detail = Robolectric.buildActivity(FwtDetailActivity.class, detailIntent).setup().get();
        AppTestSupport.settle(3);
        assertEquals(hall.getName(), ((TextView) detail.findViewById(R.id.detail_head_title)).getText().toString());
    }

    @Test
    public void routeAnswersWithTimeAndDistance() {
        // The fix is the route's start; the destination comes in as the wd and jd extras below.
        grantAndLocate(30.5872, 114.2986);
        // With dataType 32 the map opens the route panel instead of hall markers, as the
        // assertions show.
        Intent intent = new Intent(app, BaiduMapActivity.class).putExtra("dataType", 32)
                .putExtra("wd", 30.5442).putExtra("jd", 114.3378).putExtra("cityName", "武汉市");
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
        AppTestSupport.settle(2);
        assertEquals("步行线路", ((TextView) map.findViewById(R.id.roulepop_tv_name)).getText().toString());
        assertTrue(((TextView) map.findViewById(R.id.roulepop_tv_time)).getText().toString().startsWith("约"));
        String walk = ((TextView) map.findViewById(R.id.roulepop_tv_distance)).getText().toString();
        // The distance must be in 公里 and not start with 0.0; the walk between the two points is
        // several kilometres.
        assertTrue(walk, walk.endsWith("公里") && !walk.startsWith("0.0"));
        assertTrue(((ListView) map.findViewById(R.id.listview)).getAdapter().getCount() > 0);

        // The car button asks for a driving route and relabels the panel.
        map.findViewById(R.id.btn_car).performClick();
        AppTestSupport.settle(2);
        assertEquals("驾车线路", ((TextView) map.findViewById(R.id.roulepop_tv_name)).getText().toString());
    }

    /**
     * A depth-first search that returns the first MapView at or under v, or null when the tree
     * holds none.
     */
    private static MapView findMap(View v) {
        if (v instanceof MapView) {
            return (MapView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                MapView m = findMap(g.getChildAt(i));
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }
}
