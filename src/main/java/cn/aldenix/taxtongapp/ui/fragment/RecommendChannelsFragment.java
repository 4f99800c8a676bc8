/*
 * Runs the recommend tab: it asks the server for the channel list of the current city, shows the
 * kept channels as a strip of tabs over a ViewPager with one page each, and saves the list through
 * RecommendDao. The channels field is the shared state: buildTabs, setupPager and the sort update
 * all read it, so refreshTabs must run after it changes. Tab clicks move the pager, and
 * onPageSelected calls selectTab to scroll and restyle the strip. Closing the channel popup
 * rereads channels from the database; a preference flag triggers a fresh request when the page is
 * shown or resumed.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.ChannelFragmentPagerAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.db.RecommendDao;
import cn.aldenix.taxtongapp.model.ChannelBean;
import cn.aldenix.taxtongapp.model.CityBean;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.ChannelMenuPopup;
import cn.aldenix.taxtongapp.util.CityStore;
import cn.aldenix.taxtongapp.util.DensityUtil;
import cn.aldenix.taxtongapp.util.LoadStateHelper;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel tab strip over a ViewPager of per-channel pages; the tab order always equals the pager
 * order and the channels list order.
 */
public class RecommendChannelsFragment extends BasePageFragment implements ViewPager.OnPageChangeListener {

    private View rootView;

    private ColumnHorizontalScrollView columnScrollView;
    private LinearLayout radioGroupContent;
    /**
     * Screen width in pixels; it sets the tab width and is the reference for centring the selected
     * tab.
     */
    private int screenWidth;
    /**
     * Used only to size the channel popup.
     */
    private int screenHeight;
    private int itemWidth;
    private ImageView shadeLeft;
    private ImageView shadeRight;
    private LinearLayout moreColumnsLayout;
    private RelativeLayout columnLayout;
    private ViewPager viewPager;
    /**
     * Index last passed to selectTab; buildTabs gives that tab the selected state when it
     * rebuilds. Starts at 0.
     */
    private int selectedIndex;
    /**
     * Replaced by setupPager on each refresh and null before the first one; onPageSelected reads
     * it, which only happens once an adapter is set.
     */
    private ChannelFragmentPagerAdapter pagerAdapter;

    /**
     * 自定义频道即将要显示和修改的数据
     */
    private List<ChannelBean> channels = new ArrayList<>();
    /**
     * 自定义频道以外的频道
     */
    private List<ChannelBean> otherChannels = new ArrayList<>();

    private View channelLayout;
    private ChannelMenuPopup channelPopup;

    private LoadStateHelper loadingHelper;

    @Override
    public void setPageName() {
        pageName = "推荐";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend, container, false);

        // Screen size is read before initViews, which needs the height to size the popup.
        screenWidth = UiUtils.getScreenWidth(getActivity());
        screenHeight = UiUtils.getScreenHeight(getActivity());
        // Tabs are a fixed seventh of the screen width, so about seven fit before the strip
        // scrolls; e.g. 1080 px wide gives 154 px tabs.
        itemWidth = screenWidth / 7;

        // Created before requestChannels, whose callbacks use it.
        loadingHelper = new LoadStateHelper(rootView);

        initTitleBar();

        // Views must exist before requestChannels, since its callbacks call refreshTabs on them.
        initViews();

        requestChannels();

        return rootView;
    }

    /**
     * Wires the strip, shades and pager and creates the popup; it builds no tabs, which wait until
     * channels are known.
     */
    private void initViews() {
        channelLayout = rootView.findViewById(R.id.layout_channel);
        // Hidden at start and passed to ChannelMenuPopup below.
        channelLayout.setVisibility(View.GONE);

        columnScrollView = rootView.findViewById(R.id.mColumnHorizontalScrollView);
        radioGroupContent = rootView.findViewById(R.id.mRadioGroup_content);

        shadeLeft = rootView.findViewById(R.id.shade_left);
        shadeRight = rootView.findViewById(R.id.shade_right);
        moreColumnsLayout = rootView.findViewById(R.id.ll_more_columns);
        columnLayout = rootView.findViewById(R.id.rl_column);
        viewPager = rootView.findViewById(R.id.mViewPager);
        // The fragment itself listens for page changes, which is how swipes reach selectTab.
        viewPager.addOnPageChangeListener(this);

        // Popup fills the screen minus 90 dp kept for the title and tab bar.
        float popupHeight = screenHeight - DensityUtil.dip2px(getActivity(), 90.0F);
        channelPopup = new ChannelMenuPopup(getActivity(), channelLayout, popupHeight, new ChannelMenuPopup
                .ChannelMenuCallback() {
            @Override
            public void onHide() {
                // Channel edits are saved to the database by the popup, so the list is reread from
                // there rather than kept in memory.
                loadChannelsFromCache();
                refreshTabs();
                // The new adapter starts on page 0, so tab 0 is highlighted; with no channels the
                // strip has no children and selectTab's loops do nothing.
                selectTab(0);
            }
        });

        moreColumnsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggled state drives the button's look; it flips on every tap whether the popup
                // opens or closes.
                v.setSelected(!v.isSelected());

                if (channelPopup.isShowing()) {
                    channelPopup.hide();
                } else {
                    channelPopup.show();
                    // 显示频道弹层时，标签栏换成标题
                    View title = getActivity().getLayoutInflater().inflate(R.layout
                            .item_recommend_title, null);
                    // The tabs are replaced by the title and not restored on dismiss; they come
                    // back only when refreshTabs rebuilds them.
                    radioGroupContent.removeAllViews();
                    radioGroupContent.addView(title);
                }
            }
        });
    }

    /**
     * Tabs first, then a new adapter; both read the same channels list, so tab i and page i belong
     * to the same channel.
     */
    private void refreshTabs() {
        buildTabs();
        setupPager();
    }

    private void initTitleBar() {
        rootView.findViewById(R.id.goback).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.detail_head_title)).setText("推荐");
    }

    private void loadChannelsFromCache() {
        // Assigns a new list object rather than editing the old one; the pager sees it only after
        // refreshTabs builds a new adapter.
        channels = new RecommendDao(getActivity()).findByCustom(true);
    }

    /**
     * 创建各个标签
     */
    private void buildTabs() {

        // Network callbacks can arrive after the fragment is detached, when there is no context to
        // build views with.
        if (getActivity() == null) {
            return;
        }

        //先清所有的tab
        radioGroupContent.removeAllViews();

        int count = channels.size();
        // The scroll view needs these views to show or hide the edge shades and the more button as
        // it scrolls.
        columnScrollView.setParam(getActivity(), screenWidth, radioGroupContent,
                shadeLeft, shadeRight, moreColumnsLayout, columnLayout);

        // One tab per channel in list order; an empty list leaves the strip empty.
        for (int i = 0; i < count; i++) {
            // Fixed pixel width plus 5 px margins on each side: with 154 px tabs each takes 164
            // px, so seven need 1148 px and already overflow a 1080 px screen, letting the strip
            // scroll.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;

            TextView columnTextView = new TextView(getActivity());
            columnTextView.setGravity(Gravity.CENTER);
            // Padding and margins are raw pixels, not dp, so they look smaller on dense screens.
            columnTextView.setPadding(5, 5, 5, 5);
            // The view id is the tab index; ids start at 0, so they can clash with other ids in
            // the layout.
            columnTextView.setId(i);

            if (i == 0) {
                columnTextView.setTextSize(17);
                columnTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.main));
            } else {
                columnTextView.setTextSize(16);
                columnTextView.setTextColor(Color.rgb(154, 154, 154));
            }
            // A null menuName just shows an empty tab.
            columnTextView.setText(channels.get(i).getMenuName());

            // Only the selected flag follows selectedIndex; the colour and size above always
            // highlight tab 0, and selectTab restyles them afterward.
            if (selectedIndex == i) {
                columnTextView.setSelected(true);
            }

            //点击标签
            columnTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The inner i shadows the outer loop index; the child index that matches v is
                    // the page to show, so tab order must match pager order.
                    for (int i = 0; i < radioGroupContent.getChildCount(); i++) {
                        View localView = radioGroupContent.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                            TextView tv = (TextView) localView;
                            tv.setTextColor(Color.rgb(154, 154, 154));
                            tv.setTextSize(16);
                        } else {
                            localView.setSelected(true);
                            TextView tv = (TextView) localView;
                            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.main));
                            tv.setTextSize(17);
                            // Changing the page fires onPageSelected when the page differs, which
                            // then centres this tab through selectTab.
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            // Inserted at index i, so child index, view id and channel index are the same number.
            radioGroupContent.addView(columnTextView, i, params);
        }
    }

    /**
     * Centres the given tab in the strip and styles it as selected; tab_postion must be a valid
     * child index or getChildAt returns null.
     */
    private void selectTab(int tab_postion) {
        // Stored so a later buildTabs marks this tab selected.
        selectedIndex = tab_postion;

        // The loop body never uses i, so the same scroll runs once per tab; one pass gives the
        // same result.
        for (int i = 0; i < radioGroupContent.getChildCount(); i++) {
            View checkView = radioGroupContent.getChildAt(tab_postion);

            // Right after buildTabs, before layout, width and left are both 0, so the target
            // becomes -screenWidth/2 (-540 on a 1080 px screen), i.e. the start of the strip.
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            // Scroll x that puts the tab's centre at the screen centre; e.g. left 462, width 154,
            // screen 1080 gives 462 + 77 - 540 = -1, which the scroll view clamps to 0.
            int i2 = l + k / 2 - screenWidth / 2;

            columnScrollView.smoothScrollTo(i2, 0);
        }

        //判断是否选中
        for (int j = 0; j < radioGroupContent.getChildCount(); j++) {
            View checkView = radioGroupContent.getChildAt(j);
            boolean isCheck;

            // Same two styles as the click handler: 17 sp in the main colour for the chosen tab,
            // 16 sp grey for the rest.
            if (j == tab_postion) {
                isCheck = true;
                TextView tv = (TextView) checkView;
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.main));
                tv.setTextSize(17);
            } else {
                isCheck = false;
                TextView tv = (TextView) checkView;
                tv.setTextColor(Color.rgb(154, 154, 154));
                tv.setTextSize(16);
            }
            checkView.setSelected(isCheck);
        }
    }

    /**
     * Builds a new adapter on the child fragment manager each time, so the pages are children of
     * this fragment; with an empty list the offscreen limit is 0, which ViewPager raises to its
     * minimum of 1.
     */
    private void setupPager() {

        //fragment列表
        pagerAdapter = new ChannelFragmentPagerAdapter(getChildFragmentManager(), channels);

        //设置适配器
        viewPager.setAdapter(pagerAdapter);
        // Keeps every channel page alive, so switching back never rebuilds a page, at the cost of
        // holding all of them in memory.
        viewPager.setOffscreenPageLimit(channels.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs for swipes and for tab clicks that change the page; it lets the page reload if needed,
     * then brings the strip in line.
     */
    @Override
    public void onPageSelected(int position) {
        LogUtil.logDebug(position + "p");

        // The adapter may hold fewer fragments than positions while pages are still being created.
        if (position < pagerAdapter.getFragments().size()) {
            ((RecommendFragment) pagerAdapter.getFragments().get(position)).reloadIfNeeded(getActivity());

            // The cast fails if a page is not a RecommendFragment; any exception here is dropped
            // so the tab still gets selected below.
            try {
                // Only the selected page is touched: page 0 resumes its banner and any other page
                // pauses its own; the page being left is not called.
                if (position == 0) {
                    ((RecommendFragment) pagerAdapter.getFragments().get(position)).resumeBanner();
                } else {
                    ((RecommendFragment) pagerAdapter.getFragments().get(position)).pauseBanner();
                }
            } catch (Exception e) {

            }
        }

        // 切换viewPager到当前页
        viewPager.setCurrentItem(position);
        // 首页导航进行标识
        selectTab(position);
    }

    /**
     * 请求频道列表
     */
    public void requestChannels() {
        // Built before the request so the callbacks can share it.
        final RecommendDao recommendDao = new RecommendDao(getActivity());

        // The city code is the only request parameter, so the channel list follows whichever city
        // CityStore holds now.
        CityBean cityBean = new CityStore(getActivity()).loadNowCity();
        Map<String, String> params = new HashMap<>();
        // Channels depend on the current city; getCurrentCity must not return null, or this line
        // throws.
        params.put("cityCode", cityBean.getCityCode());

        // Tagged with this fragment, so onDestroy's cancelRequests covers it.
        HttpUtils.postRequest(this, ApiUrls.getInstance().getMenuAllUrl(), params,
                new ResponseCallback<ResultT<List<ChannelBean>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // 显示数据库中之前保存的信息
                        channels = recommendDao.findByCustom(true);
                        // showLoading is called only when the cache has channels; onFinish hides
                        // it in every case.
                        if (channels.size() > 0) {
                            loadingHelper.showLoading();
                            refreshTabs();
                        }
                    }

                    @Override
                    public void onSuccess(ResultT<List<ChannelBean>> result) {
                        // The server order of menuList is kept in both channels and otherChannels.
                        List<ChannelBean> menuList = result.getResultData();

                        // 保存现在的菜单
                        channels.clear();
                        // otherChannels is refilled on every reply; after the fallback below, both
                        // fields refer to the same list object.
                        otherChannels.clear();
                        for (ChannelBean bean : menuList) {
                            if (bean.isCustom()) {
                                channels.add(bean);
                            } else {
                                otherChannels.add(bean);
                            }
                        }

                        // 判断用户是否登录
                        if (TextUtils.isEmpty(AppContext.getInstance().getToken())) {
                            // 如果未登录，则从数据库中取用之前存储的数据
                            List<ChannelBean> channels = new ArrayList<>();
                            // Keeps server order but cached content: e.g. server A, B, C with
                            // cached custom C, A gives A, C, built from the cached beans.
                            for (ChannelBean bean : menuList) {
                                String menuId = bean.getMenuId();
                                // The query runs again for every menu item; it could be read once
                                // before the loop.
                                List<ChannelBean> tempList = recommendDao.findByCustom(true);
                                for (ChannelBean temp : tempList) {
                                    if (temp.getMenuId().equals(menuId)) {
                                        channels.add(temp);
                                    }
                                }
                            }

                            // Inside this block channels is the local list; outside it, the name
                            // again means the field.
                            RecommendChannelsFragment.this.channels = channels;
                        }

                        // An empty selection falls back to every non-custom channel, so the pager
                        // always has pages when the server returns any.
                        if (RecommendChannelsFragment.this.channels.size() == 0) {
                            // 如果默认显示为空，则使用其他频道
                            RecommendChannelsFragment.this.channels = otherChannels;
                        }

                        refreshTabs();

                        // 最终数据清空并刷入数据库
                        recommendDao.deleteAll();
                        // deleteAll then insert stores every server item with the server's custom
                        // flag, which for a logged-out user may differ from the kept choice.
                        for (int j = 0; j < menuList.size(); j++) {
                            recommendDao.insert(menuList.get(j));
                        }
                        // 将现用的频道单列处理,因为在判断登录状态后可能修改
                        for (int j = 0; j < channels.size(); j++) {
                            // This is the field channels; each id gets its 1-based position, e.g.
                            // A, C become updateSort(true, A, 1) and updateSort(true, C, 2), which
                            // reapplies the choice over the freshly inserted rows.
                            recommendDao.updateSort(true, channels.get(j).getMenuId(), j + 1);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        // Only a retry handler is set; the error view itself is left to
                        // LoadStateHelper.
                        loadingHelper.showFailed(new LoadStateHelper.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                requestChannels();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Same retry as onError; both rerun the whole request with the city
                        // current at that moment.
                        loadingHelper.showFailed(new LoadStateHelper.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                requestChannels();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides whatever onStart showed.
                        loadingHelper.hideLoading();
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again by a fragment transaction: the refresh flag in AppPreferenceCache decides
        // whether to reload.
        if (!hidden && AppPreferenceCache.getInstance().isRecommendToRefresh(getActivity
                ())) {
            // The flag is cleared before requesting so a second show does not fire a duplicate
            // request.
            AppPreferenceCache.getInstance().setRecommendToRefresh(getActivity(), false);
            requestChannels();
        }
    }

    /**
     * Together with onHiddenChanged this covers both ways the page becomes visible: a fragment
     * transaction showing it and the host activity resuming.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Assumes the host is MainActivity; tab index 1 is treated as the recommend tab, so the
        // refresh runs only while it is shown.
        int currentTabIndex = ((MainActivity) getActivity()).getCurrentTabIndex();

        if (AppPreferenceCache.getInstance().isRecommendToRefresh(getActivity())
                && currentTabIndex == 1) {
            AppPreferenceCache.getInstance().setRecommendToRefresh(getActivity(), false);
            requestChannels();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ties requests to this fragment so callbacks do not arrive after it is destroyed.
        HttpUtils.cancelRequests(this);
    }
}
