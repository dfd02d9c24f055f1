/*
 * A lazily created singleton that binds to strongSwan's CharonVpnService and listens on the
 * default EventBus for Integer VPN state codes. On creation it registers with EventBus and starts
 * binding; it keeps the service reference while bound and clears it when the service disconnects.
 * Only the connected state does anything: it logs an analytics event with the device and server
 * country codes. Disconnect and failure codes are received but ignored.
 */
package com.valviza.vpn.utils;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.valviza.vpn.base.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.logic.CharonVpnService;

public class VpnConnectionManager {

    private static VpnConnectionManager instance;
    /**
     * Set asynchronously in onServiceConnected, so it is null until binding completes and again
     * after the service disconnects.
     */
    private CharonVpnService vpnService;
    private boolean initialized;

    /**
     * Public and set by callers; the connected-state handler reads it.
     */
    public ServerConfig serverConfig;

    private VpnConnectionManager() {
        // The Handler attaches to the calling thread's Looper and is not kept, so getInstance must
        // be called on a thread that has a Looper or this line throws.
        new Handler();
        initialized = false;
        // Stays registered for the life of the process; events posted before the first getInstance
        // call are not received.
        EventBus.getDefault().register(this);

        bindVpnService(null);
    }

    public static VpnConnectionManager getInstance() {
        if (instance == null) {
            instance = new VpnConnectionManager();
        }
        return instance;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVpnStateChanged(Integer state) {

        if (state == VpnProfileManager.OPEN_VPN_DISCONNECT) {

        } else if (state == VpnProfileManager.OPEN_VPN_FAILED) {

        } else if (state == VpnProfileManager.VPN_CONNECTED) {

            // Reads serverConfig.countryCode, so serverConfig must be set before a 102 event
            // arrives.
            AnalyticsLogger.logEvent("connect_result_ikev2_success", "mix",
                    AppUtils.getCountryCode() + "," + serverConfig.countryCode);
        }
    }

    private interface ServiceBoundCallback {
        void onServiceBound();
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. Binding goes through the
     * application context, and onServiceConnected runs on the main thread, storing the reference
     * before the optional callback runs.
     */
    private void bindVpnService(final ServiceBoundCallback callback) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                vpnService = ((CharonVpnService.LocalBinder) service).getService();
                if (callback != null) {
                    callback.onServiceBound();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                vpnService = null;
            }
        };
        Intent intent = new Intent(BaseApplication.getInstance(), CharonVpnService.class);
        BaseApplication.getInstance().bindService(intent, connection, Service.BIND_AUTO_CREATE);
    }


}
