/*
 * Mirrors a favorites list held by a remote sync service. Each change request becomes a Message
 * handed to a background RemoteSyncRequestThread, and the local view changes only when a response
 * bundle reaches onRemoteMessageReceived. That method replaces the static items list and posts the
 * new list to the listener on the thread that built the controller. Because items is static, all
 * instances share it, and each new instance resets it. onStop quits the thread, purges queued
 * request messages and drops its references, after which every request method silently does
 * nothing.
 */
package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.user.utils.syncfavoritescallbackmanager.FavoritesSyncNotificationManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RemoteSyncIntentExtras;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;

public final class RemoteFavoritesSyncController extends FavoritesSyncController {
    /**
     * Static, so it is shared by every instance; each constructor call resets it to an empty list.
     */
    public static ArrayList items;
    public final String owner;
    public Handler mainHandler;
    public FavoritesListV1.RemoteFavoritesListUpdateListener remoteListener;
    public Context context;
    /**
     * The same queue is handed to the request handler as itemsToRemove; items received in a
     * response are removed from it.
     */
    public final ArrayBlockingQueue responseQueue;
    public RemoteSyncRequestThread requestThread;

    public RemoteFavoritesSyncController(Context context, String owner) {
        this.context = context.getApplicationContext();
        // The hash code is the key under which this instance subscribes to the notification
        // manager below.
        final int identifier = hashCode();
        this.owner = owner;
        items = new ArrayList();
        // Not kept as a field; only the request handler holds it, as itemsToAdd. Both queues are
        // bounded at 1000 entries.
        final ArrayBlockingQueue<FavoriteItem> itemsToAdd = new ArrayBlockingQueue(1000);
        this.responseQueue = new ArrayBlockingQueue(1000);
        final MessageSentCallback callback = new MessageSentCallback();
        callback.holder = this;

        if (Thread.currentThread().getId() != -1L) {
            // The no-argument Handler binds to the constructing thread's Looper, so listener
            // callbacks run on that thread and construction needs a thread with a Looper.
            mainHandler = new Handler();
            Thread.currentThread().getId();
        }

        final Context threadContext = this.context;
        // Every field the thread reads in onLooperPrepared is assigned before start, because that
        // method runs on the new thread as soon as it starts.
        final RemoteSyncRequestThread thread = new RemoteSyncRequestThread("h".concat(".HandlerThread"), Process.THREAD_PRIORITY_BACKGROUND);
        thread.pendingMessages = new ArrayList();
        thread.context = threadContext;
        thread.owner = owner;
        thread.requestQueue = itemsToAdd;
        thread.responseQueue = this.responseQueue;
        thread.callbacks = callback;
        this.requestThread = thread;
        thread.start();
        FavoritesSyncNotificationManager.getInstance().subscribe(identifier, this);
    }

    /**
     * Carries the owner, the current items as a JSON string and a REQUEST_GET_ALL event;
     * restoreFromDisk sends it.
     */
    public final Bundle createRequestBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString(RemoteSyncIntentExtras.PROPERTY_OWNER.getKeyName(), this.owner);
        bundle.putString(RemoteSyncIntentExtras.JSON_LIST.getKeyName(), this.toSerializedData(items));
        bundle.putSerializable(RemoteSyncIntentExtras.EVENT_NAME.getKeyName(), RemoteSyncIntentExtras.REQUEST_GET_ALL);
        return bundle;
    }

    @Override
    public final boolean add(FavoriteItem item) {
        // The field is read once, so the null check and the send use the same reference even if
        // onStop clears the field meanwhile.
        final RemoteSyncRequestThread requestThread = this.requestThread;
        if (requestThread != null) {
            Log.v("h", "sendAddFavoritesRequest() " + item);
            final Message requestMessage = new Message();
            requestMessage.what = FavoritesRemoteSyncRequestController.MessageId.MsgSendAddRequest.ordinal();
            requestMessage.obj = item;
            requestThread.sendMessage(requestMessage);
        }
        // The outcome is unknown when the message is queued, so false is returned whatever happens
        // remotely.
        return false;
    }

    @Override
    public final int add(final List favoriteItems) {
        final RemoteSyncRequestThread requestThread = this.requestThread;
        if (requestThread != null) {
            Log.v("h", "sendAddAllFavoritesRequest() " + favoriteItems);
            final Message requestMessage = new Message();
            requestMessage.what = FavoritesRemoteSyncRequestController.MessageId.MsgSendAddAllRequest.ordinal();
            requestMessage.obj = favoriteItems;
            requestThread.sendMessage(requestMessage);
        }
        // Returns 0 for the same reason: the count is only known once a response arrives.
        return 0;
    }

    @Override
    public final void clear() {
        final RemoteSyncRequestThread requestThread = this.requestThread;
        if (requestThread != null) {
            Log.v("h", "sendClearFavoritesRequestMessage() ");
            final Message requestMessage = new Message();
            requestMessage.what = FavoritesRemoteSyncRequestController.MessageId.MsgSendRemoveAllRequest.ordinal();
            requestThread.sendMessage(requestMessage);
        }
    }

    @Override
    public final void finalize() throws Throwable {
        this.onStop();
        super.finalize();
    }

    @Override
    public final List getItems() {
        // Each response replaces the shared list wholesale, so a list obtained earlier does not
        // see later updates.
        return items;
    }

    @Override
    public final ArrayList getItemsByContentType(final String contentType) {
        final List list = new ArrayList();

        for (Object o : items) {
            FavoriteItem item = (FavoriteItem) o;
            if (item.getContentType().equalsIgnoreCase(contentType)) {
                list.add(item);
            }
        }

        return (ArrayList) list;
    }


    @Override
    public final void onRemoteMessageReceived(Bundle responseBundle) {
        Log.v("i", "onRemoteMessageReceived : " + responseBundle.getString(RemoteSyncIntentExtras.JSON_LIST.getKeyName()));
        try {
            // The list is replaced only when parsing succeeds; on a JSONException the old list
            // stays and no listener is notified.
            items = jsonToList(new JSONArray(responseBundle.getString(RemoteSyncIntentExtras.JSON_LIST.getKeyName())));
            // removeAll compares by FavoriteItem equality, clearing queued entries that the
            // response now lists.
            this.responseQueue.removeAll(items);
        } catch (JSONException e) {
            Log.e("i", e.getMessage());
            return;
        }
        final Handler mainHandler = this.mainHandler;
        // Without a handler the list is still updated, but no one is notified.
        if (mainHandler == null) {
            return;
        }
        if (this.remoteListener != null) {
            Log.v("i", new StringBuilder("Posting Remote FavoritesList Update event: ").append(items).toString());
            // The lambda reads the static items when it runs, so if a newer response lands before
            // delivery, the listener sees the newer list.
            mainHandler.post(() -> remoteListener.onRemoteFavoritesListChanged(items));
        }
    }

    @Override
    public final void onStop() {
        Log.v("i", "onStop()");
        final HandlerThread handlerThread = this.requestThread;
        if (handlerThread != null) {
            // quit ends the looper, and the calls that follow drop every request type still queued
            // on the handler.
            handlerThread.quit();
            final RemoteSyncRequestThread requestThread = this.requestThread;
            final Handler requestHandler = requestThread.requestHandler;
            if (requestHandler != null) {
                requestHandler.removeMessages(FavoritesRemoteSyncRequestController.MessageId.MsgCancelRequest.ordinal());
                requestThread.requestHandler.removeMessages(FavoritesRemoteSyncRequestController.MessageId.MsgSendRemoveRequest.ordinal());
                requestThread.requestHandler.removeMessages(FavoritesRemoteSyncRequestController.MessageId.MsgSendRemoveAllRequest.ordinal());
                requestThread.requestHandler.removeMessages(FavoritesRemoteSyncRequestController.MessageId.MsgSendAddRequest.ordinal());
                requestThread.requestHandler.removeMessages(FavoritesRemoteSyncRequestController.MessageId.MsgSendAddAllRequest.ordinal());
                requestThread.requestHandler.removeMessages(FavoritesRemoteSyncRequestController.MessageId.MsgSendPopulateFavoritesRequest.ordinal());
                requestThread.requestHandler.removeMessages(FavoritesRemoteSyncRequestController.MessageId.MsgSendRemoteMessageRequest.ordinal());
                requestThread.requestHandler = null;
            }
            // With the thread reference gone, add, remove, clear, populate and restore all skip
            // sending.
            this.requestThread = null;
        }
        this.context = null;
    }

    @Override
    public final void populateFavorites(ArrayList favoriteItems) {
        // Converts the items to JSON and defers to populateFavoritesFromJson, so both paths send
        // the same populate message.
        final JSONArray jsonArray = new JSONArray();
        for (Object o : favoriteItems) {
            jsonArray.put(((FavoriteItem) o).toJson());
        }
        populateFavoritesFromJson(jsonArray);
    }

    @Override
    public final void populateFavoritesFromJson(final JSONArray jsonArray) {
        final RemoteSyncRequestThread requestThread = this.requestThread;
        if (requestThread != null) {
            Log.v("h", new StringBuilder("sendPopulateFavoritesRequest() ").append(jsonArray.toString()).toString());
            final Message requestMessage = new Message();
            requestMessage.what = FavoritesRemoteSyncRequestController.MessageId.MsgSendPopulateFavoritesRequest.ordinal();
            requestMessage.obj = jsonArray;
            requestThread.sendMessage(requestMessage);
        }
    }

    @Override
    public final boolean remove(FavoriteItem item) {
        final RemoteSyncRequestThread requestThread = this.requestThread;
        if (requestThread != null) {
            Log.v("h", "sendRemoveRequestMessage() " + item);
            final Message requestMessage = new Message();
            requestMessage.what = FavoritesRemoteSyncRequestController.MessageId.MsgSendRemoveRequest.ordinal();
            requestMessage.obj = item;
            requestThread.sendMessage(requestMessage);
        }
        return false;
    }

    @Override
    public final boolean remove(String itemId) {
        final RemoteSyncRequestThread requestThread = this.requestThread;
        if (requestThread != null) {
            final FavoriteItem item = new FavoriteItem(itemId);
            Log.v("h", "sendRemoveRequestMessage() " + item);
            final Message requestMessage = new Message();
            requestMessage.what = FavoritesRemoteSyncRequestController.MessageId.MsgSendRemoveRequest.ordinal();
            requestMessage.obj = item;
            requestThread.sendMessage(requestMessage);
        }
        return false;
    }

    @Override
    public final void remove(final int index) {
        final RemoteSyncRequestThread requestThread = this.requestThread;
        // An index at or beyond the current size is ignored silently; a negative index passes this
        // check and get throws IndexOutOfBoundsException.
        if (requestThread != null && items.size() > index) {
            final FavoriteItem item = (FavoriteItem) items.get(index);
            Log.v("h", "sendRemoveRequestMessage() " + item);
            final Message requestMessage = new Message();
            requestMessage.what = FavoritesRemoteSyncRequestController.MessageId.MsgSendRemoveRequest.ordinal();
            requestMessage.obj = item;
            requestThread.sendMessage(requestMessage);
        }
    }

    @Override
    public final boolean restoreFromDisk() {
        // Sends a get-all request instead of reading a file; false is returned at once, and the
        // list comes back later through onRemoteMessageReceived.
        if (this.requestThread != null)
            this.requestThread.sendRequest(createRequestBundle());
        return false;
    }

    @Override
    public final void restoreFromDisk(final ArrayList items) {
    }

    @Override
    public final void saveToDisk() {
    }

    @Override
    public final void setRemoteFavoritesListUpdateListener(FavoritesListV1.RemoteFavoritesListUpdateListener listener) {
        this.remoteListener = listener;
    }

    @Override
    public final void setSeatFavoritesListUpdateListener(FavoritesListV1.SeatFavoritesListUpdateListener listener) {
    }

    @Override
    public final JSONArray toSerializedData() {
        // Always returns null; the request bundle is built with the List overload instead.
        return null;
    }

    @Override
    public final String toSerializedData(List favoriteItems) {
        final JSONArray array = new JSONArray();
        Iterator iterator = favoriteItems.iterator();
        while (iterator.hasNext()) {
            final FavoriteItem item = (FavoriteItem) iterator.next();
            array.put(item.toJson());
        }
        // Two items give a string of the form "[{...},{...}]".
        return array.toString();
    }

    @Override
    public final String toSerializedData(FavoriteItem item) {
        JSONArray array = new JSONArray();
        array.put(item.toJson());
        // A single item is still wrapped in a one-element array, keeping the same format as the
        // List overload.
        return array.toString();
    }

    @Override
    public final String toString() {
        final Iterator iterator = items.iterator();
        // This local name shadows the static items after the iterator is taken; the result is one
        // media URI per line.
        String items = "";
        while (iterator.hasNext()) {
            FavoriteItem item = (FavoriteItem) iterator.next();
            items = items + item.getMediaUri() + "\n";
        }
        return items;
    }
}
