// Stand-in for the Baidu map SDK's MapView (closed SDK, map tiles): a plain FrameLayout that owns a BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onViewLaidOut();
    }

    /**
     * Does nothing, unlike the Baidu SDK, which shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }
}
