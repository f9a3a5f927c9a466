/*
 * Checks that SeatRemoteMediaQueueV1 reads the soundtrack code and type from its
 * RemoteMediaQueueController. The values first come from a full remote_media_queue property
 * snapshot and are then replaced by a seat event, so both update paths feed the same getters.
 */
package aero.panasonic.inflight.services.ixrezo;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The seat's remote media queue, as mirrored from the seat, gives its soundtrack's language code and type. */
@RunWith(RobolectricTestRunner.class)
public class SeatRemoteMediaQueueV1Test {

    @Test
    public void theSoundtrackTypeIsTheSeatsType() throws Exception {
        // As IxreZoV1.getSeatRemoteMediaQueue sets it up.
        SeatRemoteMediaQueueV1 queue = new SeatRemoteMediaQueueV1();
        // queueItems starts as an empty list, matching the empty data array in the snapshot below.
        queue.controller = new RemoteMediaQueueController();
        queue.controller.queueItems = new ArrayList<>();

        // The snapshot gives default_soundtrack_code jpn and default_soundtrack_type dolby, which
        // getSoundtrack and getSoundtrackType must return.
        queue.controller.onSetProperty(new JSONObject("{\"remote_media_queue\":{\"data\":[],\"current_index\":0,"
                + "\"repeat_mode\":\"none\",\"playback_state\":\"playing\","
                + "\"default_soundtrack_code\":\"jpn\",\"default_soundtrack_type\":\"dolby\"}}"));
        assertEquals("jpn", queue.getSoundtrack());
        assertEquals("dolby", queue.getSoundtrackType());

        // A queue_soundtrack_changed event replaces both values from its payload: code eng and
        // soundtrack_type aac.
        queue.controller.onEventFromSeat(new JSONObject("{\"value\":\"queue_soundtrack_changed\","
                + "\"payload\":{\"code\":\"eng\",\"soundtrack_type\":\"aac\"}}"));
        assertEquals("eng", queue.getSoundtrack());
        assertEquals("aac", queue.getSoundtrackType());
    }
}
