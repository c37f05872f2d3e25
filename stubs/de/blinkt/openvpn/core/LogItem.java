// Working replacement for the OpenVPN library's log line, as VpnStatus.LogListener receives it.
package de.blinkt.openvpn.core;

public class LogItem {
    private final boolean error;
    private final String message;

    public LogItem(boolean error, String message) {
        this.error = error;
        this.message = message;
    }

    public boolean isError() {
        return error;
    }

    @Override
    public String toString() {
        return (error ? "E " : "I ") + message;
    }
}
