package com.garritor.quickmatch51.util;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

/**
 * 驾车路线覆盖物: draws one DrivePath as a line from the start through every step's points to the
 * target, with start/end markers, a car marker at the start of each step (the node icons) and a
 * plain marker at each pass-through point.
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private DrivePath drivePath;
    private List<LatLonPoint> throughPoints;
    /**
     * Traffic colouring needs per-step traffic data, which the route result here does not carry,
     * so a colourful line is drawn like a plain one (as the map SDK does when that data is absent).
     */
    private boolean colorfulLine;
    private float routeWidth = 18f;

    /**
     * start and target are converted once here. throughPoints is kept as given and may be null.
     */
    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start,
                               LatLonPoint target, List<LatLonPoint> throughPoints) {
        super(context);
        this.map = aMap;
        this.drivePath = path;
        this.startPoint = LatLngConverter.toLatLng(start);
        this.endPoint = LatLngConverter.toLatLng(target);
        this.throughPoints = throughPoints;
    }

    /**
     * Both setters take effect only on the next addToMap.
     */
    public void setColorfulLine(boolean colorfulLine) {
        this.colorfulLine = colorfulLine;
    }

    public void setRouteWidth(float width) {
        this.routeWidth = width;
    }

    /** Removes everything this overlay drew, so addToMap can draw it afresh. */
    public void removeFromMap() {
        clear();
        markers.clear();
        polylines.clear();
    }

    public void addToMap() {
        PolylineOptions line = new PolylineOptions().color(getLineColor()).width(routeWidth);
        // The line begins at startPoint and ends at endPoint, so any gap between those and the
        // first or last step point is drawn as a straight segment.
        line.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLonPoint> points = step.getPolyline();
            // A step without points adds neither a car marker nor any line points.
            if (points == null || points.isEmpty()) continue;
            addMarker(new MarkerOptions().position(LatLngConverter.toLatLng(points.get(0)))
                    .icon(getCarIcon()).anchor(0.5f, 0.5f).visible(visible));
            for (LatLonPoint point : points) {
                line.add(LatLngConverter.toLatLng(point));
            }
        }
        line.add(endPoint);
        // The whole route is drawn as one polyline in a single colour and width.
        addPolyline(line);
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                addMarker(new MarkerOptions().position(LatLngConverter.toLatLng(point))
                        .icon(BitmapDescriptorFactory.defaultMarker()).title("途经点").visible(visible));
            }
        }
        addStartEndMarkers();
    }
}
