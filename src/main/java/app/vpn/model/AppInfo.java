/*
 * Plain holder for one app's package name, label and icon. The boxed selected flag starts as null
 * under both constructors, not false.
 */
package app.vpn.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public Drawable icon;
    public Boolean selected;
    public String packageName;
    public String label;

    public AppInfo() {
    }

    public AppInfo(String packageName, String label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }
}
