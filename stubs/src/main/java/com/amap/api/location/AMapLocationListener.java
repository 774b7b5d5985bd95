// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location).
// AMapLocationClient delivers its fixes to it on the main looper.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
