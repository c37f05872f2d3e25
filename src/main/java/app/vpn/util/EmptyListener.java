/*
 * A stateless cancel listener shared through INSTANCE; the private constructor keeps it the only
 * instance.
 */
package app.vpn.util;

import com.downloader.OnCancelListener;

public final class EmptyListener implements OnCancelListener {
    public static final EmptyListener INSTANCE = new EmptyListener();
    private EmptyListener() {
    }
}
