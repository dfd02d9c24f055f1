/*
 * Asks the user to confirm or cancel applying a change, in an untitled dialog. Each button
 * dismisses the dialog first and then reports the choice to an optional listener set through
 * setListener.
 */
package com.valviza.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.free.unlimited.proxy.fast.vpn.R;

public class ApplyChangedDialog {
    private Dialog dialog;
    /**
     * Optional; when it is null, both buttons only dismiss the dialog.
     */
    private ApplyChangedListener listener;

    public interface ApplyChangedListener {
        void onCancel();
        void onConfirm();
    }

    public ApplyChangedDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.apply_changed_alert);
        dialog.findViewById(R.id.snap_alert_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the dialog is already closed when
                // onCancel runs; the confirm button keeps the same order.
                if (ApplyChangedDialog.this.dialog != null) {
                    ApplyChangedDialog.this.dialog.dismiss();
                }

                if (ApplyChangedDialog.this.listener != null) {
                    ApplyChangedDialog.this.listener.onCancel();
                }

            }
        });
        dialog.findViewById(R.id.snap_alert_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplyChangedDialog.this.dialog != null) {
                    ApplyChangedDialog.this.dialog.dismiss();
                }

                if (ApplyChangedDialog.this.listener != null) {
                    ApplyChangedDialog.this.listener.onConfirm();
                }

            }
        });
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setListener(ApplyChangedListener listener) {
        this.listener = listener;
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
