/*
 * Keeps an in-memory cache of bookmarks, grouped by media URI, in step with a native sync
 * controller's key-value store, where each URI's list is stored as a JSON array under the key
 * "bookmarks~" plus the URI. Each add or remove first writes the new value to the controller and
 * then, only on SYNC_CLIENT_SUCCESS, applies the same change to the cache by passing a Bundle to
 * applyBundleChange. Sync and seat-adapter registration requests go as Messages to the
 * BookmarkHandler held by messenger, or into messenger.pending while that handler is not set.
 * Incoming snapshots are posted to handler and rebuild the cache in processBookmarks. Conflicts
 * are parsed into BookmarkConflictItem objects and are either resolved by timestamp or handed to
 * the listener.
 */
package aero.panasonic.inflight.services.user.v2.bookmark;

import aero.panasonic.inflight.services.advertisementlogger.v1.RequestThread;
import aero.panasonic.inflight.services.common.v2.Bookmark;
import aero.panasonic.inflight.services.sync.IRemoteSyncAdapter;
import aero.panasonic.inflight.services.sync.IRemoteSyncAdapterRegisterListener;
import aero.panasonic.inflight.services.sync.RemoteSyncAdapterManager;
import aero.panasonic.inflight.services.user.v2.ConflictItem;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;
import aero.panasonic.inflight.services.user.v2.UserOperationException;
import aero.panasonic.inflight.services.user.v2.common.NativeSyncController;
import aero.panasonic.inflight.services.user.v2.common.SyncClientResult;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * BookmarkSyncManager handles the sync operations of bookmarks through the native sync controller.
 * </p>
 */
public final class BookmarkSyncManager implements IRemoteSyncAdapterRegisterListener, IBookmarkController {

    public static final int NO_INDEX = 0;


    /**
     * The map of bookmark items grouped by unique media uri, i.e. item URI.
     */
    public HashMap bookmarksByMediaUri;

    /**
     * The list of unique media uri, i.e. item URI.
     */
    public ArrayList mediaUris;

    /**
     * The listener to the sync events.
     */
    public Sync.SyncListener syncListener;

    /**
     * The handler on which deltas and listener notifications are posted.
     */
    public Handler handler;

    /**
     * The strategy used to resolve conflicts detected during a synchronization operation.
     */
    public ConflictStrategy conflictStrategy;

    /**
     * The thread that processes the sync requests.
     * This reference will be cleared in the end of this class life.
     *
     * @see #finalize() where the life of this object ends.
     */
    public RequestThread messenger;

    /**
     * A reference to the NativeSyncController. We keep this reference in order to call sync related
     * methods. This reference will be cleared in the end of this class life.
     *
     * @see #finalize() where the life of this object ends.
     */
    public NativeSyncController syncController;
    /**
     * The list of conflict items received on a conflict event.
     */
    public ArrayList conflictItems;


    /**
     * Pending conflicts take the place of a sync: they are read and processed, and no MsgSync is
     * sent. Without conflicts, a MsgSync goes to the request handler, or is queued when the
     * handler is not set yet. With a null messenger, nothing happens.
     */
    @Override
    public final void synchronize() {
        if (syncController.seatAdapterHasConflicts()) {
            String conflictsStr = syncController.seatAdapterGetConflicts();
            processConflicts(conflictsStr);
        } else {
            if (messenger != null) {
                Message message = new Message();
                // The message code is the enum ordinal, so reordering BookmarkMessageType
                // constants changes the codes that the request handler and finalize() match on.
                message.what = BookmarkMessageType.MsgSync.ordinal();
                // The check of target and the append to pending happen under the messenger's
                // monitor, so they form one step for any code that locks the same object.
                synchronized (messenger) {
                    Handler requestHandler = (BookmarkHandler) messenger.target;
                    if (requestHandler != null) {
                        requestHandler.sendMessage(message);
                        return;
                    }
                    // The request handler is not ready yet: keep the message for later
                    ((ArrayList) messenger.pending).add(message);
                }
            }
        }
    }

    /**
     * Deletes the whole key for the URI, which drops every bookmark of that media item. An
     * uncached URI returns false without calling the controller. The UserOperationExceptions
     * thrown in the switch are caught below and logged, so callers only ever see true or false.
     */
    @Override
    public final boolean removeBookmark(String mediaUri) {
        if (!bookmarksByMediaUri.containsKey(mediaUri)) {
            return false;
        }

        try {
            ArrayList<String> kvsPairs = new ArrayList<>();
            kvsPairs.add("bookmarks~" + mediaUri);

            Bundle message = new Bundle();
            message.putString("media_uri_to_remove", mediaUri);

            SyncClientResult success = syncController.seatAdapterRemoveKeys(kvsPairs);
            switch (success) {
                case SYNC_CLIENT_SUCCESS: {
                    // On success, the media_uri_to_remove entry makes applyBundleChange drop the
                    // URI from both the map and the list.
                    return applyBundleChange(message);
                }
                case SYNC_CLIENT_ERROR_DB_ERROR:
                    throw new UserOperationException("InternalDBException");
                case SYNC_CLIENT_ERROR_CONFLICTS:
                case SYNC_CLIENT_ERROR_CONFLICT_RES_NEEDED:
                    throw new UserOperationException("StateIsInConflict");
                default: {
                    throw new UserOperationException("OperationUnsuccessful");
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        return false;
    }

    /**
     * Rewrites the URI's key with the cached list minus each entry whose elapsed time equals the
     * given bookmark's. For example, cached times 30, 60 and 60 with 60 removed writes [30].
     * Removing the last entry writes "[]" and does not delete the key. As in the other remove
     * method, failures are logged and give false.
     */
    @Override
    public final boolean removeBookmark(Bookmark bookmark) {
        if (!bookmarksByMediaUri.containsKey(bookmark.getMediaUri())) {
            return false;
        }

        try {
            Bundle message = new Bundle();
            message.putString("key", "bookmarks~" + bookmark.getMediaUri());

            JSONArray updatedList = new JSONArray();

            if (bookmarksByMediaUri.containsKey(bookmark.getMediaUri())) {
                List<Bookmark> allBookmarks = (List<Bookmark>) bookmarksByMediaUri.get(bookmark.getMediaUri());
                for (Bookmark itm : allBookmarks) {
                    // Entries are matched on elapsed time alone, so a bookmark with the same time
                    // but other fields still counts as a match.
                    if (bookmark.getElapsedTime() != itm.getElapsedTime())
                        updatedList.put(itm.toJson());
                }
            }
            // applyBundleChange reads only bookmark_to_remove from this bundle; the key and value
            // entries are not used by it.
            message.putString("value", updatedList.toString());
            message.putString("bookmark_to_remove", bookmark.toJsonString());

            // The key and value written here are the same strings put into the bundle, so the
            // store and the cache get the same change.
            SyncClientResult success = syncController.seatAdapterSetKeyValue("bookmarks~" + bookmark.getMediaUri(), updatedList.toString());
            switch (success) {
                case SYNC_CLIENT_SUCCESS: {
                    return applyBundleChange(message);
                }
                case SYNC_CLIENT_ERROR_DB_ERROR:
                    throw new UserOperationException("InternalDBException");
                // SYNC_CLIENT_ERROR_CONFLICT_RES_NEEDED is not listed here, so it reaches the
                // default case.
                case SYNC_CLIENT_ERROR_CONFLICTS:
                    throw new UserOperationException("StateIsInConflict");
                default: {
                    throw new UserOperationException("OperationUnsuccessful");
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        return false;
    }

    @Override
    public final Map getBookmarkItems() {
        // local refers to the cached map itself; only the lists put into the result are new.
        HashMap local = bookmarksByMediaUri;

        HashMap<String, Object> bookmarks = new HashMap<>();
        // Return a copy of each list, in the order the media uris were added
        for (Object uriO : mediaUris) {
            String mediaUri = (String) uriO;
            if (local.containsKey(mediaUri)) {
                // Each list is a new ArrayList, so callers cannot change the cached lists, but the
                // Bookmark objects in them are shared with the cache. A URI present in the map but
                // not in mediaUris is left out of the result.
                bookmarks.put(mediaUri, new ArrayList((Collection) local.get(mediaUri)));
            }
        }
        return bookmarks;
    }

    /* (non-Javadoc)
     * @see aero.panasonic.inflight.services.user.v2.bookmark.IBookmarkController#addBookmark(aero.panasonic.inflight.services.common.v2.Bookmark)
     */
    @Override
    public final boolean addBookmark(Bookmark bookmark) throws UserOperationException {

        // The cache is changed only after the controller accepts the new full list for the URI.
        // JSON errors are logged and give false, while the UserOperationExceptions from the switch
        // reach the caller.
        HashMap local = bookmarksByMediaUri;

        // The URI must start with "media:" and the elapsed time must be positive. For example,
        // "media:42" at time 0 is rejected before any JSON is built.
        if (!bookmark.getMediaUri().startsWith("media:") || bookmark.getElapsedTime() <= 0) {
            return false;
        }

        try {
            JSONObject root = new JSONObject();

            JSONArray newArray = new JSONArray();
            // The written array is the cached list followed by the new bookmark. For example,
            // cached times 10 and 20, plus a new 30, write [10,20,30].
            if (local.containsKey(bookmark.getMediaUri())) {
                List listBookmarks = (List) local.get(bookmark.getMediaUri());

                for (Bookmark itm : (List<Bookmark>) listBookmarks) {
                    newArray.put(itm.toJson());
                }

                // The duplicate test uses List.contains, and so Bookmark.equals. It runs before
                // the controller is called, so a duplicate returns false and writes nothing.
                if (listBookmarks.contains(bookmark)) {
                    return false;
                }

                newArray.put(bookmark.toJson());
            } else {
                newArray.put(bookmark.toJson());
            }

            root.put(bookmark.getMediaUri(), newArray);

            Bundle message = new Bundle();
            message.putString("key", "bookmarks~" + bookmark.getMediaUri());
            message.putString("value", newArray.toString());
            message.putString("bookmark_to_add", bookmark.toJsonString());

            // Writing first and updating the cache only on success keeps the cache from holding a
            // bookmark that the store refused.
            SyncClientResult success = syncController.seatAdapterSetKeyValue("bookmarks~" + bookmark.getMediaUri(), newArray.toString());
            switch (success) {
                case SYNC_CLIENT_SUCCESS: {
                    return applyBundleChange(message);
                }
                case SYNC_CLIENT_ERROR_DB_ERROR:
                    throw new UserOperationException("InternalDBException");
                case SYNC_CLIENT_ERROR_CONFLICTS:
                    throw new UserOperationException("StateIsInConflict");
                default: {
                    throw new UserOperationException("OperationUnsuccessful");
                }
            }
        } catch (JSONException e) {
            Log.exception(e);
            Log.e("h", e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Removes the single key "bookmarks". On success the keys_to_remove entry makes
     * applyBundleChange empty both the map and the list.
     */
    @Override
    public final void clear() throws UserOperationException {

        try {
            ArrayList<String> kvsPairs = new ArrayList<>();
            kvsPairs.add("bookmarks");

            Bundle message = new Bundle();
            message.putStringArrayList("keys_to_remove", kvsPairs);

            SyncClientResult success = syncController.seatAdapterRemoveKeys(kvsPairs);
            switch (success) {
                case SYNC_CLIENT_SUCCESS: {
                    // The result is not checked, and applyBundleChange changes the cache only
                    // while handler is set.
                    applyBundleChange(message);
                    break;
                }
                case SYNC_CLIENT_ERROR_DB_ERROR:
                    throw new UserOperationException("InternalDBException");
                case SYNC_CLIENT_ERROR_CONFLICTS:
                    throw new UserOperationException("StateIsInConflict");
                default: {
                    throw new UserOperationException("OperationUnsuccessful");
                }
            }
        } catch (Exception e) {
            Log.exception(e);
            Log.e("h", e.getLocalizedMessage());
            // Rethrowing the catch parameter compiles under the method's narrower throws clause.
            // Java's precise rethrow sees that the try block throws only UserOperationException
            // and unchecked exceptions.
            throw e;
        }
    }

    /**
     * Only SEAT adapters are handled. They get a MsgRegisterSeatAdapterOptions message, sent or
     * queued the same way as in synchronize. Other adapter types are ignored.
     */
    @Override
    public final void onAdapterRegistered(RemoteSyncAdapterManager.Type adapterType, int index, IRemoteSyncAdapter adapter) {
        switch (adapterType) {
            case SEAT:
                if (messenger != null) {
                    Message message = new Message();
                    message.what = BookmarkMessageType.MsgRegisterSeatAdapterOptions.ordinal();
                    synchronized (messenger) {
                        Handler requestHandler = (BookmarkHandler) messenger.target;
                        if (requestHandler != null) {
                            requestHandler.sendMessage(message);
                            return;
                        }
                        // The request handler is not ready yet: keep the message for later
                        ((ArrayList) messenger.pending).add(message);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The option is unregistered directly on the calling thread and does not go through messenger.
     * Non-SEAT types are ignored.
     */
    @Override
    public final void onAdapterUnregistered(RemoteSyncAdapterManager.Type adapterType, int index, IRemoteSyncAdapter adapter) {
        switch (adapterType) {
            case SEAT:
                syncController.unregisterSeatAdapterOption();
                break;
            default:
                break;
        }
    }

    /**
     * Applies one change to the cache, chosen by the first of these keys found in the bundle:
     * bookmark_to_add, bookmark_to_remove, media_uri_to_remove, keys_to_remove. It returns false
     * without changes when handler is null, when none of these keys match, or when the JSON fails
     * to parse.
     */
    public final boolean applyBundleChange(Bundle message) {

        // Despite the name, mediaUrisCopy is the same list object as mediaUris, so every change
        // made through it changes the field.
        final ArrayList mediaUrisCopy = mediaUris;
        final HashMap localBookmarks = bookmarksByMediaUri;

        if (handler != null) {
            try {
                if (message.containsKey("bookmark_to_add")) {

                    JSONObject notifJson = new JSONObject(message.getString("bookmark_to_add"));
                    Bookmark bookmark = new Bookmark(notifJson);
                    List bookmarks;
                    if (localBookmarks.containsKey(bookmark.getMediaUri())) {
                        // Retrieve the list
                        bookmarks = (List) localBookmarks.get(bookmark.getMediaUri());
                        bookmarks.add(bookmark);
                        localBookmarks.put(bookmark.getMediaUri(), bookmarks);
                        // A URI is appended only if it is absent, so the list gains no duplicate
                        // when the map already has the key.
                        if (!mediaUrisCopy.contains(bookmark.getMediaUri())) {
                            mediaUrisCopy.add(bookmark.getMediaUri());
                            return true;
                        }
                        return true;

                    } else { // New list
                        bookmarks = new ArrayList();
                        bookmarks.add(bookmark);
                        localBookmarks.put(bookmark.getMediaUri(), bookmarks);
                        mediaUrisCopy.add(bookmark.getMediaUri());
                        return true;
                    }

                } else if (message.containsKey("bookmark_to_remove")) {

                    JSONObject notifJson = new JSONObject(message.getString("bookmark_to_remove"));
                    Bookmark bookmark = new Bookmark(notifJson);
                    // Callers reach this branch only after checking that the URI is cached, so the
                    // list is expected to exist.
                    List bookmarks = (List) localBookmarks.get(bookmark.getMediaUri());
                    boolean removed = false;
                    // Entries are removed through Iterator.remove, which avoids a
                    // ConcurrentModificationException during the loop. The URI stays in both
                    // collections even when its list becomes empty.
                    for (Iterator it = bookmarks.iterator(); it.hasNext(); ) {
                        Bookmark itBookmark = (Bookmark) it.next();
                        // Every cached entry with a matching elapsed time is removed, as in the
                        // list written to the controller.
                        if (itBookmark.getElapsedTime() == bookmark.getElapsedTime()) {
                            it.remove();
                            removed = true;
                        }
                    }
                    return removed;
                } else if (message.containsKey("media_uri_to_remove")) {

                    String mediaUri = message.getString("media_uri_to_remove");
                    Log.v("h", "Removed key: " + mediaUri);
                    localBookmarks.remove(mediaUri);
                    // List.remove(Object) removes the first occurrence of the URI in the list.
                    mediaUrisCopy.remove(mediaUri);
                    return true;

                } else if (message.containsKey("keys_to_remove")) {

                    // Only the first key is examined, and only "bookmarks" (in any case) clears
                    // the cache. Any other key returns false.
                    List keysIter = message.getStringArrayList("keys_to_remove");
                    if (keysIter != null && !keysIter.isEmpty()) {
                        String key = (String) keysIter.get(0);
                        Log.v("h", "Removed key: " + key);
                        if (key.equalsIgnoreCase("bookmarks")) {
                            localBookmarks.clear();
                            mediaUrisCopy.clear();
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                Log.exception(e);
            }
        }
        return false;
    }

    /**
     * A null item is ignored. LOCAL_CONFLICT sends the conflict JSON with the local value, and
     * REMOTE_CONFLICT sends it with the remote value, through messenger when it is set. Both merge
     * choices throw UnsupportedOperationException. The item must be a BookmarkConflictItem, or the
     * cast throws ClassCastException.
     */
    @Override
    public final void resolveConflict(ConflictItem conflictItem, ConflictResolution resolution) {
        if (conflictItem == null)
            return;
        Bundle data = new Bundle();
        switch (resolution) {
            case LOCAL_CONFLICT: {
                BookmarkConflictItem bi = (BookmarkConflictItem) conflictItem;
                data.putString("conflict_item", bi.getConflictJsonItem());
                data.putString("value", bi.getLocalJsonItem());
                if (messenger != null)
                    messenger.sendResolveConflicts(data);
            }
            break;
            case REMOTE_CONFLICT: {
                BookmarkConflictItem bi = (BookmarkConflictItem) conflictItem;
                data.putString("conflict_item", bi.getConflictJsonItem());
                data.putString("value", bi.getRemoteJsonItem());
                if (messenger != null)
                    messenger.sendResolveConflicts(data);
                break;
            }
            case MERGE_UNIQUE: {
                throw new UnsupportedOperationException("Unsupported Operation exception");
            }
            case MERGE_DUPLICATE: {
                throw new UnsupportedOperationException("Unsupported Operation exception");
            }
        }
    }

    /**
     * Parses the controller's conflict JSON into conflictItems and then acts on conflictStrategy.
     * KEEP_LATEST resolves each item at once. USER_DEFINED, or no strategy at all, posts a
     * ConflictNotifier with a copy of the list. Any other strategy value passes through the switch
     * with no action.
     */
    public final void processConflicts(String conflicts) {

        try {
            // Clearing empties the cached list, of which a ConflictNotifier or a getConflicts
            // caller holds only a copy, before a freshly parsed list replaces the field.
            if (conflictItems != null)
                conflictItems.clear();
            // If the JSON fails to parse, the exception comes before this assignment, so
            // conflictItems stays as the emptied old list.
            conflictItems = parseConflictItems(new JSONArray(conflicts));
            if (conflictStrategy != null) {
                switch (conflictStrategy) {
                    case KEEP_LATEST:
                        for (Object itm : conflictItems) {
                            BookmarkConflictItem conflictItem = (BookmarkConflictItem) itm;
                            // The latest is retained based on timestamp. If the local is older,
                            // then keep the remote, else keep the local.
                            conflictItem.resolveConflict(conflictItem.getLocalTimestamp().compareTo(conflictItem.getRemoteTimestamp()) > 0
                                    ? ConflictResolution.LOCAL_CONFLICT : ConflictResolution.REMOTE_CONFLICT);
                        }
                        break;
                    case USER_DEFINED:
                        final ArrayList copyConflictItems = new ArrayList(conflictItems);
                        // Notification needs both a handler and a listener; without either, the
                        // conflicts stay only in conflictItems.
                        if (handler != null && syncListener != null) {
                            handler.post(new ConflictNotifier(BookmarkSyncManager.this, copyConflictItems));
                        }
                        break;
                }
            } else {
                final ArrayList copyConflictItems = new ArrayList(conflictItems);
                if (handler != null && syncListener != null) {
                    handler.post(new ConflictNotifier(BookmarkSyncManager.this, copyConflictItems));
                }
            }
        } catch (JSONException e) {
            Log.exception(e);
        }
    }

    /**
     * Posts a SyncResultNotifier carrying the result on the controller's handler, so the listener
     * is called on that handler's thread. Nothing is posted unless both handler and listener are
     * set. The error-level log is written for every result, success included.
     */
    public static void notifyListener(final BookmarkSyncManager controller, final SyncClientResult error) {
        Log.e("h", "notifyListener with SyncClientResult: " + error);
        try {
            if (controller.handler != null && controller.syncListener != null) {
                SyncResultNotifier notifier = new SyncResultNotifier();
                notifier.controller = controller;
                notifier.result = error;
                controller.handler.post(notifier);
            }
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Skips null, empty and "null" (in any case) snapshots. Any other text is applied later on the
     * handler's thread by DeltaApplier, not during this call.
     */
    public static void postDeltaSnapshot(final BookmarkSyncManager controller, String jsonSnapshot) {

        Log.v("h", "Delta snapshot received: " + jsonSnapshot);
        if (controller.handler != null && jsonSnapshot != null && !jsonSnapshot.isEmpty() && !jsonSnapshot.equalsIgnoreCase("null")) {
            controller.handler.post(new DeltaApplier(controller, jsonSnapshot));
        }
    }

    /**
     * Turns a snapshot into a map from each URI to its list of Bookmarks, without touching the
     * cache. Null, empty or "null" input gives an empty map. A JSON error partway keeps the URIs
     * already parsed, since each is put only after its whole array is read.
     */
    public static HashMap parseRemoteSnapshot(String jsonSnapshot) {

        Log.v("h", "Remote snapshot received: " + jsonSnapshot);
        HashMap bookmarks = new HashMap();
        if (jsonSnapshot != null && !jsonSnapshot.equalsIgnoreCase("null") && !jsonSnapshot.isEmpty()) {
            try {
                JSONObject root = new JSONObject(jsonSnapshot);
                JSONArray diff;
                if (root.has("bookmarks") && !root.isNull("bookmarks")) {
                    JSONObject booksItems = root.getJSONObject("bookmarks");

                    for (Iterator<String> it = booksItems.keys(); it.hasNext(); ) {
                        String uri = it.next();
                        // URIs whose value is null, not an array, or an empty array are left out
                        // of the result.
                        if (!booksItems.isNull(uri) && booksItems.get(uri) instanceof JSONArray) {
                            diff = booksItems.optJSONArray(uri);
                            if (diff != null && diff.length() > 0) {
                                ArrayList bookmarkItems = new ArrayList();
                                int userProbs = diff.length();
                                for (int i = 0; i < userProbs; i++) {
                                    JSONObject item = diff.getJSONObject(i);
                                    // Each Bookmark is built with the URI it was listed under, so
                                    // every item in a list shares its key.
                                    Bookmark bookmark = new Bookmark(item, uri);
                                    bookmarkItems.add(bookmark);
                                }

                                Log.v("h", "Remote snapshot received: " +
                                        "add Bookmark: " + "mediaUri = " + uri + ", bookmarks= " + bookmarkItems);
                                bookmarks.put(uri, bookmarkItems);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Log.exception(e);
            }
        }
        return bookmarks;
    }


    /**
     * A snapshot that contains "bookmarks" replaces the whole cache; one without it leaves the
     * cache unchanged. URIs with empty or non-array values are dropped. A parse error partway
     * leaves the cache unchanged, since it is replaced only once the snapshot has been read whole.
     */
    private void processBookmarks(String bookmarks) {
        try {
            // A null or "null" snapshot leaves the cache as it is. Other text that is not a JSON
            // object throws JSONException, which is logged below.
            if (bookmarks != null && !bookmarks.equalsIgnoreCase("null")) {
                JSONObject root = new JSONObject(bookmarks);

                if (root.has("bookmarks") && !root.isNull("bookmarks")) {
                    HashMap parsedBookmarks = new HashMap();
                    ArrayList parsedMediaUris = new ArrayList();
                    JSONObject bookmarkItems = root.getJSONObject("bookmarks");
                    Iterator it = bookmarkItems.keys();
                    while (it.hasNext()) {

                        String uri = (String) it.next();
                        if (!bookmarkItems.isNull(uri) && bookmarkItems.get(uri) instanceof JSONArray) {

                            JSONArray bookmarksArray = bookmarkItems.optJSONArray(uri);
                            if (bookmarksArray != null && bookmarksArray.length() > 0) {
                                ArrayList bookmarks1 = new ArrayList();
                                int n = bookmarksArray.length();
                                for (int i = 0; i < n; i++) {
                                    JSONObject bookmarkItem = bookmarksArray.getJSONObject(i);
                                    Bookmark bk = new Bookmark(bookmarkItem, uri);
                                    bookmarks1.add(bk);
                                }
                                parsedBookmarks.put(uri, bookmarks1);
                                // mediaUris gets a URI only when the map gets one, so after a
                                // rebuild the two hold the same set of URIs.
                                parsedMediaUris.add(uri);
                            }

                        }
                    }
                    // The existing collections are cleared and refilled in place, so any code
                    // holding these objects sees the new content. They are created only when null.
                    if (bookmarksByMediaUri != null)
                        bookmarksByMediaUri.clear();
                    else
                        bookmarksByMediaUri = new HashMap();
                    if (mediaUris != null)
                        mediaUris.clear();
                    else
                        mediaUris = new ArrayList();
                    bookmarksByMediaUri.putAll(parsedBookmarks);
                    mediaUris.addAll(parsedMediaUris);
                }
            }
        } catch (JSONException e) {
            Log.exception(e);
        }
    }

    /**
     * Each array element is parsed on its own, and an element that fails is logged and skipped.
     * For example, three elements where the second is not an object give two items. The local list
     * shadows the conflictItems field.
     */
    public final ArrayList parseConflictItems(JSONArray userConflicts) {
        Log.v("h", "getPedBookmarksconflictItems() " + userConflicts);
        ArrayList conflictItems = new ArrayList();
        for (int i = 0; i < userConflicts.length(); i++) {
            try {

                JSONObject userConflict = userConflicts.getJSONObject(i);

                BookmarkConflictItem bookmarkConflictItem = new BookmarkConflictItem(this, userConflict);

                conflictItems.add(bookmarkConflictItem);
            } catch (JSONException e) {
                Log.exception(e);
            }
        }
        return conflictItems;
    }

    /**
     * Tears down in this order: it unregisters the seat option and clears the controller's
     * references, quits messenger, removes queued messages of the four request types, then drops
     * the target, messenger and handler. After this, applyBundleChange, notifyListener and
     * postDeltaSnapshot find handler null and do nothing.
     */
    @Override
    public final void finalize() throws Throwable {
        Log.v("h", "onStop()");
        if (syncController != null)
            syncController.unregisterSeatAdapterOption();
        if (syncController != null)
            syncController.clearRefs();
        if (messenger != null) {
            messenger.quit();
            Handler requestHandler = (BookmarkHandler) messenger.target;
            if (requestHandler != null) {
                // The codes removed are enum ordinals, the same values that synchronize and
                // onAdapterRegistered put into Message.what.
                requestHandler.removeMessages(BookmarkMessageType.MsgRegisterSeatAdapterOptions.ordinal());
                ((BookmarkHandler) messenger.target).removeMessages(BookmarkMessageType.MsgSync.ordinal());
                ((BookmarkHandler) messenger.target).removeMessages(BookmarkMessageType.MsgResolveConflicts.ordinal());
                ((BookmarkHandler) messenger.target).removeMessages(BookmarkMessageType.MsgGetValue.ordinal());
                messenger.target = null;
            }
            messenger = null;
        }
        handler = null;
        super.finalize();
    }

    /**
     * Notifications are posted only while this listener and handler are both set, so passing null
     * turns them off.
     */
    @Override
    public final void setSyncListener(Sync.SyncListener listener) {
        syncListener = listener;
    }

    /**
     * The conflicts are read and parsed again on every call, and a copy is returned. With no
     * conflicts, it returns a new empty list and leaves conflictItems unchanged.
     */
    @Override
    public final List getConflicts() {
        if (syncController.seatAdapterHasConflicts()) {
            if (conflictItems != null)
                conflictItems.clear();
            else
                conflictItems = new ArrayList();
            try {
                // On a parse failure, conflictItems stays the list emptied above, so the copy
                // returned is empty.
                conflictItems = parseConflictItems(new JSONArray(syncController.seatAdapterGetConflicts()));
            } catch (JSONException e) {
                Log.exception(e);
            }
            return new ArrayList(conflictItems);
        }
        return new ArrayList();
    }

    /**
     * The strategy is read only by processConflicts, so a change takes effect at the next conflict
     * event. null means conflicts go to the listener.
     */
    @Override
    public final void setConflictStrategy(ConflictStrategy conflictStrategy) {
        this.conflictStrategy = conflictStrategy;
    }

    /**
     * Expects a JSON reply holding sync_client_result as a SyncClientResult ordinal and, on
     * success, remote_snapshot. Every other path returns an empty map.
     */
    @Override
    public final Map getRemoteBookmarks(String mediaUri) {
        HashMap remoteSnapshot = new HashMap();
        try {
            String result = syncController.seatAdapterGetConflictSnapshots(mediaUri);
            JSONObject root = new JSONObject(result);
            if (root.has("sync_client_result")) {
                Log.v("h", "sync result code: " + root.getInt("sync_client_result"));
                // The code is used as an index into values(). A code outside the enum's range
                // throws ArrayIndexOutOfBoundsException, which the catch below logs before an
                // empty map is returned.
                SyncClientResult success = SyncClientResult.values()[root.getInt("sync_client_result")];
                switch (success) {
                    case SYNC_CLIENT_SUCCESS: {
                        if (root.has("remote_snapshot")) {
                            remoteSnapshot = parseRemoteSnapshot(root.getString("remote_snapshot"));
                            return remoteSnapshot;
                        }
                        break;
                    }
                    case SYNC_CLIENT_ERROR_DB_ERROR:
                        break;
                    case SYNC_CLIENT_ERROR_CONFLICTS:
                        break;
                    default: {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        return remoteSnapshot;
    }

    /**
     * Runs processBookmarks on the handler's thread and holds the controller strongly until it has
     * run.
     */
    private static class DeltaApplier implements Runnable {

        private final BookmarkSyncManager controller;
        private final String json;

        private DeltaApplier(final BookmarkSyncManager controller, final String json) {
            this.controller = controller;
            this.json = json;
        }

        @Override
        public void run() {
            controller.processBookmarks(json);
            Log.v("h", "getPedBookmarksbookmarksMap size: " + controller.bookmarksByMediaUri.size());
        }
    }

}
