/*
 * Binds tax offices to list rows that show the office name, a role icon, the office's tags, and a
 * check mark on the office that matches the app-wide default. Each bind rebuilds the tag list from
 * the model and compares the row's office code with the default held by AppContext, so the check
 * mark follows the current default each time rows are redrawn.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.TaxofficeModel;
import cn.aldenix.taxtongapp.model.TaxofficeTagModel;
import cn.aldenix.taxtongapp.util.ViewFinder;
import cn.aldenix.taxtongapp.widget.Tag;
import cn.aldenix.taxtongapp.widget.TagListView;

import java.util.ArrayList;
import java.util.List;

public class TaxofficeWithTagsAdapter extends BaseAdapter {
    private List<TaxofficeModel> taxoffices;
    private Context context;

    public TaxofficeWithTagsAdapter(Context context, List<TaxofficeModel> taxoffices) {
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
        // Positions serve as ids, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_taxpayer_info, null);
        }
        TextView taxofficeName = (TextView) ViewFinder.findCachedView(convertView, R.id.text_name);
        ImageView roleImg = (ImageView) ViewFinder.findCachedView(convertView, R.id.img_role);
        ImageView hookView = (ImageView) ViewFinder.findCachedView(convertView, R.id.img_hook);
        TagListView tagListView = (TagListView) ViewFinder.findCachedView(convertView, R.id.tagview);

        TaxofficeModel taxoffice = taxoffices.get(position);
        taxofficeName.setText(taxoffice.getTaxofficeName());
        // Top gravity, unlike the plain office list, keeps the name aligned above the tag row
        // beneath it.
        taxofficeName.setGravity(Gravity.TOP);

        // Role codes "1" to "5" map to icons; any other code, including null, hides the icon.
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

        // A new list of tags is built on every bind, with each tag's id set to its index in the
        // model list; getTaxpayerTags() must not return null.
        List<Tag> tags = new ArrayList<>();
        List<TaxofficeTagModel> taxofficeTags = taxoffice.getTaxpayerTags();
        for (int i = 0; i < taxofficeTags.size(); i++) {
            Tag tag = new Tag(i, taxofficeTags.get(i).getTagName());
            tag.setTextSize(11);
            // The colour is passed as a resource id, not a resolved colour value.
            tag.setTextColor(R.color.main);
            tag.setBackgroundResId(R.drawable.shape_taxpayer_tag);
            tags.add(tag);
        }
        tagListView.setTags(tags);

        // The default office's code is null until a default exists; the row's own code may be
        // null.
        if (TextUtils.equals(AppContext.getInstance().getDefaultTaxoffice().getTaxofficeCode(), taxoffice.getTaxofficeCode())) {
            hookView.setVisibility(View.VISIBLE);
        } else {
            hookView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
