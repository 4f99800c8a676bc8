/*
 * Backs a view of channel names held in a list that callers can also reach directly. Either the
 * editable flag or the selected position blanks a cell's text without removing the channel.
 * Callers mark a cell with setSelectedPosition and then drop it with removeSelected. setChannels
 * and setEditable do not notify, so the change shows only after the next refresh.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.ChannelBean;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    boolean editable = true;
    /**
     * -1 means no selection; removeSelected needs a valid index here first, since removing at -1
     * throws.
     */
    public int selectedPosition = -1;
    private Context context;
    public List<ChannelBean> channels;
    private TextView itemText;

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    public ChannelAdapter(Context context, List<ChannelBean> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    public ChannelBean getChannel(int position) {
        if (channels == null || channels.size() == 0) {
            return null;
        }
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh view is inflated on each call, so itemText only
        // refers to the most recently built cell.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_view, null);
        itemText = (TextView) convertView.findViewById(R.id.text_item);
        ChannelBean channel = getChannel(position);
        itemText.setText(channel.getMenuName());

        // When not editable, the last channel's cell shows no text; with 5 channels that is
        // position 4.
        if (!editable && (position == channels.size() - 1)) {
            itemText.setText("");
        }
        if (selectedPosition == position) {
            itemText.setText("");
        }
        return convertView;
    }

    public List<ChannelBean> getChannels() {
        return channels;
    }

    public void addChannel(ChannelBean channel) {
        channels.add(channel);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void removeSelected() {
        // Resetting to -1 stops the cell that moves into this index from being blanked.
        channels.remove(selectedPosition);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setChannels(List<ChannelBean> channels) {
        this.channels = channels;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
