/*
 * Runs as a started Android service that reports the device position for one order to the server
 * on every successful fix. onCreate creates the request queue and starts an AMap location client
 * with a 30 minute interval. onStartCommand reloads session and role fields from AppPrefs and
 * takes the tracking switch and order id from the intent. onLocationChanged stores each fix and
 * passes it, with the switch value last received, to uploadTrace when both coordinates are
 * non-zero. There is no distance filter, and onDestroy stops location and cancels pending
 * requests.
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
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

public class TraceService extends Service implements AMapLocationListener {

	public TraceService() {
	}

	/**
	 * Binding throws, so this service has to be started with startService rather than bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// TODO: Return the communication channel to the service.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	private RequestQueue requestQueue;
	/**
	 * Filled by loadUserInfo on each start command and sent with every trace upload.
	 */
	private String examineStatus, roleId, roleType, token;

	private void loadUserInfo() {
		AppPrefs prefs = AppPrefs.getInstance();
		token = prefs.getToken();
		examineStatus = prefs.getCurrentExamineStatus();
		roleId = prefs.getCurrentRoleId();
		roleType = prefs.getCurrentRoleType();
	}

	/**
	 * Stays -1 until a start intent supplies order_id; getIntExtra also yields -1 when that extra
	 * is absent.
	 */
	private int orderId = -1;

	private boolean isTracing = true;

	@Override
	public void onCreate() {
		super.onCreate();
		requestQueue = NoHttp.newRequestQueue();
		initLocation();
		Logger2.log("TraceService", "----onCreate-----");
	}

	/**
	 * Sent as switcher with every upload. It is 0 until an intent supplies flag, and 0 when that
	 * extra is missing.
	 */
	private int traceFlag;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		loadUserInfo();
		// 服务被系统重启时intent可能为null
		if (intent != null) {
			// A null intent leaves the flag and order id from the previous start; in a newly
			// created instance those are 0 and -1.
			traceFlag = intent.getIntExtra("flag", 0);
			orderId = intent.getIntExtra("order_id", -1);
		}
		Logger2.log("TraceService", "----onStartCommand---追踪开关:::"
				+ traceFlag + "--订单id--" + orderId);
		// The superclass returns the default start mode (START_STICKY on current targets), which
		// is what allows the null-intent restart handled above.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger2.log("TraceService", "--------onDestroy--------");
		// Stopping the client first means no further fixes arrive. Pending uploads are then
		// cancelled and the queue's threads stopped.
		if (null != locationClient) {
			locationClient.onDestroy();
		}
		requestQueue.cancelAll();
		requestQueue.stop();
	}

	public AMapLocationClient locationClient = null;
	public AMapLocationClientOption locationOption = null;

	private void initLocation() {
		locationClient = new AMapLocationClient(
				this.getApplicationContext());
		locationClient.setLocationListener(this);
		// Same options as the distance-based service: continuous high-accuracy fixes every
		// 1,800,000 ms (30 minutes), mock locations rejected.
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
	 * Hold the most recent fix. Each successful fix overwrites them before the zero check below.
	 */
	private double lastLatitude = 0.0, lastLongitude = 0.0;

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				// 纬度
				lastLatitude = aMapLocation.getLatitude();
				// 经度
				lastLongitude = aMapLocation.getLongitude();
				Logger2.log("TraceService", "----经度---" + lastLongitude
						+ "----纬度---" + lastLatitude);
				// A fix with either coordinate exactly 0 is skipped. Every other fix is uploaded
				// with the current traceFlag, so at a 30 minute interval there is one upload per
				// fix.
				if (lastLongitude != 0 && lastLatitude != 0) {
					uploadTrace(traceFlag, lastLongitude, lastLatitude);
				}
			}
		}
	}

	/**
	 * 上传追踪信息(orderId、开关switcher、经度vertical、纬度horizontal)
	 * 
	 * @param flag
	 *            追踪开关
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	public void uploadTrace(int flag, double longitude, double latitude) {
		// With no network a toast is shown and this fix is dropped. Uploads are not queued for
		// later.
		if (NetworkUtil.isNetworkAvailable(this)) {
			Request<String> request = NoHttp.createStringRequest(
					ApiUrls.uploadTraceUrl, RequestMethod.PUT);
			request.add("examine_status", examineStatus);// 审核状态
			request.add("token", token);// token
			request.add("t_role_id", roleId);
			request.add("t_role_type", roleType);
			request.add("orderId", orderId);
			request.add("switcher", flag);
			request.add("vertical", longitude);// 经度
			request.add("horizontal", latitude);// 纬度
			// 1065 is the request id handed back as what to each callback below; the response body
			// is only logged.
			requestQueue.add(1065, request,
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
								Logger2.log("TraceService", "---订单:经纬度:result----"
										+ response.get());
							}
						}

						@Override
						public void onFailed(int what, Response<String> response) {
							// A failed request is logged with its response code and is not
							// retried.
							response.getException().printStackTrace();
							Logger2.log("TraceService", "---请求失败---"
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
