/*
 * Runs an OpenVPN connection attempt and turns the OpenVPN service's status strings into integer
 * events on EventBus. connect marks the shared state as connecting, starts the tunnel from the
 * bundled config using serverConfig's IP, and arms a watchdog timer. Status broadcasts on the
 * local "connectionState" action, and the polling done by isConnected, both feed onStateChanged,
 * which stops the watchdog on success. VpnProfileManager sets serverConfig before calling connect,
 * and it receives the 101, 102 and 103 codes posted here.
 */
package com.valviza.vpn.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.CountDownTimer;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.settings.AppPrefs;

import com.valviza.vpn.base.BaseApplication;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.greenrobot.eventbus.EventBus;

public class OpenVpnConnectionManager {
    private static OpenVpnConnectionManager instance;
    private final de.blinkt.openvpn.core.OpenVPNThread vpnManager;
    private final OpenVPNService vpnService;
    private boolean connected = false;
    private CountDownTimer connectTimer;
    public ServerConfig serverConfig;
    /**
     * Static and separate from VpnProfileManager's own state field, though both use the constants
     * declared there.
     */
    private static int state;
    
    public static OpenVpnConnectionManager getInstance() {
        if (instance == null) {
            instance = new OpenVpnConnectionManager();
        }
        return instance;
    }
    
    /**
     * The status receiver is registered once, here, and this class never unregisters it.
     */
    private OpenVpnConnectionManager() {
        vpnManager = new de.blinkt.openvpn.core.OpenVPNThread();
        vpnService = new OpenVPNService();
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(connectionReceiver, new IntentFilter("connectionState"));
    }
    
    /**
     * Clears the connected flag before starting again, so the watchdog judges only this attempt.
     */
    private void resetConnection(int code) {
        connected = false;
        startVpn();
    }
    
    /**
     * Any earlier timer is cancelled so only one watchdog runs; after getConnectWaitTime seconds
     * (e.g. 15 gives 15000 ms), an attempt that is still not connected is marked disconnected and
     * OPEN_VPN_FAILED is posted.
     */
    private void startConnectTimer() {
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        resetConnection(0);
        connectTimer = new CountDownTimer(AppPrefs.getConnectWaitTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
    
            }
    
            @Override
            public void onFinish() {
                if (!connected) {
                    state = VpnProfileManager.OPEN_VPN_DISCONNECTED;
                    EventBus.getDefault().post(VpnProfileManager.OPEN_VPN_FAILED);
                }
            }
        };
        connectTimer.start();
    }
    
    /**
     * Reads the "Starry.ovpn" asset line by line, replaces every "XXX.XXX.XXX.XXX" token with the
     * server IP, and passes the text and server name to OpenVpnApi.startVpn; read errors are only
     * logged.
     */
    private void startVpn() {
        try {
            AssetManager assetManager = BaseApplication.getInstance().getAssets();
            InputStream conf = assetManager.open("Starry.ovpn");
            InputStreamReader isr = new InputStreamReader(conf);
            BufferedReader br = new BufferedReader(isr);
            String config = "";
            String line;
            while (true) {
                line = br.readLine();
                if (line == null) break;
                config += line + "\n";
            }
            line = br.readLine();
            br.close();
            if (serverConfig != null) {
                config = config.replace("XXX.XXX.XXX.XXX", serverConfig.serverIp);
    
                // With no server nothing starts, and the watchdog reports the failure.
                de.blinkt.openvpn.OpenVpnApi.startVpn(BaseApplication.getInstance(), config, serverConfig.name,  "YOUR_VPN_USERNAME", "YOUR_VPN_PASSWORD");
            }
        } catch (IOException | RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Polls the service status and runs it through onStateChanged first, so this check can itself
     * post events and change state.
     */
    public boolean isConnected() {
        onStateChanged(OpenVPNService.getStatus());
        return state == VpnProfileManager.OPEN_VPN_CONNECTED;
    }
    
    /**
     * Only "DISCONNECTED" and "CONNECTED" change anything: disconnect resets the service status
     * and posts OPEN_VPN_DISCONNECT, while connect sets the connected flag, stops the watchdog and
     * posts VPN_CONNECTED. Other strings and null leave the state alone.
     */
    public void onStateChanged(String state) {
        if (state != null) {
            boolean success = true;
            switch (state) {
                case "CONNECTED":
                    // successfully connected
                    break;
                case "DISCONNECTED":
                    success = false;
                    break;
                case "RECONNECTING":
                    break;
                case "AUTH":
                    break;
                case "WAIT":
                    break;
                case "NONETWORK":
                    break;
            }
            if (!success) {
                // The parameter named state hides the static field, so the class name is needed to
                // write to the field.
                OpenVpnConnectionManager.state = VpnProfileManager.OPEN_VPN_DISCONNECTED;
                OpenVPNService.setDefaultStatus();
                EventBus.getDefault().post(VpnProfileManager.OPEN_VPN_DISCONNECT);
            }else {
                if (state.equals("CONNECTED")) {
                    OpenVpnConnectionManager.state = VpnProfileManager.OPEN_VPN_CONNECTED;
                    connected = true;
                    if (connectTimer != null) {
                        connectTimer.cancel();
                    }
                    EventBus.getDefault().post(VpnProfileManager.VPN_CONNECTED);
                }
            }
        }
    }
    
    public void connect() {
        state = VpnProfileManager.OPEN_VPN_CONNECTING;
        startConnectTimer();
    }
    
    /**
     * Stops the OpenVPN thread only when the polled status says connected, so an attempt that is
     * still connecting is not stopped here.
     */
    public void disconnect() {
        if (isConnected()) {
            de.blinkt.openvpn.core.OpenVPNThread.stop();
        }
    }
    
    /**
     * Exceptions are logged, so a malformed status intent does not escape the receiver.
     */
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                onStateChanged(intent.getStringExtra("state"));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
