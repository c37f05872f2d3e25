/*
 * Sends the app's HTTP calls through one shared OkHttp client held in a static field, created on
 * first use by whichever method runs first. fetchServerList and postEvent enqueue their requests
 * and pass each response to the single static listener along with the caller's type string, so a
 * caller sets the listener before the call and the listener tells answers apart by that string.
 * fetchCnServerFlag instead stores a flag in Prefs from its response and reports to no listener.
 * Every request goes through Firebase Performance's enqueue wrapper, so callbacks arrive on
 * OkHttp's background threads, not the UI thread.
 */
package app.vpn.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.alrarel.me.base.App;

import app.vpn.model.VpnConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Shared by all three requesting methods. Its timeouts depend on which path created it:
     * initClient builds a default client, while fetchServerList builds one with 90-second
     * timeouts.
     */
    public static OkHttpClient client;
    /**
     * Only one listener exists at a time and setting a new one replaces the old. The field is read
     * when a callback fires, so a request still in flight reports to whichever listener is set
     * when it finishes.
     */
    public static ResponseCallback listener;

    public static void initClient() {
        client = new OkHttpClient();
    }

    public static void setListener(ResponseCallback callback) {
        ApiClient.listener = callback;
    }

    /**
     * Posts an empty form to the list endpoint. Every response goes to the listener along with
     * type, so the listener can tell which list was asked for; it checks the status itself.
     */
    public static void fetchServerList(final String type) {

        // Only a client created here gets the 90-second timeouts; if initClient already ran, its
        // default client is reused unchanged.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(90, TimeUnit.SECONDS)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .build();
        }

        // The endpoint receives an empty form, so the URL and the token header are all the request
        // sends.
        RequestBody requestBody = new FormBody.Builder()
                .build();

        // The base comes from the api.list.base system property when set, else from a decrypted
        // built-in value, and v3/list is appended directly, so the base must end in a slash. The
        // token is the MD5 hex of qc_, the device's local date as yyyy-MM-dd, and _vpn, so it
        // changes at local midnight and follows the device clock.
        Request request = new Request.Builder()
                .url(System.getProperty("api.list.base", SecureCodec.decryptString("NJICCgW5tWYaL50IatBmlpve0ODu1UMVGYblAHKuIyCW/I1a/v03aX/pnFiFRzsi")) + "v3/list")
                .addHeader("token", HashUtil.md5("qc_" + HashUtil.getCurrentDate() + "_vpn"))
                .post(requestBody)
                .build();


        FirebasePerfOkHttpClient.enqueue(
                client.newCall(request),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                        // Exceptions thrown by the listener are caught so that response.close
                        // below still runs and the connection is released.
                        try {
                            if (listener != null) {
                                listener.onSuccess(response, type);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        response.close();
                    }
                });
    }

    /**
     * Issues a plain GET to the full URL given in path; the result only updates the
     * IS_OPEN_CN_SERVER preference.
     */
    public static void fetchCnServerFlag(String path, final String type) {
        // Create a request object
        Request request = new Request.Builder()
                .url(path)
                .build();
        if (client == null) {
            initClient();
        }
        // Send the request and handle the response
        FirebasePerfOkHttpClient.enqueue(
                client.newCall(request),
                new Callback() {

                    // This method is called when the request fails
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Handle the failure here
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // A non-200 status, an empty body or a failed parse each leave the
                        // previously stored flag unchanged.
                        if (response.code() == 200) {
                            try {
                                String dataStr = null;
                                if (response.body() != null) {
                                    // string() reads the whole body into memory and can be called
                                    // only once per response.
                                    dataStr = response.body().string();
                                }
                                if (!TextUtils.isEmpty(dataStr)) {
                                    VpnConfig config = JsonUtil.fromJson(dataStr, VpnConfig.class);
                                    Prefs.putBoolean("IS_OPEN_CN_SERVER", config.getOpenCnServer());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        response.close();

                    }
                });
    }

    /**
     * Builds one JSON event whose fields depend on eventType, adds device and preference context,
     * and posts it; parameters the chosen case does not read are ignored, so callers pass null or
     * 0 for them. eventType must not be null, because a switch on a null String throws
     * NullPointerException. An eventType that matches no case still sends the type field plus the
     * common fields.
     */
    public static void postEvent(String eventType, String text1, String text2, String text3, String text4, String text5, String text6, String text7, String email, String remarks, String feature, String type, String adType, String eventAdType, Exception exception, String method, String errName, LoadAdError loadAdError, int time) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "vpn_client");
            switch (eventType) {
                case "feedback":
                    jsonObject.put("problem1", text1);
                    jsonObject.put("problem2", text2);
                    jsonObject.put("problem3", text3);
                    jsonObject.put("problem4", text4);
                    jsonObject.put("problem5", text5);
                    jsonObject.put("problem6", text6);
                    jsonObject.put("problem7", text7);
                    jsonObject.put("email", email);
                    jsonObject.put("remarks", remarks);
                    jsonObject.put("features", feature);
                    break;
                case "app_start":
                    jsonObject.put("event", "app_start");
                    break;
                case "c_vpn_clicks_start":
                    jsonObject.put("event", "c_vpn_clicks_start");
                    break;
                case "c_connect_success":
                    jsonObject.put("event", "c_connect_success");
                    jsonObject.put("c_connect_success_time", time);
                    break;
                case "c_connect_fail":
                    jsonObject.put("event", "c_connect_fail");
                    jsonObject.put("c_connect_fail_time", time);
                    break;
                case "c_always_connecting":
                    jsonObject.put("event", "c_always_connecting");
                    jsonObject.put("c_always_connecting_time", time);
                    break;
                case "c_app_clicks_country":
                    jsonObject.put("event", "c_app_clicks_country");
                    break;
                case "c_exception_logs":
                    jsonObject.put("event", "c_exception_logs");
                    // A null exception still produces the entry, with fixed placeholder text, so
                    // the method name is recorded either way.
                    if (exception != null) {
                        jsonObject.put("c_exception_logs", exception.toString());
                        jsonObject.put("c_exception_logs_method", method);
                    } else {
                        jsonObject.put("c_exception_logs", "exception is null");
                        jsonObject.put("c_exception_logs_method", method);
                    }
                    break;
                case "c_app_error":
                    jsonObject.put("event", "c_app_error");
                    jsonObject.put("c_app_error", errName);
                    jsonObject.put("c_exception_logs_method", method);
                    break;
                case "ad":
                    // For ads the event name is the caller's eventAdType rather than a fixed
                    // string, and loadAdError is added only when that name is onAdFailedToLoad.
                    jsonObject.put("event", eventAdType);
                    jsonObject.put("adType", adType);
                    if (TextUtils.equals(eventAdType, "onAdFailedToLoad")) {
                        if (loadAdError != null) {
                            jsonObject.put("loadAdError", loadAdError.toString());
                        } else {
                            jsonObject.put("loadAdError", "exception is null");
                        }
                    }
                    break;
                case "select_proxy":
                    jsonObject.put("event", "select_proxy");
                    jsonObject.put("select_proxy_list", Prefs.getString("ENABLE_PROTOCOL_LIST"));
                    break;
            }
            // A key missing from prefs is sent as "", because getString defaults to empty.
            jsonObject.put("current_country_server", Prefs.getString("CURRENT_SERVER_NAME"));
            jsonObject.put("country_code", Prefs.getString("COUNTRY_CODE"));
            jsonObject.put("gaid", Prefs.getString("GA_ID"));
            // These context fields are added for every event after the per-type fields, so a
            // per-type key with the same name would be overwritten.
            jsonObject.put("ver", App.getAppVersionCode());
            jsonObject.put("country_code", Prefs.getString("COUNTRY_CODE"));
            // String.valueOf sends the text null if a Build field is null, so the key is still
            // present.
            jsonObject.put("model",  String.valueOf(Build.MODEL));
            jsonObject.put("brand",  String.valueOf(Build.BRAND));
            jsonObject.put("manufacturer",  String.valueOf(Build.MANUFACTURER));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, String.valueOf(jsonObject));


        // The URL comes from the api.event.url system property, falling back to a built-in
        // default.
        Request request = new Request.Builder()
                .url(System.getProperty("api.event.url", "https://tk.service.example/v1/wle/get"))
                .post(body)
                .build();

        // Logs the full payload under the ==json tag before sending.
        Log.d("==json", String.valueOf(jsonObject));

        if (client == null) {
            initClient();
        }

        FirebasePerfOkHttpClient.enqueue(
                client.newCall(request),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("==json", "onFailure" + e);
                        // fetchServerList and postEvent share this listener and a failure does not
                        // say which request it came from, so only an event posted with a type
                        // (feedback) reports it.
                        if (listener != null && !TextUtils.isEmpty(type)) {
                            listener.onFailure(e);
                        }
                    }

                    // As with fetchServerList, every status code reaches onSuccess here, so the
                    // listener must check the code itself.
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (listener != null) {
                            listener.onSuccess(response, type);
                        }
                        response.close();
                    }
                });
    }


    /**
     * Once the listener is cleared, requests already enqueued finish without reporting anything.
     */
    public static void clearListener() {
        listener = null;
    }
}
