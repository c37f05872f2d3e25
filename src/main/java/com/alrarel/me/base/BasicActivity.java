/*
 * An abstract activity that fixes the setup order for its subclasses. onCreate calls initContent
 * first, then styles the status bar with ImmersionBar, binds ButterKnife views and gets
 * FirebaseAnalytics. It then calls the initData, initListeners and initObservers hooks, which do
 * nothing unless overridden. onDestroy releases the ButterKnife binding and the ImmersionBar
 * state.
 */
package com.alrarel.me.base;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrarel.me.R;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BasicActivity extends BaseActivity {

    public ImmersionBar tintManager;
    public Unbinder unbinder;
    public FirebaseAnalytics analytics;

    public abstract void initContent(Bundle savedInstanceState);
    public void initData() {
    }
    public void initListeners() {
    }
    public void initObservers() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(savedInstanceState);

        tintManager = ImmersionBar.with(this);
        tintManager.fitsSystemWindows(true);
        tintManager.statusBarColor(R.color.title_color);
        tintManager.init();

        // Binding runs after initContent, so views that initContent puts in place can be bound,
        // and the init hooks that follow can use the bound fields and analytics.
        unbinder = ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);

        initData();
        initListeners();
        initObservers();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
        }
        if(tintManager!=null)
            ImmersionBar.destroy(this, null);
    }

}
