// Stand-in for the AMap search SDK's RegeocodeResult (com.amap.api.services.geocoder): the type of
// a reverse-geocode answer, which the app's listeners receive but never ask for.
package com.amap.api.services.geocoder;

/**
 * Has no members, unlike the real class.
 */
public class RegeocodeResult {
}
