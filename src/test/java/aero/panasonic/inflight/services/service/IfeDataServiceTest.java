package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata.IMetadataService;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-flight data service hands its clients, bound as the SDK binds them, the metadata service. */
@RunWith(RobolectricTestRunner.class)
public class IfeDataServiceTest {

    @Test
    public void aBoundClientGetsTheMetadataServiceThroughTheDataApi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(app, IfeDataService.class));
        IfeDataService service = Robolectric.buildService(IfeDataService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.onBind(intent));

        final IDataApi[] api = new IDataApi[1];
        new ServiceUtil(app).bindToIfeDataService("IfeDataServiceTest", new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                api[0] = IDataApi.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(api[0]);

        IBinder metadata = api[0].requestService(app.getPackageName(), InFlightServices.METADATA_V1_SERVICE.name());
        assertTrue(metadata instanceof IMetadataService);
    }
}
