// Stand-in for the Baidu map SDK's Marker (closed SDK): a point with an icon on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final LatLng position;

    Marker(LatLng position) {
        this.position = position;
    }

    /**
     * Ignores the icon; the Baidu SDK redraws the marker with it.
     */
    public void setIcon(BitmapDescriptor icon) {
    }
}
