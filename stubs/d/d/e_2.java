// Working replacement for the downloader's progress listener (VpnFileUtil passes it as a lambda):
// gets the bytes written so far and the total (-1 when the server does not say).
package d.d;

import app.core.VpnStatus;

public interface e_2 {
    void a(VpnStatus progress);
}
