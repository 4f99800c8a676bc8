/*
 * Shows the paged list of recommended content for one menu, with a rotating banner of promotional
 * images as the list header. setRecommendInfo supplies the menu id, title and position before the
 * view is built. onCreateView first shows page 1 from a SharedPreferences cache keyed by menu id,
 * then requests page 1 only for position 0. Other positions wait for reloadIfNeeded.
 * loadRecommendPage posts the city code, menu id and page number. On success it replaces or
 * appends rows, caches page 1 and rebuilds the banner; on failure it rolls the page counter back.
 * A Timer task fires every five seconds and posts a message to a main-thread handler, which
 * advances the banner pager, while a page listener keeps the indicator dots in step.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.BannerPagerAdapter;
import cn.aldenix.taxtongapp.adapter.RecommendListAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.config.AppConfig;
import cn.aldenix.taxtongapp.model.CityBean;
import cn.aldenix.taxtongapp.model.Publicize;
import cn.aldenix.taxtongapp.model.RecommendListBean;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.ui.CurrencyWebViewActivity;
import cn.aldenix.taxtongapp.ui.RecommendWebActivity;
import cn.aldenix.taxtongapp.util.CityStore;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.widget.PullToRefreshListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页推荐内容
 */
public class RecommendFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**菜单id*/
    public static final String EXTRA_MENU_ID = "recommend_menu_id";
    /**菜单标题*/
    public static final String EXTRA_TITLE = "recommend_title";

    /**
     * Name of the preferences file. Inside it, each menu's page-1 JSON is stored under its menuId.
     */
    private static final String PREF_NAME = "recommend_cotent";


    private String menuId;
    private String title;
    /**
     * Position 0 loads as soon as its view is created; other positions load only when
     * reloadIfNeeded is called.
     */
    private int position;

    private View rootView;
    private PullToRefreshListView listView;
    private RecommendListAdapter adapter;
    private TextView failedText;
    private View failedView;
    private View loadingView;
    private View refreshButton;

    /**
     * One-based page counter. It is reset to 1 for refresh and retry, incremented before a
     * load-more request, and decremented again if that request fails.
     */
    private int page = 1;
    // Banner
    private View bannerView;
    private ViewPager bannerPager;//广告
    private BannerTimerTask bannerTask; //广告轮播
    private Timer timer;//广告轮播
    private List<View> bannerImages;//存放广告图片
    private List<View> bannerTitles;//存放广告标题
    private List<View> bannerItems;//存放广告Item
    private List<View> pointViews;//滑动时候会有黑色和白色的点来回切换
    private List<Publicize> publicizes; //存放封装好的广告

    /**
     * When true, showBanner cancels the timer instead of starting rotation, and resumeBanner does
     * nothing.
     */
    private boolean bannerDisabled = false;
    /**
     * Becomes true once a non-empty list has been shown, from cache or from the network. After
     * that, loads use the list's refresh indicator instead of the full-screen loading view, and
     * errors no longer replace the list with the failed view.
     */
    private boolean hasData = false;

    /** 内容列表是否需要刷新.*/
    private boolean needsRefresh = true;

    /** 设置菜单id,标题,位置*/
    public void setRecommendInfo(String menuId, String title, int pos) {
        // Must be called before the view is created, because the cache key and the request use
        // menuId, and position decides whether page 1 loads right away.
        this.menuId = menuId;
        this.title = title;
        this.position = pos;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend_content,
                container, false);
        loadingView = rootView.findViewById(R.id.layout_loading);
        loadingView.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.zcfg_listview1);
        //轮播图的一堆view
        bannerView = inflater.inflate(R.layout.include_recmmmend_publicize,
                null);
        bannerPager = (ViewPager) bannerView
                .findViewById(R.id.fwt_new_top_vp);
        failedView = rootView.findViewById(R.id.layout_failed);
        failedText = (TextView) rootView.findViewById(R.id.text_text);
        refreshButton = rootView.findViewById(R.id.text_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts again from the first page.
                page = 1;
                loadRecommendPage(page, getActivity());
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {

            /**
             * 下拉刷新
             */
            @Override
            public void onRefresh() {
                page = 1;
                loadRecommendPage(page, getActivity());
            }

            /**
             * 上拉加载更多
             */
            @Override
            public void onPullDown() {
                // Load-more bumps the counter before the request; onError and onFailure undo this
                // if the request fails.
                page++;
                loadRecommendPage(page, getActivity());
            }
        });
        listView.setOnItemClickListener(this);
        adapter = new RecommendListAdapter(getActivity());

        listView.setAdapter(adapter);
        //默认显示listView
        setListVisible(true);
        //读取缓存
        if (loadCache(getActivity()) != null) {
            //有缓存得话就进来
            Gson gson = new Gson();
            // The cached string is a RecommendListBean serialized by saveCache after a successful
            // page-1 load. hasData is set only when its list is non-empty, so an empty cache still
            // shows the full-screen loading view on the next load.
            RecommendListBean recommendListBean = gson.fromJson(loadCache(getActivity()), new TypeToken<RecommendListBean>() {
            }.getType());
            if (recommendListBean != null) {
                loadingView.setVisibility(View.GONE);
                publicizes = recommendListBean.getImages();
                adapter.setItems(recommendListBean.getDataList());
                if (recommendListBean.getDataList().size() != 0) {
                    hasData = true;
                }
                //有图片数据就加到ViewPager里面
                if (recommendListBean.getImages() != null && recommendListBean.getImages().size() != 0) {
                    showBanner(getActivity(), recommendListBean);
                }
            }
        }

        // Only the first position fetches immediately; any cached content above stays on screen
        // until the response arrives.
        if (position == 0) {
            //第一页就直接加载
            loadRecommendPage(page, getActivity());
        }
        return rootView;
    }


    /** 加载面板内容*/
    public void loadRecommendPage(final int pageNum, final Activity activity) {

        // Before any data is shown, the full-screen loading view is used. After that, the list's
        // own refresh indicator is shown, posted to the list view so it runs on its UI queue.
        if (!hasData) {//没有数据前
            loadingView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
        } else {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing(true);
                }
            });

        }
        CityStore cityStore = new CityStore(getActivity());
        // The current city is read again for every request, and an empty city code falls back to
        // the fixed default 420100.
        CityBean cityBean = cityStore.loadNowCity();


        Map<String, String> params = new HashMap<>();
        params.put("cityCode", TextUtils.isEmpty(cityBean.getCityCode()) ? "420100" : cityBean.getCityCode());

        params.put("menuId", menuId);
        params.put("page", "" + pageNum);
        // Tagging the request with this fragment lets onDestroy cancel it through
        // HttpUtils.cancelRequests(this).
        HttpUtils.postRequest(this, ApiUrls.getInstance().getContentListUrl(), params,
                new ResponseCallback<ResultT<RecommendListBean>>() {
                    @Override
                    public void onSuccess(ResultT<RecommendListBean> result) {
                        RecommendListBean bean = result.getResultData();//封装data数据解析
                        loadingView.setVisibility(View.GONE);
                        failedView.setVisibility(View.GONE);
                        // After any successful load, reloadIfNeeded no longer reloads.
                        needsRefresh = false;
                        if (listView != null) {
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setRefreshing(false);

                                }
                            });
                        }

                        // An empty result on page 1 shows the "no data" message. On a later page
                        // it only marks the list as having no next page.
                        if (bean.getDataList().size() == 0) {

                            if (pageNum == 1) {

                                failedText.setText("暂无数据");
                                failedView.setVisibility(View.VISIBLE);
                            } else {
                                //无更多
                                listView.setIsNoNextPage();
                            }

                        } else {
                            hasData = true;
                            // A page with fewer than 20 rows is treated as the last one; for
                            // example, 12 rows on page 2 turns off load-more.
                            if (bean.getDataList().size() < 20) {
                                //无更多
                                listView.setIsNoNextPage();
                            }
                            // Page 1 replaces the rows and is cached for the next start. Later
                            // pages are appended and not cached.
                            if (pageNum == 1) {
                                adapter.setItems(bean.getDataList());
                                //缓存推荐内容
                                String json = new Gson().toJson(bean);
                                saveCache(activity, json);
                            } else {
                                adapter.addItems(bean.getDataList());
                            }

                        }
                        // The banner is rebuilt whenever a response carries images, whatever its
                        // page number.
                        if (bean.getImages() != null && bean.getImages().size() != 0) {
                            publicizes = bean.getImages();//获取封装好的数据
                            // 顶部广告数据
                            showBanner(activity, bean);
                        }

                    }

                    @Override
                    public void onError(int error_code, String error_msg) {
                        // The counter is rolled back only if it still equals this request's page.
                        // For example, a failed page-3 request sets it back to 2, but if a
                        // pull-down reset it to 1 in the meantime, it stays 1.
                        if (pageNum > 1 && page == pageNum) {
                            page = pageNum - 1;
                        }

                        if (listView != null) {
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setRefreshing(false);
                                }
                            });
                        }

                        loadingView.setVisibility(View.GONE);
                        // With data already on screen, a failure leaves the list visible and only
                        // stops the refresh indicator.
                        if (!hasData) {//没有数据时才显示failedView
                            failedView.setVisibility(View.VISIBLE);
                            failedText.setText(error_msg);
                        }

                    }

                    @Override
                    public void onFailure(int error_code, String error_msg) {
                        // Same rollback rule as onError, so a failed load-more can be retried with
                        // the same page number.
                        if (pageNum > 1 && page == pageNum) {
                            page = pageNum - 1;
                        }

                        if (listView != null) {
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setRefreshing(false);
                                }
                            });
                        }
                        loadingView.setVisibility(View.GONE);
                        if (!hasData) {//没有数据时才显示failedView
                            failedView.setVisibility(View.VISIBLE);
                            failedText.setText(error_msg);
                        }
                    }
                });

    }


    /** 首页推荐，加载顶部广告的方法
     * @param activity
     * @param bean  RecommendListBean
     */
    private void showBanner(Activity activity, RecommendListBean bean) {
        // Removing the header before adding it again keeps the banner from appearing twice when it
        // is rebuilt on a later response.
        listView.getListView().removeHeaderView(bannerView);
        listView.getListView().addHeaderView(bannerView);
        //初始化Banner的数据
        int size = bean.getImages().size();
        initBanner(size, activity);
        //填充数据
        fillBannerData(bean);
        if (!bannerDisabled) {//开始轮播
            // A fresh Timer is created on each rebuild, and any previous task is cancelled before
            // the new one is made, since a TimerTask cannot be scheduled twice.
            timer = new Timer();
            if (bannerTask != null) {
                bannerTask.cancel();
                bannerTask = new BannerTimerTask();
            } else {
                bannerTask = new BannerTimerTask();
            }
            // The first advance comes after 5 seconds, and then every 5 seconds.
            timer.schedule(bannerTask, 5000, 5000);
        } else {//停止轮播
            if (timer!=null) {
                timer.cancel();
            }

        }
    }


    /** 显示或隐藏ListView
     * @param visible
     */
    private void setListVisible(boolean visible) {
        if (visible) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }

    }

    /**
     * 重新加载当前页面的内容.
     */
    public void reloadIfNeeded(Activity activity) {
        // Reloads page 1 only until a load has succeeded.
        if (needsRefresh) {
            page = 1;
            loadRecommendPage(page, activity);
        }
    }





    //初始化首页Banner
    private void initBanner(int size, Activity activity) {
        // Each rebuild discards the previous item, image, title and dot lists and clears the dot
        // layout, then creates one of each per image.
        bannerItems = new ArrayList<View>();//存放广告Item
        bannerImages = new ArrayList<View>();//存放广告图片
        bannerTitles = new ArrayList<View>();//存放广告标题
        pointViews = new ArrayList<View>();//存放Item下面的点
        timer = new Timer();
        LinearLayout pointLayout = (LinearLayout) rootView.findViewById(R.id.pointView);
        pointLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            View dtFlipperItemView = LayoutInflater.from(activity).inflate(R.layout.item_recommend_advert,
                    null);
            ImageView fwtNewImg = (ImageView) dtFlipperItemView
                    .findViewById(R.id.fwt_new_img);
            bannerImages.add(fwtNewImg);
            bannerItems.add(dtFlipperItemView);
            bannerTitles.add(dtFlipperItemView.findViewById(R.id.fwt_new_top_text));
            ImageView pointView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are raw pixel values, not dp.
            params.setMargins(5, 5, 5, 5);
            pointView.setLayoutParams(params);
            pointView.setImageResource(R.drawable.icon_point1);
           pointLayout.addView(pointView);
            pointViews.add(pointView);

        }

        // The pager adapter calls back with each item's position. Click listeners are attached
        // only when the matching Publicize has a non-empty target, and a failing getTarget leaves
        // the url empty, so that item is not clickable.
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(bannerItems,
                new BannerPagerAdapter.OnBannerClickListener() {

                    @Override
                    public void onClick(View view, View title, int position) {
                        BannerClickListener listener = new BannerClickListener(position);
                        if (publicizes == null || publicizes.size() == 0) {
                        } else {
                            Publicize publicize = publicizes.get(position);
                            String url = "";
                            try {
                                url = publicize.getTarget();
                            } catch (Exception e) {
                            }
                            if (TextUtils.isEmpty(url)) {
                                //图片没点击事件
                            } else {
                                view.setOnClickListener(listener);
                                title.setOnClickListener(listener);
                            }
                        }

                    }
                });
        bannerPager.setAdapter(pagerAdapter);
    }


    /** 首页Banner的点击监听
     *
     */
    private class BannerClickListener implements View.OnClickListener {
        private int position;

        public BannerClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Opens the banner's target in the web view activity with its title, and with sharing
            // enabled.
            if (publicizes == null || publicizes.size() == 0) {
                return;
            } else {
                Intent intent = new Intent(getActivity(), CurrencyWebViewActivity.class);
                Publicize pb = publicizes.get(position);
                String url = pb.getTarget();
                String title = pb.getTitle();
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("share", true);
                startActivity(intent);
            }
        }

    }

    /**首页Banner的轮播任务
     */
    private class BannerTimerTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask runs on the timer's background thread, so it only posts message 1, and the
            // pager is moved by bannerHandler on the thread that created the fragment.
            bannerHandler.sendEmptyMessage(1);
        }

    }

    private Handler bannerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Advances by one page. onPageSelected takes the position modulo the image count
                // to pick the dot; for example, with 3 images, page 4 selects dot 1.
                bannerPager.setCurrentItem(bannerPager
                        .getCurrentItem() + 1);
            }
        }
    };


    /** 暂停首页Banner的轮播
     *
     */
    public void pauseBanner(){
        // Only the task is cancelled and the Timer is kept, so resumeBanner can schedule a new
        // task on it.
        if (bannerTask!=null){
            bannerTask.cancel();
        }
    }

    /** 首页Banner的继续
     *
     */
    public void resumeBanner() {
        if (bannerDisabled) {

        } else {
            if (bannerTask != null) {
                bannerTask.cancel();
                bannerTask = new BannerTimerTask();
            } else {
                bannerTask = new BannerTimerTask();
            }
            // timer is assigned only by initBanner and showBanner, so this expects a banner to
            // have been built first.
            timer.schedule(bannerTask, 5000, 5000);
        }

    }

    /**首页Banner的数据填充,真正去加载网络数据
     * @param bean   RecommendListBean
     */
    private void fillBannerData(RecommendListBean bean) {
        // This local list from the bean shadows the field. Its size matches the views created by
        // initBanner for the same bean.
        List<Publicize> publicizes = bean.getImages();
        for (int i = 0; i < publicizes.size(); i++) {
            ImageView img = (ImageView) bannerImages.get(i);
            TextView title = (TextView) bannerTitles.get(i);
            Publicize pb = publicizes.get(i);

            String url = "";
            try {
                url = pb.getUrl();
            } catch (Exception e) {
            }
            // The image URL gets the size suffix from AppConfig appended, and the default advert
            // drawable is used as the placeholder.
            ImageLoader.getInstance().loadImageUrl(getActivity(), url + AppConfig.getImageModeSuffix(getActivity()), Integer.valueOf(R.drawable.img_advert_def), img);
            String titles = "";
            try {
                titles = pb.getTitle();
            } catch (Exception e) {
            }
            title.setText(titles);
        }
        // A page-change listener is added on every fill. It maps the selected page onto the dot
        // list and highlights only that dot.
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                int newPosition = arg0 % bannerImages.size();
                selectPoint(newPosition);
            }

            private void selectPoint(int position) {
                for (int i = 0; i < pointViews.size(); i++) {
                    pointViews.get(i).setSelected(false);
                }
                pointViews.get(position).setSelected(true);
            }

        });
        // The first dot starts selected. Callers build the banner only when there is at least one
        // image, so index 0 exists.
        pointViews.get(0).setSelected(true);
    }


    /*********************** cache ******************************/


    private void saveCache(Context context, String cache) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // The old entry is removed and the new one written in two separate edits, both applied
        // asynchronously.
        prefs.edit().remove(menuId).apply();
        prefs.edit().putString(menuId, cache).apply();
    }

    private String loadCache(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
                    Context.MODE_PRIVATE);
            // Returns null when nothing has been cached yet for this menu.
            return prefs.getString(menuId, null);
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int clickPosition,
                            long id) {

        TextView title = (TextView) view.findViewById(R.id.zcfg_tv_title);
        // The row's data comes from the tag on its title view, so a row whose tag is not a
        // DataList would fail this cast.
        RecommendListBean.DataList datalist = (RecommendListBean.DataList) title.getTag();

        Intent intent = new Intent(getActivity(), RecommendWebActivity.class);
        intent.putExtra("menuid", datalist.getMenuId());//菜单id
        intent.putExtra("contentid", datalist.getContentId());//元素id
        // The fragment's menu title is passed as the parent title, separately from the item's own
        // title.
        intent.putExtra("title", this.title); // 父目录标题
        intent.putExtra("contentTitle", datalist.getTitle()); //内容标题
        intent.putExtra("url", datalist.getContentUrl());//url
        intent.putExtra("contentCollectionState", datalist.getContentCollectionState());  //收藏状态
        intent.putExtra("commentNum", datalist.getCommentNum());  //评论数
        intent.putExtra("imageUrl", datalist.getImageUrl());//图片url
        intent.putExtra("commentListUrl", datalist.getCommentListUrl());//评论列表
        intent.putExtra("abstractTxt", datalist.getAbstractTxt());//摘要
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests tagged with this fragment are cancelled, the timer thread is stopped,
        // and queued banner messages are cleared, so the pager is not moved after destruction.
        HttpUtils.cancelRequests(this);
        if (timer != null) {
            timer.cancel();
        }
        bannerHandler.removeCallbacksAndMessages(null);
    }
}
