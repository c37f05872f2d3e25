/*
 * Shows a screen with a WebView that loads a Google Maps page, a banner ad, and the device's
 * public IP and country taken from a server reply. initContent pushes the activity onto App's
 * activity stack. initObservers makes it the ApiClient listener, schedules DelayedLoadTask to
 * request the "web" data and builds the WebView. onSuccess decodes that reply into ip and country
 * and sends message 1 to handler, which writes both into text views. Back navigation always goes
 * to MainActivity, through a full-screen native ad when one is ready. onStop and onDestroy detach
 * the ApiClient listener.
 */
package com.alrarel.me.module.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrarel.me.MainActivity;
import com.alrarel.me.R;
import com.alrarel.me.base.App;
import com.alrarel.me.base.BasicActivity;

import app.ads.AdEventListener;
import app.ads.AdInitializer;
import app.ads.FullNativeManager;
import app.vpn.util.ApiClient;
import app.vpn.util.ClickThrottle;
import app.vpn.util.Logger;
import app.vpn.util.Prefs;
import app.vpn.util.ResponseCallback;
import app.vpn.util.SecureCodec;
import app.vpn.util.TaskExecutor;

import java.lang.ref.WeakReference;

import okhttp3.Response;

import org.json.JSONObject;
import org.spongycastle.util.encoders.Base64;

public class WebActivity extends BasicActivity implements AdEventListener, ResponseCallback {
    /**
     * Written by onSuccess and read by handler on message 1; null or empty values are shown as
     * empty text.
     */
    public String country;
    public String ip;
    @BindView(R.id.fl_adwebplaceholder)
    public FrameLayout mFrameLayout;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.ll_click2)
    public LinearLayout mLlClick2;
    @BindView(R.id.tv_city_name)
    public TextView mTvCity;
    @BindView(R.id.tv_country_name)
    public TextView mCountry;
    @BindView(R.id.tv_ip_name)
    public TextView mTvIp;
    @BindView(R.id.tv_latitude_name)
    public TextView mTvLatitude;
    @BindView(R.id.tv_longitude_name)
    public TextView mTvLongitude;
    @BindView(R.id.tv_postal_name)
    public TextView mTvPostal;
    @BindView(R.id.iv_refresh)
    public ImageView mIvRefresh;
    @BindView(R.id.tv_region_name)
    public TextView mRegion;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    public String logPrefix = "WebActivity：";
    public WebView webView;
    /**
     * The same reference that initContent pushes onto App's activity stack; navigateBack uses a
     * non-null value to close this screen through the stack instead of onBackPressed.
     */
    public WeakReference<Activity> activityRef = null;
    /**
     * Acts only on message code 1. It looks up mTvIp and mCountry again if they are null, for
     * example after the binding was cleared, so setText does not hit a null field.
     */
    @SuppressLint({"HandlerLeak"})
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (WebActivity.this.mTvIp == null) {
                    WebActivity.this.mTvIp = WebActivity.this.findViewById(R.id.tv_ip_name);
                }
                if (WebActivity.this.mCountry == null) {
                    WebActivity.this.mCountry = WebActivity.this.findViewById(R.id.tv_country_name);
                }
                WebActivity.this.mCountry.setText(!TextUtils.isEmpty(WebActivity.this.country) ? WebActivity.this.country : "");
                WebActivity.this.mTvIp.setText(!TextUtils.isEmpty(WebActivity.this.ip) ? WebActivity.this.ip : "");
            }
        }
    };

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        this.activityRef = new WeakReference<>(this);
        App.getActivityStack().push(this.activityRef);
    }

    /**
     * Only resultCode 2 is acted on, by showing the banner. If showing it throws, the error is
     * logged to analytics with the device id and also to the event endpoint, and is not rethrown.
     */
    @Override
    public void onAdEvent(int resultCode, String info) {
        if (resultCode == 2) {
            try {
                showAdInPlaceholder();
            } catch (Exception e) {
                Bundle bundle = new Bundle();
                bundle.putString("device_id", App.deviceId);
                bundle.putString("exception", "CS1" + e.toString());
                analytics.logEvent("app_param_error", bundle);
                logException("c_exception_logs", e, "WA-onResult");
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        logException("c_exception_logs", e, "WA-onFailure");
    }

    /**
     * Sends the exception to ApiClient.postEvent under the given event name and tag; every other
     * field is passed as an empty string, null or 0.
     */
    public final void logException(String event, Exception ex, String tag) {
        ApiClient.postEvent(event, "", "", "", "", "", "", "", "", "", "", "", "", "", ex, tag, null, null, 0);
    }

    /**
     * Handles only replies tagged "web" with HTTP 200. The body is Base64-decoded, DES-decrypted
     * and decompressed into JSON text, and then "ip" and "country.name" are read from it. A
     * missing "ip" or "country" key throws and is logged, while a missing "name" becomes an empty
     * string through optString.
     */
    @Override
    public void onSuccess(Response response, String identifier) {
        if (identifier.equals("web") && response.code() == 200) {
            try {
                if (response.body() != null) {
                    String content = response.body().string();
                    String decodeContent = SecureCodec.decompressToString(SecureCodec.desDecrypt(Base64.decode(content), "YOUR_KEY", "YOUR_IV_"));
                    // A null or empty decoded text leaves ip, country and the views unchanged.
                    if (decodeContent != null && !decodeContent.equals("")) {
                        JSONObject json = new JSONObject(decodeContent);
                        this.ip = json.getString("ip");
                        this.country = json.getJSONObject("country").optString("name");
                        // The views are changed through handler, which runs the update on its own
                        // looper, rather than directly from this callback.
                        Message msg = new Message();
                        msg.what = 1;
                        this.handler.sendMessage(msg);
                    }
                } else {
                    Logger.debug(this.logPrefix + getResources().getString(R.string.response_is_null));
                }
            } catch (Exception e) {
                logException("c_exception_logs", e, "WA-onResponse");
                e.printStackTrace();
            }
        }
    }

    /**
     * Back runs navigateBack. Refresh, when ClickThrottle allows it, schedules a new data request
     * and reloads the current page; in every refresh case the WebView is then destroyed and
     * rebuilt. All other ids, including the title, do nothing.
     */
    public final void handleClick(int viewId) {
        if (viewId != R.id.iv_back) {
            if (viewId == R.id.iv_refresh) {
                if (ClickThrottle.allowClick()) {
                    TaskExecutor.getInstance(App.getAppContext()).execute(new DelayedLoadTask());
                    this.webView.reload();
                }
                destroyWebView();
                setupWebView();
                return;
            }
            return;
        }
        navigateBack();
    }

    @OnClick({R.id.iv_back, R.id.tv_title, R.id.iv_refresh})
    public void onClickView(View view) {
        handleClick(view.getId());
    }

    /**
     * Stops ApiClient callbacks, drops any pending handler messages and nulls the handler so that
     * no update reaches the views after destruction, then frees the WebView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.clearListener();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        destroyWebView();
    }

    /**
     * The back key goes through navigateBack, the same path as the back icon; every other key
     * returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        navigateBack();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner is requested or shown on every start, not only on the first one.
        loadAd();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApiClient.clearListener();
    }

    @Override
    public void initData() {
        super.initData();
        Prefs.putString("LAST_URL", "1");
        this.mTvTitle.setText(getResources().getString(R.string.current_position));
        this.mIvRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is registered before DelayedLoadTask sends its request, so that the "web" reply
     * is delivered to onSuccess.
     */
    @Override
    public void initObservers() {
        super.initObservers();
        ApiClient.setListener(this);
        TaskExecutor.getInstance(App.getAppContext()).execute(new DelayedLoadTask());
        setupWebView();
    }

    /**
     * Removes the WebView from its parent before destroying it and then nulls the field, so
     * setupWebView creates a new one. A call while the field is already null does nothing.
     */
    public final void destroyWebView() {
        if (this.webView != null) {
            ViewGroup parent = (ViewGroup) this.webView.getParent();
            if (parent != null) {
                parent.removeView(this.webView);
            }
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
    }

    /* Requests the location info after a short delay. */
    public class DelayedLoadTask implements Runnable {
        /**
         * Runs on whatever thread TaskExecutor uses. If the 100 ms sleep is interrupted, the
         * exception is logged and the request is still sent.
         */
        public void run() {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                WebActivity.this.logException("c_exception_logs", e, "WA-oInterruptedException");
                e.printStackTrace();
            }
            ApiClient.fetchServerList("web");
        }
    }

    /**
     * Starts MainActivity, either directly with "from" set to "address" or through
     * NativeFullActivity when a full native ad is ready. It then closes this screen by asking the
     * activity stack to finish its top entry, or calls onBackPressed if activityRef was never set.
     */
    public final void navigateBack() {
        if (FullNativeManager.getReadyFullNative() == null) {
            Intent intent = new Intent(WebActivity.this, MainActivity.class);
            intent.putExtra("from", "address");
            startActivity(intent);
        } else {
            NativeFullActivity.start(WebActivity.this, MainActivity.class.getName());
        }
        if (this.activityRef == null) {
            onBackPressed();
        } else {
            App.getActivityStack().finishTop();
        }
    }

    /**
     * If the banner is ready, it is shown after 500 ms. Otherwise a load is requested with this
     * activity as listener, and onAdEvent shows the banner when it reports code 2.
     */
    public final void loadAd() {
        if (AdInitializer.banner.isReady()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    WebActivity.this.showAdInPlaceholder();
                }
            }, 500);
        } else {
            AdInitializer.banner.load(App.appContext, this);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public final void setupWebView() {
        // Cookies, web storage and later the cache are cleared on every build, so each load of the
        // page starts with no stored state.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        WebStorage.getInstance().deleteAllData();
        if (this.webView == null) {
            this.webView = new WebView(this);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        // The empty click listener and the long-click listener that returns true use up long
        // presses, so the WebView's own long-press handling does not run.
        this.webView.setOnClickListener(view -> {
        });
        this.webView.setOnLongClickListener(view -> {
            return true;
        });
        RelativeLayout rootLayout = findViewById(R.id.webViewLayout);
        rootLayout.setOnClickListener(null);
        // A WebView that still had a parent would make addView throw; the refresh path destroys
        // the old one first, so a new view is added here.
        rootLayout.addView(this.webView, layoutParams);
        this.webView.clearCache(true);
        WebSettings webSettings = this.webView.getSettings();
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Makes the WebView draw with a software layer instead of hardware acceleration.
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // Every navigation, including link taps, is loaded in this same WebView instead of
            // being handed to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });
        this.webView.loadUrl("https://www.google.com/maps/@?api=1&map_action=map");
    }

    public final void showAdInPlaceholder() {
        // The banner goes into fl_adwebplaceholder3, which is looked up here; it is not the bound
        // mFrameLayout (fl_adwebplaceholder).
        AdInitializer.banner.show(this, findViewById(R.id.fl_adwebplaceholder3));
    }
}
