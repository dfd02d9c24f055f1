/*
 * Untitled alert with two buttons that both dismiss it. Only the negative button also marks the
 * shared VpnProfileManager as restarting; the positive button changes nothing else.
 */
package com.valviza.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.utils.VpnProfileManager;

public class DisconnectAlertDialog {
    private Dialog dialog;

    public DisconnectAlertDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_disconn_alert);
        dialog.findViewById(R.id.snap_alert_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DisconnectAlertDialog.this.dialog != null) {
                    DisconnectAlertDialog.this.dialog.dismiss();
                }

                // Runs after dismissal. Setting this flag on the singleton is the only effect of
                // this choice beyond closing the dialog.
                VpnProfileManager.getInstance().setRestarting(true);
            }
        });
        dialog.findViewById(R.id.snap_alert_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DisconnectAlertDialog.this.dialog != null) {
                    DisconnectAlertDialog.this.dialog.dismiss();
                }

            }
        });
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Does nothing while the dialog is already visible.
     */
    public void show() {
        if (!isShowing()) {
            dialog.show();
        }
    }

}
