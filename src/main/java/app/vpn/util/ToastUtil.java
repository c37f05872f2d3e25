/*
 * Shows toasts with the application context; resource and plain-text calls both end in
 * showToastWithDuration, using the long duration by default.
 */
package app.vpn.util;

import android.widget.Toast;

import com.alrarel.me.base.App;

public class ToastUtil {

    public static void showToastRes(int resId) {
        CharSequence message = App.getAppContext().getResources().getText(resId);
        showToast(message);
    }

    public static void showToast(CharSequence message) {
        showToastWithDuration(message, Toast.LENGTH_LONG);
    }

    public static void showToastWithDuration(CharSequence message, int duration) {
        Toast.makeText(App.getAppContext(), message, duration).show();
    }
}
