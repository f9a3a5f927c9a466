/*
 * Checks that InFlightManager forwards service callbacks to the caller's ResultListener. Each test
 * gives the manager a service subclass that collects the listener the manager registers into a
 * list. It then calls that collected listener directly, as the service would, and compares what
 * reached the test's ResultListener. The list is read only after the manager call, because the
 * listener exists only once the manager has registered it.
 */
package jp.co.norvolin.dom.inflight;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import aero.panasonic.inflight.services.metadata.v2.Category;
import aero.panasonic.inflight.services.metadata.v2.GroundMetadata;
import aero.panasonic.inflight.services.metadata.v2.Metadata;
import aero.panasonic.inflight.services.metadata.v2.RequestCategory;
import aero.panasonic.inflight.services.user.v2.Sync;
import aero.panasonic.inflight.services.user.v2.SyncError;
import aero.panasonic.inflight.services.user.v2.playlist.PlaylistManager;

import jp.co.norvolin.dom.enums.InFlightUserSyncResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ground metadata and playlist services' answers reach the caller's listener. */
@RunWith(RobolectricTestRunner.class)
public class InFlightManagerTest {

    /** The service may answer the category request with no list (its callback allows null); the caller still gets that answer. */
    @Test
    public void aGroundCategoryAnswerWithoutAListReachesTheListener() {
        // Collects the listener passed to getCategories; index 0 belongs to the single request
        // below.
        final List<Metadata.OnCategoryListReceivedListener> service = new ArrayList<>();
        GroundMetadata ground = new GroundMetadata(null, false) {
            @Override
            public RequestCategory getCategories(String format, OnCategoryListReceivedListener listener) {
                service.add(listener);
                // The real request is still made, so the manager gets back a RequestCategory as
                // usual.
                return super.getCategories(format, listener);
            }
        };
        final List<String> answers = new ArrayList<>();
        // Only the ground metadata service is supplied; the other seven constructor arguments are
        // null.
        new InFlightManager(null, null, ground, null, null, null, null, null).getGroundCategories(true, 202612,
                new InFlightManager.ResultListener<List<Category>, Metadata.Error>() {
                    @Override
                    public void onSuccess(List<Category> result) {
                        // Concatenation renders a null list as "null", which the assertion
                        // expects.
                        answers.add("success " + result);
                    }

                    @Override
                    public void onFailure(Metadata.Error error) {
                        answers.add("failure " + error);
                    }
                });

        // Plays the service's answer with no list and a null second argument.
        service.get(0).onCategoryListReceived(null, null);
        // Exactly one success carrying null reaches the caller, and no failure.
        assertEquals(Collections.singletonList("success null"), answers);
    }

    /** A failed watch-history sync is reported to the caller, each time it fails. */
    @Test
    public void aFailedWatchHistorySyncReachesTheListener() {
        // Collects one listener per saveWatchHistory call, read back by index 0 and 1.
        final List<Sync.SyncListener> service = new ArrayList<>();
        PlaylistManager playlists = new PlaylistManager() {
            @Override
            public void setSyncListener(SyncListener syncListener) {
                service.add(syncListener);
            }

            @Override
            public void synchronize() {
            }
        };
        final List<InFlightUserSyncResult> answers = new ArrayList<>();
        InFlightManager.ResultListener<Void, InFlightUserSyncResult> listener = new InFlightManager.ResultListener<Void, InFlightUserSyncResult>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFailure(InFlightUserSyncResult error) {
                answers.add(error);
            }
        };
        InFlightManager manager = new InFlightManager();
        manager.saveWatchHistory(playlists, 0, listener);
        // SyncError.ERROR_CONNECTION_ERROR is expected to arrive as FAILED_ERROR_CONNECTION_ERROR.
        service.get(0).onSyncFailed(SyncError.ERROR_CONNECTION_ERROR);
        // A save after a failed one must report its own failure as well, which gives two entries
        // in the expected list.
        manager.saveWatchHistory(playlists, 0, listener);
        service.get(1).onSyncFailed(SyncError.ERROR_CONNECTION_ERROR);
        assertEquals(Arrays.asList(InFlightUserSyncResult.FAILED_ERROR_CONNECTION_ERROR, InFlightUserSyncResult.FAILED_ERROR_CONNECTION_ERROR), answers);
    }
}
