/*
 * Keeps the signed-in user's details, the location, and assorted flags in one private
 * SharedPreferences file, "kpUserInfo", behind a lazily created singleton. init must run once with
 * a context before getInstance, which otherwise throws; later init calls keep the first instance.
 * Each setter writes through one shared Editor and commits at once, so the value is on disk when
 * the call returns. Each getter reads a fixed key and falls back to its own default.
 */
package com.garritor.quickmatch51.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private static AppPrefs instance;
    /**
     * Only login state, token and username use constants; every other key is written inline as a
     * literal, so a getter and its setter must spell the same literal to meet.
     */
    private static String KEY_IS_LOGIN = "SHARED_KEY_IS_LOGIN";
    private static String KEY_TOKEN = "SHARED_KEY_TOKEN";
    private static String KEY_CURRENT_USERNAME = "SHARED_KEY_CURRENTUSER_USERNAME";
    private final String prefsName = "kpUserInfo";

    private final SharedPreferences prefs;
    /**
     * A single Editor is created in the constructor and reused by every setter. Because each put
     * is followed by commit, no pending edit is left between calls.
     */
    private final SharedPreferences.Editor editor;

    private AppPrefs(Context applicationContext) {
        this.prefs = applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = this.prefs.edit();
    }

    public synchronized static void init(Context applicationContext) {
        // Runs under the class lock, so two threads calling init together still create one
        // instance. A later call with another context is ignored.
        if (instance == null) {
            instance = new AppPrefs(applicationContext);
        }
    }

    public synchronized static AppPrefs getInstance() {
        if (instance == null) {
            // Reached whenever getInstance is called before init, for example before the
            // application's init has run.
            throw new RuntimeException("please init first!");
        }
        return instance;
    }

    public void setCurrentUsername(String username) {
        // commit writes synchronously and returns a success flag, which is discarded here.
        editor.putString(KEY_CURRENT_USERNAME, username).commit();
    }

    public String getCurrentUsername() {
        // Returns null when no username has been stored.
        return prefs.getString(KEY_CURRENT_USERNAME, null);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGIN, isLoggedIn).commit();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_IS_LOGIN, false);
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        editor.putString(KEY_TOKEN, token).commit();
    }

    public void setCurrentPassword(String password) {
        editor.putString("CURRENT_USER_PASSWORD", password).commit();
    }

    public void setCurrentRoleType(String type) {
        editor.putString("CURRENT_ROLE_TYPE", type).commit();
    }

    public String getCurrentRoleType() {
        return prefs.getString("CURRENT_ROLE_TYPE", null);
    }

    public void setCurrentRoleId(String id) {
        editor.putString("CURRENT_ROLE_ID", id).commit();
    }

    public String getCurrentRoleId() {
        return prefs.getString("CURRENT_ROLE_ID", null);
    }

    public void setCurrentExamineStatus(String status) {
        editor.putString("CURRENT_EXAMINE_STATUS", status).commit();
    }

    public String getCurrentExamineStatus() {
        return prefs.getString("CURRENT_EXAMINE_STATUS", null);
    }

    public String getCurrentLocationCity() {
        // Location getters fall back to fixed defaults when nothing is saved: city "新乡市", province
        // "河南省", and an empty district.
        return prefs.getString("CURRENT_LOCATION_CITY", "新乡市");
    }

    public void setCurrentLocationCity(String city) {
        editor.putString("CURRENT_LOCATION_CITY", city).commit();
    }

    public String getCurrentLocationDistrict() {
        return prefs.getString("CURRENT_LOCATION_DISTRICT", "");
    }

    public void setCurrentLocationDistrict(String district) {
        editor.putString("CURRENT_LOCATION_DISTRICT", district).commit();
    }

    public String getCurrentLocationProvince() {
        return prefs.getString("CURRENT_LOCATION_PROVINCE", "河南省");
    }

    public void setCurrentLocationProvince(String province) {
        editor.putString("CURRENT_LOCATION_PROVINCE", province).commit();
    }

    public String getCheckedCity() {
        // The checked city and the visited city share the location default, so before any write
        // all three city getters return the same name.
        return prefs.getString("CURRENT_CHECKED_CITY", "新乡市");
    }

    public void setCheckedCity(String city) {
        editor.putString("CURRENT_CHECKED_CITY", city).commit();
    }

    public String getCheckedArea() {
        return prefs.getString("CURRENT_CHECKED_AREA", "");
    }

    public void setCheckedArea(String area) {
        editor.putString("CURRENT_CHECKED_AREA", area).commit();
    }

    public String getVisitedCity() {
        return prefs.getString("CURRENT_VISITIED_CITY", "新乡市");
    }

    public void setVisitedCity(String city) {
        editor.putString("CURRENT_VISITIED_CITY", city).commit();
    }

    public void setServiceOpen(boolean flag) {
        editor.putBoolean("SHARED_KEY_IS_OPEN_SERVICE", flag).commit();
    }

    public boolean isFirst() {
        // Defaults to true, so a first run is reported until setFirst(false) is stored.
        return prefs.getBoolean("SHARED_KEY_IS_FIRST", true);
    }

    public void setFirst(boolean flag) {
        editor.putBoolean("SHARED_KEY_IS_FIRST", flag).commit();
    }

    public boolean isServiceOpen() {
        // Defaults to false when never set, so MainActivity starts DriverLatLongService for a driver
        // or logistics firm (it only ever writes false here).
        return prefs.getBoolean("SHARED_KEY_IS_OPEN_SERVICE", false);
    }

    public void setLatitude(String latitude) {
        editor.putString("CURRENT_LATITUDE", latitude).commit();
    }

    public void setLongitude(String longitude) {
        editor.putString("CURRENT_LONGITUDE", longitude).commit();
    }

    public String getLatitude() {
        // Coordinates are stored as strings, and these defaults are returned until setLatitude and
        // setLongitude store a position. A caller that needs numbers must parse them.
        return prefs.getString("CURRENT_LATITUDE", "35.303230");
    }

    public String getLongitude() {
        return prefs.getString("CURRENT_LONGITUDE", "113.926750");
    }

    public boolean isNeedCheck() {
        // Defaults to true when never set, like isFirst.
        return prefs.getBoolean("IS_NEED_CHECK", true);
    }

    public void setNeedCheck(boolean flag) {
        editor.putBoolean("IS_NEED_CHECK", flag).commit();
    }

    public void setInvoiceInfo(String info) {
        editor.putString("INVOICE_INFO", info).commit();
    }

    public String getInvoiceInfo() {
        return prefs.getString("INVOICE_INFO", null);
    }

    public void setBandingPhone(String phone) {
        editor.putString("BANDING_PHONE", phone).commit();
    }

    public void setHeadImg(String headImg) {
        editor.putString("HEAD_IMG", headImg).commit();
    }

    public void setAliasSet(boolean flag) {
        editor.putBoolean("IS_SET_ALIAS", flag).commit();
    }

    public boolean isAliasSet() {
        // Defaults to true, so the alias reads as set even if setAliasSet was never called.
        return prefs.getBoolean("IS_SET_ALIAS", true);
    }

    public void setShareFlag(int flag) {
        editor.putInt("Flag_Share", flag).commit();
    }

    public int getShareFlag() {
        // Returns 0 when no share flag has been stored.
        return prefs.getInt("Flag_Share", 0);
    }

}
