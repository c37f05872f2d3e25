/*
 * Binds FaqActivity's list and title fields and the back icon's click to a given root view, and
 * unbind clears them. Missing ids fail at bind time.
 */
package com.alrarel.me.module.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.me.R;

public class FaqActivity_ViewBinding implements Unbinder {
  public FaqActivity target;

  public View ivBackView;

  @UiThread
  public FaqActivity_ViewBinding(final FaqActivity target, View source) {
    this.target = target;

    View view;
    target.mExpendListView = Utils.findRequiredViewAsType(source, R.id.expend_list, "field 'mExpendListView'", ExpandableListView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // iv_back is bound only for its click, not to a field; its debounced listener calls
    // onClickView.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickView'");
    ivBackView = view;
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
    FaqActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExpendListView = null;
    target.mTvTitle = null;

    // Detaching the listener stops the binding's anonymous class from keeping the activity
    // reachable through the view.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
