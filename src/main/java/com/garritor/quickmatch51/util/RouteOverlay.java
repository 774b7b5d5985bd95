/*
 * A base helper for drawing a route on an AMap 2D map. map, startPoint and endPoint are protected
 * and are never set in this class, so a subclass must assign them before calling
 * addStartEndMarkers, addMarker or addPolyline. Markers and polylines added through those helpers
 * are kept in lists, so clear can remove them together with the start and end markers and then
 * recycle any held bitmaps. zoomToFit moves the camera to frame the start and end points.
 */
package com.garritor.quickmatch51.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.garritor.quickmatch51.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图路线覆盖物
 */
public class RouteOverlay {
    protected AMap map;
    private Context context;
    protected LatLng startPoint;
    protected LatLng endPoint;

    private Bitmap startIconBitmap;
    private Bitmap endIconBitmap;
    private Bitmap carIconBitmap;
    private Bitmap spareBitmapA;
    private Bitmap spareBitmapB;

    protected Marker startMarker;
    protected Marker endMarker;
    protected List<Marker> markers = new ArrayList<>();
    protected List<Polyline> polylines = new ArrayList<>();
    protected boolean visible = true;

    public void clear() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline line : polylines) {
            line.remove();
        }
        // Bitmaps are recycled after every overlay has been removed. Each field is set to null
        // after recycling, so a later call skips it.
        recycleBitmaps();
    }

    private void recycleBitmaps() {
        if (startIconBitmap != null) {
            startIconBitmap.recycle();
            startIconBitmap = null;
        }
        if (endIconBitmap != null) {
            endIconBitmap.recycle();
            endIconBitmap = null;
        }
        if (carIconBitmap != null) {
            carIconBitmap.recycle();
            carIconBitmap = null;
        }
        if (spareBitmapA != null) {
            spareBitmapA.recycle();
            spareBitmapA = null;
        }
        if (spareBitmapB != null) {
            spareBitmapB.recycle();
            spareBitmapB = null;
        }
    }

    public RouteOverlay(Context context) {
        this.context = context;
    }

    /**
     * 获取起点图标
     */
    protected BitmapDescriptor getStartIcon() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_start);
    }

    /**
     * 获取终点图标
     */
    protected BitmapDescriptor getEndIcon() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_end);
    }

    protected BitmapDescriptor getCarIcon() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_car);
    }

    /**
     * 添加起始结束点标记
     */
    protected void addStartEndMarkers() {
        // Requires map, startPoint and endPoint to be set. These two markers live in their own
        // fields rather than in markers, so setMarkersVisible does not affect them.
        startMarker = map.addMarker(new MarkerOptions()
                .position(startPoint).icon(getStartIcon())
                .title("起点"));
        endMarker = map.addMarker(new MarkerOptions().position(endPoint)
                .icon(getEndIcon()).title("终点"));
    }

    public void zoomToFit() {
        // Returns early when there is no start point or no map. Any Throwable from building the
        // bounds or animating the camera is caught and printed instead of propagating.
        if (startPoint == null || map == null) return;
        try {
            LatLngBounds bounds = buildBounds();
            // 50 is the padding, in pixels, kept between the bounds and the edge of the map.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected LatLngBounds buildBounds() {
        // Covers only the start and end points. Because the method is protected, a subclass can
        // override it to include other route points.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(startPoint.latitude, startPoint.longitude));
        builder.include(new LatLng(endPoint.latitude, endPoint.longitude));
        return builder.build();
    }

    public void setMarkersVisible(boolean visible) {
        try {
            // The flag is stored first, so it stays set even if updating a marker throws.
            this.visible = visible;
            if (markers != null && markers.size() > 0) {
                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).setVisible(visible);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    protected void addMarker(MarkerOptions options) {
        if (options == null) return;
        // A null result is not recorded, so markers holds only overlays that exist on the map.
        Marker marker = map.addMarker(options);
        if (marker != null) {
            markers.add(marker);
        }
    }

    protected void addPolyline(PolylineOptions options) {
        if (options == null) return;
        Polyline polyline = map.addPolyline(options);
        if (polyline != null) {
            polylines.add(polyline);
        }
    }

    protected float getZoomLevel() {
        return 18;
    }

    protected int getLineColor() {
        return Color.parseColor("#537edc");
    }
}
