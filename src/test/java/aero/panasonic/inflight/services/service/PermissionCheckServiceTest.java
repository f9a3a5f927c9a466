/*
 * Checks that a client bound to PermissionCheckService through an ordinary bindService call is
 * granted a permission it asks for, using an example package and permission name.
 */
package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertTrue;

import aero.panasonic.inflight.services.ifedataservice.aidl.IPermissionCheck;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.RealServices;

/** A client bound to PermissionCheckService off the seatback is granted every permission. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckServiceTest {

    @Test
    public void offTheSeatbackEveryPermissionIsGranted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Bound with an explicit intent and BIND_AUTO_CREATE, so the bind creates the service;
        // RealServices returns the binder.
        IPermissionCheck check = IPermissionCheck.Stub.asInterface(RealServices.bind(
                connection -> app.bindService(new Intent(app, PermissionCheckService.class), connection, Context.BIND_AUTO_CREATE)));
        // Any package and permission name is expected to pass here.
        assertTrue(check.checkPermission("com.example.app", "seat_pairing"));
    }
}
