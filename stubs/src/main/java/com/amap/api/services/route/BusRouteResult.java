// Stand-in for the AMap search SDK's BusRouteResult (com.amap.api.services.route): the type of a
// bus route answer in RouteSearch.OnRouteSearchListener; the app plans driving routes only.
package com.amap.api.services.route;

/**
 * Has no members, unlike the real class.
 */
public class BusRouteResult {
}
