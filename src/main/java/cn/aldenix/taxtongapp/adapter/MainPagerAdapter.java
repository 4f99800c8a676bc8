/*
 * Supplies the four top-level fragments in a fixed order: message list, recommended channels,
 * service, then user info. Each fragment is created on first request and cached in the array.
 * Later calls for that position return the same instance.
 */
package cn.aldenix.taxtongapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.aldenix.taxtongapp.ui.fragment.MessageListFragment;
import cn.aldenix.taxtongapp.ui.fragment.RecommendChannelsFragment;
import cn.aldenix.taxtongapp.ui.fragment.ServiceFragment;
import cn.aldenix.taxtongapp.ui.fragment.UserInfoFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments = new Fragment[4];

    public MainPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A position outside 0–3 throws ArrayIndexOutOfBoundsException here, before the switch is
        // reached.
        if (fragments[position] == null) {
            switch (position) {
                case 0:
                    fragment = new MessageListFragment();
                    break;
                case 1:
                    fragment = new RecommendChannelsFragment();
                    break;
                case 2:
                    fragment = new ServiceFragment();
                    break;
                case 3:
                    fragment = new UserInfoFragment();
                    break;
            }
            fragments[position] = fragment;
        }
        fragment = fragments[position];
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
