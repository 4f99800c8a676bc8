// Stand-in for the Baidu map SDK's Polyline (closed SDK): a line through points on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

    Polyline(List<LatLng> points, int color, int width) {
    }
}
