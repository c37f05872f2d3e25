/*
 * Finds MainActivity's views inside the given source view and stores them in the activity's
 * fields. When a required view is missing or has the wrong type, it fails with a message that
 * names the field. The three clickable views get DebouncingOnClickListeners that forward to
 * onClickView, and their View references are kept so unbind can remove them. unbind works only
 * once: it clears target first, then the activity's fields, then each listener.
 */
package com.alrarel.me;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.navigation.NavigationView;

/**
 * Binds the views of MainActivity. iv_start_vpn, tv_vpn_info and tv_vpn_country route clicks to
 * onClickView; their views are kept so unbind can remove the listeners.
 */
public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public View tvVpnInfoView;

  public View ivStartVpnView;

  public View tvVpnCountryView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationview = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationview'", NavigationView.class);
    // findRequiredView is followed by castView rather than findRequiredViewAsType, because the
    // same view is also needed untyped to attach the click listener.
    view = Utils.findRequiredView(source, R.id.tv_vpn_info, "field 'mTvVpnInfo' and method 'onClickView'");
    target.mTvVpnInfo = Utils.castView(view, R.id.tv_vpn_info, "field 'mTvVpnInfo'", TextView.class);
    tvVpnInfoView = view;
    // DebouncingOnClickListener ignores later clicks until the main thread runs the re-enable it
    // posts, so a quick double tap reaches onClickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_start_vpn, "field 'mIvStartVpn' and method 'onClickView'");
    target.mIvStartVpn = Utils.castView(view, R.id.iv_start_vpn, "field 'mIvStartVpn'", ImageView.class);
    ivStartVpnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'mLayout'", RelativeLayout.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder, "field 'mFrameLayout'", FrameLayout.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.tv_vpn_country, "field 'mTvVpnCountry' and method 'onClickView'");
    target.mTvVpnCountry = Utils.castView(view, R.id.tv_vpn_country, "field 'mTvVpnCountry'", TextView.class);
    tvVpnCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws IllegalStateException, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so the binding already counts as cleared if a step
    // below fails.
    this.target = null;

    target.toolbar = null;
    target.drawer = null;
    target.navigationview = null;
    target.mTvVpnInfo = null;
    target.mIvStartVpn = null;
    target.mLayout = null;
    target.mFrameLayout = null;
    target.lottieAnimationView = null;
    target.mTvVpnCountry = null;

    // The listeners are removed so these views no longer hold anonymous classes that reference the
    // activity.
    tvVpnInfoView.setOnClickListener(null);
    tvVpnInfoView = null;
    ivStartVpnView.setOnClickListener(null);
    ivStartVpnView = null;
    tvVpnCountryView.setOnClickListener(null);
    tvVpnCountryView = null;
  }
}
