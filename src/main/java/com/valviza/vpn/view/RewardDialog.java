/*
 * Untitled reward dialog built from a fixed layout with no buttons wired. Outside touches do not
 * close it, and show does nothing while it is visible.
 */
package com.valviza.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.free.unlimited.proxy.fast.vpn.R;

public class RewardDialog {
    public Dialog dialog;

    public RewardDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reward_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        if (!isShowing()) {
            dialog.show();
        }
    }

}
