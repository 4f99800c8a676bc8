/*
 * Shows the tax offices the user has not yet bound and lets them bind one after a confirmation
 * dialog, from a row tap, a swipe menu item or a search result. loadTaxoffices() first paints any
 * copy cached in SharedPreferences under the user's phone number plus "userinfo_cache", then
 * requests the full list and splits it by getBdbzValue() into bound and not-bound lists, caching
 * both. bindTaxoffice() posts the bind, then on a worker thread moves the office from the
 * not-bound cache to the bound cache and updates the app's default tax office. The result comes
 * back through a Handler to redraw the list. showTaxoffices() sorts and shows the list and also
 * hands the same list to the search panel.
 */
package cn.aldenix.taxtongapp.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldenix.chat.widget.swipemenulistview.SwipeMenu;
import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuAdapter;
import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuCreator;
import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuItem;
import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuListView;
import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.TaxofficeAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.model.DefaultTaxoffice;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.TaxofficeListModel;
import cn.aldenix.taxtongapp.model.TaxofficeModel;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.CustomAlertDialog;
import cn.aldenix.taxtongapp.util.DensityUtil;
import cn.aldenix.taxtongapp.util.LoadStateHelper;
import cn.aldenix.taxtongapp.util.SearchPanel;
import cn.aldenix.taxtongapp.util.SpCacheUtils;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.ClearEditText;
import cn.aldenix.taxtongapp.widget.PullToRefreshListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 未绑定的税务机关列表
 */
public class TaxpayerNotBoundListActivity extends BaseActivity implements View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener, TitleBar {
    /**
     * Shows loading, empty and failed-with-retry states over the page.
     */
    private LoadStateHelper pageState;
    private PullToRefreshListView listView;
    /**
     * Built in initView() with an empty list, then refilled by each showTaxoffices() call through
     * setDataList().
     */
    private SearchPanel searchHelper;
    private View tagsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView() must run before loadTaxoffices(), because loadTaxoffices() uses listView and
        // pageState right away.
        setContentView(R.layout.activity_taxpayer_boundlist);
        pageState = new LoadStateHelper(this);
        setupTitleBar(this);
        initView();
        loadTaxoffices();
    }

    private void loadTaxoffices() {
        final AppContext appContext = AppContext.getInstance();
        // Both cache entries live under this per-user key, so each phone number keeps its own
        // bound and not-bound lists.
        String key = appContext.getProperty("user.cellphone") + "userinfo_cache";
        TaxofficeListModel listModel = SpCacheUtils.getObject(this, key, "taxpayer_notboundlist", TaxofficeListModel.class);
        // With no cached rows the full-page loading state is shown; with cached rows they are
        // drawn at once and only the pull-to-refresh spinner marks the reload.
        if (null == listModel || listModel.getTaxofficeList().size() == 0) {
            pageState.showLoading();
        } else {
            showTaxoffices(listModel);
            // The spinner is started through post() so it runs on the UI thread after the current
            // layout pass.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing(true);
                }
            });
        }
        final String cacheName = key;
        Map<String, String> params = new HashMap();
        String user_auth_idcard = AppContext.getInstance().getProperty("user_auth_idcard");
        // The ID card number is sent only when the stored property is non-empty, so the request
        // can go out with no parameters.
        if (!TextUtils.isEmpty(user_auth_idcard)) {
            params.put("sfzjhm", user_auth_idcard);
        }
        HttpUtils.postRequest(this, ApiUrls.getInstance().getTaxOfficeInfoListUrl(), params, new ResponseCallback<ResultT<TaxofficeListModel>>() {
            @Override
            public void onSuccess(ResultT<TaxofficeListModel> taxoffices) {
                TaxofficeListModel taxofficeListModel = taxoffices.getResultData();

                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setRefreshing(false);
                    }
                });

                // Each success path hides the loading state first, so only the empty message or
                // the list is left on screen.
                pageState.hideLoading();
                // A missing or empty server list clears the default tax office and blanks both
                // cached lists, so the next start shows the loading state instead of stale rows.
                if (null == taxofficeListModel || taxofficeListModel.getTaxofficeList().size() == 0) {
                    pageState.showFailed("暂无可绑定税务机关", null, null);
                    appContext.saveDefaultTaxoffice(null);
                    SpCacheUtils.putString2(TaxpayerNotBoundListActivity.this, cacheName, "taxpayer_boundlist", "");
                    SpCacheUtils.putString2(TaxpayerNotBoundListActivity.this, cacheName, "taxpayer_notboundlist", "");
                    return;
                }
                // The bound part is cached even when nothing is left to bind, so the bound list
                // reflects the latest server reply.
                List<TaxofficeModel> boundList = getTaxpayerBoundList(taxofficeListModel.getTaxofficeList());
                TaxofficeListModel boundModel = new TaxofficeListModel(boundList);
                SpCacheUtils.putObject(TaxpayerNotBoundListActivity.this, cacheName, "taxpayer_boundlist", boundModel);
                List<TaxofficeModel> listt = getTaxpayerNotBoundList(taxofficeListModel.getTaxofficeList());
                if (listt.size() == 0) {
                    pageState.showFailed("暂无可绑定税务机关", null, null);
                    // The default office is cleared only when nothing is bound either; if some
                    // office is bound, the existing default is kept.
                    if (boundList.size() == 0) {
                        appContext.saveDefaultTaxoffice(null);
                    }
                    SpCacheUtils.putString2(TaxpayerNotBoundListActivity.this, cacheName, "taxpayer_notboundlist", "");
                    return;
                }
                TaxofficeListModel notBoundModel = new TaxofficeListModel(listt);
                SpCacheUtils.putObject(TaxpayerNotBoundListActivity.this, cacheName, "taxpayer_notboundlist", notBoundModel);
                // The full server list is passed here; showTaxoffices() filters out the bound
                // offices again before display.
                showTaxoffices(taxofficeListModel);
            }

            @Override
            public void onResult(boolean sucess, int code, String error) {
                listView.setRefreshing(false);
                // Failure keeps any cached rows in the list but overlays a failed state whose
                // retry button runs the whole load again.
                pageState.showFailed(error, "重新加载", new LoadStateHelper.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadTaxoffices();
                    }
                });
                UiUtils.showToast(TaxpayerNotBoundListActivity.this, error);
            }
        });
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        tagsLayout = findViewById(R.id.layout_tags);
        tagsLayout.setOnClickListener(this);
        // The same BindMenuCreator is given to the search panel in setupSearch(), so both lists
        // offer the same swipe action.
        listView.getListView().setMenuCreator(new BindMenuCreator());
        listView.getListView().setOnMenuItemClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's adapter is wrapped twice, in HeaderViewListAdapter and then
                // SwipeMenuAdapter, so it is unwrapped to reach the TaxofficeAdapter that holds
                // the rows.
                SwipeMenuAdapter adapter = (SwipeMenuAdapter) ((HeaderViewListAdapter) listView.getListView().getAdapter()).getWrappedAdapter();
                TaxofficeAdapter taxofficeAdapter = (TaxofficeAdapter) adapter.getAdapter();
                final TaxofficeModel taxoffice = (TaxofficeModel) taxofficeAdapter.getItem(position);

                new CustomAlertDialog(TaxpayerNotBoundListActivity.this).build()
                        .setTitle("绑定税务机关")
                        .setMessage("确认绑定\"" + taxoffice.getTaxofficeName() + "\"?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bindTaxoffice(taxoffice);
                            }
                        }).show();
            }
        });
        listView.setEnabled(false);
        // The panel starts with no data; showTaxoffices() supplies the list once it is loaded.
        setupSearch(new ArrayList());
    }

    private void bindTaxoffice(final TaxofficeModel taxoffice) {
        showLoading("绑定中...");
        Map<String, String> params = new HashMap();
        // "Y" is the bind flag; the office is identified to the server by its contact code, not
        // its tax office code.
        params.put("bdbz", "Y");
        params.put("contactCode", taxoffice.getContactCode());
        HttpUtils.postRequest(this, ApiUrls.getInstance().getTaxOfficeBdbzUrl(), params, new ResponseCallback<ResultT<Void>>() {
            @Override
            public void onSuccess(ResultT<Void> voidResultT) {
                // The Handler is created in the success callback and carries the worker thread's
                // result back to redraw the list.
                Handler mhandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dismissLoading();
                        TaxofficeListModel listModel = (TaxofficeListModel) msg.obj;
                        showTaxoffices(listModel);
                    }
                };

                // Cache reads and writes run off the calling thread; removal runs before
                // saveBound() and the not-bound model it returns is what gets redrawn.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppContext appContext = AppContext.getInstance();
                        String key = appContext.getProperty("user.cellphone") + "userinfo_cache";
                        //从未绑定列表移除该绑定
                        TaxofficeListModel notBoundModel = removeNotBound(taxoffice, key);
                        //存入绑定列表
                        saveBound(taxoffice, key);

                        Message msg = new Message();
                        msg.obj = notBoundModel;
                        mhandler.sendMessage(msg);
                    }

                    private void saveBound(TaxofficeModel taxoffice, String key) {
                        TaxofficeListModel boundModel = SpCacheUtils.getObject(TaxpayerNotBoundListActivity.this, key, "taxpayer_boundlist", TaxofficeListModel.class);
                        if (null == boundModel) {
                            boundModel = new TaxofficeListModel();
                        }
                        List<TaxofficeModel> boundList = boundModel.getTaxofficeList();
                        boolean exists = false;
                        for (TaxofficeModel tax : boundList) {
                            // Offices are matched by tax office code, so binding an office that is
                            // already cached does not add a duplicate.
                            if (tax.getTaxofficeCode().equals(taxoffice.getTaxofficeCode())) {
                                exists = true;
                                break;
                            }
                        }
                        // The flag is set even when the office already exists, but only the
                        // object's fields change then; the list is saved either way.
                        taxoffice.setBdbz("Y");
                        if (!exists) {
                            boundList.add(taxoffice);
                        }
                        SpCacheUtils.putObject(TaxpayerNotBoundListActivity.this, key, "taxpayer_boundlist", new TaxofficeListModel(boundList));
                        // boundList always contains at least this office here, either found or
                        // just added, so get(0) in updateDefaultTaxoffice() has an element.
                        updateDefaultTaxoffice(boundList);
                    }

                    private TaxofficeListModel removeNotBound(TaxofficeModel taxoffice, String key) {
                        TaxofficeListModel model = SpCacheUtils.getObject(TaxpayerNotBoundListActivity.this, key, "taxpayer_notboundlist", TaxofficeListModel.class);
                        if (null == model) {
                            model = new TaxofficeListModel();
                        }
                        List<TaxofficeModel> list = model.getTaxofficeList();
                        // Only the first entry with a matching code is removed; the break right
                        // after remove() matters because continuing the for-each loop after
                        // changing the list would throw ConcurrentModificationException.
                        for (TaxofficeModel tax : list) {
                            if (tax.getTaxofficeCode().equals(taxoffice.getTaxofficeCode())) {
                                list.remove(tax);
                                break;
                            }
                        }
                        // The model is written back even if nothing matched, so a missing cache
                        // entry becomes an empty list.
                        SpCacheUtils.putObject(TaxpayerNotBoundListActivity.this, key, "taxpayer_notboundlist", model);
                        return model;
                    }

                    private void updateDefaultTaxoffice(List<TaxofficeModel> boundList) {
                        AppContext appContext = AppContext.getInstance();
                        DefaultTaxoffice defaultTax = appContext.getDefaultTaxoffice();
                        // With no default yet, the first bound office becomes the default.
                        if (TextUtils.isEmpty(defaultTax.getTaxofficeCode())) {
                            appContext.saveDefaultTaxoffice(new DefaultTaxoffice(boundList.get(0)));
                        } else {
                            boolean exists = false;
                            for (TaxofficeModel bound : boundList) {
                                if (defaultTax.getTaxofficeCode().equals(bound.getTaxofficeCode())) {
                                    // A default that is still bound is saved again from the bound
                                    // entry, which refreshes its stored fields.
                                    appContext.saveDefaultTaxoffice(new DefaultTaxoffice(bound));
                                    exists = true;
                                    break;
                                }
                            }
                            // A default that is no longer in the bound list is replaced by the
                            // first bound office.
                            if (!exists) {
                                appContext.saveDefaultTaxoffice(new DefaultTaxoffice(boundList.get(0)));
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onResult(boolean sucess, int code, String error) {
                dismissLoading();
                UiUtils.showToast(TaxpayerNotBoundListActivity.this, error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // R.id.goback is the title bar's left view, which setLeft() wires to this listener.
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.layout_tags:
                // Tapping the tags layout fades it out.
                UiUtils.fadeOut(this, v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded each time the page becomes visible; on first start onCreate() and
        // onResume() both run, so two loads are issued.
        loadTaxoffices();
    }

    private void showTaxoffices(TaxofficeListModel taxofficeListModel) {
        // An empty list also empties the search panel, so a search cannot return offices that are
        // no longer shown.
        if (null == taxofficeListModel || taxofficeListModel.getTaxofficeList().size() == 0) {
            pageState.showFailed("暂无可绑定税务机关", null, null);
            if (searchHelper != null) {
                searchHelper.setDataList(new ArrayList());
            }
            return;
        }
        // The input may be the full server list or an already filtered not-bound list; filtering
        // again gives the same result for the second case.
        List<TaxofficeModel> notBoundList = getTaxpayerNotBoundList(taxofficeListModel.getTaxofficeList());
        // Names are ordered with a Chinese-locale Collator rather than by raw char values, so
        // Chinese names sort in that locale's collation order.
        Collections.sort(notBoundList, new Comparator() {
            private Collator collator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareTaxoffice((TaxofficeModel) lhs, (TaxofficeModel) rhs);
            }

            public int compareTaxoffice(TaxofficeModel lhs, TaxofficeModel rhs) {
                // The collator result is reduced to -1, 0 or 1; names the collator treats as equal
                // keep their order, because Collections.sort is stable.
                if (collator.compare(lhs.getTaxofficeName(), rhs.getTaxofficeName()) > 0) {
                    return 1;
                } else {
                    if (collator.compare(lhs.getTaxofficeName(), rhs.getTaxofficeName()) < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });
        TaxofficeAdapter adapter = new TaxofficeAdapter(this, notBoundList);
        listView.setAdapter(adapter);
        // The panel gets the same sorted list the main list shows, so search results come from
        // exactly the rows on screen.
        if (searchHelper != null) {
            searchHelper.setDataList(notBoundList);
        }
    }

    private void setupSearch(List<TaxofficeModel> notBoundList) {
        searchHelper = new SearchPanel(this, findViewById(R.id.layout_search), findViewById(R.id.layout_anim), findViewById(R.id.detail_header), notBoundList, new SearchPanel.SearchCallback() {
            // results is kept across calls and cleared at the start of each filter pass; the
            // result list's click listener reads it by position.
            private List<TaxofficeModel> results = new ArrayList<>();
            private boolean hasMatch = false;

            @Override
            public void onSearchSubmit(String text) {
            }

            @Override
            public void onFilterChanged(ClearEditText et_search, ListView filterListView, List<?> resultsPureName, View area) {
                results.clear();
                if (et_search.getText().length() > 0) {
                    // A row matches when its name contains the trimmed query, or otherwise when
                    // its tax office code does. For example, the query "12" matches an office
                    // whose code is "1234" even if its name has no "12". A null name or code
                    // counts as an empty string.
                    for (int i = 0; i < resultsPureName.size(); i++) {
                        String name = TextUtils.isEmpty(((TaxofficeModel) resultsPureName.get(i)).getTaxofficeName()) ? "" : ((TaxofficeModel) resultsPureName.get(i)).getTaxofficeName();
                        if (name.contains(et_search.getText().toString().trim())) {
                            results.add((TaxofficeModel) resultsPureName.get(i));
                        } else {
                            String contactCode = TextUtils.isEmpty(((TaxofficeModel) resultsPureName.get(i)).getTaxofficeCode()) ? "" : ((TaxofficeModel) resultsPureName.get(i)).getTaxofficeCode();
                            if (contactCode.contains(et_search.getText().toString().trim())) {
                                results.add((TaxofficeModel) resultsPureName.get(i));
                            }
                        }
                    }
                    // A non-empty result shows the result list with a fresh adapter over results;
                    // tapping a row closes the panel and asks to bind that office.
                    if (results.size() > 0) {
                        hasMatch = true;
                        filterListView.setVisibility(View.VISIBLE);
                        filterListView.setAdapter(new TaxofficeAdapter(TaxpayerNotBoundListActivity.this, results));
                        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                searchHelper.dismiss();
                                showBindDialog((TaxofficeModel) results.get(position));
                            }
                        });
                    } else {
                        filterListView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Clearing the query hides the result list and lets the panel close.
                    hasMatch = false;
                    filterListView.setVisibility(View.INVISIBLE);
                }
                searchHelper.setKeepOpen(hasMatch);
            }

            private void showBindDialog(final TaxofficeModel taxoffice) {
                new CustomAlertDialog(TaxpayerNotBoundListActivity.this).build()
                        .setTitle("绑定税务机关")
                        .setMessage("确认绑定\"" + taxoffice.getTaxofficeName() + "\"?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bindTaxoffice(taxoffice);
                            }
                        }).show();
            }
        });
        // The hint string names both fields the filter matches: tax office code and tax office
        // name.
        searchHelper.show(1, "税务机关代码/税务机关名称");
        searchHelper.setMenuCreator(new BindMenuCreator());
        searchHelper.setOnMenuItemClickListener(this);
    }

    /**
     * 已绑定的税务机关
     */
    public List<TaxofficeModel> getTaxpayerBoundList(List<TaxofficeModel> taxofficeModels) {
        List<TaxofficeModel> list = new ArrayList<>();
        for (TaxofficeModel taxofficeModel : taxofficeModels) {
            // getBdbzValue() splits the rows. This method keeps the offices where it is true, and
            // getTaxpayerNotBoundList() keeps the rest, so together the two lists cover the input
            // exactly once.
            if (taxofficeModel.getBdbzValue()) {
                list.add(taxofficeModel);
            }
        }
        return list;
    }

    /**
     * 未绑定的税务机关
     */
    public List<TaxofficeModel> getTaxpayerNotBoundList(List<TaxofficeModel> taxofficeModels) {
        List<TaxofficeModel> list = new ArrayList<>();
        for (TaxofficeModel taxofficeModel : taxofficeModels) {
            if (!taxofficeModel.getBdbzValue()) {
                list.add(taxofficeModel);
            }
        }
        return list;
    }

    @Override
    public void onMenuItemClick(int position, final SwipeMenu menu, int index) {
        // The row is always looked up in the main list's adapter by position, even when the menu
        // was opened from the search panel, which uses the same listener.
        SwipeMenuAdapter adapter = (SwipeMenuAdapter) ((HeaderViewListAdapter) listView.getListView().getAdapter()).getWrappedAdapter();
        TaxofficeAdapter taxofficeAdapter = (TaxofficeAdapter) adapter.getAdapter();
        final TaxofficeModel taxoffice = (TaxofficeModel) taxofficeAdapter.getItem(position);
        String title = menu.getMenuItem(index).getTitle();
        // Only the "绑定" item leads to the confirm dialog; the search panel is closed after any
        // menu click.
        if ("绑定".equals(title)) {
            new CustomAlertDialog(this).build()
                    .setTitle("绑定税务机关")
                    .setMessage("确认绑定\"" + taxoffice.getTaxofficeName() + "\"?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindTaxoffice(taxoffice);
                        }
                    }).show();
        }

        if (searchHelper != null) {
            searchHelper.dismiss();
        }
    }

    @Override
    public void setTitle(TextView title) {
        title.setText("绑定税务机关");
    }

    @Override
    public void setLeft(View left) {
        // The left view is handled by onClick(), whose goback case closes the page.
        left.setOnClickListener(this);
    }

    @Override
    public void setRight(View right) {
        right.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests started with this activity are cancelled so their callbacks do not
        // touch a destroyed page.
        HttpUtils.cancelRequests(this);
    }

    @Override
    public void setRight1(View right1) {

    }

    private class BindMenuCreator implements SwipeMenuCreator {
        @Override
        public void create(SwipeMenu menu, Object obj) {
            SwipeMenuItem bindItem = new SwipeMenuItem(TaxpayerNotBoundListActivity.this);
            bindItem.setBackgroundColor(Color.parseColor("#19C2AC"));
            bindItem.setTitleColor(Color.WHITE);
            bindItem.setTitleSize(16);
            // The 90 dp width is converted to pixels for the current screen density.
            bindItem.setWidth(DensityUtil.dip2px(TaxpayerNotBoundListActivity.this, 90.0F));
            bindItem.setTitle("绑定");
            menu.addMenuItem(bindItem);
        }
    }
}
