package com.valviza.vpn.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens; an AppCompatActivity so subclasses can use a Toolbar as their
 * support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
