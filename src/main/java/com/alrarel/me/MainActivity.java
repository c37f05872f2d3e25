/*
 * Drives the app's home screen: it turns the connect button, the drawer and toolbar menus, and VPN
 * status callbacks into starting or stopping an OpenVPN tunnel and opening the status, server and
 * other screens. A connect goes loadVpnProfile → startVpnLoad on a background executor →
 * applyEncodedProfile, which decodes stored text into a VpnProfile → startOrStopVpn, which either
 * opens the disconnect screen or fills the app list and launches LaunchVPN. updateState then reads
 * the library's log text to pick the button icon, time the attempt from connectStartTime and
 * choose between a share or rating dialog and the status page. onStart registers the listeners and
 * reloads app-selection preferences, onResume decides between loading ads with handleLaunch and
 * opening ShowAdActivity, and onStop and onDestroy remove the listeners.
 */
package com.alrarel.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.alrarel.me.base.App;
import com.alrarel.me.base.BaseService;
import com.alrarel.me.base.BasicActivity;
import com.alrarel.me.module.activity.ChangeServerActivity;
import com.alrarel.me.module.activity.ConnectStatusActivity;
import com.alrarel.me.module.activity.FaqActivity;
import com.alrarel.me.module.activity.FeedbackActivity;
import com.alrarel.me.module.activity.SelectProxyAppsActivity;
import com.alrarel.me.module.activity.SendEmailActivity;
import com.alrarel.me.module.activity.ShareContentActivity;
import com.alrarel.me.module.activity.ShowAdActivity;
import com.alrarel.me.module.activity.WebActivity;

import app.ads.AdEventListener;
import app.ads.BannerAd;
import app.ads.FullNativeManager;
import app.ads.InterstitialManager;
import app.ads.MainNativeManager;
import app.ads.ScreenInterstitialAd;
import app.ads.StatusNativeManager;
import app.vpn.model.AppInfo;
import app.vpn.util.AnalyticsLogger;
import app.vpn.util.ApiClient;
import app.vpn.util.AppUtil;
import app.vpn.util.AssetUtil;
import app.vpn.util.ClickThrottle;
import app.vpn.util.InstalledAppLoader;
import app.vpn.util.Logger;
import app.vpn.util.NetworkUtil;
import app.vpn.util.Prefs;
import app.vpn.util.SecureCodec;
import app.vpn.util.TaskExecutor;
import app.vpn.util.ToastUtil;
import app.vpn.util.VpnFileUtil;
import app.vpn.core.dialog.RatingDialog;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.OpenVPNService;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.IOpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The class is its own VpnStatus log and state listener and the ad listener passed to
 * MainNativeManager; listener registration lives in onStart and is removed in onStop and
 * onDestroy.
 */
public class MainActivity extends BasicActivity implements VpnStatus.LogListener, VpnStatus.VpnStateListener, AdEventListener {
    /**
     * Static, so every instance shares it. It is set true after this screen launches one of its
     * own activities; onResume reads it first to skip ShowAdActivity and then recomputes it from
     * the time since the previous resume.
     */
    public static boolean navigating;

    public String logTag = "MainActivity：";

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer;

    @BindView(R.id.navigation_view)
    public NavigationView navigationview;
    @BindView(R.id.tv_vpn_info)
    public TextView mTvVpnInfo;
    @BindView(R.id.iv_start_vpn)
    public ImageView mIvStartVpn;
    @BindView(R.id.layout1)
    public RelativeLayout mLayout;
    @BindView(R.id.fl_adplaceholder)
    public FrameLayout mFrameLayout;
    @BindView(R.id.lottieAnimationView)
    public LottieAnimationView lottieAnimationView;
    @BindView(R.id.tv_vpn_country)
    public TextView mTvVpnCountry;

    /**
     * Last profile parsed by loadProfileBytes; it keeps its old value when parsing fails, so
     * startVpnLoad can still act on an earlier profile.
     */
    public VpnProfile vpnProfile;
    /**
     * Encoded profile text; once filled it is reused by later loadVpnProfile calls, so the bundled
     * asset is read only while it is empty.
     */
    public String profileContent;
    /**
     * Binder from serviceConnection, non-null only between onServiceConnected and the unbind at
     * the end of stopVpn's background task.
     */
    public IOpenVPNService vpnService;
    /**
     * True after a tap on connect or on the status text during this visit; onStart clears it, and
     * updateState and the share dialog open the status page only while it is set.
     */
    public boolean awaitingConnect = false;
    /**
     * 0 selects the connect-status page in openStatusPage, any other value the server list.
     */
    public int statusMode;
    /**
     * Apps loaded by InstalledAppLoader in onStart when not every app is selected; startOrStopVpn
     * adds their packages to the profile's app list.
     */
    public List<AppInfo> installedApps;
    public boolean selectAllApps;
    /**
     * Raw list copied from the ENABLE_PROTOCOL_LIST preference; null means none was stored, and
     * startOrStopVpn then falls back to installedApps.
     */
    public List enabledProtocols;
    public AppEventsLogger facebookLogger = null;
    /**
     * Epoch milliseconds when startOrStopVpn began a connect; 0 means no attempt is being timed,
     * and each success, failure or always-connecting report resets it so one attempt is reported
     * once.
     */
    public long connectStartTime = 0;
    public RatingDialog ratingDialog;
    /**
     * Both intents are built once in initContent and reused by the toolbar menu and the country
     * text.
     */
    public Intent webIntent = null;
    public Intent changeServerIntent = null;

    public WeakReference<Activity> activityRef = null;
    public Bitmap countryFlag;

    public String currentFileName;

    /**
     * Full log text from VpnStatus.getLogText at the last state callback; onActivityResult checks
     * it for "Connected".
     */
    public String lastState;

    public AppUpdateManager appUpdateManager;

    /**
     * While true, dispatchTouchEvent swallows every touch; updateState clears it on success or
     * failure and onResume clears it whenever the tunnel is down.
     */
    public boolean touchBlocked = false;

    /**
     * Binding callbacks used by stopVpn; the binder arrives asynchronously, which is why stopVpn
     * waits before reading vpnService.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            vpnService = IOpenVPNService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            vpnService = null;
        }
    };

    /**
     * A Handler built without a looper binds to the thread that constructs the activity, the main
     * thread, so the message sent from stopVpn's worker brings loadVpnProfile back onto it.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is sent in this class, by stopVpn after a stop; 1 and 3 reload and
            // relaunch the profile, while 2 and any other value are ignored.
            switch (msg.what) {
                case 1:
                case 3:
                    loadVpnProfile();
                    break;
                case 2:

                    break;
                default:

                    break;
            }
        }
    };

    /**
     * 处理连接
     */
    public final void handleLaunch() {
        // Decides what a resume does. LAST_URL "2" marks a pending server switch: it is reset to
        // "1" so the switch runs once, NOTIFY_OFF is sent, and a live tunnel goes through stopVpn,
        // whose handler message then reloads the profile, while a down tunnel is loaded at once.
        // Without that flag a live tunnel only sends NOTIFY_OFF, an AUTO_LOGIN launch extra
        // connects straight away, and otherwise the notification service is started when neither
        // BaseService nor OpenVPNService is running.
        String serverChange = Prefs.getString("LAST_URL");
        if (serverChange.equals("2")) {
            Prefs.putString("LAST_URL", "1");
            stopNotifyService();
            if (VpnStatus.isVpnConnected()) {
                stopVpn();
            } else {
                loadVpnProfile();
            }
        } else {
            if (VpnStatus.isVpnConnected()) {
                stopNotifyService();
            } else if (getIntent().getBooleanExtra("AUTO_LOGIN", false)) {
                stopNotifyService();
                loadVpnProfile();
            } else {
                if (!AppUtil.isServiceRunning(this, BaseService.class.getName()) &&
                        !AppUtil.isServiceRunning(this, OpenVPNService.class.getName())) {
                    startNotifyService();
                }
            }
        }
    }

    public final void initDrawer() {
        // The toggle ties the toolbar's navigation button to the drawer, and syncState sets its
        // icon to match the drawer's current open state.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, 0, 0);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        ViewGroup.LayoutParams layoutParams = navigationview.getLayoutParams();
        // Drawer width is three fifths of the screen width; on a 1080-pixel-wide display that is
        // 1080 * 3 / 5 = 648 pixels, integer division dropping any remainder.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
        navigationview.setLayoutParams(layoutParams);
        //设置菜单列表默认为彩色的，这样你设置给菜单按钮的图标才会起作用，如果设置成原型，则不引用设置的图标
        navigationview.setItemIconTintList(null);

        Button btnVersion = navigationview.findViewById(R.id.btn_version);
        // Tapping the version button runs the same in-app update check as onWindowFocusChanged.
        btnVersion.setText("Version：V" + App.getAppVersionName());
        btnVersion.setOnClickListener(v -> {
            checkUpdate();
        });

        // 选中时候的点击事件
        navigationview.setNavigationItemSelectedListener(item -> {
            // Every drawer branch returns false, so no item stays shown as selected; the rating
            // item returns before the analytics call, so only the five screen launches are counted
            // as clicks.
            String event = "";
            switch (item.getItemId()) {
                case R.id.single_1:
                    //分应用代理
                    event = "proxy";
                    // navigating is set only after startActivity returns, so a failed launch is
                    // reported under its own code and leaves the flag alone.
                    try {
                        startActivity(new Intent(this, SelectProxyAppsActivity.class));
                        navigating = true;
                    } catch (Exception e) {
                        logException("c_exception_logs", e, null, "single_1", 0);
                        AnalyticsLogger.logException(analytics, "MA66", e);
                    }
                    break;
                case R.id.single_2:
                    //邮件
                    event = "email";
                    try {
                        startActivity(new Intent(this, SendEmailActivity.class));
                        navigating = true;
                    } catch (Exception e) {
                        logException("c_exception_logs", e, null, "single_2", 0);
                        AnalyticsLogger.logException(analytics, "MA19", e);
                    }
                    break;
                case R.id.single_3:
                    //分享
                    event = "share";
                    try {
                        startActivity(new Intent(this, ShareContentActivity.class));
                        navigating = true;
                    } catch (Exception e) {
                        logException("c_exception_logs", e, null, "single_3", 0);
                        AnalyticsLogger.logException(analytics, "MA20", e);
                    }
                    break;
                case R.id.single_4:
                    event = "faq";
                    try {
                        startActivity(new Intent(this, FaqActivity.class));
                        navigating = true;
                    } catch (Exception e) {
                        logException("c_exception_logs", e, null, "single_4", 0);
                        AnalyticsLogger.logException(analytics, "MA21", e);
                    }
                    break;
                case R.id.single_7:
                    //反馈
                    event = "feedback";
                    try {
                        startActivity(new Intent(this, FeedbackActivity.class));
                        navigating = true;
                    } catch (Exception e) {
                        logException("c_exception_logs", e, null, "single_7", 0);
                        AnalyticsLogger.logException(analytics, "MA22", e);
                    }
                    break;
                case R.id.single_8:
                    //评分
                    AppUtil.showRateDialog(this);
                    return false;
                default:
                    return false;
            }
            AnalyticsLogger.logAppClick(analytics, event);

            return false;
        });

        //右侧Item标题加载菜单
        toolbar.inflateMenu(R.menu.menu_title);  //设置右上角的填充菜单
        // The address item shows a loaded interstitial, handing it webIntent, or else opens
        // WebActivity directly; the country item opens the server list. Exceptions are reported
        // rather than thrown, and the listener always returns false.
        toolbar.setOnMenuItemClickListener(item -> {
            try {
                String event = "";
                ScreenInterstitialAd fullAd = InterstitialManager.getLoadedInterstitial();
                switch (item.getItemId()) {
                    case R.id.address:
                        event = "address";
                        if (fullAd != null) {
                            fullAd.show(this, webIntent);
                        } else {
                            startActivity(webIntent);
                        }

                        break;
                    case R.id.country:
                        event = "country";
                        startActivity(changeServerIntent);
                        break;
                    default:
                        return false;

                }
                AnalyticsLogger.logAppClick(analytics, event);
            } catch (Exception e) {
                logException("c_exception_logs", e, null, "toolbar", 0);
                AnalyticsLogger.logException(analytics, "MA18", e);
            }
            return false;
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initObservers() {
        super.initObservers();

        // Marks FIRST_PERMISSIONS as "2" on the first run; later runs find it already set and skip
        // the write.
        String showTermsValue = Prefs.getString("FIRST_PERMISSIONS");
        if (!showTermsValue.equals("2")) {
            Prefs.putString("FIRST_PERMISSIONS", "2");
        }
        // The loading animation is attached on the UI thread after a hop through the executor; it
        // is only played later by showLoading.
        TaskExecutor.getInstance(App.getAppContext()).execute(() -> runOnUiThread(() -> {
            if (lottieAnimationView != null) {
                lottieAnimationView.setAnimation(R.raw.loading);
            }
        }));

    }

    @Override
    public void initListeners() {
        super.initListeners();
        initDrawer();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // The activity goes onto App's stack through a weak reference, so the stack alone does not
        // keep a destroyed screen in memory.
        activityRef = new WeakReference<>(this);
        App.getActivityStack().push(activityRef);

        try {
            if (webIntent == null) {
                webIntent = new Intent(this, WebActivity.class);
            }
            if (changeServerIntent == null) {
                changeServerIntent = new Intent(this, ChangeServerActivity.class);
            }
        } catch (Exception e) {
            AnalyticsLogger.logException(analytics, "MA25", e);
            logException("c_exception_logs", e, null, "initContentView", 0);
        }
    }

    @OnClick({R.id.iv_start_vpn, R.id.tv_vpn_info, R.id.tv_vpn_country})
    public void onClickView(View v) {
        String event = "";
        switch (v.getId()) {
            case R.id.iv_start_vpn:
                // Connect tap: with no network only a toast is shown. Otherwise NOTIFY_OFF is sent
                // before the throttle check, so even a throttled tap turns the notification off,
                // and an allowed tap sets awaitingConnect and starts the load that connects or
                // disconnects.
                boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(App.getAppContext());
                if (!isNetworkAvailable) {
                    ToastUtil.showToast(getString(R.string.connect_failed));
                    return;
                }
                stopNotifyService();
                boolean connectable = ClickThrottle.allowClick();
                if (connectable) {
                    awaitingConnect = true;
                    loadVpnProfile();
                }

                return;
            case R.id.tv_vpn_info:
                event = "status";

                // Tapping the status text also sets awaitingConnect, so a later success or failure
                // reopens the status page.
                awaitingConnect = true;
                statusMode = 0;
                openStatusPage();

                break;
            case R.id.tv_vpn_country:
                event = "country";

                startActivity(changeServerIntent);
                break;
            default:
                return;
        }
        // Only the status and country taps reach this log; the connect button returns early and
        // its click is logged as "start" in startOrStopVpn when a connect begins.
        AnalyticsLogger.logAppClick(analytics, event);
    }

    @Override
    public void setConnectedVPN(String uuid) {

    }

    //点击跳转，0为跳转到连接，其他为跳转到切换服务器
    public void openStatusPage() {
        if (statusMode == 0) {
            openConnectStatus();
        } else {
            openChangeServer();
        }
    }

    /**
     * 显示主页原生广告
     */
    public final void showPlaceholderAd() {
        // Shows the main native ad only when the manager already holds a ready one; otherwise
        // nothing happens here and onAdEvent shows it after loading.
        BannerAd bannerAd = MainNativeManager.getReadyMainNative();

        if (bannerAd != null) {
            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
            bannerAd.show(this, frameLayout);
        }
    }

    /**
     * 开启通知
     */
    public void startNotifyService() {
        setNotifyStatus(BaseService.NotifyState.NOTIFY_ON);
    }

    /**
     * 显示 cn_msg 提示对话框
     */
    public final void showCnRatingDialog() {
        // Message-only dialog for the country gate in startOrStopVpn; both buttons only dismiss it
        // and nothing is stored, so the gate appears again on each connect attempt.
        ratingDialog = new RatingDialog(MainActivity.this, getString(R.string.cn_msg)) {
            @Override
            public void onCancel() {
                ratingDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                ratingDialog.dismiss();
            }
        };
        ratingDialog.show();
    }

    public final void openChangeServer() {
        try {
            startActivity(new Intent(this, ChangeServerActivity.class));
        } catch (Exception e) {
            logException("c_exception_logs", e, null, "startIntentToChangeServer", 0);
            AnalyticsLogger.logException(analytics, "MA17", e);
        }
    }

    public final void openConnectStatus() {
        // A stored duration is removed whenever the tunnel is down before the status page opens,
        // so it survives only while a connection is live.
        if (!VpnStatus.isVpnConnected()) {
            Prefs.remove("DURATION_TIME");
        }

        try {
            startActivity(new Intent(this, ConnectStatusActivity.class));
        } catch (Exception e1) {
            AnalyticsLogger.logException(analytics, "MA22", e1);
            logException("c_exception_logs", e1, null, "startIntentToConnect", 0);
        }
    }

    /**
     * 显示通知
     *
     * @param event 状态值
     */
    public void setNotifyStatus(BaseService.NotifyState event) {
        try {
            // The NotifyState travels as the serializable "Status" extra, and startService
            // delivers it to BaseService, creating the service first if it is not running.
            Intent intent = new Intent(MainActivity.this, BaseService.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Status", event);
            intent.putExtras(bundle);
            startService(intent);
        } catch (Exception e) {
            AnalyticsLogger.logException(analytics, "MA10", e);
            logException("c_exception_logs", e, null, "showNotify", 0);
        }
    }

    @Override
    public void onAdEvent(int code, String msg) {
        // Code 2 is the only event handled: the freshly loaded main native ad is shown and the
        // manager's listeners are cleared; loadAds registers this activity again on a later resume
        // if no ad is ready.
        if (code == 2) {
            showPlaceholderAd();

            MainNativeManager.clearMainNativeListeners();
        }
    }

    public final void stopVpn() {
        try {
            // Binding with the START_SERVICE action yields the interface that onServiceConnected
            // wraps with asInterface; BIND_AUTO_CREATE creates the service if it is not running.
            Intent intent = new Intent(MainActivity.this, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

            TaskExecutor.getInstance(App.getAppContext()).execute(() -> {
                try {
                    // The first one-second sleep gives onServiceConnected time to set vpnService;
                    // if the binder has still not arrived, nothing is stopped and no reload
                    // message is sent.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    logException("c_exception_logs", e, null, "stopVPN", 0);
                    AnalyticsLogger.logException(analytics, "MA04", e);
                }

                ProfileManager.clearRunningState(MainActivity.this);
                if (vpnService != null) {
                    try {
                        // After the stop and a second pause, message 1 makes the handler call
                        // loadVpnProfile on the main thread, and startOrStopVpn connects again
                        // once status no longer reports a connection; this is how handleLaunch's
                        // server switch completes.
                        vpnService.stopVPN(false);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            logException("c_exception_logs", e, null, "InterruptedException", 0);
                            AnalyticsLogger.logException(analytics, "MA05", e);
                        }

                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } catch (RemoteException e) {
                        logException("c_exception_logs", e, null, "RemoteException", 0);
                        AnalyticsLogger.logException(analytics, "MA06", e);
                        VpnStatus.logRemoteException(e);
                    }
                }
                // The binding served this stop only.
                unbindService(serviceConnection);
                vpnService = null;
            });
        } catch (Exception e) {
            AnalyticsLogger.logException(analytics, "MA12", e);
            logException("c_exception_logs", e, null, "stopVPN", 0);
        }
    }

    /**
     * 加载节点配置
     */
    public final void loadVpnProfile() {
        // IS_CHANGE selects a downloaded profile: if the directory whose path is stored under that
        // preference key exists and currentFileName (copied from CURRENT_FILE_NAME in onStart) is
        // set, the file's text replaces profileContent; otherwise a not-found message is only
        // logged.
        try {
            boolean isChange = Prefs.getBoolean("IS_CHANGE");
            if (isChange) {
                File file = new File(Prefs.getString("/data/user/0/com.alrarel.me/files/quick_vpn/"));
                if (file.isDirectory()) {
                    if (!TextUtils.isEmpty(currentFileName)) {
                        profileContent = VpnFileUtil.readFileText(currentFileName);
                    } else {
                        String text = getResources().getString(R.string.file_not_exist);
                        Logger.debug(text);
                    }
                } else {
                    String text = getResources().getString(R.string.file_not_exist);
                    Logger.debug(text);
                }
            }

            // An empty result falls back to the bundled asset, but only while profileContent is
            // empty; a value from an earlier call is kept.
            if (TextUtils.isEmpty(profileContent)) {
                profileContent = AssetUtil.readAsset(this, "5e20003c3c892.o");
            }

            startVpnLoad();

        } catch (Exception e) {
            AnalyticsLogger.logException(analytics, "MA24", e);
            logException("c_exception_logs", e, null, "loadVpn", 0);
        }
    }

    public final void startVpnLoad() {
        // Decoding, parsing and startOrStopVpn run on the shared executor; if decoding fails and
        // no profile was ever parsed, vpnProfile stays null and nothing is launched.
        TaskExecutor.getInstance(App.getAppContext()).execute(() -> {
            applyEncodedProfile(profileContent);
            if (vpnProfile != null) {
                startOrStopVpn(vpnProfile);
            }
        });
    }

    public final ProfileManager getProfileManager() {
        return ProfileManager.getInstance(this);
    }

    public final void loadProfileBytes(byte[] data) {
        // The text is parsed as an OpenVPN config and the profile saved in the library's
        // ProfileManager, where startVpn later activates it and LaunchVPN finds it by UUID.
        ProfileManager pm = ProfileManager.getInstance(this);
        ConfigParser cp = new ConfigParser();
        // InputStreamReader without a charset uses the platform default, matching the
        // String.getBytes call in setProfileFromString.
        InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(data));
        try {
            cp.parseConfig(isr);
            vpnProfile = cp.getProfile();

            pm.saveProfile(vpnProfile);
        } catch (IOException e) {
            AnalyticsLogger.logException(analytics, "MA03", e);
            logException("c_exception_logs", e, null, "loadVpnProfile", 0);
            e.printStackTrace();
        } catch (ConfigParser.ConfigParseError e) {
            AnalyticsLogger.logException(analytics, "MA02", e);
            logException("c_exception_logs", e, null, "loadVpnProfile", 0);
            e.printStackTrace();
        }
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
        // Every state change is reduced to the library's current log text, and the icon and
        // follow-up are chosen by whether that text contains one of the localized state strings.
        lastState = VpnStatus.getLogText(this);
        if (mIvStartVpn == null) {
            mIvStartVpn = findViewById(R.id.iv_start_vpn);
        }

        // Calling run() instead of start() executes this body on the callback's own thread;
        // runOnUiThread then runs the block at once on the UI thread or posts it there.
        new Thread() {
            @Override
            public void run() {
                super.run();
                runOnUiThread(() -> {
                    String cleanLogMessage = lastState;
                    Logger.debug("cleanLogMessage:" + cleanLogMessage);

                    // The connected test comes first, so text that also matches a later group
                    // counts as connected; after it, empty text means no tunnel, the "other" group
                    // covers in-progress and stopped states, and the "failed" group is checked
                    // last.
                    if (cleanLogMessage.contains(getResources().getString(R.string.state_connected))) {
                        updateStatusIcon("connect");
                        // PLAY_NUM counts connected callbacks and is bumped on each one; the
                        // timing and dialog choice below run only while connectStartTime is set,
                        // so only the first connected callback of a timed attempt shows anything.
                        int playNum = Prefs.getInt("PLAY_NUM");
                        playNum++;
                        Prefs.putInt("PLAY_NUM", playNum);
                        touchBlocked = false;
                        if (connectStartTime > 0) {
                            // The cast binds before the division, so the milliseconds are cut to
                            // int first; 12,500 ms elapsed gives 12 seconds.
                            int costSeconds = (int) (System.currentTimeMillis() - connectStartTime) / 1000;
                            connectStartTime = 0;
                            AnalyticsLogger.logConnectSuccess(analytics, Prefs.getString("CURRENT_SERVER_NAME"), costSeconds);
                            logException("c_connect_success", null, null, "showNotify", costSeconds);

                            boolean cancelRate = Prefs.getBoolean("CANCEL_RATE");
                            boolean rateSuccess = Prefs.getBoolean("RATE_ID");
                            boolean confirmShare = Prefs.getBoolean("CONFIRM_SHARE");

                            // A connect of 10 seconds or more opens the status page. A faster one
                            // bumps the local count again: with PLAY_NUM stored as 1, 2 is written
                            // and the local value is 3, so the share dialog appears unless
                            // CONFIRM_SHARE is set; with 2 stored, 3 is written, the local value
                            // is 4, and the rating dialog appears unless RATE_ID or CANCEL_RATE is
                            // set; otherwise the status page opens.
                            boolean openStatus = costSeconds >= 10;
                            if (!openStatus) {
                                playNum++;
                                if (playNum % 3 == 0 && !confirmShare) {
                                    //每3次显示分享对话框
                                    showDialog(2, getString(R.string.share_msg));
                                } else {
                                    if (playNum % 2 == 0 && !rateSuccess && !cancelRate) {
                                        //评分未成功，并且未取消显示评分，才显示
                                        AppUtil.showRateDialog(MainActivity.this);
                                    } else {
                                        openStatus = true;
                                    }
                                }
                            }

                            // The page opens only when this visit began with a tap that set
                            // awaitingConnect.
                            if (openStatus) {
                                if (awaitingConnect) {
                                    openStatusPage();
                                }

                            }
                        }
                    } else if (TextUtils.isEmpty(cleanLogMessage)) {
                        updateStatusIcon("close");
                    } else if (cleanLogMessage.contains(getResources().getString(R.string.state_exiting)) ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_disconnected)) ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_noprocess)) ||
                            cleanLogMessage.contains("No process running") ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_connecting)) ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_wait)) ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_auth)) ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_get_config)) ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_assign_ip)) ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_add_routes)) ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_reconnecting)) ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_resolve)) ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_tcp_connect))) {
                        // In-progress and stopped states show the unconnected icon but leave the
                        // loading animation as it is, unlike "close".
                        updateStatusIcon("other");
                    } else if (cleanLogMessage.contains(getResources().getString(R.string.state_auth_pending)) ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_auth_failed)) ||
                            cleanLogMessage.contains(getResources().getString(R.string.state_user_permission_cancel))) {
                        // Failure hides the loading, reports the elapsed time once through
                        // consumeElapsedSeconds, and reopens the status page if a tap is waiting.
                        updateStatusIcon("failed");
                        touchBlocked = false;
                        if (connectStartTime > 0) {
                            int costSeconds = consumeElapsedSeconds();
                            AnalyticsLogger.logConnectFail(analytics, Prefs.getString("CURRENT_SERVER_NAME"), costSeconds);
                            logException("c_connect_fail", null, null, "showNotify", costSeconds);
                        }
                        if (awaitingConnect) {
                            openStatusPage();
                        }
                    }
                });
            }
        }.run();
    }

    public final void updateStatusIcon(String mode) {
        // Every mode except "other" hides the loading animation; an unknown mode changes nothing.
        switch (mode) {
            case "connect":
                hideLoading();
                if (mIvStartVpn != null) {
                    mIvStartVpn.setImageResource(R.drawable.ic_connected);
                }
                break;
            case "failed":
                hideLoading();
                if (mIvStartVpn != null) {
                    mIvStartVpn.setImageResource(R.drawable.ic_fail);
                }
                break;
            case "other":
                if (mIvStartVpn != null) {
                    mIvStartVpn.setImageResource(R.drawable.ic_un_connect);
                }
                break;
            case "close":
                hideLoading();
                if (mIvStartVpn != null) {
                    mIvStartVpn.setImageResource(R.drawable.ic_un_connect);
                }
                break;
            default:
                break;
        }
    }

    public final void hideLoading() {
        // run() executes the Runnable on the caller's thread, and runOnUiThread applies the change
        // at once or posts it. The view is hidden only together with stopping a running animation,
        // so when nothing is playing its visibility is left unchanged.
        new Thread(() -> runOnUiThread(() -> {
            if (lottieAnimationView != null) {
                if (lottieAnimationView.isAnimating()) {
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setVisibility(View.GONE);
                }
            }
        })).run();
    }

    public final void showLoading() {
        // Starts a looping animation only when none is playing, so repeated calls during one
        // connect do not restart it.
        new Thread(() -> runOnUiThread(() -> {
            if (lottieAnimationView != null) {
                if (!lottieAnimationView.isAnimating()) {
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    lottieAnimationView.playAnimation();
                    lottieAnimationView.loop(true);
                }
            }
        })).run();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The first test reads resultCode 1002 whichever request returned it: the notification
        // service is restarted and, if the last log text never said "Connected" while an attempt
        // was timed, that attempt is reported as always-connecting with its elapsed seconds.
        // Request code 1003 is the update flow from checkUpdate; a non-OK result is only logged.
        if (1002 == resultCode) {
            startNotifyService();
            if (lastState != null) {
                if (!lastState.contains("Connected") && connectStartTime > 0) {
                    int costSeconds = (int) (System.currentTimeMillis() - connectStartTime) / 1000;
                    connectStartTime = 0;
                    AnalyticsLogger.logAlwaysConnecting(analytics, Prefs.getString("CURRENT_SERVER_NAME"), costSeconds);
                    logException("c_always_connecting", null, null, "", costSeconds);
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode != RESULT_OK) {
                Logger.debug("Update flow failed! Result code: " + resultCode);
            }
        }
    }

    /**
     * 停止通知
     */
    public final void stopNotifyService() {
        setNotifyStatus(BaseService.NotifyState.NOTIFY_OFF);
    }

    public final void startVpn(VpnProfile vpnProfile) {
        try {
            // The profile becomes the library's active one before LaunchVPN receives its UUID
            // through the shortcut extra and starts it.
            getProfileManager().setActiveProfile(this, vpnProfile);
            Intent startVpnIntent = new Intent(this, LaunchVPN.class);
            startVpnIntent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", vpnProfile.getUuid().toString());
            startVpnIntent.setAction(Intent.ACTION_MAIN);
            startActivity(startVpnIntent);
            navigating = true;
        } catch (Exception e) {
            logException("c_exception_logs", e, null, "startVPN", 0);
            AnalyticsLogger.logException(analytics, "MA14", e);
        }
    }

    public final void startOrStopVpn(VpnProfile profile) {
        // A connected tunnel is handed to DisconnectVPN under request code 1001 and the loading
        // animation is hidden; otherwise the profile is prepared and launched.
        if (profile == null) {
            return;
        }

        if (VpnStatus.isVpnConnected()) {
            try {
                startActivityForResult(new Intent(MainActivity.this,
                        DisconnectVPN.class), 1001);
                navigating = true;

                new Thread(() -> runOnUiThread(() -> {
                    hideLoading();
                })).run();
            } catch (Exception e) {
                logException("c_exception_logs", e, null, "startOrStopVPN", 0);
                AnalyticsLogger.logException(analytics, "MA15", e);
            }
        } else {
            boolean cnServerOpen = Prefs.getBoolean("IS_OPEN_CN_SERVER");

            // Unless IS_OPEN_CN_SERVER is set, a COUNTRY_CODE of "CN" shows the message dialog and
            // returns before any timing or launch; every other case logs the start click, shows
            // loading, sends NOTIFY_OFF and records connectStartTime for updateState.
            if (!cnServerOpen && Prefs.getString("COUNTRY_CODE").equals("CN")) {
                new Thread(() -> runOnUiThread(() -> {
                    showCnRatingDialog();
                })).run();
                return;
            } else {
                AnalyticsLogger.logAppClick(analytics, "start");
                logException("c_vpn_clicks_start", null, null, "", 0);

                showLoading();
                stopNotifyService();
                connectStartTime = System.currentTimeMillis();
            }

            // With this flag the library treats mAllowedAppsVpn as the apps kept out of the
            // tunnel, so each package added below bypasses the VPN.
            profile.mAllowedAppsVpnAreDisallowed = true;

            Logger.debug("getPackageName(): " + getPackageName());
            // The app's own package is added unless AppUtil reports apps as unrestricted.
            if (!AppUtil.isAppsUnrestricted(this)) {
                profile.mAllowedAppsVpn.add(getPackageName());
            }

            // 未选择全部代理时
            if (!selectAllApps) {
                // A stored protocol list wins: the packages from AppUtil.diffAppList of
                // installedApps against it are added; with no protocol list, every package in
                // installedApps is added; with selectAllApps set, both are skipped.
                if (enabledProtocols != null) {
                    // 协议代理
                    List protocols = AppUtil.diffAppList(installedApps, enabledProtocols);
                    profile.mAllowedAppsVpn.addAll(protocols);
                    Logger.debug("disableProtocolList" + protocols.toString());
                } else if (installedApps != null) {
                    // 应用代理
                    for (int i = 0; i < installedApps.size(); i++) {
                        profile.mAllowedAppsVpn.add(installedApps.get(i).packageName);
                    }
                }
            }

            startVpn(profile);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen instead of finishing, so this activity and its state stay
        // alive behind the launcher.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } catch (Exception e) {
            logException("c_exception_logs", e, null, "onBackPressed", 0);
            AnalyticsLogger.logException(analytics, "MA16", e);
        }
    }

    // touchBlocked 为 true 时拦截所有触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true marks the event as consumed without passing it to any view.
        if (!touchBlocked) {
            return super.dispatchTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onLogItem(LogItem item) {
        Logger.debug("logItem" + item.toString());
    }

    public final void loadCountryFlag(String cc) {
        try {
            // start() runs a worker thread, but it only posts the block, so the asset check,
            // decode and view update all happen on the UI thread. The file is the lower-cased code
            // plus ".png", for example "US" gives "us.png"; a missing asset leaves the country
            // view unchanged.
            new Thread(() -> runOnUiThread(() -> {
                String code = cc.toLowerCase(Locale.ENGLISH);
                String fileName = code + ".png";
                if (AssetUtil.assetExists(MainActivity.this, fileName)) {
                    final AssetManager am = getAssets();
                    try (InputStream ims = am.open(fileName)) {
                        countryFlag = BitmapFactory.decodeStream(ims);
                        Drawable drawable = new BitmapDrawable(countryFlag);
                        // setCompoundDrawables draws using the drawable's own bounds, so they are
                        // set to its minimum size; with empty bounds nothing would show.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvVpnCountry.setCompoundDrawables(drawable, null, null, null);
                        mTvVpnCountry.setText(Prefs.getString("COUNTRY_SERVER_CODE"));

                    } catch (Exception e) {
                        logException("c_exception_logs", e, null, "initCurrentCountry-code", 0);
                        AnalyticsLogger.logException(analytics, "MA07", e);
                    }
                }
            })).start();
        } catch (Exception e) {
            AnalyticsLogger.logException(analytics, "MA23", e);
            logException("c_exception_logs", e, null, "initCurrentCountry", 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed here as well as in onStop.
        VpnStatus.removeLogListener(this);
        VpnStatus.removeStateListener(this);

        // The flag bitmap is recycled and the lists emptied and dropped; onStart loads the lists
        // again.
        if (countryFlag != null) {
            countryFlag.recycle();
        }

        if (installedApps != null) {
            installedApps.clear();
            installedApps = null;
        }

        if (enabledProtocols != null) {
            enabledProtocols.clear();
            enabledProtocols = null;
        }

        hideLoading();

        if (ratingDialog != null && ratingDialog.isShowing()) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // UPDATE_NUM is read but not written back here, so each focus change sees the same stored
        // value: when it is odd the sum is even, and checkUpdate runs on every focus gain or loss.
        int updateNum = Prefs.getInt("UPDATE_NUM") + 1;
        if (updateNum % 2 == 0) {
            checkUpdate();
        }
    }

    /**
     * Epoch seconds of the previous onResume, used to detect two resumes less than a second apart.
     */
    public long lastResumeSeconds = 0;

    @Override
    public void onResume() {
        super.onResume();

        if (!VpnStatus.isVpnConnected()) {
            touchBlocked = false;
        }

        String fromType = "";
        Intent intent = getIntent();
        if (intent != null) {
            // The "from" extra is removed after reading, so only the first resume after a launch
            // that carried it counts it.
            fromType = intent.getStringExtra("from");
            intent.removeExtra("from");
        }

        Logger.debug("from: " + fromType);
        // A "from" value or a flagged internal navigation loads ads and runs handleLaunch on the
        // executor; any other resume opens ShowAdActivity instead. navigating is read here before
        // it is recomputed below.
        if ((fromType != null && fromType.length() != 0) || navigating) {
            loadAds();

            initAds();

            TaskExecutor.getInstance(App.getAppContext()).execute(() -> handleLaunch());
        } else {
            startActivity(new Intent(MainActivity.this, ShowAdActivity.class));
        }

        // Whole seconds are compared: a last resume at 1000 and a new one at 1000 give 0, so
        // navigating is set and the next resume skips ShowAdActivity; at 1001 the gap is 1 and the
        // flag is cleared. The first resume compares against 0 and clears it.
        if (System.currentTimeMillis() / 1000 - lastResumeSeconds < 1) {
            navigating = true;
        } else {
            navigating = false;
        }
        lastResumeSeconds = System.currentTimeMillis() / 1000;
    }

    public final void loadAds() {
        // A ready main native ad is shown after 500 ms through a Handler on the main thread;
        // otherwise loading starts with this activity as listener and onAdEvent shows the ad once
        // loaded. Status natives are initialized and loaded only when none is ready.
        BannerAd ad = MainNativeManager.getReadyMainNative();

        if (ad != null) {
            new Handler().postDelayed(() -> {
                showPlaceholderAd();
            }, 500);
        } else {
            MainNativeManager.loadMainNatives(App.appContext, this);
        }

        StatusNativeManager.initStatusNatives(App.appContext);
        if (StatusNativeManager.getReadyStatusNative() == null) {
            //加载预结果屏广告
            StatusNativeManager.loadStatusNatives(App.appContext, null);
        }

    }

    public final void initAds() {
        try {
            // Full-screen natives and interstitials follow the same pattern, initialized and then
            // loaded only when none is ready; the toolbar's address item later uses the loaded
            // interstitial.
            FullNativeManager.initFullNatives(App.appContext);
            if (FullNativeManager.getReadyFullNative() == null) {
                FullNativeManager.loadFullNatives(App.appContext, null);
            }
            InterstitialManager.initInterstitials(App.appContext);
            ScreenInterstitialAd fullAd = InterstitialManager.getLoadedInterstitial();
            if (fullAd == null) {
                InterstitialManager.loadInterstitials(App.appContext);
            }

        } catch (Exception e) {
            logException("c_exception_logs", e, null, "initFullAds", 0);
            AnalyticsLogger.logException(analytics, "MA08", e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        VpnStatus.addLogListener(this);
        VpnStatus.addStateListener(this);

        // Each start forgets an earlier tap and points statusMode at the connect-status page.
        awaitingConnect = false;
        statusMode = 0;

        // Per-app data is read only when not every app is selected; otherwise installedApps and
        // enabledProtocols keep what they held, which is null after onDestroy.
        selectAllApps = Prefs.getBoolean("IS_SELECT_ALL");
        if (!selectAllApps) {
            installedApps = new InstalledAppLoader(this).getApps();

            String[] protocolValues = (String[]) Prefs.getObject("ENABLE_PROTOCOL_LIST", String[].class);
            if (protocolValues != null) {
                // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that
                // onDestroy can clear.
                List protocolList = Arrays.asList(protocolValues);
                enabledProtocols = new ArrayList(protocolList);
            }
        }
        String cc = Prefs.getString("COUNTRY_SERVER_CODE");
        loadCountryFlag(cc);

        // currentFileName feeds the IS_CHANGE branch of loadVpnProfile.
        currentFileName = Prefs.getString("CURRENT_FILE_NAME");

        // The first start only creates the logger; "OpenApp" is logged on later starts of the same
        // instance.
        if (facebookLogger == null) {
            facebookLogger = AppEventsLogger.newLogger(this);
        } else {
            facebookLogger.logEvent("OpenApp");
        }
    }

    /**
     * 检测更新
     */
    public final void checkUpdate() {
        try {
            // A new update manager is created on each call; when an update is available and
            // IMMEDIATE is allowed, the full-screen flow starts under request code 1003, whose
            // result onActivityResult logs.
            appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 1003);
                        } catch (IntentSender.SendIntentException e) {
                            logException("c_exception_logs", e, null, "SendIntentException", 0);
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            logException("c_exception_logs", e, null, "initUpdate", 0);
            e.printStackTrace();
        }
    }

    public final void logException(String type, Exception e, String msg, String from, int costSeconds) {
        // Sends one event through ApiClient.postEvent carrying the type label, the exception or
        // null, its origin, an optional message and a seconds count; every other field is an empty
        // string.
        ApiClient.postEvent(type, "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", e, from, msg, null, costSeconds);
    }

    @Override
    public void onStop() {
        super.onStop();
        VpnStatus.removeLogListener(this);
        VpnStatus.removeStateListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog is dismissed but the reference kept; onDestroy dismisses it again only if it
        // is showing.
        if (ratingDialog != null) {
            ratingDialog.dismiss();
        }
    }

    // 解密节点内容，拼接在基础配置之后再加载
    public final void applyEncodedProfile(String encoded) {
        // The stored text is Base64-decoded, passed through SecureCodec.desDecrypt with the two
        // fixed key strings, and decompressed; the result is appended after a fixed block of
        // client directives and the whole text is parsed. A decoding error is reported and leaves
        // vpnProfile untouched, and empty input is reported as a content error.
        if (!TextUtils.isEmpty(encoded)) {
            try {
                String content = SecureCodec.decompressToString(
                        SecureCodec.desDecrypt(
                                Base64.decode(encoded, Base64.DEFAULT),
                                "YOUR_DES_KEY",
                                "YOUR_DIV"
                        )
                );
                // The base lines come first, so the decoded directives follow them in the text
                // handed to the parser.
                String configData = "client\ndev tun\nproto udp\nsndbuf 0\nrcvbuf 0\nremote 0.0.0.0 0000\nresolv-retry infinite\nnobind\npersist-key\npersist-tun\nremote-cert-tls server\nauth SHA512\ncipher AES-256-CBC\nsetenv opt block-outside-dns\nkey-direction 1\nverb 3\n"
                        + content;
                setProfileFromString(configData);
            } catch (Exception e) {
                AnalyticsLogger.logException(analytics, "MA01", e);
                logException("c_exception_logs", e, null, "getFileContent", 0);
            }
        } else {
            logException("c_app_error", null, "file content is Null", "getFileContent", 0);
            AnalyticsLogger.logAppError(analytics, "MA09" + "file content is Null");
            Logger.debug(logTag + "file content is Null");
        }
    }

    public void setProfileFromString(String string) {
        // getBytes uses the platform default charset, matching the reader in loadProfileBytes.
        byte[] data = string.getBytes();
        loadProfileBytes(data);
    }

    /**
     * 检测结果提示
     *
     * @param key 1为评分，其他为分享
     * @param msg 提示信息
     */
    public final void showDialog(int key, String msg) {
        // Key 1 makes a rating prompt and any other value a share prompt; each button stores the
        // choice in a preference. Only cancel opens a waiting status page, while confirm opens the
        // rating page or share flow and then dismisses; updateState reads CONFIRM_SHARE to stop
        // offering the share prompt.
        ratingDialog = new RatingDialog(this, msg) {
            @Override
            public void onCancel() {
                if (key == 1) {
                    Prefs.putBoolean("CANCEL_RATING", true);
                    AnalyticsLogger.logAppClick(analytics, "cancel_rating");
                } else {
                    Prefs.putBoolean("CANCEL_SHARE", true);
                    AnalyticsLogger.logAppClick(analytics, "cancel_share");
                }
                if (awaitingConnect) {
                    openStatusPage();
                }
                ratingDialog.dismiss();

            }

            @Override
            public void onConfirm() {
                if (key == 1) {
                    AppUtil.openRatingPage(MainActivity.this);
                    Prefs.putBoolean("CONFIRM_RATING", true);
                    AnalyticsLogger.logAppClick(analytics, "confirm_rating");
                } else {
                    AppUtil.openShareApp(MainActivity.this);
                    Prefs.putBoolean("CONFIRM_SHARE", true);
                    AnalyticsLogger.logAppClick(analytics, "confirm_share");
                }

                ratingDialog.dismiss();
            }
        };
        ratingDialog.show();
    }

    public final int consumeElapsedSeconds() {
        // Same truncation as the inline timing: a start at 10,000 ms and now at 13,700 ms gives 3
        // seconds; setting connectStartTime to 0 keeps a second failure callback from reporting
        // the same attempt.
        int costSeconds = (int) (System.currentTimeMillis() - connectStartTime) / 1000;
        connectStartTime = 0;
        return costSeconds;
    }

}
