// Stand-in for the outside library lib.device.compat, which no registry serves: only the member
// that gaia calls.
package lib.device.compat.os;

import android.os.Build;

public final class OsVersion {

    private OsVersion() {
    }

    /** True on Android 10 (Q) and later. */
    public static boolean isModern() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
