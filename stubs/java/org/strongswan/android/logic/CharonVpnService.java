package org.strongswan.android.logic;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the strongSwan Android service CharonVpnService, written from this app's callers: a
 * VpnService whose onBind hands out a LocalBinder, and LocalBinder.getService() returns the
 * service. It runs no IKEv2 tunnel (the app connects through the OpenVPN engine).
 */
public class CharonVpnService extends VpnService {
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public CharonVpnService getService() {
            return CharonVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
