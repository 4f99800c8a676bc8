/*
 * Paging is driven by two flags. loadingMore is set when onPullDown is sent. It is cleared by any
 * adapter data change, setRefreshing(false), setIsNoNextPage or a new refresh. noNextPage is
 * cleared only by a pull-down refresh. The list's scroll listener calls loadNextPage, and
 * updateFooter derives the footer's state from these flags. After each page the caller must notify
 * the adapter, or call setRefreshing(false) or setIsNoNextPage. Otherwise loadingMore stays set
 * and no further page is asked for.
 */
package cn.aldenix.taxtongapp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.aldenix.chat.widget.swipemenulistview.SwipeMenuListView;
import cn.aldenix.taxtongapp.R;

/**
 * Pull-down-to-refresh list (a SwipeRefreshLayout around a SwipeMenuListView). With an
 * OnRefreshListener2, scrolling to the end of the list asks for the next page (onPullDown) until
 * setIsNoNextPage() is called; a pull-down refresh starts paging over. The list always carries
 * the load-more footer row, so getListView().getAdapter() is a HeaderViewListAdapter.
 */
public class PullToRefreshListView extends SwipeRefreshLayout {

    private final SwipeMenuListView listView;
    private final View footerContent;
    private final TextView footerText;
    private final View footerLoading;
    private OnRefreshListener2 pageListener;
    private ListAdapter adapter;
    private boolean noNextPage;
    private boolean loadingMore;

    /**
     * Any change to the adapter's data counts as the requested page having arrived, which ends the
     * in-flight load.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            loadingMore = false;
            updateFooter();
        }

        @Override
        public void onInvalidated() {
            loadingMore = false;
            updateFooter();
        }
    };

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new SwipeMenuListView(context);
        // The footer row is a wrapper, so only its inner content is hidden or shown. The row
        // itself stays attached and is never added or removed again.
        FrameLayout footer = new FrameLayout(context);
        footerContent = LayoutInflater.from(context).inflate(R.layout.item_load_more, footer, false);
        footerText = (TextView) footerContent.findViewById(R.id.text);
        footerLoading = footerContent.findViewById(R.id.loading);
        footer.addView(footerContent);
        footerContent.setVisibility(View.GONE);
        // The footer is added in the constructor, so always before setAdapter, and it is not
        // selectable, so item clicks never report it.
        listView.addFooterView(footer, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling stops, not on every frame of a fling. getCount
                // includes the footer, so this fires once the footer's position is reached.
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadNextPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void loadNextPage() {
        // No request is made without a listener, after the last page, while one is in flight,
        // during a pull-down refresh, or when the list has no rows.
        if (pageListener == null || noNextPage || loadingMore || isRefreshing()
                || adapter == null || adapter.getCount() == 0) {
            return;
        }
        // The flag is set before calling the listener. If onPullDown changes the adapter
        // synchronously, the observer can then clear it again, instead of leaving it set for good.
        loadingMore = true;
        updateFooter();
        pageListener.onPullDown();
    }

    private void updateFooter() {
        // With no listener or no rows, the footer is always hidden.
        if (pageListener == null || adapter == null || adapter.getCount() == 0) {
            footerContent.setVisibility(View.GONE);
            return;
        }
        if (noNextPage) {
            footerContent.setVisibility(View.VISIBLE);
            footerText.setText("没有更多");
            footerLoading.setVisibility(View.GONE);
        } else if (loadingMore) {
            footerContent.setVisibility(View.VISIBLE);
            footerText.setText("正在加载...");
            footerLoading.setVisibility(View.VISIBLE);
        } else {
            // Idle, with more pages possible, the footer shows nothing.
            footerContent.setVisibility(View.GONE);
        }
    }

    /** Pull down refreshes (onRefresh); reaching the end loads the next page (onPullDown). */
    public void setOnRefreshListener(final OnRefreshListener2 listener) {
        // Kept for paging; the wrapper below routes the pull-down gesture.
        this.pageListener = listener;
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging from the first page, so both flags are reset before
                // the listener is told.
                noNextPage = false;
                loadingMore = false;
                updateFooter();
                listener.onRefresh();
            }
        });
        // Whether a footer can show depends on having a listener, so it is re-evaluated now.
        updateFooter();
    }

    /**
     * Ending a refresh also ends any page load. One call after either kind of request resets the
     * footer.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            loadingMore = false;
            updateFooter();
        }
    }

    /** The last page has arrived: no more pages are asked for until the next refresh. */
    public void setIsNoNextPage() {
        noNextPage = true;
        loadingMore = false;
        updateFooter();
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter's changes must stop touching the footer and flags.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        listView.setAdapter(adapter);
        updateFooter();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public SwipeMenuListView getListView() {
        return listView;
    }

    public interface OnRefreshListener2 {
        /** Pulled down: load the first page again. */
        void onRefresh();

        /** Reached the end: load the next page. */
        void onPullDown();
    }
}
