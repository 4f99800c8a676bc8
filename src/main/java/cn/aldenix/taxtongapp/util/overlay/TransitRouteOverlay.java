/*
 * Route overlay for transit routes. It inherits all drawing from OverlayManager and only supplies
 * the fully opaque polyline colour.
 */
package cn.aldenix.taxtongapp.util.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 公交路线图层：在地图上画出公交路线的起终点和路线。
 */
public class TransitRouteOverlay extends OverlayManager<TransitRouteLine> {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    int getLineColor() {
        return 0xFFF08A3A;
    }
}
