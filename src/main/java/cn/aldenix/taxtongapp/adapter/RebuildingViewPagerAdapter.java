/*
 * Serves a caller-built list of views as ViewPager pages. instantiateItem returns the view itself
 * as the page key, so isViewFromObject compares identity and destroyItem can detach that same
 * view.
 */
package cn.aldenix.taxtongapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages come from a fixed list of ready-made views, each added to the container when shown and
 * removed when destroyed.
 */
public class RebuildingViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public RebuildingViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view, so detaching it is the only cleanup; the view stays in the
        // list for when its page comes back.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view already attached to another parent will throw here, so each view must appear only
        // once in the list.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so notifyDataSetChanged rebuilds all the pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
