/*
 * Builds one RecommendFragment per channel when constructed, handing each one the channel's menu
 * id, name and index. The fragments are kept in a SparseArray keyed by position, so the pager and
 * callers using getFragments share the same instances. The channel list must be non-null when the
 * adapter is built.
 */
package cn.aldenix.taxtongapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import cn.aldenix.taxtongapp.model.ChannelBean;
import cn.aldenix.taxtongapp.ui.fragment.RecommendFragment;

import java.util.List;

public class ChannelFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<ChannelBean> channels;
    private SparseArray<RecommendFragment> fragments = new SparseArray<>();

    public ChannelFragmentPagerAdapter(FragmentManager fm, List<ChannelBean> channels) {
        super(fm);
        this.channels = channels;
        for (int i = 0; i < channels.size(); i++) {
            RecommendFragment fragment = new RecommendFragment();
            fragment.setRecommendInfo(channels.get(i).getMenuId(), channels.get(i).getMenuName(), i);
            fragments.put(i, fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance rather than creating one, so anything set on it through
        // getFragments is what the pager shows.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    public SparseArray<RecommendFragment> getFragments() {
        return fragments;
    }


}
