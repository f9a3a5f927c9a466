/*
 * Handles media player client messages by msg.what, all working on the CallbackRecord entries that
 * ifeContext.players keeps in listenerEntries, locking on that MediaPlayerList. Register adds a
 * record or marks an existing one and sets bandwidth state 1, unregister removes one, and
 * bandwidth update sets state 0. Deactivate sends deactivatePlayer to every other entry whose
 * attempts is 1. If it sent none, it activates the target at once; otherwise the later activate
 * message does so, using currentRefId. A client whose callback throws RemoteException during
 * deactivate or activate is removed from the list.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs media player client messages on this handler's looper. Entries live in the player
 * list's listenerEntries. currentRefId holds the client chosen by
 * MSG_DEACTIVATE_OTHER_MEDIAPLAYER_CLIENT, which the later activate message uses.
 */
public final class MediaPlayerMessageHandler extends Handler {
    private static final String TAG = "aero.panasonic.inflight.services.ifeservice.b";

    /**
     * This must be set before messages arrive, since every handled case reads ifeContext.players.
     */
    public MediaPlayerThread ifeContext;
    /**
     * This points at the shared listenerEntries list itself, not a copy, so removals through its
     * iterator change the player list.
     */
    public ArrayList<CallbackRecord> activePlayers;
    /**
     * This is set only inside the deactivate case and read by the activate case; it keeps its
     * previous value when no entry reaches the else branch there.
     */
    public int currentRefId;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // This is the second half of a handoff begun by 4002 when some other client had to be
            // deactivated: every entry whose clientId equals currentRefId gets player state 1 and,
            // if it has a callback, activatePlayerDone.
            case 4004: { // MSG_ACTIVATE_CURRENT_MEDIAPLAYER_CLIENT
                Log.d(TAG, "Received MSG_ACTIVATE_CURRENT_MEDIAPLAYER_CLIENT");
                MediaPlayerList holder = ifeContext.players;
                synchronized (holder) {
                    activePlayers = holder.listenerEntries;
                }
                if (activePlayers != null) {
                    Iterator<CallbackRecord> iter = activePlayers.iterator();
                    while (iter.hasNext()) {
                        CallbackRecord existingMediaPlayers = iter.next();
                        if (existingMediaPlayers.clientId == currentRefId) {
                            Log.v(TAG, "Send activate player done");
                            try {
                                ifeContext.players.updatePlayerState(existingMediaPlayers.clientId, 1);
                                Log.v(TAG, "VIEWPORT: activate done sent to: " + existingMediaPlayers.callback);
                                Log.d(TAG, "VIEWPORT: activate done sent to: " + existingMediaPlayers.clientId);
                                Log.d(TAG, "VIEWPORT: activate done sent to: " + existingMediaPlayers.subscriptionId);
                                if (existingMediaPlayers.callback != null) {
                                    existingMediaPlayers.callback.activatePlayerDone();
                                }
                            } catch (RemoteException e) {
                                Log.exception(e);
                                Log.v(TAG, "Removing MediaPlayer " + existingMediaPlayers.clientId);
                                // A client whose callback call fails is taken out of the shared
                                // list through the iterator.
                                iter.remove();
                            }
                        }
                    }
                    return;
                }
                return;
            }
            case 4001: { // MSG_REGISTER_MEDIAPLAYER_CLIENT
                Log.v(TAG, "Received MSG_REGISTER_MEDIAPLAYER_CLIENT");
                // msg.obj carries the client callback and msg.arg1 its client id; both go, with
                // msg.arg2, into any new CallbackRecord.
                IMediaPlayerCallback remoteMediaController = (IMediaPlayerCallback) msg.obj;
                Log.v(TAG, "Callback received is: " + remoteMediaController);
                LogHelper.appendIntAndLog(msg.arg1, TAG, new StringBuilder("Registering Mediacontroller: "));
                MediaPlayerList holder = ifeContext.players;
                // Add an entry for the client, or mark the existing entry with the same id
                synchronized (holder) {
                    // With no list, nothing is recorded, but the bandwidth update below still
                    // runs.
                    if (holder.listenerEntries != null) {
                        Log.v("C0.h", "Listener details size: " + holder.listenerEntries.size());
                        ArrayList<CallbackRecord> entries = holder.listenerEntries;
                        int size = entries.size();
                        boolean found = false;
                        int index = 0;
                        // size is taken before the loop, so records appended inside it are not
                        // visited. For example, with entries [null, X with clientId 3] and arg1 3,
                        // the null slot appends a new record, then X matches, gets attempts 1 and
                        // ends the loop, leaving both records.
                        while (index < size) {
                            CallbackRecord entry = entries.get(index);
                            index++;
                            if (entry == null) {
                                Log.v("C0.h", "Create new entry");
                                CallbackRecord newEntry = new CallbackRecord(remoteMediaController, msg.arg1, msg.arg2);
                                if (holder.listenerEntries != null) {
                                    holder.listenerEntries.add(newEntry);
                                }
                                found = true;
                                continue;
                            }
                            // A matching entry keeps its old callback; only attempts is reset to
                            // 1.
                            if (entry.clientId == msg.arg1) {
                                Log.v("C0.h", "MediaPlayer Already exists");
                                entry.attempts = 1;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            Log.v("C0.h", "Create new entry 1");
                            CallbackRecord newEntry = new CallbackRecord(remoteMediaController, msg.arg1, msg.arg2);
                            if (holder.listenerEntries != null) {
                                holder.listenerEntries.add(newEntry);
                            }
                        }
                        Log.v("C0.h", "Listener details size: " + holder.listenerEntries.size());
                    }
                }
                // This is called outside the lock, with 1 here and 0 for the bandwidth update
                // message.
                ifeContext.players.updateBandwidthState(msg.arg1, 1);
                return;
            }
            // Example: entries A (clientId 5, attempts 1) and B (clientId 7, attempts 0), with
            // arg1 7. A gets player state 0 and deactivatePlayer, and B sets currentRefId to 7.
            // Since a deactivate was sent, B is not activated here but by a later 4004. With B
            // alone, the second pass activates it at once.
            case 4002: { // MSG_DEACTIVATE_OTHER_MEDIAPLAYER_CLIENT
                Log.d(TAG, "Received MSG_DEACTIVATE_OTHER_MEDIAPLAYER_CLIENT");
                MediaPlayerList holder = ifeContext.players;
                synchronized (holder) {
                    activePlayers = holder.listenerEntries;
                }
                boolean sentDeactivate = false;
                if (activePlayers != null) {
                    Iterator<CallbackRecord> iter = activePlayers.iterator();
                    while (iter.hasNext()) {
                        CallbackRecord existingMediaPlayers = iter.next();
                        Log.v(TAG, "mediaplayer.getRefId(): " + existingMediaPlayers.clientId);
                        Log.v(TAG, "msg.arg1: " + msg.arg1);
                        LogHelper.appendIntAndLog(existingMediaPlayers.attempts, TAG, new StringBuilder("mediaplayer.getPlayerState(): "));
                        // Only entries with attempts 1 and a different clientId are deactivated;
                        // any other entry, matching or not, sets currentRefId to arg1.
                        if (existingMediaPlayers.clientId != msg.arg1 && existingMediaPlayers.attempts == 1) {
                            Log.d(TAG, "Send deactivate player ");
                            try {
                                ifeContext.players.updatePlayerState(existingMediaPlayers.clientId, 0);
                                Log.v(TAG, "VIEWPORT: Deactivate sent to: " + existingMediaPlayers.callback);
                                Log.d(TAG, "VIEWPORT: Deactivate sent to: " + existingMediaPlayers.clientId);
                                Log.d(TAG, "VIEWPORT: Deactivate sent to: " + existingMediaPlayers.subscriptionId);
                                if (existingMediaPlayers.callback != null) {
                                    existingMediaPlayers.callback.deactivatePlayer();
                                }
                                sentDeactivate = true;
                            } catch (RemoteException e) {
                                Log.exception(e);
                                Log.v(TAG, "Removing MediaPlayer " + existingMediaPlayers.clientId);
                                iter.remove();
                            }
                        } else {
                            currentRefId = msg.arg1;
                        }
                    }
                }
                // Immediate activation happens only when no deactivate was sent; an entry whose
                // callback threw was removed and does not count as sent.
                if (!sentDeactivate && activePlayers != null) {
                    Iterator<CallbackRecord> iter = activePlayers.iterator();
                    while (iter.hasNext()) {
                        CallbackRecord existingMediaPlayers = iter.next();
                        Log.v(TAG, "mediaplayer.getRefId(): " + existingMediaPlayers.clientId);
                        LogHelper.appendIntAndLog(msg.arg1, TAG, new StringBuilder("msg.arg1: "));
                        if (existingMediaPlayers.clientId == msg.arg1) {
                            Log.d(TAG, "Send activate player done");
                            try {
                                ifeContext.players.updatePlayerState(existingMediaPlayers.clientId, 1);
                                Log.v(TAG, "VIEWPORT: activate sent to: " + existingMediaPlayers.callback);
                                Log.d(TAG, "VIEWPORT: activate sent to: " + existingMediaPlayers.clientId);
                                Log.d(TAG, "VIEWPORT: activate sent to: " + existingMediaPlayers.subscriptionId);
                                if (existingMediaPlayers.callback != null) {
                                    existingMediaPlayers.callback.activatePlayerDone();
                                }
                            } catch (RemoteException e2) {
                                Log.v(TAG, "Removing MediaPlayer " + existingMediaPlayers.clientId);
                                iter.remove();
                                Log.exception(e2);
                            }
                        }
                    }
                }
                return;
            }
            // This removes only the first entry with this clientId; with no match the list is
            // unchanged.
            case 4003: { // MSG_UNREGISTER_MEDIAPLAYER_CLIENT
                LogHelper.appendIntAndLog(msg.arg1, TAG, new StringBuilder("Received MSG_UNREGISTER_MEDIAPLAYER_CLIENT: "));
                MediaPlayerList holder = ifeContext.players;
                synchronized (holder) {
                    ArrayList<CallbackRecord> entries = holder.listenerEntries;
                    if (entries != null) {
                        int index = -1;
                        for (int position = 0; position < entries.size(); position++) {
                            if (entries.get(position).clientId == msg.arg1) {
                                Log.v("C0.h", "Remove mediaPlayer details");
                                index = position;
                                break;
                            }
                        }
                        if (index >= 0) {
                            holder.listenerEntries.remove(index);
                        }
                    }
                }
                return;
            }
            // This sets the client's bandwidth state to 0, against the 1 set at registration.
            case 4005: // MSG_UPDATE_MEDIAPLAYER_CLIENT_BW
                LogHelper.appendIntAndLog(msg.arg1, TAG, new StringBuilder("Received MSG_UPDATE_MEDIAPLAYER_CLIENT_BW for: "));
                ifeContext.players.updateBandwidthState(msg.arg1, 0);
                return;
        }
        // This is reached only when msg.what matches none of the cases, since each case returns.
        Log.d(TAG, "Received Unknown msg");
    }
}
