// Stand-in for the Baidu map SDK's Polyline (closed SDK): a line through points on the map.
package com.baidu.mapapi.map;

public class Polyline extends Overlay {

    Polyline() {
    }
}
