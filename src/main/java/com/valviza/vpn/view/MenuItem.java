package com.valviza.vpn.view;

/**
 * One drawer entry. The icon resource also identifies the entry: clicks are dispatched on it.
 */
public class MenuItem {
    private int iconRes;
    private String title;

    public MenuItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
