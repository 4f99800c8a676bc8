/*
 * Feeds a city list whose rows are SortModel<CityBean> entries grouped by the first letter of
 * their sort letters. getView shows a letter header on a row only when that row is the first of
 * its letter group. It finds this through the SectionIndexer methods getSectionForPosition and
 * getPositionForSection. getSections returns null, so the indexer supplies no section labels.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.CityBean;
import cn.aldenix.taxtongapp.model.SortModel;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Held by reference from the constructor. Headers fall only on the first index of each letter,
     * so rows must be grouped by letter for each group to get a single header.
     */
    private List<SortModel<CityBean>> cities = null;
    private Context context;

    public CityAdapter(Context context, List<SortModel<CityBean>> datas) {
        this.context = context;
        this.cities = datas;
    }

    @Override
    public int getCount() {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the wrapped CityBean, not the SortModel around it.
        return this.cities.get(position).getInfo();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        final SortModel<CityBean> mContent = cities.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_view, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.text_title);
            viewHolder.catalogView = (TextView) convertView.findViewById(R.id.text_catalog);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Example: a row with sort letters "B" gives section 66, the char code of 'B'. If the
        // first row whose uppercased letter is 'B' is this position, the header shows "B";
        // otherwise it is hidden. Rows with empty sort letters never get a header.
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

        viewHolder.nameView.setText(mContent.getName());

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first sort letter, taken without uppercasing.
        return this.cities.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top and returns the first index whose uppercased first letter has the
        // given char code. Empty sort letters are skipped, and -1 means no row matched.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cities.get(i).getSortLetters();
            if (!TextUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    private class ViewHolder {
        TextView catalogView;
        TextView nameView;
    }

}
