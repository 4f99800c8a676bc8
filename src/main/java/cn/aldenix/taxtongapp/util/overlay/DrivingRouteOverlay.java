/*
 * Route overlay for driving routes. It inherits all drawing from OverlayManager and only supplies
 * the fully opaque polyline colour.
 */
package cn.aldenix.taxtongapp.util.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线图层：在地图上画出驾车路线的起终点和路线。
 */
public class DrivingRouteOverlay extends OverlayManager<DrivingRouteLine> {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    int getLineColor() {
        return 0xFF3A7CF0;
    }
}
