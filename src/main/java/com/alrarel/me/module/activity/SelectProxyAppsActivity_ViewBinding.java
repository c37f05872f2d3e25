/*
 * Binds the title, app list, select-all checkbox, progress bar and back button of
 * SelectProxyAppsActivity. The checkbox and the back button both forward clicks to onClickView,
 * which tells them apart by id. unbind clears the four fields, detaches both listeners, and can
 * run only once.
 */
package com.alrarel.me.module.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.me.R;

public class SelectProxyAppsActivity_ViewBinding implements Unbinder {
  public SelectProxyAppsActivity target;

  public View selectAllView;

  public View backView;

  @UiThread
  public SelectProxyAppsActivity_ViewBinding(final SelectProxyAppsActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the cbSelectAll field and its click listener. castView fails if the
    // view is not a CheckBox.
    view = Utils.findRequiredView(source, R.id.radio_all_button, "field 'cbSelectAll' and method 'onClickView'");
    target.cbSelectAll = Utils.castView(view, R.id.radio_all_button, "field 'cbSelectAll'", CheckBox.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Any missing id makes the constructor throw, whatever the lookup order.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickView'");
    backView = view;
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
    SelectProxyAppsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRecyclerView = null;
    target.cbSelectAll = null;
    target.mProgressBar = null;

    // The listeners are removed so that the kept views stop referring to the activity through the
    // anonymous listeners.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
