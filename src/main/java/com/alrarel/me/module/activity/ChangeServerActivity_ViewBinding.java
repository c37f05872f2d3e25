/*
 * Binds ChangeServerActivity's views by id into its fields, and sends clicks on the back and
 * refresh icons to onClickView through debouncing listeners. The constructor fills the target's
 * fields and keeps the two clickable views; unbind reverses this exactly once, nulling the fields
 * and detaching both listeners.
 */
package com.alrarel.me.module.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.me.R;

public class ChangeServerActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a second unbind finds it null and throws
     * IllegalStateException.
     */
    public ChangeServerActivity target;

    /**
     * Kept only so that unbind can remove the click listener set on it.
     */
    public View backView;
    public View refreshView;

    @UiThread
    public ChangeServerActivity_ViewBinding(final ChangeServerActivity target, View source) {
        this.target = target;

        View view;
        // Fails when the id is missing from the layout or has another type; the quoted text names
        // the field in that error.
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
        target.mRvRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler_view, "field 'mRvRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClickView'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        backView = view;
        // Drops repeated clicks until it re-enables itself on the main thread, on top of
        // ClickThrottle inside the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_refresh, "field 'mIvRefresh' and method 'onClickView'");
        target.mIvRefresh = Utils.castView(view, R.id.iv_refresh, "field 'mIvRefresh'", ImageView.class);
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeServerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefresh = null;
        target.mRvRecyclerView = null;
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mIvRefresh = null;

        backView.setOnClickListener(null);
        backView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
    }
}
