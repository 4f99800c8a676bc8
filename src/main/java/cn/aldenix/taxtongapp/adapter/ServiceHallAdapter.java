/*
 * Lists service halls, ordering them once in the constructor and then binding each hall's picture,
 * name, address, subway marker, distance, queue figures and a status panel. Halls whose getSfzcll
 * is "1" are moved to the front. When the first hall has a real distance, those halls are also
 * sorted by distance. The inWorkTime flag, fixed at construction, chooses between showing live
 * queue figures and an off-hours tip. clearHalls empties the list in place and refreshes the view.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.AppConfig;
import cn.aldenix.taxtongapp.model.ServiceHall;
import cn.aldenix.taxtongapp.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServiceHallAdapter extends BaseAdapter {

    private int layoutRes;
    private List<ServiceHall> halls = new ArrayList<ServiceHall>();
    private LayoutInflater inflater;
    private Context context;
    private boolean inWorkTime;


    public ServiceHallAdapter(Context context, List<ServiceHall> HallList, int layout, boolean isInWorkTime) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        if(HallList != null){
            // sortHalls reorders the passed list in place and returns it. The caller's own list is
            // therefore reordered, and the adapter then shares that list with the caller.
            HallList = sortHalls(HallList);
            this.halls = HallList;
        }

        this.inWorkTime = isInWorkTime;
        this.layoutRes = layout;
    }

    private List<ServiceHall> sortHalls(List<ServiceHall> datas) {
        if (datas.size() == 0) {
            return datas;
        } else if (datas.get(0).getScDistance().isEmpty() || "0.0KM".equals(datas.get(0).getScDistance())) {
            // Reached when the first hall's distance is empty or "0.0KM". Halls whose getSfzcll is
            // not "1" are moved to the end in their original order, with no distance sort. i--
            // re-checks the index a hall was just removed from, and l-- stops moved halls from
            // being visited again. Example: [A "1", B "0", C "1"] becomes [A, C, B].
            int l = datas.size();
            for (int i = 0; i < l; i++) {
                if (!"1".equals(datas.get(i).getSfzcll())) {

                    ServiceHall info = datas.get(i);
                    datas.remove(i);
                    datas.add(info);

                    i--;
                    l--;
                }
            }
        }else {
            // The comparator puts halls with Sfzcll "1" ahead of the others, nearer ones first and
            // empty distances last. A distance that is not a number before "KM" makes parseDouble throw.
            Collections.sort(datas, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {

                    boolean l1 = "1".equals(((ServiceHall) lhs).getSfzcll());
                    boolean r1 = "1".equals(((ServiceHall) rhs).getSfzcll());
                    if (l1 != r1) return l1 ? -1 : 1;
                    // Two halls that are not "1" compare equal, and Collections.sort is stable, so
                    // they keep their incoming order after the "1" halls.
                    if (!l1) return 0;
                    return Double.compare(distanceOf((ServiceHall) lhs), distanceOf((ServiceHall) rhs));
                }
            });
        }

        return datas;
    }

    private static double distanceOf(ServiceHall hall) {
        String d = hall.getScDistance();
        // An empty distance maps to Double.MAX_VALUE, so it sorts after every real distance;
        // "2.5KM" maps to 2.5.
        if (d.isEmpty()) return Double.MAX_VALUE;
        return Double.parseDouble(d.replace("KM", ""));
    }

    /**
     * Clears the same list object handed to the constructor when that was non-null, so the
     * caller's list is emptied too.
     */
    public void clearHalls() {
        this.halls.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return halls.size();
    }

    @Override
    public Object getItem(int position) {
        return halls.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position itself serves as the id.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(layoutRes, null);

            holder.pictureView = (ImageView)convertView.findViewById(R.id.fwt_lv_fwtImg);
            holder.nameView = (TextView) convertView.findViewById(R.id.fwt_lv_fwtname);

            holder.addressView = (TextView) convertView.findViewById(R.id.fwt_lv_fwtAdress);
            holder.subwayView = (TextView) convertView.findViewById(R.id.fwt_lv_subway);
            holder.scDistanceView = (TextView) convertView.findViewById(R.id.fwt_lv_scDistance);

            holder.waitView = (TextView) convertView.findViewById(R.id.fwt_lv_wait);
            holder.windowCountView = (TextView) convertView.findViewById(R.id.fwt_lv_ck);
            holder.avgTimeView = (TextView) convertView.findViewById(R.id.fwt_lv_time);

            holder.trueLayout = (LinearLayout) convertView.findViewById(R.id.fwt_lv_falg_true);
            holder.falseLayout = (LinearLayout) convertView.findViewById(R.id.fwt_lv_falg_false);
            holder.tipsView = (TextView) convertView.findViewById(R.id.text_tipsStr);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        ServiceHall item = halls.get(position);

        // The URL gets AppConfig.getImageModeSuffix appended before loading, with img_default as
        // the placeholder. Halls without a URL get the bundled icon_fwt.
        if(!TextUtils.isEmpty(item.getPictureUrl())){
            ImageLoader.getInstance().loadImageUrl(context,
                    item.getPictureUrl() + AppConfig.getImageModeSuffix(context),
                    R.drawable.img_default, holder.pictureView);
        }else{
            holder.pictureView.setImageResource(R.drawable.icon_fwt);
        }

        holder.pictureView.setTag(item.getDtdm());
        holder.nameView.setText(item.getName());
        holder.addressView.setText(item.getAddress());
        // INVISIBLE hides the subway marker but keeps its space in the layout.
        if(item.getSubwayid() != null && !item.getSubwayid().equals("")){
            holder.subwayView.setVisibility(View.VISIBLE);
        }else{
            holder.subwayView.setVisibility(View.INVISIBLE);
        }

        holder.scDistanceView.setVisibility(View.INVISIBLE);
        // Distance text is expected to look like "1.5KM". The "KM" is stripped and the number is
        // shown as "1.5km"; "0.0KM" and an empty string are hidden.
        if(!item.getScDistance().equals("0.0KM") && !item.getScDistance().isEmpty()){
            holder.scDistanceView.setVisibility(View.VISIBLE);
            // Parsing and then printing the double rewrites the number in Double's own form, so
            // "1.50KM" shows as "1.5km".
            double distance = Double.parseDouble(item.getScDistance().replace("KM",""));
            holder.scDistanceView.setText(distance+"km");
        }else {
            holder.scDistanceView.setVisibility(View.INVISIBLE);
        }

        // Html.fromHtml renders each figure in red inside its fixed Chinese caption.
        holder.waitView.setText(Html.fromHtml("<font color='red'>" + item.getDdrs() + "</font>人等待"));
        holder.windowCountView.setText(Html.fromHtml("<font color='red'>" + item.getCksl() + "</font>个窗口"));
        holder.avgTimeView.setText(Html.fromHtml("平均排队<font color='red'>" + item.getPjddsj() + "</font>分钟"));

        // Only "0" selects the unsupported tip here, while sorting treats every value other than
        // "1" alike. A hall with any other value shows its queue figures during work time. Outside
        // work time, the off-hours tip replaces the figures.
        if ("0".equals(item.getSfzcll())) {
            holder.trueLayout.setVisibility(View.GONE);
            holder.falseLayout.setVisibility(View.VISIBLE);
            holder.tipsView.setText("暂不支持大厅流量发布.");
        } else if (this.inWorkTime) {
            holder.trueLayout.setVisibility(View.VISIBLE);
            holder.falseLayout.setVisibility(View.GONE);
        } else {
            holder.trueLayout.setVisibility(View.GONE);
            holder.falseLayout.setVisibility(View.VISIBLE);
            holder.tipsView.setText("非工作时间，无大厅流量发布.");
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView pictureView;
        TextView nameView;

        TextView addressView;
        TextView subwayView;
        TextView scDistanceView;

        TextView waitView;
        TextView windowCountView;
        TextView avgTimeView;

        LinearLayout trueLayout;
        LinearLayout falseLayout;
        TextView tipsView;
    }
}
