/*
 * Shows a fixed list of banner views in a ViewPager that never seems to reach an edge. Whenever
 * the list has pages, the reported count is Integer.MAX_VALUE, and each pager position maps to a
 * page by taking the position modulo the list size. Pages are reused rather than created, so one
 * view serves many positions. The listener is called each time a page is mounted.
 */
package cn.aldenix.taxtongapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.aldenix.taxtongapp.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<View> pages;

    private OnBannerClickListener listener;

    public BannerPagerAdapter(List<View> pages, OnBannerClickListener listener) {
        this.pages = pages;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        //设置成最大，使用户看不到边界
        //没有页面返回0
        if (pages != null && !pages.isEmpty()) {
            // With 3 pages, position 7 shows page 7 % 3 = 1.
            return Integer.MAX_VALUE;
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        //页面不在这里移除，由instantiateItem重新挂载
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The same view can be asked for at positions 1 and 4, so it must leave its old parent
        // first, because addView rejects a view that already has a parent.
        if (pages.get(position % pages.size()).getParent() != null) {
            ((ViewPager) pages.get(position % pages.size()).getParent())
                    .removeView(pages.get(position % pages.size()));
        }
        ((ViewPager) container).addView(
                pages.get(position % pages.size()), 0);// 添加页卡
        View view = pages.get(position % pages.size());
        // This runs on every mount, not on a tap, and passes the page index rather than the raw
        // pager position.
        listener.onClick(view.findViewById(R.id.fwt_new_img), view.findViewById(R.id.fwt_new_top_text), position % pages.size());
        return view;// 返回页卡
    }

    public interface OnBannerClickListener {
        void onClick(View imgView, View titleView, int pos);
    }
}
