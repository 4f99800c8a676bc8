/*
 * Binds each FileItemModel to an item_file row, taking the icon resource and the name straight
 * from the model. The list is read by reference, so the caller's changes show after
 * notifyDataSetChanged.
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
import cn.aldenix.taxtongapp.model.FileItemModel;
import cn.aldenix.taxtongapp.util.ViewFinder;

import java.util.List;

/**
 * Rows of the file browser: the file type icon and the file name.
 */
public class FileAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, which getCount reports as zero rows.
     */
    private List<FileItemModel> files;

    public FileAdapter(Context context, List<FileItemModel> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the list so the row's layout params resolve, but not attached; the
            // list attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file, parent, false);
        }
        ImageView iconView = (ImageView) ViewFinder.findCachedView(convertView, R.id.file_img_icon);
        TextView nameView = (TextView) ViewFinder.findCachedView(convertView, R.id.file_tv_name);
        FileItemModel file = files.get(position);
        // Both views are set on every bind, so a recycled row shows nothing of the file it held
        // before.
        iconView.setImageResource(file.getFileTypeResourceId());
        nameView.setText(file.getFileName());
        return convertView;
    }
}
