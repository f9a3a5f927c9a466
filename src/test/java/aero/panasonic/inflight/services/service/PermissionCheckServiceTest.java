package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.IPermissionCheck;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S5: a client bound to PermissionCheckService off the seatback is granted every permission. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckServiceTest {

    @Test
    public void offTheSeatbackEveryPermissionIsGranted() throws Exception {
        IBinder[] bound = new IBinder[1];
        Context app = RuntimeEnvironment.getApplication();
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            app.bindService(new Intent(app, PermissionCheckService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    bound[0] = binder;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
        assertTrue(IPermissionCheck.Stub.asInterface(bound[0]).checkPermission("com.example.app", "seat_pairing"));
    }
}
