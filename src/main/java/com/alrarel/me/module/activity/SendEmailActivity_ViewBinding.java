/*
 * Connects a SendEmailActivity's layout views to that activity's fields, and sends clicks on the
 * back and refresh icons to its onClickView. The constructor looks up each view by id and casts it
 * to the field's type, so it fails at once if the layout lacks one of these ids or the type
 * differs. unbind later clears the fields and click listeners, and it can succeed only once per
 * binding.
 */
package com.alrarel.me.module.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrarel.me.R;

public class SendEmailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; it is set to null by unbind, which is how a second
     * unbind call is detected.
     */
    public SendEmailActivity target;
    /**
     * Only the two clickable views are kept, so that unbind can detach their listeners; the title,
     * web view and progress bar get no listener and need no field.
     */
    public View viewIvBack;
    public View viewIvRefresh;

    @UiThread
    public SendEmailActivity_ViewBinding(final SendEmailActivity sendEmailActivity, View view) {
        this.target = sendEmailActivity;
        View backView = Utils.findRequiredView(view, R.id.iv_back, "field 'mIvBack' and method 'onClickView'");
        sendEmailActivity.mIvBack = Utils.castView(backView, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        this.viewIvBack = backView;
        // DebouncingOnClickListener ignores taps that follow each other very closely, so a quick
        // double tap calls onClickView once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                sendEmailActivity.onClickView(view);
            }
        });
        sendEmailActivity.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        View refreshView = Utils.findRequiredView(view, R.id.iv_refresh, "field 'mIvRefresh' and method 'onClickView'");
        sendEmailActivity.mIvRefresh = Utils.castView(refreshView, R.id.iv_refresh, "field 'mIvRefresh'", ImageView.class);
        this.viewIvRefresh = refreshView;
        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                sendEmailActivity.onClickView(view);
            }
        });
        sendEmailActivity.mWebView = Utils.findRequiredViewAsType(view, R.id.webView, "field 'mWebView'", WebView.class);
        sendEmailActivity.pb = Utils.findRequiredViewAsType(view, R.id.pb, "field 'pb'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendEmailActivity sendEmailActivity = this.target;
        if (sendEmailActivity != null) {
            this.target = null;
            sendEmailActivity.mIvBack = null;
            sendEmailActivity.mTvTitle = null;
            sendEmailActivity.mIvRefresh = null;
            sendEmailActivity.mWebView = null;
            sendEmailActivity.pb = null;
            this.viewIvBack.setOnClickListener(null);
            this.viewIvBack = null;
            this.viewIvRefresh.setOnClickListener(null);
            this.viewIvRefresh = null;
            return;
        }
        // Reached only when target is already null, meaning unbind was called a second time.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
