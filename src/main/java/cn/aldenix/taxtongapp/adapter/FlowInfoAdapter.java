/*
 * Lists FlowInfo records in a layout chosen by the caller, which must contain the four
 * fwt_flow_lvitem_* text views looked up in getView. A null list leaves the adapter with its
 * initial empty list, so getCount returns 0. Each bind writes the record's values into the cached
 * views and adds unit suffixes to two of them.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.FlowInfo;

import java.util.ArrayList;
import java.util.List;

public class FlowInfoAdapter  extends BaseAdapter {

    private int layoutRes;
    private LayoutInflater inflater;
    private List<FlowInfo> flows = new ArrayList<FlowInfo>();

    public FlowInfoAdapter(Context context, List<FlowInfo> flows, int layout) {
        this.inflater = LayoutInflater.from(context);
        if (flows != null) {
            // A non-null list is kept by reference, so changes the caller makes show up after
            // notifyDataSetChanged.
            this.flows = flows;
        }

        this.layoutRes = layout;
    }


    @Override
    public int getCount() {
        return flows.size();
    }

    @Override
    public Object getItem(int position) {
        return flows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent and with the caller's layout, so the four ids below must
            // exist in it, or the holder fields are null and setText throws.
            convertView = inflater.inflate(layoutRes, null);

            holder.groupNameView = (TextView) convertView.findViewById(R.id.fwt_flow_lvitem_fzMc);
            holder.currentNoView = (TextView) convertView.findViewById(R.id.fwt_flow_lvitem_dqzdjh);
            holder.waitingCountView = (TextView) convertView.findViewById(R.id.fwt_flow_lvitem_ddrs);
            holder.avgTimeView = (TextView) convertView.findViewById(R.id.fwt_flow_lvitem_sj);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        FlowInfo item = this.flows.get(position);
        // getDdrs is shown with the suffix 人 and getPjddsj with 分, so values 12 and 8 become "12人"
        // and "8分". getDqzdjh and getFzMc are set as they are.
        holder.waitingCountView.setText(item.getDdrs() + "人");
        holder.currentNoView.setText(item.getDqzdjh());
        holder.groupNameView.setText(item.getFzMc());
        holder.avgTimeView.setText(item.getPjddsj()+"分");

        return convertView;
    }

    private class ViewHolder {
        TextView groupNameView;
        TextView currentNoView;

        TextView waitingCountView;
        TextView avgTimeView;
    }
}
