package com.valviza.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.free.unlimited.proxy.fast.vpn.R;

/**
 * Prompt shown once connected: the positive button opens the result now, the negative one plays
 * a video for a bonus. The buttons are wired by the caller before each show.
 */
public class AlertDialog {
    public Dialog dialog;

    public AlertDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.snap_alert_dialog);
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
