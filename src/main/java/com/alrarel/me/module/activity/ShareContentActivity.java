/*
 * Starts the share chooser in onCreate and finishes at once. finish runs right after startActivity
 * returns, so this screen never draws anything and the chooser appears over the screen that opened
 * it.
 */
package com.alrarel.me.module.activity;

import android.app.Activity;
import android.os.Bundle;

import app.vpn.util.AppUtil;

/**
 * Opened from the drawer's "share" item: hands the app's store link to the system share sheet and
 * closes.
 */
public class ShareContentActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.openShareApp(this);
        finish();
    }
}
