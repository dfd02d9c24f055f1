/*
 * Shows an update prompt whose message and cancel rules are read from AppPrefs each time it
 * starts. onCreate inflates the layout, sets the width and wires the one button. onStart fills the
 * message, falling back to a string resource when update_message is empty, and sets cancelability
 * from is_force. A click opens the store through AppUtils and closes the dialog only when is_force
 * is false.
 */
package com.valviza.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.settings.AppPrefs;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.utils.AppUtils;

/**
 * App update prompt: shows the remote update_message and opens the store. A forced update
 * (is_force) cannot be cancelled and stays open after the store is opened.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    public UpdateDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    private boolean isForce() {
        return AppPrefs.getBoolean("is_force", false);
    }

    private void setupMessage() {
        String message = AppPrefs.getString("update_message", "");
        if (TextUtils.isEmpty(message)) {
            message = getContext().getString(R.string.update_default_message);
        }
        // From Android N on, the overload with a mode flag is used; older releases only have the
        // one-argument Html.fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.update_message)).setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) findViewById(R.id.update_message)).setText(Html.fromHtml(message));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_button) {
            AppUtils.openStore();
            if (!isForce()) {
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width scales with the display: on a 1080-pixel-wide display, 1080 * 310 / 360 = 930
        // pixels. Multiplying first keeps integer division from cutting the ratio to zero.
        layoutParams.width = display.getWidth() * 310 / 360;
        getWindow().setAttributes(layoutParams);
        findViewById(R.id.update_button).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The prefs are read on every showing, since a config load may change them between
        // resumes.
        setupMessage();
        // With is_force true, neither back nor a tap outside closes the dialog, and onClick does
        // not dismiss it either.
        setCancelable(!isForce());
        setCanceledOnTouchOutside(!isForce());
    }
}
