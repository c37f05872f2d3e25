/*
 * Shows a fixed layout and, every time it becomes visible, forwards to MainActivity. It goes
 * through NativeFullActivity when FullNativeManager has a full-screen native ad ready, and
 * otherwise starts MainActivity directly with the extra "from" set to "showAd".
 */
package com.alrarel.me.module.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alrarel.me.MainActivity;
import com.alrarel.me.R;
import com.alrarel.me.base.BasicActivity;

import app.ads.FullNativeManager;
import app.vpn.util.Logger;

public class ShowAdActivity extends BasicActivity {

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_ad);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check runs in onStart rather than once at creation, so coming back to this screen
        // forwards again.
        if (FullNativeManager.getReadyFullNative() == null) {
            Logger.debug("SplashActivity null");

            Intent intent = new Intent(ShowAdActivity.this, MainActivity.class);
            intent.putExtra("from", "showAd");
            startActivity(intent);
        } else {
            Logger.debug("SplashActivity not null");

            NativeFullActivity.start(ShowAdActivity.this, MainActivity.class.getName());
        }
    }
}
