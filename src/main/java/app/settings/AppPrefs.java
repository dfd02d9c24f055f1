/*
 * Static typed accessors over one SharedPreferences file, each pairing a key constant with a
 * default value. The static application field must be set before any accessor runs, since every
 * read and write goes through application.getSharedPreferences. Writes use commit(), which writes
 * to disk synchronously on the calling thread. Ad unit id lists are stored as JSON array strings
 * defaulting to "[]", which the ad managers parse.
 */
package app.settings;

import android.app.Activity;
import android.app.Application;

public class AppPrefs {

    /**
     * Assigned outside this class; while null, every accessor throws NullPointerException.
     */
    public static Application application;

    /**
     * Stores the raw string without checking it, so a malformed value only fails when a reader
     * parses it as JSON.
     */
    public static void setNaBackupId(String id) {
        putString(NA_BACKUP_ID, id);
    }

    /**
     * The default "[]" parses as an empty JSON array.
     */
    public static String getNaBackupId() {
        return getString(NA_BACKUP_ID, "[]");
    }

    public static void setNaId(String id) {
        putString(NA_ID, id);
    }

    public static String getNaId() {
        return getString(NA_ID, "[]");
    }

    /**
     * Its getter is named getInBackupId; both use the IN_BACKUP_ID key.
     */
    public static void setInterstitialBackupId(String id) {
        putString(IN_BACKUP_ID, id);
    }

    public static String getInBackupId() {
        return getString(IN_BACKUP_ID, "[]");
    }

    public static void setInterstitialId(String id) {
        putString(IN_ID, id);
    }

    public static String getInId() {
        return getString(IN_ID, "[]");
    }

    /**
     * No getter for NATIVE_AD_LAYOUT is defined in this class.
     */
    public static void setNativeAdLayout(int layout) {
        putInt(NATIVE_AD_LAYOUT, layout);
    }

    /**
     * Read by RewardedAdManager.load(); an empty array there falls back to one default id.
     */
    public static String getRewardId() {
        return getString(REWARD_ID, "[]");
    }

    public static void setRewardId(String id) {
        putString(REWARD_ID, id);
    }

    /**
     * Empty string when no country has been stored.
     */
    public static String getUserCountry() {
        return getString(USER_COUNTRY, "");
    }

    public static void setUserCountry(String country) {
        putString(USER_COUNTRY, country);
    }

    /**
     * Read by InterstitialAdManager.load() as its ordered list of ad unit ids.
     */
    public static String getSplashOpenId() {
        return getString(SPLASH_OPEN_ID, "[]");
    }

    public static void setSplashOpenId(String id) {
        putString(SPLASH_OPEN_ID, id);
    }

    /**
     * 30000 when nothing has been stored.
     */
    public static int getSplashAdWaitTime() {
        return getInt(SPLAH_AD_WAIT_TIME, 30000);
    }

    public static void setSplashAdWaitTime(int splashAdWaitTime) {
        putInt(SPLAH_AD_WAIT_TIME, splashAdWaitTime);
    }

    /**
     * 0 when nothing has been stored.
     */
    public static int getSplashAdType() {
        return getInt(SPLAH_AD_TYPE, 0);
    }

    public static void setSplashAdType(int splashAdType) {
        putInt(SPLAH_AD_TYPE, splashAdType);
    }

    /**
     * 50 when nothing has been stored.
     */
    public static int getAdClickCount() {
        return getInt(AD_CLICK_COUNT, 50);
    }

    public static void setAdClickCount(int count) {
        putInt(AD_CLICK_COUNT, count);
    }

    /**
     * 0 when nothing has been stored.
     */
    public static int getAdShowCountCurrent() {
        return getInt(AD_SHOW_COUNT_CURRENT, 0);
    }

    public static void setAdShowCountCurrent(int adShowCountCurrent) {
        putInt(AD_SHOW_COUNT_CURRENT, adShowCountCurrent);
    }

    public static int getAdClickCountCurrent() {
        return getInt(AD_CLICK_COUNT_CURRENT, 0);
    }

    public static void setAdClickCountCurrent(int adClickCountCurrent) {
        putInt(AD_CLICK_COUNT_CURRENT, adClickCountCurrent);
    }

    /**
     * 150 when nothing has been stored.
     */
    public static int getAdShowCount() {
        return getInt(AD_SHOW_COUNT, 150);
    }

    public static void setAdShowCount(int count) {
        putInt(AD_SHOW_COUNT, count);
    }

    /**
     * 0 when nothing has been stored.
     */
    public static long getAdClearTime() {
        return getLong(AD_CLEAR_TIME, 0);
    }

    public static void setAdClearTime(long time) {
        putLong(AD_CLEAR_TIME, time);
    }

    /**
     * 25 when nothing has been stored.
     */
    public static int getConnectWaitTime() {
        return getInt(CONNEECT_WAIT_TIME, 25);
    }

    public static void setConnectWaitTime(int time) {
        putInt(CONNEECT_WAIT_TIME, time);
    }

    /**
     * Defaults to 2; RewardedAdManager schedules a retry only while its own count is below this
     * value.
     */
    public static int getAdRetryCount() {
        return getInt(AD_RETRY_COUNT, 2);
    }

    // Stored under the key that getAdRetryCount() reads.
    public static void setAdRetryCount(int count) {
        putInt(AD_RETRY_COUNT, count);
    }

    /**
     * Defaults to false, so rewarded ad retries stay off until the key is stored as true; this
     * class has no setter for it.
     */
    public static boolean isReloadAd() {
        return getBoolean(RELOAD_AD, false);
    }

    /**
     * Defaults to true when nothing has been stored.
     */
    public static boolean getAllowProxySelf() {
        return getBoolean(ALLOW_PROXY_SELF, true);
    }

    public static void setAllowProxySelf(boolean allow) {
        putBoolean(ALLOW_PROXY_SELF, allow);
    }

    /**
     * Write-only here; no getter for AD_CAN_BACK is defined.
     */
    public static void setAdCanBack(boolean allowAdBack) {
        putBoolean(AD_CAN_BACK, allowAdBack);
    }

    /**
     * 100 when nothing has been stored.
     */
    public static int getNameSize() {
        return getInt(NAME_SIZE, 100);
    }

    public static void setNameSize(int nameSize) {
        putInt(NAME_SIZE, nameSize);
    }

    /**
     * This setter and the ad type and timing setters below are write-only here; no matching
     * getters are defined in this class.
     */
    public static void setHomeAdType(int type) {
        putInt(HOME_AD_TYPE, type);
    }

    public static void setConnectedAdType(int type) {
        putInt(CONNECTED_AD_TYPE, type);
    }

    public static void setReliveAdType(int type) {
        putInt(RELIVE_AD_TYPE, type);
    }

    public static void setDisconnectAdType(int type) {
        putInt(DISCONNECT_AD_TYPE, type);
    }

    public static void setConnectedAdWaitTime(int second) {
        putInt(CONNECTED_AD_WAIT_TIME, second);
    }

    public static void setSkipAdTime(int second) {
        putInt(SKIP_AD_TINE, second);
    }


    /*
     *************************************-----------------------------------------------
     *-----------------------convenient utils-----------------------------------
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        // Android caches SharedPreferences instances per name, so looking the file up on every
        // call does not reload it.
        return application.getSharedPreferences(P_NAME, Activity.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // commit() blocks until the write reaches disk and returns a success flag, which is
        // ignored here.
        application.getSharedPreferences(P_NAME, Activity.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(String key, String defaultValue) {
        return application.getSharedPreferences(P_NAME, Activity.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        application.getSharedPreferences(P_NAME, Activity.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static void putInt(String key, int v) {
        application.getSharedPreferences(P_NAME, Activity.MODE_PRIVATE).edit().putInt(key, v).commit();
    }

    public static int getInt(String key, int defaultValue) {
        return application.getSharedPreferences(P_NAME, Activity.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putLong(String key, long v) {
        application.getSharedPreferences(P_NAME, Activity.MODE_PRIVATE).edit().putLong(key, v).commit();
    }

    public static long getLong(String key, long defaultValue) {
        return application.getSharedPreferences(P_NAME, Activity.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * File name shared by every accessor; changing it would leave earlier saved values unread.
     */
    private static final String P_NAME = "vpn_preference";
    private static final String SPLASH_OPEN_ID = "SPLASH_OPEN_ID";
    private static final String NATIVE_AD_LAYOUT = "native_ad_layout";
    private static final String REWARD_ID = "reward_id";
    /**
     * The string values, not the constant names, are what is stored, so changing a value orphans
     * data already saved under it.
     */
    private static final String SPLAH_AD_WAIT_TIME = "splash_ad_wait_time";
    private static final String SPLAH_AD_TYPE = "splash_ad_type";
    private static final String AD_CLICK_COUNT = "ad_click_count";
    private static final String AD_CLEAR_TIME = "ad_clear_time";
    private static final String AD_CLICK_COUNT_CURRENT = "ad_click_count_current";
    private static final String AD_SHOW_COUNT = "ad_show_count";
    private static final String AD_SHOW_COUNT_CURRENT = "ad_show_count_current";
    private static final String USER_COUNTRY = "USER_COUNTRY";
    private static final String CONNEECT_WAIT_TIME = "connect_wait_time";
    private static final String AD_RETRY_COUNT = "AD_RETRY_COUNT";
    private static final String RETRY_COUNT = "retry_count";
    private static final String RELOAD_AD = "RELOADAD";
    private static final String ALLOW_PROXY_SELF = "allow_proxy_self";
    private static final String AD_CAN_BACK = "ad_can_back";
    private static final String NAME_SIZE = "name_size";
    private static final String HOME_AD_TYPE = "home_ad_type";
    private static final String CONNECTED_AD_TYPE = "connected_ad_type";
    private static final String RELIVE_AD_TYPE = "relive_ad_type";
    private static final String DISCONNECT_AD_TYPE = "disconnect_ad_type";
    private static final String CONNECTED_AD_WAIT_TIME = "connected_ad_wait_time";
    private static final String SKIP_AD_TINE = "skip_ad_time";

    private static final String NA_ID = "NA_ID";
    private static final String NA_BACKUP_ID = "NA_BACKUP_ID";

    private static final String IN_ID = "IN_ID";
    private static final String IN_BACKUP_ID = "IN_BACKUP_ID";
}
