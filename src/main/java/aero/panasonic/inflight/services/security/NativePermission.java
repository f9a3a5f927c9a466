/*
 * Declares a native permission check whose library is loaded only when the device is a seatback.
 */
package aero.panasonic.inflight.services.security;

import aero.panasonic.inflight.services.utils.ServiceUtil;

public class NativePermission {
    public static native boolean check(String packageName, String permission);

    static {
        if (ServiceUtil.isOnSeatback()) {
            System.loadLibrary("imagestream");
        }
    }
}
