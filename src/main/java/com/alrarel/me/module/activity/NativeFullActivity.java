/*
 * Shows a full-screen native ad over a randomly coloured background, with a skip button that opens
 * an activity named by the "target" string extra. start puts the class name into the intent, and
 * onCreate resolves it with Class.forName. If the manager already holds a ready ad, it is shown
 * after a short delay. Otherwise the manager is asked to load one, and this activity listens and
 * shows the ad when an event of type 2 arrives.
 */
package com.alrarel.me.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrarel.me.R;
import com.alrarel.me.base.App;

import app.ads.AdEventListener;
import app.ads.FullNativeManager;
import app.ads.NativeFullAd;
import app.vpn.util.ColorPalette;
import app.vpn.util.Logger;

public class NativeFullActivity extends Activity implements AdEventListener {

	public static String TAG = "NativeFullActivity ";

	public TextView closeButton = null;
    public NativeFullAd adLoader = null;
	public RelativeLayout backgroundLayout = null;

	public Class<?> targetClass = null;

	/**
	 * target must be a fully qualified class name, because onCreate passes it to Class.forName.
	 */
	public static void start(Activity activity, String target) {
		Intent intent = new Intent(activity, NativeFullActivity.class);
		intent.putExtra("target", target);
		activity.startActivity(intent);
	}

	/**
	 * Asks the manager only when no ad is held yet. A call after onCreate has already fetched one
	 * just displays it.
	 */
	public final void loadAd() {
		if (adLoader == null) {
			adLoader = FullNativeManager.getReadyFullNative();
		}
		if (adLoader != null) {
			adLoader.showIn(this, findViewById(R.id.ad_native_container));
		}
	}


	@Override
	public void onAdEvent(int type, String msg) {
		if (type == 2) {
			loadAd();
			// Listeners are cleared after the first type 2 event, so later events from the manager
			// no longer reach this activity.
			FullNativeManager.clearFullNativeListeners();
		}
	}


	public final void applyBackground(RelativeLayout background) {
		if (background != null) {
			background.setBackgroundColor(Color.parseColor(ColorPalette.pickRandomColor()));
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			String target = intent.getStringExtra("target");
			Logger.debug(TAG + "target: " + target);
			try {
				targetClass = Class.forName(target);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_native_full);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		backgroundLayout = findViewById(R.id.native_ad_custom_background);
		applyBackground(backgroundLayout);

		closeButton = findViewById(R.id.native_text_close);
		closeButton.setText("Skip Ads");
		closeButton.setOnClickListener(v -> {
			Intent vpnScreen = new Intent(NativeFullActivity.this, targetClass);
			vpnScreen.putExtra("from", "native_full");
			startActivity(vpnScreen);
		});

		adLoader = FullNativeManager.getReadyFullNative();
		if (adLoader == null) {
			FullNativeManager.loadFullNatives(App.appContext, this);
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadAd();
				}
			}, 10);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and ignored, so the skip button is the only way to leave this
		// screen. Other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
