/*
 * Lets a view be told whether it currently has focus.
 */
package com.valviza.vpn.view;

public interface Focusable {
    void setFocus(boolean focus);
}
