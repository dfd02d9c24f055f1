package com.valviza.vpn.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.bean.ServerBean;
import com.valviza.vpn.utils.DrawableHelper;
import com.valviza.vpn.utils.ServerConfig;
import com.valviza.vpn.utils.VpnProfileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one server page: flag and name. Type 1 is the list whose picks leave
 * ServerConfig.isSelected false, type 2 the one whose picks set it. Only the list in the selected
 * state marks the row of the current server.
 */
public class ServerListAdapter extends BaseAdapter {
    private int type;
    private boolean selectedState;
    private List<ServerBean> servers = new ArrayList<>();

    public ServerListAdapter(int type) {
        this.type = type;
        // The current server came from the list whose picks set isSelected as it does, so that
        // list starts out showing the selection.
        ServerConfig current = VpnProfileManager.getInstance().getServer();
        if (current != null) {
            selectedState = current.isSelected == (type == 2);
        }
    }

    public void setServers(List<ServerBean> servers) {
        this.servers = servers == null ? new ArrayList<ServerBean>() : servers;
        notifyDataSetChanged();
    }

    public void setSelectedState(boolean selectedState) {
        this.selectedState = selectedState;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public ServerBean getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The current server is matched by its address, which is what a pick stores in
     * ServerConfig.serverIp.
     */
    private boolean isCurrent(ServerBean server) {
        ServerConfig current = VpnProfileManager.getInstance().getServer();
        return selectedState && current != null && !TextUtils.isEmpty(current.serverIp)
                && current.serverIp.equals(server.getServerIp());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false);
        }
        ServerBean server = getItem(position);
        ImageView flag = convertView.findViewById(R.id.server_flag);
        Drawable drawable = null;
        if (!TextUtils.isEmpty(server.getCountryCode())) {
            drawable = DrawableHelper.getFlagDrawable(parent.getContext(), server.getCountryCode());
        }
        if (drawable != null) {
            flag.setImageDrawable(drawable);
        } else {
            flag.setImageResource(R.drawable.icon_default);
        }
        ((TextView) convertView.findViewById(R.id.server_name)).setText(server.getDisplayName());

        boolean current = isCurrent(server);
        convertView.setActivated(current);
        convertView.findViewById(R.id.server_check).setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
