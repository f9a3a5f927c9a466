/*
 * Bound service with one remote permission query: the IPermissionCheck stub returned from onBind
 * hands each call to a PrivilegeChecker built in onCreate. The same binder instance serves every
 * client.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IPermissionCheck;
import aero.panasonic.inflight.services.security.PrivilegeChecker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public class PermissionCheckService extends Service {
    public PrivilegeChecker privilegeChecker;
    public final IPermissionCheck.Stub binder = new IPermissionCheck.Stub() {
        @Override
        public boolean checkPermission(final String appId, final String permissionName)
                throws RemoteException {
            // privilegeChecker is set in onCreate, which runs before any bind, so it is present
            // once a client holds this binder.
            return privilegeChecker.checkPermission(appId, permissionName);
        }
    };

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Off the seatback the checker grants every permission (PrivilegeChecker.checkPermission).
        privilegeChecker = new PrivilegeChecker(this);
    }
}
