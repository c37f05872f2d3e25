/*
 * Shows a contact page in a WebView under a title bar with back and refresh buttons. initObservers
 * shows the progress bar, then configures and loads the page. The bar is hidden by whichever comes
 * first: page finished or 100 percent progress. Back leaves through the app's activity stack when
 * the activity registered itself there, refresh reloads the current page, and onDestroy detaches
 * and destroys the WebView.
 */
package com.alrarel.me.module.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrarel.me.R;
import com.alrarel.me.base.App;
import com.alrarel.me.base.BasicActivity;

import app.vpn.util.SecureCodec;

import java.lang.ref.WeakReference;

public class SendEmailActivity extends BasicActivity {


    @BindView(R.id.webView)
    public WebView mWebView;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.pb)
    public ProgressBar pb;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.iv_refresh)
    public ImageView mIvRefresh;


    public WeakReference<Activity> activityRef = null;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_send_email);
        activityRef = new WeakReference<>(this);
        App.getActivityStack().push(activityRef);
    }

    public final void handleClick(int id) {
        if (id == R.id.iv_back) {
            if (activityRef == null) {
                onBackPressed();
            } else {
                App.getActivityStack().finishTop();
            }
        } else if (id == R.id.iv_refresh) {
            mWebView.reload();
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_refresh})
    public void onClickView(View view) {
        int id = view.getId();
        handleClick(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is removed from its parent and cleared before destroy, so the layout no
            // longer holds a view whose resources have been released.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public void initData() {
        super.initData();
        mTvTitle.setText(getResources().getString(R.string.contact_us));
        mIvRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void initObservers() {
        super.initObservers();
        pb.setVisibility(View.VISIBLE);
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView(){
        WebSettings webViewSettings = mWebView.getSettings();
        // JavaScript, DOM storage, app cache and file access are turned on. Zoom is off, and the
        // wide viewport with overview mode fits the page to the screen width.
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setAppCacheEnabled(true);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setSupportZoom(false);
        webViewSettings.setBuiltInZoomControls(false);
        // Software rendering is applied at every level from HONEYCOMB up, which is where
        // setLayerType exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView web, String url){
                web.loadUrl(url);
                return true;
            }
            @Override
            public void onLoadResource(WebView view, String url){
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }

            }
        });

        mWebView.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int progress){
                
                // Progress runs from 0 to 100, and only the final value hides the bar.
                // onPageFinished hides it as well, so whichever call comes second finds it already
                // gone.
                if (progress == 100){
                    if (pb != null){
                        pb.setVisibility(View.GONE);
                    }
                }
            }
        });



        // The start address is not written in plain text. It comes from SecureCodec.decryptString
        // at run time.
        mWebView.loadUrl(SecureCodec.decryptString("NJICCgW5tWafX1t/IZgjGZv+q9lKZOKqPK+WODcqqfXTf0VDZTl80/nDYBvDDwsCxbmEB5wKeyc="));
    }
}
