package com.garritor.quickmatch51.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** DriverLatLongService: a driver's or logistics firm's app uploads where it is. */
@RunWith(AppTestRunner.class)
public class DriverLocationTest {

    private static final double LAT = 30.5928, LON = 114.3055;
    /** Degrees of latitude per metre. */
    private static final double NORTH = 1 / 111319.49;

    @Test
    public void driverAppUploadsItsPositionAfterLogin() throws Exception {
        String phone = Backend.newPhone();
        int driverId = Backend.register("1", phone, "secret13").getInt("t_role_id");
        AMapLocationClient.setFixedLocation(LAT, LON, "湖北省", "武汉市", "江岸区");
        App app = App.start();
        assertEquals(0, app.runStartedServices());

        app.logInFrom(R.id.ll_mine, phone, "secret13");
        app.runStartedServices();
        // Seen from 3 km south of the driver.
        assertEquals("3.0公里", distanceSeenFrom(driverId, LAT - 3000 * NORTH, LON));
    }

    @Test
    public void positionIsSentAgainOnlyAfterMovingMoreThan1000m() throws Exception {
        String phone = Backend.newPhone();
        int driverId = Backend.register("1", phone, "secret14").getInt("t_role_id");
        AMapLocationClient.setFixedLocation(LAT, LON, "湖北省", "武汉市", "江岸区");
        App app = App.start();
        app.logInFrom(R.id.ll_mine, phone, "secret14");
        app.runStartedServices();
        assertEquals("0.0公里", distanceSeenFrom(driverId, LAT, LON));

        AMapLocationClient.setFixedLocation(LAT + 800 * NORTH, LON, "湖北省", "武汉市", "江岸区");
        nextFix();
        assertEquals("0.0公里", distanceSeenFrom(driverId, LAT, LON));
        AMapLocationClient.setFixedLocation(LAT + 1200 * NORTH, LON, "湖北省", "武汉市", "江岸区");
        nextFix();
        assertEquals("1.2公里", distanceSeenFrom(driverId, LAT, LON));
    }

    /** The service asks for a fix every 30 minutes. */
    private static void nextFix() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        Screen.settle();
    }

    /** The distance to the carrier in the home list a visitor at that position gets. */
    private static String distanceSeenFrom(int driverId, double lat, double lon) throws Exception {
        JSONArray rows = Backend.call("GET", "indexPage/queryForIndex?", "location", "武汉市江岸区",
                "longitude", String.valueOf(lon), "latitude", String.valueOf(lat)).getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getInt("roleType") == 1 && row.getInt("roleId") == driverId) {
                return row.optString("dis", null);
            }
        }
        throw new AssertionError("driver " + driverId + " not in " + rows);
    }
}
