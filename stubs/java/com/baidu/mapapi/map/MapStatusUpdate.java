// Stand-in for the Baidu map SDK's MapStatusUpdate (closed SDK): a change of the camera.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
