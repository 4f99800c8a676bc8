/*
 * Shows the signed-in user's collected items as a paged pull-to-refresh list and opens the detail
 * screen for a tapped row. Every resume and every pull-to-refresh reloads page 1, and every
 * pull-up asks for the next page. The shared `page` field holds the last page requested, and the
 * failure callbacks roll it back. getColumnList posts the page number. Its callback replaces the
 * adapter contents for page 1 and appends them for later pages, and it stops further paging when a
 * batch comes back short. Requests still pending are cancelled in onDestroy.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.RecommendListAdapter;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.model.RecommendListBean;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.LoadStateHelper;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.UiUtils;
import cn.aldenix.taxtongapp.widget.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendCollectionActivity extends BaseActivity implements View.OnClickListener, TitleBar {

    private PullToRefreshListView listView;
    private RecommendListAdapter adapter;
    /**
     * Last page requested, 1-based. It is advanced before a load-more request and lowered again if
     * that request fails, so the next pull-up asks for the same page.
     */
    private int page = 1;

    private LoadStateHelper loadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_collection);
        loadingHelper = new LoadStateHelper(this);
        setupTitleBar(this);
        initView();
    }

    @Override
    protected void onResume() {
        // Reloading page 1 on every resume means the list also reflects favourite changes made in
        // RecommendWebActivity once the user comes back.
        super.onResume();
        page = 1;
        getColumnList(page);
    }

    protected void initView() {
        // The loading overlay is shown before the first request and is hidden only in onSuccess;
        // on a page-1 failure it is replaced by the failed view instead.
        loadingHelper.showLoading();
        listView = (PullToRefreshListView) findViewById(R.id.listView_collection);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, which makes getColumnList replace the
                // adapter contents rather than append to them.
                page = 1;
                getColumnList(page);
            }

            @Override
            public void onPullDown() {
                // The field is raised before the request starts. For example, if page 3 fails, the
                // error callbacks set the field back to 2.
                page = page + 1;
                getColumnList(page);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the tag on the row's title view, not looked up by
                // position, so every row must carry its bean as that view's tag.
                RecommendListBean.DataList contentBean = (RecommendListBean.DataList) view.findViewById(R.id.zcfg_tv_title).getTag();
                Intent intent = new Intent(RecommendCollectionActivity.this, RecommendWebActivity.class);
                intent.putExtra(RecommendWebActivity.RECOMMEND_COLUMN, contentBean.getMenuId());
                intent.putExtra(RecommendWebActivity.RECOMMEND_ID, contentBean.getContentId());
                // The title goes out twice: once as the detail screen's toolbar title and once as
                // the content title that the share action there reads.
                intent.putExtra(RecommendWebActivity.RECOMMEND_TITLE, contentBean.getTitle());
                intent.putExtra(RecommendWebActivity.RECOMMEND_CONTENT_TITLE,contentBean.getTitle());
                intent.putExtra(RecommendWebActivity.RECOMMEND_ABSTRACT_TXT,contentBean.getAbstractTxt());
                intent.putExtra(RecommendWebActivity.RECOMMEND_URL, contentBean.getContentUrl());
                // This is the initial favourite state for the detail screen's icon; it is shown
                // until that screen's own state request answers.
                intent.putExtra(RecommendWebActivity.RECOMMEND_FAVORITE, contentBean.getContentCollectionState());
                intent.putExtra(RecommendWebActivity.RECOMMEND_COMMENT_NUMBER, contentBean.getCommentNum());
                intent.putExtra(RecommendWebActivity.RECOMMEND_IMAGE, contentBean.getImageUrl());
                intent.putExtra(RecommendWebActivity.RECOMMEND_COMMENT_URL, contentBean.getCommentListUrl());
                startActivity(intent);
            }
        });
        // The adapter starts empty and is filled only by getColumnList callbacks.
        adapter = new RecommendListAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * `page` is the value captured for this request. The failure callbacks compare it with the
     * field, which may have moved on since the request began.
     */
    public void getColumnList(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        HttpUtils.postWithCallback(this, ApiUrls.getInstance().getUserCollectionListUrl(), params, new ResponseCallback<ResultT<List<RecommendListBean.DataList>>>() {
            @Override
            public void onSuccess(ResultT<List<RecommendListBean.DataList>> data) {
                loadingHelper.hideLoading();
                if (listView != null) {
                    listView.setRefreshing(false);
                }
                List<RecommendListBean.DataList> items = data.getResultData();
                // An empty first page shows the empty-collection message through the failed view.
                // An empty later page only marks the end of the list.
                if (items.size() == 0) {
                    if (page == 1) {
                        loadingHelper.showFailed("您还没有收藏内容", null);
                    } else {
                        listView.setIsNoNextPage();
                    }
                } else {
                    // Any batch smaller than 20 is treated as the last page. For example, 13 items
                    // on page 2 are appended and further pull-ups are disabled.
                    if (items.size() < 20) {
                        listView.setIsNoNextPage();
                    }
                    // Page 1 replaces the whole list, so a refresh never duplicates rows; later
                    // pages are appended.
                    if (page == 1) {
                        adapter.setItems(items);
                    } else {
                        adapter.addItems(items);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                listView.setRefreshing(false);
                if (page == 1) {
                    loadingHelper.showFailed(message, null);
                } else {
                    UiUtils.showToast(RecommendCollectionActivity.this, message);
                    // The rollback happens only if no newer request has changed the field. For
                    // example, a failed page-3 request while the field is still 3 sets it to 2,
                    // but if a refresh has already reset it to 1, it is left alone.
                    if (RecommendCollectionActivity.this.page == page) RecommendCollectionActivity.this.page = page - 1;
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                listView.setRefreshing(false);
                // A page-1 failure replaces the whole screen with the failed view; later pages
                // keep the list and only show a toast.
                if (page == 1) {
                    loadingHelper.showFailed(responseString, null);
                } else {
                    UiUtils.showToast(RecommendCollectionActivity.this, responseString);
                    if (RecommendCollectionActivity.this.page == page) RecommendCollectionActivity.this.page = page - 1;
                }
            }
        });
    }

    public void onClick(View paramView) {
        // Only the title bar's back view, wired in setLeft, is routed here.
        if (paramView.getId() == R.id.goback) {
            finish();
        }
    }

    @Override
    public void setTitle(TextView title) {
        title.setText("我的收藏");
    }

    @Override
    public void setLeft(View left) {
        left.setOnClickListener(this);
    }

    @Override
    public void setRight(View right) {

    }

    @Override
    public void setRight1(View right1) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests started with this activity as context are cancelled once it is destroyed, so
        // list callbacks are not left pending against its views.
        HttpUtils.cancelRequests(this);
    }
}
