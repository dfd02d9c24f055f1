/*
 * Shows the static layout for the coin redemption rules; it has no behaviour beyond setting that
 * content view.
 */
package com.valviza.vpn.activity;

import android.os.Bundle;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.base.BaseActivity;

public class SCoinsRedeemRuleA extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_activity);
    }
}
