package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.RuntimeEnvironment;

/**
 * The in-flight SDK's services (IfeService, IfeDataService, the app's own or the seatback app's) do not
 * bind here, as on a phone without them: Robolectric would otherwise connect them with no binder, and
 * IfeDataService itself cannot build its request queues in this tree (their TLS names are hidden). Set
 * before the main looper runs the Flutter IFC plugin's setup.
 */
public final class InFlightServices {

    private InFlightServices() {
    }

    public static void unbindable() {
        Application app = RuntimeEnvironment.getApplication();
        for (String service : new String[] {"aero.panasonic.inflight.services.ifeservice.IfeService",
                "aero.panasonic.inflight.services.service.IfeDataService"}) {
            if (!Boolean.getBoolean("robolectric.bindRealServices")) {
                shadowOf(app).declareComponentUnbindable(new ComponentName(app.getPackageName(), service));
            }
            shadowOf(app).declareComponentUnbindable(new ComponentName("aero.panasonic.inflight.app.seatback", service));
        }
    }
}
