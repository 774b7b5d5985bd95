// Stand-in for the AMap search SDK's GeocodeQuery (com.amap.api.services.geocoder): the address
// text to geocode and the city it is searched in.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
