/*
 * Finds a child view by id once and caches it in a SparseArray stored as the parent view's tag, so
 * later lookups for the same id skip findViewById.
 */
package cn.aldenix.taxtongapp.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 快速查找并缓存视图组件的工具类
 */
public class ViewFinder {

    public static <T extends View> T findCachedView(View parentView, int cachedId) {
        // The parent's tag must be unused or already hold this cache, because any other tag object
        // fails this cast.
        SparseArray<View> cachedViews = (SparseArray<View>) parentView.getTag();
        if (cachedViews == null) {
            cachedViews = new SparseArray<View>();
            parentView.setTag(cachedViews);
        }

        View childView = cachedViews.get(cachedId);
        if (childView == null) {
            childView = parentView.findViewById(cachedId);
            cachedViews.put(cachedId, childView);
        }
        return (T) childView;
    }
}
