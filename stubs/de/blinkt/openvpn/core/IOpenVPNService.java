// Stand-in for the OpenVPN library's service interface: the binder OpenVPNService hands to clients
// bound in the same process.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNService extends IInterface {
    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNService {
        private static final String DESCRIPTOR = "de.blinkt.openvpn.core.IOpenVPNService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder; null for a null binder or one from another process. */
        public static IOpenVPNService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOpenVPNService ? (IOpenVPNService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
