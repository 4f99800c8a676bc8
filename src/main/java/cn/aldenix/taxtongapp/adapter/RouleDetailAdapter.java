/*
 * Shows a list of text lines, each in a layout supplied by the caller that must contain
 * rouledetail_iv and rouledetail_tv. Only the text view is filled from the list. getItem returns
 * null and getItemId returns 0 for every row, so a row can be identified only by its position.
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

import java.util.List;

/**
 * adapter for a list of rouledetail text lines.
 */
public class RouleDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private int layoutRes;
    /**
     * Kept by reference, so changes the caller makes show after notifyDataSetChanged. getCount
     * calls size() on it directly.
     */
    private List<String> items;

    public RouleDetailAdapter(Context context, List<String> items, int layoutRes) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(layoutRes,null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.rouledetail_iv);
            holder.textView = (TextView) convertView.findViewById(R.id.rouledetail_tv);
            // The holder is kept as the tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(this.items.get(position));
        return convertView;
    }

    public final class ViewHolder {
        ImageView iconView;
        TextView textView;
    }
}
