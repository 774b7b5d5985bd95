/*
 * Converts an AMap search-service LatLonPoint into the 2D map LatLng type, copying latitude and
 * longitude unchanged.
 */
package com.garritor.quickmatch51.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class LatLngConverter {

    public static LatLng toLatLng(LatLonPoint point) {

        return new LatLng(point.getLatitude(), point.getLongitude());
    }

}
