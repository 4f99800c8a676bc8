/*
 * Binds a list of tax offices to a plain ListView-style row showing the office name and a role
 * icon. It uses the same row layout as the tagged variant but hides the tag area and always shows
 * the inactive hook image.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.TaxofficeModel;
import cn.aldenix.taxtongapp.util.ViewFinder;

import java.util.List;

public class TaxofficeAdapter extends BaseAdapter {
    private List<TaxofficeModel> taxoffices;
    private Context context;

    public TaxofficeAdapter(Context context, List<TaxofficeModel> taxoffices) {
        this.taxoffices = taxoffices;
        this.context = context;
    }

    @Override
    public int getCount() {
        return taxoffices.size();
    }

    @Override
    public Object getItem(int position) {
        return taxoffices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only the position, so it changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated without a parent only when no recycled view is given; otherwise the
        // old view is rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_taxpayer_info, null);
        }
        TextView taxofficeName = (TextView) ViewFinder.findCachedView(convertView, R.id.text_name);
        ImageView roleImg = (ImageView) ViewFinder.findCachedView(convertView, R.id.img_role);
        ImageView hookView = (ImageView) ViewFinder.findCachedView(convertView, R.id.img_taxpayer);
        View tagLayout = ViewFinder.findCachedView(convertView, R.id.tag_layout);
        // The tag area and hook image are reset on every bind, so a recycled row never keeps state
        // from another adapter's use of this layout.
        tagLayout.setVisibility(View.GONE);
        hookView.setImageResource(R.drawable.ic_unactivce);

        TaxofficeModel taxoffice = taxoffices.get(position);
        taxofficeName.setText(taxoffice.getTaxofficeName());
        taxofficeName.setGravity(Gravity.CENTER_VERTICAL);

        // Role codes "1" to "5" each select an icon; any other code, including null, hides the
        // icon, and the string is compared first so a null code does not throw.
        if ("1".equals(taxoffice.getRoleCode())) {
            roleImg.setVisibility(View.VISIBLE);
            roleImg.setImageResource(R.drawable.icon_role_zgy);
        } else if ("2".equals(taxoffice.getRoleCode())) {
            roleImg.setVisibility(View.VISIBLE);
            roleImg.setImageResource(R.drawable.icon_role_jcy);
        } else if ("3".equals(taxoffice.getRoleCode())) {
            roleImg.setVisibility(View.VISIBLE);
            roleImg.setImageResource(R.drawable.icon_role_dtcky);
        } else if ("4".equals(taxoffice.getRoleCode())) {
            roleImg.setVisibility(View.VISIBLE);
            roleImg.setImageResource(R.drawable.icon_role_cktsy);
        } else if ("5".equals(taxoffice.getRoleCode())) {
            roleImg.setVisibility(View.VISIBLE);
            roleImg.setImageResource(R.drawable.icon_role_normal);
        } else {
            roleImg.setVisibility(View.GONE);
        }

        return convertView;
    }
}
