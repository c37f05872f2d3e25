/*
 * Wraps one private SharedPreferences file, looked up through the application context on every
 * call, with typed getters and setters. Writes use apply, so reads see the new value at once while
 * the disk write finishes in the background. Missing keys read as false, 0 or an empty string, and
 * objects are stored as JSON strings through JsonUtil.
 */
package app.vpn.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrarel.me.base.App;

public final class Prefs {
    public static SharedPreferences getPrefs() {
        final Context context = App.getAppContext();
        return context.getSharedPreferences("quickvpnjko", android.content.Context.MODE_PRIVATE);
    }

    /**
     * A missing key and a stored empty string both return null; any other string is parsed as
     * classType.
     */
    public static Object getObject(String key, Class classType) {
        final String serialized = getPrefs().getString(key, "");
        if (TextUtils.isEmpty(serialized)) {
            return null;
        }
        return JsonUtil.fromJson(serialized, classType);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    /**
     * A null object is ignored and the old value stays. Use remove to clear it.
     */
    public static void putObject(String key, Object object) {
        if (object == null) {
            return;
        }

        final String serialized = JsonUtil.toJson(object);
        getPrefs().edit().putString(key, serialized).apply();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }
}
