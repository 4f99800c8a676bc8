/*
 * Shows a paged list of question records in a RecyclerView, with one footer row after the data
 * that shows a loading or no-more state. The constructor attaches a scroll listener to the given
 * RecyclerView; when scrolling stops at the footer, it calls the registered OnLoadMoreListener
 * once and then blocks further calls until resetLoading() is called. The owner supplies pages
 * through addProblems(), ends paging with setNoMore(true), and empties the list with clear(). Each
 * question row shows a title, an optional first reply with a type icon, a relative creation time,
 * counts and tags, and opens a web page when tapped.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.SwwdModel;
import cn.aldenix.taxtongapp.ui.BaseWebViewActivity;
import cn.aldenix.taxtongapp.widget.TagListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProblemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The RecyclerView this adapter listens to; its layout manager must be a LinearLayoutManager
     * because the scroll listener casts it.
     */
    private RecyclerView recyclerView;
    private Context context;
    private List<SwwdModel> problems;
    /**
     * When true, the footer shows the no-more text instead of the progress view.
     */
    private boolean noMore = false;
    /**
     * Gates the scroll listener; it stays false until setCanLoadMore(true) or setNoMore(false).
     */
    private boolean canLoadMore = false;
    /**
     * Set once a load-more request has been sent, so repeated idle events do not send it again.
     */
    private boolean loading = false;
    private OnLoadMoreListener listener;

    public ProblemListAdapter(List<SwwdModel> problems, Context context, RecyclerView recyclerView) {
        this.problems = problems;
        this.context = context;
        this.recyclerView = recyclerView;

        addScrollListener();
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * The owner must call this when a page request finishes, whether it succeeds or fails, or no
     * further page is ever requested.
     */
    public void resetLoading() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!canLoadMore) {
                    return;
                }
                if (loading) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                    // A load is requested only when rows are laid out, the last visible position
                    // is the last adapter position (the footer), and the item count is larger than
                    // the number of laid-out children, so a list that fits on one screen does not
                    // page.
                    if (layoutManager.getChildCount() > 0 && lastVisibleItem >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
                        if (listener != null) {
                            listener.onLoadMore();
                            // The flag is set only when a listener exists, so with no listener
                            // nothing stays blocked.
                            loading = true;
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below problems.size() are question rows (type 0), and the one position equal
        // to the size is the footer (type 1); with an empty list getItemCount() is 0, so no footer
        // is asked for.
        return position == 0 || position < problems.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ProblemHolder(LayoutInflater.from(context).inflate(R.layout.item_swwd_problem, parent, false));
        } else {
            return new LoadMoreHolder(LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProblemHolder) {
            final ProblemHolder problemHolder = (ProblemHolder) holder;

            final SwwdModel problem = problems.get(position);
            problem.getId();
            problemHolder.titleView.setText(problem.getTitle());
            // Only the first reply is shown; with no replies the reply view is removed from the
            // layout.
            if (problem.getReplys().size() > 0) {
                SwwdModel.Reply reply = (SwwdModel.Reply) problem.getReplys().get(0);
                problemHolder.replyView.setVisibility(View.VISIBLE);
                if (reply.getReplyType() > 0) {
                    // The two leading spaces leave room for the icon: the span replaces the first
                    // character, and the second stays as a gap before the text.
                    SpannableString spannableString = new SpannableString("  " + reply.getContent());
                    // Reply type 1 gets one icon, and any other positive type gets the other.
                    int resId = reply.getReplyType() == 1 ? R.drawable.icon_jx : R.drawable.icon_cn;
                    spannableString.setSpan(new CenteredImageSpan(context, resId), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    problemHolder.replyView.setText(spannableString);
                } else {
                    problemHolder.replyView.setText(reply.getContent());
                }
            } else {
                problemHolder.replyView.setVisibility(View.GONE);
            }


            // Creation time must be in "yyyy-MM-dd HH:mm:ss"; a value that fails to parse sets no
            // time text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String createTime = problem.getCreateTime();
            try {
                Date date = sdf.parse(createTime);
                problemHolder.timeView.setText(formatTime(date));
            } catch (ParseException e) {

            }

            problemHolder.replyCountView.setText("回答 " + problem.getReplyCount());
            problemHolder.viewCountView.setText("浏览 " + problem.getViewCount());

            List<SwwdModel.Tag> tags = problem.getTags();
            if (tags.size() > 0) {
                problemHolder.tagListView.setVisibility(View.VISIBLE);
                problemHolder.tagListView.setTags(tags);
            } else {
                // INVISIBLE rather than GONE keeps the tag row's space, so rows with and without
                // tags keep the same height.
                problemHolder.tagListView.setVisibility(View.INVISIBLE);
            }

            problemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String requestUrl = problem.getRequestUrl();
                    // Rows with no request URL do nothing when tapped.
                    if (TextUtils.isEmpty(requestUrl)) {
                        return;
                    }
                    BaseWebViewActivity.start(context, requestUrl, "问题详情");
                }
            });
        } else if (holder instanceof LoadMoreHolder) {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
            if (noMore) {
                loadMoreHolder.progressView.setVisibility(View.GONE);
                loadMoreHolder.textView.setText("没有更多");
            } else {
                loadMoreHolder.progressView.setVisibility(View.VISIBLE);
                loadMoreHolder.textView.setText("正在加载...");
            }
        }
    }

    /**
     * Picks a relative label from the age in milliseconds, checking the smallest range first. Five
     * minutes or less gives the just-now text; 30 minutes gives "30分钟前"; 90 minutes (5,400,000 ms)
     * gives 5,400,000/1000/60/60 = 1 hour; 36 hours falls in the yesterday band. Ages of 8 days or
     * more, and times in the future (a negative difference, which the first test catches), keep
     * the labels and date formatted on the first line.
     */
    private String formatTime(Date date) {
        String str = new SimpleDateFormat("yyyy年MM月dd日").format(date);
        long mills = System.currentTimeMillis() - date.getTime();
        if (mills <= 5 * MINUTE) {
            str = "刚刚";
        } else if (mills < HOUR) {
            str = (int) (mills / 1000 / 60) + "分钟前";
        } else if (mills < DAY) {
            str = (int) (mills / 1000 / 60 / 60) + "小时前";
        } else if (mills < 2 * DAY) {
            str = "昨天";
        } else if (mills < 3 * DAY) {
            str = "前天";
        } else if (mills < 4 * DAY) {
            str = "3天前";
        } else if (mills < 5 * DAY) {
            str = "4天前";
        } else if (mills < 6 * DAY) {
            str = "5天前";
        } else if (mills < 7 * DAY) {
            str = "6天前";
        } else if (mills < 8 * DAY) {
            str = "7天前";
        }

        return str;
    }

    @Override
    public int getItemCount() {
        // One extra position is added for the footer only when there is data, so an empty list
        // shows neither rows nor footer.
        if (problems.size() > 0) {
            return problems.size() + 1;
        } else {
            return problems.size();
        }
    }

    public void clear() {
        problems.clear();
        notifyDataSetChanged();
    }

    public void addProblems(List<SwwdModel> newProblems) {
        problems.addAll(newProblems);
        notifyDataSetChanged();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // Ending paging also turns off the scroll trigger, and turning it back on with false lets
        // paging resume.
        this.canLoadMore = !noMore;
        notifyDataSetChanged();
    }

    public class ProblemHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView replyView;
        TextView timeView;
        TextView replyCountView;
        TextView viewCountView;
        TagListView tagListView;

        public ProblemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_title);
            replyView = (TextView) itemView.findViewById(R.id.text_reply);
            timeView = (TextView) itemView.findViewById(R.id.text_time);
            replyCountView = (TextView) itemView.findViewById(R.id.text_replyCount);
            viewCountView = (TextView) itemView.findViewById(R.id.text_viewCount);
            tagListView = (TagListView) itemView.findViewById(R.id.tagview);
        }
    }

    public class LoadMoreHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View progressView;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            progressView = itemView.findViewById(R.id.loading);
        }
    }

    // Draws the image vertically centred on the text line
    private class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        /**
         * Centres the drawable between the font's ascent and descent rather than on the baseline.
         * With baseline y = 40, ascent = -30, descent = 8 and a drawable 20 high: (80 + 8 - 30) /
         * 2 = 29, minus 10 gives transY = 19, so the image spans 19 to 39.
         */
        @Override
        public void draw(@android.support.annotation.NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @android.support.annotation.NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int transY = ((y + y + fm.descent + fm.ascent) / 2 - b.getBounds().bottom / 2);

            // save/restore stops the translation from moving text drawn later.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
