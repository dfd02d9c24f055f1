/*
 * Holds the server chosen for connection and passes the OpenVPN manager's EventBus codes on to a
 * single VpnStateCallback. When created, it builds a default server from the IP that
 * parseServerList saved, hands it to both connection managers and subscribes to EventBus; connect
 * hands over the current server again and starts the OpenVPN attempt. Its static state tracks
 * connecting, connected and disconnected separately from OpenVpnConnectionManager's.
 */
package com.valviza.vpn.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.text.TextUtils;
import android.util.Base64;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.base.BaseApplication;

import app.settings.AppPrefs;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnType;

public class VpnProfileManager {
    
    private static VpnProfileManager instance;
    private ServerConfig server;
    private VpnStateCallback callback;
    public boolean restarting;
	private static int state;
	/**
	 * Only one callback is held; while none is set, state events are dropped and state is not
	 * updated.
	 */
	public interface VpnStateCallback {
        void onServerChanged();
        void onStarted();
        void onConnected(boolean instantConnect);
        void onDisconnected(boolean instantDisconnect);
        void onFailed();
    }
    
    
    
    public static VpnProfileManager getInstance() {
        if (instance == null) {
            instance = new VpnProfileManager();
        }
        return instance;
    }
    
    private VpnProfileManager() {
        loadDefaultServer();
        EventBus.getDefault().register(this);
    }
    
    /**
     * With no stored default IP, server keeps its current value (null on first creation), and that
     * value is still handed to both managers.
     */
    private void loadDefaultServer() {
        if (!TextUtils.isEmpty(AppPrefs.getString("default_server", ""))) {
            server = new ServerConfig();
            server.name = BaseApplication.getInstance().getString(R.string.server_name_default);
            server.countryCode = AppPrefs.getString("DEFAULT_SERVER_COUNTRY_CODE", "US");
	        server.serverIp = AppPrefs.getString("default_server", "");
	        server.isFast = false;
            server.profile = createVpnProfile(AppPrefs.getString("default_server", ""));
        }
        VpnConnectionManager.getInstance().serverConfig = server;
        OpenVpnConnectionManager.getInstance().serverConfig = server;
    }
    
    /**
     * A null argument keeps the current server; the current connection is then closed through
     * setRestarting(false) before the callback is told of the change.
     */
    public void setServer(ServerConfig server) {
        if (server != null) {
            this.server = server;
        }
        setRestarting(false);
        if (callback != null) {
            callback.onServerChanged();
        }
    }
    
    public ServerConfig getServer() {
        return server;
    }

    public boolean isConnecting() {
        return state == OPEN_VPN_CONNECTING;
    }
    
    public boolean isVpnActive() {
        return OpenVpnConnectionManager.getInstance().isConnected();
    }

    
    /**
     * Builds an IKEv2 EAP profile for the given gateway address; the username ends in a random
     * index from 1 to getNameSize(), e.g. a size of 5 can give "vpnuser03", and a size of 0 or
     * less makes nextInt throw.
     */
    public VpnProfile createVpnProfile(String config) {
        VpnProfile profile = new VpnProfile();
        profile.setName("Sample VPN");
        profile.setGateway(config);
        profile.setVpnType(VpnType.IKEV2_EAP);
        profile.setRemoteId("vpn-gateway.example");
        Random random = new Random();
        int index = random.nextInt(AppPrefs.getNameSize()) + 1;
        profile.setUsername("vpnuser0" + index);
        profile.setPassword(new String(Base64.decode(K_JNIUtil.e(), Base64.DEFAULT)));
        return profile;
    }
    
    
    public void setCallback(VpnStateCallback callback) {
        this.callback = callback;
    }
    
    public void connect() {
        if (server != null) {
            state = OPEN_VPN_CONNECTING;
            VpnConnectionManager.getInstance().serverConfig = server;
            OpenVpnConnectionManager.getInstance().serverConfig = server;
            OpenVpnConnectionManager.getInstance().connect();
            if (callback != null) callback.onStarted();
        }
    }
    
    /**
     * VpnService.prepare returns null once the user has granted VPN permission, so connect runs at
     * once; otherwise the system consent screen is started with request code 1002.
     */
    public void prepareAndConnect(Activity activity) {
        Intent intent = VpnService.prepare(activity);
        if (intent == null) {
            connect();
        }else {
            activity.startActivityForResult(intent, 1002);
        }
    }
    
    public void setRestarting(boolean restarting) {
        this.restarting = restarting;
        OpenVpnConnectionManager.getInstance().disconnect();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshServerData(Integer event) {
        // Reloads only when no server is set or the current one is the default, so a server the
        // user picked is not replaced by a refreshed default; codes 101 to 103 also arrive here
        // and are ignored.
        if (event == 1) {
            if (server == null || server.name.equals(BaseApplication.getInstance().getString(R.string.server_name_default))) 
            loadDefaultServer();
        }
    }
    
    /**
     * A failure counts only while connecting, so a late watchdog is ignored; connected is reported
     * once per connection; disconnect always reports and passes the restarting flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVpnStateChanged(Integer stateCode) {
        if (callback != null) {
            if (stateCode == OPEN_VPN_FAILED) {
                if (state == OPEN_VPN_CONNECTING) {
                    state = OPEN_VPN_DISCONNECTED;
                    callback.onFailed();
	                AnalyticsLogger.logEvent("openvpn_failed","mix",AppUtils.getCountryCode()+","+ server.countryCode);
                }
            }
            else if (stateCode == VPN_CONNECTED) {
                if (state != OPEN_VPN_CONNECTED) {
                    state = OPEN_VPN_CONNECTED;
                    callback.onConnected(true);
                    AnalyticsLogger.logEvent("openvpn_success","mix",AppUtils.getCountryCode()+","+server.countryCode);
                }
            }
            else if (stateCode == OPEN_VPN_DISCONNECT){
                state = OPEN_VPN_DISCONNECTED;
                callback.onDisconnected(restarting);
            }
        }
    }
	
	
	/**
	 * 连接状态
	 */
	public static final int OPEN_VPN_CONNECTED = 9002;
	
	/**
	 * 断开状态
	 */
	public static final int OPEN_VPN_DISCONNECTED = 9003;
	
	/**
	 * 正在连接状态
	 */
	public static final int OPEN_VPN_CONNECTING = 9001;
	
	/**
	 * Posted as Integer on EventBus, where every Integer reaches both subscriber methods here, so
	 * these codes must stay distinct from ServerConfigFetcher's 1 and 2.
	 */
	public static final int OPEN_VPN_FAILED = 101;
	public static final int VPN_CONNECTED = 102;
	public static final int OPEN_VPN_DISCONNECT = 103;
}
