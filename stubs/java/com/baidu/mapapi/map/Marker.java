// Stand-in for the Baidu map SDK's Marker (closed SDK): a point with an icon on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    boolean draggable;

    Marker(LatLng position, BitmapDescriptor icon) {
    }

    public void setIcon(BitmapDescriptor icon) {
    }
}
