/*
 * Copies the layout views into SplashActivity's annotated fields and clears them again. The
 * constructor looks up each id in the given root view and fails when a view is missing or has
 * another type; unbind sets the fields to null and works only once.
 */
package com.alrarel.me;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // The quoted field name goes into the error message when this id is missing or has the wrong
    // type.
    target.mIvSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'mIvSplash'", ImageView.class);
    target.sp_l_update = Utils.findRequiredViewAsType(source, R.id.sp_l_update, "field 'sp_l_update'", LinearLayout.class);
    target.sp_l_booting = Utils.findRequiredViewAsType(source, R.id.sp_l_booting, "field 'sp_l_booting'", LinearLayout.class);
    target.sp_bt_update = Utils.findRequiredViewAsType(source, R.id.sp_bt_update, "field 'sp_bt_update'", Button.class);
    target.sp_bt_later = Utils.findRequiredViewAsType(source, R.id.sp_bt_later, "field 'sp_bt_later'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // target is set to null by the first unbind, so this check makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSplash = null;
    target.sp_l_update = null;
    target.sp_l_booting = null;
    target.sp_bt_update = null;
    target.sp_bt_later = null;
  }
}
