/*
 * Holds one static Gson with default settings, so JSON conversion anywhere in the app behaves the
 * same way; fromJson and toJson delegate straight to it.
 */
package app.vpn.util;

import com.google.gson.Gson;

/**
 * One shared Gson: it is thread-safe. Fields map to JSON keys by their names.
 */
public final class JsonUtil {
    public static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classType) {
        return gson.fromJson(json, classType);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
