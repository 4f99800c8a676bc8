/*
 * Lets the user pick a city. It loads the city list from CityStore, or fetches it when the stored
 * list is empty, sorts the cities by the first letter of their pinyin, and shows them in an
 * indexed list with a letter side bar. A located-city header row sits at list position 0, so list
 * positions run one ahead of adapter positions. Once cities are shown, a location request fills
 * the header, and a search panel filters the same sorted list by Chinese name or pinyin prefix.
 * The shown selection paths all call choiceNowCity, which saves the city and closes the screen.
 */
package cn.aldenix.taxtongapp.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.CityAdapter;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.model.CityBean;
import cn.aldenix.taxtongapp.model.SortModel;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.CityStore;
import cn.aldenix.taxtongapp.util.MapNavigationHelper;
import cn.aldenix.taxtongapp.util.PinyinHelper;
import cn.aldenix.taxtongapp.util.SearchPanel;
import cn.aldenix.taxtongapp.util.SortModelComparator;
import cn.aldenix.taxtongapp.widget.ClearEditText;
import cn.aldenix.taxtongapp.widget.SideBar;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取城市列表
 */

public class ServiceHallCityActivity extends BaseActivity implements View.OnClickListener, TitleBar {

    /**
     * Header row views are bound in addLocationHeader; the search panel is rebuilt by setupSearch each time
     * cities are shown.
     */
    private ListView cityListView;
    /**
     * The letter index bar stays hidden until a city list is available, and it shows the touched
     * letter in dialogText.
     */
    private SideBar sideBar;
    private TextView dialogText;
    /**
     * This stays null until showCities runs. The side bar is hidden until then, and the only list
     * row before then is the header, so the listeners never read it while it is null.
     */
    private CityAdapter cityAdapter;
    private TextView locationText, refreshText, errorText;
    private PinyinHelper pinyinHelper;
    private SearchPanel searchPanel;
    private SortModelComparator cityComparator;
    /**
     * Holds the unsorted list last passed to showCities; locateCity scans it for the located
     * city's name.
     */
    private List<CityBean> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_citylist);
        setupTitleBar(this);
        initView();
    }

    /**
     * addLocationHeader must run before loadCities, so the header is added before any adapter is set on the
     * list.
     */
    private void initView() {
        cityListView = (ListView) findViewById(R.id.listview);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialogText = (TextView) findViewById(R.id.tv_dialog);
        refreshText = (TextView) findViewById(R.id.text_refresh);
        errorText = (TextView) findViewById(R.id.text_error);
        refreshText.setText(Html.fromHtml("请点击<font color='#66ccff'>刷新</font>后重试"));
        sideBar.setVisibility(View.GONE);
        sideBar.setTextView(dialogText);
        errorText.setOnClickListener(this);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                if (position == 0) {
                    return;
                }
                // Position 0 is the header row, which the adapter does not hold, so list position
                // p maps to adapter item p - 1. For example, tapping position 3 picks adapter item
                // 2.
                choiceNowCity((CityBean) cityAdapter.getItem(position - 1));
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = cityAdapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no city starts with the letter. Otherwise
                // the adapter index is shifted by one for the header row, so a letter whose first
                // city is adapter item 0 scrolls to list position 1.
                if (position != -1) {
                    cityListView.setSelection(position + 1);
                }
            }
        });

        pinyinHelper = PinyinHelper.getInstance();
        cityComparator = new SortModelComparator();
        addLocationHeader();
        loadCities();
    }

    /**
     * 添加头布局
     */
    private void addLocationHeader() {
        // Reuses the city row layout as the header, with its catalog label shown as a section
        // title. locationText is this row's title, which locateCity fills in later.
        View headView = getLayoutInflater().inflate(R.layout.item_city_view, null);
        TextView catalogText = (TextView) headView.findViewById(R.id.text_catalog);
        locationText = (TextView) headView.findViewById(R.id.text_title);
        catalogText.setText("已定位城市");
        catalogText.setVisibility(View.VISIBLE);
        cityListView.addHeaderView(headView);
    }


    /**
     * 设置搜索
     *
     * @param allList 排序后的城市列表
     */
    private void setupSearch(final List<SortModel<CityBean>> allList) {
        // 过滤框
        SearchPanel.SearchCallback callback = new SearchPanel.SearchCallback() {

            // Holds the matches for the latest filter text. The result adapter and its click
            // listener both read this list, so it is cleared and refilled in place on each change
            // rather than replaced.
            private List<SortModel<CityBean>> filterCities = new ArrayList<SortModel<CityBean>>();
            // Passed to SearchPanel.setKeepOpen after each change. It is true once some city
            // matched and false when the box is empty, and text that matches nothing leaves it
            // unchanged.
            private boolean keepDialogOpen = false;

            @Override
            public void onFilterChanged(ClearEditText filterEdit, ListView listView, List<?> allList, View listForkView) {
                filterCities.clear();
                // Empty text hides both the result list and the no-result view; any other text is
                // checked against every entry of the callback's allList, which shadows the method
                // parameter.
                if (filterEdit.getText().length() > 0) {
                    for (int i = 0; i < allList.size(); i++) {
                        CityBean cityBean = (CityBean) ((SortModel<?>) allList.get(i)).getInfo();
                        String targetCity = cityBean.getCityName();
                        // The query is trimmed and lower-cased on each pass. A city matches when
                        // its Chinese name contains the query or its pinyin starts with it; for
                        // example, the query "wu" matches any city whose pinyin begins with "wu".
                        String filterCity = filterEdit.getText().toString().trim().toLowerCase();
                        if (targetCity.contains(filterCity) || pinyinHelper.toPinyin(targetCity).startsWith(filterCity)) {
                            @SuppressWarnings("unchecked")
                            SortModel<CityBean> item = (SortModel<CityBean>) allList.get(i);
                            filterCities.add(item);
                        }
                    }
                    if (filterCities.size() > 0) {
                        keepDialogOpen = true;
                        listView.setVisibility(View.VISIBLE);
                        listForkView.setVisibility(View.GONE);
                        // A fresh CityAdapter over the match list is set on each change that finds
                        // matches, and the click listener is attached again with it.
                        listView.setAdapter(new CityAdapter(ServiceHallCityActivity.this, filterCities));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                // Positions map straight into filterCities because the result list
                                // has no header row. The panel is closed before the city is saved
                                // and the activity finishes.
                                searchPanel.dismiss();
                                choiceNowCity(filterCities.get(position).getInfo());
                            }
                        });
                    } else {
                        listView.setVisibility(View.GONE);
                        listForkView.setVisibility(View.VISIBLE);
                    }
                } else {
                    keepDialogOpen = false;
                    listForkView.setVisibility(View.GONE);
                    listView.setVisibility(View.INVISIBLE);
                }
                searchPanel.setKeepOpen(keepDialogOpen);
            }

            @Override
            public void onSearchSubmit(String searchContent) {
            }

        };
        // The panel is built over three views of this layout and the full sorted list, then shown
        // at once with a text keyboard and a hint asking for a Chinese name or pinyin.
        searchPanel = new SearchPanel(this, findViewById(R.id.showlayout), findViewById(R.id.animlayout), findViewById(R.id.detail_header), allList, callback);
        searchPanel.show(InputType.TYPE_CLASS_TEXT, "请输入城市中文名或拼音");
    }

    /**
     * Uses the stored list when it holds any city; otherwise it fetches the list, switching
     * between the progress, list and failure views through the callback. Tapping the error text
     * calls this method again.
     */
    private void loadCities() {
        CityStore cityStore = new CityStore(this);
        List<CityBean> cities = cityStore.loadCityList();

        // Only an empty stored list triggers a fetch. loadCityList must not return null, because
        // size() is called on its result directly.
        if (cities.size() == 0) {
            cityStore.fetchCityList(new CityStore.CityListCallback() {

                @Override
                public void onStart() {
                    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    cityListView.setVisibility(View.GONE);
                    findViewById(R.id.failed_layout).setVisibility(View.GONE);
                }

                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess(Object data) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    cityListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.failed_layout).setVisibility(View.GONE);
                    sideBar.setVisibility(View.VISIBLE);
                    showCities((List<CityBean>) data);

                }

                @Override
                public void onError(String error) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    // On failure the list stays hidden and the error text shows the message;
                    // tapping that text retries through onClick.
                    findViewById(R.id.failed_layout).setVisibility(View.VISIBLE);
                    errorText.setText(error);
                }

            });

        } else {
            sideBar.setVisibility(View.VISIBLE);
            showCities(cities);
        }
    }

    /**
     * 展示城市信息
     */
    private void showCities(List<CityBean> cities) {
        // The list is stored before locateCity starts because the location callback scans this
        // field to match the located city.
        this.cities = cities;
        locateCity();
        // The search panel receives the same sorted list the adapter shows, and the adapter is set
        // last, after the header was added.
        List<SortModel<CityBean>> sortedCities = buildSortedModels(cities);
        cityAdapter = new CityAdapter(this, sortedCities);
        setupSearch(sortedCities);
        cityListView.setAdapter(cityAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.text_error:
                loadCities();
                break;
            default:
                break;
        }
    }

    // 定位城市
    private void locateCity() {
        // Resets the header to a "locating" state and removes any earlier click handler, so a
        // stale city cannot be picked while a new request runs.
        locationText.setText("定位中...");
        locationText.setOnClickListener(null);

        final MapNavigationHelper locationHelper = new MapNavigationHelper(this);
        locationHelper.requestLocation(new MapNavigationHelper.LocationCallback() {

            @Override
            public void onLocation(boolean success, BDLocation bdLocation) {
                locationHelper.stopLocating();

                // Three cases count as failure: an unsuccessful request, a latitude equal to
                // Double.MIN_VALUE, or an empty city name. In each case the header shows the
                // failure text and retries locateCity when tapped.
                if (!success) {
                    locationText.setText("定位失败");
                    locationText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            locateCity();
                        }
                    });
                    return;
                }
                if (bdLocation.getLatitude() == Double.MIN_VALUE) {
                    locationText.setText("定位失败");
                    locationText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            locateCity();
                        }
                    });
                    return;
                }
                // The location is stored in AppContext once the coordinates pass the check, even
                // if the city name then turns out to be empty.
                AppContext.getInstance().setLocation(bdLocation);
                final String city = bdLocation.getCity();
                if (TextUtils.isEmpty(city)) {
                    locationText.setText("定位失败");
                    locationText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            locateCity();
                        }
                    });
                    return;
                }
                CityBean tempCity = null;
                // The located name must equal a list entry exactly, and the first match wins. A
                // found city makes the header selectable, while an unmatched name is shown as
                // plain text with no click action.
                for (CityBean cityBean : cities) {
                    if (cityBean.getCityName().equals(city)) {
                        tempCity = cityBean;
                        break;
                    }
                }
                if (tempCity != null) {
                    locationText.setText(tempCity.getCityName());
                    final CityBean cityToChoose = tempCity;
                    locationText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            choiceNowCity(cityToChoose);
                        }
                    });
                } else {
                    locationText.setText(city);
                    locationText.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * 根据抓取到的城市列表构造一个排序列表
     *
     * @param cities 抓取到的城市列表
     */
    private List<SortModel<CityBean>> buildSortedModels(List<CityBean> cities) {
        List<SortModel<CityBean>> sortModels = new ArrayList<SortModel<CityBean>>();
        for (int i = 0; i < cities.size(); i++) {
            SortModel<CityBean> sortModel = new SortModel<CityBean>();
            sortModel.setInfo(cities.get(i));
            sortModel.setName(cities.get(i).getCityName());

            // A null name gets "#" directly. Otherwise the first character of its pinyin,
            // upper-cased, becomes the index letter when it is A to Z, and anything else falls
            // into "#". For example, the pinyin "beijing" gives "B", while one starting with a
            // digit gives "#".
            String pinyin = sortModel.getName() == null ? "#" : pinyinHelper.toPinyin(sortModel.getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            sortModels.add(sortModel);

        }
        Collections.sort(sortModels, cityComparator);
        return sortModels;
    }

    /**
     * 选择当前城市，返回城市指定
     */
    public void choiceNowCity(CityBean city) {
        // Saves the chosen city through CityStore and closes the screen. No result is set, so
        // callers read the choice from the store.
        CityStore cityStore = new CityStore(this);
        cityStore.saveNowCity(city);
        finish();
    }

    /**
     * Of the title bar hooks, only the title and the back button are set here; both right-side
     * buttons are left as they are.
     */
    @Override
    public void setTitle(TextView titleText) {
        titleText.setText("选择城市");
    }

    @Override
    public void setRight1(View right1Btn) {

    }

    @Override
    public void setRight(View rightBtn) {

    }

    @Override
    public void setLeft(View leftBtn) {
        leftBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending HttpUtils requests tagged with this activity, including the city fetch.
        HttpUtils.cancelRequests(this);
    }
}
