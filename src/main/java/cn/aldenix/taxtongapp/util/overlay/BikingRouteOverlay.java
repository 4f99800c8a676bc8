/*
 * Route overlay for riding routes. It inherits all drawing from OverlayManager and only supplies
 * the fully opaque polyline colour.
 */
package cn.aldenix.taxtongapp.util.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.BikingRouteLine;

/**
 * 骑行路线图层：在地图上画出骑行路线的起终点和路线。
 */
public class BikingRouteOverlay extends OverlayManager<BikingRouteLine> {

    public BikingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    int getLineColor() {
        return 0xFF8E5CD9;
    }
}
