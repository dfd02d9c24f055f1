/*
 * Shows the about screen: onCreate inflates its layout, sets the title, and fills the version text
 * by formatting the about_version string with the version name that AppUtils returns for this
 * context.
 */
package com.valviza.vpn.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.utils.AppUtils;

/**
 * About screen: the app's icon, name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about_title);
        TextView version = findViewById(R.id.about_version);
        version.setText(getString(R.string.about_version, AppUtils.getVersionName(this)));
    }
}
