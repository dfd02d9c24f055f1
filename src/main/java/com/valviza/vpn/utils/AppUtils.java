/*
 * Static helpers used across the app: the coin balance and paid fast-server time kept in AppPrefs,
 * number and duration formatting, locale and country lookups, parsing the server-list JSON into
 * free and fast lists, package version lookups, and launching store, browser, share and in-app
 * screens from the application context. The coin and expiry methods share the same preference
 * keys, and purchaseWithCoins asks isFastServerExpired whether bought days extend the current
 * expiry or start from now. parseServerList also writes the default free and fast servers into
 * preferences, and VpnProfileManager reads the free default back when it picks a server.
 */
package com.valviza.vpn.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import app.settings.AppPrefs;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.activity.FAQActivity;
import com.valviza.vpn.activity.FeedBackActivity;
import com.valviza.vpn.base.BaseApplication;
import com.valviza.vpn.bean.ServerBean;
import com.valviza.vpn.bean.ServerGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {
    
    
    /**
     * Adds to the stored COINS balance, which starts at 0 when nothing is stored; a negative
     * argument lowers it.
     */
    public static void addCoins(int coins) {
        int originalCoins = AppPrefs.getInt("COINS", 0);
        AppPrefs.putInt("COINS", originalCoins + coins);
    }
    
    /**
     * Parses the text as a double and formats it with thousands grouping and no fraction digits,
     * so "1234567" becomes "1,234,567" and "1234.6" rounds to "1,235"; the separator comes from
     * the default locale, and non-numeric text throws NumberFormatException.
     */
    public static String formatNumber(String numberText) {
        DecimalFormat df = new DecimalFormat(",###");
        double dvalue = Double.parseDouble(numberText);
        return df.format(dvalue);
    }
    
    /**
     * Compares the lists as multisets by sorting both in place and checking them pair by pair, so
     * the caller's lists are left sorted; [3,1,2] and [2,3,1] match, and lists of different sizes
     * return false before any sorting.
     */
    public static <T extends Comparable<T>> boolean sameElements(List<T> list1, List<T> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        
        Collections.sort(list1);
        Collections.sort(list2);
        
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * With too few coins it shows a toast and returns false, changing nothing; otherwise it
     * deducts the price, maps the price to a number of days and moves the stored fast-server
     * expiry forward.
     */
    public static boolean purchaseWithCoins(int coins) {
        int originalCoins = AppPrefs.getInt("COINS", 0);
        if (coins > originalCoins) {
            Toast.makeText(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.coins_not_enough), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            int remainingCoins = AppPrefs.getInt("COINS", 0) - coins;
            AppPrefs.putInt("COINS", remainingCoins);
            
            // Price table: 7000 buys 3 days, 15000 buys 7, 30000 buys 15 and 50000 buys 30; 2000,
            // 3000 and any other amount buy 1 day.
            int days = 1;
            if (coins == 7000) {
                days = 3;
            }
            if (coins == 15000) {
                days = 7;
            }
            if (coins == 30000) {
                days = 15;
            }
            if (coins == 50000) {
                days = 30;
            }
            if (coins == 2000 || coins == 3000) {
                days = 1;
            }
            // An expired period restarts from now, while an active one is extended from its stored
            // end, so buying 7 days twice in a row gives about 14 days; 7 days is 7 × 86,400,000 =
            // 604,800,000 ms.
            if (AppUtils.isFastServerExpired()) {
                // expired
                AppPrefs.putLong("FAST_SERVER_EXPIRED_DATE", System.currentTimeMillis() + days *  24 * 60 * 60 * 1000L);
            }else {
                AppPrefs.putLong("FAST_SERVER_EXPIRED_DATE", AppPrefs.getLong("FAST_SERVER_EXPIRED_DATE", System.currentTimeMillis()) + days *  24 * 60 * 60 * 1000L);
            }
            Toast.makeText(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.exchange_success), Toast.LENGTH_LONG).show();
            return true;
        }
    }
    
    
    /**
     * Treats duration as seconds and gives mm:ss under an hour and hh:mm:ss from an hour on: 0 or
     * less gives "00:00", 59 gives "00:59", 125 gives "02:05" and 3725 gives "01:02:05".
     */
    public static String formatDuration(long duration) {
        if (duration <= 0) {
            return "00:00";
        }
        Object[] objArr;
        if (duration < 60) {
            return String.format(Locale.getDefault(), "00:%02d", duration % 60);
        }
        if (duration < 3600) {
            objArr = new Object[]{duration / 60, duration % 60};
            return String.format(Locale.getDefault(), "%02d:%02d", objArr);
        }
        objArr = new Object[]{duration / 3600, (duration % 3600) / 60, duration % 60};
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", objArr);
    }
    
    /**
     * Prefers the country saved by AppPrefs.getUserCountry, then the country of the first
     * configured locale (getLocales from Android N on, the older locale field before), and returns
     * an empty string when neither has one.
     */
    public static String getCountryCode() {
        if (!TextUtils.isEmpty(AppPrefs.getUserCountry())) {
            return AppPrefs.getUserCountry();
        }
        String countryCode = "";
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = BaseApplication.getInstance().getResources().getConfiguration().getLocales().get(0);
        }else {
            locale = BaseApplication.getInstance().getResources().getConfiguration().locale;
        }
        if (locale != null) {
            if (!TextUtils.isEmpty(locale.getCountry())) {
                countryCode = locale.getCountry();
            }
        }
        return countryCode;
    }
    
    /**
     * Free entries go to setServers and fast entries, flagged with setFast, go to
     * setBackupServers. A parse error is logged and the lists keep whatever was added before it,
     * so a missing "fast" array still returns the parsed free list; empty input gives two empty
     * lists.
     */
    public static ServerGroup parseServerList(String jsonStr) {
        ServerGroup serverGroup = new ServerGroup();
        ArrayList<ServerBean> freeLists = new ArrayList<>();
        ArrayList<ServerBean> fastLists = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject rootJob = new JSONObject(jsonStr);
                JSONArray freeArray = rootJob.getJSONArray("free");
                for (int i = 0; i < freeArray.length(); i++) {
                    JSONObject serverObject = freeArray.getJSONObject(i);
                    ServerBean serverBean = new ServerBean(serverObject);
                    String name = "";
                    // Display names: region "NA" shows only the country name, region "DEFAULT"
                    // uses the default-server string, and any other region is appended after a
                    // space, e.g. the country name followed by " West".
                    if (!TextUtils.isEmpty(serverBean.getRegion()) && serverBean.getRegion().equals("NA")) {
                        name += CountryNames.getCountryName(serverBean.getCountryCode());
                    }else if (!TextUtils.isEmpty(serverBean.getRegion()) && serverBean.getRegion().equals("DEFAULT")) {
                        name = BaseApplication.getInstance().getString(R.string.server_name_default);
                        serverBean.setDisplayName(name);
                        // The default entry goes to the head of the list and its IP and country
                        // code are saved for VpnProfileManager.loadDefaultServer; with several
                        // default entries, the last one ends up first and its values are the ones
                        // kept.
                        freeLists.add(0, serverBean);
                        AppPrefs.putString("default_server", serverBean.getServerIp());
                        AppPrefs.putString("DEFAULT_SERVER_COUNTRY_CODE", serverBean.getCountryCode());
                        // save default server region
                        continue;
                    }else {
                        name += CountryNames.getCountryName(serverBean.getCountryCode()) + " " + serverBean.getRegion();
                    }
                    serverBean.setDisplayName(name);
                    freeLists.add(serverBean);
                    
                }
                JSONArray fastArray = rootJob.getJSONArray("fast");
                for (int i = 0; i < fastArray.length(); i++) {
                    JSONObject serverObject = fastArray.getJSONObject(i);
                    ServerBean serverBean = new ServerBean(serverObject);
                    serverBean.setFast(true);
                    String name = "";
                    if (!TextUtils.isEmpty(serverBean.getRegion()) && serverBean.getRegion().equals("NA")) {
                        name += CountryNames.getCountryName(serverBean.getCountryCode());
                    }else if (!TextUtils.isEmpty(serverBean.getRegion()) && serverBean.getRegion().equals("DEFAULT")) {
                        name = BaseApplication.getInstance().getString(R.string.server_name_default);
                        serverBean.setDisplayName(name);
                        // The fast default is also put first, but is stored under its own
                        // preference keys, apart from the free default.
                        fastLists.add(0, serverBean);
                        AppPrefs.putString("default_server_country_code_fast", serverBean.getCountryCode());
                        AppPrefs.putString("default_server_fast", serverBean.getServerIp());
                        continue;
                    }else {
                        name += CountryNames.getCountryName(serverBean.getCountryCode()) + " " + serverBean.getRegion();
                    }
                    serverBean.setDisplayName(name);
                    fastLists.add(serverBean);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        serverGroup.setServers(freeLists);
        serverGroup.setBackupServers(fastLists);
        return serverGroup;
    }
    
    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    /**
     * 获取apk版本名
     *
     * @param context 上下文
     * @return apk版本名
     */
    public static String getVersionName(Context context) {
        // Stays empty when the package lookup fails.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * True when the saved user country is exactly "CN", or else when the first locale has language
     * "zh" and country "CN", both compared ignoring case; zh-TW and en-CN give false.
     */
    public static boolean isChineseLocale() {
        boolean isChinese = false;
        if (!TextUtils.isEmpty(AppPrefs.getUserCountry()) && AppPrefs.getUserCountry().equals("CN")) {
            return true;
        }
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = BaseApplication.getInstance().getResources().getConfiguration().getLocales().get(0);
        }else {
            locale = BaseApplication.getInstance().getResources().getConfiguration().locale;
        }
        if (locale != null) {
            if (!TextUtils.isEmpty(locale.getLanguage()) && locale.getLanguage().equalsIgnoreCase("zh")) {
                if (!TextUtils.isEmpty(locale.getCountry()) && locale.getCountry().equalsIgnoreCase("CN")) {
                    isChinese = true;
                }
            }
        }
        return isChinese;
    }
    
    /**
     * With no stored expiry the default of 0 makes this true, and the expiry moment itself already
     * counts as expired.
     */
    public static boolean isFastServerExpired() {
        long expiredDate = AppPrefs.getLong("FAST_SERVER_EXPIRED_DATE", 0);
        if (System.currentTimeMillis() >= expiredDate) {
            return true;
        }
        return false;
    }
    
    /**
     * 判断手机是否联网
     *
     * @param context 上下文
     * @return 是否联网
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network at all.
        return info != null && info.isAvailable();
    }
    
    
    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the application context is not an activity; a
     * failure, such as no app that can handle the URL, is only logged.
     */
    public static void openUrl(String url) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 打开应用商店页面
     */
    public static void openStore() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        // Targets the Play Store app with the package id stored under "update_url", which defaults
        // to this app's own package name.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + AppPrefs.getString("update_url", BaseApplication.getInstance().getPackageName())));
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If the Play Store app cannot take the intent, the same listing is opened through
            // openUrl in any app that can handle it.
            e.printStackTrace();
            openUrl("https://play.google.com/store/apps/details?id=" + AppPrefs.getString("update_url", BaseApplication.getInstance().getPackageName()));
        }
    }
    
    
    /**
     * 跳转到系统分享的activity
     *
     * @param context context
     */
    public static void shareApp(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared link always points to this app's own package, not to the "update_url" id that
        // openStore uses.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Super fast vpn, free, unlimited, easy to operate, go to download it : https://play.google.com/store/apps/details?id=" + context.getPackageName());
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, ""));
    }
    
    
    /**
     * Starts from the application instance, so FLAG_ACTIVITY_NEW_TASK is set; a failed launch is
     * logged and ignored.
     */
    public static void startActivityOf(Class aClass) {
        Context context = BaseApplication.getInstance();
        Intent intent = new Intent(context, aClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void openFaq() {
        startActivityOf(FAQActivity.class);
    }
    
    public static void openFeedback() {
        startActivityOf(FeedBackActivity.class);
    }
    
    /**
     * Swaps the scheme, host and port of url for the system property "vpn.endpoint" (e.g.
     * "http://127.0.0.1:8765"), keeping the path; with the property unset, url is returned as is.
     */
    public static String endpointUrl(String url) {
        String endpoint = System.getProperty("vpn.endpoint");
        if (endpoint == null || endpoint.isEmpty()) {
            return url;
        }
        // The trailing slash is dropped so that joining the path does not produce a double slash.
        if (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return endpoint + (pathStart < 0 ? "" : url.substring(pathStart));
    }
    
}
