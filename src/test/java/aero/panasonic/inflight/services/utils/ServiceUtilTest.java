package aero.panasonic.inflight.services.utils;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An SDK client's bind to IfeService (as service discovery, system events and the data service bind it) gets IfeService's binder. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUtilTest {

    @Test
    public void aClientsBindToIfeServiceGetsItsBinder() {
        IBinder[] bound = new IBinder[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Robolectric then creates the service and hands it the client's intent, as Android does.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            new ServiceUtil(RuntimeEnvironment.getApplication()).bindToIfeService(connection, 73);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
        assertNotNull(IIfeServiceApi.Stub.asInterface(bound[0]));
    }
}
