// Stand-in for the Baidu search SDK's DrivingRouteLine (closed SDK): a driving route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    DrivingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, List<DrivingStep> steps) {
        super(starting, terminal, distance, duration, steps);
    }

    public static class DrivingStep extends RouteStep {
        DrivingStep(String instructions, List<LatLng> wayPoints) {
            super(instructions, wayPoints);
        }
    }
}
