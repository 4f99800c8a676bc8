/*
 * Shows each ServiceNumberDetailModel as a contact-style row: the name as the title and one of two
 * icons, chosen by the code's prefix. getView keeps a ViewHolder in the row's tag, so a reused row
 * skips the view lookups.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.ServiceNumberDetailModel;

import java.util.List;

/**
 * List adapter for service numbers; the list is held by reference, so changes made by the caller
 * show up only after notifyDataSetChanged.
 */
public class PlainServiceNumberAdapter extends BaseAdapter {
    /**
     * Must not be null, since getCount reads its size without a check.
     */
    private List<ServiceNumberDetailModel> services;
    private Context context;

    public PlainServiceNumberAdapter(Context context, List<ServiceNumberDetailModel> services) {
        this.services = services;
        this.context = context;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated once per recycled row; the holder set as tag below spares findViewById on
            // every later bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_maillistitem, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.contacts_lv_img);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.contacts_lv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // position indexes the same list that getCount sized, so the list must not shrink without
        // a notifyDataSetChanged.
        ServiceNumberDetailModel detailModel = services.get(position);
        // The title is set on every bind, so unlike the icon it always matches the current item.
        viewHolder.titleView.setText(detailModel.getPublicNumberName());
        // With an empty code the icon is left as is, so a recycled row keeps the icon of the item
        // it showed before.
        if (!TextUtils.isEmpty(detailModel.getPublicNumberCode())) {
            // Codes starting with either prefix get one icon, all others the second; e.g.
            // "142001..." matches, "14210..." does not.
            if (detailModel.getPublicNumberCode().startsWith("14201") || detailModel.getPublicNumberCode().startsWith("14200")) {
                viewHolder.iconView.setImageResource(R.drawable.icon_whs);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.icon_dfs);
            }
        }
        return convertView;
    }

    /**
     * Non-static inner class, so each holder also references its adapter; it only caches the two
     * views.
     */
    private class ViewHolder {
        ImageView iconView;
        TextView titleView;
    }

}
