// Stands in for the Fragmentation library's support helper (finds the top and the active fragment).
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class SupportHelper {

    /**
     * The fragment added last that implements ISupportFragment, or null.
     */
    public static ISupportFragment getTopFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int n = fragments.size() - 1; n >= 0; n--) {
            Fragment fragment = fragments.get(n);
            if (fragment instanceof ISupportFragment) {
                return (ISupportFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The shown fragment added last that implements ISupportFragment, descending into its own child fragments, or null.
     */
    public static ISupportFragment getActiveFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int n = fragments.size() - 1; n >= 0; n--) {
            Fragment fragment = fragments.get(n);
            if (fragment instanceof ISupportFragment && fragment.isAdded() && !fragment.isHidden() && fragment.getUserVisibleHint()) {
                ISupportFragment child = getActiveFragment(fragment.getChildFragmentManager());
                return child != null ? child : (ISupportFragment) fragment;
            }
        }
        return null;
    }
}
