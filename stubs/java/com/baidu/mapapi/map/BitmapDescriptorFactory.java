// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (closed SDK).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    /**
     * Ignores the resource id; the Baidu SDK loads that drawable.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
