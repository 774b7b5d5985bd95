// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): one fix as
// AMapLocationClient makes it from its settings (coordinates from android.location.Location, plus
// the address parts and an error code, 0 meaning success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;
    private final int locationType;
    private final String province;
    private final String city;
    private final String district;

    AMapLocation(String provider, int errorCode, int locationType, double latitude, double longitude,
                 String province, String city, String district) {
        super(provider);
        this.errorCode = errorCode;
        this.locationType = locationType;
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
