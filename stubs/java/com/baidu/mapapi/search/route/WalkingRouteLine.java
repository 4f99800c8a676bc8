// Stand-in for the Baidu search SDK's WalkingRouteLine (closed SDK): a walking route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    WalkingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, List<WalkingStep> steps) {
        super(starting, terminal, distance, duration, steps);
    }

    public static class WalkingStep extends RouteStep {
        WalkingStep(String instructions, List<LatLng> wayPoints) {
            super(instructions, wayPoints);
        }
    }
}
