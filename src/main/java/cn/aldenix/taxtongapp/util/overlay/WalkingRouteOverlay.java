/*
 * Route overlay for walking routes. It inherits all drawing from OverlayManager and only supplies
 * the fully opaque polyline colour.
 */
package cn.aldenix.taxtongapp.util.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线图层：在地图上画出步行路线的起终点和路线。
 */
public class WalkingRouteOverlay extends OverlayManager<WalkingRouteLine> {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    int getLineColor() {
        return 0xFF55B54D;
    }
}
