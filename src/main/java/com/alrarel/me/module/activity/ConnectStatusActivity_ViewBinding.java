/*
 * Binds ConnectStatusActivity's views and click handlers to a given root view, and unbind undoes
 * all of it. The back icon and the title both route clicks to onClickView, which acts on the view
 * id. Every lookup is required, so a missing id fails at bind time.
 */
package com.alrarel.me.module.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.me.R;

public class ConnectStatusActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound. unbind sets it to null, which makes a second unbind throw.
   */
  public ConnectStatusActivity target;

  /**
   * The two clickable views are kept so that unbind can detach their listeners.
   */
  public View ivBackView;

  public View tvTitleView;

  @UiThread
  public ConnectStatusActivity_ViewBinding(final ConnectStatusActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing; the message names the field and the method that needed it.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClickView'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // Butter Knife's debouncing listener drops rapid repeated clicks before they reach
    // onClickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onClickView'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Each lookup also checks the view's type against the field type.
    target.mTvServerName = Utils.findRequiredViewAsType(source, R.id.tv_server_name, "field 'mTvServerName'", TextView.class);
    target.mTvDurationName = Utils.findRequiredViewAsType(source, R.id.tv_duration_name, "field 'mTvDurationName'", TextView.class);
    target.mTvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'mTvDownload'", TextView.class);
    target.mTvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'mTvUpload'", TextView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_adplaceholder2, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectStatusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views; ConnectStatusActivity.updateByteCount looks three of
    // them up again when it finds them null.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvServerName = null;
    target.mTvDurationName = null;
    target.mTvDownload = null;
    target.mTvUpload = null;
    target.mFrameLayout = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
  }
}
