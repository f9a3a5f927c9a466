package aero.panasonic.inflight.services.utils;

import static org.junit.Assert.assertNotNull;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.RealServices;

/** An SDK client's bind to IfeService (as service discovery, system events and the data service bind it) gets IfeService's binder. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUtilTest {

    @Test
    public void aClientsBindToIfeServiceGetsItsBinder() {
        ServiceUtil serviceUtil = new ServiceUtil(RuntimeEnvironment.getApplication());
        assertNotNull(IIfeServiceApi.Stub.asInterface(RealServices.bind(connection -> serviceUtil.bindToIfeService(connection, 73))));
    }
}
