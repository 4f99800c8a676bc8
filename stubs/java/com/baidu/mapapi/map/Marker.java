// Stand-in for the Baidu map SDK's Marker (closed SDK): a point with an icon on the map.
package com.baidu.mapapi.map;

public class Marker extends Overlay {
    Marker() {
    }

    public void setIcon(BitmapDescriptor icon) {
    }
}
