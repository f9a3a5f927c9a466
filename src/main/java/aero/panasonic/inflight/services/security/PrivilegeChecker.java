/*
 * Answers access questions for a package. Permission checks go to the native check on a seatback
 * and are granted elsewhere. A service counts as accessible when ServiceUtil reports a version
 * above zero for it, looked up by the IfeService class or by the IfeIcoreService name.
 */
package aero.panasonic.inflight.services.security;

import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;

public class PrivilegeChecker {
    public final ServiceUtil serviceUtil;

    public PrivilegeChecker(Context context) {
        this.serviceUtil = new ServiceUtil(context);
    }

    public boolean checkPermission(String packageName, String permission) {
        if (ServiceUtil.isOnSeatback()) {
            return NativePermission.check(packageName, permission);
        }
        // Off a seatback every permission check passes.
        return true;
    }

    public boolean checkIfeServiceAccessibility(String packageName) {
        return this.serviceUtil.getServiceVersion(packageName, IfeService.class) > 0;
    }

    public boolean checkIfeIcoreServiceAccessibility(String packageName) {
        return this.serviceUtil.getServiceVersion(packageName, "IfeIcoreService") > 0;
    }
}
