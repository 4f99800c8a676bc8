/*
 * Callers set a route with setData, place it with addToMap, and may then call zoomToSpan, which
 * works from the points addToMap collected. The point list is built on each addToMap from the
 * start location, each step's way points and the terminal location, and it drives both the
 * polyline and the zoom. The list of added overlays is what onMarkerClick checks, so a click
 * counts only for markers from the last addToMap.
 */
package cn.aldenix.taxtongapp.util.overlay;

import cn.aldenix.taxtongapp.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one planned route line on a BaiduMap: a start marker, an end marker and a polyline
 * through the way points of its steps. The route overlays differ only in the line colour.
 */
abstract class OverlayManager<L extends RouteLine<? extends RouteStep>> implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    /**
     * Holds the overlays added by the last addToMap; clearing this list does not remove them from
     * the map.
     */
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<LatLng> points = new ArrayList<>();
    /**
     * Null until setData is called; addToMap then draws nothing.
     */
    private L routeLine;

    OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** Colour of the route polyline (ARGB). */
    abstract int getLineColor();

    public void setData(L routeLine) {
        this.routeLine = routeLine;
    }

    /** Adds the route's markers and polyline to the map; the callers clear the map before a new route. */
    public void addToMap() {
        overlays.clear();
        if (routeLine == null) {
            // Returns before points is cleared, so zoomToSpan still works from the last route
            // drawn.
            return;
        }
        points.clear();
        if (routeLine.getStarting() != null) {
            points.add(routeLine.getStarting().getLocation());
        }
        if (routeLine.getAllStep() != null) {
            for (RouteStep step : routeLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    for (LatLng p : step.getWayPoints()) {
                        // The != test compares references, so only the same LatLng object twice in
                        // a row is skipped. A separate object with equal coordinates is kept.
                        if (points.isEmpty() || points.get(points.size() - 1) != p) {
                            points.add(p);
                        }
                    }
                }
            }
        }
        // The terminal is appended unless it is the very object already last, so when a terminal
        // is set the line always ends at it.
        if (routeLine.getTerminal() != null && (points.isEmpty()
                || points.get(points.size() - 1) != routeLine.getTerminal().getLocation())) {
            points.add(routeLine.getTerminal().getLocation());
        }
        // A polyline needs at least two points; a route with only a start still gets its start
        // marker.
        if (points.size() >= 2) {
            overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(getLineColor())));
        }
        if (routeLine.getStarting() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(routeLine.getStarting().getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)).zIndex(10)));
        }
        if (routeLine.getTerminal() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(routeLine.getTerminal().getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka1)).zIndex(10)));
        }
    }

    /** Centres the map on the route and picks a zoom level at which all of it fits. */
    public void zoomToSpan() {
        if (points.isEmpty()) {
            return;
        }
        // Starting from the far ends of the valid ranges lets any real point replace all four
        // bounds.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        // About 111 km per degree; longitude degrees shrink with the cosine of the latitude.
        double spanMetres = Math.max((maxLat - minLat) * 111000,
                (maxLng - minLng) * 111000 * Math.cos(Math.toRadians(center.latitude)));
        // Level 18 shows about one metre per pixel and each level halves that; the span should fit
        // in about 500 pixels.
        float zoom = 21f;
        // A zero span, as with one point or all points equal, keeps the closest zoom of 21.
        // Example: a span of 0.09° latitude is about 9990 m, 9990 / 500 ≈ 20, log2 of that ≈ 4.32,
        // so zoom ≈ 13.7. Results are clamped to 3..21.
        if (spanMetres > 0) {
            zoom = (float) Math.max(3, Math.min(21, 18 - Math.log(spanMetres / 500) / Math.log(2)));
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(center).zoom(zoom).build()));
    }

    /** A tap on one of this route's markers is taken; other markers are left to the map. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // contains compares against the objects addOverlay returned. This only takes effect once
        // callers register this manager as the map's marker click listener.
        return overlays.contains(marker);
    }
}
