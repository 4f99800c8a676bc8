/*
 * Shows a paged list of announcements for one chosen public number, with a full-screen popup of
 * cities and their public numbers for changing that choice. Each resume fetches the city list
 * until a non-empty one has been bound; bindCities then picks the selection and stores its code in
 * the "user.lastpublicnumbercode" property. loadAnnouncements reads that property for every
 * request, so the property is the state that links the chooser to the list. Pull gestures request
 * page 1 or the page after currentPage. Picking a public number in the popup clears the list and
 * reloads page 1.
 */
package cn.aldenix.taxtongapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.AnnouncementAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.Announcement;
import cn.aldenix.taxtongapp.model.AnnouncementCity;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.CustomDialog;
import cn.aldenix.taxtongapp.widget.IconView;
import cn.aldenix.taxtongapp.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知公告
 */
public class AnnouncementActivity extends BaseActivity implements OnClickListener,TitleBar {

    private AnnouncementAdapter announcementAdapter;
    private PullToRefreshListView announcementList;
    private SwipeRefreshLayout refreshLayout;
    private TextView promptText;
    private View loadingBar;
    /**
     * Last page that loaded successfully, starting at 1; the load-more gesture always asks for
     * currentPage + 1.
     */
    private int currentPage = 1;
    private CustomDialog menuDialog;
    private TextView titleText;
    private ListView cityListView;
    private ListView publicNumberListView;
    /**
     * Built once in initView and never replaced; it holds both the city list and the public number
     * list.
     */
    private PopupWindow publicNumberPopup;
    private List<AnnouncementCity> cities; // 所在城市列表
    /**
     * Set when a request is sent, not when it succeeds, so after a failed first load bindCities
     * still skips its automatic load.
     */
    private boolean requested = false; // 是否已经请求过一次数据
    private IconView arrowIcon;
    /**
     * Becomes true only when bindCities gets a non-empty list, so onResume keeps refetching cities
     * after a failed or empty fetch.
     */
    private boolean cityListLoaded = false;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupTitleBar and initView look up their views.
        setContentView(R.layout.activity_tool_announcement);
        setupTitleBar(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the chooser so the activity always resumes with the popup hidden.
        if(publicNumberPopup!=null && publicNumberPopup.isShowing()) {
            publicNumberPopup.dismiss();
        }
        // The first announcement load also starts from here, because bindCities triggers it once a
        // city list arrives.
        if(!cityListLoaded) loadCities();
    }

    /**
     * 获取微信公共号列表
     */
    @SuppressLint("InflateParams")
    private void loadCities() {
        HttpUtils.postWithLog(this, ApiUrls.getInstance().getPublicNumberListGroupByCityUrl()
            , null, new ResponseCallback<ResultT<List<AnnouncementCity>>>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The loading bar is visible only for the city request; announcement loads use
                    // showLoading and the pull indicators instead.
                    loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(ResultT<List<AnnouncementCity>> t) {
                    // 绑定城市列表
                    cities = t.getResultData();
                    bindCities(cities);
                }

                @Override
                public void onResult(boolean success, int resultCode, String message) {
                    super.onResult(success, resultCode, message);

                    refreshLayout.setVisibility(View.VISIBLE);
                    promptText.setText(message);
                    refreshLayout.setEnabled(false);
                    titleText.setOnClickListener(null);
                }
            });
    }

    /**
     * 获取公告数据
     *
     * @param page 页码，为1时为刷新操作
     */
    private void loadAnnouncements(final int page) {
        requested = true;
        // Only bindCities, the chooser and the menu code write this property, so the code sent
        // here is whatever was selected most recently.
        final String publicNumberCode = AppContext.getInstance().getProperty("user.lastpublicnumbercode");
        Map<String, String> params = new HashMap<>();
        // The page is sent as a decimal string; page 3 becomes "3".
        params.put("page", page+"");
        params.put("publicNumber", publicNumberCode);
        HttpUtils.postWithLog(this, ApiUrls.getInstance().getTzggListUrl(), params
            , new ResponseCallback<ResultT<List<Announcement>>>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs on both success and failure, so the blocking loading view, the list's
                    // pull indicator and the empty-state swipe indicator are all reset.
                    dismissLoading();
                    AnnouncementActivity.this.announcementList.setRefreshing(false);
                    AnnouncementActivity.this.refreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(ResultT<List<Announcement>> t) {
                    List<Announcement> announcements = t.getResultData();
                    // This is the only place the counter moves, and it moves even for an empty
                    // page. Example: currentPage 2, a pull asks for page 3, the server returns 0
                    // rows, currentPage becomes 3 and the list is marked as ended.
                    currentPage = page;
                    // An empty first page shows the prompt with swipe enabled, so the user can
                    // retry by swiping. An empty later page hides the prompt and only marks the
                    // list as ended.
                    if (announcements == null || announcements.size() <= 0) {
                        if (page == 1) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setEnabled(true);
                            promptText.setText("\u6682\u65e0\u901a\u77e5\u516c\u544a");
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            announcementList.setIsNoNextPage();
                        }
                        return;
                    }

                    // There are rows to show, so the empty-state prompt is hidden.
                    refreshLayout.setVisibility(View.GONE);

                    // 不够25条就表明没有下页了
                    if (announcements.size() < 25 && page > 1)
                        announcementList.setIsNoNextPage();

                    // The short-page check above needs page > 1, so a short first page does not
                    // end the list. For example, page 1 with 10 rows keeps load-more on, while
                    // page 2 with 10 rows stops it. Page 1 replaces the adapter's rows; later
                    // pages append.
                    if (page == 1) {
                        announcementAdapter.setAnnouncements(announcements);
                    } else {
                        announcementAdapter.addAnnouncements(announcements);
                    }
                }

                @Override
                public void onResult(boolean success, int resultCode, String message) {
                    super.onResult(success, resultCode, message);
                    // The message goes into the prompt only when no rows are shown, with swipe
                    // enabled for a retry. If rows are already listed they stay, and the message
                    // is shown as a toast.
                    if(announcementAdapter!=null
                            && announcementAdapter.getCount()==0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setEnabled(true);
                        promptText.setText(message);
                    } else {
                        UiUtils.showToast(AnnouncementActivity.this, message);
                    }
                }
            }
        );
    }

    /**
     * 初始化控件并绑定事件
     */
    protected void initView() {
        findViewById(R.id.loading).setOnClickListener(this);
        loadingBar = findViewById(R.id.loading_bar);
        announcementList = (PullToRefreshListView) findViewById(R.id.listview);
        // The SwipeRefreshLayout wraps the prompt text and serves as the empty and error state;
        // swiping it reloads page 1.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_failed);
        promptText = (TextView) findViewById(R.id.promptText);
        arrowIcon = (IconView) findViewById(R.id.icon_arrow);

        // 所在城市
        View popupView = getLayoutInflater().inflate(R.layout.menu_publicnumber_choice, null);
        publicNumberPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        publicNumberPopup.setAnimationStyle(R.style.popupAnim);
        publicNumberPopup.setFocusable(true);
        publicNumberPopup.setBackgroundDrawable(new BitmapDrawable());

        // Both lists live inside the popup's view, not in the activity layout.
        cityListView = (ListView) popupView.findViewById(R.id.city_listview);
        publicNumberListView = (ListView) popupView.findViewById(R.id.publicnumber_listview);

        refreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Swiping the empty-state view always starts over at page 1.
                    AnnouncementActivity.this.loadAnnouncements(1);
                }
        });

        announcementList.setOnRefreshListener(
            new PullToRefreshListView.OnRefreshListener2() {
                @Override
                public void onRefresh() {
                    // The list's own pull-to-refresh also restarts at page 1, which replaces all
                    // rows on success.
                    AnnouncementActivity.this.loadAnnouncements(1);
                }

                @Override
                public void onPullDown() {
                    // The page counter advances only when the request succeeds, so a failed
                    // load-more asks for the same page on the next pull.
                    AnnouncementActivity.this.loadAnnouncements(currentPage + 1);
                }
        });

        announcementList.setOnItemClickListener(
            new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the adapter's item object changes here; no request reports the read
                    // state.
                    Announcement announcement = (Announcement) announcementAdapter.getItem(position);

                    // 将该条未读通知标注为已读
                    announcement.setReadSign("0");

                    // 跳转到webview页面打开资讯内容
                    String accessToken = AppContext.getInstance().getProperty("user.token");
                    // Parameters are joined with "&", so the content URL must already carry a
                    // query string; "...?id=5" becomes
                    // "...?id=5&accessToken=<token>&oauth_consumer_key=...". The token is read at
                    // click time.
                    String url = announcement.getContentUrl() + "&accessToken=" + accessToken;
                    url +=  "&oauth_consumer_key=" + "YOUR_OAUTH_CONSUMER_KEY";
                    Intent webIntent = new Intent(AnnouncementActivity.this,
                          CurrencyWebViewActivity.class);
                    // The target activity receives the URL and title under the keys "url" and
                    // "title".
                    webIntent.putExtra("url", url);
                    webIntent.putExtra("title", announcement.getTitle());
                    startActivity(webIntent);
                }
        });

        // The adapter is created last in initView; loadAnnouncements' onResult still checks it for
        // null before counting rows.
        announcementAdapter = new AnnouncementAdapter(this);
        announcementList.setAdapter(announcementAdapter);
    }

    /**
     * Each call clears every choice flag, then picks one public number in this order: stored code
     * (or the default tax office parent code), then the fixed default code, then the first
     * non-empty code. Rebinding from toggleCityPopup therefore restores the stored choice and
     * discards city taps that were never confirmed.
     */
    private void bindCities(List<AnnouncementCity> cities) {
        if(cities!=null && cities.size()>0) {
            cityListLoaded = true;
            // Title clicks open the chooser only once a non-empty city list exists.
            titleText.setOnClickListener(this);

            AnnouncementCity currentCity = null; // 当前所选城市
            String lastPublicNumberCode = AppContext.getInstance().getProperty("user.lastpublicnumbercode");
            if(TextUtils.isEmpty(lastPublicNumberCode)) {
                // With no stored code, the default tax office parent code is matched against the
                // public number codes instead.
                lastPublicNumberCode = AppContext.getInstance().getDefaultTaxoffice().getTaxofficeParentCode();
            }
            // 清除选择状态
            for(AnnouncementCity city : cities) {
                city.setChoice(false);
                for(AnnouncementCity.PublicNumberInfo pni : city.getPublicNumberInfo()) {
                    pni.setChoice(false);
                }
            }
            boolean updated = false; // 是否已赋值
            // First pass: the first public number, scanning cities in order, whose code matches.
            // The updated flag breaks out of both loops.
            for(AnnouncementCity city : cities) {
                for(AnnouncementCity.PublicNumberInfo pni : city.getPublicNumberInfo()) {
                    if(TextUtils.equals(lastPublicNumberCode, pni.getPublicNumberCode())) {
                        // 找到上次选择的该微信公共号对应城市默认选中
                        currentCity = city;
                        titleText.setText(pni.getPublicNumberName());
                        currentCity.setChoice(true);
                        pni.setChoice(true);
                        // Writing the code back turns a tax office fallback match into the stored
                        // selection.
                        AppContext.getInstance().setProperty("user.lastpublicnumbercode", pni.getPublicNumberCode());
                        updated = true;
                        break;
                    }
                }
                if(updated) break;
            }
            if(!updated) {
                // 设置默认通知公告
                for(AnnouncementCity city : cities) {
                    for(AnnouncementCity.PublicNumberInfo pni : city.getPublicNumberInfo()) {
                        // Second pass, used only if nothing matched: the public number with this
                        // fixed code.
                        if("14200000000".equals(pni.getPublicNumberCode())) {
                            // 未找到上次选择的微信公共号，则设置到默认通知公告
                            currentCity = city;
                            currentCity.setChoice(true);
                            pni.setChoice(true);
                            titleText.setText(pni.getPublicNumberName());
                            AppContext.getInstance().setProperty("user.lastpublicnumbercode", pni.getPublicNumberCode());
                            updated = true;
                            break;
                        }
                    }
                    if(updated) break;
                }
                if(!updated) {
                    // 没有找到默认通知公告，则使用第一条有编码的
                    for(AnnouncementCity city : cities) {
                        for(AnnouncementCity.PublicNumberInfo pni : city.getPublicNumberInfo()) {
                            // Third pass: the first public number with any non-empty code.
                            if(!TextUtils.isEmpty(pni.getPublicNumberCode())) {
                                currentCity = city;
                                currentCity.setChoice(true);
                                pni.setChoice(true);
                                titleText.setText(pni.getPublicNumberName());
                                AppContext.getInstance().setProperty("user.lastpublicnumbercode", pni.getPublicNumberCode());
                                updated = true;
                                break;
                            }
                        }
                        if(updated) break;
                    }
                    // No candidate at all: an error prompt is shown and no announcements are
                    // loaded. cityListLoaded is already true here, so onResume will not refetch.
                    if(!updated) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        promptText.setText("\u6570\u636e\u83b7\u53d6\u5931\u8d25");
                        refreshLayout.setEnabled(false);
                        titleText.setOnClickListener(null);
                        return;
                    }
                }
            }

            // New adapters are made on every call; the public number list starts with the selected
            // city's entries.
            final CityAdapter cityAdapter = new CityAdapter(cities);
            cityListView.setAdapter(cityAdapter);

            final PublicNumberAdapter publicNumberAdapter = new PublicNumberAdapter(currentCity.getPublicNumberInfo());
            publicNumberListView.setAdapter(publicNumberAdapter);

            cityListView.setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A city tap only highlights that city and swaps the public number list;
                        // the stored code and title stay unchanged until a public number is
                        // tapped.
                        cityAdapter.select(position);

                        List<AnnouncementCity.PublicNumberInfo> publicNumbers = ((AnnouncementCity) cityAdapter.getItem(position))
                                .getPublicNumberInfo();
                        PublicNumberAdapter publicNumberAdapter1 = new PublicNumberAdapter(publicNumbers);
                        publicNumberListView.setAdapter(publicNumberAdapter1);
                    }
                }
            );
            publicNumberListView.setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter is read from the list view because city taps replace it.
                        PublicNumberAdapter adapter = (PublicNumberAdapter) publicNumberListView.getAdapter();
                        adapter.select(position);
                        AnnouncementCity.PublicNumberInfo selectedPublicNumber = (AnnouncementCity.PublicNumberInfo) adapter.getItem(position);
                        // The code must be stored before loadAnnouncements runs, since that method
                        // reads it from the property.
                        AppContext.getInstance().setProperty("user.lastpublicnumbercode", selectedPublicNumber.getPublicNumberCode());

                        titleText.setText(selectedPublicNumber.getPublicNumberName());
                        publicNumberPopup.dismiss();

                        // 选择公共号后重置
                        showLoading("\u52a0\u8f7d\u4e2d...");
                        // Clears the previous public number's rows so they are not shown while
                        // page 1 of the new one loads.
                        announcementAdapter.setAnnouncements(new ArrayList<Announcement>());
                        loadAnnouncements(1);
                    }
                }
            );
            // bindCities runs again each time the chooser opens; this flag limits the automatic
            // load to the first bind.
            if(!requested) {
                showLoading("\u52a0\u8f7d\u4e2d...");
                loadAnnouncements(1);
            }
        } else {
            // 没有城市列表时使用默认公共号
            titleText.setOnClickListener(null);
            // With a null or empty city list the fixed default code is stored and page 1 is loaded
            // on every call, with the chooser left unreachable.
            AppContext.getInstance().setProperty("user.lastpublicnumbercode", "14200000000");
            showLoading("\u52a0\u8f7d\u4e2d...");
            loadAnnouncements(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Title taps toggle the chooser, the left view finishes the activity, and the right view
        // toggles the menu dialog.
        switch (v.getId()) {
            case R.id.head_imgright:
                showMenuDialog();
                break;
            case R.id.goback:
                finish();
                break;
            case R.id.detail_head_title:
                toggleCityPopup();
                break;
            default:
                break;
        }
    }

    private void toggleCityPopup() {
        // Rebinding first makes the choice flags and the title match the stored code before the
        // popup is shown.
        bindCities(cities);
        if(publicNumberPopup!=null) {
            if(publicNumberPopup.isShowing())
                publicNumberPopup.dismiss();
            else {
                publicNumberPopup.dismiss();
                // The popup opens anchored below the header view.
                publicNumberPopup.showAsDropDown(findViewById(R.id.detail_header));
            }
        } else {
            loadCities();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showMenuDialog();
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back with the popup open only closes it; super is skipped, so the activity
                // stays.
                if(publicNumberPopup!=null && publicNumberPopup.isShowing()) {
                    publicNumberPopup.dismiss();
                    return false;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示menu选项
     */
    private void showMenuDialog(){
        // The dialog is built once and reused; each call toggles its visibility.
        if(menuDialog==null){
            menuDialog=new CustomDialog(this,new String[]{"\u6dfb\u52a0\u8ba2\u9605","\u53d6\u6d88\u8ba2\u9605"},new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case 0:
                            // 跳转到添加微信公共号
                            Intent intent = new Intent(AnnouncementActivity.this, ContactAddServiceNumberActivity.class);
                            startActivity(intent);
                            break;
                        case 1:
                            // Resolves the code the same way bindCities starts: the stored code,
                            // else the default tax office parent code. With neither, a toast is
                            // shown and nothing opens.
                            String techangeMcode = AppContext.getInstance().getProperty("user.lastpublicnumbercode");
                            if(TextUtils.isEmpty(techangeMcode))
                                techangeMcode = AppContext.getInstance().getDefaultTaxoffice().getTaxofficeParentCode();
                            if(TextUtils.isEmpty(techangeMcode)) {
                                UiUtils.showToast(AnnouncementActivity.this, "\u672a\u83b7\u53d6\u5230\u60a8\u7684\u7a0e\u52a1\u673a\u5173\u4fe1\u606f\uff0c\u8bf7\u8fd4\u56de\u66f4\u591a\u9875\u9762\u5237\u65b0\u91cd\u8bd5!");
                                return;
                            }
                            // 跳到微信公共号详情
                            Intent techangeIntent = new Intent(AnnouncementActivity.this, ContactServiceNumberDetailActivity.class);
                            // The code may come from the stored property, but the name always
                            // comes from the default tax office.
                            techangeIntent.putExtra("swjgdm",techangeMcode);
                            techangeIntent.putExtra("swjgmc",AppContext.getInstance().getDefaultTaxoffice().getTaxofficeParentName());
                            startActivity(techangeIntent);

                            break;
                        default:
                            break;
                    }
                }
            });
        }
        if(menuDialog.isShowing()){
            menuDialog.dismiss();
        }else{
            menuDialog.show();
        }
    }

    @Override
    public void setTitle(TextView title) {
        // bindCities and the request callbacks write to titleText, so this callback must have run
        // before they do.
        titleText = title;
        titleText.setText("\u901a\u77e5\u516c\u544a");
    }

    @Override
    public void setLeft(View v) {
        // The left view's clicks go to onClick, where its id finishes the activity.
        v.setOnClickListener(this);
    }

    @Override
    public void setRight1(View v) {
        // The second right view is hidden when present; a null view is tolerated.
        if(v!=null)
            v.setVisibility(View.GONE);
    }

    @Override
    public void setRight(View v) {
        // The right view's clicks go to onClick, which toggles the menu dialog.
        v.setOnClickListener(this);
    }

    /***
     * 所在城市列表适配器
     */
    private class CityAdapter extends BaseAdapter {
        /**
         * Holds the same list as the activity's cities field, so select changes flags on objects
         * that bindCities later resets.
         */
        private List<AnnouncementCity> cityList;

        public CityAdapter(List<AnnouncementCity> cityList) {
            this.cityList = cityList;
        }

        /**
         * Single choice: every flag is cleared before one is set. The position must be a valid
         * index into the list.
         */
        public void select(int position) {
            for(AnnouncementCity city : cityList) {
                city.setChoice(false);
            }
            cityList.get(position).setChoice(true);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TextView cityName;
            // A new row stores its TextView as the tag; a recycled row reuses it instead of
            // calling findViewById again.
            if(view==null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.item_announcement_city, null);
                cityName = (TextView) view.findViewById(R.id.text_city);
                view.setTag(cityName);
            } else {
                cityName = (TextView) view.getTag();
            }
            cityName.setText(this.cityList.get(position).getCityName());
            // The selected city gets white text on the semicircle background. Other cities get
            // colored text on a transparent background, which also undoes a recycled selected row.
            if(cityList.get(position).isChoice()) {
                cityName.setTextColor(Color.WHITE);
                cityName.setBackgroundResource(R.drawable.btn_semicircle_main_selector);
            } else {
                cityName.setTextColor(Color.parseColor("#F06E4A"));
                cityName.setBackgroundColor(Color.TRANSPARENT);
            }
            return view;
        }
    }

    /***
     * 微信公共号列表适配器
     */
    private class PublicNumberAdapter extends BaseAdapter {
        /**
         * Holds one city's PublicNumberInfo objects, shared with the cities list.
         */
        private List<AnnouncementCity.PublicNumberInfo> publicNumbers;

        public PublicNumberAdapter(List<AnnouncementCity.PublicNumberInfo> publicNumberInfo) {
            this.publicNumbers = publicNumberInfo;
        }

        /**
         * Clears flags only within this city's list; flags in other cities remain until bindCities
         * resets them all.
         */
        public void select(int position) {
            for(AnnouncementCity.PublicNumberInfo pni : publicNumbers) {
                pni.setChoice(false);
            }
            publicNumbers.get(position).setChoice(true);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return publicNumbers.size();
        }

        @Override
        public Object getItem(int position) {
            return publicNumbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TextView publicNumberName;
            if(view==null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.item_announcement_publicnumber, null);
                publicNumberName = (TextView) view.findViewById(R.id.text_publicnumber);
                view.setTag(publicNumberName);
            } else {
                publicNumberName = (TextView) view.getTag();
            }
            publicNumberName.setText(publicNumbers.get(position).getPublicNumberName());
            if(publicNumbers.get(position).isChoice()) {
                publicNumberName.setTextColor(Color.parseColor("#F06E4A"));
                // setCompoundDrawables draws using the drawable's current bounds, so the bounds
                // are set to its minimum size first.
                Drawable d = getResources().getDrawable(R.drawable.check_press_icon);//获取图片
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                publicNumberName.setCompoundDrawables(null, null, d, null);
            } else {
                publicNumberName.setTextColor(Color.parseColor("#474443"));
                // The check icon is removed explicitly because a recycled row may still carry it.
                publicNumberName.setCompoundDrawables(null, null, null, null);
            }
            return view;
        }
    }
}
