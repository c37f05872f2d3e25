/*
 * Callback for a request that ends in either an exception or an OkHttp Response tagged with a type
 * string.
 */
package app.vpn.util;

import okhttp3.Response;

public interface ResponseCallback {
    public void onFailure(Exception exception);
    public void onSuccess(Response response,String type);
}
