/*
 * Lists the servers the user can pick from, either restored from the "SERVER_LIST" preference or
 * fetched through ApiClient under the request type "change". A fetch arrives in onSuccess, which
 * decodes the body, rebuilds serverList, starts one ping task per server and posts message 1, so
 * the handler builds the adapter on the thread that created it. Each finished ping stores its
 * delay and increments completedCount. The last ping sorts serverList by delay, refreshes the
 * adapter and saves the list. The activity registers as the ApiClient listener in initObservers
 * and clears it in onStop and onDestroy.
 */
package com.alrarel.me.module.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alrarel.me.MainActivity;
import com.alrarel.me.R;
import com.alrarel.me.base.App;
import com.alrarel.me.base.BasicActivity;
import com.alrarel.me.module.bean.ChangeServerBean;
import com.alrarel.me.module.bean.RequestDataBean;
import com.alrarel.me.view.LinearLayoutManagerWrap;

import app.ads.FullNativeManager;
import app.ui.adapter.ServerAdapter;
import app.vpn.model.ConfigItem;
import app.vpn.util.AnalyticsLogger;
import app.vpn.util.ApiClient;
import app.vpn.util.ClickThrottle;
import app.vpn.util.JsonUtil;
import app.vpn.util.Logger;
import app.vpn.util.NetworkUtil;
import app.vpn.util.PingUtils;
import app.vpn.util.Prefs;
import app.vpn.util.ResponseCallback;
import app.vpn.util.SecureCodec;
import app.vpn.util.TaskExecutor;
import app.vpn.util.ToastUtil;
import app.vpn.util.VpnFileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import okhttp3.Response;

import org.spongycastle.util.encoders.Base64;

public class ChangeServerActivity extends BasicActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ResponseCallback {
    @BindView(R.id.layout_refresh)
    public SwipeRefreshLayout mRefresh;
    @BindView(R.id.rv_recycler_view)
    public RecyclerView mRvRecyclerView;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.iv_refresh)
    public ImageView mIvRefresh;
    public String downUrl;
    public String apiVersion;
    /**
     * Created in initListeners. It is cleared and refilled on each fetch, reordered in place once
     * all pings finish, and saved under "SERVER_LIST" after every finished ping.
     */
    public List<ChangeServerBean> serverList;
    /**
     * Scratch buffer for sorting: it is filled from serverList, sorted, copied back and then
     * emptied, so it is empty between sorts.
     */
    public List<ChangeServerBean> sortedList;
    public ServerAdapter adapter;
    public String logTag = "ChangeServerActivity：";
    public String countryCode;
    /**
     * Number of pings finished for the current list. It is reset to 0 by requestServers and after
     * each sort, and compared with serverList.size() to spot the last ping.
     */
    public int completedCount = 0;
    /**
     * Holds only the most recently started ping task, so cancelling it in onPause or onDestroy
     * reaches at most that one; earlier tasks keep running.
     */
    public AsyncTask pingTask;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (null != mRefresh) {
                        mRefresh.setRefreshing(false);
                    }
                    try {
                        setupRecyclerView(serverList);
                    } catch (Exception e) {
                        reportError("c_exception_logs",e,"handler");
                        AnalyticsLogger.logException(analytics, "CSA01", e);
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Pushed onto the app's activity stack in initContent; goBack uses its presence to choose
     * finishTop over onBackPressed.
     */
    public WeakReference<Activity> activityRef = null;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_server);

        activityRef = new WeakReference<Activity>(this);
        App.getActivityStack().push(activityRef);

    }

    @SuppressLint("StaticFieldLeak")
    public final void pingServer(final ChangeServerBean server) {
        pingTask = new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // Each ping keeps its own delay; no reply within the 5 s timeout counts as 5000 ms.
                int delay = 5000;
                try {
                    ConfigItem item = new ConfigItem(server.getIp(), 2, 5, new StringBuffer());
                    PingUtils.ping(item);
                    if (item.getSummary() != null) {
                        String summary = item.getSummary();
                        //这里一定要注意Ping得出的结果单位是ms 还是s，把后面的单位去掉，再转成int
                        String s = summary.substring(0, summary.length()-3);
                        delay = Math.round(Float.parseFloat(s));
                    }
                } catch (Exception e) {
                    reportError("c_exception_logs",e,"pingTime");
                    AnalyticsLogger.logException(analytics, "CSA04", e);
                }
                return String.valueOf(delay);
            }

            @Override
            public void onPostExecute(String s) {
                // A ping of a list that a refresh has replaced is not counted.
                if (serverList == null || !serverList.contains(server)) return;
                if (TextUtils.isEmpty(s)) {s = "0";}
                server.setDelayTime(Integer.parseInt(s));
                completedCount++;
                try {

                    if (serverList != null && serverList.size() > 0) {

                        // With 4 servers, the fourth finished ping makes completedCount 4, which
                        // equals the size and triggers the single sort. Earlier pings only refresh
                        // the adapter with their own new delay.
                        if (completedCount > 0 && completedCount == serverList.size()) {
                            if (sortedList == null) sortedList = new ArrayList<>();
                            sortedList.addAll(serverList);
                            // Sorts ascending by delay, so the fastest server comes first and
                            // unanswered ones (5000) come last. Collections.sort is stable, so
                            // ties keep their fetch order.
                            Collections.sort(sortedList, (o1, o2) -> Integer.compare(o1.getDelayTime(), o2.getDelayTime()));
                            completedCount = 0;
                            if (serverList != null && serverList.size() > 0) {
                                serverList.clear();
                                serverList.addAll(sortedList);
                                sortedList.clear();
                            }
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Runs after every finished ping, so the stored copy carries whatever delays are
                // known at that moment; initObservers may restore it on a later start.
                Prefs.putObject("SERVER_LIST", serverList);
                super.onPostExecute(s);
            }

        }.executeOnExecutor(TaskExecutor.getInstance(App.getAppContext()).getExecutor(), server.getIp());
    }

    @Override
    public void onFailure(Exception e) {
        AnalyticsLogger.logException(analytics, "CSA02", e);
        reportError("c_exception_logs",e,"CSA_onFailure");
    }
    /**
     * Sends an error event through ApiClient with only the event name, the exception and the
     * location filled in; the other fields are empty strings or null, and the last is 0.
     */
    public final void reportError(String event, Exception e, String location) {
        ApiClient.postEvent(event,"","","","","","","","","","","","","",e,location,null,null,0);
    }

    /**
     * Replaces the adapter on each call. It runs once per fetch through the handler, or once with
     * the restored list; after that, changes only trigger notifyDataSetChanged.
     */
    public final void setupRecyclerView(List<ChangeServerBean> serverList) {
        //设置适配器
        adapter = new ServerAdapter(ChangeServerActivity.this, serverList);
        mRvRecyclerView.setLayoutManager(new LinearLayoutManagerWrap(getActivityContext()));
        mRvRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onSuccess(Response response, String type) {
        if (type.equals("change")) {
            if (response.code() == 200) {
                try {
                    if (null == response.body()) {
                        Logger.debug(logTag + getResources().getString(R.string.response_is_null));
                        return;
                    }
                    String resultJson = SecureCodec.decompressToString(SecureCodec.desDecrypt(Base64.decode(response.body().string()), "YOUR_KEY", "YOUR_IV_"));
                    if (!TextUtils.isEmpty(resultJson) && !resultJson.equals("")) {

                        RequestDataBean requestDataBean = JsonUtil.fromJson(resultJson, RequestDataBean.class);
                        if (requestDataBean.getStatus() == 200) {
                            apiVersion = requestDataBean.getApi_ver();
                            double appVersion = requestDataBean.getApp_version();
                            downUrl = requestDataBean.getDown_url();
                            countryCode = requestDataBean.getCountry().getCode();
                            Prefs.putString("COUNTRY_CODE", countryCode);
                            List<ChangeServerBean> serverInfo = requestDataBean.getData();
                            for (int i = 0; i < serverInfo.size(); i++) {
                                String port = serverInfo.get(i).getPort();
                                String ip = serverInfo.get(i).getIp();
                                String code = serverInfo.get(i).getCode();
                                String name = serverInfo.get(i).getName();
                                String usage = serverInfo.get(i).getUsage();
                                // New beans are built from the listed fields with 0 as the fourth
                                // argument. Ping results are later set on these new objects, not
                                // on the parsed ones.
                                ChangeServerBean server = new ChangeServerBean(port, ip, code, 0,name,usage);
                                serverList.add(server);

                            }
                            // Pings start once the list is whole, so none finishes against a part of it.
                            for (ChangeServerBean server : serverList) {
                                pingServer(server);
                            }
                            // The adapter is built through the handler rather than here. Once
                            // onDestroy has nulled the handler, a late response builds nothing.
                            if (null != handler) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                            // A changed api version is stored under "1004", sets IS_CHANGE and
                            // IS_CHANGE_TYPE, records downUrl, clears the stored directory and
                            // binds the profile from downUrl. An unchanged version only copies
                            // IS_CHANGE_TYPE into IS_CHANGE. A null api_ver throws here after the
                            // pings have already started.
                            if (!apiVersion.equals(Prefs.getString("1004"))) {
                                Prefs.putString("1004", apiVersion);
                                Prefs.putBoolean("IS_CHANGE", true);
                                Prefs.putBoolean("IS_CHANGE_TYPE", true);
                                Prefs.putString("CURRENT_FILE_NAME", downUrl);
                                File file = new File(Prefs.getString("/data/user/0/com.alrarel.me/files/quick_vpn/"));
                                if (file.isDirectory()) {
                                    VpnFileUtil.deleteFilesIn(Prefs.getString("/data/user/0/com.alrarel.me/files/quick_vpn/"));
                                }
                                VpnFileUtil.bindProfile(this, downUrl);
                            } else {
                                if (Prefs.getBoolean("IS_CHANGE_TYPE")) {
                                    Prefs.putBoolean("IS_CHANGE", true);
                                } else {
                                    Prefs.putBoolean("IS_CHANGE", false);
                                }
                            }

                        } else {
                            Logger.debug(logTag + "status is not right(not equals 200)");
                            AnalyticsLogger.logAppError(analytics, "CSA04" + "status is not right(not equals 200)");
                        }
                    } else {
                        Logger.debug(logTag + getResources().getString(R.string.error_decrypt));
                    }
                } catch (Exception e) {
                    reportError("c_exception_logs",e,"CSA_onResponse");
                    AnalyticsLogger.logException(analytics, "CSA03", e);
                    e.printStackTrace();
                }
            } else {
                AnalyticsLogger.logAppError(analytics, "CSA05" + response.code());
                Logger.debug(logTag + response.message());
            }
        }
    }

    /**
     * Left empty so the system back action does nothing; the back key is routed to goBack by
     * onKeyDown.
     */
    @Override
    public void onBackPressed() {
        //拦截功能键
    }

    @OnClick({R.id.iv_back, R.id.iv_refresh})
    public void onClickView(View view) {
        onViewClicked(view.getId());

    }

    /**
     * A refresh starts only when ClickThrottle.allowClick() agrees, so taps it rejects start no
     * request.
     */
    public final void onViewClicked(int id) {
        switch (id) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.iv_refresh:
                if (ClickThrottle.allowClick()) {
                    mRefresh.setRefreshing(true);
                    requestServers();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the listener lambda set in initObservers, this path goes through no click throttle.
     */
    @Override
    public void onRefresh() {
        Logger.debug("Server:onRefresh");
        if (null != mRefresh) {
            mRefresh.setRefreshing(true);
        }
        requestServers();
    }

    /**
     * Teardown keeps late callbacks harmless. The handler drops pending messages and is nulled,
     * and serverList is nulled, so a ping that finishes later returns at its null check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.clearListener();
        if (mRefresh != null) {
            mRefresh.setRefreshing(false);
            mRefresh = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Only the last started ping task is cancelled, and only while it is running.
        if (pingTask != null && pingTask.getStatus()== AsyncTask.Status.RUNNING){
            pingTask.cancel(true);
            pingTask=null;
        }
        if (serverList != null) {
            serverList.clear();
            serverList = null;
        }
        if (sortedList != null) {
            sortedList = null;
        }
    }

    /**
     * Consumes the back key and routes it to goBack; other keys return false without calling
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
    }

    /**
     * A cancelled AsyncTask skips onPostExecute, so completedCount then never reaches the list
     * size and that round is not sorted. The reference is kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pingTask != null && pingTask.getStatus() == AsyncTask.Status.RUNNING) {
            pingTask.cancel(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ApiClient.clearListener();
    }

    @Override
    public void initData() {
        super.initData();
        mTvTitle.setText(R.string.change_server);
        mIvRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // requestServers dereferences serverList, so this must run before initObservers triggers a
        // fetch.
        serverList = new ArrayList<>();
    }

    @Override
    public void initObservers() {
        super.initObservers();
        ApiClient.setListener(this);
        if (mRefresh != null) {
            mRefresh.setRefreshing(false);
            mRefresh.setOnRefreshListener(() -> {
                if (ClickThrottle.allowClick()) {
                    mRefresh.setRefreshing(true);
                    requestServers();
                }
            });
        }
        // Unless FIRST_PERMISSIONS is "2", the list is always fetched. With "2", the saved list is
        // shown when it has entries, and fetched otherwise. The restored list is never pinged and
        // is not serverList, so a later fetch swaps in a new adapter through the handler.
        if (!Prefs.getString("FIRST_PERMISSIONS").equals("2")) {
            mRefresh.setRefreshing(true);
            requestServers();
        } else {
            ChangeServerBean[] tempList = (ChangeServerBean[]) Prefs.getObject("SERVER_LIST",ChangeServerBean[].class);
            if (tempList != null && tempList.length != 0) {
                setupRecyclerView(Arrays.asList(tempList));
            } else {
                mRefresh.setRefreshing(true);
                requestServers();
            }
        }

    }

    /**
     * Opens MainActivity directly, with the extra from=server, when no full-screen native ad is
     * ready; otherwise it goes through NativeFullActivity with the MainActivity class name. It
     * then finishes via the activity stack. Failures are reported as CSA05.
     */
    public final void goBack() {
        try {
            if (FullNativeManager.getReadyFullNative() == null) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("from", "server");
                startActivity(intent);

            } else {
                NativeFullActivity.start(this, "com.alrarel.me.MainActivity");
            }

            if (null == activityRef) {
                onBackPressed();
            } else {

                App.getActivityStack().finishTop();
            }
        }catch (Exception e){
            reportError("c_exception_logs",e,"goBack");
            AnalyticsLogger.logException(analytics, "CSA05", e);
        }
    }

    /**
     * Without a network connection, only a toast is shown and the current list stays. Otherwise
     * completedCount resets and serverList is emptied before the fetch, so onSuccess appends to an
     * empty list.
     */
    public final void requestServers() {

        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
            ToastUtil.showToast(getString(R.string.connect_failed));
        } else {
            completedCount = 0;
            if (serverList.size() > 0) {
                serverList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            ApiClient.fetchServerList("change");
        }
    }

}
