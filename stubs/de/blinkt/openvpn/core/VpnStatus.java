// Working replacement for the OpenVPN library's status hub: holds the current connection state
// and byte counts and tells the registered state, log and byte-count listeners (a new state
// listener gets the current state at once).
package de.blinkt.openvpn.core;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


public class VpnStatus {
    private static final String TAG = "VpnStatus";

    private static final List<LogListener> logListeners = new CopyOnWriteArrayList<>();
    private static final List<VpnStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();

    private static volatile String lastState = "NOPROCESS";
    private static volatile String lastStateMessage = "";
    // 0 until the first change: getLogText then answers state_noprocess.
    private static volatile int lastStateResId = 0;
    private static volatile ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static long lastIn;
    private static long lastOut;

    private VpnStatus() {
    }

    public interface LogListener {
        void onLogItem(LogItem item);
    }

    public interface VpnStateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level,
                         android.content.Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public static boolean isVpnConnected() {
        return lastLevel == ConnectionStatus.LEVEL_CONNECTED;
    }

    /** The current state in the app's words (its state_* strings), with the state's message if any. */
    public static String getLogText(Context context) {
        int resId = lastStateResId != 0 ? lastStateResId : stringId(context, "state_noprocess");
        String text = resId != 0 ? context.getString(resId) : lastState;
        return TextUtils.isEmpty(lastStateMessage) ? text : text + ": " + lastStateMessage;
    }

    /** Looks a string resource of the app up by name (0 when there is none). */
    public static int stringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static void updateStateString(String state, String msg, int localizedResId, ConnectionStatus level) {
        lastState = state;
        lastStateMessage = msg == null ? "" : msg;
        lastStateResId = localizedResId;
        lastLevel = level;
        Log.i(TAG, "state " + state + " " + level + (TextUtils.isEmpty(msg) ? "" : " " + msg));
        for (VpnStateListener listener : stateListeners) {
            listener.updateState(state, lastStateMessage, localizedResId, level, null);
        }
    }

    public static void setConnectedVPN(String uuid) {
        for (VpnStateListener listener : stateListeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    /** New totals from the tunnel; listeners also get the growth since the last totals. */
    public static void updateByteCount(long in, long out) {
        long diffIn;
        long diffOut;
        synchronized (VpnStatus.class) {
            diffIn = in - lastIn;
            diffOut = out - lastOut;
            lastIn = in;
            lastOut = out;
        }
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }

    public static void logInfo(String message) {
        newLogItem(new LogItem(false, message));
    }

    public static void logError(String message) {
        newLogItem(new LogItem(true, message));
    }

    public static void logRemoteException(RemoteException e) {
        logError("Remote Exception: " + e.getMessage());
    }

    /**
     * Items go only to the Android log and to the current listeners, and no history is kept; the
     * library also stores recent items in a log buffer.
     */
    private static void newLogItem(LogItem item) {
        Log.println(item.isError() ? Log.ERROR : Log.INFO, TAG, item.toString());
        for (LogListener listener : logListeners) {
            listener.onLogItem(item);
        }
    }

    public static void addLogListener(LogListener listener) {
        if (!logListeners.contains(listener)) logListeners.add(listener);
    }

    public static void removeLogListener(LogListener listener) {
        logListeners.remove(listener);
    }

    /** Registers the listener and hands it the state as it stands. */
    public static void addStateListener(VpnStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
            // In this stub the current state always comes with a null intent, because no intent is
            // stored; the library hands over the last intent it was given.
            listener.updateState(lastState, lastStateMessage, lastStateResId, lastLevel, null);
        }
    }

    public static void removeStateListener(VpnStateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        if (!byteCountListeners.contains(listener)) byteCountListeners.add(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }
}
