/*
 * Shows a list of plain strings, one per row of item_email_popitem, in the view with id
 * login_more_phone. Each row's delete button is hidden on every bind, so only the text shows.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;

import java.util.List;

public class EmailPopAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;

    public EmailPopAdapter(Context context, List<String> items) {
        this.context = context;
        // Stored by reference, and the adapter has no methods that change it. After changing the
        // list, the caller has to call notifyDataSetChanged itself.
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_email_popitem, null);
            holder.phoneView = (TextView) convertView.findViewById(R.id.login_more_phone);
            holder.deleteButton = (Button) convertView.findViewById(R.id.login_more_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hidden on every bind rather than only at inflation, so a recycled row also hides the
        // button.
        holder.deleteButton.setVisibility(View.GONE);
        holder.phoneView.setText(this.items.get(position));

        return convertView;
    }

    private class ViewHolder {
        TextView phoneView;
        Button deleteButton;
    }
}
