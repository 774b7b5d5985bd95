// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location). There is no
// device positioning nor the vendor's servers here: the client reports the fixed location kept in
// this class (a default, or what setFixedLocation set), delivered to the listener on the main
// looper once after startLocation, then every interval unless the option asks for one fix only.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final String PROVIDER = "fixed";
    /** Type reported for a fix taken from the fixed setting. */
    private static final int LOCATION_TYPE_FIXED = 0;

    private static volatile double fixedLatitude = 39.908823;
    private static volatile double fixedLongitude = 116.397470;
    private static volatile String fixedProvince = "北京市";
    private static volatile String fixedCity = "北京市";
    private static volatile String fixedDistrict = "东城区";

    /**
     * Sets the location every client reports from now on (tests, the start command).
     */
    public static void setFixedLocation(double latitude, double longitude, String province,
                                        String city, String district) {
        fixedLatitude = latitude;
        fixedLongitude = longitude;
        fixedProvince = province;
        fixedCity = city;
        fixedDistrict = district;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocationClientOption current = option;
            if (current.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, current.interval);
            }
            // The error code is always 0 here, unlike the real client, which reports failures such
            // as no permission with a non-zero code.
            AMapLocation location = current.needAddress
                    ? new AMapLocation(PROVIDER, 0, LOCATION_TYPE_FIXED, fixedLatitude, fixedLongitude,
                    fixedProvince, fixedCity, fixedDistrict)
                    : new AMapLocation(PROVIDER, 0, LOCATION_TYPE_FIXED, fixedLatitude, fixedLongitude,
                    null, null, null);
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
