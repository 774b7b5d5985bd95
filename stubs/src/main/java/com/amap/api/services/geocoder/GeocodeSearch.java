// Stand-in for the AMap search SDK's GeocodeSearch (com.amap.api.services.geocoder). No vendor
// server is asked: an address is turned into a coordinate derived from its text alone (an MD5 of
// the trimmed text spread over the area 18-54 N, 73-135 E, six decimals), so the same address
// always gives the same point. An empty address gives no match. The answer (code 1000 for a
// finished search) goes to the listener on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    /** Code of a search that finished. */
    private static final int CODE_SUCCESS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * No server is asked and query.city is ignored, unlike the real search.
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final List<GeocodeAddress> matches = new ArrayList<>();
        String name = query.locationName == null ? "" : query.locationName.trim();
        if (name.length() > 0) {
            matches.add(new GeocodeAddress(pointOf(name), null));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener l = listener;
                if (l != null) {
                    l.onGeocodeSearched(new GeocodeResult(matches), CODE_SUCCESS);
                }
            }
        });
    }

    private static LatLonPoint pointOf(String text) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        double latitude = 18 + 36 * fraction(digest, 0);
        double longitude = 73 + 62 * fraction(digest, 4);
        return new LatLonPoint(round6(latitude), round6(longitude));
    }

    /** Four digest bytes from offset as a fraction in [0, 1). */
    private static double fraction(byte[] digest, int offset) {
        long value = 0;
        for (int i = offset; i < offset + 4; i++) {
            value = (value << 8) | (digest[i] & 0xff);
        }
        return value / 4294967296.0;
    }

    private static double round6(double value) {
        return Math.round(value * 1e6) / 1e6;
    }
}
