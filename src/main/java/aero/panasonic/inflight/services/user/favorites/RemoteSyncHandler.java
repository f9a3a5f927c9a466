/*
 * Looper-bound Handler that turns favorites requests into broadcast PendingIntents. Each message's
 * what field picks a MessageId. The handler updates two queues, of pending adds and pending
 * removes, that are kept disjoint per item. Then it broadcasts the whole queue that matters, not
 * just the new item, tagged with the owner id and the operation. Sends report back through
 * sentCallback. Dedup checks also read the static item list of RemoteFavoritesSyncController.
 */
package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RemoteSyncIntentExtras;
import aero.panasonic.inflight.services.utils.RemoteSyncOperationType;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * Handler that turns favorites requests into broadcasts to the core service.
 */

public final class RemoteSyncHandler extends Handler {

    /**
     * These fields are public and not set by the constructor; handleMessage and
     * sendBroadcastBundle read them, so they must be assigned before the first message.
     */
    public String ownerId;
    public ArrayBlockingQueue itemsToAdd;
    public ArrayBlockingQueue itemsToRemove;
    public MessageSentCallback  sentCallback;
    public Context context;

    public RemoteSyncHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        ArrayBlockingQueue itemsToAddL = itemsToAdd;
        Log.v("g","handleMessage() "+msg.toString());
        List<FavoriteItem> payload;
        FavoriteItem item;
        // msg.what must be a MessageId ordinal; any other value throws
        // ArrayIndexOutOfBoundsException.
        FavoritesRemoteSyncRequestController.MessageId id = FavoritesRemoteSyncRequestController.MessageId.values()[msg.what];
        switch(id) {
            case MsgSendAddRequest:
                item = (FavoriteItem)msg.obj;
                Log.v("g","add: "+ RemoteFavoritesSyncController.items+", items to add: "+itemsToAdd+", items to remove: "+itemsToRemove);
                // An item already in the remote list or already pending is ignored, and nothing is
                // broadcast.
                if (RemoteFavoritesSyncController.items.contains(item) || itemsToAdd.contains(item)) {
                    break;
                }
                Log.v("g","add: "+ RemoteFavoritesSyncController.items+", items to add: "+itemsToAdd);
                // ArrayBlockingQueue.add throws IllegalStateException when the queue is full.
                itemsToAdd.add(item);
                // Taking the item out of the pending removes keeps the two queues disjoint, so a
                // later remove broadcast will not undo this add.
                if (itemsToRemove.contains(item)) {
                    itemsToRemove.remove(item);
                }
                // The bundle carries every pending add, so a receiver gets the full backlog each
                // time.
                sendBroadcastBundle(buildAddBundle(RemoteSyncIntentExtras.REQUEST_ADD));
                break;
            case MsgSendRemoveRequest:
                item = (FavoriteItem)msg.obj;
                // Unlike add, remove always broadcasts, even when the item was already queued.
                if(!itemsToRemove.contains(item)) {
                    itemsToRemove.add(item);
                }
                if (itemsToAdd.contains(item)) {
                    itemsToAdd.remove(item);
                }
                sendBroadcastBundle(buildRemoveBundle(RemoteSyncIntentExtras.REQUEST_REMOVE));
                break;
            case MsgSendAddAllRequest:
                payload = (List<FavoriteItem>)msg.obj;
                // Unlike the single add, items are not checked against the remote list, only
                // against the pending queue.
                for (FavoriteItem loopItem : payload) {
                    if (! itemsToAdd.contains(loopItem)) {
                        itemsToAdd.add(loopItem);
                    }
                    if (itemsToRemove.contains(loopItem)) {
                        itemsToRemove.remove(loopItem);
                    }
                }
                sendBroadcastBundle(buildAddBundle(RemoteSyncIntentExtras.REQUEST_ADD_ALL));
                break;
            case MsgSendPopulateFavoritesRequest:
                // The new queue holds only the array's items; earlier pending adds are not copied
                // into it. For 3 entries and an old queue holding 2 with 8 free, the capacity is
                // 3+2+8=13.
                JSONArray jsArray = (JSONArray)msg.obj;
                if(jsArray != null) {
                    // Capacity is the array length plus the current queue's capacity, so every entry
                    // fits and later adds still have room.
                    itemsToAddL = new ArrayBlockingQueue(jsArray.length() + itemsToAdd.size() + itemsToAdd.remainingCapacity());
                    try {
                        for(int i = 0; i < jsArray.length(); i ++) {
                            FavoriteItem moreItems = new FavoriteItem(jsArray.getJSONObject(i));
                            itemsToAddL.add(moreItems);
                        }
                    } catch (JSONException e) {
                        Log.e("g",e.getMessage());
                    }
                    itemsToAdd = itemsToAddL;

                    sendBroadcastBundle(buildAddBundle(RemoteSyncIntentExtras.REQUEST_ADD_ALL));
                } else {
                    // A null array changes nothing and broadcasts nothing.
                    break;
                }
                break;
            case MsgSendRemoveAllRequest:
                // Pending adds are cleared so they cannot bring items back after the remove-all.
                itemsToAdd.clear();
                // Removing first and then adding puts every remote item into the queue exactly
                // once, with no duplicates.
                itemsToRemove.removeAll(RemoteFavoritesSyncController.items);
                itemsToRemove.addAll(RemoteFavoritesSyncController.items);
                sendBroadcastBundle(buildRemoveBundle(RemoteSyncIntentExtras.REQUEST_REMOVE_ALL));
                break;
            case MsgSendRemoteMessageRequest:
                // The message's data bundle is forwarded as is; it must hold an EVENT_NAME
                // operation for sendBroadcastBundle.
                sendBroadcastBundle(msg.getData());
                break;
        }
    }

    /**
     * Serializes the whole pending-add queue in iteration order, so the oldest item comes first.
     */
    public final Bundle buildAddBundle(RemoteSyncIntentExtras operation) {

        JSONArray itemsJsonArray = new JSONArray();

        Iterator iterator = itemsToAdd.iterator();
        while (iterator.hasNext()) {
            FavoriteItem ei = (FavoriteItem)iterator.next();
            itemsJsonArray.put(ei.toJson());
        }

        Bundle b = new Bundle();
        b.putString(RemoteSyncIntentExtras.PROPERTY_OWNER.getKeyName(), ownerId);
        b.putString(RemoteSyncIntentExtras.JSON_LIST.getKeyName(), itemsJsonArray.toString());
        b.putSerializable(RemoteSyncIntentExtras.EVENT_NAME.getKeyName(), operation);
        return b;
    }

    /**
     * Same layout as buildAddBundle, but built from the pending-remove queue.
     */
    public final Bundle buildRemoveBundle(RemoteSyncIntentExtras operation) {

        JSONArray itemsJsonArray = new JSONArray();

        Iterator iterator = itemsToRemove.iterator();
        while (iterator.hasNext()) {
            FavoriteItem ei = (FavoriteItem)iterator.next();
            itemsJsonArray.put(ei.toJson());
        }

        Bundle b = new Bundle();
        b.putString(RemoteSyncIntentExtras.PROPERTY_OWNER.getKeyName(), ownerId);
        b.putString(RemoteSyncIntentExtras.JSON_LIST.getKeyName(), itemsJsonArray.toString());
        b.putSerializable(RemoteSyncIntentExtras.EVENT_NAME.getKeyName(), operation);
        return b;
    }

    public final void sendBroadcastBundle(Bundle bundle)  {

        try {
            // The operation is read back from the bundle, so every caller must put it under
            // EVENT_NAME.
            RemoteSyncIntentExtras operation = (RemoteSyncIntentExtras)bundle.getSerializable(RemoteSyncIntentExtras.EVENT_NAME.getKeyName());
            Intent bcIntent = new Intent();
            bcIntent.setAction("aero.panasonic.inflight.services.ifecoreservice");
            bcIntent.putExtra(RemoteSyncIntentExtras.EVENT_NAME.getKeyName(), operation);
            bcIntent.putExtra(RemoteSyncIntentExtras.OPERATION_TYPE.getKeyName(), RemoteSyncOperationType.SYNC_FAVORITES.getOperationTypeId());
            // The full bundle is nested under EVENT_DATA, which is where MessageSentCallback looks
            // for the JSON list.
            bcIntent. putExtra(RemoteSyncIntentExtras.EVENT_DATA.getKeyName(), bundle);
            // get a PendingIntent for Broadcast that contains the message
            PendingIntent bcPi = PendingIntent.getBroadcast(context, operation.ordinal(),
                    bcIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Then set up the send callback that lets us know when the message has been sent
            bcPi.send(operation.ordinal(), sentCallback, null);
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent is only logged; the pending queues keep their contents.
            Log.e("g","PendingIntent.CanceledException: "+e.getMessage());
        }
    }
}
