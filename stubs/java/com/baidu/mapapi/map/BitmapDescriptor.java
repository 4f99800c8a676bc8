// Stand-in for the Baidu map SDK's BitmapDescriptor (closed SDK): names the drawable of a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
