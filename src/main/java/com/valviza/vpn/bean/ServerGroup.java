package com.valviza.vpn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Pairs a main server list with a backup list. Both start null and are set only through the
 * setters, and the getters return the stored lists themselves.
 */
public class ServerGroup implements Serializable {

    private List<ServerBean> servers;
    private List<ServerBean> backupServers;

    public List<ServerBean> getBackupServers() {
        return backupServers;
    }

    public List<ServerBean> getServers() {
        return servers;
    }

    public void setBackupServers(List<ServerBean> backupServers) {
        this.backupServers = backupServers;
    }

    public void setServers(List<ServerBean> servers) {
        this.servers = servers;
    }
}
