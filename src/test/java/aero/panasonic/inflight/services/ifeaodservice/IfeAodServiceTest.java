package aero.panasonic.inflight.services.ifeaodservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.RealServices;

/**
 * A player bound to the AOD service through its local binder keeps the first media controller of a
 * fragment until it unregisters, and the pay-per-view token it stores is restored by the next service.
 */
@RunWith(RobolectricTestRunner.class)
public class IfeAodServiceTest {

    @Test
    public void controllersAndThePpvTokenAreKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        IfeAodService service = ((IfeAodService.LocalBinder) RealServices.bind(connection -> app.bindService(
                new Intent(IfeAodService.AOD_SERVICE_ACTION).setClass(app, IfeAodService.class), connection, Context.BIND_AUTO_CREATE))).getService();
        Object first = new Object();
        service.registerMediaController("player1", first);
        service.registerMediaController("player1", new Object());
        assertSame(first, service.getMediaController("player1"));
        service.unregisterMediaController("player1");
        assertNull(service.getMediaController("player1"));

        service.updatePpvToken("ppv-0001");
        Thread.sleep(500);
        IfeAodService next = Robolectric.buildService(IfeAodService.class).create().get();
        Thread.sleep(500);
        assertEquals("ppv-0001", next.getPpvToken());
    }
}
