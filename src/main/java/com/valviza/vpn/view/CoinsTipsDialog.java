/*
 * A dialog in the MyDialog style. onCreate inflates coins_tips_dialog, narrows the window, and
 * sets the dialog as the OK button's listener. onClick dismisses only for that button.
 */
package com.valviza.vpn.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.free.unlimited.proxy.fast.vpn.R;

/**
 * One-time explanation of SCoins on the coin screen; the OK button closes it.
 */
public class CoinsTipsDialog extends Dialog implements View.OnClickListener {
    public CoinsTipsDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.coins_tips_ok) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coins_tips_dialog);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Multiplying before dividing keeps integer precision; a 1080-pixel display gives
        // 1080*310/360 = 930 pixels.
        layoutParams.width = display.getWidth() * 310 / 360;
        getWindow().setAttributes(layoutParams);
        findViewById(R.id.coins_tips_ok).setOnClickListener(this);
    }
}
