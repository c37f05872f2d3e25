package app.vpn.util;

import d.d.b_2;

public final class EmptyListener implements b_2 {
    public static final EmptyListener INSTANCE = new EmptyListener();
    private EmptyListener() {
    }
}
