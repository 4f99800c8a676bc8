// Stand-in for the Baidu search SDK's RoutePlanSearch (closed SDK, route server): answers from the two
// points given - straight-line (haversine) distance, a duration at the mode's speed, one step - and
// delivers the result to the listener on the main thread, as the SDK does.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private static final double EARTH_RADIUS_M = 6371008.8;
    // Speeds in metres per second.
    private static final double WALKING_SPEED = 5.0 / 3.6;
    private static final double DRIVING_SPEED = 40.0 / 3.6;
    private static final double TRANSIT_SPEED = 20.0 / 3.6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        check(option.from, option.to);
        final LatLng from = option.from.location;
        final LatLng to = option.to.location;
        // Unlike the Baidu SDK, which asks its route server, the distance here is the straight
        // line between the two ends; 0.01° of latitude apart gives 1112 m.
        final int distance = distance(from, to);
        // Duration comes from a fixed 5 km/h: 1112 m / (5 / 3.6 m/s) ≈ 800.6, so 801 s; driving
        // and transit do the same at 40 and 20 km/h.
        final int duration = (int) Math.round(distance / WALKING_SPEED);
        // The line always has this one step through just the two ends, where the SDK gives the
        // real legs and way points.
        List<WalkingRouteLine.WalkingStep> steps = Collections.singletonList(new WalkingRouteLine.WalkingStep(
                "步行" + distance + "米到达终点", points(from, to)));
        final WalkingRouteResult result = new WalkingRouteResult(Collections.singletonList(
                new WalkingRouteLine(new RouteNode(from), new RouteNode(to), distance, duration, steps)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        check(option.from, option.to);
        final LatLng from = option.from.location;
        final LatLng to = option.to.location;
        final int distance = distance(from, to);
        final int duration = (int) Math.round(distance / DRIVING_SPEED);
        List<DrivingRouteLine.DrivingStep> steps = Collections.singletonList(new DrivingRouteLine.DrivingStep(
                "驾车行驶" + distance + "米到达终点", points(from, to)));
        final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(
                new DrivingRouteLine(new RouteNode(from), new RouteNode(to), distance, duration, steps)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        check(option.from, option.to);
        final LatLng from = option.from.location;
        final LatLng to = option.to.location;
        final int distance = distance(from, to);
        final int duration = (int) Math.round(distance / TRANSIT_SPEED);
        List<TransitRouteLine.TransitStep> steps = Collections.singletonList(new TransitRouteLine.TransitStep(
                "乘坐公交行驶" + distance + "米到达终点", points(from, to)));
        final TransitRouteResult result = new TransitRouteResult(Collections.singletonList(
                new TransitRouteLine(new RouteNode(from), new RouteNode(to), distance, duration, steps)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetTransitRouteResult(result);
                }
            }
        });
        return true;
    }

    private static void check(PlanNode from, PlanNode to) {
        if (from == null || to == null || from.location == null || to.location == null) {
            throw new IllegalArgumentException("route plan option's from or to can not be null");
        }
    }

    private static List<LatLng> points(LatLng from, LatLng to) {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(from);
        points.add(to);
        return points;
    }

    /** Great-circle distance in whole metres. */
    private static int distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }
}
