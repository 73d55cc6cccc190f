// Stand-in for the outside library mxd.bxg, which no registry serves: only the member that gaia
// calls.
package mxd.bxg;

import android.os.Parcel;

public final class InterfaceTokenChecker {

    private InterfaceTokenChecker() {
    }

    /**
     * Checks the call's interface token against the descriptor, refusing a wrong one with
     * SecurityException, and moves the parcel past it.
     */
    public static void enforceInterface(Parcel data, String descriptor) {
        data.enforceInterface(descriptor);
    }
}
