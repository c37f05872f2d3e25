/*
 * Runs the startup screen: on start it registers itself as listener for ApiClient and VpnFileUtil,
 * loads ads and, when the network is up, requests the server list tagged "re". A good reply is
 * Base64-decoded, decrypted and decompressed into a RequestDataBean, whose servers are pinged in
 * parallel on the shared executor, and the lowest delay picks the server that applyServer writes
 * to Prefs. Leaving for MainActivity waits on two flags: pingFinished, set by the pings, and
 * mainReady, set by a completed profile download; whichever callback comes second starts the main
 * screen. Failures raise retry or tip dialogs whose confirm actions depend on the shared fields
 * tryAgainShown, errorShown and failCount.
 */
package com.alrarel.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alrarel.me.base.App;
import com.alrarel.me.base.BasicActivity;
import com.alrarel.me.module.activity.NativeFullActivity;
import com.alrarel.me.module.activity.ProtocolActivity;
import com.alrarel.me.module.bean.ChangeServerBean;
import com.alrarel.me.module.bean.RequestDataBean;

import com.downloader.Progress;
import app.ads.FullNativeManager;
import app.ads.InterstitialManager;
import app.ads.MainNativeManager;
import app.vpn.model.ConfigItem;
import app.vpn.util.SecureCodec;
import app.vpn.util.ResponseCallback;
import app.vpn.core.util.GaidUtil;
import app.vpn.util.AppUtil;
import app.vpn.util.VpnFileUtil;
import app.vpn.util.AnalyticsLogger;
import app.vpn.util.ApiClient;
import app.vpn.util.JsonUtil;
import app.vpn.util.TaskExecutor;
import app.vpn.util.Logger;
import app.vpn.util.NetworkUtil;
import app.vpn.util.DownloadListener;
import app.vpn.util.PingUtils;
import app.vpn.util.Prefs;
import app.vpn.util.ToastUtil;
import app.vpn.core.dialog.BaseDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.spongycastle.util.encoders.Base64;

public class SplashActivity extends BasicActivity implements DownloadListener, ResponseCallback {

    /**
     * Prefix put in front of this screen's debug log messages.
     */
    public String tag = "SplashActivity：";


    @BindView(R.id.iv_splash)
    public ImageView mIvSplash;

    @BindView(R.id.sp_l_update)
    public LinearLayout sp_l_update;
    @BindView(R.id.sp_l_booting)
    public LinearLayout sp_l_booting;
    @BindView(R.id.sp_bt_update)
    public Button sp_bt_update;
    @BindView(R.id.sp_bt_later)
    public Button sp_bt_later;



    public String apiVersion;
    public String downloadUrl;

    /**
     * Ping tasks started by pingServer, kept so onDestroy can cancel those still running; created
     * in onCreate only when the protocol was already accepted.
     */
    public ArrayList<AsyncTask> tasks;

    /**
     * Fresh copies of the servers from the last good reply, each with delay 0 until its ping
     * returns; applyServer reads an index into it, and onDestroy clears it and sets it to null.
     */
    public List<ChangeServerBean> serverList;

    public int minDelay;

    /**
     * Set by onDownloadComplete; together with pingFinished it forms a two-way gate, so the move
     * to MainActivity happens from whichever of the two callbacks arrives last.
     */
    public boolean mainReady;
    public boolean pingFinished;

    public double appVersion;
    public String countryCode;
    /**
     * Counts request and download failures; the tip dialog retries the download only while this is
     * below 2, and from 2 on onDownloadFailed shows the non-cancelable later text.
     */
    public int failCount = 0;
    /**
     * Together with errorShown, decides what the retry dialog's confirm does: with tryAgainShown
     * set it fetches again; with only errorShown set it leaves the screen.
     */
    public boolean tryAgainShown = false;
    public boolean errorShown = false;

    /**
     * Index of the fastest server; it starts at 0, so the first server stays chosen unless a later
     * one has a strictly lower delay.
     */
    public int minIndex = 0;

    /**
     * Number of pings finished so far; the ping that makes it reach the list size runs the
     * selection.
     */
    public int pingCount = 0;

    /**
     * Weak reference that is pushed onto the app's activity stack, so the stack can finish this
     * screen without keeping it alive.
     */
    public WeakReference<Activity> activityRef = null;
    public BaseDialog tipDialog;
    public BaseDialog retryDialog;
    public int timeoutMillis = 10000;
    /**
     * Ticks once a second for timeoutMillis and is started together with the pings. If the pings
     * finish first, the next tick cancels it; if time runs out first, server 0 is applied and
     * MainActivity opens when the download is already done. onFinish leaves pingFinished false, so
     * a ping that completes the count afterwards still runs its own selection.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(timeoutMillis, 1000) {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            if (pingFinished) {
                SplashActivity.this.countDownTimer.cancel();
            }
        }

        @Override
        public void onFinish() {
            if (!pingFinished) {
                applyServer(0);
                if (mainReady) {
                    goToMainActivity();
                }
            }
            countDownTimer.cancel();
        }
    };


    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
    }

    /**
     * Opens MainActivity with the extra from=splash, then finishes the top entry of the app's
     * activity stack, where onCreate pushed this screen.
     */
    public final void goToMainActivity() {
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        i.putExtra("from", "splash");
        startActivity(i);
        App.getActivityStack().finishTop();
    }


    /**
     * Shown after a failed profile download. Confirming retries the download with the current
     * downloadUrl only for the first two failures and then just closes; e.g. with failCount 0
     * confirm retries and makes it 1, and at 2 it only dismisses.
     */
    public void showTipDialog(Activity mContext, String text, boolean cancelable) {
        tipDialog = new BaseDialog(mContext, text, cancelable) {
            @Override
            public void onConfirm() {
                if (failCount < 2) {
                    VpnFileUtil.bindProfile(SplashActivity.this, downloadUrl);
                    failCount++;
                }
                tipDialog.dismissDialog();
            }
        };
        tipDialog.showDialog();
    }

    @SuppressLint("StaticFieldLeak")
    public final void pingServer(final ChangeServerBean bean) {
        final AsyncTask<String, Void, String> pingTask = new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... strings) {
                // Each ping keeps its own delay; no reply within the 5 s timeout counts as 5000 ms,
                // so an unreachable server is never the fastest.
                int delay = 5000;
                try {
                    StringBuffer output = new StringBuffer();
                    ConfigItem pc = new ConfigItem(bean.getIp(), 1, 5, output);
                    // 调用 Ping 方法
                    PingUtils.ping(pc);
                    // 检查结果
                    if (pc.getSummary() != null) {
                        final String summary = pc.getSummary();
                        // Drops the last three characters of the summary and rounds the rest; e.g.
                        // a summary of "23.6 ms" gives "23.6" and a delay of 24. A summary that
                        // does not parse lands in the catch and keeps 5000.
                        final String summaryL = summary.substring(0, summary.length() - 3);
                        delay = Math.round(Float.parseFloat(summaryL));
                    }
                } catch (Exception e) {
                    AnalyticsLogger.logException(analytics, "CSA04", e);
                    logException("c_exception_logs", e, "pingTime");
                }
                return String.valueOf(delay);
            }

            @Override
            public void onPostExecute(String result) {
                try {
                    if (TextUtils.isEmpty(result)) {
                        result = "0";
                    }
                    bean.setDelayTime(Integer.parseInt(result));
                    pingCount++;
                    // Only the ping whose completion brings the count up to the list size picks
                    // the server; earlier ones only record their delay.
                    if (pingCount >= serverList.size() && pingCount > 0) {
                        // 选择延迟最小的服务器
                        minDelay = serverList.get(0).getDelayTime();
                        int next = 0;
                        for (int j = 0; j < serverList.size() - 1; j++) {
                            next = serverList.get(j + 1).getDelayTime();
                            if (minDelay > next) {
                                minDelay = next;
                                minIndex = j + 1;
                            }
                        }
                        // applyServer may replace this index with one saved earlier; see its
                        // FIRST_PERMISSIONS check.
                        applyServer(minIndex);
                        pingFinished = true;
                        if (mainReady) {
                            goToMainActivity();
                        }
                        Logger.debug("TAG: time:" + result + "  next:" + next + "  i:" + serverList.size() + "  minValue:" + minDelay + "  minIndex:" + minIndex);
                        super.onPostExecute(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logException("c_exception_logs", e, "onPostExecute");
                }
            }

        }.executeOnExecutor(TaskExecutor.getInstance(App.getAppContext()).getExecutor(), bean.getIp());
        tasks.add(pingTask);
    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onFailure(Exception e) {
        try {
            failCount++;
            runOnUiThread(() -> {
                if (!tryAgainShown) {
                    tryAgainShown = true;
                    errorShown = true;
                    showRetryDialog(getString(R.string.try_again), true);
                }
                if (!errorShown) {
                    errorShown = true;
                    // The later dialog is no try-again one: its confirm exits.
                    tryAgainShown = false;
                    showRetryDialog(getString(R.string.try_again_later), true);
                }
            });

            AnalyticsLogger.logException(analytics, "SA01", e);

        } catch (Exception ex) {
            logException("c_exception_logs", ex, "SA_onFailure");
            Logger.error(ex.toString());
        }
    }

    /**
     * Sends an event through ApiClient.postEvent with every other field empty, carrying only the
     * exception and a description; onCreate also calls it with a null exception to record
     * app_start.
     */
    public final void logException(String eventName, Exception ex, String des) {
        ApiClient.postEvent(eventName,
                "", "", "", "",
                "", "", "", "",
                "", "",
                "", "", "", ex, des, null, null, 0);
    }

    /**
     * On confirm, tryAgainShown clears errorShown and fetches again, so the exit branch below is
     * skipped. With only errorShown set, the screen is left: by a back press when owner is null,
     * otherwise by finishing activityRef on the app stack.
     */
    public final void showRetryDialog(String text, boolean cancelable) {
        retryDialog = new BaseDialog(this, text, cancelable) {
            @Override
            public void onConfirm() {
                if (tryAgainShown) {
                    errorShown = false;
                    checkNetworkAndFetch();
                }
                if (errorShown) {
                    if (owner == null) {
                        SplashActivity.this.onBackPressed();
                    } else {
                        App.getActivityStack().finish(activityRef);
                    }
                }
                retryDialog.dismissDialog();
            }
        };
        retryDialog.showDialog();
    }


    /**
     * Saves the chosen server's IP, port, name, code and index, plus the download URL and app
     * version, into Prefs for later screens. When FIRST_PERMISSIONS is "2", the argument is
     * replaced by the index saved earlier under key "0" (0 if empty), so an earlier choice wins
     * over the ping result. A null or empty list, or an index not below its size, saves nothing.
     */
    public final void applyServer(int i) {
        if (Prefs.getString("FIRST_PERMISSIONS").equals("2")) {
            if (TextUtils.isEmpty(Prefs.getString("0"))) {
                i = 0;
            } else {
                i = Integer.parseInt(Prefs.getString("0"));
            }
        }
        if (serverList != null && !serverList.isEmpty() && serverList.size() > i) {
            Logger.debug("TAG" + serverList.get(i).getName());

            Prefs.putString("CURRENT_IP", serverList.get(i).getIp());
            Prefs.putString("CURRENT_PORT", serverList.get(i).getPort());
            Prefs.putString("CURRENT_SERVER_NAME", serverList.get(i).getName());
            Prefs.putString("0", String.valueOf(i));
            Prefs.putString("CURRENT_FILE_NAME", downloadUrl);
            Prefs.putString("APP_VERSION", String.valueOf(appVersion));
            Prefs.putString("COUNTRY_SERVER_CODE", serverList.get(i).getCode());
        }
    }


    @Override
    public void onSuccess(Response response, String type) {
        if (type.equals("re")) {
            if (response.code() != 200) {
                runOnUiThread(() -> {
                    if (!errorShown) {
                        // A try-again dialog: its confirm fetches again.
                        tryAgainShown = true;
                        showRetryDialog(getString(R.string.try_again), true);
                    }
                });

                AnalyticsLogger.logAppError(analytics, "SA10" + response.code());

                Logger.debug(tag + response.message());

            } else {
                try {
                    if (response.body() == null) {
                        Logger.debug(tag + getResources().getString(R.string.response_is_null));
                        return;
                    }
                    //获取加密的字符串
                    byte[] encrypted = Base64.decode(response.body().string());
                    //解密
                    String strJson = SecureCodec.decompressToString(SecureCodec.desDecrypt(encrypted, "YOUR_KEY", "YOUR_IV_"));
                    if (!TextUtils.isEmpty(strJson) && !strJson.equals("")) {
                        RequestDataBean info = JsonUtil.fromJson(strJson, RequestDataBean.class);

                        if (info.getStatus() == 200) {
                            apiVersion = info.getApi_ver();
                            appVersion = info.getApp_version();
                            downloadUrl = info.getDown_url();
                            countryCode = info.getCountry().getCode();
                            Prefs.putString("COUNTRY_CODE", countryCode);
                            List<ChangeServerBean> data = info.getData();
                            // The list is replaced on every good reply. When the condition below
                            // is false it stays empty, no timer or pings start, and applyServer
                            // saves nothing.
                            serverList = new ArrayList<>();

                            // Pings are needed unless FIRST_PERMISSIONS is "2" and apiVersion
                            // matches the value stored under "1004".
                            if (!Prefs.getString("FIRST_PERMISSIONS").equals("2") || !apiVersion.equals(Prefs.getString("1004"))) {
                                fetchGaid();
                                countDownTimer.start();
                                for (int i = 0; i < data.size(); i++) {
                                    String serverPort = data.get(i).getPort();
                                    String serverIp = data.get(i).getIp();
                                    String serverCode = data.get(i).getCode();
                                    String serverName = data.get(i).getName();
                                    ChangeServerBean bean = new ChangeServerBean(serverPort, serverIp, serverCode, 0, serverName);
                                    serverList.add(bean);
                                }
                                // Pings start once the list is whole, so none finishes against a part of it.
                                for (ChangeServerBean bean : serverList) {
                                    pingServer(bean);
                                }
                                Prefs.putBoolean("IS_SELECT_ALL", true);
                            }
                            // Seeds key "1004" when it is empty, so the comparison in the UI block
                            // always has a stored value to compare with.
                            if (TextUtils.isEmpty(Prefs.getString("1004"))) {
                                Prefs.putString("1004", "1004");
                            }
                            runOnUiThread(() -> {

                                // Compares the installed version name with the server's
                                // app_version as numbers; e.g. installed "1.2" and a server value
                                // of 1.3 show the update panel instead of moving on.
                                if (Double.parseDouble(App.getAppVersionName()) < appVersion) {
                                    if (sp_l_booting != null) {
                                        sp_l_booting.setVisibility(View.GONE);
                                    }
                                    if (sp_l_update != null) {
                                        sp_l_update.setVisibility(View.VISIBLE);
                                    }
                                    sp_bt_update.setOnClickListener(v -> {
                                        AppUtil.startUpdate(SplashActivity.this);
                                        AnalyticsLogger.logAppClick(analytics, "confirm_update");
                                    });
                                    // Skipping the update goes to MainActivity directly, or
                                    // through the full-screen native ad when one is ready.
                                    sp_bt_later.setOnClickListener(v -> {
                                        if (FullNativeManager.getReadyFullNative() == null) {
                                            Intent i = new Intent(this, MainActivity.class);
                                            i.putExtra("from", "splash");
                                            startActivity(i);
                                        }else {
                                            NativeFullActivity.start(SplashActivity.this, "com.alrarel.me.MainActivity");
                                        }
                                        AnalyticsLogger.logAppClick(analytics, "cancel_update");
                                    });

                                } else {
                                    // A new apiVersion is stored and both change flags are set.
                                    // The profile directory is emptied and the profile is
                                    // downloaded again, so navigation then waits for
                                    // onDownloadComplete and the ping gate.
                                    if (!apiVersion.equals(Prefs.getString("1004"))) {

                                        applyServer(minIndex);
                                        Prefs.putString("1004", apiVersion);
                                        Prefs.putBoolean("IS_CHANGE", true);
                                        Prefs.putBoolean("IS_CHANGE_TYPE", true);
                                        File file = new File(Prefs.getString("/data/user/0/com.alrarel.me/files/quick_vpn/"));
                                        if (file.isDirectory()) {
                                            VpnFileUtil.deleteFilesIn(Prefs.getString("/data/user/0/com.alrarel.me/files/quick_vpn/"));
                                        }
                                        VpnFileUtil.bindProfile(SplashActivity.this, downloadUrl);
                                        Logger.debug(tag + "API_VERSION  版本不一致 下载文件");

                                    } else {
                                        // Same apiVersion: IS_CHANGE copies IS_CHANGE_TYPE and the
                                        // flow moves on at once, through the full-screen native ad
                                        // when one is ready.
                                        if (Prefs.getBoolean("IS_CHANGE_TYPE")) {
                                            Prefs.putBoolean("IS_CHANGE", true);
                                        } else {
                                            Prefs.putBoolean("IS_CHANGE", false);
                                        }
                                        if (FullNativeManager.getReadyFullNative() == null) {
                                            goToMainActivity();
                                        }else {
                                            NativeFullActivity.start(SplashActivity.this, "com.alrarel.me.MainActivity");
                                        }
                                    }
                                }
                            });
                        } else {
                            AnalyticsLogger.logAppError(analytics, "SA11");
                        }
                    } else {
                        Logger.debug(tag + getResources().getString(R.string.error_decrypt));
                    }
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                    AnalyticsLogger.logException(analytics, "SA02", e);
                    logException("c_exception_logs", e, "SA_onResponse");
                }
            }
        }
    }

    @Override
    public void onDownloadFailed() {
        String text;
        boolean cancelable;
        if (failCount < 2) {
            text = getString(R.string.try_again);
            cancelable = true;
        } else {
            text = getString(R.string.try_again_later);
            cancelable = false;
        }
        showTipDialog(this, text, cancelable);
    }


    @Override
    public void onDownloadComplete() {
        mainReady = true;
        if (pingFinished) {
            goToMainActivity();
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onPaused() {
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<Activity>(this);
        App.getActivityStack().push(activityRef);
        if (!Prefs.getBoolean("IS_ACCEPT_PROROCOL")) {
            startActivity(new Intent(this, ProtocolActivity.class));
            App.getActivityStack().finishTop();
        } else {
            tasks = new ArrayList<>();
            if (sp_l_update != null) {
                sp_l_update.setVisibility(View.GONE);
            }
            ApiClient.fetchCnServerFlag(System.getProperty("api.cn.url", "https://config.example/vpn_cfg/vpn_cfg.json"), "");
        }
        TaskExecutor.getInstance(App.getAppContext()).execute(() -> {
            Prefs.putInt("UPDATE_NUM", Prefs.getInt("UPDATE_NUM") + 1);
            if (!Prefs.getBoolean("CANCEL_RATE")) {
                Prefs.putBoolean("RATE_ID", false);
            }
            if (!Prefs.getBoolean("SHARE")) {
                Prefs.putBoolean("SHARE_ID", false);
            }
            logException("app_start",null, "");
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.clearListener();
        VpnFileUtil.clearListener();
        if (mIvSplash != null) {
            mIvSplash.clearAnimation();
        }
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                final AsyncTask asyncTask = tasks.get(i);
                if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    asyncTask.cancel(true);
                }
            }
            tasks.clear();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (serverList != null) {
            serverList.clear();
            serverList = null;
        }
        if (tipDialog != null && tipDialog.isDialogShowing()) {
            tipDialog.dismissDialog();
            tipDialog = null;
        }
        if (retryDialog != null && retryDialog.isDialogShowing()) {
            retryDialog.dismissDialog();
            retryDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (tintManager != null) {
            tintManager.fitsSystemWindows(false);
            tintManager.hideBar(com.gyf.immersionbar.BarHide.FLAG_HIDE_BAR);
            tintManager.init();
        }
        VpnFileUtil.setListener(this);
        ApiClient.setListener(this);
        initAds();
        checkNetworkAndFetch();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApiClient.clearListener();
        VpnFileUtil.clearListener();
    }


    @Override
    public void initObservers() {
        super.initObservers();
    }

    /**
     * Sets up each of the three ad types and loads one only when none is ready yet; any error is
     * logged under SA03 instead of stopping startup.
     */
    public final void initAds() {
        try {
            FullNativeManager.initFullNatives(App.appContext);
            if (FullNativeManager.getReadyFullNative() == null) {
                FullNativeManager.loadFullNatives(App.appContext, null);
            }
            InterstitialManager.initInterstitials(App.appContext);
            if (InterstitialManager.getLoadedInterstitial() == null) {
                InterstitialManager.loadInterstitials(App.appContext);
            }
            MainNativeManager.initMainNatives(App.appContext);
            if (MainNativeManager.getReadyMainNative() == null) {
                MainNativeManager.loadMainNatives(App.appContext, null);
            }
        }catch (Exception e){
            AnalyticsLogger.logException(analytics, "SA03", e);
            logException("c_exception_logs", e, "checkFullAds");
        }
    }

    /**
     * Reads the advertising id from GaidUtil on the shared executor and stores it as GA_ID; a
     * failure is only logged.
     */
    public final void fetchGaid() {
        TaskExecutor.getInstance(App.getAppContext()).execute(() -> {
            try {
                Prefs.putString("GA_ID", GaidUtil.getGaid(App.appContext));
            } catch (Exception e) {
                e.printStackTrace();
                logException("", e, "getGaid");
            }
        });
    }

    /**
     * Without a network it only shows a toast and schedules no retry; otherwise it requests the
     * list with the tag "re" that onSuccess checks.
     */
    public final void checkNetworkAndFetch() {
        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
            ToastUtil.showToastRes(R.string.connect_failed);
        } else {
            ApiClient.fetchServerList("re");
        }
    }


}
