// Stand-in for the Baidu search SDK's TransitRouteLine (closed SDK): a transit route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    TransitRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, List<TransitStep> steps) {
        super(starting, terminal, distance, duration, steps);
    }

    public static class TransitStep extends RouteStep {
        TransitStep(String instructions, List<LatLng> wayPoints) {
            super(instructions, wayPoints);
        }
    }
}
