/*
 * Shows the privacy policy screen. onCreate only inflates activity_privacy_policy and sets the
 * title, so whatever text is shown comes from that layout.
 */
package com.valviza.vpn.activity;

import android.os.Bundle;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.base.BaseActivity;

/**
 * Shows the privacy policy text, scrollable.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setTitle(R.string.privacy_policy_title);
    }
}
