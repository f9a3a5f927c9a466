/*
 * Keeps a local favorites list that changes only when the remote sync party sends a new list, and
 * turns every change a caller asks for into a Message for a background HandlerThread. On that
 * thread, RequestHandler keeps two bounded queues of pending additions and removals, which it
 * shares by reference with the controller. For each request it broadcasts the current queue
 * contents as a JSON list through a PendingIntent, and sendCallback logs when the broadcast
 * completes. Lists that arrive through onRemoteMessageReceived replace the static favorites list,
 * prune pending removals and reach the update listener on the thread that built the controller.
 * onStop quits the thread and drops its queued messages; finalize also calls it.
 */
package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.user.utils.syncfavoritescallbackmanager.FavoritesSyncNotificationManager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Favorites controller that forwards all favorites requests to a background thread,
 * which broadcasts them to the ifecore service for remote synchronisation.
 */
class FavoritesRemoteSyncRequestController extends FavoritesSyncController {

        private static final String TAG = FavoritesRemoteSyncRequestController.class.getSimpleName();
        /**
         * Static, so every instance and both nested classes read the same list. Each constructor
         * resets it to empty, and each remote message replaces the whole reference rather than
         * changing its contents.
         */
        static ArrayList<FavoriteItem> favorites;
        private Context appContext;
        private String owner;
        private RequestThread requestThread;
        private int subscriberId;
        /**
         * Fixed capacity of 1000; ArrayBlockingQueue.add throws IllegalStateException when the
         * queue is full. The same instance is handed to RequestThread and RequestHandler, so
         * removals pruned here are seen on the background thread.
         */
        private BlockingQueue<FavoriteItem> itemsToAdd;
        private BlockingQueue<FavoriteItem> itemsToRemove;
        private FavoritesListV1.RemoteFavoritesListUpdateListener remoteUpdateListener;
        private Handler mainHandler;
        private long handlerThreadId;
        /**
         * Runs when a dispatched broadcast completes. dispatch passes the operation's ordinal as
         * the result code, so values()[resultCode] turns it back into the RemoteSyncIntentExtras
         * constant for the log.
         */
        private PendingIntent.OnFinished sendCallback = new PendingIntent.OnFinished() {

            @Override
            public void onSendFinished(PendingIntent pendingIntent, Intent intent,
                    int resultCode, String resultData, Bundle resultExtras) {
                // Stays empty when the completed intent or its EVENT_DATA bundle is missing, so
                // the log line is still written.
                String data = "";
                if (intent != null) {
                    Bundle eventData = intent.getBundleExtra(RemoteSyncIntentExtras.EVENT_DATA
                            .getKeyName());
                    if (eventData != null) {
                        data = eventData.getString(RemoteSyncIntentExtras.JSON_LIST.getKeyName());
                    }
                }
                aero.panasonic.inflight.services.utils.Log
                        .d(TAG,
                                "Message sent: operation = "
                                        + RemoteSyncIntentExtras.values()[resultCode]
                                        + ", Items: "
                                        + data);
            }
        };

        /**
         * Must run on a thread that has a Looper, because the no-argument Handler constructor
         * binds to the current thread's Looper and throws when there is none.
         */
        FavoritesRemoteSyncRequestController(Context context, String owner) {
            this.appContext = context.getApplicationContext();
            // The identity hash serves as this instance's key with the notification manager;
            // passing this lets the manager reach this controller under that id.
            this.subscriberId = hashCode();
            this.owner = owner;

            // Resets the shared static list, so creating a second controller empties the list that
            // an earlier instance still reads.
            favorites = new ArrayList<FavoriteItem>();
            itemsToAdd = new ArrayBlockingQueue<FavoriteItem>(1000);
            itemsToRemove = new ArrayBlockingQueue<FavoriteItem>(1000);
            // Java thread ids are positive, so the check below is always true and mainHandler is
            // always created on the constructing thread.
            handlerThreadId = -1;

            if (Thread.currentThread().getId() != handlerThreadId) {
                mainHandler = new Handler();// bound to handling messages on the current (main?) thread.
                handlerThreadId = Thread.currentThread().getId();
            }

            // The thread receives the same queue objects as this controller. It starts before its
            // looper exists, so early requests are buffered in pendingMessages.
            requestThread = new RequestThread(appContext, this.owner, itemsToAdd, itemsToRemove, sendCallback);
            requestThread.start();
            FavoritesSyncNotificationManager.getInstance().subscribe(subscriberId, this);
        }

        @Override
        public void saveToDisk() {
            //Not Implemented
        }

        @Override
        public JSONArray toSerializedData() {
            //Not Implemented
            return null;
        }

        @Override
        public void setRemoteFavoritesListUpdateListener(
                FavoritesListV1.RemoteFavoritesListUpdateListener updateListener) {
            this.remoteUpdateListener = updateListener;
        }
        @Override
        public void setSeatFavoritesListUpdateListener(
                FavoritesListV1.SeatFavoritesListUpdateListener updateListener) {
            //Not Implemented
        }

        /**
         * Returns the live static list, not a copy. After the next remote message a caller holding
         * this reference keeps the old list.
         */
        @Override
        public List<FavoriteItem> getItems() {
            return favorites;
        }

        /**
         * Matches content types ignoring case. For example "Movie" also selects items typed
         * "MOVIE". An empty result is a new empty list, never null.
         */
        @Override
        public ArrayList<FavoriteItem> getItemsByContentType(String contentType) {
            ArrayList<FavoriteItem> items = new ArrayList<FavoriteItem>();
            for(FavoriteItem item : favorites){
                if(item.getContentType().equalsIgnoreCase(contentType)) {
                    items.add(item);
                }
            }
            return items;
        }

        /**
         * Each item's toJson becomes one array element; an empty list serializes to "[]".
         */
        @Override
        public String toSerializedData(List<FavoriteItem> items) {
            JSONArray array = new JSONArray();
            for(FavoriteItem item : items) {
                array.put(item.toJson());
            }
            return array.toString();
        }

        @Override
        public String toSerializedData(FavoriteItem item) {
            JSONArray array = new JSONArray();
            array.put(item.toJson());
            return array.toString();
        }

        /**
         * The handler replaces its pending add queue with the parsed array and broadcasts it as
         * REQUEST_ADD_ALL.
         */
        @Override
        public void populateFavoritesFromJson(JSONArray favoritesJson) {
            if(requestThread != null){
                requestThread.sendPopulateRequest(favoritesJson);
            }
        }

        /**
         * Nothing is read here. The whole current list is sent as a REQUEST_GET_ALL event, and
         * false is returned regardless.
         */
        @Override
        public boolean restoreFromDisk() {
            if(requestThread != null) {
                requestThread.sendRequestMessage(buildAllItemsBundle());
            }
            return false;
        }

        /**
         * Requests are asynchronous, so the return value never reflects the outcome; the real list
         * arrives later through onRemoteMessageReceived. After onStop, requestThread is null and
         * this does nothing.
         */
        @Override
        public int add(List<FavoriteItem> items) {
            if(requestThread != null){
                requestThread.sendAddAllRequest(items);
            }
            return 0;
        }

        @Override
        public boolean add(FavoriteItem item) {
            if(requestThread != null){
                requestThread.sendAddRequest(item);
            }
            return false;
        }

        @Override
        public boolean remove(FavoriteItem item) {
            if(requestThread != null){
                requestThread.sendRemoveRequest(item);
            }
            return false;
        }

        /**
         * The URI is wrapped in a new FavoriteItem on the request thread. Whether it matches
         * queued items depends on FavoriteItem equality.
         */
        @Override
        public boolean remove(String uri) {
            if(requestThread != null){
                requestThread.sendRemoveRequest(uri);
            }
            return false;
        }

        /**
         * The index is resolved against the static list at call time; an index at or past the size
         * is ignored.
         */
        @Override
        public void remove(int index) {
            if(requestThread != null){
                requestThread.sendRemoveRequest(index);
            }
        }

        /**
         * Handled as MsgSendRemoveAllRequest: pending additions are dropped and every current
         * favorite is queued for removal.
         */
        @Override
        public void clear() {
            if(requestThread != null){
                requestThread.sendClearRequest();
            }
        }

        @Override
        public void restoreFromDisk(ArrayList<FavoriteItem> items) {
            //not implemented
        }

        /**
         * The given items go the same way as populateFavoritesFromJson.
         */
        @Override
        public void populateFavorites(ArrayList<FavoriteItem> items) {
            JSONArray array = new JSONArray();
            for(FavoriteItem item : items) {
                array.put(item.toJson());
            }
            populateFavoritesFromJson(array);
        }

        /**
         * Sets the same three keys that RequestHandler bundles carry. dispatch needs EVENT_NAME to
         * choose the request code, so it must always be present.
         */
        private Bundle buildAllItemsBundle(){
            Bundle type = new Bundle();
            type.putString(RemoteSyncIntentExtras.PROPERTY_OWNER.getKeyName(),
                    owner);
            type.putString(RemoteSyncIntentExtras.JSON_LIST.getKeyName(), toSerializedData(FavoritesRemoteSyncRequestController.favorites));
            type.putSerializable(RemoteSyncIntentExtras.EVENT_NAME.getKeyName(),
                    RemoteSyncIntentExtras.REQUEST_GET_ALL);
            return type;
        }

        /**
         * Returns a String representing all the FavoritesList Items separated by a newline character.
         */
        @Override
        public String toString() {
            // Each media URI is followed by a newline, so an empty list yields an empty string.
            String s = "";
            for(FavoriteItem item : favorites){
                s += item.getMediaUri() + "\n";
            }
            return s;
        }

        /**
         * Parses the JSON list first. favorites and itemsToRemove change only if parsing succeeds,
         * and the listener is then notified on the constructing thread.
         */
        @Override
        public void onRemoteMessageReceived(Bundle remoteMessage) {
            Log.v(TAG, "onRemoteMessageReceived : " + remoteMessage.getString(RemoteSyncIntentExtras.JSON_LIST.getKeyName()));

            // Pending removals that the new list still contains are dropped, using FavoriteItem
            // equality. Pending additions are left as they are.
            try {
                //accept the new items sent from the remote party (ifecore service that handles multi-vod)
                favorites = jsonToList(new JSONArray(
                remoteMessage.getString(RemoteSyncIntentExtras.JSON_LIST.getKeyName())));

                //but since ifecore might not have updated the values in the naviation service, discard
                //any items that are scheduled to be removed
                itemsToRemove.removeAll(FavoritesRemoteSyncRequestController.favorites);

                // The Runnable reads favorites when it runs, not when it is posted. If another
                // remote message replaces the list in between, the listener receives the newer
                // list.
                if (mainHandler != null && remoteUpdateListener != null) {
                    Log.v(TAG,
                            "Posting Remote FavoritesList Update event: "
                                    + favorites);
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (remoteUpdateListener != null) {
                                Log.v(TAG,
                                        "Posting Remote FavoritesList Update event:..1 ");
                                remoteUpdateListener
                                        .onRemoteFavoritesListChanged(favorites);
                            }
                        }
                    });
                }
            }
            catch(JSONException ex){
                // On malformed JSON, favorites keeps its previous value and no listener call is
                // posted.
                Log.e(TAG, ex.getMessage());
            }
        }

        /**
         * Quits the looper and then removes queued messages. Setting requestThread to null makes
         * every later request method a no-op.
         */
        @Override
        public void onStop() {
            Log.v(TAG, "onStop()");
            if (requestThread != null) {
                requestThread.quit();
                requestThread.cancelPending();
                requestThread = null;
            }
            appContext = null;
        }

        /**
         * Stops the thread even if onStop was never called, then lets the superclass finalize.
         */
        @Override
        public void finalize() throws Throwable {
            onStop();
            super.finalize();
        }


    /**
     * Handler running on the background thread; applies the favorites requests to the pending
     * add/remove queues and broadcasts them to the ifecore service.
     */
        private static class RequestHandler extends Handler
        {

            private static final String TAG = RequestHandler.class.getSimpleName();
            private Context appContext;
            private String owner;
            private BlockingQueue<FavoriteItem> itemsToAdd;
            /**
             * Not final because a populate request replaces itemsToAdd with a freshly parsed
             * queue.
             */
            private BlockingQueue<FavoriteItem> itemsToRemove;
            private PendingIntent.OnFinished sendCallback;

            public RequestHandler(Looper looper, Context context, String owner, BlockingQueue<FavoriteItem> itemsToAdd, BlockingQueue<FavoriteItem> itemsToRemove, PendingIntent.OnFinished sendCallback)
            {
                super(looper);
                this.appContext = context;
                this.owner = owner;
                this.sendCallback = sendCallback;
                this.itemsToAdd = itemsToAdd;
                this.itemsToRemove = itemsToRemove;
            }

            @Override
            public void handleMessage(Message message)
            {
                Log.v(TAG, "handleMessage() " + message.toString());
                // Every Message built in RequestThread uses one of these ordinals. Any other what
                // value would throw ArrayIndexOutOfBoundsException here.
                final MessageId id = MessageId.values()[message.what];

                switch (id) {
                    case MsgSendPopulateFavoritesRequest:
                    {
                        // A null array is ignored. Otherwise the new queue's capacity is the
                        // larger of 1000 and the array length.
                        final JSONArray favorites = (JSONArray) message.obj;
                        if(favorites != null) {
                            this.itemsToAdd = parseQueue(favorites);
                            dispatch(buildItemsBundle(RemoteSyncIntentExtras.REQUEST_ADD_ALL));
                        }
                        break;
                    }

                    case MsgSendRemoteMessageRequest:
                    {
                        // The bundle already holds owner, JSON_LIST and EVENT_NAME from
                        // buildAllItemsBundle, so it is broadcast as it is.
                        dispatch(message.getData());
                        break;
                    }

                    case MsgSendAddAllRequest: {
                        queueAll((List<FavoriteItem>)message.obj);
                        break;
                    }

                    case MsgSendAddRequest:
                    {
                        // An item already in favorites or already pending is ignored. Otherwise it
                        // is queued, any pending removal of it is cancelled, and the whole add
                        // queue is broadcast. For example, with A pending, adding B sends [A,B] as
                        // REQUEST_ADD.
                        FavoriteItem item = (FavoriteItem) message.obj;

                        Log.v(TAG, "add: " + favorites +", items to add: " +itemsToAdd + ", items to remove: " + itemsToRemove);

                        //while there is the possibility that items can get added twice,
                        //we do not tolerate any duplicate items scheduled to be added from
                        //the action UI
                        if(!favorites.contains(item) && !itemsToAdd.contains(item)) {
                            Log.v(TAG, "add: " + favorites +", items to add: " +itemsToAdd);
                            itemsToAdd.add(item);
                            if (itemsToRemove.contains(item)) {
                                itemsToRemove.remove(item); //if an item is scheduled for removal, remove it from remove queue
                            }
                            dispatch(buildItemsBundle(RemoteSyncIntentExtras.REQUEST_ADD));
                        }
                        break;
                    }

                    case MsgSendRemoveRequest:
                    {
                        // The item is queued once and any pending addition of it is cancelled. The
                        // whole remove queue is broadcast even when the item was already queued.
                        FavoriteItem item = (FavoriteItem) message.obj;
                        if(!itemsToRemove.contains(item)) {
                            itemsToRemove.add(item);
                        }
                        if(itemsToAdd.contains(item)){
                            itemsToAdd.remove(item);
                        }
                        dispatch(buildRemovedItemsBundle(RemoteSyncIntentExtras.REQUEST_REMOVE));
                        break;
                    }

                    case MsgSendRemoveAllRequest:
                    {
                        // Pending additions are dropped, and every current favorite not already
                        // pending is appended to the remove queue. With favorites [A,B] and A
                        // already pending, the queue becomes [A,B].
                        itemsToAdd.clear();
                        for (FavoriteItem item : FavoritesRemoteSyncRequestController.favorites) {
                            if (!itemsToRemove.contains(item)) {
                                itemsToRemove.add(item);
                            }
                        }
                        dispatch(buildRemovedItemsBundle(RemoteSyncIntentExtras.REQUEST_REMOVE_ALL));
                        break;
                    }

                    default:
                        break;
                }
            }

            /**
             * Queues each item not already pending and cancels its pending removal. One
             * REQUEST_ADD_ALL broadcast then carries the whole add queue, even when nothing new
             * was queued.
             */
            private void queueAll(List<FavoriteItem> favoriteItems) {
                for (FavoriteItem item : favoriteItems) {
                    if (!itemsToAdd.contains(item)) {
                        itemsToAdd.add(item);
                    }
                    if (itemsToRemove.contains(item)) {
                        itemsToRemove.remove(item); //if an item is scheduled for removal, remove it from remove queue
                    }
                }
                dispatch(buildItemsBundle(RemoteSyncIntentExtras.REQUEST_ADD_ALL));
            }

            /**
             * Items parsed before a bad entry are kept and the rest are dropped. For [a, bad, c]
             * the queue holds only a.
             */
            private static BlockingQueue<FavoriteItem> parseQueue(JSONArray favoritesJSON) {
                BlockingQueue<FavoriteItem> queue = new ArrayBlockingQueue<FavoriteItem>(Math.max(1000, favoritesJSON.length()));
                try {
                    for (int i = 0; i < favoritesJSON.length(); i++) {
                        FavoriteItem item = new FavoriteItem(favoritesJSON.getJSONObject(i));
                        queue.add(item);
                    }
                }
                catch (JSONException ex) {
                    Log.e(TAG, ex.getMessage());
                }
                return queue;
            }

            /**
             * Broadcasts the bundle under EVENT_DATA, with the operation ordinal as the request
             * code. With FLAG_UPDATE_CURRENT, the same operation reuses one PendingIntent and
             * replaces its extras, while different operations get separate PendingIntents. A
             * bundle without EVENT_NAME fails at ordinal() with a NullPointerException.
             */
            private void dispatch(Bundle message) {
                try{
                    RemoteSyncIntentExtras operation = (RemoteSyncIntentExtras) message.getSerializable(RemoteSyncIntentExtras.EVENT_NAME.getKeyName());
                    Intent sceondScreenManagerIntent = new Intent();
                    sceondScreenManagerIntent.setAction("aero.panasonic.inflight.services.ifecoreservice");
                    sceondScreenManagerIntent.putExtra(RemoteSyncIntentExtras.EVENT_NAME.getKeyName(), operation);
                    sceondScreenManagerIntent.putExtra(RemoteSyncIntentExtras.OPERATION_TYPE.getKeyName(), RemoteSyncOperationType.SYNC_FAVORITES.getOperationTypeId());
                    sceondScreenManagerIntent.putExtra(
                            RemoteSyncIntentExtras.EVENT_DATA.getKeyName(), message);

                    PendingIntent pi = PendingIntent
                            .getBroadcast(appContext, operation.ordinal(),
                                    sceondScreenManagerIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);

                    // The ordinal is sent again as the result code that sendCallback maps back.
                    // With a null Handler the callback runs on the process's thread pool, not on
                    // this thread.
                    pi.send(operation.ordinal(), sendCallback, null);

                } catch (PendingIntent.CanceledException e) {
                    Log.e(TAG, "PendingIntent.CanceledException: " + e.getMessage());
                }
            }

            /**
             * Serializes the whole pending add queue, so each broadcast carries every outstanding
             * addition, not only the latest one.
             */
            private Bundle buildItemsBundle(RemoteSyncIntentExtras state) {
                JSONArray array = new JSONArray();
                for(FavoriteItem item : itemsToAdd) {
                    array.put(item.toJson());
                }

                Bundle type = new Bundle();
                type.putString(RemoteSyncIntentExtras.PROPERTY_OWNER.getKeyName(),
                        owner);
                type.putString(RemoteSyncIntentExtras.JSON_LIST.getKeyName(), array.toString());
                type.putSerializable(RemoteSyncIntentExtras.EVENT_NAME.getKeyName(),
                        state);
                return type;
            }

            /**
             * Serializes the whole pending remove queue, in the same way as buildItemsBundle does
             * for additions.
             */
            private Bundle buildRemovedItemsBundle(RemoteSyncIntentExtras state) {
                JSONArray array = new JSONArray();
                for(FavoriteItem item : itemsToRemove) {
                    array.put(item.toJson());
                }

                Bundle type = new Bundle();
                type.putString(RemoteSyncIntentExtras.PROPERTY_OWNER.getKeyName(),
                        owner);
                type.putString(RemoteSyncIntentExtras.JSON_LIST.getKeyName(), array.toString());
                type.putSerializable(RemoteSyncIntentExtras.EVENT_NAME.getKeyName(),
                        state);
                return type;
            }
        }

    /**
     * Background thread hosting the RequestHandler; messages sent before its looper is
     * prepared are kept and delivered once the handler exists.
     */
    private static class RequestThread extends HandlerThread {

        private static final String TAG = RequestThread.class.getSimpleName();
        /**
         * Holds messages sent before onLooperPrepared creates the handler; they are flushed in
         * order once it exists.
         */
        private List<Message> pendingMessages = new ArrayList<Message>();
        private Context appContext;
        private RequestHandler handler;
        private String owner;
        private BlockingQueue<FavoriteItem> itemsToAdd;
        private BlockingQueue<FavoriteItem> itemsToRemove;
        private PendingIntent.OnFinished sendCallback;

        public RequestThread(Context context, String owner, BlockingQueue<FavoriteItem> itemsToAdd, BlockingQueue<FavoriteItem> itemsToRemove, PendingIntent.OnFinished sendCallback)
        {
            // Runs at background priority so that request handling and broadcasting do not compete
            // with the UI thread.
            super(TAG + ".HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
            this.appContext = context;
            this.owner = owner;
            this.itemsToAdd = itemsToAdd;
            this.itemsToRemove = itemsToRemove;
            this.sendCallback = sendCallback;
        }

        @Override
        protected void onLooperPrepared()
        {
            super.onLooperPrepared();
            synchronized (this) {
                // The handler is bound to this thread's looper, so every request is handled one at a
                // time on this thread.
                handler = new RequestHandler(getLooper(), appContext, this.owner, itemsToAdd, itemsToRemove, sendCallback);
                Log.v(TAG, "onLooperPrepared().. " + handler + ": MessageQueue size: " + pendingMessages.size());

                // Pending messages are removed from the front, so requests made before the looper
                // existed are handled in call order.
                while (!pendingMessages.isEmpty()) {
                    handler.sendMessage(pendingMessages.remove(0));
                }
            }
        }

        /**
         * Removes every queued message code and then drops the handler. Messages already being
         * handled still finish.
         */
        protected final void cancelPending() {
            if (handler != null) {
                handler.removeMessages(MessageId.MsgCancelRequest.ordinal());
                handler.removeMessages(MessageId.MsgSendRemoveRequest.ordinal());
                handler.removeMessages(MessageId.MsgSendRemoveAllRequest.ordinal());
                handler.removeMessages(MessageId.MsgSendAddRequest.ordinal());
                handler.removeMessages(MessageId.MsgSendAddAllRequest.ordinal());
                handler.removeMessages(MessageId.MsgSendPopulateFavoritesRequest.ordinal());
                handler.removeMessages(MessageId.MsgSendRemoteMessageRequest.ordinal());
                handler = null;
            }
        }

        /**
         * Like every send method below, this delivers straight to the handler once it exists and
         * otherwise buffers the message until onLooperPrepared.
         */
        protected final synchronized void sendRequestMessage(Bundle message) {
            Log.v(TAG, "sendRequestMessage() " + message);
            Message msg = new Message();
            msg.what = MessageId.MsgSendRemoteMessageRequest.ordinal();
            msg.setData(message);
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }

        /**
         * Calls toString on the array for the log, so a null array throws here before any Message
         * is built.
         */
        protected final synchronized void sendPopulateRequest(JSONArray favorites) {
            Log.v(TAG, "sendPopulateFavoritesRequest() " + favorites.toString());
            Message msg = new Message();
            msg.what = MessageId.MsgSendPopulateFavoritesRequest.ordinal();
            msg.obj = favorites;
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }

        /**
         * The list itself travels in msg.obj, so the caller's list is read later on the request
         * thread.
         */
        protected final synchronized void sendAddAllRequest(List<FavoriteItem> items) {
            Log.v(TAG, "sendAddAllFavoritesRequest() " + items);
            Message msg = new Message();
            msg.what = MessageId.MsgSendAddAllRequest.ordinal();
            msg.obj = items;
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }
        protected final synchronized void sendAddRequest(FavoriteItem item) {
            Log.v(TAG, "sendAddFavoritesRequest() " + item);
            Message msg = new Message();
            msg.what = MessageId.MsgSendAddRequest.ordinal();
            msg.obj = item;
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }
        protected final synchronized void sendRemoveRequest(FavoriteItem item) {
            Log.v(TAG, "sendRemoveRequestMessage() " + item);
            Message msg = new Message();
            msg.what = MessageId.MsgSendRemoveRequest.ordinal();
            msg.obj = item;
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }
        /**
         * Builds the lookup item from the link on the calling thread before queuing it.
         */
        protected final synchronized void sendRemoveRequest(String link) {
            FavoriteItem item = new FavoriteItem(link);
            Log.v(TAG, "sendRemoveRequestMessage() " + item);
            Message msg = new Message();
            msg.what = MessageId.MsgSendRemoveRequest.ordinal();
            msg.obj = item;
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }
        /**
         * The bound check reads the outer static list on the calling thread. For a list of two
         * items, index 1 queues the second item and index 2 is ignored; a negative index passes
         * the check and get throws.
         */
        protected final synchronized void sendRemoveRequest(int index) {
            if(favorites.size() > index) {
                FavoriteItem item = favorites.get(index);
                Log.v(TAG, "sendRemoveRequestMessage() " + item);
                Message msg = new Message();
                msg.what = MessageId.MsgSendRemoveRequest.ordinal();
                msg.obj = item;
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    pendingMessages.add(msg);
                }
            }
        }
        /**
         * No payload is needed; the handler queues every current favorite for removal when it
         * handles this message.
         */
        protected final synchronized void sendClearRequest() {
            Log.v(TAG, "sendClearFavoritesRequestMessage() ");
            Message msg = new Message();
            msg.what = MessageId.MsgSendRemoveAllRequest.ordinal();
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }

    }

    /**
     * Constant order fixes each ordinal; reordering changes any value derived from it.
     */
    public enum MessageId {
        MsgSendPopulateFavoritesRequest,
        MsgSendAddRequest,
        MsgSendAddAllRequest,
        MsgSendRemoveRequest,
        MsgSendRemoveAllRequest,
        MsgSendRemoteMessageRequest,
        MsgCancelRequest,
    }
}
