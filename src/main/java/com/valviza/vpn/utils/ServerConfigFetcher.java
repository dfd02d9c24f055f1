/*
 * Downloads the server list in the background, caches it in AppPrefs and reports the result on
 * EventBus as Integer 1 for success or 2 for failure. The fetching flag allows one download at a
 * time and is cleared when the request chain ends. VpnProfileManager listens for 1 to reload its
 * default server.
 */
package com.valviza.vpn.utils;

import com.valviza.vpn.base.BaseApplication;

import app.settings.AppPrefs;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class ServerConfigFetcher {
    
    private static ServerConfigFetcher instance;
    public boolean fetching = false;
    
    private ServerConfigFetcher() {
    }
    
    public static ServerConfigFetcher getInstance() {
        if (instance == null) {
            instance = new ServerConfigFetcher();
        }
        return instance;
    }
    
    /**
     * With cached true, the download is skipped when the last success is less than an hour old
     * (3,600,000 ms); with false it always runs unless a download is already in progress.
     */
    public synchronized void fetchServers(boolean cached) {
        if (fetching) return;
        fetching = true;
        if (cached && System.currentTimeMillis() - AppPrefs.getLong("server_refresh_time", 0) <= 1000 * 3600) {
            fetching = false;
            return;
        }
        new Thread() {
            private int retryCount;
            
            // POSTs a form with a single "pkn" field to the address given by endpointUrl; a
            // non-2xx reply or an exception makes it call itself again, allowing at most three
            // attempts before the failure event.
            private void request(String url) {
                OkHttpClient okHttpClient = new OkHttpClient();
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("pkn", K_JNIUtil.c(BaseApplication.getInstance()));
                FormBody formBody = builder.build();
                Request.Builder builder_ = new Request.Builder();
                builder_.url(AppUtils.endpointUrl(url));
                builder_.post(formBody);
                Request request = builder_.build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String dataStr = response.body().string();
                        AppPrefs.putString("server_data_key", dataStr);
                        AppPrefs.putLong("server_refresh_time", System.currentTimeMillis());
                        // Called for its preference writes of the default servers; the returned
                        // group is not kept.
                        AppUtils.parseServerList(dataStr);
                        EventBus.getDefault().post(1);
	                    AnalyticsLogger.logEvent("getSerer","state","success");
                    }else {
                        response.close();
                        if (retryCount < 2) {
                            retryCount++;
                            request("https://config-server.example/getServerConfigNew");
                        }else {
                            EventBus.getDefault().post(2);
	                        AnalyticsLogger.logEvent("getSerer","state","fail");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (retryCount < 2) {
                        retryCount++;
                        request("https://config-server.example/getServerConfigNew");
                    }else {
                        EventBus.getDefault().post(2);
	                    AnalyticsLogger.logEvent("getSerer","state","fail");
                    }
                }
                // Also runs as each nested retry returns, so the flag is cleared once the whole
                // chain has finished.
                fetching = false;
            }
            
            @Override
            public void run() {
                super.run();
                
                request("https://config-server.example/getServerConfigNew");
            }
        }.start();
    }
}
