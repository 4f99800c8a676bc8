// Stand-in for the Baidu map SDK's BaiduMap (closed SDK, map server): keeps the overlays, camera status and
// marker-click listener that the app sets; a tap on the map reaches the listener with the marker under it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMarkerClickListener markerClickListener;
    private boolean loaded;

    BaiduMap() {
    }

    /** Called back once the map view has been laid out (at once if it already has been). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.mapLoadedCallback = callback;
        if (loaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    /** The map view's first layout: the map counts as loaded. */
    void onViewLaidOut() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public void clear() {
        overlays.clear();
    }

    /**
     * Takes effect at once with no animation, unlike the Baidu SDK, so getMapStatus returns the
     * new status right after the call.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus next = update.status;
        // A status without a centre keeps the current one, as a zoom-only change does.
        mapStatus = new MapStatus(next.target != null ? next.target : mapStatus.target, next.zoom);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /**
     * These three own-position calls are ignored, so nothing is drawn, unlike the Baidu SDK, which
     * shows the location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * A person's tap on the map at the point: the marker nearest to it within an icon's reach (40 pixels of
     * 256-pixel tiles at the current zoom), the topmost on a tie, goes to the marker-click listener.
     * True when a listener took it.
     */
    public boolean tap(LatLng point) {
        double best = 40 * 360 / (256 * Math.pow(2, mapStatus.zoom));
        Marker hit = null;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                LatLng at = ((Marker) overlay).position;
                double distance = Math.hypot(at.latitude - point.latitude, at.longitude - point.longitude);
                if (distance <= best) {
                    best = distance;
                    hit = (Marker) overlay;
                }
            }
        }
        return hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit);
    }
}
