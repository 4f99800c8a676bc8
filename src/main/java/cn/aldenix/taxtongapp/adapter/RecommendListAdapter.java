/*
 * Lists recommended articles, one row each, with a title, source, comment and browse counts, and
 * either a picture or a date. The item list starts empty and changes through addItems, setItems or
 * removeItem, each of which notifies the list to redraw. Row views are recycled, and a ViewHolder
 * is stored as each view's tag.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.RecommendListBean;
import cn.aldenix.taxtongapp.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendListAdapter extends BaseAdapter {

    /**
     * setItems stores the caller's list itself, so later addItems and removeItem calls change that
     * list as well.
     */
    private List<RecommendListBean.DataList> items = new ArrayList<>();

    private Context context;

    public RecommendListAdapter(Context context) {
        this.context = context;
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void addItems(List<RecommendListBean.DataList> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItems(List<RecommendListBean.DataList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On a row view's first use its children are looked up once and the holder is tagged onto
        // it. Recycled views read the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_recommend_list, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.zcfg_tv_title);
            viewHolder.ruleTypeView = (TextView) convertView
                    .findViewById(R.id.zcfg_tv_ruleType);
            viewHolder.sourceView = (TextView) convertView
                    .findViewById(R.id.tv_source);
            viewHolder.commentView = (TextView) convertView
                    .findViewById(R.id.tv_comment);
            viewHolder.browseView = (TextView) convertView
                    .findViewById(R.id.tv_browse);
            viewHolder.dateView = (TextView) convertView
                    .findViewById(R.id.tv_date);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.zcfg_img_fg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RecommendListBean.DataList dataList = items.get(position);
        viewHolder.titleView.setText(dataList.getTitle());
        viewHolder.sourceView.setText(dataList.getSource());
        viewHolder.commentView.setText("评论" + dataList.getCommentNum());
        viewHolder.browseView.setText("浏览" + dataList.getBrowseNum());
        // A non-null image URL shows the picture and hides the date. Otherwise the date is shown
        // with a leading space. Both branches set both visibilities so a recycled row does not
        // keep the other layout.
        if (dataList.getImageUrl() != null) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.dateView.setVisibility(View.GONE);
            ImageLoader.getInstance().loadImageUrl(context,
                    dataList.getImageUrl(), R.drawable.icon_fwt,
                    viewHolder.imageView);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.dateView.setVisibility(View.VISIBLE);
            viewHolder.dateView.setText(" " + dataList.getDateTime());
        }
        // The rule-type label shows when comments exceed 10 or views exceed 100. For example, 5
        // comments and 150 views shows it, while 10 and 100 hides it.
        if (Integer.valueOf(dataList.getCommentNum()) > 10 || Integer.valueOf(dataList.getBrowseNum()) > 100) {
            viewHolder.ruleTypeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ruleTypeView.setVisibility(View.GONE);
        }
        // The row's record is attached to the title view's tag so code holding that view can read
        // the record back.
        viewHolder.titleView.setTag(dataList);
        return convertView;
    }

    private final class ViewHolder {
        TextView titleView;
        TextView ruleTypeView;
        TextView sourceView;
        TextView commentView;
        TextView browseView;
        TextView dateView;
        ImageView imageView;
    }
}
