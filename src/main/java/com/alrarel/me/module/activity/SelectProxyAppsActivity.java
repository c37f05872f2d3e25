/*
 * Lists installed apps so the user can choose which ones go through the proxy, with a select-all
 * checkbox. On each resume, the app list, the saved ENABLE_PROTOCOL_LIST package names and the
 * IS_SELECT_ALL flag are combined into a ProxyAppsAdapter. The checkbox state lives in that
 * preference, which both the adapter's listener and toggleSelectAll write. onDestroy reports an
 * event when select-all is off, then releases the list, the adapter listener and any pending
 * handler work.
 */
package com.alrarel.me.module.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrarel.me.R;
import com.alrarel.me.base.App;
import com.alrarel.me.base.BasicActivity;
import com.alrarel.me.view.LinearLayoutManagerWrap;

import app.ui.adapter.ProxyAppsAdapter;
import app.vpn.model.AppInfo;
import app.vpn.util.ApiClient;
import app.vpn.util.InstalledAppLoader;
import app.vpn.util.Prefs;
import app.vpn.util.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class SelectProxyAppsActivity extends BasicActivity {

    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.rv_recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.radio_all_button)
    public CheckBox cbSelectAll;
    @BindView(R.id.progressBar)
    public ProgressBar mProgressBar;


    /**
     * Created in initObservers and set to null in onDestroy. The delayed list task checks it
     * before touching any views.
     */
    public Handler handler;
    public List<AppInfo> appList;
    public boolean selectAll = false;
    public ProxyAppsAdapter adapter;

    public WeakReference<Activity> activityRef = null;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The "select_proxy" event is posted on every destroy while the saved select-all flag is
        // false.
        if (!Prefs.getBoolean("IS_SELECT_ALL")){
            reportError("select_proxy",null,"");

        }
        if (appList != null) {
            appList.clear();
            appList = null;
        }

        if (adapter != null) {
            adapter.setListener(null);
            adapter = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public final void reportError(String key,Exception e,String value){
        // Only the key, exception and value vary here. Every other field is sent as empty, null or
        // 0.
        ApiClient.postEvent(key, "", "", "", "", "", "", "", "", "", "", "", "", "",e ,value ,null,null,0);

    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_proxy_apps);
        activityRef = new WeakReference<>(this);
        App.getActivityStack().push(activityRef);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Send the hardware back key through goBack()
            goBack();
            return true;
        }
        // Keys other than back return false without calling super, so they get no default handling
        // here.
        return false;
    }


    @SuppressLint("HandlerLeak")
    @Override
    public void onResume() {
        super.onResume();
        // handler is created in initObservers and must exist first. The list work runs 2000 ms
        // later on the handler's looper, so the view calls inside run there.
        // Read here on the UI thread: onDestroy may clear the field before the task runs, and then
        // the list work is not done.
        Handler uiHandler = handler;
        TaskExecutor.getInstance(App.getAppContext()).execute(() -> uiHandler.postDelayed(() -> {
            if (handler == null) return;
            // Each resume rebuilds appList and creates a new adapter. Selections therefore come
            // back from the saved preference, not from the previous list.
            appList = new InstalledAppLoader(this).getApps();

            String[] enabledProtocolList = (String[]) Prefs.getObject("ENABLE_PROTOCOL_LIST",String[].class);
            List<String> list = null;
            if (enabledProtocolList != null) {
                list = Arrays.asList(enabledProtocolList);

                // Marks each app whose package name is in the saved list. With no saved list, list
                // stays null and is passed to the adapter as null.
                for (int i = 0; i < appList.size(); i++) {
                    if (list.contains(appList.get(i).packageName)) {
                        appList.get(i).selected = true;
                    }
                }
            }

            selectAll = Prefs.getBoolean("IS_SELECT_ALL");
            cbSelectAll.setChecked(selectAll);

            adapter = new ProxyAppsAdapter(this, appList, list, selectAll);
            mRecyclerView.setLayoutManager(new LinearLayoutManagerWrap(this));
            mRecyclerView.setAdapter(adapter);
            // action 0 means loading has finished and hides the progress bar. Any other value
            // copies isSelectAll into the checkbox and the pref.
            adapter.setListener((action, view, holder, position, currentChecked, isSelectAll) -> {
                if (action == 0) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (cbSelectAll != null) {
                        cbSelectAll.setChecked(isSelectAll);
                        Prefs.putBoolean("IS_SELECT_ALL",isSelectAll);
                    }
                }
            });
        }, 2000));
    }

    @Override
    public void initData() {
        super.initData();
        mTvTitle.setText(R.string.Select_Proxy_Apps);
    }

    @Override
    public void initObservers() {
        super.initObservers();
        handler = new Handler();
    }


    /**
     * Leaves through the activity stack when initContent registered this activity. Otherwise it
     * uses the normal back handling.
     */
    public final void goBack() {
        if (activityRef == null) {
            onBackPressed();
        } else {
            App.getActivityStack().finishTop();
        }
    }

    /**
     * Flips the local flag and stores it. A true value selects every app, while false calls
     * invertSelection instead of clearing the selection. If there is no adapter yet, only the
     * checkbox and the preference change.
     */
    public final void toggleSelectAll() {
        try {
            selectAll = !selectAll;
            cbSelectAll.setChecked(selectAll);

            Prefs.putBoolean("IS_SELECT_ALL",selectAll);

            if (null == adapter) return;
            if (selectAll) {
                adapter.selectAll();
            } else {
                adapter.invertSelection();
            }
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void handleClick(int id) {
        if (id == R.id.iv_back) {
            goBack();
        } else if (id == R.id.radio_all_button) {
            // The flag is reloaded from the preference first, so the toggle flips the stored
            // value. For example, a stored false becomes true and every app is selected.
            selectAll = Prefs.getBoolean("IS_SELECT_ALL");
            toggleSelectAll();
        }
    }

    @OnClick({R.id.iv_back, R.id.radio_all_button})
    public void onClickView(View view) {
        int id = view.getId();
        handleClick(id);
    }
}
