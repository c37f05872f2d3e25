// Stand-in for Play Core in-app update: what the store says about updates. m() is the update
// availability, under the name the caller uses.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int m() {
        return updateAvailability;
    }

    /** No update flow is allowed when there is no update. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return false;
    }
}
