package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;

/**
 * The registered media players of IfeService (moved out of the R8-merged app.network.MultiHolder, kind 13).
 * All three player-list methods lock on this instance, so a read never sees a half-applied update.
 * Every entry whose client id matches is updated, not just the first.
 */
public final class MediaPlayerList {

    public ArrayList<CallbackRecord> listenerEntries;

    public synchronized void updateBandwidthState(int playerRefId, int bandwidthStatus) {
        if (listenerEntries == null) {
            return;
        }
        for (CallbackRecord entry : listenerEntries) {
            if (entry != null && entry.clientId == playerRefId) {
                Log.v("C0.h", "Updating bandwidth state from: " + entry.errors + "to: " + bandwidthStatus);
                entry.errors = bandwidthStatus;
            }
        }
    }

    /**
     * Entries of other players count whenever their bandwidth state is 1. The caller's own entry counts
     * only when bandwidthThrottle is also true. Null entries and types outside 1..4 add nothing.
     */
    public synchronized ArrayList<String> getActiveMediaTypes(int playerRefId, boolean bandwidthThrottle) {
        ArrayList<String> list = new ArrayList<>();
        if (listenerEntries == null) {
            return list;
        }
        for (CallbackRecord entry : listenerEntries) {
            if (entry == null) {
                continue;
            }
            Log.v("C0.h", "mediaplayer.getRefId(): " + entry.clientId);
            Log.v("C0.h", "refId: " + playerRefId);
            Log.v("C0.h", "WGC: mediaplayer.getBandwidthStatus() " + entry.errors);
            if (entry.errors == 1 && (entry.clientId != playerRefId || bandwidthThrottle)) {
                Log.v("C0.h", "Added: " + entry.subscriptionId);
                switch (entry.subscriptionId) {
                    case 1: list.add("aod"); break;
                    case 2: list.add("vod"); break;
                    case 3: list.add("tv"); break;
                    case 4: list.add("radio"); break;
                }
            }
        }
        return list;
    }

    public synchronized void updatePlayerState(int playerRefId, int playerState) {
        if (listenerEntries == null) {
            return;
        }
        for (CallbackRecord entry : listenerEntries) {
            if (entry != null && entry.clientId == playerRefId) {
                Log.v("C0.h", "Updating player state from: " + entry.attempts + "to: " + playerState);
                entry.attempts = playerState;
            }
        }
    }
}
