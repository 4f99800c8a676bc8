// Stands in for the Fragmentation library's FragmentationHack (reads the fragments a FragmentManager holds).
package android.support.v4.app;

import java.util.List;

public class FragmentationHack {
    public static List<Fragment> getActiveFragments(FragmentManager fragmentManager) {
        return fragmentManager.getFragments();
    }
}
