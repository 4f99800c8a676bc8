/*
 * Feeds a tool grid and remembers every row view it inflates, so animateOut can slide them all
 * away in turn. After the last row's delayed start, the tool list and the recorded views are
 * cleared and the adapter notifies, which leaves an empty grid. tools is the caller's list and is
 * cleared in place.
 */
package cn.aldenix.taxtongapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.model.ToolsInfo;
import cn.aldenix.taxtongapp.util.ImageLoader;
import cn.aldenix.taxtongapp.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Tool grid adapter that can animate all created rows out.
 */
public class CurtainToolsAdapter extends BaseAdapter {

    private List<ToolsInfo> tools;
    private Context context;
    /**
     * Grows with each inflated row and is emptied only when animateOut reaches its last row.
     */
    private List<View> animatedViews = new ArrayList<>();

    public CurtainToolsAdapter(List<ToolsInfo> tools, Context context) {
        this.tools = tools;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tools == null ? 0 : tools.size();
    }

    @Override
    public Object getItem(int position) {
        return tools == null ? null : tools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the item root's layout attributes are not resolved
            // against the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recy_toolview, null);
            // Only newly inflated rows are recorded, so animatedViews holds every distinct row
            // view once.
            animatedViews.add(convertView);
        }
        ImageView imageView = (ImageView) ViewFinder.findCachedView(convertView, R.id.img_icon);
        TextView titleView = (TextView) ViewFinder.findCachedView(convertView, R.id.text_name);
        final ToolsInfo info = tools.get(position);
        titleView.setText(info.getName());
        ImageLoader.getInstance().loadImageUrl(context, info.getImgUrl(), R.drawable.icon_modular_def, imageView);

        return convertView;
    }

    /**
     * Staggers each row 100 ms apart: with 5 rows, starts at 0, 100, 200, 300 and 400 ms. Each row
     * slides 500 px up over 500 ms.
     */
    public void animateOut(final OnAnimationEndListener listener) {
        // With no row ever inflated there is nothing to animate, so the list is cleared and the
        // listener is told at once, with no delay.
        if (animatedViews.isEmpty()) {
            tools.clear();
            notifyDataSetChanged();
            if (listener != null) {
                listener.animeEnd();
            }
            return;
        }

        for (int i = 0; i < animatedViews.size(); i++) {
            final View view = animatedViews.get(i);
            // Marks which delayed task ends the sequence; with 5 rows it is i = 4, posted at 400
            // ms.
            final boolean last = (i == animatedViews.size() - 1);
            // Each Handler binds to the calling thread's Looper, so animateOut must run on a
            // thread that has one, normally the main thread, where the views may be touched.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -500);
                    translateAnimation.setDuration(500);
                    translateAnimation.setInterpolator(new OvershootInterpolator());
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Hides the row once its slide ends, so it does not snap back to its
                            // laid-out place. With 500 ms per slide, the last of 5 rows ends at
                            // 900 ms, after the listener has already run.
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    view.startAnimation(translateAnimation);
                    // The last row's start clears the data and calls the listener at once; it does
                    // not wait for the animations to finish.
                    if (last) {
                        tools.clear();
                        animatedViews.clear();
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.animeEnd();
                        }
                    }
                }
            }, i * 100);

        }

    }

    public interface OnAnimationEndListener {
        void animeEnd();
    }
}
