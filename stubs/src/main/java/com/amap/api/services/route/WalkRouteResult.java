// Stand-in for the AMap search SDK's WalkRouteResult (com.amap.api.services.route): the type of a
// walk route answer in RouteSearch.OnRouteSearchListener; the app plans driving routes only.
package com.amap.api.services.route;

public class WalkRouteResult {
}
