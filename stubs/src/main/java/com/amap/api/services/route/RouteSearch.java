// Stand-in for the AMap search SDK's RouteSearch (com.amap.api.services.route). No vendor server
// is asked: a driving route is the straight line from the start to the target point, one path of
// one step, its length the great-circle (haversine) distance in metres. The answer goes to the
// listener on the main looper with code 1000; a query missing a point gets no result and code
// 1901 (invalid parameter).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedByPoints;
        final List<List<LatLonPoint>> avoidPolygons;
        final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_INVALID_PARAMS = 1901;
    private static final double EARTH_RADIUS_M = 6371000.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The query's mode, passedByPoints, avoidPolygons and avoidRoad are stored but never read. The
     * SDK plans its route by them (strategy, waypoints, areas and road to avoid). Here every
     * answer is the same straight line, whatever they hold.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final DriveRouteResult result;
        final int code;
        LatLonPoint from = query == null || query.fromAndTo == null ? null : query.fromAndTo.from;
        LatLonPoint to = query == null || query.fromAndTo == null ? null : query.fromAndTo.to;
        if (from == null || to == null) {
            result = null;
            code = CODE_INVALID_PARAMS;
        } else {
            float distance = (float) haversine(from, to);
            List<LatLonPoint> line = new ArrayList<>();
            line.add(from);
            line.add(to);
            DrivePath path = new DrivePath(
                    Collections.singletonList(new DriveStep(line, distance)), distance);
            List<DrivePath> paths = new ArrayList<>();
            paths.add(path);
            result = new DriveRouteResult(from, to, paths);
            code = CODE_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnRouteSearchListener l = listener;
                if (l != null) {
                    l.onDriveRouteSearched(result, code);
                }
            }
        });
    }

    private static double haversine(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
