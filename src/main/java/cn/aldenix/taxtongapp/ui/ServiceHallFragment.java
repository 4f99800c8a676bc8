/*
 * Drives a service-hall list screen built from views in the host activity's layout: five tabs, a
 * pull-to-refresh list, a fallback panel with status text and a spinner, and a bottom popup of
 * area, cbd or subway choices. Each tab sets loadMode, and a filter pick also sets filterValue and
 * filterParam. loadServiceHalls reads those fields to choose the endpoint and POST parameters, so
 * reload can replay the last query on refresh. Nearby results wait for a location fix, which is
 * stored in AppContext before the fetch. Results are stored in AppContext too, where item clicks
 * read them back by position.
 */
package cn.aldenix.taxtongapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.RegionAdapter;
import cn.aldenix.taxtongapp.adapter.ServiceHallAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.ScreahItem;
import cn.aldenix.taxtongapp.model.ServiceHall;
import cn.aldenix.taxtongapp.model.ServiceHallList;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.MapNavigationHelper;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.PullToRefreshListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no view of its own and finds every view through the activity, so the activity's content
 * view must already contain all the ids used in initViews when this is constructed.
 */
public class ServiceHallFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Which choice list the popup works with: 1 cbd, 2 area, 3 subway. The tab clicks and the two
     * popup toggles set it; loadFilterItems and the grid click read it to pick the endpoint and
     * the parameter name.
     */
    private int filterTypeValue = 0;
    private String cityCode;
    /**
     * Copied from the response's flag and handed to ServiceHallAdapter with each new result list.
     */
    private boolean hasMore = false;
    private Context context;
    private Activity activity;
    /**
     * Stays 0 until the first load, so a refresh before then does nothing. 1 is all, 2 is nearby,
     * 3 is an area or cbd filter and 4 is a subway filter; 4 is written as a literal here.
     */
    private int loadMode = 0;
    private PullToRefreshListView listView;
    private SwipeRefreshLayout failedRefreshLayout;
    private TextView statusText;
    private PopupWindow menuPopup;
    private MapNavigationHelper locationHelper;
    private String filterType;
    private PopupWindow filterPopup;
    private View mainView;
    private View loadingView;
    private ImageView[] tabIcons;
    private TextView[] tabLabels;
    private ImageView[] tabIconDots;
    private View[] tabViews;
    private static final int TAB_ALL = 1;
    private static final int TAB_NEARBY = 2;
    private static final int TAB_REGION = 3;
    private static final int TAB_SUBWAY = 4;
    private static final int TAB_SEARCH = 5;
    private static final int MODE_ALL = 1;
    private static final int MODE_NEARBY = 2;
    private static final int MODE_FILTER = 3;
    private String filterValue;
    private String filterParam;
    /**
     * Positions 0 to 3 follow the tabViews order. The search tab only shows a toast and leaves
     * selectedTab at -1, so selectTab returns without moving the highlight. Region and subway
     * highlight at once but keep the current list until a popup item is picked.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int selectedTab = -1;
            switch (v.getId()) {
                case R.id.fwt_ll_all:
                    selectedTab = 0;
                    // Switches to the fallback panel with a loading message before fetching;
                    // onSuccess switches back to the list when data arrives.
                    setListVisible(false);
                    statusText.setText("正在加载···");
                    loadingView.setVisibility(View.VISIBLE);
                    loadAll();
                    break;
                case R.id.fwt_ll_nearby:
                    selectedTab = 1;
                    setListVisible(false);
                    statusText.setText("正在加载···");
                    loadingView.setVisibility(View.VISIBLE);
                    loadNearby();
                    break;
                case R.id.fwt_ll_region:
                    // showFilterMenu and the popup code read filterTypeValue rather than the
                    // argument, so the field must be set before the call.
                    filterTypeValue = 2;
                    showFilterMenu(filterTypeValue);
                    selectedTab = 2;
                    break;
                case R.id.fwt_ll_subway:
                    filterTypeValue = 3;
                    showFilterMenu(filterTypeValue);
                    selectedTab = 3;
                    break;
                case R.id.fwt_ll_search:
                    UiUtils.showToast(context, "暂不支持");
                    break;
            }
            selectTab(selectedTab);
        }
    };
    /**
     * True while a choice-list request is in flight. The area and cbd toggles ignore clicks until
     * onFinish clears it, so two requests never fill the same grid at once.
     */
    private boolean filterLoading = false;
    /**
     * Items last bound to the popup grid; a grid click turns its position into an item id through
     * this list.
     */
    private List<ScreahItem> screenItems;

    /**
     * context must be an Activity, or the cast throws ClassCastException. initViews runs at once,
     * so the layout must already be set on that activity.
     */
    public ServiceHallFragment(Context context, String cityCode) {
        this.context = context;
        this.cityCode = cityCode;
        this.activity = (Activity) context;
        initViews();
    }

    private void initViews() {

        statusText = (TextView) findView(R.id.tv_refresh_failed);
        loadingView = findView(R.id.pb_refresh);
        mainView = findView(R.id.fragment_main);

        // The four view arrays share one order, 0 all, 1 nearby, 2 region, 3 subway, 4 search, and
        // selectTab indexes icons, labels and containers by that order.
        tabIcons = new ImageView[5];
        tabIcons[0] = (ImageView) findView(R.id.fwt_iv_all);
        tabIcons[1] = (ImageView) findView(R.id.fwt_iv_nearby);
        tabIcons[2] = (ImageView) findView(R.id.fwt_iv_region);
        tabIcons[3] = (ImageView) findView(R.id.fwt_iv_subway);
        tabIcons[4] = (ImageView) findView(R.id.fwt_iv_search);

        tabIconDots = new ImageView[5];
        tabIconDots[0] = (ImageView) findView(R.id.fwt_img_d1);
        tabIconDots[1] = (ImageView) findView(R.id.fwt_img_d2);
        tabIconDots[2] = (ImageView) findView(R.id.fwt_img_d3);
        tabIconDots[3] = (ImageView) findView(R.id.fwt_img_d4);
        tabIconDots[4] = (ImageView) findView(R.id.fwt_img_d5);

        tabLabels = new TextView[5];
        tabLabels[0] = (TextView) findView(R.id.fwt_tv_all);
        tabLabels[1] = (TextView) findView(R.id.fwt_tv_nearby);
        tabLabels[2] = (TextView) findView(R.id.fwt_tv_region);
        tabLabels[3] = (TextView) findView(R.id.fwt_tv_subway);
        tabLabels[4] = (TextView) findView(R.id.fwt_tv_search);

        tabViews = new View[5];
        tabViews[0] = findView(R.id.fwt_ll_all);
        tabViews[1] = findView(R.id.fwt_ll_nearby);
        tabViews[2] = findView(R.id.fwt_ll_region);
        tabViews[3] = findView(R.id.fwt_ll_subway);
        tabViews[4] = findView(R.id.fwt_ll_search);

        listView = (PullToRefreshListView) findView(R.id.fwt_lv);
        failedRefreshLayout = (SwipeRefreshLayout) findView(R.id.failed_refresh_layout);

        // The list and the fallback panel both refresh into onRefresh, so pulling down on either
        // one retries the last query.
        listView.setOnItemClickListener(this);

        listView.setOnRefreshListener(this);
        failedRefreshLayout.setOnRefreshListener(this);


    }

    /**
     * Call once after construction. The location request started here fetches again on success for
     * whatever mode is current. At start-up the all-halls list can therefore be requested twice:
     * once by loadAll below and once after the fix arrives.
     */
    public void load() {
        selectTab(0);
        // 设置标签切换时更新选中状态
        for (int j = 0; j < tabViews.length; j++) {
            tabViews[j].setOnClickListener(tabClickListener);
        }
        startLocation();
        setListVisible(false);
        statusText.setText("正在加载···");
        loadingView.setVisibility(View.VISIBLE);
        loadAll();
    }

    /**
     * A negative index leaves the highlight as it is. Otherwise the same index is selected in the
     * icons, labels and containers after clearing each array; tabIconDots are not touched.
     */
    private void selectTab(int index) {
        if (index < 0) {
            return;
        }
        deselectAll(tabIcons);
        tabIcons[index].setSelected(true);
        deselectAll(tabLabels);
        tabLabels[index].setSelected(true);
        deselectAll(tabViews);
        tabViews[index].setSelected(true);
    }

    private View findView(int viewId) {
        return activity.findViewById(viewId);
    }

    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * Replays the last query with the stored filter fields. Mode 2 asks for a new location fix
     * instead of reusing the stored one.
     */
    private void reload() {

        switch (loadMode) {
            case 1:
                loadAll();
                break;
            case 2:
                loadNearby();
                break;
            case 3:
                loadFiltered(filterValue, filterParam);
                break;
            case 4:
                loadByParam(filterValue, filterParam);
                break;
        }
    }

    private void deselectAll(View[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i].setSelected(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        ServiceHall item = AppContext.getInstance().fwtInfoList.getData().get(position);


        BDLocation clocation = new BDLocation();
        clocation.setLatitude(item.getWd());
        clocation.setLongitude(item.getJd());

        // Only the hall's dtdm value travels to the detail screen.
        Intent i = new Intent(context, FwtDetailActivity.class);
        i.putExtra("dtdm", item.getDtdm());
        activity.startActivity(i);

    }

    /**
     * Creates the helper on first use and reuses it afterwards, so stopLocation only has something
     * to stop after this has run.
     */
    public void startLocation() {

        if (locationHelper == null) {
            locationHelper = new MapNavigationHelper(context);
        }
        locationHelper.requestLocation(new MapNavigationHelper.LocationCallback() {
            @Override
            public void onLocation(boolean success, BDLocation bdLocation) {

                // A failed location request shows a message and fetches nothing. Only in nearby
                // mode does it end the loading state and hide the list until the user picks another
                // tab or refreshes; other modes keep the list they load.
                if (!success) {
                    UiUtils.showToast(context, "定位权限被拒绝，无法进行导航，您可以在应用管理里重新开启");
                    if (loadMode != MODE_NEARBY) {
                        return;
                    }
                    setListVisible(false);
                    statusText.setText("定位权限被拒绝，无法进行导航，您可以在应用管理里重新开启");
                    loadingView.setVisibility(View.GONE);
                    return;
                }

                LogUtil.logDebug("经度：" + bdLocation.getLatitude());
                LogUtil.logDebug("纬度：" + bdLocation.getLongitude());
                LogUtil.logDebug("地址：" + bdLocation.getAddrStr());

                // Must come before loadServiceHalls: in nearby mode that method reads jd and wd
                // from the location stored here.
                AppContext.getInstance().setLocation(bdLocation);

                loadServiceHalls();
            }
        });

    }

    public void stopLocation() {
        LogUtil.logDebug("Location停止");
        // locationHelper exists only after startLocation, hence the null check.
        if (locationHelper != null)
            locationHelper.stopLocating();
    }

    /**
     * Returns whether a showing menuPopup was closed.
     */
    private boolean dismissMenu() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * The list and the fallback panel are exclusive. false shows the panel, and callers then set
     * its status text and spinner.
     */
    private void setListVisible(boolean v) {
        if (v) {
            listView.setVisibility(View.VISIBLE);
            failedRefreshLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            failedRefreshLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * cityCode is always sent. Mode 1 sends only that. Mode 2 adds jd (longitude) and wd
     * (latitude) from AppContext. Modes 3 and 4 use the condition endpoint and add
     * filterParam=filterValue unless the value is "all". Example: picking an area with id 12 sends
     * cityCode plus areaId=12.
     */
    private void loadServiceHalls() {


        String url = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityCode", cityCode);

        switch (loadMode) {
            case MODE_ALL:
                url = ApiUrls.getInstance().getBusinessHallListByCityAndConditionUrl();
                break;
            case MODE_NEARBY:
                url = ApiUrls.getInstance().getBusinessHallListByCoordinatesUrl();
                String jd = String.valueOf(AppContext.getInstance().getLocation().getLongitude());
                String wd = String.valueOf(AppContext.getInstance().getLocation().getLatitude());
                params.put("jd", jd);
                params.put("wd", wd);
                break;
            case MODE_FILTER:
            case 4:
                url = ApiUrls.getInstance().getBusinessHallListByCityAndConditionUrl();
                if (!"all".equals(filterValue)) {
                    params.put(filterParam, filterValue);
                }
                break;
        }

        HttpUtils.postWithLog(context, url, params, new ResponseCallback<ResultT<ServiceHallList>>() {
            @Override
            public void onSuccess(ResultT<ServiceHallList> t) {

                ServiceHallList info = t.getResultData();

                // Stored globally before any check, so a null result also clears what onItemClick
                // reads.
                AppContext.getInstance().fwtInfoList = info;

                setListVisible(true);

                // A null result shows an empty list with no message. An empty data list switches
                // to the panel with a no-data message and hides the spinner.
                if (info == null) {
                    listView.setAdapter(null);
                } else {

                    if (info.getData().size() != 0) {

                        // Read only for a non-empty page and passed to the new adapter, which
                        // replaces the old one rather than appending.
                        hasMore = info.isFlag();

                        AppContext.getInstance().fwtInfoList = info;
                        ServiceHallAdapter adapter = new ServiceHallAdapter(context, info.getData(), R.layout.item_servicehall_view, hasMore);
                        listView.setAdapter(adapter);
                    } else {
                        setListVisible(false);
                        statusText.setText("暂无数据");
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onResult(boolean success, int code, String msg) {

                setListVisible(false);

                UiUtils.showToast(context, msg);
                statusText.setText(msg);
                loadingView.setVisibility(View.GONE);

            }

            @Override
            public void onFinish() {
                listView.setRefreshing(false);
                failedRefreshLayout.setRefreshing(false);
            }
        });

    }

    private void loadAll() {
        loadMode = MODE_ALL;
        loadServiceHalls();
    }

    /**
     * Same as loadByParam except for the mode (3 here, 4 there). Both store value and param so
     * reload can repeat the query.
     */
    private void loadFiltered(String value, String filter) {
        loadMode = MODE_FILTER;
        filterValue = value;
        filterParam = filter;
        loadServiceHalls();
    }

    private void loadByParam(String value, String filter) {
        loadMode = 4;
        filterValue = value;
        filterParam = filter;
        loadServiceHalls();
    }

    /**
     * The fetch itself waits for the location callback in startLocation.
     */
    private void loadNearby() {
        loadMode = MODE_NEARBY;
        startLocation();
    }

    /**
     * Inflates a new popup view on every call. For area (2) it also shows a toggle row between
     * area and cbd, marking the active one with an underline drawable, starting on area. A toggle
     * resets filterTypeValue and refetches into the same grid. Subway (3) has no toggle row.
     */
    private void showFilterMenu(int subwayMenu) {
        final View coutentView = LayoutInflater.from(context).inflate(R.layout.dialog_subway_pop, null);
        final GridView griview = (GridView) coutentView.findViewById(R.id.sub_gv_pop);
        final TextView noData = (TextView) coutentView.findViewById(R.id.subway_tv);
        final LinearLayout loading = (LinearLayout) coutentView.findViewById(R.id.loading);

        if (filterTypeValue == 2) {
            griview.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);
            LinearLayout taxCircleLayout = (LinearLayout) coutentView.findViewById(R.id.region_lay);
            taxCircleLayout.setVisibility(View.VISIBLE);
            final TextView areaTxtView = (TextView) coutentView.findViewById(R.id.area_tv);
            final Drawable dbox = activity.getResources().getDrawable(R.drawable.txt_btn_line);
            final TextView cbdTxtView = (TextView) coutentView.findViewById(R.id.cbd_tv);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            dbox.setBounds(0, 0, dbox.getMinimumWidth(), dbox.getMinimumHeight());
            areaTxtView.setCompoundDrawables(null, null, null, dbox);
            areaTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (filterLoading) {
                        return;
                    }

                    filterTypeValue = 2;
                    areaTxtView.setCompoundDrawables(null, null, null, dbox);
                    cbdTxtView.setCompoundDrawables(null, null, null, null);
                    loadFilterItems(loading, griview, coutentView);

                }
            });

            cbdTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (filterLoading) {
                        return;
                    }

                    filterTypeValue = 1;
                    areaTxtView.setCompoundDrawables(null, null, null, null);
                    cbdTxtView.setCompoundDrawables(null, null, null, dbox);
                    loadFilterItems(loading, griview, coutentView);
                }
            });
        }
        showPopup(griview, loading, coutentView);

    }

    private void showPopup(GridView griview, LinearLayout loading, final View coutentView) {
        // -1 is MATCH_PARENT for both width and height, so the popup covers the screen.
        filterPopup = new PopupWindow(coutentView, -1, -1);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        filterPopup.setFocusable(true);

        coutentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press above the top of sel_lay closes the popup. Returning true consumes every
                // touch, so none reach the screen underneath.
                int height = coutentView.findViewById(R.id.sel_lay).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y < height) {
                        filterPopup.dismiss();
                    }
                }
                return true;
            }
        });


        griview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setListVisible(false);
                statusText.setText("正在加载···");
                loadingView.setVisibility(View.VISIBLE);
                // The position maps through screenItems. Subway picks go to mode 4 with subwayId;
                // area and cbd picks go to mode 3 with areaId or cbdId.
                String value = screenItems.get(i).getId();
                if (filterTypeValue == 3) {
                    loadByParam(value, "subwayId");
                } else if (filterTypeValue == 2) {
                    loadFiltered(value, "areaId");
                } else if (filterTypeValue == 1) {
                    loadFiltered(value, "cbdId");
                }
                filterPopup.dismiss();


            }
        });

        // Slides sel_lay up from the screen height plus 500 px below its place to its rest
        // position in 300 ms. fillAfter keeps it at the end position.
        TranslateAnimation ta = new TranslateAnimation(0.0F, 0.0F, activity.getWindowManager().getDefaultDisplay().getHeight() + 500, 0.0F);
        ta.setDuration(300L);
        ta.setFillAfter(true);
        coutentView.findViewById(R.id.sel_lay).startAnimation(ta);
        filterPopup.setAnimationStyle(R.style.popupAnim);
        // 80 is Gravity.BOTTOM, anchoring the popup to the bottom of mainView's window.
        filterPopup.showAtLocation(mainView, 80, 0, 0);

        // For area and subway the list is fetched fresh. For any other filterTypeValue the items
        // last stored in screenItems are bound again.
        boolean isLoadData = true;
        if (filterTypeValue == 3) {
            isLoadData = false;
            griview.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            loadFilterItems(loading, griview, coutentView);
        } else if (filterTypeValue == 2) {
            isLoadData = false;
            griview.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            loadFilterItems(loading, griview, coutentView);
        }

        if (isLoadData) {
            bindFilterItems(griview, screenItems);
        }
    }

    /**
     * Shows the loading container and hides the grid, then GETs the list for filterTypeValue with
     * cityCode. filterTypeValue is read again in onSuccess, so the parser follows the value
     * current at response time.
     */
    private void loadFilterItems(final LinearLayout loading, final GridView griview,
                                 final View coutentView) {

        filterLoading = true;
        loading.setVisibility(View.VISIBLE);
        griview.setVisibility(View.GONE);

        String url = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityCode", cityCode);

        switch (filterTypeValue) {
            case 3:
                url = ApiUrls.getInstance().getSubwayListUrl();
                break;
            case 2:
                url = ApiUrls.getInstance().getAreaListUrl();
                break;
            case 1:
                url = ApiUrls.getInstance().getCbdListUrl();
                break;
        }

        HttpUtils.getWithCallback(context, url, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> r) {

                // Parses the body by hand. Only code 99999 reads resultData. Any other code shows
                // the server's info text, or the no-data text when info is empty.
                JSONObject jobj = JSONObject.parseObject(r.body());
                Integer code = jobj.getInteger("code");

                if (99999 == code) {

                    List<ScreahItem> list = new ArrayList<ScreahItem>();
                    JSONArray areas = jobj.getJSONArray("resultData");

                    // Subway and area entries are flat objects with an id and a name. cbd entries
                    // are nested in each element's cbds array and flattened into one list.
                    switch (filterTypeValue) {
                        case 3:
                            for (int i = 0; i < areas.size(); i++) {
                                JSONObject areaObj = areas.getJSONObject(i);

                                try {
                                    ScreahItem scra = new ScreahItem(areaObj.getString("subwayId"), areaObj.getString("subwayName"));
                                    list.add(scra);
                                } catch (Exception ex) {

                                }
                            }
                            break;
                        case 2:
                            for (int i = 0; i < areas.size(); i++) {
                                JSONObject areaObj = areas.getJSONObject(i);

                                try {
                                    ScreahItem scra = new ScreahItem(areaObj.getString("areaId"), areaObj.getString("areaName"));
                                    list.add(scra);
                                } catch (Exception ex) {

                                }
                            }

                            break;

                        case 1:
                            for (int i = 0; i < areas.size(); i++) {
                                JSONArray sub = areas.getJSONObject(i).getJSONArray("cbds");
                                for (int j = 0; j < sub.size(); j++) {
                                    JSONObject cbdObj = sub.getJSONObject(j);
                                    try {
                                        ScreahItem scra = new ScreahItem(cbdObj.getString("cbdId"), cbdObj.getString("cbdName"));
                                        list.add(scra);
                                    } catch (Exception ex) {

                                    }
                                }
                            }
                            break;
                    }

                    if (list.size() == 0) {
                        // With nothing to show, the loading container stays up with its spinner
                        // hidden and the prompt changed, and the grid stays hidden.
                        coutentView.findViewById(R.id.progressbar).setVisibility(View.GONE);
                        ((TextView) coutentView.findViewById(R.id.text_prompt)).setText("暂无数据");
                    } else {
                        loading.setVisibility(View.GONE);
                        griview.setVisibility(View.VISIBLE);
                        // Binding replaces screenItems, so grid positions now map to this new
                        // list.
                        bindFilterItems(griview, list);
                    }
                } else {

                    coutentView.findViewById(R.id.progressbar).setVisibility(View.GONE);
                    TextView textView = (TextView) coutentView.findViewById(R.id.text_prompt);
                    String msg = jobj.getString("info");
                    if (TextUtils.isEmpty(msg)) {
                        msg = "暂无数据";
                    }
                    textView.setText(msg);
                }
            }

            @Override
            public void onError(Response<String> r) {
                // A failed request leaves the loading container visible with the spinner hidden
                // and a no-data prompt.
                super.onError(r);
                coutentView.findViewById(R.id.progressbar).setVisibility(View.GONE);
                ((TextView) coutentView.findViewById(R.id.text_prompt)).setText("暂无数据");
            }

            @Override
            public void onFinish() {
                // Runs after success or error, so the toggles always unlock.
                super.onFinish();
                filterLoading = false;
            }
        });
    }

    /**
     * Stores the list before setting the adapter, so grid position i resolves to
     * screenItems.get(i) in the click handler.
     */
    private void bindFilterItems(GridView griview, List<ScreahItem> scraitems) {
        this.screenItems = scraitems;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < scraitems.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", scraitems.get(i).getName());
            list.add(map);
        }
        String[] from = new String[]{"text"};
        int[] to = new int[]{R.id.tx_regionName};

        RegionAdapter adapter = new RegionAdapter(scraitems, context);

        griview.setAdapter(adapter);
    }
}
