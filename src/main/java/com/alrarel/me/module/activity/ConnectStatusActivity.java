/*
 * Shows the live state of the VPN connection: the saved server name with its country flag,
 * download and upload counters, a duration text read from preferences, and a native ad in a
 * placeholder. initContent sets the layout and pushes a weak reference onto the app's activity
 * stack. initData records whether the VPN is connected. initObservers fills the server name and
 * starts the flag decode. Byte-count callbacks from VpnStatus refresh the counters only while
 * connected. The back key and the back icon both go through goBack, which opens either a
 * full-screen native ad or MainActivity and then finishes the top of the activity stack.
 */
package com.alrarel.me.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrarel.me.MainActivity;
import com.alrarel.me.R;
import com.alrarel.me.base.App;
import com.alrarel.me.base.BasicActivity;

import app.ads.AdEventListener;
import app.ads.BannerAd;
import app.ads.FullNativeManager;
import app.ads.StatusNativeManager;

import app.vpn.util.AnalyticsLogger;
import app.vpn.util.ApiClient;
import app.vpn.util.AssetUtil;
import app.vpn.util.Prefs;
import app.vpn.util.TaskExecutor;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.OpenVPNService;

import de.blinkt.openvpn.core.VpnStatus;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Shows the current connection: server name and flag, traffic counters and duration. It registers
 * with VpnStatus as both listener types only when it is connected in initData, and unregisters both in
 * onDestroy.
 */
public class ConnectStatusActivity extends BasicActivity implements
        VpnStatus.LogListener, VpnStatus.ByteCountListener, AdEventListener {

    @BindView(R.id.fl_adplaceholder2)
    public FrameLayout mFrameLayout;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_server_name)
    public TextView mTvServerName;
    @BindView(R.id.tv_duration_name)
    public TextView mTvDurationName;
    @BindView(R.id.tv_download)
    public TextView mTvDownload;
    @BindView(R.id.tv_upload)
    public TextView mTvUpload;

    /**
     * Set to true only in initData, and only when VpnStatus reports a connection. While it is
     * false, updateByteCount drops every callback.
     */
    public boolean connected = false;
    /**
     * Weak reference that is pushed onto the app's activity stack, so the stack does not keep this
     * screen alive. goBack uses null here to choose between onBackPressed and finishing the top of
     * the stack.
     */
    public WeakReference<Activity> activityRef = null;

    /**
     * Last decoded flag bitmap. It is written on the TaskExecutor thread, not on the UI thread.
     */
    public Bitmap countryFlag;

    @Override
    public void onAdEvent(int status, String message) {
        // Only status 2 shows the ready ad and clears the StatusNativeManager listeners; every
        // other status is ignored. A failure is reported both to the event API and to analytics
        // under CS01.
        if (status == 2) {
            try {
                loadAd();
                StatusNativeManager
                        .clearStatusNativeListeners();
            } catch (Exception e) {
                reportError("c_exception_logs", e, "ConnectSA-onResult");
                AnalyticsLogger.logException(analytics, "CS01", e);
            }
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_connect_status);
        activityRef = new WeakReference<Activity>(this);
        // goBack relies on this stack entry when it calls finishTop.
        App.getActivityStack().push(activityRef);
    }

    @OnClick({R.id.iv_back, R.id.tv_title})
    public void onClickView(View v) {
        handleViewClick(v.getId());
    }

    /**
     * Decodes the flag on the TaskExecutor and shows it on the UI thread. If no asset named after
     * the code exists, no flag is drawn and no error is reported.
     */
    public final void loadCountryFlag(final String countryCode) {
        TaskExecutor.getInstance(App.getAppContext()).execute(new Runnable() {
            @Override
            public void run() {
                // Locale.ENGLISH keeps locale rules, such as the Turkish dotless i, from changing
                // the asset name. For example, "US" becomes "us.png".
                String country = countryCode.toLowerCase(Locale.ENGLISH);
                if (AssetUtil.assetExists(ConnectStatusActivity.this, country + ".png")) {
                    try (InputStream assetInputStream = getAssets().open(country + ".png")) {
                        countryFlag = BitmapFactory.decodeStream(assetInputStream);
                        Drawable drawable = new BitmapDrawable(countryFlag);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                        // The decode runs on the executor, but the view is only touched here on
                        // the UI thread.
                        runOnUiThread(() -> mTvServerName.setCompoundDrawables(drawable, null, null, null));
                    } catch (Exception e) {
                        reportError("c_exception_logs", e, "ConnectSA-initCurrentCountry");
                        AnalyticsLogger.logException(analytics, "CS03", e);
                    }
                }
            }
        });

    }

    /**
     * Log lines from VpnStatus are not shown on this screen.
     */
    @Override
    public void onLogItem(LogItem logItem) {

    }

    /**
     * Posts an error event in which every text field is blank; only the exception and the position
     * tag carry data.
     */
    public final void reportError(String event, Exception exception, String position) {
        ApiClient.postEvent(event, "", "", "", "", "", "", "", "", "", "", "", "", "", exception, position, null, null, 0);
    }

    /**
     * Only iv_back has a case. Any other id, including tv_title, passes through with no effect.
     */
    public final void handleViewClick(int id) {
        switch (id) {
            case R.id.iv_back:
                goBack();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is handled in onKeyDown.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both VpnStatus listeners so that no callbacks reach this activity after it
        // is destroyed.
        VpnStatus.removeByteCountListener(this);
        VpnStatus.removeLogListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the system's default finish does not run
        // alongside goBack. Every other key is reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so an ad is shown or requested on every
        // return to it.
        showAd();
    }

    @Override
    public void initData() {
        super.initData();
        // The connection state is sampled once here. If the VPN connects later, this screen does
        // not start listening for byte counts.
        if (VpnStatus.isVpnConnected()) {
            VpnStatus.addByteCountListener(this);
            VpnStatus.addLogListener(this);
            connected = true;
            mTvTitle.setText("Success");
        } else mTvTitle.setText("Disconnect");
    }

    @Override
    public void initObservers() {
        super.initObservers();
        handleViewClick(R.id.tv_title);
        // Both values come from preferences; this screen does not look up the server itself.
        loadCountryFlag(Prefs.getString("COUNTRY_SERVER_CODE"));
        mTvServerName.setText(Prefs.getString("CURRENT_SERVER_NAME"));
    }

    public final void goBack() {
        try {
            // If a full native ad is ready, it is shown with MainActivity as the destination.
            // Otherwise MainActivity opens directly with the extra from=status. In both cases this
            // screen is then closed.
            if (FullNativeManager.getReadyFullNative() != null) NativeFullActivity.start(this, "com.alrarel.me.MainActivity");
            else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("from","status");
                startActivity(intent);
            }
            // activityRef is set in initContent, so finishTop is the path normally taken.
            if (activityRef == null) {
                onBackPressed();
            } else {
                App.getActivityStack().finishTop();
            }
        } catch (Exception e) {
            reportError("c_exception_logs", e, "ConnectSA-goBack");
            AnalyticsLogger.logException(analytics, "CS02", e);
        }
    }

    public final void showAd() {
        // A ready ad is shown after a 500 ms delay. Otherwise a load starts with this activity as
        // listener, and onAdEvent shows the ad once it arrives.
        if (StatusNativeManager
                .getReadyStatusNative() != null)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 500L);
        else
            StatusNativeManager.loadStatusNatives(
                    App.appContext, this);
    }

    @Override
    public void updateByteCount(final long download, final long upload, final long diffDownload, final long diffUpload) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                runOnUiThread(() -> {
                    // Totals are formatted as plain sizes. The per-update differences are halved
                    // and formatted with the speed flag set; for example, a diffDownload of 2048
                    // is passed on as 1024.
                    if (connected) {
                        String newDownload = String.format(getString(R.string.download_bytecount),
                                OpenVPNService.humanReadableByteCount(download, false, getResources()),
                                OpenVPNService.humanReadableByteCount(diffDownload/2, true, getResources()));

                        String newUpload = String.format(getString(R.string.upload_bytecount),
                                OpenVPNService.humanReadableByteCount(upload, false, getResources()),
                                OpenVPNService.humanReadableByteCount(diffUpload/2, true, getResources()));
                        // Checked again at update time, so a callback that arrives after the
                        // connection drops does not overwrite the texts.
                        if (VpnStatus.isVpnConnected()) {
                            // The views are looked up again when they are null, as they are after
                            // the binding's unbind clears them.
                            if (mTvDurationName == null)
                                mTvDurationName = findViewById(R.id.tv_duration_name);
                            // The duration is read from the DURATION_TIME preference, not computed
                            // from the byte counts.
                            mTvDurationName.setText(Prefs.getString("DURATION_TIME"));
                            if (mTvDownload == null)
                                mTvDownload = findViewById(R.id.tv_download);
                            mTvDownload.setText(newDownload);
                            if (mTvUpload == null)
                                mTvUpload = findViewById(R.id.tv_upload);
                            mTvUpload.setText(newUpload);
                        }
                    }
                });
            }
        }.run();
    }

    public final void loadAd() {
        // Does nothing when no status native ad is ready; otherwise the ad is shown into the
        // fl_adplaceholder2 container.
        BannerAd vAd = StatusNativeManager.getReadyStatusNative();
        if (vAd != null) {
            vAd.show(this, findViewById(R.id.fl_adplaceholder2));
        }
    }

}
