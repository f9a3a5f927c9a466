/*
 * Holds the favorites list in memory and mirrors every change to other processes. After each
 * change the whole list is serialized to JSON and handed to a background HandlerThread, whose
 * RequestHandler sends it as a broadcast PendingIntent. The constructor subscribes the instance to
 * FavoritesSyncNotificationManager, so incoming changes reach onRemoteMessageReceived. That method
 * applies them, which broadcasts again, and posts a seat-listener callback to the thread that
 * built the controller. Broadcasts requested before the background looper is ready wait in
 * pendingMessages and are sent in onLooperPrepared. onStop quits the thread, after which changes
 * are no longer broadcast.
 */
package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.user.utils.RemoteMessageReceivedListener;
import aero.panasonic.inflight.services.user.utils.syncfavoritescallbackmanager.FavoritesSyncNotificationManager;
import aero.panasonic.inflight.services.utils.FileUtil;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RemoteSyncIntentExtras;
import aero.panasonic.inflight.services.utils.RemoteSyncOperationType;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class FavoritesRemoteSyncController extends FavoritesSyncController
        implements RemoteMessageReceivedListener {

    private static final String TAG = FavoritesRemoteSyncController.class.getSimpleName();
    /**
     * This instance's hashCode, used as its key in the notification manager subscription.
     */
    private final int subscriberId;
    private ArrayList<FavoriteItem> favorites;
    private Context appContext;
    private RequestHandlerThread handlerThread;
    private Handler handler;
    /**
     * Starts at -1 and Java thread ids are positive, so the check below always passes on
     * construction.
     */
    private long threadId;
    FavoritesListV1.SeatFavoritesListUpdateListener seatFavoritesListener;

    FavoritesRemoteSyncController(Context context) {
        appContext = context.getApplicationContext();
        this.subscriberId = hashCode();
        favorites = new ArrayList<>();
        threadId = -1;
        if (Thread.currentThread().getId() != threadId) {
            // A no-arg Handler binds to the constructing thread's Looper, so seat-listener
            // callbacks run there. Constructing on a thread without a Looper throws
            // RuntimeException.
            handler = new Handler();
            threadId = Thread.currentThread().getId();
        }

        // The thread's handler is created asynchronously in onLooperPrepared, so broadcasts
        // requested right after this line are queued, not lost.
        handlerThread = new RequestHandlerThread(appContext);
        handlerThread.start();
        // From here on, remote messages for this subscriber arrive through
        // onRemoteMessageReceived.
        FavoritesSyncNotificationManager.getInstance().subscribe(subscriberId, this);
    }

    @Override
    public void setSeatFavoritesListUpdateListener(FavoritesListV1.SeatFavoritesListUpdateListener listener) {
        this.seatFavoritesListener = listener;
    }

    @Override
    public void setRemoteFavoritesListUpdateListener(FavoritesListV1.RemoteFavoritesListUpdateListener listener) {
        //No-Op
    }

    @Override
    public void populateFavoritesFromJson(JSONArray jsonArray) {
        this.favorites = jsonToList(jsonArray);
        // Each change broadcasts the whole list, not a diff, so receivers always get a complete
        // state.
        if (handlerThread != null) {
            handlerThread.sendEventUpdate(toSerializedData().toString());
        }
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public boolean restoreFromDisk() {
        Log.v(TAG, "restoreFromDisk: " + appContext);

        boolean isFavoritesRestored = false;
        try {
            FileInputStream intFileStream = appContext.openFileInput("PACFavortiesList.json");
            JSONArray jsonArray = new JSONArray(FileUtil.inputStreamToString(intFileStream));
            favorites = jsonToList(jsonArray);
            // Broadcasts only after the file has parsed.
            if (handlerThread != null) {
                handlerThread.sendEventUpdate(toSerializedData().toString());
            }
            isFavoritesRestored = true;
        } catch (FileNotFoundException e) {
            android.util.Log.w(TAG, "FileNotFoundException: Favorites List file was not found on disk." +
                    "Verify the Favorites List was saved previously through a successful " +
                    "call to FavoritesListV1.saveToDisk(Context)");
            // With no saved file the list is unchanged but still broadcast, so other processes
            // learn the current state. On a JSON error nothing is broadcast.
            if (handlerThread != null) {
                handlerThread.sendEventUpdate(toSerializedData().toString());
            }
        } catch (JSONException e) {
            android.util.Log.e(TAG, e.getMessage());
        }

        return isFavoritesRestored;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public void restoreFromDisk(ArrayList<FavoriteItem> favorites) {
        // Keeps the caller's list reference without copying it, so the caller's later edits change
        // this list without a broadcast.
        this.favorites = favorites;
        if (handlerThread != null) {
            handlerThread.sendEventUpdate(toSerializedData().toString());
        }
    }

    /**
     * Saves Favorite List entries to disk in a JSON array object.
     */
    @ExcludeFromJacocoGeneratedReport
    @Override
    public void saveToDisk() {
        try {
            // Uses the same app-private file name as LocalFavoritesController, so either
            // controller can restore what the other saved.
            OutputStream outStream = appContext.openFileOutput("PACFavortiesList.json", Context.MODE_PRIVATE);
            try {
                outStream.write(toSerializedData().toString().getBytes());
            } finally {
                outStream.close();
            }
        } catch (FileNotFoundException e) {
            android.util.Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            android.util.Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public List<FavoriteItem> getItems() {
        return favorites;
    }

    @Override
    public ArrayList<FavoriteItem> getItemsByContentType(String contentType) {
        //Return all favorites in Favorites list whose ContentType matches the input
        //contentType string. If none exist, an empty list is returned.
        ArrayList<FavoriteItem> favoriteItems = new ArrayList<>();
        for (FavoriteItem item : favorites) {
            if (item.getContentType().equalsIgnoreCase(contentType)) {
                favoriteItems.add(item);
            }
        }
        return favoriteItems;
    }

    /**
     * Adds new FavoriteItems to the Favorites List. If new FavoriteItem entry already exists in the
     * Favorites List, it is not added to the Favorites List.
     *
     * @param items List of FavoriteItem elements to be added.
     * @return Always zero.
     */
    @Override
    public int add(List<FavoriteItem> items) {
        //List items are added individually to provide for duplicate checking,
        //then the updated list is broadcast once.
        for (FavoriteItem item : items) {
            // Duplicates by equals are skipped. The single broadcast below goes out even when
            // nothing was added, for example when adding [A] to a list that already holds A.
            if (!favorites.contains(item))
                favorites.add(item);

        }
        if (handlerThread != null) {
            handlerThread.sendEventUpdate(toSerializedData().toString());
        }
        return 0;
    }

    /**
     * Adds new FavoriteItem to the Favorites List.
     *
     * @param item FavoriteItem to be added to the stored Favorites List.
     * @return True if item is successfully added to the Favorites List.
     * <p>
     * If item is added to Favorites List, the updated list is broadcast as a remote message.
     */
    @Override
    public boolean add(FavoriteItem item) {
        //Item is added to the in-memory Favorites List before the update is broadcast.

        boolean isItemAdded = false;
        // Only a newly added item triggers a broadcast, so a duplicate add sends nothing.
        if (!favorites.contains(item)) {
            favorites.add(item);
            if (handlerThread != null) {
                handlerThread.sendEventUpdate(toSerializedData().toString());
            }
            isItemAdded = true;
        }
        return isItemAdded;
    }

    /**
     * Removes a FavoriteItem from the Favorites List and broadcasts the updated list.
     *
     * @param item FavoriteItem to be removed from the Favorites List.
     * @return True if the item was in the Favorites List and has been removed.
     */
    @Override
    public boolean remove(FavoriteItem item) {
        //Item is removed from the in-memory Favorites List before the update is broadcast.
        boolean removed = favorites.remove(item);
        // Broadcasts whether or not the item was present, so removing an absent item still sends
        // the unchanged list.
        if (handlerThread != null) {
            handlerThread.sendEventUpdate(toSerializedData().toString());
        }
        return removed;
    }

    @Override
    public boolean remove(String mediaUri) {
        //Matching item is removed locally and the updated list is broadcast.
        boolean removed = favorites.remove(new FavoriteItem(mediaUri));
        if (handlerThread != null) {
            handlerThread.sendEventUpdate(toSerializedData().toString());
        }
        return removed;
    }

    /**
     * Removes a FavoriteItem from device at provided 'index'.
     *
     * @param index Index item to be removed from the Favorites List.
     */
    @Override
    public void remove(int index) {
        // An out-of-range index throws before the broadcast, so no update is sent.
        favorites.remove(index);
        if (handlerThread != null) {
            handlerThread.sendEventUpdate(toSerializedData().toString());
        }
    }

    /**
     * Removes all entries in the Favorites List and broadcasts the updated list.
     */
    @Override
    public void clear() {
        favorites.clear();
        if (handlerThread != null) {
            handlerThread.sendEventUpdate(toSerializedData().toString());
        }
    }

    @Override
    public void populateFavorites(ArrayList<FavoriteItem> favoritesListItems) {
        // Stores the given reference directly, so the caller's later edits show up here without a
        // broadcast.
        this.favorites = favoritesListItems;
        if (handlerThread != null) {
            handlerThread.sendEventUpdate(toSerializedData().toString());
        }
    }

    @Override
    public String toSerializedData(List<FavoriteItem> items) {
        JSONArray favListArray = new JSONArray();
        for (FavoriteItem item : items) {
            favListArray.put(item.toJson());
        }

        return favListArray.toString();
    }

    @Override
    public String toSerializedData(FavoriteItem favorite) {
        // Wraps the one item in a one-element array, which is the same format jsonToList reads.
        JSONArray favListArray = new JSONArray();

        favListArray.put(favorite.toJson());
        return favListArray.toString();
    }

    /**
     * All broadcasts use this form turned into a string. It is rebuilt from the current list on
     * every call.
     */
    @Override
    public JSONArray toSerializedData() {
        JSONArray favListArray = new JSONArray();
        for (FavoriteItem item : favorites) {
            favListArray.put(item.toJson());
        }

        return favListArray;
    }

    /**
     * Method to write {@link FavoritesRemoteSyncController} contents to a string.
     *
     * @return String representation of Favorite List items.
     */
    @Override
    public String toString() {
        //Dump Favorites List to string
        String dataStreamStr = "";
        // Same format as the local controller: one mediaUri per line, and an empty string for an
        // empty list.
        for (FavoriteItem favItem : favorites)
            dataStreamStr += favItem.getMediaUri() + "\n";

        return dataStreamStr;
    }

    @Override
    public void onRemoteMessageReceived(Bundle dataBundle) {
        Log.v(TAG, "onRemoteMessageReceived : " + dataBundle);
        try {
            // The bundle carries the operation under EVENT_NAME and the affected items as a JSON
            // array under JSON_LIST.
            final RemoteSyncIntentExtras serializable = (RemoteSyncIntentExtras) dataBundle.getSerializable(RemoteSyncIntentExtras.EVENT_NAME.getKeyName());
            String jsonString = dataBundle.getString(RemoteSyncIntentExtras.JSON_LIST.getKeyName());
            // A malformed payload throws JSONException here, so nothing is applied or posted.
            JSONArray jsonArray = new JSONArray(jsonString);
            final List<FavoriteItem> list = jsonToList(jsonArray);

            Log.v(TAG, "onRemoteMessageReceived : " + serializable);
            // A missing operation makes this switch throw NullPointerException, which is caught
            // below. Only the add and remove operations, single or all, change the list; any other
            // value changes nothing but still reaches the listener post.
            switch (serializable) {
                case REQUEST_ADD_ALL:
                case REQUEST_ADD:
                    Log.v(TAG, "addItems : " + list);
                    // Applying the received items goes through add, which broadcasts the full
                    // merged list again.
                    add(list);
                    break;
                case REQUEST_REMOVE_ALL:
                case REQUEST_REMOVE:
                    // Each removal broadcasts on its own, so n received items produce n
                    // broadcasts.
                    removeItems(list);
                    break;
            }

            // The callback runs on the constructing thread, after the list has already been
            // updated on this one.
            if (handler != null && seatFavoritesListener != null) {
                Log.v(TAG, "Posting Remote FavoritesList Update event: operation: " + serializable + " , " + list);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the listener can be replaced or cleared between
                        // posting and running.
                        if (seatFavoritesListener != null) {
                            if (serializable == RemoteSyncIntentExtras.REQUEST_ADD || serializable == RemoteSyncIntentExtras.REQUEST_ADD_ALL) {
                                // The listener gets the items from this message only, not the
                                // whole list; REQUEST_ADD_ALL and REQUEST_REMOVE_ALL are reported
                                // here too.
                                seatFavoritesListener.onFavoriteItemsAdded(list);
                            }

                            if (serializable == RemoteSyncIntentExtras.REQUEST_REMOVE || serializable == RemoteSyncIntentExtras.REQUEST_REMOVE_ALL) {
                                seatFavoritesListener.onFavoriteItemsRemoved(list);
                            }
                        }
                    }
                });
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception occurred while adding items: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void removeItems(List<FavoriteItem> favoritesList) {
        Log.v(TAG, "removeItems : " + favoritesList);
        for (FavoriteItem item : favoritesList) {
            // Goes through remove, so every item sends its own broadcast.
            remove(item);
        }
    }

    /**
     * Method called to cleanup; stops the request handler thread and releases the application context.
     */
    @Override
    public void onStop() {

        Log.v(TAG, "onStop()");
        if (handlerThread != null) {
            // quit stops the looper. cleanup then drops the handler, and nulling the thread makes
            // every later change skip broadcasting through the null checks.
            handlerThread.quit();
            handlerThread.cleanup();
            handlerThread = null;
        }
        // saveToDisk and restoreFromDisk need the context, so they must be called before this.
        appContext = null;
    }

    @Override
    public void finalize() throws Throwable {
        onStop();
        super.finalize();
    }

    /**
     * Runs on the looper given at construction. Only MsgSendRemoteMessageRequest does work; the other
     * ids fall through to default.
     */
    public static class RequestHandler extends Handler {

        public final Context context;

        public enum MessageId {
            MsgSendSetRequest,
            MsgSendRemoteMessageRequest,
            MsgCancelRequest,
        };

        public RequestHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        /** {@inheritDoc} */
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Log.v(
                    "FavoritesRemoteSyncController$RequestHandler",
                    "handleMessage() " + msg.toString());

            // msg.what must be a MessageId ordinal, or values() throws ArrayIndexOutOfBoundsException.
            // msg.obj must be a String or null.
            MessageId messageId = MessageId.values()[msg.what];
            String requestData = (String) msg.obj;

            switch (messageId) {
                case MsgSendRemoteMessageRequest:
                    try {
                        RemoteSyncIntentExtras favoriateActionList =
                                RemoteSyncIntentExtras.EVENT_DATA_UPDATE_FAVORITES_LIST;
                        Intent intent = new Intent();
                        // Broadcast action handled by the IFE core service.
                        intent.setAction("aero.panasonic.inflight.services.ifecoreservice");
                        intent.putExtra(
                                RemoteSyncIntentExtras.EVENT_NAME.getKeyName(),
                                favoriateActionList);
                        intent.putExtra(
                                RemoteSyncIntentExtras.OPERATION_TYPE.getKeyName(),
                                RemoteSyncOperationType.SYNC_FAVORITES.getOperationTypeId());

                        Bundle eventData = new Bundle();
                        eventData.putSerializable(
                                RemoteSyncIntentExtras.EVENT_NAME.getKeyName(),
                                favoriateActionList);
                        eventData.putString(RemoteSyncIntentExtras.JSON_LIST.getKeyName(), requestData);
                        // This name equals the action FavoritesSyncController registers its notification
                        // receiver for.
                        eventData.putString(
                                RemoteSyncIntentExtras.EVENT_RECEIVER.getKeyName(),
                                "aero.panasonic.inflight.services.user.utils.FavoritesSyncNotificationReceiver");
                        intent.putExtra(RemoteSyncIntentExtras.EVENT_DATA.getKeyName(), eventData);

                        // The request code is fixed, so every send reuses one PendingIntent, and
                        // FLAG_UPDATE_CURRENT replaces its extras with this request's data.
                        PendingIntent pendingIntent =
                                PendingIntent.getBroadcast(
                                        context, favoriateActionList.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        // A canceled PendingIntent is only logged; the request is dropped.
                        Log.e(
                                "FavoritesRemoteSyncController$RequestHandler",
                                "PendingIntent.CanceledException: " + e.getMessage());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public static class RequestHandlerThread extends HandlerThread {

        /**
         * Null until onLooperPrepared runs on the new thread, and null again after cleanup.
         */
        public RequestHandler handler = null;
        public final Context context;
        /**
         * Holds messages sent while handler is null. They are drained in send order once the looper is
         * ready.
         */
        public final ArrayList messageQueue = new ArrayList<Message>();

        public RequestHandlerThread(Context context) {
            super("FavoritesRemoteSyncController$RequestHandlerThread.HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
            this.context = context;
        }

        @ExcludeFromJacocoGeneratedReport
        public void cleanup() {
            if (handler != null) {
                // Pending cancel and set messages are dropped. Afterwards sendEventUpdate adds to
                // messageQueue again.
                handler.removeMessages(
                        RequestHandler.MessageId.MsgCancelRequest.ordinal());
                handler.removeMessages(
                        RequestHandler.MessageId.MsgSendSetRequest.ordinal());
                handler = null;
            }
        }

        public Handler getHandler() {
            return handler;
        }

        @Override
        public void onLooperPrepared() {
            super.onLooperPrepared();
            synchronized (messageQueue) {
                handler =
                        new RequestHandler(getLooper(), context);
                Log.v(
                        "FavoritesRemoteSyncController$RequestHandlerThread",
                        "onLooperPrepared().. "
                                + handler
                                + ": MessageQueue size: "
                                + messageQueue.size());

                // Execute queued messages.
                while (!messageQueue.isEmpty()) {
                    // Taking index 0 each time keeps the original send order.
                    handler.sendMessage((Message) messageQueue.remove(0));
                }
            }
        }

        /*
         * Sending event update with event json data
         *
         * @param   eventjson  event data in JSON string format to be sent as remote message
         */
        public void sendEventUpdate(String eventjson) {
            Log.v(
                    "FavoritesRemoteSyncController$RequestHandlerThread",
                    "sendRequestMessage() " + String.valueOf(eventjson));
            Message msg = new Message();
            msg.obj = eventjson;
            Bundle bundle = new Bundle();

            Log.v(
                    "FavoritesRemoteSyncController$RequestHandlerThread",
                    "sending event update as remote message" + handler);
            // Sent as an ordinal because RequestHandler decodes msg.what with MessageId.values(), so
            // reordering that enum changes the mapping.
            msg.what =
                    RequestHandler.MessageId.MsgSendRemoteMessageRequest.ordinal();
            msg.setData(bundle);

            // Send now, or queue until the looper is prepared.
            synchronized (messageQueue) {
                if (handler != null) {
                    Log.v(
                            "FavoritesRemoteSyncController$RequestHandlerThread",
                            "sendRequestMessage() to handler: ");
                    handler.sendMessage(msg);

                } else {
                    messageQueue.add(msg);
                }
            }
        }
    }
}
