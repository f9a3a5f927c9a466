/*
 * Builds IfeService with Robolectric and calls it through the interface made from its onBind
 * binder, faking each caller by the uid set on ShadowBinder and the package name mapped to that
 * uid: 10001 is the app's own package, 10002 another one. The callback lists checked are static
 * members of IfeService, reached through getIfeServiceEventCallbackList and ixreZoEventList.
 */
package aero.panasonic.inflight.services.ifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.ixrezo.IxreZoServiceConnection;
import aero.panasonic.inflight.services.ixrezo.SeatEvents;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.EnumSet;

import seatevents.SeatEventClient;

/** The in-flight service answers a caller whose package declares IfeService, and refuses any other; its event handler goes on past a bad request; a seat event client that unsubscribes is no longer registered. */
@RunWith(RobolectricTestRunner.class)
public class IfeServiceTest {

    @Test
    public void onlyAPackageDeclaringTheServiceIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(IfeService.REMOTE_SERVICE_ACTION).setClass(app, IfeService.class);
        IfeService service = Robolectric.buildService(IfeService.class, intent).create().get();
        // On a binder of the same process asInterface gives back the service's own stub, so calls
        // run on the test thread and see the uid set through ShadowBinder.
        IIfeServiceApi api = IIfeServiceApi.Stub.asInterface(service.onBind(intent));
        shadowOf(app.getPackageManager()).setNameForUid(10001, app.getPackageName());
        shadowOf(app.getPackageManager()).setNameForUid(10002, "com.example.other");

        ShadowBinder.setCallingUid(10001);
        // The app's own package gets a non-null answer; the other package gets null rather than an
        // exception.
        assertNotNull(api.getPlayerTypes(0, 0, false));
        ShadowBinder.setCallingUid(10002);
        assertNull(api.getPlayerTypes(0, 0, false));
    }

    @Test
    public void aClientRegisteringItsCallbackAgainStaysRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(IfeService.REMOTE_SERVICE_ACTION).setClass(app, IfeService.class);
        IfeService service = Robolectric.buildService(IfeService.class, intent).create().get();
        IIfeServiceApi api = IIfeServiceApi.Stub.asInterface(service.onBind(intent));
        shadowOf(app.getPackageManager()).setNameForUid(10001, app.getPackageName());
        ShadowBinder.setCallingUid(10001);

        // A client in another process: each call hands the service a new proxy for its binder.
        Binder client = new Binder();
        // A plain Binder has no local interface, so each asInterface yields a new proxy; a count
        // of 1 after two registrations shows the list matches callbacks by their binder, not by
        // proxy object.
        api.registerIfeSystemEvent(1, IIfeServiceEventCallback.Stub.asInterface(client));
        api.registerIfeSystemEvent(1, IIfeServiceEventCallback.Stub.asInterface(client));
        assertEquals(1, IfeService.getIfeServiceEventCallbackList().getRegisteredCallbackCount());
    }

    /** A flight data subscribe whose bundle carries no event list is skipped, not thrown out of the handler's looper. */
    @Test
    public void aFlightDataSubscribeWithoutEventsIsSkipped() {
        IfeEventHandler handler = new IfeEventHandler();
        // Arg1 is 1 and the message carries no data bundle; the test passes as long as
        // handleMessage returns without throwing.
        handler.handleMessage(Message.obtain(handler, IfeEventHandler.MSG_TYPE_FLIGHTDATA_EVENT_SUBSCRIBE, 1, 0));
    }

    @Test
    public void aSeatEventClientThatUnsubscribesIsNoLongerRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(IfeService.REMOTE_SERVICE_ACTION).setClass(app, IfeService.class);
        IfeService service = Robolectric.buildService(IfeService.class, intent).create().get();
        shadowOf(app.getPackageManager()).setNameForUid(10001, app.getPackageName());
        ShadowBinder.setCallingUid(10001);
        SeatEventClient client = new SeatEventClient();
        client.controllerId = 7;
        // The client subscribes to every SeatEvents value.
        client.events = new ArrayList<>(EnumSet.allOf(SeatEvents.class));
        IxreZoServiceConnection connection = new IxreZoServiceConnection(client);

        // Handing the connection the service's local binder is what registers the client, raising
        // the count to 1; no component name is needed.
        connection.onServiceConnected(null, service.onBind(intent));
        assertEquals(1, IfeService.ixreZoEventList.getRegisteredCallbackCount());
        connection.unsubscribe();
        assertEquals(0, IfeService.ixreZoEventList.getRegisteredCallbackCount());
    }
}
