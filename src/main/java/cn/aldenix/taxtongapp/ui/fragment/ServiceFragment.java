/*
 * Builds the home service tab inside a sticky-header scroll view: a timed advert carousel, a
 * two-line rotating text ticker, paged tool grids, a four-module curtain, a banner, a horizontal
 * live list and a paged Q&A list. When the tab first becomes visible, refreshData resolves the
 * city from location and the city list. loadServiceConfig then posts the city code, binds every
 * section from the reply and caches it as JSON, so loadCachedConfig can show it at once on the
 * next start. Tool taps go through onToolClick, which reports the click and then opens the tool,
 * asks for login, verifies on the server or shows a guide page. The carousel Timer is rebuilt on
 * resume and unhide and torn down on pause and hide.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.BannerPagerAdapter;
import cn.aldenix.taxtongapp.adapter.LiveListAdapter;
import cn.aldenix.taxtongapp.adapter.ProblemListAdapter;
import cn.aldenix.taxtongapp.adapter.ToolsAdapter;
import cn.aldenix.taxtongapp.adapter.ViewPagerAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.config.AppConfig;
import cn.aldenix.taxtongapp.model.CityBean;
import cn.aldenix.taxtongapp.model.LiveModel;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.ServiceConfigurationData;
import cn.aldenix.taxtongapp.model.SwwdModel;
import cn.aldenix.taxtongapp.model.ToolsInfo;
import cn.aldenix.taxtongapp.model.VerifyResult;
import cn.aldenix.taxtongapp.ui.AnnouncementActivity;
import cn.aldenix.taxtongapp.ui.BaseWebViewActivity;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.ui.ScanQrCodeActivity;
import cn.aldenix.taxtongapp.ui.ServiceHallCityActivity;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.CityStore;
import cn.aldenix.taxtongapp.util.ClickGuard;
import cn.aldenix.taxtongapp.util.CustomAlertDialog;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.MapNavigationHelper;
import cn.aldenix.taxtongapp.util.PermissionHelper;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.SpCacheUtils;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.CurtainView;
import cn.aldenix.taxtongapp.widget.MyGridView;
import cn.aldenix.taxtongapp.widget.StickHeadScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主导航-服务页面
 */
public class ServiceFragment extends BasePageFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private final int minIndex = 0;//多条开关左右箭头的最小索引
    private final int maxIndex = 2;//多条开关左右箭头的最大索引
    /**
     * 标识数据是否加载完成
     */
    private boolean isLoadedData = false;
    /**
     * Set to the negation of the config's status flag; when true, the carousel is not
     * auto-advanced.
     */
    private boolean thridSwitch;
    /**
     * Current Q&A page, counted from 1. loadFirstPage resets it and loadNextPage increments it
     * before the request.
     */
    private int pageNo = 1;
    private View rootView;

    private View topLoadingLayout;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private ViewPager          topViewPager;
    /**
     * Page indicator dots. The four layout views set here are replaced by setupAdverts with one
     * generated dot per carousel page.
     */
    private View[]             points;
    /**
     * imgViews, vpViews and textViews are parallel lists that setupAdverts rebuilds with one entry
     * per carousel page; bindAdverts walks them by index.
     */
    private List<View>         imgViews;
    private List<View>         vpViews;
    private List<View>         textViews;
    /**
     * Carousel scheduler. A cancelled Timer or TimerTask cannot be scheduled again, so every
     * restart creates fresh instances.
     */
    private Timer              timer;
    private AdvertTimerTask    timerTask;
    /**
     * Last configuration, from the cache or the network. It is null until one arrives and is reset
     * to null when the saved city changes.
     */
    private ServiceConfigurationData serviceConfig;
    //判断问题提示是否显示
    private boolean isShowToast = false;
    private TextView goback;
    private TextView radioText;//滚动广告1
    private TextView radioText1;//滚动广告2
    private View     radioLayout;//滚动广告整个
    private View     toolsLayout;//工具整个
    private ViewPager toolsViewPager;//工具ViewPager
    /**
     * 工具ViewPager左右箭头
     */
    private View leftArrow;
    private View rightArrow;
    private View clickBlock;//滚动广告 点击快

    private CurtainView  curtainView;//帘布
    /**
     * Package-private, like view_live, swwd_cell and scrollView, so LiveListCallback can update
     * these views.
     */
    RecyclerView recyclerView; //直播列表
    private View         text_more; //更多
    private View         img_arrow; //箭头
    View         view_live; //直播整个 view

    private ImageView img_Banner;

    View     swwd_cell;
    private View     swwd_head;
    private View     toast;
    private RecyclerView                  list_swwd;
    StickHeadScrollView           scrollView;
    /**
     * Rotation counter for the text ticker. rotateRadio increments it before use, and the line
     * shown is radioIdx modulo the list size.
     */
    int radioIdx = 100; //滚动广告1 下标
    /**
     * Identity token for the ticker loop: a pending rotation stops when this no longer refers to
     * the list it was started with.
     */
    private List<ServiceConfigurationData.Radio> boundRadios; //当前滚动广告数据
    //接受轮播hanlder
    private Handler messageHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                //切换图片
                topViewPager.setCurrentItem(topViewPager.getCurrentItem() + 1);
            }
        }
    };
    private MapNavigationHelper addressFromPos;

    @Override
    public void setPageName() {
        pageName = "服务";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_service, container, false);

        // MapNavigationHelper is created before the views so locateCity can use it on the first
        // refresh.
        addressFromPos = new MapNavigationHelper(getActivity());
        //顶部bar
        initTopBar(rootView);
        //中部
        initViews(rootView);
        //实时问答
        initSwwd(rootView);
        return rootView;
    }

    /**
     * 实时问答
     */
    private void initSwwd(View rootView) {
        toast = rootView.findViewById(R.id.view_swwd_toast);
        swwd_cell = rootView.findViewById(R.id.view_swwd_cell);
        swwd_head = rootView.findViewById(R.id.view_swwd_head);
        list_swwd = (RecyclerView) rootView.findViewById(R.id.list_swwd);
        list_swwd.setLayoutManager(new LinearLayoutManager(getActivity()));
        list_swwd.setItemAnimator(new DefaultItemAnimator());
        // Tapping the sticky head or the cell switches MainActivity to page index 2; ClickGuard
        // drops repeated taps on the same view id.
        View.OnClickListener onHeadClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                ((MainActivity) getActivity()).chooseOnePage(2);

            }
        };
        swwd_cell.setOnClickListener(onHeadClick);
        swwd_head.setOnClickListener(onHeadClick);
        //查看更多
        toast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                // The "more" toast scrolls to the bottom of the list and then fades itself out.
                scrollView.fullScroll(View.FOCUS_DOWN);
                UiUtils.fadeOut(getActivity(), toast);
            }
        });
        scrollView = (StickHeadScrollView) rootView.findViewById(R.id.scrollview);
        // The scroll view is handed the cell, head and toast so it can pin the head, and the list
        // so it can size itself.
        scrollView.resetStickHeadAndToast(swwd_cell, swwd_head, toast);
        scrollView.resetHeight(list_swwd);
        List<SwwdModel> problems = new ArrayList<SwwdModel>();

        // Cached Q&A entries are shown at once and bring up the toast. With no cache, the cell
        // stays hidden until the first page loads.
        List<SwwdModel> swwdList = AppPreferenceCache.getInstance().getSwwdList(getActivity());
        if (swwdList != null && swwdList.size() != 0) {
            problems.addAll(swwdList);
            swwd_cell.setVisibility(View.VISIBLE);
            list_swwd.setVisibility(View.VISIBLE);
            showSwwdToast();
        } else {
            swwd_cell.setVisibility(View.GONE);
            list_swwd.setVisibility(View.VISIBLE);
        }


        final ProblemListAdapter adapter = new ProblemListAdapter(problems, getActivity(), list_swwd);

        adapter.setOnLoadMoreListener(new ProblemListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The adapter asks for more at the list end; this advances pageNo and appends the
                // next page.
                loadNextPage();
            }
        });

        list_swwd.setAdapter(adapter);
    }

    private void showSwwdToast() {
        // The toast is skipped if it is already on screen or was shown before.
        if (toast.getVisibility() == View.VISIBLE || isShowToast) {
            return;
        }
        toast.setVisibility(View.VISIBLE);
        isShowToast = true;
        scrollView.setHeadCanShow();
        Handler handler = new Handler();
        // After 3 seconds the toast fades out, unless it has already been hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toast.getVisibility() == View.GONE) {
                    return;
                }
                UiUtils.fadeOut(getActivity(), toast);
            }
        }, 1000 * 3);
    }

    private void initTopBar(View view) {
        goback = (TextView) view.findViewById(R.id.goback);
        goback.setOnClickListener(this);
        view.findViewById(R.id.icon_scan).setOnClickListener(this);
    }

    private void initViews(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        // If the metrics call fails, dm keeps its zero fields, which makes the computed carousel
        // height 0.
        try {
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        } catch (Exception ignored) {
        }

        //初始化
        mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        topViewPager = (ViewPager) view.findViewById(R.id.fwt_new_top_vp);
        topLoadingLayout = view.findViewById(R.id.fwt_new_top_loading);
        View tmp_point_1 = view.findViewById(R.id.fwt_new_point1);
        View tmp_point_2 = view.findViewById(R.id.fwt_new_point2);
        View tmp_point_3 = view.findViewById(R.id.fwt_new_point3);
        View tmp_point_4 = view.findViewById(R.id.fwt_new_point4);
        toolsLayout = view.findViewById(R.id.gd_ll_my_gj);
        radioLayout = view.findViewById(R.id.radio_layout);
        radioText = (TextView) view.findViewById(R.id.text_radio);
        radioText1 = (TextView) view.findViewById(R.id.text_radio1);
        toolsViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        leftArrow = view.findViewById(R.id.img_left);
        rightArrow = view.findViewById(R.id.img_right);
        clickBlock = view.findViewById(R.id.click_block);

        // The carousel and its loading placeholder take 1/4.5 of the screen height, for example
        // 1920 / 4.5 = 426.67, truncated to 426.
        int height = (int) (dm.heightPixels / 4.5);
        topViewPager.getLayoutParams().height = height;
        topLoadingLayout.getLayoutParams().height = height;

        points = new View[]{tmp_point_1, tmp_point_2, tmp_point_3, tmp_point_4};
        imgViews = new ArrayList<View>();
        vpViews = new ArrayList<View>();
        textViews = new ArrayList<View>();

        // An idle Timer; tasks are only scheduled once a configuration with adverts has been
        // bound.
        timer = new Timer();
        showLoading();

        //滚动下拉刷新
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mSwipeRefreshWidget.setColorSchemeResources(R.color.main);

        //初始化帘布
        curtainView = (CurtainView) view.findViewById(R.id.curtainView);
        // Curtain items pass their parent menu id, so onToolClick reports them as second-level
        // clicks.
        curtainView.setOnItemClickListener(new CurtainView.OnItemClickListener() {
            @Override
            public void onItemClick(ToolsInfo newsInfo, String ids) {
                onToolClick(newsInfo, ids);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutmanager);
        text_more = view.findViewById(R.id.text_more);
        img_arrow = view.findViewById(R.id.img_arrow);
        view_live = view.findViewById(R.id.view_live);
        View.OnClickListener onLiveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                String url = ApiUrls.webHost + "/live";
                BaseWebViewActivity.start(getActivity(), url, "直播时代");
            }
        };
        text_more.setOnClickListener(onLiveClick);
        img_arrow.setOnClickListener(onLiveClick);

        img_Banner = (ImageView) view.findViewById(R.id.img_banner);
    }

    /**
     * Any exception while building or sending the click report is swallowed, so reporting can
     * never stop the tool from opening.
     */
    private void onToolClick(final ToolsInfo tool, String parentId) {
        try {// 点击上报
            if (TextUtils.isEmpty(parentId)) {
                reportToolClick(0, null, tool.getId());
            } else {
                reportToolClick(2, parentId, tool.getId());
            }
        } catch (Exception ignored) {
        }

        // intoState 0 opens the tool (asking for login first when isState is set), 1 always opens
        // the guide page, and 2 either verifies with the server after login or opens the guide.
        // Other values do nothing.
        switch (tool.getIntoState()) {
            case 0:
                if (tool.isState()) {
                    String token = AppContext.getInstance().getProperty("user.token");
                    if (TextUtils.isEmpty(token)) {
                        UiUtils.startLoginActivity(getActivity());
                        UiUtils.showToast(getActivity(), "请先登录！");
                        return;
                    }
                }
                openTool(tool);
                break;
            case 1:
                openGuidePage(tool, tool.isState());
                break;
            case 2:
                if (tool.isState()) {
                    String token = AppContext.getInstance().getProperty("user.token");
                    if (TextUtils.isEmpty(token)) {
                        UiUtils.startLoginActivity(getActivity());
                        UiUtils.showToast(getActivity(), "请先登录！");
                        return;
                    }
                    verifyAndOpenTool(tool);
                } else {
                    openGuidePage(tool, tool.isState());
                }

                break;
        }
    }

    /**
     * 工具点击上报
     *
     * @param type       0-常用工具和插件单条上报 2-二级菜单上报
     * @param parentId   type为2时的父级菜单id
     * @param toolId     二级菜单或常用工具列表中的工具的工具ID
     */
    private void reportToolClick(int type, String parentId, int toolId) {
        // The report is posted with a null callback, so its result is ignored. parentId is sent
        // only for type 2 with a non-empty id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "" + type);
        if (type == 2 && !TextUtils.isEmpty(parentId)) {
            params.put("parentId", parentId);
        }
        params.put("toolId", "" + toolId);
        params.put("versionCode", "2.6.7");
        String taxNum = AppContext.getInstance().getDefaultTaxoffice().getTaxofficeCode();
        params.put("taxofficeCode", taxNum);
        String cityCode = new CityStore(getActivity()).loadNowCity().getCityCode();
        params.put("cityCode", cityCode);

        HttpUtils.postWithCallback(getActivity(), ApiUrls.getInstance().toolClickReportUrl(), params, null);
    }


    private void verifyAndOpenTool(final ToolsInfo tool) {
        // The loading overlay lives in the activity layout, not in this fragment's view.
        final View loadingView = getActivity().findViewById(R.id.loading);
        TextView loadingText = (TextView) getActivity().findViewById(R.id.loading_text);
        loadingText.setText("正在校验...");
        // An empty click listener makes the overlay take taps, so views beneath it cannot be
        // pressed during verification.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        UiUtils.fadeIn(getActivity(), loadingView);
        Map<String, String> params = new HashMap<String, String>();
        params.put("toolId", "" + tool.getId());

        String cityCode = new CityStore(getActivity()).loadNowCity().getCityCode();
        params.put("cityCode", cityCode);

        String taxNum = AppContext.getInstance().getDefaultTaxoffice().getTaxofficeCode();
        // The tax office code is sent only when non-empty; the city code is always sent.
        if (!TextUtils.isEmpty(taxNum)) {
            params.put("taxNum", taxNum);
        }
        HttpUtils.postWithCallback(getActivity(), ApiUrls.getInstance().toolVerifyUrl(), params, new ResponseCallback<ResultT<VerifyResult>>() {
            @Override
            public void onFinish() {
                UiUtils.fadeOut(getActivity(), loadingView);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResultT<VerifyResult> resultT) {

                // A positive verification opens the tool; a negative one falls back to its guide
                // page.
                if (resultT.getResultData().isResultState()) {
                    openTool(tool);
                } else {
                    openGuidePage(tool, tool.isState());
                }
            }

            @Override
            public void onError(int code, String desc) {
                // Both error paths show the server's description in a dialog, and the overlay is
                // faded in onFinish.
                new CustomAlertDialog(getActivity()).build().setTitle("提示").setMessage(desc).show();
            }

            @Override
            public void onFailure(int code, String desc) {
                new CustomAlertDialog(getActivity()).build().setTitle("提示").setMessage(desc).show();
            }

        });
    }

    private void openGuidePage(ToolsInfo toolsInfo, boolean flag) {
        // A tool without a guide URL shows the 敬请期待 toast instead of opening a page.
        if (TextUtils.isEmpty(toolsInfo.getGuidePageUrl())) {
            UiUtils.showToast(getActivity(), "敬请期待");
        } else {
            BaseWebViewActivity.start(getActivity(), toolsInfo.getGuidePageUrl(), toolsInfo.getName(), toolsInfo.getNavigationBarSwitch() == 1, toolsInfo.getShareSwitch() == 1);
        }
    }

    /**
     * 绑定帘布数据
     */
    private void bindModulars(List<ServiceConfigurationData.Modular> modulars) {
        // A curtain hidden earlier (GONE) is left alone. loadServiceConfig sets it visible before
        // calling here, so a new configuration gets another chance.
        if (curtainView.getVisibility() == View.GONE) {
            return;
        }
        // Exactly four modules are needed; any other count, or null, hides the whole curtain.
        if (modulars != null && modulars.size() == 4) {
            View[] views = curtainView.getViews();
            curtainView.setData(modulars);
            // All slots are hidden first, then the four are shown. Each slot uses its own numbered
            // view ids, picked by the switch below.
            for (int i = 0; i < views.length; i++) {
                View temp = views[i];
                temp.setVisibility(View.GONE);
            }

            for (int i = 0; i < modulars.size(); i++) {
                View temp = views[i];
                ServiceConfigurationData.Modular data = modulars.get(i);
                temp.setVisibility(View.VISIBLE);
                TextView name = null;
                TextView des = null;
                ImageView img = null;
                switch (i) {
                    case 0:
                        name = (TextView) temp.findViewById(R.id.text_name1);
                        des = (TextView) temp.findViewById(R.id.text_des1);
                        img = (ImageView) temp.findViewById(R.id.img_icon1);
                        break;
                    case 1:
                        name = (TextView) temp.findViewById(R.id.text_name2);
                        des = (TextView) temp.findViewById(R.id.text_des2);
                        img = (ImageView) temp.findViewById(R.id.img_icon2);
                        break;
                    case 2:
                        name = (TextView) temp.findViewById(R.id.text_name3);
                        des = (TextView) temp.findViewById(R.id.text_des3);
                        img = (ImageView) temp.findViewById(R.id.img_icon3);
                        break;
                    case 3:
                        name = (TextView) temp.findViewById(R.id.text_name4);
                        des = (TextView) temp.findViewById(R.id.text_des4);
                        img = (ImageView) temp.findViewById(R.id.img_icon4);
                        break;
                }
                name.setText(data.getModularName());
                des.setText(data.getModularSummary());
                ImageLoader.getInstance().loadImageUrl(getActivity(), data.getModularImgUrl(), R.drawable.icon_modular_def, img);

            }
        } else {
            curtainView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化轮播图片
     */
    private void setupAdverts(int advertCount) {


        // With no adverts, three pages are still built; bindAdverts then gives them the default
        // image.
        if (advertCount == 0) {
            advertCount = 3;
        }

        if (getActivity() == null) {
            return;
        }
        LinearLayout pointView = (LinearLayout) rootView.findViewById(R.id.pointView);
        pointView.removeAllViews();
        vpViews.clear();
        imgViews.clear();
        textViews.clear();
        // The indicator array is replaced with one generated dot per page, so its length always
        // matches imgViews.
        points = new View[advertCount];

        for (int i = 0; i < advertCount; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_advert, null);
            ImageView imgNew = (ImageView) view.findViewById(R.id.fwt_new_img);
            imgViews.add(imgNew);
            vpViews.add(view);
            textViews.add(view.findViewById(R.id.fwt_new_top_text));
            //添加轮播中下面的点
            ImageView point = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            point.setLayoutParams(params);
            point.setImageResource(R.drawable.icon_point);
            pointView.addView(point);
            points[i] = point;

        }

        // The adapter hands each page's view and position here, and a tap on a page opens the
        // advert at that position in the current configuration.
        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(vpViews, new BannerPagerAdapter.OnBannerClickListener() {
            @Override
            public void onClick(View view, View v, final int position) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.isFastClick(v.getId())) {
                            return;
                        }
                        // The lookup reads serviceConfig at tap time, so a later configuration is
                        // used, and an empty list makes the tap do nothing.
                        if (serviceConfig == null || serviceConfig.getAdvertising() == null || serviceConfig.getAdvertising().size() == 0) {
                            return;
                        }
                        ServiceConfigurationData.Advert advert = serviceConfig.getAdvertising().get(position);
                        if (TextUtils.isEmpty(advert.getTarget())) {
                            return;
                        }
                        String target = advert.getTarget();
                        String title = advert.getTitle();
                        BaseWebViewActivity.start(getActivity(), target, title, advert.getNavigationBarSwitch() == 1, advert.getShareSwitch() == 1);
                    }
                });
            }
        });

        topViewPager.setAdapter(bannerPagerAdapter);

    }

    private void showLoading() {
        // Tools and carousel are hidden behind the placeholder until bindServiceTools or a
        // configuration reply shows them.
        toolsLayout.setVisibility(View.GONE);
        topViewPager.setVisibility(View.GONE);
        topLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void bindBanner(final ToolsInfo tool) {
        // A missing tool or image URL hides the banner.
        if (tool == null || TextUtils.isEmpty(tool.getImgUrl())) {
            img_Banner.setVisibility(View.GONE);
            return;
        }
        img_Banner.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImageUrl(getActivity(), tool.getImgUrl(), R.drawable.img_realname_banner, img_Banner);
        img_Banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                if (tool.isState()) {
                    String token = AppContext.getInstance().getProperty("user.token");
                    if (TextUtils.isEmpty(token)) {
                        UiUtils.startLoginActivity(getActivity());
                        UiUtils.showToast(getActivity(), "请先登录！");
                        return;
                    }
                }
                // Tools marked isState get the URL with the access token from buildToolUrl; others
                // open their raw request URL.
                String url = tool.isState() ? buildToolUrl(tool) : tool.getRequestUrl();
                BaseWebViewActivity.start(getActivity(), url, tool.getName(), tool.getNavigationBarSwitch() == 1, tool.getShareSwitch() == 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.goback:
                startActivity(new Intent(getActivity(), ServiceHallCityActivity.class));
                break;
            case R.id.icon_scan:
                // The scanner opens only after the camera permission is granted; a refusal shows a
                // toast.
                new PermissionHelper(getActivity()).requestCameraPermission(
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void refuse() {
                                UiUtils.showToast(getActivity(), "调用相机权限被拒绝，您可以在应用管理里重新开启");
                            }

                            @Override
                            public void authorization() {
                                ScanQrCodeActivity.start(getActivity());
                            }
                        }
                );
                break;
            default:
                break;
        }
    }

    private void locateCity(final LocationCallback callback) {
        // A location already stored in AppContext is reused without a new request, and its city is
        // shown at once.
        BDLocation loc = AppContext.getInstance().getLocation();
        if(loc!=null){
            String locCity = loc.getCity();
            goback.setText(locCity);
            if (callback != null) {
                callback.onLocationResolved(locCity);
            }
        }else {
            addressFromPos.requestLocation(new MapNavigationHelper.LocationCallback() {
                @Override
                public void onLocation(boolean succeed, BDLocation currentLocation) {
                    // Locating is stopped on the first callback, so each call gets at most one
                    // result.
                    addressFromPos.stopLocating();//一次定位
                    if (succeed == false) {
                        if (callback != null) {
                            callback.onLocationFailed();
                        }
                    } else {
                        //判断定位是否可用
                        if (currentLocation.getLatitude() == Double.MIN_VALUE) {
                            if (callback != null) {
                                callback.onLocationFailed();
                            }
                        } else {
                            // A good fix is stored in AppContext so later refreshes skip locating.
                            AppContext.getInstance().setLocation(currentLocation);
                            String locCity = currentLocation.getCity();
                            goback.setText(locCity);
                            if (callback != null) {
                                if (TextUtils.isEmpty(locCity)) {
                                    callback.onLocationFailed();
                                } else {
                                    callback.onLocationResolved(locCity);
                                }
                            }
                        }

                    }
                }
            });
            UiUtils.showToast(getActivity(), "正在定位...");
        }

    }

    @Override
    public void onRefresh() {
        // The pending carousel step is cancelled. The config reload for the saved city, or the
        // fixed default code when none is saved, reschedules it on success.
        if (timerTask != null) {
            timerTask.cancel();
        }
        CityBean b = new CityStore(getActivity()).loadNowCity();
        if (TextUtils.isEmpty(b.getCityCode())) {
            loadServiceConfig("420100");
        } else {
            loadServiceConfig(b.getCityCode());
        }

        // The tool pager arrows are reset to the first-page state.
        leftArrow.setEnabled(false);
        rightArrow.setEnabled(true);
    }

    /**
     * Package-private so LiveListCallback can start it when a live-list request finishes.
     */
    final void loadFirstPage() {
        pageNo = 1;
        loadSwwdList(true);
    }

    private void loadNextPage() {
        pageNo++;
        loadSwwdList(false);
    }

    /**
     * Loads one page of 10 Q&A entries. A first-page request clears the adapter only after a reply
     * with an entities array arrives.
     */
    private void loadSwwdList(final boolean isFirstPage) {
        //获取服务列表
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(10));
        HttpUtils.postWithLog(getActivity(), ApiUrls.getInstance().swwdListUrl(), params, new StringCallback() {
            @Override
            public void onFinish() {
                // The adapter's loading flag is reset whatever the outcome, so scrolling to the
                // end can ask again.
                ProblemListAdapter adapter = (ProblemListAdapter)list_swwd.getAdapter();
                adapter.resetLoading();
            }


            @Override
            public void onSuccess(Response<String> responseInfo) {
                if (responseInfo.code() == 200) {
                    String string = responseInfo.body();
                    LogUtil.logDebug("post f result:" + string);
                    JSONObject msg = JSON.parseObject(string);
                    if (msg == null) return;
                    JSONArray arrays = msg.getJSONArray("entities");
                    if (arrays == null) return;
                    String data = arrays.toJSONString();
                    ProblemListAdapter adapter = (ProblemListAdapter)list_swwd.getAdapter();
                    if(isFirstPage) {
                        adapter.clear();
                    }
                    List<SwwdModel> list = JSON.parseArray(data, SwwdModel.class);
                    // An empty page marks the end. A short page, such as 7 of 10, also marks the
                    // end; a full page of 10 allows another load.
                    if (list==null||list.size() == 0) {
                        adapter.setNoMore(true);
                    } else {
                        showSwwdToast();
                        swwd_cell.setVisibility(View.VISIBLE);
                        adapter.addProblems(list);
                        adapter.resetLoading();
                        // Only page 1 is cached, which is what initSwwd shows on the next start.
                        if (pageNo == 1) {
                            AppPreferenceCache.getInstance().saveSwwdList(getActivity(), list);
                        }
                        if(list.size()<10) {
                            adapter.setNoMore(true);
                        } else {
                            adapter.setNoMore(false);
                        }
                    }
                } else {
                    // A non-200 reply stops further paging, just like a network error.
                    ProblemListAdapter adapter = (ProblemListAdapter)list_swwd.getAdapter();
                    adapter.setNoMore(true);
                }
                scrollView.resetSwwdCellY(swwd_cell);
            }
            @Override
            public void onError(Response<String> responseInfo) {
                super.onError(responseInfo);
                ((ProblemListAdapter)list_swwd.getAdapter()).setNoMore(true);
                LogUtil.logDebug("post f err");
            }
        });
    }

    /**
     * Runs the located-city config load together with the cached config, the live list and the Q&A
     * first page. All of these are asynchronous, and their order of completion is not fixed.
     */
    private void refreshData() {
        //获取定位城市
        locateCity(new LocationCallback() {
            @Override
            public void onLocationResolved(final String location) {
                resolveCity(location, new CityCallback() {
                    @Override
                    public void onResolved(String cityCode) {

                        new CityStore(getActivity()).saveNowCity(new CityBean(location, cityCode));
                        String locCity;
                        // A name ending in 市 is shown with that character removed, so 武汉市 becomes
                        // 武汉; any other name is cut to its first two characters.
                        if (location.contains("市") && location.lastIndexOf("市") == location.length() - 1) {
                            locCity = location.replace("市", "");
                        } else {
                            locCity = location.substring(0, 2);
                        }
                        goback.setText(locCity);
                        loadServiceConfig(cityCode);
                    }

                    @Override
                    public void onMissing() {
                        // An unmatched city is saved with the located name but the fixed default
                        // code, and the default configuration is loaded.
                        new CityStore(getActivity()).saveNowCity(new CityBean(location, "420100"));
                        String locCity;
                        if (TextUtils.isEmpty(location)) {
                            // With no located name at all, 武汉市 is saved as the city name along
                            // with the default code.
                            locCity = "武汉市".replace("市", "");
                            new CityStore(getActivity()).saveNowCity(new CityBean("武汉市", "420100"));
                        } else if (location.contains("市") && location.lastIndexOf("市") == location.length() - 1) {
                            locCity = location.replace("市", "");
                        } else {
                            locCity = location.substring(0, 2);
                        }
                        goback.setText(locCity);
                        loadServiceConfig("420100");
                    }
                });
            }

            @Override
            public void onLocationFailed() {
                // A failed location still loads the default configuration, so the page is never
                // left empty.
                goback.setText("定位失败");
                loadServiceConfig("420100");
            }
        });
        //SP获 工具列表
        loadCachedConfig();
        loadLiveList();
        //获取服务列表
        loadFirstPage();


    }

    /**
     * 网络获取服务项配置
     */
    private void loadServiceConfig(String cityCode) {
        // The requested code is stored before the request; refreshCity compares against it to
        // decide whether a reload is needed.
        AppContext.getInstance().setNowCityCode(cityCode);
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityCode", cityCode);
        HttpUtils.postWithCallback(getActivity(), ApiUrls.getInstance().serviceConfigUrl(), params, new ResponseCallback<ResultT<ServiceConfigurationData>>() {
            @Override
            public void onFinish() {
                // Each configuration load ends by reloading the live list, which in turn reloads
                // the Q&A first page.
                super.onFinish();
                loadLiveList();
            }

            @Override
            public void onSuccess(ResultT<ServiceConfigurationData> serviceConfigurationDataResultT) {
                try {
                    curtainView.closeModular();
                } catch (Exception ignored) {
                }
                // Marks the data loaded, so later resumes only check for a city change.
                isLoadedData = true;
                mSwipeRefreshWidget.setRefreshing(false);
                topLoadingLayout.setVisibility(View.GONE);
                topViewPager.setVisibility(View.VISIBLE);
                curtainView.setVisibility(View.VISIBLE);
                serviceConfig = serviceConfigurationDataResultT.getResultData();
                //缓存获取响应的json
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(serviceConfig);
                    SpCacheUtils.putString2(AppContext.getInstance(), "fwttool", "json", json);
                } catch (Exception ignored) {
                }
                thridSwitch = !serviceConfig.isStatus();
                // setupAdverts must run before bindAdverts, because bindAdverts walks the image
                // and text lists it rebuilds.
                setupAdverts(serviceConfig.getAdvertising().size());
                //滚动广告
                bindRadio(serviceConfig.getRadio());

                bindAdverts();
                //常用工具和插件
                bindServiceTools(serviceConfig.getServicetool());
                //模块化
                bindModulars(serviceConfig.getModular());

                // The curtain starts open unless the default style is set, and dragging follows
                // the negated status flag.
                curtainView.setOpen(!serviceConfig.isDefaultStyle());
                curtainView.setDragEnabled(!serviceConfig.isStatus());
                //绑定帘布两侧
                ImageLoader.getInstance().loadImageUrl(getActivity(), serviceConfig.getLeftImg(), R.drawable.icon_xss_left, curtainView.getImgArrowLeft());
                ImageLoader.getInstance().loadImageUrl(getActivity(), serviceConfig.getRightImg(), R.drawable.icon_xss_right, curtainView.getImgArrowRight());
                //绑定实名制
                bindBanner(serviceConfig.getBanner());
                //启动轮播图
                if (serviceConfig == null || serviceConfig.getAdvertising() == null || serviceConfig.getAdvertising().size() == 0) {
                    serviceConfig.setAdvertising(null);
                } else if (thridSwitch) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    return;
                } else {
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = new AdvertTimerTask();
                    } else {
                        timerTask = new AdvertTimerTask();
                    }
                    timer = new Timer();
                    timer.schedule(timerTask, 5000, 5000);
                }
                topViewPager.setFocusable(true);
                topViewPager.setFocusableInTouchMode(true);
                topViewPager.requestFocus();
                scrollView.resetSwwdCellY(swwd_cell);
            }

            @Override
            public void onError(int code, String msg) {
                try {
                    curtainView.closeModular();
                } catch (Exception ignored) {
                }
                // A failure clears isLoadedData, so the next resume or unhide runs a full refresh.
                // INVISIBLE keeps the curtain's space without showing it.
                isLoadedData = false;
                mSwipeRefreshWidget.setRefreshing(false);
                topLoadingLayout.setVisibility(View.GONE);
                topViewPager.setVisibility(View.VISIBLE);
                curtainView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int code, String msg) {
                try {
                    curtainView.closeModular();
                } catch (Exception ignored) {
                }
                isLoadedData = false;
                mSwipeRefreshWidget.setRefreshing(false);
                topLoadingLayout.setVisibility(View.GONE);
                topViewPager.setVisibility(View.VISIBLE);
                curtainView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 滚动广告
     *
     * @param radios
     */
    private void bindRadio(final List<ServiceConfigurationData.Radio> radios) {
        // The list is stored first, so any rotation loop started for an earlier list stops at its
        // next check.
        boundRadios = radios;
        if (radios.size() == 0) {
            radioLayout.setVisibility(View.GONE);
        } else {
            radioLayout.setVisibility(View.VISIBLE);
            clickBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick(v.getId())) {
                        return;
                    }
                    // This is the line visible after the last rotation: (radioIdx % size) + 1,
                    // wrapped. For example, with 3 items and radioIdx 101, 101 % 3 = 2, plus 1 is
                    // 3, which wraps to 0, so item 0 opens.
                    int size = radios.size();
                    int index = radioIdx % size;
                    index += 1;
                    if (index >= radios.size()) {
                        index = 0;
                    }
                    ServiceConfigurationData.Radio radio = radios.get(index);
                    String url = radio.getTarget();
                    String title = radio.getRadioText();
                    BaseWebViewActivity.start(getActivity(), url, title, radio.getNavigationBarSwitch() == 1, radio.getShareSwitch() == 1);
                }
            });
            // 延时启动滚动
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    rotateRadio(radios);
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    /**
     * 滚动热点服务
     *
     * @param radios
     */
    private void rotateRadio(final List<ServiceConfigurationData.Radio> radios) {
        // Stops the loop when another list has been bound or the view was destroyed.
        if (radios != boundRadios) {
            return;
        }
        // The front line shows idx and the back line the next item. For example, with 3 items
        // radioIdx goes from 100 to 101, idx = 2, and the lines show items 2 and 0.
        radioIdx++;
        int idx = radioIdx % radios.size();
        radioText.setText(radios.get(idx).getRadioText());
        int index = idx + 1;
        if (index >= radios.size()) {
            index = 0;
        }
        radioText1.setText(radios.get(index).getRadioText());
        //执行动画
        int height = radioText.getHeight();
        // Both lines slide up by one line height over one second. With fill-after off they snap
        // back at the end, and the texts are then rewritten so the back line's text now sits in
        // front.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -height);
        ta.setFillAfter(false);
        ta.setDuration(1000);
        ta.startNow();
        //绑定动画监听器
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            //动画执行完成
            @Override
            public void onAnimationEnd(Animation animation) {
                if (radios != boundRadios) {
                    return;
                }
                // Continuing the example: index 2 + 1 wraps to 0, so the front line becomes item 0
                // and the back line item 1, which matches the next step's idx = 0.
                int index = radioIdx % radios.size();
                index += 1;
                if (index >= radios.size()) {
                    index = 0;
                }
                radioText.setText(radios.get(index).getRadioText());

                index += 1;
                if (index >= radios.size()) {
                    index = 0;
                }
                radioText1.setText(radios.get(index).getRadioText());
                // 延时继续滚动
                Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        rotateRadio(radios);
                    }
                };
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                }).start();
            }
        });
        //执行动画
        radioText.startAnimation(ta);
        // The same animation object drives both lines, so they move in step.
        radioText1.startAnimation(ta);

    }

    /**
     * 绑定广告图片
     */
    private void bindAdverts() {

        List<ServiceConfigurationData.Advert> adverts = serviceConfig.getAdvertising();
        for (int i = 0; i < imgViews.size(); i++) {
            ImageView img = (ImageView) imgViews.get(i);
            String url = "";
            try {
                ServiceConfigurationData.Advert advert;
                // Image views beyond the advert count wrap back to the start of the list. Any
                // lookup failure is swallowed, so the empty URL plus the size suffix falls back to
                // the default image.
                if (i > adverts.size() - 1) {
                    advert = adverts.get(i - adverts.size());
                } else {
                    advert = adverts.get(i);
                }
                url = advert.getUrl();
                TextView tv = (TextView) textViews.get(i);
                tv.setText(advert.getTitle());
            } catch (Exception e) {
            }
            ImageLoader.getInstance().loadImageUrl(getActivity(), url+AppConfig.getImageModeSuffix(getActivity()), R.drawable.img_advert_def, img);
        }
        topViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // 改变下面的点
                int p = position % imgViews.size();
                select(p);
            }

            private void select(int position) {
                for (int i = 0; i < points.length; i++) {
                    points[i].setSelected(false);
                }
                points[position].setSelected(true);
            }

        });
        // The dots are reset so only the first is selected after rebinding.
        for (int i = 0; i < points.length; i++) {
            points[i].setSelected(false);
        }
        if (points.length != 0) {
            points[0].setSelected(true);
        }

    }

    private void resolveCity(final String location, final CityCallback callback) {
        final CityStore store = new CityStore(getActivity());
        List<CityBean> cs = store.loadCityList();
        // When cities are cached, the located name is matched exactly against the cached names
        // with no request. Otherwise the list is fetched first.
        if (cs.size() != 0) {
            if (TextUtils.isEmpty(location)) {
                callback.onMissing();
            } else {
                String cityCode = "";
                for (CityBean b : cs) {
                    if (location.equals(b.getCityName())) {
                        cityCode = b.getCityCode();
                        break;
                    }
                }
                // An empty location or no exact name match reports onMissing rather than a code.
                if (TextUtils.isEmpty(cityCode)) {
                    callback.onMissing();
                } else {
                    callback.onResolved(cityCode);
                }
            }
            return;
        }

        store.fetchCityList(new CityStore.CityListCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                if (TextUtils.isEmpty(location)) {
                    callback.onMissing();
                    return;
                }
                List<CityBean> cs = (List<CityBean>) result;
                String cityCode = "";
                for (CityBean b : cs) {
                    if (location.equals(b.getCityName())) {
                        cityCode = b.getCityCode();
                        break;
                    }
                }
                if (TextUtils.isEmpty(cityCode)) {
                    callback.onMissing();
                } else {
                    callback.onResolved(cityCode);
                }
                return;
            }

            @Override
            public void onError(String error) {
                // A failed city-list fetch is treated like an unknown city.
                callback.onMissing();
            }
        });
    }

    private void loadCachedConfig() {
        //从本地缓存读取显示
        String json = SpCacheUtils.getString2(getActivity(), "fwttool", "json");
        // With no cache, the tools stay hidden until the network configuration arrives.
        if (TextUtils.isEmpty(json)) {
            toolsLayout.setVisibility(View.GONE);
            return;
        }
        try {
            Gson gson = new Gson();
            Type type1 = new TypeToken<ServiceConfigurationData>() {

            }.getType();
            ServiceConfigurationData serviceConfigurationData = gson.fromJson(json, type1);
            serviceConfig = serviceConfigurationData;
            // Cached data binds the carousel, ticker, tools and banner, but leaves isLoadedData
            // false, so the network load still runs.
            thridSwitch = !serviceConfig.isStatus();
            setupAdverts(serviceConfig.getAdvertising().size());
            bindServiceTools(serviceConfig.getServicetool());
            bindAdverts();
            bindRadio(serviceConfigurationData.getRadio());
            bindServiceTools(serviceConfigurationData.getServicetool());
            bindBanner(serviceConfig.getBanner());
        } catch (Exception ignored) {
            // A cache that cannot be parsed or bound hides the tools instead of failing.
            toolsLayout.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * 工具集
     *
     * @param tools
     */
    private void bindServiceTools(final List<ToolsInfo> tools) {
        if (tools == null || tools.size() == 0 || getActivity() == null) {
            toolsLayout.setVisibility(View.GONE);
            return;
        }
        topLoadingLayout.setVisibility(View.GONE);
        topViewPager.setVisibility(View.VISIBLE);
        toolsLayout.setVisibility(View.VISIBLE);
        List<ToolsInfo> one = new ArrayList<>();
        List<ToolsInfo> two = new ArrayList<>();
        boolean hasTwo = false;
        // The first 8 tools go on page one and the rest on page two. For example, 11 tools give 8
        // + 3, and 20 give 8 + 12. subList returns views backed by the tools list.
        if (tools.size() > 8) {
            one = tools.subList(0, 8);
            two = tools.subList(8, tools.size());
            hasTwo = true;
        } else {
            one = tools;
        }

        List<View> pageLists = new ArrayList<View>();
        //设置适配器
        ToolsAdapter toolsAdapter1;
        ToolsAdapter toolsAdapter2;
        LayoutInflater inflater = getActivity().getLayoutInflater();

        //设置事件监听
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickGuard.isFastClick(view.getId())) {
                    return;
                }
                //准备数据
                TextView name5 = (TextView) view.findViewById(R.id.page5_tv_name);
                // The tapped tool is found by parsing the tag on the item's name view and matching
                // it against the tool ids.
                int tag = Integer.parseInt(name5.getTag().toString());

                ToolsInfo np = null;
                for (int i = 0; i < tools.size(); i++) {
                    if (tag == tools.get(i).getId()) {
                        np = tools.get(i);
                        break;
                    }
                }
                onToolClick(np, null);
            }
        };
        //加载第一页
        View one_pageview = inflater.inflate(R.layout.item_viewpager_tools, null);
        toolsAdapter1 = new ToolsAdapter(getActivity(), one, R.layout.item_tool_view);
        MyGridView one_gridview = (MyGridView) one_pageview.findViewById(R.id.gd_gv_gadget);
        one_gridview.setAdapter(toolsAdapter1);
        one_gridview.setOnItemClickListener(listener);
        pageLists.add(one_pageview);
        if (hasTwo) {
            //加载第二页
            View two_pageview = inflater.inflate(R.layout.item_viewpager_tools, null);
            toolsAdapter2 = new ToolsAdapter(getActivity(), two, R.layout.item_tool_view);
            MyGridView two_gridview = (MyGridView) two_pageview.findViewById(R.id.gd_gv_gadget);
            two_gridview.setOnItemClickListener(listener);
            two_gridview.setAdapter(toolsAdapter2);
            pageLists.add(two_pageview);
            toolsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // On page two only the left arrow is enabled; on page one only the right arrow
                    // is.
                    if (position == 1) {
                        leftArrow.setEnabled(true);
                        rightArrow.setEnabled(false);
                    } else {
                        leftArrow.setEnabled(false);
                        rightArrow.setEnabled(true);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            leftArrow.setEnabled(false);
            rightArrow.setEnabled(true);
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            // With a single page, the arrows are hidden.
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        toolsViewPager.setAdapter(new ViewPagerAdapter(pageLists));
        toolsViewPager.setCurrentItem(0);
    }

    private void openTool(ToolsInfo tool) {
        // A tool with no URL shows the 敬请期待 toast, except id 10. That tool opens
        // AnnouncementActivity once a token is present.
        if (TextUtils.isEmpty(tool.getRequestUrl())) {
            if (tool.getId() != 10) { // 公告
                UiUtils.showToast(getActivity(), "敬请期待");
            } else {
                String token = AppContext.getInstance().getProperty("user.token");
                if (TextUtils.isEmpty(token)) {
                    UiUtils.showToast(getActivity(), "请先登录");
                    return;
                }
                startActivity(new Intent(getActivity(), AnnouncementActivity.class));
            }
        } else {
            if (tool.isState()) {
                BaseWebViewActivity.start(getActivity(), buildToolUrl(tool), tool.getName(), tool.getNavigationBarSwitch() == 1, tool.getShareSwitch() == 1);
            } else {
                BaseWebViewActivity.start(getActivity(), tool.getRequestUrl(), tool.getName(), tool.getNavigationBarSwitch() == 1, tool.getShareSwitch() == 1);
            }
        }
    }

    /**
     * Appends the access token and consumer key, starting with '?' for a URL without a query or
     * '&' for one that has a query. Tool id 13 also gets the client id.
     */
    public String buildToolUrl(ToolsInfo tool) {
        String url = tool.getRequestUrl();
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        url += "accessToken=" + AppContext.getInstance().getProperty("user.token") +
                "&oauth_consumer_key=YOUR_OAUTH_CONSUMER_KEY";
        if (13 == tool.getId()) {
            url += "&clientId=" + AppContext.getInstance().getClientId(getActivity());
        }
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (((MainActivity) getActivity()).getCurrentTabIndex() == 0) {
            if (!isLoadedData) {
                refreshData();
            } else {
                refreshCity();
            }
            if (serviceConfig == null || serviceConfig.getAdvertising() == null || serviceConfig.getAdvertising().size() == 0) {
                return;
            }

            if (thridSwitch) {
                return;
            }

            // The old task and Timer are cancelled and replaced, because cancelled ones cannot be
            // scheduled again.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = new AdvertTimerTask();
            } else {
                timerTask = new AdvertTimerTask();
            }
            if (timer == null) {
                timer = new Timer();
            } else {
                timer.cancel();
                timer = new Timer();
            }
            timer.schedule(timerTask, 5000, 5000);
        }
    }

    private void refreshCity() {
        AppContext appContext = AppContext.getInstance();
        CityBean b = new CityStore(getActivity()).loadNowCity();
        String city = b.getCityName();
        // An empty or one-character saved name falls back to 武汉市 for display.
        if (TextUtils.isEmpty(city) || city.length() < 2) {
            city = "武汉市";
        }
        String locCity;
        if (city.contains("市") && city.lastIndexOf("市") == city.length() - 1) {
            locCity = city.replace("市", "");
        } else {
            locCity = city.substring(0, 2);
        }
        goback.setText(locCity);
        // The configuration is reloaded only when the saved city code differs from the last
        // requested one, and the old configuration is dropped first.
        if (!TextUtils.isEmpty(b.getCityCode()) && !b.getCityCode().equals(appContext.getNowCityCode())) {
            serviceConfig = null;
            loadServiceConfig(b.getCityCode());
        }
    }

    /**
     * Runs on the Timer's background thread and only posts to messageHandler, leaving the view
     * work to the UI thread.
     */
    private class AdvertTimerTask extends TimerTask {

        @Override
        public void run() {
            messageHandler.sendEmptyMessage(1);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the carousel completely. Showing repeats the resume logic without the tab
        // check, and it restarts the carousel whenever any configuration exists and thridSwitch is
        // off.
        if (hidden) {
            //停止轮播
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } else {
            if (!isLoadedData) {
                refreshData();
            } else {
                //更新城市
                refreshCity();
            }
            if (serviceConfig == null) {
                return;
            }
            if (thridSwitch) {
                return;
            }

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = new AdvertTimerTask();
            } else {
                timerTask = new AdvertTimerTask();
            }
            if (timer == null) {
                timer = new Timer();
            } else {
                timer.cancel();
                timer = new Timer();
            }
            timer.schedule(timerTask, 5000, 5000);
        }
    }

    @Override
    public void onPause() {
        // The carousel is stopped whenever the fragment pauses; onResume or onHiddenChanged
        // restart it.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clearing the list reference stops any pending ticker step at its next identity check.
        boundRadios = null;
        super.onDestroyView();
    }

    /**
     * Returns true when the curtain's tool panel was open and has now been closed, and false when
     * nothing was open.
     */
    public boolean closeToolsIfShown() {
        if (curtainView != null && curtainView.isShowTools()) {
            curtainView.closeModular();
            return true;
        }
        return false;
    }

    public void loadLiveList() {
        HttpUtils.postWithCallback(getActivity(), ApiUrls.getInstance().liveListUrl(), null, new LiveListCallback(this));
    }

    /**
     * A new adapter is built for each bind. A tap on an entry with no request URL is ignored.
     */
    public void bindLiveList(List<LiveModel> modelList) {
        LiveListAdapter adapter = new LiveListAdapter(getActivity(), modelList);
        adapter.setOnItemClickListener(new LiveListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, LiveModel model) {
                String url = model.getRequestUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The state label is turned into a roomStatus number for the page URL. For
                // example, 直播中 gives "?roomStatus=1&source=sqt", and an unknown label gives 0.
                int roomState = 0;
                switch (model.getVideoState()) {
                    case "获取中":
                        roomState = 5;
                        break;
                    case "即将开始":
                        roomState = 0;
                        break;
                    case "直播中":
                        roomState = 1;
                        break;
                    case "回放中":
                        roomState = 2;
                        break;
                    case "待回放":
                        roomState = 3;
                        break;
                    case "已结束":
                        roomState = 4;
                        break;
                    default:
                        roomState = 0;
                        break;
                }
                url = url + "?roomStatus=" + roomState + "&source=sqt";

                BaseWebViewActivity.start(getActivity(), url, "直播时代", false);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Results of locateCity: a city name, or a failure when there is no usable fix or no city
     * name.
     */
    private interface LocationCallback {
        void onLocationResolved(String location);

        void onLocationFailed();
    }

    /**
     * Results of resolveCity: the code of a city whose name matches exactly, or onMissing for any
     * other case.
     */
    private interface CityCallback {
        void onResolved(String cityCode);

        void onMissing();
    }
}
