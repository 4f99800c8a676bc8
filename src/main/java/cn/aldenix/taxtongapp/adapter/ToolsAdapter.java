/*
 * Binds ToolsInfo items to cells of a caller-chosen layout, which must contain img_icon and
 * page5_tv_name. Name, tag and icon are set afresh on every bind, so a recycled cell shows only
 * the current tool.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.ToolsInfo;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.util.ViewFinder;

import java.util.List;

/**
 * Tool grid of the service page. Each cell shows the tool's icon (img_icon) and name
 * (page5_tv_name); the name view's tag holds the tool id, which the click listener reads.
 */
public class ToolsAdapter extends BaseAdapter {

    private Context context;
    private List<ToolsInfo> tools;
    /**
     * Layout of each cell; one adapter can serve grids with different cell designs as long as both
     * view ids exist.
     */
    private int layoutRes;

    public ToolsAdapter(Context context, List<ToolsInfo> tools, int layoutRes) {
        this.context = context;
        this.tools = tools;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return tools == null ? 0 : tools.size();
    }

    @Override
    public Object getItem(int position) {
        return tools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the grid for layout params but not attached.
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        ImageView iconView = (ImageView) ViewFinder.findCachedView(convertView, R.id.img_icon);
        TextView nameView = (TextView) ViewFinder.findCachedView(convertView, R.id.page5_tv_name);
        ToolsInfo tool = tools.get(position);
        nameView.setText(tool.getName());
        // Set on each bind, so a recycled cell's tag always matches the name it shows.
        nameView.setTag(tool.getId());
        ImageLoader.getInstance().loadImageUrl(context, tool.getImgUrl(), R.drawable.icon_modular_def, iconView);
        return convertView;
    }
}
