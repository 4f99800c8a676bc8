/*
 * Binds each SortModel to one contact row. getView reuses a ViewHolder kept in the row's tag and
 * decides the header by comparing the row with the one before it. It then builds the title, loads
 * the avatar and sets the add button for the current contact. The list is read by reference on
 * every call, so the caller keeps it grouped by department and calls notifyDataSetChanged after
 * changing it.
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
import cn.aldenix.taxtongapp.model.ContactsNsfwhBean;
import cn.aldenix.taxtongapp.model.SortModel;
import cn.aldenix.taxtongapp.util.ImageLoader;

import java.util.List;

/**
 * Tax-office staff rows. The sort letters hold the department name: the first row of each
 * department shows it as a header (empty = no header). A registered contact who is not yet a
 * friend gets an add button that reports to OnAddFriendListener.
 */
public class ContactsAdapter extends BaseAdapter {

    private Context context;
    private int layoutRes;
    /**
     * Held by reference; getCount treats null as an empty list.
     */
    private List<SortModel<ContactsNsfwhBean>> contacts;
    /**
     * May be null; the click handler then does nothing.
     */
    private OnAddFriendListener listener;

    public ContactsAdapter(Context context, int layoutRes, List<SortModel<ContactsNsfwhBean>> contacts,
                           OnAddFriendListener listener) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created with the inflated row and stored as its tag, so a recycled
        // convertView always carries one.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = new ViewHolder();
            holder.catalogView = (TextView) convertView.findViewById(R.id.contacts_lv_catalog);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.contacts_lv_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.contacts_lv_title);
            holder.addButton = convertView.findViewById(R.id.btn_attention);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SortModel<ContactsNsfwhBean> model = contacts.get(position);
        final ContactsNsfwhBean contact = model.getInfo();
        String department = model.getSortLetters();
        // The check compares only with the previous row, so headers are right only when each
        // department's rows are contiguous. For example, departments A, A, B, A give headers on
        // rows 0, 2 and 3. TextUtils.equals treats two nulls as equal.
        boolean firstOfDepartment = position == 0
                || !TextUtils.equals(department, contacts.get(position - 1).getSortLetters());
        if (!TextUtils.isEmpty(department) && firstOfDepartment) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(department);
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }

        // Two spaces separate the name and jbmc; with no jbmc the name stands alone.
        String title = contact.getContactName();
        if (!TextUtils.isEmpty(contact.getJbmc())) {
            title = title + "  " + contact.getJbmc();
        }
        holder.titleView.setText(title);
        ImageLoader.getInstance().loadRoundedImageUrl(context, contact.getAvatar(),
                R.drawable.icon_usericon, holder.avatarView);

        if (contact.isRegisted() && !contact.isFriend()) {
            holder.addButton.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind and captures this row's contact, so a
            // recycled row never reports an earlier contact.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddFriend(contact.getEasemobId(), contact.getContactName(),
                                contact.getContactPhone());
                    }
                }
            });
        } else {
            holder.addButton.setVisibility(View.GONE);
            // Cleared so a hidden button in a recycled row keeps no earlier contact's handler.
            holder.addButton.setOnClickListener(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView catalogView;
        ImageView avatarView;
        TextView titleView;
        View addButton;
    }

    public interface OnAddFriendListener {
        void onAddFriend(String contactId, String contactName, String contactPhone);
    }
}
