/*
 * Fills WebActivity's view fields from its layout and sends clicks on the back icon, title and
 * refresh icon to onClickView, matching the @BindView and @OnClick annotations on WebActivity.
 * Each lookup requires the view to exist with the stated type, so a layout missing any of these
 * ids fails inside the constructor. unbind nulls every field and detaches the three click
 * listeners, and it throws if the binding was already cleared.
 */
package com.alrarel.me.module.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.me.R;

public class WebActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as cleared.
     */
    public WebActivity target;
    /**
     * These three views are held only so that unbind can remove their click listeners.
     */
    public View viewIvBack;
    public View viewIvRefresh;
    public View viewTvTitle;

    @UiThread
    public WebActivity_ViewBinding(final WebActivity webActivity, View view) {
        this.target = webActivity;
        View backView = Utils.findRequiredView(view, R.id.iv_back, "field 'mIvBack' and method 'onClickView'");
        webActivity.mIvBack = Utils.castView(backView, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        this.viewIvBack = backView;
        // DebouncingOnClickListener ignores taps that follow each other very closely, so a quick
        // double tap reaches onClickView once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                webActivity.onClickView(view);
            }
        });
        // The title is wired for clicks like the icons, but WebActivity.handleClick does nothing
        // for its id.
        View titleView = Utils.findRequiredView(view, R.id.tv_title, "field 'mTvTitle' and method 'onClickView'");
        webActivity.mTvTitle = Utils.castView(titleView, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        this.viewTvTitle = titleView;
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                webActivity.onClickView(view);
            }
        });
        View refreshView = Utils.findRequiredView(view, R.id.iv_refresh, "field 'mIvRefresh' and method 'onClickView'");
        webActivity.mIvRefresh = Utils.castView(refreshView, R.id.iv_refresh, "field 'mIvRefresh'", ImageView.class);
        this.viewIvRefresh = refreshView;
        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                webActivity.onClickView(view);
            }
        });
        // The remaining views are bound as fields only, with no listeners. If unbind nulls mTvIp
        // or mCountry, WebActivity's handler looks them up again before writing to them.
        webActivity.mLlClick2 = Utils.findRequiredViewAsType(view, R.id.ll_click2, "field 'mLlClick2'", LinearLayout.class);
        webActivity.mTvLatitude = Utils.findRequiredViewAsType(view, R.id.tv_latitude_name, "field 'mTvLatitude'", TextView.class);
        webActivity.mTvLongitude = Utils.findRequiredViewAsType(view, R.id.tv_longitude_name, "field 'mTvLongitude'", TextView.class);
        webActivity.mTvCity = Utils.findRequiredViewAsType(view, R.id.tv_city_name, "field 'mTvCity'", TextView.class);
        webActivity.mTvIp = Utils.findRequiredViewAsType(view, R.id.tv_ip_name, "field 'mTvIp'", TextView.class);
        webActivity.mRegion = Utils.findRequiredViewAsType(view, R.id.tv_region_name, "field 'mRegion'", TextView.class);
        webActivity.mCountry = Utils.findRequiredViewAsType(view, R.id.tv_country_name, "field 'mCountry'", TextView.class);
        webActivity.mTvPostal = Utils.findRequiredViewAsType(view, R.id.tv_postal_name, "field 'mTvPostal'", TextView.class);
        // Bound to fl_adwebplaceholder; WebActivity shows its banner in fl_adwebplaceholder3,
        // which it looks up separately.
        webActivity.mFrameLayout = Utils.findRequiredViewAsType(view, R.id.fl_adwebplaceholder, "field 'mFrameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is copied to a local and nulled before the fields are cleared, so any later call
        // finds null and throws.
        WebActivity webActivity = this.target;
        if (webActivity != null) {
            this.target = null;
            webActivity.mIvBack = null;
            webActivity.mTvTitle = null;
            webActivity.mIvRefresh = null;
            webActivity.mLlClick2 = null;
            webActivity.mTvLatitude = null;
            webActivity.mTvLongitude = null;
            webActivity.mTvCity = null;
            webActivity.mTvIp = null;
            webActivity.mRegion = null;
            webActivity.mCountry = null;
            webActivity.mTvPostal = null;
            webActivity.mFrameLayout = null;
            // Removing the listeners stops the clicked views from keeping the activity alive,
            // since each anonymous listener holds a reference to it.
            this.viewIvBack.setOnClickListener(null);
            this.viewIvBack = null;
            this.viewTvTitle.setOnClickListener(null);
            this.viewTvTitle = null;
            this.viewIvRefresh.setOnClickListener(null);
            this.viewIvRefresh = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
