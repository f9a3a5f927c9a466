/*
 * Contract for managing named playlists and the favorites list. It also detects conflicts between
 * local and remote copies, resolves them by a chosen strategy, and runs synchronization that
 * reports to a listener.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;

import java.util.List;
import java.util.Map;

interface IPlaylistManagerController {

    /**
     * Declared to throw a checked Exception, so callers must catch or rethrow it.
     */
    Playlist createPlaylist(String name) throws Exception;

    List<PlaylistConflictItem> getConflicts();

    Playlist getFavoritesList();

    Playlist getPlaylistByName(String name);

    List<Playlist> getPlaylists();

    /**
     * Returns the same map shape as the local and remote playlists held by PlaylistConflictItem.
     */
    Map<String, List<PlaylistItem>> getRemotePlaylist(String name);

    void removePlaylist(String name);

    void resolveConflict(ConflictResolution strategy);

    void setConflictStrategy(ConflictStrategy strategy);

    void setSyncListener(Sync.SyncListener listener);

    void synchronize();
}
