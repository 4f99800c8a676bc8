/*
 * Binds live-room records to RecyclerView rows. Each row shows the video name, the formatted start
 * time, the room name, a rounded cover image and one of three state badges picked by the state
 * text. Subviews are looked up once per ViewHolder and reused across records. Each bind sets every
 * badge's visibility again, so a recycled row never keeps the previous record's state. Taps go to
 * the listener given through setOnItemClickListener, along with the bound record.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.LiveModel;
import cn.aldenix.taxtongapp.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LiveModel> liveList;
    private Context context;
    private OnItemClickListener itemClickListener;

    public LiveListAdapter(Context context, List<LiveModel> liveList) {
        this.liveList = liveList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_room, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LiveModel liveModel = liveList.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.videoNameView.setText(liveModel.getVideoName());
        final long startTime = liveModel.getStartTime();
        // The start time is read as epoch milliseconds and formatted in the device's default time
        // zone; 0 in a UTC zone renders as 1970-01-01 00:00.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(startTime));
        viewHolder.timeView.setText(time);
        viewHolder.roomNameView.setText(liveModel.getRoomName());
        ImageLoader.getInstance().loadRoundedImageUrl(context, liveModel.getVideoSrc(), R.drawable.img_default, viewHolder.image);
        // Only exact matches of these two state strings pick the live or ended badge. Any other
        // text shows the pending badge with that text.
        if ("直播中".equals(liveModel.getVideoState())) {
            //设置状态直播中
            viewHolder.pendingState.setVisibility(View.GONE);
            viewHolder.liveState.setVisibility(View.VISIBLE);
            viewHolder.endedState.setVisibility(View.GONE);
        } else if ("已结束".equals(liveModel.getVideoState())) {
            //设置状态已结束
            viewHolder.pendingState.setVisibility(View.GONE);
            viewHolder.liveState.setVisibility(View.GONE);
            viewHolder.endedState.setVisibility(View.VISIBLE);
        } else {
            //设置状态
            viewHolder.pendingState.setVisibility(View.VISIBLE);
            viewHolder.liveState.setVisibility(View.GONE);
            viewHolder.endedState.setVisibility(View.GONE);
            // A null or empty state hides all three badges.
            if (TextUtils.isEmpty(liveModel.getVideoState())) {
                viewHolder.pendingState.setVisibility(View.GONE);
            } else {
                viewHolder.stateTextView.setText(liveModel.getVideoState());
            }
        }
        // The click handler is set again on each bind so a tap reports the record now in this row.
        // The listener captured here is called directly, so it must be set before rows are bound.
        viewHolder.bindClickListener(liveModel, itemClickListener);
    }

    @Override
    public int getItemCount() {
        return liveList.size();
    }

    /**
     * Holds the row's subviews so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Hides the base class's itemView field but holds the same row view.
         */
        public View itemView;
        public ImageView image;
        public TextView videoNameView;
        public TextView timeView;
        public TextView stateTextView;
        public TextView roomNameView;
        public View pendingState;
        public View liveState;
        public View endedState;

        public ViewHolder(View view) {
            super(view);
            this.itemView = view;

            image = (ImageView) view.findViewById(R.id.img_live);
            videoNameView = (TextView) view.findViewById(R.id.text_livename);
            timeView = (TextView) view.findViewById(R.id.text_livetime);
            stateTextView = (TextView) view.findViewById(R.id.text_state1);
            roomNameView = (TextView) view.findViewById(R.id.text_name);
            pendingState = view.findViewById(R.id.view_state1);
            liveState = view.findViewById(R.id.view_state2);
            endedState = view.findViewById(R.id.view_state3);
        }

        public void bindClickListener(final LiveModel liveModel, final OnItemClickListener itemClickListener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, liveModel);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, LiveModel itemData);
    }
}
