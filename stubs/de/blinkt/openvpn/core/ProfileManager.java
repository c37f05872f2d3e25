// Working replacement for the OpenVPN library's profile store: keeps the profiles (one file each in
// the app's files folder), which one is active and which one is running.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static final String TAG = "ProfileManager";
    private static final String PREFS = "vpn_profiles";
    private static final String ACTIVE = "active_profile";
    private static final String RUNNING = "running_profile";

    private static ProfileManager instance;

    private final Context context;
    private final File folder;
    private final HashMap<String, VpnProfile> profiles = new HashMap<>();

    private ProfileManager(Context context) {
        this.context = context;
        this.folder = new File(context.getFilesDir(), "vpn_profiles");
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                VpnProfile profile = (VpnProfile) in.readObject();
                profiles.put(profile.getUuid().toString(), profile);
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                Log.w(TAG, "skipping unreadable profile " + file, e);
            }
        }
    }

    public static synchronized ProfileManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new instance, with every profile read again from disk, replaces the old one whenever a
        // different application context comes in; the library's getInstance builds its instance
        // once and keeps it.
        if (instance == null || instance.context != app) {
            instance = new ProfileManager(app);
        }
        return instance;
    }

    public static VpnProfile get(Context context, String uuid) {
        ProfileManager pm = getInstance(context);
        synchronized (pm) {
            return uuid == null ? null : pm.profiles.get(uuid);
        }
    }

    public synchronized void saveProfile(VpnProfile profile) {
        profiles.put(profile.getUuid().toString(), profile);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(TAG, "cannot create " + folder);
            return;
        }
        File file = new File(folder, profile.getUuid() + ".vp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(profile);
        } catch (IOException e) {
            Log.e(TAG, "cannot save " + file, e);
        }
    }

    /** Saves the profile (with its per-app rules as they are now) and makes it the active one. */
    public void setActiveProfile(Context context, VpnProfile profile) {
        saveProfile(profile);
        prefs(context).edit().putString(ACTIVE, profile.getUuid().toString()).apply();
    }

    public VpnProfile getActiveProfile() {
        return get(context, prefs(context).getString(ACTIVE, null));
    }

    /** Records the profile the VPN runs with. */
    public static void setConnectedVpnProfile(Context context, VpnProfile profile) {
        prefs(context).edit().putString(RUNNING, profile.getUuid().toString()).apply();
    }

    /** Forgets which profile the VPN runs with (it is being stopped). */
    public static void clearRunningState(Context context) {
        prefs(context).edit().remove(RUNNING).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
