/*
 * Shows the user's bound tax offices and lets the user choose, sync or unbind them. On each resume
 * it reads a per-user cached bound list on a worker thread and shows it. It then posts a request
 * for the current list, splits the result by binding flag, and writes both halves back to the
 * cache. Tapping a row or a search match makes that office the default kept in AppContext. Swipe
 * menus on the main list and the search panel both go to onMenuItemClick, which shows tags,
 * triggers a server sync, or unbinds after confirmation. Unbinding moves the entry from the cached
 * bound list to the cached not-bound list. loadTaxoffices, countNewBound and unbindTaxoffice all
 * build the same cache key from the stored cellphone property, so they read and write the same
 * entries.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import cn.aldenix.taxtongapp.adapter.TaxofficeWithTagsAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.DefaultTaxoffice;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.TaxofficeListModel;
import cn.aldenix.taxtongapp.model.TaxofficeModel;
import cn.aldenix.taxtongapp.model.TaxofficeTagModel;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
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
import cn.aldenix.taxtongapp.widget.Tag;
import cn.aldenix.taxtongapp.widget.TagListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 绑定的税务机关列表页面
 */
public class TaxpayerBoundListActivity extends BaseActivity implements View.OnClickListener,
        SwipeMenuListView.OnMenuItemClickListener, TitleBar {
    /**
     * Click and menu handlers cast the inner list's adapter to HeaderViewListAdapter, unwrap a
     * SwipeMenuAdapter, and then unwrap a TaxofficeWithTagsAdapter. Any change to how this list is
     * filled must keep that nesting, or those casts fail.
     */
    private PullToRefreshListView listView;
    /**
     * Banner that countNewBound shows when new not-bound entries appear; showNewBoundHint slides
     * it in and later sets it to GONE.
     */
    private TextView boundHintText;
    /**
     * Assigned once by setupSearch at the end of initView; showBoundList and onMenuItemClick check
     * for null before using it.
     */
    private SearchPanel searchView;
    /**
     * Overlay holding tagListView: the tag menu action enables it and fades it in, and a click on
     * it disables it and fades it out.
     */
    private View tagsLayout;
    private TagListView tagListView;

    /**
     * Drives the loading and failure states; each failure passes a retry action that either
     * reopens binding or reloads.
     */
    private LoadStateHelper stateHelper;
    /**
     * Written by the worker thread in loadTaxoffices and read in onLoaded, which runs only after
     * the handler receives that thread's message.
     */
    private TaxofficeListModel boundModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxpayer_boundlist);
        // Created here because onResume, which follows onCreate, calls loadTaxoffices, and that
        // calls showLoading on this helper.
        stateHelper = new LoadStateHelper(this);
        setupTitleBar(this);
        // Must follow setContentView, because initView looks up views from that layout.
        initView();
    }

    /**
     * Starts the screen's load chain: the cache read runs off the main thread, then fetchBoundList
     * shows any cached data and asks the server for fresh data.
     */
    private void loadTaxoffices() {
        // 按当前用户手机号区分用户缓存数据
        final AppContext appContext = AppContext.getInstance();
        // The key is the cellphone property plus a fixed suffix, so a property of "abc" gives
        // "abcuserinfo_cache". In Java, a null property becomes the text "null" in this
        // concatenation.
        final String cacheKey = appContext.getProperty("user.cellphone") + "userinfo_cache";
        // 开启异步加载数据
        stateHelper.showLoading();
        loadAsync(new LoadCallback() {
            @Override
            public void loadInBackground() {
                // Left null when the cache holds no usable object; fetchBoundList treats null and
                // an empty list alike.
                boundModel = SpCacheUtils.getObject(TaxpayerBoundListActivity.this, cacheKey, "taxpayer_boundlist", TaxofficeListModel.class);
            }

            @Override
            public void onLoaded() {
                // Passes the model loaded just before; the parameter shadows the field inside
                // fetchBoundList.
                fetchBoundList(appContext, cacheKey, boundModel);
            }
        });
    }

    private void fetchBoundList(final AppContext appContext, final String cacheKey, TaxofficeListModel boundModel) {
        // With no cached rows the loading state stays up. Otherwise the cached list is shown at
        // once, and the pull-to-refresh spinner marks the pending request.
        if (boundModel == null || boundModel.getTaxofficeList().size() == 0) {
            stateHelper.showLoading();
        } else {
            // 先显示上次显示的数据
            showBoundList(boundModel);
            // post puts setRefreshing on the view's message queue instead of calling it directly.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing(true);
                }
            });
        }

        // 获取最新的已绑定税务机关列表
        Map<String, String> params = new HashMap<>();
        // The ID number goes into the request only when one is stored; otherwise the request is
        // posted with an empty parameter map.
        String idCard = AppContext.getInstance().getProperty("user_auth_idcard");
        if (!TextUtils.isEmpty(idCard)) {
            params.put("sfzjhm", idCard);
        }
        // The response holds both bound and not-bound offices, and the getTaxpayer*List helpers
        // below split them by binding flag.
        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getTaxOfficeInfoListUrl(), params, new ResponseCallback<ResultT<TaxofficeListModel>>() {
            @Override
            public void onSuccess(ResultT<TaxofficeListModel> response) {
                // May be null; the empty check below treats null and an empty list the same way.
                TaxofficeListModel responseModel = response.getResultData();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner and the loading state are stopped before either branch
                        // chooses what to show.
                        listView.setRefreshing(false);
                    }
                });
                stateHelper.hideLoading();

                // An empty server result clears the default office and both cached lists, so the
                // next cache read in loadTaxoffices finds nothing and shows loading instead of
                // outdated offices.
                if (responseModel == null || responseModel.getTaxofficeList().size() == 0) {
                    stateHelper.showFailed("暂无可用税务机关，请前往【绑定税务机关】", "绑定税务机关", new LoadStateHelper.OnRetryListener() {
                        @Override
                        public void onRetry() {
                            startActivity(new Intent(TaxpayerBoundListActivity.this, TaxpayerNotBoundListActivity.class));
                        }
                    });
                    // 当线上无数据时，应清除本地数据
                    appContext.saveDefaultTaxoffice(null);
                    SpCacheUtils.putString2(TaxpayerBoundListActivity.this, cacheKey, "taxpayer_boundlist", "");
                    SpCacheUtils.putString2(TaxpayerBoundListActivity.this, cacheKey, "taxpayer_notboundlist", "");
                } else {
                    // Must run before the not-bound cache is overwritten on the next statement,
                    // because it compares the fresh not-bound count with the cached one.
                    countNewBound(responseModel);
                    // 保存未绑定列表数据
                    SpCacheUtils.putObject(TaxpayerBoundListActivity.this, cacheKey, "taxpayer_notboundlist",
                            new TaxofficeListModel(getTaxpayerNotBoundList(responseModel.getTaxofficeList())));
                    // 保存绑定列表数据
                    List<TaxofficeModel> boundList = getTaxpayerBoundList(responseModel.getTaxofficeList());
                    // This branch runs when the response has bound offices. If every office is not
                    // bound, the else branch clears the default and the bound cache, but keeps the
                    // not-bound cache written above.
                    if (boundList != null && boundList.size() != 0) {
                        SpCacheUtils.putObject(TaxpayerBoundListActivity.this, cacheKey, "taxpayer_boundlist", new TaxofficeListModel(boundList));
                        // Rechecks the saved default against the fresh bound list, so an office
                        // that is no longer bound stops being the default.
                        chooseDefaultTaxoffice(boundList);
                        // showBoundList sorts this new model's list by name and installs a new
                        // adapter for it.
                        showBoundList(new TaxofficeListModel(boundList));
                    } else {
                        // Same empty state as the branch above, with a retry that opens the
                        // binding screen.
                        stateHelper.showFailed("暂无可用税务机关，请前往【绑定税务机关】", "绑定税务机关", new LoadStateHelper.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                startActivity(new Intent(TaxpayerBoundListActivity.this, TaxpayerNotBoundListActivity.class));
                            }
                        });
                        appContext.saveDefaultTaxoffice(null);
                        SpCacheUtils.putString2(TaxpayerBoundListActivity.this, cacheKey, "taxpayer_boundlist", "");
                    }
                }
            }

            @Override
            public void onResult(boolean success, int code, String msg) {
                // On this path the spinner stops and the failure state shows msg. Its retry reruns
                // loadTaxoffices, so the cache is read again before the next request.
                listView.setRefreshing(false);
                stateHelper.showFailed(msg, "重新加载", new LoadStateHelper.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        loadTaxoffices();
                    }
                });
                UiUtils.showToast(TaxpayerBoundListActivity.this, msg);
            }
        });
    }

    /**
     * The Handler is built with the no-argument constructor, so it binds to the calling thread's
     * Looper. loadTaxoffices is called from onResume and the refresh listener, so onLoaded runs on
     * the main thread. The empty message only signals that loading is done; it carries no data.
     */
    private void loadAsync(final LoadCallback callback) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                callback.onLoaded();
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.loadInBackground();
                // Sent after loadInBackground returns, so onLoaded always sees what the worker
                // wrote.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 从已绑定税务机关列表中取默认税务机关
     */
    private void chooseDefaultTaxoffice(List<TaxofficeModel> list) {
        // 优先级：默认已设置的项 > 已绑定列表的第一项
        AppContext appContext = AppContext.getInstance();
        // An empty or null list clears the default. This method runs on the main thread from
        // fetchBoundList and on a worker thread from unbindTaxoffice.
        if (list == null || list.size() == 0) {
            appContext.saveDefaultTaxoffice(null);
        } else {
            DefaultTaxoffice currentDefault = appContext.getDefaultTaxoffice();
            // Only the saved default's code is compared. With saved code "A": list [B, A] saves A
            // again from the list item, list [B, C] saves B, and a saved empty code also falls
            // back to the first entry.
            if (!TextUtils.isEmpty(currentDefault.getTaxofficeCode())) {
                boolean hasSavedDefault = false;
                for (TaxofficeModel item : list) {
                    if (currentDefault.getTaxofficeCode().equals(item.getTaxofficeCode())) {
                        // 已绑定税务机关列表内设置有默认项
                        appContext.saveDefaultTaxoffice(new DefaultTaxoffice(item));
                        hasSavedDefault = true;
                        break;
                    }
                }
                if (!hasSavedDefault) {
                    // 默认项不在已绑定税务机关列表内
                    appContext.saveDefaultTaxoffice(new DefaultTaxoffice(list.get(0)));
                }
            } else {
                appContext.saveDefaultTaxoffice(new DefaultTaxoffice(list.get(0)));
            }
        }
    }

    private void setupSearch(List<TaxofficeModel> list) {
        searchView = new SearchPanel(this, findViewById(R.id.layout_search), findViewById(R.id.layout_anim),
                findViewById(R.id.detail_header), list, new SearchPanel.SearchCallback() {
            // Reused on each keystroke and cleared first. The item click listener reads it by
            // position, so it always indexes the latest filter result.
            private List<TaxofficeModel> matches = new ArrayList<>();
            // Passed to setKeepOpen after each change; the no-match branch leaves it at its
            // previous value.
            private boolean listVisible = false;

            @Override
            public void onFilterChanged(final ClearEditText searchField, ListView result, final List<?> list, View anim) {
                // 清除历史匹配
                matches.clear();

                // 更新匹配数据
                if (searchField.getText().length() > 0) {
                    // 遍历所有已绑定的税务机关对象
                    for (int i = 0; i < list.size(); i++) {
                        // The name is checked first and the code only if the name misses, so each
                        // office is added at most once. A blank name or code counts as "". A query
                        // of only spaces passes the length check but trims to "", and every string
                        // contains "", so every office matches.
                        String name = TextUtils.isEmpty(((TaxofficeModel) list.get(i)).getTaxofficeName())
                                ? "" : ((TaxofficeModel) list.get(i)).getTaxofficeName();
                        if (name.contains(searchField.getText().toString().trim())) {
                            // 根据税务机关名称查询包含该条件的税务机关
                            matches.add((TaxofficeModel) list.get(i));
                        } else {
                            String code = TextUtils.isEmpty(((TaxofficeModel) list.get(i)).getTaxofficeCode())
                                    ? "" : ((TaxofficeModel) list.get(i)).getTaxofficeCode();
                            if (code.contains(searchField.getText().toString().trim())) {
                                // 根据税务机关代码查询包含该条件的税务机关
                                matches.add((TaxofficeModel) list.get(i));
                            }
                        }
                    }

                    // 填充匹配列表
                    if (matches.size() > 0) {
                        // A new adapter and listener are installed on each filter change that
                        // yields matches.
                        listVisible = true;
                        result.setVisibility(View.VISIBLE);
                        result.setAdapter(new TaxofficeWithTagsAdapter(TaxpayerBoundListActivity.this, matches));
                        result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The panel closes before the selection is applied.
                                searchView.dismiss();
                                // 选择
                                onTaxofficeSelected((TaxofficeModel) matches.get(position));
                            }
                        });
                    } else {
                        // With no matches the result list is made INVISIBLE, so it still takes up
                        // layout space.
                        result.setVisibility(View.INVISIBLE);
                    }
                } else {
                    listVisible = false;
                    result.setVisibility(View.INVISIBLE);
                }

                // 更改列表显隐状态
                searchView.setKeepOpen(listVisible);
            }

            // Works like a tap on a main-list row, but only redraws the main list's adapter; the
            // search results adapter is not refreshed.
            public void onTaxofficeSelected(TaxofficeModel item) {
                // 切换默认税务机关为选中项
                final AppContext appContext = AppContext.getInstance();
                // TextUtils.equals also treats two null codes as equal, so picking the current
                // default, or any office when both codes are null, changes nothing.
                if (TextUtils.equals(appContext.getDefaultTaxoffice().getTaxofficeCode(), item.getTaxofficeCode())) {
                    // 选择了原来的默认税务机关，则直接返回
                    return;
                }

                appContext.saveDefaultTaxoffice(new DefaultTaxoffice(item));
                HeaderViewListAdapter listAdapter =
                        (HeaderViewListAdapter) listView.getListView().getAdapter();
                SwipeMenuAdapter swipeAdapter = (SwipeMenuAdapter) listAdapter.getWrappedAdapter();
                TaxofficeWithTagsAdapter taxofficeAdapter = (TaxofficeWithTagsAdapter) swipeAdapter.getAdapter();
                taxofficeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSearchSubmit(String content) {
            }
        });
        searchView.show(1, "税务机关代码/税务机关名称");
        searchView.setMenuCreator(new BoundMenuCreator());

        searchView.setOnMenuItemClickListener(this);
    }

    /**
     * Called with cached data, fresh data and post-unbind data. Any non-empty list replaces the
     * adapter, and an empty or null model shows the empty state and clears the search data.
     */
    private void showBoundList(TaxofficeListModel boundModel) {
        if (boundModel != null && boundModel.getTaxofficeList() != null && boundModel.getTaxofficeList().size() != 0) {
            /** 按名称排序 */
            final List<TaxofficeModel> taxofficeList = boundModel.getTaxofficeList();
            // Sorts the model's own list in place. Collections.sort is stable, so offices whose
            // names the collator ranks equal keep their relative order.
            Collections.sort(taxofficeList, new Comparator() {
                // One Collator for Locale.CHINA per sort, used for every comparison in it.
                Collator collator = Collator.getInstance(Locale.CHINA);

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareNames((TaxofficeModel) lhs, (TaxofficeModel) rhs);
                }

                // Maps any collator result onto -1, 0 or 1; the ordering is the collator's own.
                public int compareNames(TaxofficeModel s1, TaxofficeModel s2) {
                    String a = s1.getTaxofficeName();
                    String b = s2.getTaxofficeName();

                    if (collator.compare(a, b) > 0) {
                        return 1;
                    } else if (collator.compare(a, b) < 0) {
                        return -1;
                    }
                    return 0;
                }
            });

            final TaxofficeWithTagsAdapter taxofficeListAdapter = new TaxofficeWithTagsAdapter(this, taxofficeList);
            listView.setAdapter(taxofficeListAdapter);

            /** 搜索框内的数据 */
            if (searchView != null) {
                // The panel gets the same sorted list object that the adapter shows.
                searchView.setDataList(taxofficeList);
            }
        } else {
            // Reached when showBoundList receives a model that is null or has no offices.
            stateHelper.showFailed("暂无可用税务机关，请前往【绑定税务机关】", "绑定税务机关", new LoadStateHelper.OnRetryListener() {
                @Override
                public void onRetry() {
                    startActivity(new Intent(TaxpayerBoundListActivity.this, TaxpayerNotBoundListActivity.class));
                }
            });

            if (searchView != null) {
                // reset data
                searchView.setDataList(new ArrayList<TaxofficeModel>());
            }
        }
    }

    private void initView() {
        listView = (PullToRefreshListView) this.findViewById(R.id.listview);
        boundHintText = (TextView) findViewById(R.id.text_addtext);
        tagsLayout = this.findViewById(R.id.layout_tags);
        tagListView = (TagListView) this.findViewById(R.id.view_tagview);

        /** tag view */
        tagsLayout.setOnClickListener(this);

        /** list listView menu */
        listView.getListView().setMenuCreator(new BoundMenuCreator());
        // Swipe menu clicks on the main list go to this activity's onMenuItemClick.
        listView.getListView().setOnMenuItemClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unwraps the same three adapter layers as onMenuItemClick to reach the row's
                // TaxofficeModel.
                HeaderViewListAdapter listAdapter =
                        (HeaderViewListAdapter) listView.getListView().getAdapter();
                SwipeMenuAdapter swipeAdapter = (SwipeMenuAdapter) listAdapter.getWrappedAdapter();
                TaxofficeWithTagsAdapter taxofficeAdapter = (TaxofficeWithTagsAdapter) swipeAdapter.getAdapter();
                // 切换默认税务机关为选中项
                TaxofficeModel item = (TaxofficeModel) taxofficeAdapter.getItem(position);
                final AppContext appContext = AppContext.getInstance();
                // Tapping the current default does nothing; otherwise the tapped office becomes
                // the default.
                if (TextUtils.equals(appContext.getDefaultTaxoffice().getTaxofficeCode(), item.getTaxofficeCode())) {
                    // 选择了原来的默认税务机关，则直接返回
                    return;
                }
                appContext.saveDefaultTaxoffice(new DefaultTaxoffice(item));
                // 刷新列表显示
                taxofficeAdapter.notifyDataSetInvalidated();
            }
        });
        // Pull-to-refresh reruns the whole chain, including the cache read and showLoading.
        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTaxoffices();
            }
        });

        /** 新绑定提示 */
        boundHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TaxpayerBoundListActivity.this, TaxpayerNotBoundListActivity.class));
            }
        });

        /** setup search view */
        setupSearch(new ArrayList<TaxofficeModel>());
    }

    private void syncTaxoffices() {
        // The progress dialog opened here is closed in onFinish, whichever way the request ends.
        showLoading("同步中...");
        // Sends no parameters; the sync is not tied to the row whose menu triggered it.
        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getSyncTaxOfficeInfoUrl(), null, new ResponseCallback<ResultT<Void>>() {
            @Override
            public void onSuccess(ResultT<Void> response) {
                // Reloads through the cache and then the list request, so synced changes show up.
                loadTaxoffices();
            }

            @Override
            public void onResult(boolean success, int code, String msg) {
                UiUtils.showToast(TaxpayerBoundListActivity.this, msg);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    private void unbindTaxoffice(TaxofficeModel item) {
        // Captured before the request so the worker thread can match this code once the request
        // returns.
        final String taxofficeCode = item.getTaxofficeCode();
        showLoading("解绑中...");
        Map<String, String> params = new HashMap<>();
        // Asks the server to mark the contact as not bound; the cached entry gets the same "N"
        // flag below.
        params.put("bdbz", "N");
        params.put("contactCode", item.getContactCode());
        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getTaxOfficeBdbzUrl(), params, new ResponseCallback<ResultT<Void>>() {
            @Override
            public void onSuccess(ResultT<Void> response) {
                // The handler's thread runs handleMessage, which closes the dialog and shows the
                // list sent by the worker.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        dismissLoading();
                        // msg.obj is the cached bound list after the unbound entry was removed.
                        List<TaxofficeModel> list = (List<TaxofficeModel>) msg.obj;
                        showBoundList(new TaxofficeListModel(list));
                    }
                };

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppContext appContext = AppContext.getInstance();
                        // Same key as loadTaxoffices, so this thread edits the entries that the
                        // next load reads.
                        String cacheKey = appContext.getProperty("user.cellphone") + "userinfo_cache";
                        // 从本地cache中删除数据
                        TaxofficeListModel list = SpCacheUtils.getObject(TaxpayerBoundListActivity.this, cacheKey, "taxpayer_boundlist", TaxofficeListModel.class);
                        if (list == null) {
                            list = new TaxofficeListModel();
                        }
                        TaxofficeModel tempEntity = null;
                        for (int i = 0; i < list.getTaxofficeList().size(); i++) {
                            // The loop stops at the first entry whose code matches the unbound
                            // one; if none matches, tempEntity stays null.
                            TaxofficeModel entity = list.getTaxofficeList().get(i);
                            if (taxofficeCode.equals(entity.getTaxofficeCode())) {
                                tempEntity = entity;
                                break;
                            }
                        }
                        // The flag is changed before the entry moves, so the not-bound cache
                        // stores it as not bound.
                        if (tempEntity != null) {
                            tempEntity.setBdbz("N");
                        }
                        // removeFromList edits list's own inner list and returns it. For example,
                        // cached [A, B, C] with B unbound becomes [A, C], and the write below
                        // stores [A, C].
                        List<TaxofficeModel> taxoffices = removeFromList(taxofficeCode, list);
                        // 从cache中更新
                        SpCacheUtils.putObject(TaxpayerBoundListActivity.this, cacheKey, "taxpayer_boundlist", list);
                        // 从原来的已绑定列表中选择默认税务机关
                        chooseDefaultTaxoffice(list.getTaxofficeList());
                        // 更新未绑定列表数据
                        if (tempEntity != null) {
                            // Skipped when the code was not in the cached bound list, so nothing
                            // is added to the not-bound cache.
                            addToNotBound(tempEntity, cacheKey);
                        }

                        // 发送消息至主线程更新界面
                        Message msg = new Message();
                        msg.obj = taxoffices;
                        // Hands the updated list to the handler, because views must be updated on
                        // the handler's thread, not this worker.
                        handler.sendMessage(msg);
                    }

                    // Removes only the first entry with a matching code and returns the same list
                    // object, not a copy.
                    private List<TaxofficeModel> removeFromList(String taxofficeCode, TaxofficeListModel list) {
                        List<TaxofficeModel> taxoffices = list.getTaxofficeList();
                        for (int i = 0; i < taxoffices.size(); i++) {
                            TaxofficeModel temp = taxoffices.get(i);
                            if (temp.getTaxofficeCode().equals(taxofficeCode)) {
                                taxoffices.remove(i);
                                break;
                            }
                        }
                        return taxoffices;
                    }

                    // Appends model unless an entry with the same code is already cached as not
                    // bound. The cache is written back either way, and a missing cache is started
                    // as an empty model.
                    private void addToNotBound(TaxofficeModel model, String cacheKey) {
                        TaxofficeListModel notBoundList = SpCacheUtils.getObject(TaxpayerBoundListActivity.this,
                                cacheKey, "taxpayer_notboundlist", TaxofficeListModel.class);
                        if (notBoundList == null) {
                            notBoundList = new TaxofficeListModel();
                        }
                        boolean canAdd = true;
                        for (TaxofficeModel item : notBoundList.getTaxofficeList()) {
                            if (item.getTaxofficeCode().equals(model.getTaxofficeCode())) {
                                canAdd = false;
                                break;
                            }
                        }
                        if (canAdd) {
                            notBoundList.getTaxofficeList().add(model);
                        }
                        SpCacheUtils.putObject(TaxpayerBoundListActivity.this, cacheKey, "taxpayer_notboundlist", notBoundList);
                    }
                }).start();
            }

            @Override
            public void onResult(boolean success, int code, String msg) {
                dismissLoading();
                UiUtils.showToast(TaxpayerBoundListActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the two title bar buttons wired in setLeft and setRight1, plus the tag overlay.
        switch (v.getId()) {
            case R.id.head_imgright1:
                startActivity(new Intent(this, TaxpayerNotBoundListActivity.class));
                break;
            case R.id.goback:
                finish();
                break;
            case R.id.layout_tags:
                // Disabled before fading so taps during the fade are ignored; onMenuItemClick
                // enables it again before the next fade-in.
                v.setEnabled(false);
                UiUtils.fadeOut(TaxpayerBoundListActivity.this, v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次页面重新显示时重新加载数据，加载过程中显示Loading信息
        loadTaxoffices();
    }

    /**
     * Counts new not-bound offices: fresh not-bound count minus cached not-bound count. Five fresh
     * against two cached gives 3 and shows the hint. With no cache, all five count. A result of
     * zero or less shows nothing.
     */
    private void countNewBound(TaxofficeListModel model) {
        // 当结果中的未绑定列表数据多于缓存的未绑定列表数据时，显示绑定提示
        int newBounded = 0;
        AppContext appContext = AppContext.getInstance();
        // Same key format as loadTaxoffices and unbindTaxoffice.
        String cacheKey = appContext.getProperty("user.cellphone") + "userinfo_cache";
        // 获取缓存的未绑定列表
        TaxofficeListModel notBoundModel = SpCacheUtils.getObject(this, cacheKey, "taxpayer_notboundlist", TaxofficeListModel.class);
        if (notBoundModel == null) {
            // 无缓存，整个列表为新的
            List<TaxofficeModel> notBoundList = getTaxpayerNotBoundList(model.getTaxofficeList());
            newBounded = notBoundList.size();
        } else {
            // 有缓存，计算新增的未绑定数量
            List<TaxofficeModel> notBoundList = getTaxpayerNotBoundList(model.getTaxofficeList());
            newBounded = notBoundList.size() - notBoundModel.getTaxofficeList().size();
        }
        if (newBounded > 0) {
            showNewBoundHint(newBounded);
        }
    }

    /**
     * The banner slides up from 200 pixels below over 800 ms, stays 3000 ms, fades out over 500
     * ms, and is then set to GONE.
     */
    private void showNewBoundHint(int newBounded) {
        boundHintText.setText("您有" + newBounded + "条新的绑定税务机关");

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 200, 0);
        translateAnimation.setDuration(800);
        boundHintText.startAnimation(translateAnimation);
        boundHintText.setVisibility(View.VISIBLE);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // new Handler() binds to the current thread's Looper, which here is the thread
                // delivering the animation callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // hide bound hint
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(500);
                        boundHintText.startAnimation(alphaAnimation);
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Set to GONE only after the fade, so the text stays visible until
                                // the alpha animation ends.
                                boundHintText.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * Returns a new list of entries whose binding flag is true, in input order. An empty input
     * gives an empty list, and the input must not be null.
     */
    public List<TaxofficeModel> getTaxpayerBoundList(List<TaxofficeModel> taxpayers) {
        List<TaxofficeModel> taxpayerList = new ArrayList<>();
        for (final TaxofficeModel taxpayer : taxpayers) {
            if (taxpayer.getBdbzValue()) {
                // 仅保留已绑定的税务机关
                taxpayerList.add(taxpayer);
            }
        }
        return taxpayerList;
    }

    /**
     * The complement of getTaxpayerBoundList. countNewBound and the not-bound cache both use it.
     */
    public List<TaxofficeModel> getTaxpayerNotBoundList(List<TaxofficeModel> taxpayers) {
        List<TaxofficeModel> taxpayerList = new ArrayList<>();
        for (final TaxofficeModel taxpayer : taxpayers) {
            if (!taxpayer.getBdbzValue()) {
                // 仅保留未绑定的税务机关
                taxpayerList.add(taxpayer);
            }
        }
        return taxpayerList;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        // position is resolved against the main list's adapter chain, the same unwrapping used by
        // the row click handler.
        HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) listView.getListView().getAdapter();
        SwipeMenuAdapter swipeAdapter = (SwipeMenuAdapter) listAdapter.getWrappedAdapter();
        TaxofficeWithTagsAdapter taxofficeAdapter = (TaxofficeWithTagsAdapter) swipeAdapter.getAdapter();
        final TaxofficeModel item = (TaxofficeModel) taxofficeAdapter.getItem(position);
        SwipeMenuItem menuItem = menu.getMenuItem(index);
        // Actions are chosen by matching title text, not by index, because the tag item is left
        // out for offices without tags, which moves the other items' indices. These strings must
        // match the titles set in BoundMenuCreator.
        if ("标签".equals(menuItem.getTitle())) {
            List<TaxofficeTagModel> tags = item.getTaxpayerTags();
            List<Tag> tagEntities = new ArrayList<>();
            // Each tag's list index becomes its id, and all tags get the same size, color and
            // background.
            for (int i = 0; i < tags.size(); i++) {
                Tag tag = new Tag(i, tags.get(i).getTagName());
                tag.setTextSize(11f);
                tag.setTextColor(R.color.main);
                tag.setBackgroundResId(R.drawable.shape_taxpayer_tag);
                tagEntities.add(tag);
            }
            tagListView.setTags(tagEntities);
            // Enabled again here after onClick disabled it, so the overlay can be dismissed.
            tagsLayout.setEnabled(true);
            UiUtils.fadeIn(this, tagsLayout);
        } else if ("同步".equals(menuItem.getTitle())) {
            syncTaxoffices();
        } else if ("解绑".equals(menuItem.getTitle())) {
            // unbindTaxoffice runs only when the user confirms; the negative button has no
            // listener.
            new CustomAlertDialog(this).build()
                    .setTitle("绑定税务机关")
                    .setMessage("确认解绑\"" + item.getTaxofficeName() + "\"?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unbindTaxoffice(item);
                        }
                    }).show();
        }

        // The search panel is closed after any menu action.
        if (searchView != null) {
            searchView.dismiss();
        }
    }

    @Override
    public void setTitle(TextView tv) {
        // The title bar calls these TitleBar methods to fill its views.
        tv.setText("我的税务机关");
    }

    @Override
    public void setLeft(View left) {
        // Clicks go to onClick, which handles the back button id by finishing the activity.
        left.setOnClickListener(this);
    }

    @Override
    public void setRight(View right) {
        // The second right-side view is hidden; only right1 is used.
        right.setVisibility(View.GONE);
    }

    @Override
    public void setRight1(View right1) {
        ((TextView) right1).setText("绑定");
        // Clicks on right1 go to onClick, which handles its id by opening the binding screen.
        right1.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity, the same first argument given to each postWithCallback call here.
        HttpUtils.cancelRequests(this);
    }

    /**
     * Builds each row's swipe menu from its TaxofficeModel: a tag item only when the office has
     * tags, then sync and unbind items that every row gets. All items are 90 dp wide, converted to
     * pixels by DensityUtil.
     */
    private class BoundMenuCreator implements SwipeMenuCreator {
        @Override
        public void create(SwipeMenu menu, Object data) {
            TaxofficeModel model = (TaxofficeModel) data;
            if (model.getTaxpayerTags() != null && model.getTaxpayerTags().size() != 0) {
                SwipeMenuItem tagItem = new SwipeMenuItem(TaxpayerBoundListActivity.this);
                tagItem.setBackgroundColor(Color.parseColor("#FF9C00"));
                tagItem.setWidth(DensityUtil.dip2px(TaxpayerBoundListActivity.this, 90));
                tagItem.setTitle("标签");
                tagItem.setTitleColor(Color.WHITE);
                tagItem.setTitleSize(16);
                menu.addMenuItem(tagItem);
            }

            SwipeMenuItem syncItem = new SwipeMenuItem(TaxpayerBoundListActivity.this);
            syncItem.setBackgroundColor(Color.parseColor("#34A4E5"));
            syncItem.setTitleColor(Color.WHITE);
            syncItem.setTitleSize(16);
            syncItem.setWidth(DensityUtil.dip2px(TaxpayerBoundListActivity.this, 90));
            syncItem.setTitle("同步");
            // add to menu
            menu.addMenuItem(syncItem);

            SwipeMenuItem unbindItem = new SwipeMenuItem(TaxpayerBoundListActivity.this);
            unbindItem.setBackgroundColor(Color.parseColor("#C7C7CC"));
            unbindItem.setTitleColor(Color.WHITE);
            unbindItem.setTitleSize(16);
            unbindItem.setWidth(DensityUtil.dip2px(TaxpayerBoundListActivity.this, 90));
            unbindItem.setTitle("解绑");
            // add to menu
            menu.addMenuItem(unbindItem);
        }
    }

    /**
     * Interface for the two steps of loadAsync: loadInBackground runs on a new worker thread, and
     * onLoaded runs on the thread of the Handler that loadAsync built.
     */
    private interface LoadCallback {
        /**
         * Runs off the main thread, so it must not touch views; here it only reads the cache into
         * boundModel.
         */
        void loadInBackground();

        /**
         * Called once, after loadInBackground has returned.
         */
        void onLoaded();
    }
}
