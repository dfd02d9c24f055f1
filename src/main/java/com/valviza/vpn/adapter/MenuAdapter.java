/*
 * Backs the menu list. setItems replaces the whole list and notifies the view. getCount and
 * getItem read that list by position. getView inflates item_menu only when no recycled row is
 * passed, then binds the item's icon and title.
 */
package com.valviza.vpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the drawer menu: the entry's icon and title.
 */
public class MenuAdapter extends BaseAdapter {
    private Context context;
    private List<MenuItem> items = new ArrayList<>();

    public MenuAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is stored as is, so changes the caller makes to it later reach the adapter
     * directly.
     */
    public void setItems(List<MenuItem> items) {
        // A null list shows an empty menu.
        this.items = items == null ? new ArrayList<MenuItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they follow rows rather than items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the row; the list adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        }
        MenuItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.menu_icon)).setImageResource(item.getIconRes());
        ((TextView) convertView.findViewById(R.id.menu_title)).setText(item.getTitle());
        return convertView;
    }
}
