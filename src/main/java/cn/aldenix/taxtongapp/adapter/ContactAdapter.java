/*
 * Drives the contact list, with one fixed row that the constructor puts ahead of the caller's
 * contacts. A row with contact type "101" is a load-failure row whose reload button calls back
 * into ContactMailListActivity. Every other row is a normal contact row with a title, an optional
 * letter header, an avatar and an invite count view. The two row kinds use different layouts but
 * share one ViewHolder class, and the fields left null show getView which layout a recycled view
 * holds. Phone values "-1", "-2" and "-3" map to fixed sections 0, 1 and 2 instead of letter
 * codes.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.ContactInfoModel;
import cn.aldenix.taxtongapp.model.SortModel;
import cn.aldenix.taxtongapp.ui.ContactMailListActivity;
import cn.aldenix.taxtongapp.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    private List<SortModel<ContactInfoModel>> contacts = null;
    private Context context;
    /**
     * When true, the invite count view is made visible on the row whose phone is "-1".
     */
    private boolean inviteEnabled;

    public ContactAdapter(Context context, List<SortModel<ContactInfoModel>> contacts, boolean inviteEnabled) {
        this.context = context;
        this.contacts = new ArrayList<SortModel<ContactInfoModel>>();

        // The prepended row has contact type "0" and phone "-3", so getView gives it the fixed
        // section 2 and the bundled enterprise icon.
        ContactInfoModel item = new ContactInfoModel();
        item.setContactType("0");
        item.setPhone("-3");
        this.contacts.add(new SortModel<ContactInfoModel>(item, "服务号", ""));

        // The caller's entries are copied into a new list, so later adds or removals on the
        // caller's list don't reach the adapter.
        this.contacts.addAll(contacts);

        this.inviteEnabled = inviteEnabled;
    }

    /**
     * Unlike the constructor, this stores the given list itself and prepends no fixed row. After
     * this call, index 0 holds whatever the caller put there.
     */
    public void setContacts(List<SortModel<ContactInfoModel>> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder = null;
        final SortModel<ContactInfoModel> mContent = this.contacts.get(position);

        // Contact type "101" marks a load-failure row that shows only a reload button. A recycled
        // view from the other layout has a different holder, so it is inflated anew.
        if (mContent.getInfo().getContactType().equals("101")) {
            if (convertView == null || ((ViewHolder) convertView.getTag()).reloadButton == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_loadfailed, null);
                viewHolder.reloadButton = (Button) convertView.findViewById(R.id.contacts_lv_btnReload);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A new listener is set on every bind, replacing any left on a recycled view. The cast
            // requires the adapter's context to be a ContactMailListActivity; any other context
            // makes the click throw ClassCastException.
            viewHolder.reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ContactMailListActivity) context).reloadContactsList();
                }
            });

        } else {

            if (convertView == null || ((ViewHolder) convertView.getTag()).titleView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_anotheritem, null);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.contacts_lv_title);
                viewHolder.catalogView = (TextView) convertView.findViewById(R.id.contacts_lv_catalog);
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.contacts_lv_img);
                viewHolder.inviteNumView = (TextView) convertView.findViewById(R.id.contacts_tv_yqnum);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The special phone values get small fixed section numbers instead of a letter's char
            // code, so getSectionForPosition, which reads the first sort letter, is not called for
            // those rows.
            int section;
            if (mContent.getInfo().getPhone().equals("-1")) {
                if(this.inviteEnabled){
                    viewHolder.inviteNumView.setVisibility(View.VISIBLE);
                }

                section = 0;
            } else {
                if (mContent.getInfo().getPhone().equals("-2")) {
                    section = 1;
                } else {
                    if (mContent.getInfo().getPhone().equals("-3")) {
                        section = 2;
                    } else {
                        section = getSectionForPosition(position);
                    }
                }
            }

            viewHolder.avatarView.setTag(mContent.getInfo());

            // For the fixed row at index 0, section 2 is looked up, but getPositionForSection
            // scans from index 1 and cannot return 0, so that row's header stays hidden. For a
            // contact with sort letters "L", section 76 matches the first row starting with 'L',
            // and only that row shows the header.
            if (position == getPositionForSection(section)) {
                viewHolder.catalogView.setVisibility(View.VISIBLE);
                viewHolder.catalogView.setText(mContent.getSortLetters());
            } else {
                viewHolder.catalogView.setVisibility(View.GONE);
            }

            viewHolder.titleView.setText(mContent.getName());


            // The "-3" row gets a bundled icon. Every other contact row loads its avatar URL as a
            // rounded image, with icon_usericon as the placeholder.
            if(mContent.getInfo().getPhone().equals("-3")){
                viewHolder.avatarView.setImageResource(R.drawable.icon_enterprisecontact);
            }else{
                ImageLoader.getInstance().loadRoundedImageUrl(context,
                        mContent.getInfo().getAvatar(),
                        R.drawable.icon_usericon, viewHolder.avatarView);
            }
        }

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Char code of the first sort letter, not uppercased.
        return this.contacts.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex != 0 || sectionIndex != 1 || sectionIndex != 2) {
            // Starts scanning after the fixed row at index 0 and returns the first row whose
            // uppercased first letter matches; -1 when there is no match.
            for (int i = 1; i < getCount(); i++) {
                String sortStr = contacts.get(i).getSortLetters();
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
        ImageView avatarView;
        TextView titleView;
        TextView inviteNumView;
        Button reloadButton;
    }
}
