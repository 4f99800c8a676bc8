/*
 * Lists service numbers held as SortModel<ServiceNumberDetailModel> entries, reusing the contact
 * row layout item_contact_anotheritem. A row shows its sort letters as a header only when it is
 * the first row of its letter's section. That is found through getSectionForPosition and
 * getPositionForSection. The icon is picked from the prefix of the public number code. getSections
 * returns null, so no section labels are offered.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.ServiceNumberDetailModel;
import cn.aldenix.taxtongapp.model.SortModel;

import java.util.List;

public class ServiceNumberAdapter extends BaseAdapter implements SectionIndexer {

    private List<SortModel<ServiceNumberDetailModel>> items = null;
    private Context context;

    public ServiceNumberAdapter(Context context, List<SortModel<ServiceNumberDetailModel>> datas) {
        this.context = context;
        this.items = datas;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole SortModel, not the wrapped detail model.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        final SortModel<ServiceNumberDetailModel> mContent = items.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_anotheritem, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.contacts_lv_title);
            viewHolder.catalogView = (TextView) convertView.findViewById(R.id.contacts_lv_catalog);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.contacts_lv_img);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Example: sort letters "W" give section 87, and the header shows only on the first row
        // whose uppercased first letter is 'W'. Empty sort letters skip the lookup and hide the
        // header.
        if (!TextUtils.isEmpty(mContent.getSortLetters())) {
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewHolder.catalogView.setText(mContent.getSortLetters());
                viewHolder.catalogView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.catalogView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.catalogView.setVisibility(View.GONE);
        }

        viewHolder.titleView.setText(mContent.getName());

        // Codes starting with "14201" or "14200" get icon_whs, and every other non-empty code gets
        // icon_dfs. An empty code leaves the image view as it was.
        if(!TextUtils.isEmpty(mContent.getInfo().getPublicNumberCode())){
            if(mContent.getInfo().getPublicNumberCode().startsWith("14201")
                    ||mContent.getInfo().getPublicNumberCode().startsWith("14200")){
                viewHolder.iconView.setImageResource(R.drawable.icon_whs);
            }else{
                viewHolder.iconView.setImageResource(R.drawable.icon_dfs);
            }
        }


        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Char code of the first sort letter, without uppercasing. getView checks for empty sort
        // letters before calling this.
        return this.items.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top for the first row whose uppercased first letter has this char code.
        // Rows with empty sort letters are skipped, and -1 means no row matched.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getSortLetters();
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private class ViewHolder {
        TextView catalogView;
        TextView titleView;
        ImageView iconView;
    }

}
