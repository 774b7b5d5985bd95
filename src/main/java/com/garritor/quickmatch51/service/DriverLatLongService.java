/*
 * Runs as a started Android service that keeps an AMap location client running and reports the
 * device position to the server. onCreate creates the request queue and starts location with a 30
 * minute interval. onStartCommand reloads the token and role fields from AppPrefs. Each successful
 * fix reaches onLocationChanged, which decides whether to call uploadLocation: the first stored
 * fix is always passed on, and later fixes only when they are more than 1000 from the stored
 * point. onDestroy stops the location client and the request queue.
 */
package com.garritor.quickmatch51.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

public class DriverLatLongService extends Service implements
		AMapLocationListener {

	public DriverLatLongService() {
	}
	
	/**
	 * Request fields copied from AppPrefs by loadUserInfo. They stay null until onStartCommand
	 * runs, and each upload sends whatever values were loaded last.
	 */
	private String examineStatus, roleId, roleType, token;

	/**
	 * Binding throws, so this service has to be started with startService rather than bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// TODO: Return the communication channel to the service.
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	/**
	 * Runs on every start command, so a later start picks up a changed token or role without
	 * recreating the service.
	 */
	private void loadUserInfo() {
		AppPrefs prefs = AppPrefs.getInstance();
		token = prefs.getToken();
		examineStatus = prefs.getCurrentExamineStatus();
		roleId = prefs.getCurrentRoleId();
		roleType = prefs.getCurrentRoleType();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The queue is created here, next to the location client, and lives until onDestroy stops
		// it.
		requestQueue = NoHttp.newRequestQueue();
		initLocation();
		Logger2.log("DriverLatLongService", "----onCreate-----");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		loadUserInfo();
		// The superclass returns the default start mode (START_STICKY on current targets), so the
		// system may restart the service after killing it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger2.log("DriverLatLongService", "--------onDestroy--------");
		// Stopping the client first means no further fixes arrive. Pending uploads are then
		// cancelled and the queue's threads stopped.
		if (null != locationClient) {
			locationClient.onDestroy();
		}
		requestQueue.cancelAll();
		requestQueue.stop();
	}

	/**
	 * Created in initLocation and released in onDestroy.
	 */
	public AMapLocationClient locationClient = null;
	public AMapLocationClientOption locationOption = null;

	private void initLocation() {
		locationClient = new AMapLocationClient(
				this.getApplicationContext());
		locationClient.setLocationListener(this);
		// Configures continuous high-accuracy location with address lookup, no forced Wi-Fi scan
		// and mock locations rejected. The interval is 1000*60*30 = 1,800,000 ms, one fix every 30
		// minutes, and the client starts immediately with these options.
		locationOption = new AMapLocationClientOption();
		// 设置高精度定位模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息
		locationOption.setNeedAddress(true);
		// 设置是否只定位一次
		locationOption.setOnceLocation(false);
		// 设置是否强制刷新WIFI
		locationOption.setWifiActiveScan(false);
		// 不允许模拟定位
		locationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(1000 * 60 * 30);
		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * Reference point for the distance check. Both being 0 means nothing is stored yet, which is
	 * how the first fix is recognised.
	 */
	private double lastLatitude, lastLongitude;

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			// A non-zero error code marks a failed fix, which is ignored entirely.
			if (aMapLocation.getErrorCode() == 0) {
				// 纬度
				double lat = aMapLocation.getLatitude();
				// 经度
				double lon = aMapLocation.getLongitude();
				Logger2.log("DriverLatLongService", "----经度---" + lon + "----纬度---"
						+ lat);
				// First fix: store it as the reference point and upload it without a distance
				// check. The fix is stored even if the upload later finds no network.
				if (lastLatitude == 0 && lastLongitude == 0) {
					lastLongitude = lon;
					lastLatitude = lat;
					uploadLocation(lon, lat);
				} else {
					// The reference point is only set in the branch above, so later fixes are
					// measured from the first stored fix. For example, a fix 1200 m away is
					// uploaded and one 800 m away is not.
					try {
						// 大于1千米才上传
						int distance = StringUtil.calculateDistance(lastLongitude
								+ "", lastLatitude + "", lon + "", lat + "");
						if (distance > 1000) {
							uploadLocation(lon, lat);
						}
					} catch (Exception e) {
						// The coordinates go to calculateDistance as decimal strings, and any
						// exception it throws just skips this fix.
						e.printStackTrace();
					}
				}
			}
		}
	}

	private RequestQueue requestQueue;

	/**
	 * Sends one fix as a PUT, passing the role id and type under two parameter names each,
	 * longitude as ver and latitude as hor. Without network a toast is shown and the fix is
	 * dropped rather than queued.
	 */
	public void uploadLocation(double lon, double lat) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			Request<String> request = NoHttp.createStringRequest(
					ApiUrls.uploadLocationUrl, RequestMethod.PUT);
			request.add("examine_status", examineStatus);// 审核状态
			request.add("token", token);// token
			request.add("t_role_id", roleId);
			request.add("t_role_type", roleType);
			request.add("roleId", roleId);
			request.add("roleType", roleType);
			request.add("ver", lon);// 经度
			request.add("hor", lat);// 纬度
			// 1069 is the request id handed back as what to each callback below; the response body
			// is only logged.
			requestQueue.add(1069, request,
					new OnResponseListener<String>() {

						@Override
						public void onStart(int what) {
						}

						@Override
						public void onSucceed(int what, Response<String> response) {
							// Only a 200 status is logged; other codes reaching onSucceed are
							// ignored.
							if (response.getHeaders().getResponseCode() == 200) {
								// 请求成功
								Logger2.log(
										"DriverLatLongService",
										"---首页调用服务:修改司机和物流公司的经纬度信息:result----"
												+ response.get());
							}
						}

						@Override
						public void onFailed(int what, Response<String> response) {
							// A failed request is logged with its response code and is not
							// retried.
							response.getException().printStackTrace();
							Logger2.log("DriverLatLongService", "---请求失败---"
									+ response.responseCode());
						}

						@Override
						public void onFinish(int what) {
						}
					});
		} else {
			// 没有网络
			ToastUtil.showToast(this,
					getResources().getString(R.string.failed_to_load_data));
		}
	}

}
