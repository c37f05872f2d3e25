/*
 * Builds the list of launchable apps on the device, each with its package name, label and an icon
 * at the launcher's large-icon density. loadApps queries every activity that matches MAIN/LAUNCHER
 * and refills the shared apps list, and getApps reruns it on each call. Icons fall back to the
 * system default app icon whenever the app's resources, the icon id or the drawable is missing.
 */
package app.vpn.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.vpn.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppLoader {
    public Context context;
    public int launcherIconDensity;
    public PackageManager packageManager;
    /**
     * getApps returns this same list object, so a later call clears and refills any list a caller
     * still holds.
     */
    public List<AppInfo> apps = new ArrayList<>();

    public InstalledAppLoader(Context context) {
        this.context = context;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = context.getPackageManager();
        launcherIconDensity = activityManager.getLauncherLargeIconDensity();
    }

    public Drawable loadAppIcon(ActivityInfo activity) {
        Resources resources = null;
        try {
            // If the app's resources can't be found, the exception is ignored and resources stays
            // null, which leads to the default icon below.
            resources = packageManager.getResourcesForApplication(activity.applicationInfo);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (resources != null) {
            int iconId = activity.getIconResource();
            // An id of 0 means the activity has no icon resource, so the default icon is used
            // instead.
            if (iconId != 0) {
                return loadDrawable(resources, iconId);
            }
        }
        return loadDefaultIcon();
    }

    public Drawable loadDrawable(Resources resources, int iconId) {
        Drawable icon = null;
        try {
            icon = resources.getDrawableForDensity(iconId, launcherIconDensity);
        } catch (Resources.NotFoundException ignored) {
        }
        // A thrown NotFoundException and a null result both end here and fall back to the default
        // icon.
        if (icon == null) {
            icon = loadDefaultIcon();
        }
        return icon;
    }

    public List<AppInfo> getApps() {
        loadApps();
        return apps;
    }

    public Drawable loadDefaultIcon() {
        Resources systemResources = Resources.getSystem();
        int defaultActivityIcon = android.R.mipmap.sym_def_app_icon;
        return loadDrawable(systemResources, defaultActivityIcon);
    }

    public void loadApps() {
        apps.clear();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Returns one ResolveInfo per launcher activity, so an app with two launcher entries
        // appears twice in the list.
        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < pkgAppsList.size(); i++) {
            String pkg = pkgAppsList.get(i).activityInfo.applicationInfo.packageName;
            String label = pkgAppsList.get(i).loadLabel(packageManager).toString();
            if (label == null) label = pkgAppsList.get(i).activityInfo.name;
            Drawable icon = loadAppIcon(pkgAppsList.get(i).activityInfo);
            // Outside debug mode the app's own package is skipped; in debug mode it is listed like
            // any other app.
            if (!AppUtil.isDebugMode(context)) {
                if (pkg.equals(context.getPackageName())) continue;
                apps.add(new AppInfo(pkg, label, icon));
            } else {
                apps.add(new AppInfo(pkg, label, icon));
            }
        }
    }
}
