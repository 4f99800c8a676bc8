// Stand-in for the Baidu search SDK's TransitRoutePlanOption (closed SDK): the ends of a transit route search.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
    PlanNode from;
    PlanNode to;

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    /**
     * City is ignored here, unlike the Baidu SDK.
     */
    public TransitRoutePlanOption city(String city) {
        return this;
    }
}
