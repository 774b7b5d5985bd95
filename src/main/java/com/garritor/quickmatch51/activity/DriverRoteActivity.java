/*
 * Draws a driving route on an AMap 2D map, from a start point passed in the intent to a
 * destination address. onCreate checks both inputs, then geocodes the address asynchronously; the
 * first match becomes the end point and goes to the handler, which sets up the route search,
 * places start and end markers and asks for a drive route. onDriveRouteSearched clears the map,
 * draws the first returned path with an overlay, and dismisses the progress dialog opened when the
 * search began. The lifecycle overrides at the end pass each activity callback on to mapView.
 */
package com.garritor.quickmatch51.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.DrivingRouteOverlay;
import com.garritor.quickmatch51.util.LatLngConverter;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;

/**
 * Only drive results are acted on; the bus, walk and ride callbacks are left empty.
 */
public class DriverRoteActivity extends Activity implements RouteSearch.OnRouteSearchListener {

    private TextView tvTitle;
    private LinearLayout llBack;
    private MapView mapView;
    private AMap aMap;
    private RouteSearch routeSearch;//路线搜索
    private DriveRouteResult driveRouteResult;//驾车模式查询到的结果
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    private Context context;
    private String destination;
    /**
     * The value 2 selects the drive branch in searchRoute; any other value sends no query.
     */
    private final int drivingRouteType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_rote);
        // Either a null start point or an empty destination ends in a toast, with no geocoding or
        // route search.
        startPoint = getIntent().getParcelableExtra("startPoint");
        destination = getIntent().getStringExtra("destination");
        context = getApplicationContext();
        mapView = findViewById(R.id.map);

        llBack = findViewById(R.id.ll_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("货物追踪");
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (null != startPoint) {
            if (StringUtil.isNotEmpty(destination)) {
                geocodeDestination(destination);
            } else {
                ToastUtil.showToast(this, "抱歉,目的地暂无,无法显示路线");
            }
        } else {
            ToastUtil.showToast(this, "抱歉,出发地暂无,无法显示路线");
        }
        // Geocoding is started before this call, but the map is only fetched later, in
        // initRouteSearch, once the geocode callback has fired.
        mapView.onCreate(savedInstanceState);
    }

    private void geocodeDestination(final String destination) {
        //将地址转成经纬度
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                // Only result code 1000 goes on; any other code is dropped without a message. A
                // null result or empty address list shows a toast.
                if (rCode == 1000) {
                    if (null != result && null != result.getGeocodeAddressList()
                            && result.getGeocodeAddressList().size() > 0) {
                        // When the address matches several places, the first candidate is used.
                        GeocodeAddress geocodeAddress = result.getGeocodeAddressList().get(0);
                        double latitude = geocodeAddress.getLatLonPoint().getLatitude();
                        double longititude = geocodeAddress.getLatLonPoint().getLongitude();
                        LatLonPoint endPoint = geocodeAddress.getLatLonPoint();
                        Message message = Message.obtain();
                        message.what = 71;
                        message.obj = endPoint;
                        // handleMessage is called directly, not posted, so route setup and markers
                        // run inside this callback.
                        handler.handleMessage(message);

                        String adCode = geocodeAddress.getAdcode();
                        Logger2.log("地理编码", adCode + "");
                        Logger2.log("纬度latitude", latitude + "");
                        Logger2.log("经度longititude", longititude + "");
                    } else {
                        ToastUtil.showToast(context, "地址名出错");
                    }
                }
            }
        });
        //通过地址名查询地理位置信息
        GeocodeQuery query = new GeocodeQuery(destination.trim(), "");
        // The address is trimmed of surrounding spaces, and the city argument is empty, so no city
        // limit is given to the search.
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    /**
     * Message 71 carries the geocoded end point. initRouteSearch must run before drawMarkers
     * because that is where aMap is first obtained.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 71:
                    LatLonPoint obj = (LatLonPoint) msg.obj;
                    if (null != obj)
                        Logger2.log("--终点纬度Lat--" + obj.getLatitude() + "---终点经度long---" + obj.getLongitude());
                    // A null point is stored as is; drawMarkers then adds nothing.
                    endPoint = obj;
                    //设置初始化参数
                    initRouteSearch();
                    //在地图上面标记起点和终点
                    drawMarkers();
                    //添加终点后搜索
                    searchRoute(drivingRouteType, 0);
                    break;
            }
        }
    };


    /**
     * Adds the start and end icons only when both points are known, converting each LatLonPoint
     * with LatLngConverter.
     */
    private void drawMarkers() {
        if (null != startPoint && null != endPoint) {
            aMap.addMarker(new MarkerOptions().position(LatLngConverter.toLatLng(startPoint)).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.start)));
            aMap.addMarker(new MarkerOptions().position(LatLngConverter.toLatLng(endPoint)).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.end)));
        }
    }

    /**
     * Fetches aMap once and keeps it; a new RouteSearch is created on each call, with this
     * activity as its listener.
     */
    private void initRouteSearch() {
        if (null == aMap) {
            aMap = mapView.getMap();
        }
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }

    /**
     * mode is passed straight into the DriveRouteQuery; the handler calls with 0. A missing start
     * point returns early with a toast.
     */
    public void searchRoute(int routeType, int mode) {
        if (null == startPoint) {
            ToastUtil.showToast(context, "定位中，稍后再试...");
            return;
        }
        if (null == endPoint) {
            ToastUtil.showToast(context, "终点未设置");
        }
        // The dialog is shown before the asynchronous query and closed in onDriveRouteSearched.
        showProgress();

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        if (routeType == 2) {//驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                    null, "");
            routeSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // clear removes everything drawn before, including the markers from drawMarkers, before
        // the new route is drawn.
        aMap.clear();
        if (errorCode == 1000) {
            if (null != result && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveRouteResult = result;
                    // Only the first of the returned paths is drawn.
                    final DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            context, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setMarkersVisible(false);
                    drivingRouteOverlay.setColorfulLine(true);
                    drivingRouteOverlay.setRouteWidth(8.0f);
                    // removeFromMap runs before addToMap so the overlay's lines are not drawn
                    // twice; zoomToFit then moves the camera to frame the route.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToFit();
                } else if (null != result && result.getPaths() == null) {
                    ToastUtil.showToast(context, R.string.no_result);
                }
            } else {
                ToastUtil.showToast(context, R.string.no_result);
            }
        } else {
            // The numeric error code is shown as text in the toast.
            ToastUtil.showToast(getApplicationContext(), String.valueOf(errorCode));
        }
        // Reached on every outcome, so the dialog closes after a drawn route, an empty result or
        // an error code.
        dismissProgress();
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * Created on the first search and reused by later ones.
     */
    private ProgressDialog progressDialog = null;//搜索时进度条

    /**
     * 显示进度条对话框
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        // Cancelable, so the user can dismiss the spinner with back while the search is still
        // running.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map state into the bundle that onCreate later hands to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the map view's resources when the activity is destroyed.
        mapView.onDestroy();
    }


}
