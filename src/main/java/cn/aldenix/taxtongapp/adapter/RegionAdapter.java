/*
 * Shows region names, one text cell per ScreahItem in the given list, and a null list gives zero
 * cells. Cell views are recycled, and the text view is fetched through ViewFinder.findCachedView
 * rather than a ViewHolder.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.ScreahItem;
import cn.aldenix.taxtongapp.util.ViewFinder;

import java.util.List;

public class RegionAdapter extends BaseAdapter{

	private List<ScreahItem> items;
	private Context context;
	
	public RegionAdapter(List<ScreahItem> items, Context context) {
		this.items = items;
		this.context = context;
	}
	
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list yields null, but a position outside a non-null list still throws from
		// List.get.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_region_gv, null);
		}
		TextView textView = (TextView) ViewFinder.findCachedView(convertView, R.id.tx_regionName);
		// Only the name is bound, so a recycled cell takes on the new region's name and nothing
		// else.
		textView.setText(items.get(position).getName());

		return convertView;
	}

}
