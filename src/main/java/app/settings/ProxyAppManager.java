/*
 * Tracks which apps are selected, keeping a process-wide singleton whose selection is stored as a
 * JSON array of {label, pkg} objects under DISPROXY_APPS in the shadowsocksProxyUrl preferences.
 * The constructor restores the selection from storage; addApp and removeApp change the in-memory
 * list and then rewrite the whole array. allApps is filled by callers, and addApp can select only
 * packages already present there. Restored entries carry label and package name but no icon.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds all apps and the selected apps; the selected apps are persisted
 * as JSON in shared preferences.
 */
public class ProxyAppManager {

    /**
     * Created once under the class lock in getInstance().
     */
    private static ProxyAppManager yourAppInstance = null;
    /**
     * Application context, so the singleton does not keep an activity alive.
     */
    private Context context;


    /**
     * Filled from outside; addApp searches it for the AppInfo to select.
     */
    public List<AppInfo> allApps = new ArrayList<>();
    /**
     * Kept in selection order; restored from preferences at construction.
     */
    public List<AppInfo> selectedApps =  new ArrayList<>();


    private ProxyAppManager(Context context) {
        this.context = context;
        loadFromPrefs();
    }

    /**
     * The application context of the first call is kept for the whole process; later arguments
     * are ignored.
     */
    public static synchronized ProxyAppManager getInstance(Context context) {
        if (yourAppInstance == null) {
            yourAppInstance = new ProxyAppManager(context.getApplicationContext());
        }
        return yourAppInstance;
    }

    /**
     * Clears then refills selectedApps; a missing or empty string leaves it empty, and a parse
     * error partway keeps the entries read before it, since the exception is caught.
     */
    private void  loadFromPrefs() {
        SharedPreferences prefManager = context.getSharedPreferences("shadowsocksProxyUrl", Context.MODE_PRIVATE);
        String json = prefManager.getString("DISPROXY_APPS", "");
        try {
            if (selectedApps != null && selectedApps.size() > 0) {
                selectedApps.clear();
            }

            if (json.isEmpty()) {
                return;
            }

            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AppInfo appInfo = new AppInfo();
                appInfo.setLabel(jsonObject.getString("label"));
                appInfo.setPackageName(jsonObject.getString("pkg"));
                selectedApps.add(appInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the full list each time; apply() updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    private void saveToPrefs() {
        SharedPreferences prefManager = context.getSharedPreferences("shadowsocksProxyUrl", Context.MODE_PRIVATE);
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectedApps.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                AppInfo appInfo = selectedApps.get(i);

                jsonObject.put("label", appInfo.getLabel());
                jsonObject.put("pkg", appInfo.getPackageName());

                jsonArray.put(jsonObject);
            }

            String json = jsonArray.toString();

            SharedPreferences.Editor editor = prefManager.edit();
            editor.putString("DISPROXY_APPS", json);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A package missing from allApps is not added, but the list is still saved; calling this twice
     * for one package adds it twice.
     */
    public void addApp(String pkg) {
        for (AppInfo appInfo : allApps) {
            if (appInfo.getPackageName().equals(pkg)) {
                selectedApps.add(appInfo);
                break;
            }
        }

        saveToPrefs();
    }

    /**
     * Matches by package name only, scanning the selection linearly.
     */
    public boolean isAppSelected(String pkg) {
        for (AppInfo selectedApp : selectedApps) {
            if (selectedApp.getPackageName().equals(pkg)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes only the first match; the break right after remove stops the loop before its
     * iterator is used on the changed list, which would throw ConcurrentModificationException.
     */
    public void removeApp(String pkg) {
        for (AppInfo selectedApp : selectedApps) {
            if (selectedApp.getPackageName().equals(pkg)) {
                selectedApps.remove(selectedApp);
                break;
            }
        }

        saveToPrefs();
    }
}
