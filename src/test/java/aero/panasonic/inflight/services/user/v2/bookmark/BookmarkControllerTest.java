/*
 * Exercises BookmarkController and BookmarkSyncManager against a Robolectric shadow of
 * NativeSyncController. Every read on the shadow returns one bookmark for media:a with elapsed
 * time 30, and every key removal reports SYNC_CLIENT_ERROR_DB_ERROR. Two tests check that the
 * first fetch fills the bookmark cache with no listener set: one polls the controller, the other
 * feeds BookmarkHandler a MsgGetValue message directly. The other two check that a failed clear
 * surfaces as UserOperationException with message InternalDBException.
 */
package aero.panasonic.inflight.services.user.v2.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.user.v2.UserOperationException;
import aero.panasonic.inflight.services.user.v2.common.NativeSyncController;
import aero.panasonic.inflight.services.user.v2.common.SyncClientResult;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Both bookmark controllers: the first fetch fills the cache, and a failed clear is thrown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookmarkControllerTest.SyncClient.class)
public class BookmarkControllerTest {

    /** The native sync client (its library is not here): holds one bookmark and fails key removal. */
    @Implements(NativeSyncController.class)
    public static class SyncClient {
        /**
         * Replaces the class's static initializer with an empty one, so loading
         * NativeSyncController runs none of its static setup.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected String nativeSeatAdapterGetValue(String key) {
            return "{\"media:a\":[{\"media_uri\":\"media:a\",\"elapsed_time\":30}]}";
        }

        @Implementation
        protected int nativeSeatAdapterRemoveKeys(String[] keys) {
            // The shadow returns the enum's ordinal, as the native call would, so every removal
            // reads as a database error.
            return SyncClientResult.SYNC_CLIENT_ERROR_DB_ERROR.ordinal();
        }
    }

    @Test
    public void theFirstFetchFillsTheCacheBeforeAListenerIsSet() throws Exception {
        BookmarkController controller = new BookmarkController(RuntimeEnvironment.getApplication());
        // The fetch finishes asynchronously. The loop polls up to 200 times, 10 ms apart (about 2
        // seconds), idling the main looper each time so that posted results are delivered.
        for (int i = 0; i < 200 && controller.getBookmarkItems().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singleton("media:a"), controller.getBookmarkItems().keySet());
    }

    @Test
    public void theSyncManagersFirstFetchFillsTheCacheBeforeAListenerIsSet() {
        // As Bookmarks.initService sets the manager up and asks for the "bookmarks" value.
        BookmarkSyncManager manager = new BookmarkSyncManager();
        // The fields are filled in by hand, as initService would, because the manager is built
        // with its no-argument constructor.
        manager.bookmarksByMediaUri = new HashMap<>();
        manager.mediaUris = new ArrayList<>();
        manager.syncController = new NativeSyncController(RuntimeEnvironment.getApplication());
        manager.handler = new Handler(Looper.getMainLooper());
        Message message = new Message();
        message.what = BookmarkMessageType.MsgGetValue.ordinal();
        message.getData().putString("key", "bookmarks");

        // handleMessage is called directly instead of sending the message, so the fetch starts at
        // once; the idle then runs whatever it posted to the main looper.
        new BookmarkHandler(manager, Looper.getMainLooper()).handleMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("media:a"), manager.mediaUris);
    }

    @Test
    public void aFailedClearIsThrown() throws Exception {
        BookmarkController controller = new BookmarkController(RuntimeEnvironment.getApplication());
        try {
            controller.clear();
            fail();
        } catch (UserOperationException e) {
            // The shadow's DB error must come out as this message.
            assertEquals("InternalDBException", e.getMessage());
        }
    }

    @Test
    public void aFailedClearIsThrownByTheSyncManager() throws Exception {
        // Bookmarks.initService's controller.
        BookmarkSyncManager manager = new BookmarkSyncManager();
        manager.syncController = new NativeSyncController(RuntimeEnvironment.getApplication());
        try {
            ((IBookmarkController) manager).clear();
            fail();
        } catch (UserOperationException e) {
            assertEquals("InternalDBException", e.getMessage());
        }
    }
}
