/*
 * Static helpers that screens call for device state, store actions and simple checks.
 * isServiceRunning scans the running services, and showRateDialog records the user's answer in
 * Prefs. The rating, update, terms and share actions all build on storeUrl, the store web page for
 * the app's own package name. isDebugMode reads the build's debuggable flag, and
 * isAppsUnrestricted reuses it. diffAppList and isValidEmail depend only on their arguments.
 */
package app.vpn.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.alrarel.me.R;

import app.vpn.core.dialog.RatingDialog;
import app.vpn.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The loop then returns true on the
        // first exact match of the full class name and false when no entry matches.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Confirm opens the store page and sets RATE_ID; cancel sets CANCEL_RATE. Either closes it.
     */
    public static void showRateDialog(Activity activity) {
        RatingDialog dialog = new RatingDialog(activity, activity.getString(R.string.rate_msg)) {
            @Override
            public void onCancel() {
                Prefs.putBoolean("CANCEL_RATE", true);
                dismiss();
            }

            @Override
            public void onConfirm() {
                // The store page opens first; RATE_ID is stored and the dialog closed only after
                // startActivity returns.
                openRatingPage(activity);
                Prefs.putBoolean("RATE_ID", true);
                dismiss();
            }
        };
        dialog.show();
    }

    /**
     * Whether the app's own traffic may go through the VPN: only in debug builds, the only ones in
     * which InstalledAppLoader lists the app itself for the per-app choice.
     */
    public static boolean isAppsUnrestricted(Context context) {
        return isDebugMode(context);
    }

    /**
     * The package names of the apps in apps that enabled does not hold, in the order of apps.
     */
    public static List<String> diffAppList(List<AppInfo> apps, List enabled) {
        // Membership is tested with enabled.contains on the package name, so enabled must hold
        // package-name strings. An app listed twice in apps appears twice in the result. Example:
        // apps a, b, c with enabled [b] gives [a, c].
        List<String> packages = new ArrayList<>();
        for (AppInfo app : apps) {
            if (!enabled.contains(app.packageName)) {
                packages.add(app.packageName);
            }
        }
        return packages;
    }

    /**
     * The store app's page, or the store's web page where no store app is installed.
     */
    public static void openRatingPage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // An installed store app answers the market: scheme. With none installed,
            // startActivity throws ActivityNotFoundException and the https page from storeUrl is
            // opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(activity))));
        }
    }

    public static void openShareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is share_text, a space, then the store page. createChooser makes the
        // system ask every time which app sends it.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text) + " " + storeUrl(activity));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
    }

    public static boolean isDebugMode(Context context) {
        // True when the application's flags include FLAG_DEBUGGABLE, which debuggable builds set.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Updates are installed from the store, so this opens the same page as rating.
     */
    public static void startUpdate(Activity activity) {
        openRatingPage(activity);
    }

    /**
     * The app names no page of its own for its terms; they are read on its store page.
     */
    public static void openTerms(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(activity))));
    }

    public static String storeUrl(Context context) {
        // The id is the context's package name, appended as it is with no encoding.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
