/*
 * The test seeds the "InFlightPref" preferences with a JSON list of two bookmarks under
 * "Bookmark.bookmark", then over the IxreZoHostApi Pigeon channels removes the second one and
 * reads back what is kept. Once the preferences are cleared, the same removal must come back as an
 * error.
 */
package ixrezo.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.accenture.renewal.jal.app.JalFlutterApplication;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.InFlightBookmarkPlatformResponse;
import unnamed.IxreZoPigeonCodec;

/** Dart removes one locally kept resume point and reads back the others; with none kept, removal fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class IfcBookmarksChannelTest {

    /**
     * One reply slot shared by every call; each call overwrites it before returning.
     */
    private final Object[] reply = new Object[1];

    /**
     * The method name is appended to the channel prefix; the reply is a list, [result] on success,
     * or on error a list whose first item is the error code.
     */
    private List<?> call(String method, Object message) {
        new BasicMessageChannel<>(FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine")
                .getDartExecutor().getDartSideMessenger(), "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi." + method,
                IxreZoPigeonCodec.INSTANCE).send(message, r -> reply[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        return (List<?>) reply[0];
    }

    @Test
    public void removingALocalBookmarkKeepsTheOthers() {
        testing.InFlightServices.unbindable();
        // Drains work queued on the main looper at startup before the preferences are seeded.
        shadowOf(Looper.getMainLooper()).idle();
        // commit writes synchronously, so the bookmarks are stored before the first call reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("InFlightPref", 0).edit().putString("Bookmark.bookmark",
                "[{\"media_uri\":\"/m/1\",\"elapsed_time\":30},{\"media_uri\":\"/m/2\",\"elapsed_time\":60}]").commit();

        // Only the media URI "/m/2" and elapsed time 60.0 are filled in; every other field is
        // null.
        InFlightBookmarkPlatformResponse second = new InFlightBookmarkPlatformResponse("/m/2", null, 60.0, null, null, null, null, null);
        // A void success answers [null]; the argument is a list holding the list of bookmarks to
        // remove.
        assertEquals(Collections.singletonList(null), call("removeLocalBookmarks", List.of(List.of(second))));
        List<?> kept = (List<?>) call("getLocalBookmarks", null).get(0);
        assertEquals(1, kept.size());
        assertEquals("/m/1", ((InFlightBookmarkPlatformResponse) kept.get(0)).getMediaUri());
        // The elapsed time stored as the integer 30 comes back as the double 30.0.
        assertEquals(30.0, ((InFlightBookmarkPlatformResponse) kept.get(0)).getElapsedTime(), 0);

        RuntimeEnvironment.getApplication().getSharedPreferences("InFlightPref", 0).edit().clear().commit();
        // With the preferences empty, removal answers with the error code "Exception".
        assertEquals("Exception", call("removeLocalBookmarks", List.of(List.of(second))).get(0));
    }
}
