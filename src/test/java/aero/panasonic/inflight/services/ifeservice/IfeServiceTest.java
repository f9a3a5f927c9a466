package aero.panasonic.inflight.services.ifeservice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/** S1/C7: the in-flight service answers a caller whose package declares IfeService, and refuses any other. */
@RunWith(RobolectricTestRunner.class)
public class IfeServiceTest {

    @Test
    public void onlyAPackageDeclaringTheServiceIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(IfeService.REMOTE_SERVICE_ACTION).setClass(app, IfeService.class);
        IfeService service = Robolectric.buildService(IfeService.class, intent).create().get();
        IIfeServiceApi api = IIfeServiceApi.Stub.asInterface(service.onBind(intent));
        shadowOf(app.getPackageManager()).setNameForUid(10001, app.getPackageName());
        shadowOf(app.getPackageManager()).setNameForUid(10002, "com.example.other");

        ShadowBinder.setCallingUid(10001);
        assertNotNull(api.getPlayerTypes(0, 0, false));
        ShadowBinder.setCallingUid(10002);
        assertNull(api.getPlayerTypes(0, 0, false));
    }
}
