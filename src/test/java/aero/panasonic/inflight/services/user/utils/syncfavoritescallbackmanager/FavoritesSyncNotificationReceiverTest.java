/*
 * Sends broadcasts to FavoritesSyncNotificationReceiver and records what the listeners subscribed
 * to FavoritesSyncNotificationManager receive. broadcast builds the intent from the event name,
 * the operation type and a bundle carrying the favourites string. It then drains the main looper,
 * so delivery is finished before the next call. The test subscribes a recording listener and a
 * throwing one, sends three broadcasts and checks the recorded order.
 */
package aero.panasonic.inflight.services.user.utils.syncfavoritescallbackmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.user.utils.RemoteMessageReceivedListener;
import aero.panasonic.inflight.services.utils.RemoteSyncIntentExtras;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A remote favourites-sync broadcast reaches the subscribed favourites controllers; other operations and a failing subscriber's later events do not. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesSyncNotificationReceiverTest {

    private static void broadcast(int operationType, String favorites) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        data.putString("favorites", favorites);
        app.sendBroadcast(new Intent(app, FavoritesSyncNotificationReceiver.class)
                .putExtra(RemoteSyncIntentExtras.EVENT_NAME.getKeyName(), RemoteSyncIntentExtras.EVENT_NAME)
                .putExtra(RemoteSyncIntentExtras.OPERATION_TYPE.getKeyName(), operationType)
                .putExtra(RemoteSyncIntentExtras.EVENT_DATA.getKeyName(), data));
        // Under Robolectric, broadcast delivery is queued on the main looper; idling it runs the
        // receiver now, which keeps the recorded events in send order.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSyncFavoritesBroadcastReachesTheSubscribers() {
        List<String> received = new ArrayList<>();
        RemoteMessageReceivedListener controller = eventData -> received.add(eventData.getString("favorites"));
        RemoteMessageReceivedListener failing = eventData -> {
            received.add("failing");
            throw new IllegalStateException("listener gone");
        };
        FavoritesSyncNotificationManager.getInstance().subscribe(1, controller);
        FavoritesSyncNotificationManager.getInstance().subscribe(2, failing);

        broadcast(1, "m1");
        broadcast(0, "m2");
        broadcast(1, "m3");
        // Trace: operation 1 with m1 reaches the controller and then the failing listener, which
        // records "failing" and throws. Operation 0 with m2 reaches no one. Operation 1 with m3
        // reaches only the controller, so the failing listener gets nothing after it threw.
        assertEquals(List.of("m1", "failing", "m3"), received);
    }
}
