// Stand-in for the AMap search SDK's RideRouteResult (com.amap.api.services.route): the type of a
// ride route answer in RouteSearch.OnRouteSearchListener; the app plans driving routes only.
package com.amap.api.services.route;

public class RideRouteResult {
}
