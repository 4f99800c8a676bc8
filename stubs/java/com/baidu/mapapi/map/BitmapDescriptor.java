// Stand-in for the Baidu map SDK's BitmapDescriptor (closed SDK): names the drawable of a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
