/*
 * Puts drag-grid names over ChannelAdapter. setCanDrop passes its flag to the inherited
 * setEditable and removeSelectedChannel calls removeSelected; the class adds no state of its own.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;

import cn.aldenix.taxtongapp.model.ChannelBean;

import java.util.List;

/**
 * Adapter of the user's channel grid in the channel editor. It is the ChannelAdapter grid: while a
 * channel is flying in (setCanDrop(false)) the newly added last cell stays blank, and the moved-out
 * channel is taken away with removeSelectedChannel().
 */
public class DragAdapter extends ChannelAdapter {

    public DragAdapter(Context context, List<ChannelBean> channels) {
        super(context, channels);
    }

    public void setCanDrop(boolean canDrop) {
        setEditable(canDrop);
    }

    public void removeSelectedChannel() {
        removeSelected();
    }
}
