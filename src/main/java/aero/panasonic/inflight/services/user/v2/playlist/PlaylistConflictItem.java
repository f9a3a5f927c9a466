/*
 * Records one conflict between local and remote copies of a playlist: the conflicting key, the
 * local and remote item maps, and each side's timestamp in milliseconds. Map getters fail fast
 * with NullPointerException when the map was never set. Timestamp getters turn a non-positive
 * value into null rather than an epoch date. The key and maps are public, so they can be filled
 * directly or through the setters.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

import aero.panasonic.inflight.services.user.v2.ConflictItem;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PlaylistConflictItem extends ConflictItem {

    public String conflictingKey;

    public Map<String, List<PlaylistItem>> localPlaylist;

    public Map<String, List<PlaylistItem>> remotePlaylist;

    /**
     * Milliseconds since the epoch, as passed to Date; a value of 0 or less means no timestamp.
     */
    protected long mLocalTimestamp;

    protected long mRemoteTimestamp;

    public String getConflictingKey() {
        return conflictingKey;
    }

    public Map<String, List<PlaylistItem>> getLocalPlaylist() {
        // Throws NullPointerException here instead of returning null.
        Objects.requireNonNull(localPlaylist);
        return localPlaylist;
    }

    public Date getLocalTimestamp() {
        // For example, 0 gives null, and 1500 gives a Date one and a half seconds after the epoch.
        if (mLocalTimestamp > 0L) {
            return new Date(mLocalTimestamp);
        }
        return null;
    }

    public Map<String, List<PlaylistItem>> getRemotePlaylist() {
        Objects.requireNonNull(remotePlaylist);
        return remotePlaylist;
    }

    public Date getRemoteTimestamp() {
        if (mRemoteTimestamp > 0L) {
            return new Date(mRemoteTimestamp);
        }
        return null;
    }

    @Override
    public void resolveConflict(ConflictResolution strategy) {
        throw null;
    }

    public void setConflictingKey(String key) {
        conflictingKey = key;
    }

    public void setLocalPlaylist(Map<String, List<PlaylistItem>> items) {
        localPlaylist = items;
    }

    public void setLocalTimestamp(long timestamp) {
        mLocalTimestamp = timestamp;
    }

    public void setRemotePlaylist(Map<String, List<PlaylistItem>> items) {
        remotePlaylist = items;
    }

    public void setRemoteTimestamp(long timestamp) {
        mRemoteTimestamp = timestamp;
    }
}
