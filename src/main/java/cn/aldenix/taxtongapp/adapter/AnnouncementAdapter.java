/*
 * Backs a ListView of announcements from a list of Announcement objects. Callers grow, replace or
 * trim that list through addAnnouncements, setAnnouncements and removeItem, and each of these
 * calls notifyDataSetChanged so the list redraws. getView inflates item_announcement only when no
 * recycled row is given. It caches the four text views in a ViewHolder kept as the row's tag, then
 * fills them from the Announcement at that position.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.Announcement;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 before any data arrives. setAnnouncements swaps in the
     * caller's own list object, so later changes the caller makes to that list appear here too.
     */
    private List<Announcement> announcements = new ArrayList<Announcement>();

    public AnnouncementAdapter(Context context) {
        this.context = context;
    }

    /**
     * index must lie in 0..getCount()-1, or List.remove throws IndexOutOfBoundsException.
     */
    public void removeItem(int index) {
        announcements.remove(index);
        notifyDataSetChanged();
    }

    public void addAnnouncements(List<Announcement> datas) {
        this.announcements.addAll(datas);
        notifyDataSetChanged();
    }

    public void setAnnouncements(List<Announcement> datas) {
        this.announcements = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.announcements.size();
    }

    @Override
    public Object getItem(int position) {
        return this.announcements.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position itself serves as the id, so an id does not stay with an announcement after
        // removeItem or setAnnouncements.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_announcement, null);
            holder = new ViewHolder();
            holder.titleView = ((TextView) convertView.findViewById(R.id.tv_title));
            holder.summaryView = ((TextView) convertView.findViewById(R.id.tv_summary));
            holder.senderNameView = ((TextView) convertView.findViewById(R.id.tv_senderName));
            holder.createTimeView = ((TextView) convertView.findViewById(R.id.tv_createTime));

            // The fade-in is attached only when a row view is first inflated, so recycled rows
            // don't replay it.
            Animation animation = AnimationUtils.loadAnimation(context,R.anim.fade_in);
            convertView.setAnimation(animation);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Announcement item = this.announcements.get(position);
        holder.titleView.setText(item.getTitle());
        // The content URL and the title are stored as view tags, so they can be read back from the
        // row's views without the Announcement.
        holder.titleView.setTag(item.getContentUrl());
        holder.summaryView.setTag(item.getTitle());
        holder.summaryView.setText(item.getSummary());
        holder.senderNameView.setText(item.getSenderName());
        holder.createTimeView.setText(item.getCreateTime());

        return convertView;

    }

    private final class ViewHolder {
        TextView titleView;
        TextView summaryView;
        TextView senderNameView;
        TextView createTimeView;
    }


}
