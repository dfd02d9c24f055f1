package com.valviza.vpn.utils;

import com.valviza.vpn.base.BaseApplication;

import app.settings.AppPrefs;
import g.b0;
import g.q;
import g.w;
import g.z;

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
     * At most one fetch runs at a time; with cached true, data refreshed within the last hour is
     * reused and no request is made.
     */
    public synchronized void fetchServers(boolean cached) {
        if (fetching) return;
        fetching = true;
        // 1000 * 3600 ms is one hour.
        if (cached && System.currentTimeMillis() - AppPrefs.getLong2("server_refresh_time", 0) <= 1000 * 3600) {
            fetching = false;
            return;
        }
        new Thread() {
            private int retryCount;
            
            // Retries up to two more times, three requests in all; on success it stores the raw
            // data and refresh time and posts 1, and after the last failure posts 2.
            private void request(String url) {
                w okHttpClient = new w();
                q.a builder = new q.a();
                builder.a("pkn", K_JNIUtil.c(BaseApplication.getInstance()));
                q formBody = builder.b();
                z.a builder_ = new z.a();
                builder_.h(url);
                builder_.f(formBody);
                z request = builder_.a();
                try {
                    b0 response = okHttpClient.q(request).execute();
                    if (response.v()) {
                        String dataStr = response.a().r();
                        AppPrefs.putString2("server_data_key", dataStr);
                        AppPrefs.putLong2("server_refresh_time", System.currentTimeMillis());
                        AppUtils.parseServerList(dataStr);
                        EventBus.getDefault().post(1);
	                    AnalyticsLogger.logEvent("getSerer","state","success");
                    }else {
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
                // Runs after each nested retry too, so the flag is cleared once the innermost call
                // returns, before outer frames finish.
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
