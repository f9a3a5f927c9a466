/*
 * Keeps an in-memory cache of bookmarks grouped by media URI and mirrors every change to a seat
 * sync adapter through NativeSyncController. Local edits (add, remove, clear) write to the adapter
 * synchronously on the caller's thread, and only on success update the cache through applyBundle.
 * Blocking adapter work runs on a private HandlerThread: init, option registration, sync, conflict
 * resolution and the initial fetch. Its results are posted back through the handler captured at
 * construction, so adapter-driven cache updates and every listener callback run on the
 * constructing thread's looper, or the main looper if that thread has none. Conflicts are either
 * resolved automatically by timestamp or handed to the listener, depending on the conflict
 * strategy.
 */
package aero.panasonic.inflight.services.user.v2.bookmark;

import aero.panasonic.inflight.services.common.v2.Bookmark;
import aero.panasonic.inflight.services.sync.IRemoteSyncAdapter;
import aero.panasonic.inflight.services.sync.IRemoteSyncAdapterRegisterListener;
import aero.panasonic.inflight.services.sync.RemoteSyncAdapterManager;
import aero.panasonic.inflight.services.user.v2.ConflictItem;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;
import aero.panasonic.inflight.services.user.v2.SyncError;
import aero.panasonic.inflight.services.user.v2.UserOperationException;
import aero.panasonic.inflight.services.user.v2.common.NativeSyncController;
import aero.panasonic.inflight.services.user.v2.common.SyncClientResult;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for seat adapter registration events in the BOOKMARKS group and serves the
 * IBookmarkController operations. The cache fields are read and written without locking, both by
 * the public methods on the caller's thread and by runnables posted to handler.
 */
class BookmarkController implements IRemoteSyncAdapterRegisterListener, IBookmarkController {

    final static String TAG = "BuildConfig";
    /**
     * Cache of bookmarks per media URI. Each list holds that URI's bookmarks in the order they
     * were appended or received.
     */
    Map<String, List<Bookmark>> bookmarksByUri = new HashMap<String, List<Bookmark>>();
    /**
     * URIs in the order they entered the cache. getBookmarkItems walks this list, so a URI present
     * only in bookmarksByUri is never returned.
     */
    List<String> mediaUris = new ArrayList<String>();
    /**
     * Last parsed conflict list, replaced by getConflicts and onConflictsReceived. The sync and
     * resolve notifications pass whatever it holds at that moment to onConflict.
     */
    List<BookmarkConflictItem> conflicts;
    /**
     * Receives onUserDataChanged, onSyncFinished, onSyncFailed and onConflict, always through
     * handler. A null listener silences all notifications; the cache is still updated.
     */
    Sync.SyncListener listener;
    private NativeSyncController syncController;

    private BookmarkThread thread;
    private long threadId;
    /**
     * Bound to the constructing thread's looper, or the main looper when that thread has none.
     * finalize sets it to null, after which applyBundle returns false and the worker posts
     * nothing.
     */
    private Handler handler;
    /**
     * Null behaves like USER_DEFINED: conflicts are reported to the listener rather than resolved
     * automatically.
     */
    private ConflictStrategy conflictStrategy;

    /**
     * Message codes for BookmarkHandler. Each request stores ordinal() in Message.what and
     * handleMessage maps it back with values()[what], so both ends share this declaration order.
     */
    enum MessageType {
        MsgRegisterSeatAdapterOptions, MsgSync, MsgResolveConflicts, MsgGetValue, MsgInit
    }


    /**
     * Creates the sync controller and worker thread, then queues init, seat-option registration
     * (if a seat adapter already exists) and a fetch of the "bookmarks" key, in that order. The
     * worker's handler may not exist yet, so these land in pendingMessages and are flushed in
     * insertion order; MsgInit is therefore handled before the others.
     */
    BookmarkController(Context context) {
        Log.v(TAG, "Creating Ped controller");
        syncController = new NativeSyncController(context);
        threadId = -1;
        // With threadId just set to -1 this branch is taken, choosing the looper that later
        // receives every adapter-driven cache update and listener callback.
        if (Thread.currentThread().getId() != threadId) {
            handler = (Looper.myLooper() != null) ? new Handler() : new Handler(Looper.getMainLooper());
            threadId = Thread.currentThread().getId();
        }
        // Registers for seat adapter arrivals and departures in the BOOKMARKS group, so adapters
        // registered after this point reach onAdapterRegistered.
        RemoteSyncAdapterManager.getInstance().setRemoteAdapterRegisteredListener(RemoteSyncAdapterManager.GroupName.BOOKMARKS, this);
        thread = new BookmarkThread();
        thread.start();

        // Must follow thread.start(): the request methods need the thread object, although they
        // may run before its looper is ready and then buffer their messages.
        initSeatAdapters();
        thread.requestValue("bookmarks");
    }

    /**
     * Queues MsgInit unconditionally, then one MsgRegisterSeatAdapterOptions for each SEAT entry
     * among the adapters already registered for BOOKMARKS. Adapters that appear later are handled
     * by onAdapterRegistered instead.
     */
    private void initSeatAdapters() {
        if (thread != null) {
            thread.requestInit();
        }

        Map<RemoteSyncAdapterManager.Type, IRemoteSyncAdapter> adapters = RemoteSyncAdapterManager.getInstance().getAdapter(RemoteSyncAdapterManager.GroupName.BOOKMARKS);
        if (adapters != null && adapters.size() > 0) {
            for (RemoteSyncAdapterManager.Type type : adapters.keySet()) {
                switch (type) {
                    // Other adapter types are ignored; only the seat adapter is driven by this
                    // controller.
                    case SEAT:
                        if (thread != null) {
                            thread.requestRegisterOptions();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only SEAT adapters matter. Registration is queued on the worker, so it runs after MsgInit
     * and does not block the notifying thread.
     */
    @Override
    public void onAdapterRegistered(RemoteSyncAdapterManager.Type type, int instanceId, IRemoteSyncAdapter adapter) {

        switch (type) {
            case SEAT:
                if (thread != null) {
                    thread.requestRegisterOptions();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters seat options directly on the calling thread rather than through the worker, so
     * it is not ordered with messages still queued there.
     */
    @Override
    public void onAdapterUnregistered(RemoteSyncAdapterManager.Type type, int instanceId, IRemoteSyncAdapter adapter) {
        switch (type) {
            case SEAT:
                syncController.unregisterSeatAdapterOption();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a snapshot map in which each list is a new ArrayList, so callers can change the lists
     * without altering the cache; the Bookmark objects themselves are shared. Example: mediaUris
     * [media:a, media:b] with only media:a cached gives a map with the single key media:a. An
     * empty mediaUris gives an empty map.
     */
    @Override
    public Map<String, List<Bookmark>> getBookmarkItems() {
        Map<String, List<Bookmark>> bookmarks = new HashMap<>();

        if (mediaUris.size() > 0) {
            for (String uri : mediaUris) {
                if (bookmarksByUri.containsKey(uri)) {
                    bookmarks.put(uri, new ArrayList<>(bookmarksByUri.get(uri)));
                }
            }
        }

        return bookmarks;
    }

    /**
     * Add a Bookmark item.
     * Returns true if successful.
     */
    @Override
    public boolean addBookmark(Bookmark bookmark) throws UserOperationException {
        // Rejects a URI that does not start with "media:", or an elapsed time of zero or less,
        // without any adapter call. For example, elapsed time 0 returns false.
        if (!bookmark.getMediaUri().startsWith("media:") || bookmark.getElapsedTime() <= 0) {
            return false;
        }

        boolean ret;
        try {
            Bundle bundle = new Bundle();
            JSONObject obj = new JSONObject();

            // The value written is the whole list for the URI plus the new bookmark, not the new
            // item alone. Example: cached [30, 60] for media:abc plus a new bookmark at 90 gives a
            // three-element array stored under "bookmarks~media:abc".
            JSONArray bookmarksJA = new JSONArray();
            if (bookmarksByUri.containsKey(bookmark.getMediaUri())) {
                List<Bookmark> bookmarks = bookmarksByUri.get(bookmark.getMediaUri());

                for (Bookmark item : bookmarks) {
                    bookmarksJA.put(item.toJson());
                }

                // Duplicates are judged by Bookmark.equals through List.contains, and return false
                // before anything is written to the adapter.
                if (bookmarks.contains(bookmark)) {
                    return false;
                } else {
                    bookmarksJA.put(bookmark.toJson());
                }
            } else {
                bookmarksJA.put(bookmark.toJson());
            }

            obj.put(bookmark.getMediaUri(), bookmarksJA);

            // applyBundle reads only "bookmark_to_add" from this bundle; "key" and "value" repeat
            // what is sent to the adapter.
            bundle.putString("key", "bookmarks~" + bookmark.getMediaUri());
            bundle.putString("value", bookmarksJA.toString());
            bundle.putString("bookmark_to_add", bookmark.toJsonString());


            // The adapter write is synchronous on the caller's thread. The cache changes only
            // after the adapter reports success, so a failed write leaves the cache as it was.
            SyncClientResult result = syncController.seatAdapterSetKeyValue("bookmarks~" + bookmark.getMediaUri(), bookmarksJA.toString());

            // Each non-success result becomes a UserOperationException with a short reason string.
            // A JSON error while building the array returns false instead.
            switch (result) {
                case SYNC_CLIENT_SUCCESS:
                    ret = applyBundle(bundle);
                    break;
                case SYNC_CLIENT_ERROR_CONFLICTS:
                    throw new UserOperationException("StateIsInConflict");
                case SYNC_CLIENT_ERROR_DB_ERROR:
                    throw new UserOperationException("InternalDBException");
                default:
                    throw new UserOperationException("OperationUnsuccessful");
            }

        } catch (JSONException e) {
            Log.exception(e);
            Log.e(TAG, e.getLocalizedMessage());
            ret = false;
        }

        return ret;
    }

    /**
     * Removes a Bookmark item.
     * Returns true is successful.
     */
    @Override
    public boolean removeBookmark(Bookmark bookmark) throws UserOperationException {
        // A URI with no cached list returns false without an adapter call. This also guarantees
        // that applyBundle later finds a list for the URI.
        if (!bookmarksByUri.containsKey(bookmark.getMediaUri())) {
            return false;
        }

        boolean ret;
        try {
            Bundle bundle = new Bundle();
            JSONArray bookmarksJA = new JSONArray();

            if (bookmarksByUri.containsKey(bookmark.getMediaUri())) {
                List<Bookmark> bookmarks = bookmarksByUri.get(bookmark.getMediaUri());

                // The new remote value keeps every cached bookmark whose elapsed time differs from
                // the one being removed. Example: cached [30, 60, 90] and removing 60 writes [30,
                // 90]; removing 45 rewrites all three unchanged.
                for (Bookmark item : bookmarks) {
                    if (bookmark.getElapsedTime() != item.getElapsedTime()) {
                        bookmarksJA.put(item.toJson());
                    }
                }
            }

            bundle.putString("key", "bookmarks~" + bookmark.getMediaUri());
            bundle.putString("value", bookmarksJA.toString());
            // Only "bookmark_to_remove" drives applyBundle, which drops the first cached bookmark
            // with the same elapsed time.
            bundle.putString("bookmark_to_remove", bookmark.toJsonString());

            SyncClientResult result = syncController.seatAdapterSetKeyValue("bookmarks~" + bookmark.getMediaUri(), bookmarksJA.toString());

            switch (result) {
                case SYNC_CLIENT_SUCCESS:
                    ret = applyBundle(bundle);
                    break;
                case SYNC_CLIENT_ERROR_CONFLICTS:
                    throw new UserOperationException("StateIsInConflict");
                case SYNC_CLIENT_ERROR_DB_ERROR:
                    throw new UserOperationException("InternalDBException");
                default:
                    throw new UserOperationException("OperationUnsuccessful");
            }

        } catch (Exception e) {
            Log.exception(e);
            ret = false;
        }

        return ret;
    }

    /**
     * Removes a Bookmark entry with mediaUri.
     * Returns true is successful.
     */
    @Override
    public boolean removeBookmark(String mediaUri) throws UserOperationException {
        // Same early exit as the other remove: an uncached URI returns false without touching the
        // adapter.
        if (!bookmarksByUri.containsKey(mediaUri)) {
            return false;
        }

        boolean ret;
        try {
            List<String> keysToRemove = new ArrayList<>();
            // Deletes the whole "bookmarks~<uri>" key rather than writing a shorter array. On
            // success, applyBundle drops the URI from both bookmarksByUri and mediaUris.
            keysToRemove.add("bookmarks~" + mediaUri);

            Bundle bundle = new Bundle();
            bundle.putString("media_uri_to_remove", mediaUri);

            SyncClientResult result = syncController.seatAdapterRemoveKeys(keysToRemove);

            // Unlike the add and single-bookmark remove, CONFLICT_RES_NEEDED is also reported here
            // as StateIsInConflict.
            switch (result) {
                case SYNC_CLIENT_SUCCESS:
                    ret = applyBundle(bundle);
                    break;
                case SYNC_CLIENT_ERROR_CONFLICTS:
                case SYNC_CLIENT_ERROR_CONFLICT_RES_NEEDED:
                    throw new UserOperationException("StateIsInConflict");
                case SYNC_CLIENT_ERROR_DB_ERROR:
                    throw new UserOperationException("InternalDBException");
                default:
                    throw new UserOperationException("OperationUnsuccessful");
            }

        } catch (Exception e) {
            Log.exception(e);
            ret = false;
        }

        return ret;
    }

    /**
     * Removes the top-level "bookmarks" key, which covers every URI, and on success empties both
     * cache collections. applyBundle's return value is not used. A failed removal leaves the cache
     * as it was and is thrown to the caller.
     */
    @Override
    public void clear() throws UserOperationException {
        try {
            List<String> keysToRemove = new ArrayList<String>();
            keysToRemove.add("bookmarks");

            Bundle bundle = new Bundle();
            // The cast holds because keysToRemove was created as an ArrayList just above.
            bundle.putStringArrayList("keys_to_remove", (ArrayList<String>) keysToRemove);

            SyncClientResult result = syncController.seatAdapterRemoveKeys(keysToRemove);

            switch (result) {
                case SYNC_CLIENT_SUCCESS:
                    applyBundle(bundle);
                    break;
                case SYNC_CLIENT_ERROR_CONFLICTS:
                    throw new UserOperationException("StateIsInConflict");
                case SYNC_CLIENT_ERROR_DB_ERROR:
                    throw new UserOperationException("InternalDBException");
                default:
                    throw new UserOperationException("OperationUnsuccessful");
            }

        } catch (Exception e) {
            Log.exception(e);
            Log.e(TAG, e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * Posted callbacks read this field when they run on handler, so replacing the listener also
     * redirects callbacks that are already queued.
     */
    @Override
    public void setSyncListener(Sync.SyncListener listener) {
        this.listener = listener;
    }

    /**
     * Consulted only when conflicts arrive in onConflictsReceived; changing it does not affect
     * conflicts already delivered or resolved.
     */
    @Override
    public void setConflictStrategy(ConflictStrategy strategy) {
        this.conflictStrategy = strategy;
    }

    /**
     * Queues a MsgResolveConflicts carrying the conflict item name and the value to keep; the
     * adapter call and its result handling run on the worker. A null conflict is ignored, and a
     * null resolution throws NullPointerException from the enum switch. Both merge options throw
     * UnsupportedOperationException. The cast requires a BookmarkConflictItem.
     */
    @Override
    public void resolveConflict(ConflictItem conflict, ConflictResolution resolution) {
        if (conflict == null)
            return;

        Bundle bundle = new Bundle();

        switch (resolution) {
            case LOCAL_CONFLICT:
                BookmarkConflictItem localItem = (BookmarkConflictItem) conflict;
                // The LOCAL and REMOTE cases differ only in which side's JSON supplies "value".
                bundle.putString("conflict_item", localItem.getConflictJsonItem());
                bundle.putString("value", localItem.getLocalJsonItem());

                if (thread != null) {
                    thread.requestResolve(bundle);
                }
                break;
            case REMOTE_CONFLICT:
                BookmarkConflictItem remoteItem = (BookmarkConflictItem) conflict;
                bundle.putString("conflict_item", remoteItem.getConflictJsonItem());
                bundle.putString("value", remoteItem.getRemoteJsonItem());

                if (thread != null) {
                    thread.requestResolve(bundle);
                }
                break;
            case MERGE_UNIQUE:
                throw new UnsupportedOperationException("Unsupported Operation exception");
            case MERGE_DUPLICATE:
                throw new UnsupportedOperationException("Unsupported Operation exception");
        }

    }

    /**
     * Checks the adapter for unresolved conflicts first. If any exist, they are parsed and handled
     * on the calling thread and no sync is queued. Otherwise MsgSync runs on the worker and
     * reports back through the listener.
     */
    @Override
    public void synchronize() {
        if (syncController.seatAdapterHasConflicts()) {
            String conflictsString = syncController.seatAdapterGetConflicts();
            onConflictsReceived(conflictsString);
        } else {
            if (thread != null) {
                thread.requestSync();
            }
        }
    }

    /**
     * Reparses the adapter's conflicts on every call and stores the result in conflicts, so a list
     * returned earlier is emptied in place before being replaced. With no conflicts, a fresh empty
     * list is returned and the field is left unchanged.
     */
    @Override
    public List<BookmarkConflictItem> getConflicts() {
        if (syncController.seatAdapterHasConflicts()) {
            if (conflicts != null) {
                conflicts.clear();
            } else {
                conflicts = new ArrayList<BookmarkConflictItem>();
            }

            try {
                // On success, the list created or cleared above is replaced by the new one from
                // parseConflicts. If the outer array fails to parse, that empty list is what gets
                // returned.
                conflicts = parseConflicts(new JSONArray(syncController.seatAdapterGetConflicts()));
            } catch (JSONException e) {
                Log.exception(e);
            }

            return conflicts;
        } else {
            return new ArrayList<BookmarkConflictItem>();
        }
    }

    /**
     * Fetches the conflict snapshots for one item synchronously and returns only the remote side,
     * parsed by parseRemoteSnapshot. Any exception, a missing result code or a non-success result
     * gives an empty map.
     */
    @Override
    public Map<String, List<Bookmark>> getRemoteBookmarks(String conflictItem) {
        Map<String, List<Bookmark>> remoteBookmarks = new HashMap<>();

        try {
            String response = syncController.seatAdapterGetConflictSnapshots(conflictItem);

            JSONObject parentJson = new JSONObject(response);

            if (parentJson.has("sync_client_result")) {
                int resultCode = parentJson.getInt("sync_client_result");

                Log.v(TAG, "sync result code: " + resultCode);

                // The numeric code indexes SyncClientResult.values(), so it must match that enum's
                // declaration order. An out-of-range code throws, is caught below, and leaves the
                // map empty.
                SyncClientResult result = SyncClientResult.values()[resultCode];

                switch (result) {
                    case SYNC_CLIENT_SUCCESS:
                        if (parentJson.has("remote_snapshot")) {
                            String remoteSnapshot = parentJson.getString("remote_snapshot");
                            remoteBookmarks = parseRemoteSnapshot(remoteSnapshot);
                        }

                        break;
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }

        return remoteBookmarks;
    }

    /**
     * Expects an object such as {"bookmarks": {"media:a": [{...}, {...}]}} and returns media:a
     * mapped to two Bookmarks. Each bookmark is built with its URI taken from the map key.
     */
    private static Map<String, List<Bookmark>> parseRemoteSnapshot(String remoteSnapshot) {
        Log.v(TAG, "Remote snapshot received: " + remoteSnapshot);

        Map<String, List<Bookmark>> bookmarksMap = new HashMap<>();

        // Null, empty and the literal string "null" all mean no snapshot and give an empty map.
        if (remoteSnapshot == null || remoteSnapshot.equalsIgnoreCase("null") || remoteSnapshot.isEmpty()) {
            return bookmarksMap;
        }

        try {
            JSONObject snapshotJson = new JSONObject(remoteSnapshot);
            if (snapshotJson.has("bookmarks") && !snapshotJson.isNull("bookmarks")) {
                JSONObject bookmarksJson = snapshotJson.getJSONObject("bookmarks");

                Iterator<String> it = bookmarksJson.keys();
                while (it.hasNext()) {
                    String conflictItemName = it.next();
                    // URIs whose value is null, not an array, or an empty array are skipped. A
                    // malformed bookmark ends the whole parse through the catch below, keeping
                    // URIs already added.
                    if (!bookmarksJson.isNull(conflictItemName) && bookmarksJson.get(conflictItemName) instanceof JSONArray) {
                        JSONArray bookmarksJsonArray = bookmarksJson.optJSONArray(conflictItemName);
                        if (bookmarksJsonArray != null && bookmarksJsonArray.length() > 0) {
                            List<Bookmark> bookmarks = new ArrayList<>();
                            for (int i = 0, len = bookmarksJsonArray.length(); i < len; i++) {
                                JSONObject bookmarkJson = bookmarksJsonArray.getJSONObject(i);
                                Bookmark bookmark = new Bookmark(bookmarkJson, conflictItemName);
                                bookmarks.add(bookmark);
                            }

                            Log.v(TAG, "Remote snapshot received: add Bookmark: mediaUri = " + conflictItemName + ", bookmarks= " + bookmarks);
                            bookmarksMap.put(conflictItemName, bookmarks);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.exception(e);
        }

        return bookmarksMap;
    }

    /**
     * Applies an adapter write that has already succeeded to the cache. It acts on the first of
     * four bundle keys present, checked in this order: bookmark_to_add, bookmark_to_remove,
     * media_uri_to_remove, keys_to_remove. Returns true only when the cache changed, and false
     * without touching anything once finalize has cleared handler.
     */
    private boolean applyBundle(Bundle bundle) {
        if (handler == null) {
            return false;
        }

        boolean isApplied = false;
        try {
            if (bundle.containsKey("bookmark_to_add")) {
                JSONObject bookmarkJson = new JSONObject(bundle.getString("bookmark_to_add"));

                Bookmark b = new Bookmark(bookmarkJson);
                // Appends to the existing list in place. The put is the same list again, and the
                // mediaUris check adds the URI only if it is missing, so it is never listed twice.
                if (bookmarksByUri.containsKey(b.getMediaUri())) {
                    List<Bookmark> bookmarks = bookmarksByUri.get(b.getMediaUri());
                    bookmarks.add(b);
                    bookmarksByUri.put(b.getMediaUri(), bookmarks);

                    if (!mediaUris.contains(b.getMediaUri())) {
                        mediaUris.add(b.getMediaUri());
                    }
                } else {
                    List<Bookmark> bookmarks = new ArrayList<Bookmark>();
                    bookmarks.add(b);
                    bookmarksByUri.put(b.getMediaUri(), bookmarks);
                    mediaUris.add(b.getMediaUri());
                }

                isApplied = true;

            } else if (bundle.containsKey("bookmark_to_remove")) {
                JSONObject bookmarkJson = new JSONObject(bundle.getString("bookmark_to_remove"));

                Bookmark toRemove = new Bookmark(bookmarkJson);

                // removeBookmark reaches here only for a URI with a cached list, so bookmarks is
                // non-null. Only the first bookmark with a matching elapsed time is removed, and
                // an emptied list stays in the cache.
                List<Bookmark> bookmarks = bookmarksByUri.get(toRemove.getMediaUri());

                Iterator<Bookmark> itr = bookmarks.iterator();

                while (itr.hasNext()) {
                    Bookmark bookmark = itr.next();
                    if (bookmark.getElapsedTime() == toRemove.getElapsedTime()) {
                        itr.remove();
                        isApplied = true;
                        break;
                    }
                }
            } else if (bundle.containsKey("media_uri_to_remove")) {
                // Drops the URI from both collections unconditionally and reports success even if
                // it was already gone.
                String mediaUri = bundle.getString("media_uri_to_remove");
                Log.v(TAG, "Removed key: " + mediaUri);
                bookmarksByUri.remove(mediaUri);
                mediaUris.remove(mediaUri);
                isApplied = true;
            } else if (bundle.containsKey("keys_to_remove")) {
                // Only the first key is examined, and only "bookmarks" (in any case) clears the
                // cache; any other key returns false.
                ArrayList<String> keys = bundle.getStringArrayList("keys_to_remove");
                if (keys != null && keys.size() > 0) {
                    String key = keys.get(0);
                    Log.v(TAG, "Removed key: " + key);
                    if (key.equalsIgnoreCase("bookmarks")) {
                        bookmarksByUri.clear();
                        mediaUris.clear();
                        isApplied = true;
                    }
                }
            }
        } catch (JSONException e) {
            Log.exception(e);
            isApplied = false;
        }

        return isApplied;
    }

    /**
     * Replaces conflicts with a fresh parse of the adapter's conflict JSON. With KEEP_LATEST it
     * resolves everything; with USER_DEFINED or no strategy it posts onConflict to handler. Called
     * both from synchronize on the caller's thread and from the worker after a sync reports
     * conflicts.
     */
    private void onConflictsReceived(String conflictsString) {

        try {
            // The previous list is cleared in place, so a list handed to the listener or a caller
            // earlier becomes empty.
            if (conflicts != null) {
                conflicts.clear();
            }

            // A JSON error here leaves conflicts as the cleared old list, and nothing is resolved
            // or delivered.
            conflicts = parseConflicts(new JSONArray(conflictsString));

            if (conflictStrategy != null) {
                switch (conflictStrategy) {
                    // Resolves every item immediately on the current thread without involving the
                    // listener.
                    case KEEP_LATEST:
                        resolveAll(conflicts);
                        break;
                    case USER_DEFINED:
                        // Captured in a final local so the posted callback delivers this parse
                        // even if conflicts is replaced before it runs.
                        final List<BookmarkConflictItem> list = conflicts;
                        if (handler != null) {
                            if (listener != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onConflict(list);
                                        }
                                    }

                                });
                            }
                        }
                        break;
                }
            } else {
                final List<BookmarkConflictItem> list = conflicts;
                if (handler != null) {
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onConflict(list);
                                }
                            }

                        });
                    }
                }
            }

        } catch (JSONException e) {
            Log.exception(e);
        }
    }

    /**
     * Keeps the side with the strictly later timestamp; equal timestamps resolve to
     * REMOTE_CONFLICT. Example: local 10:05 against remote 10:00 picks LOCAL_CONFLICT, while 10:00
     * against 10:00 picks REMOTE_CONFLICT. The local timestamp must be non-null for compareTo.
     */
    private static void resolveAll(List<BookmarkConflictItem> conflicts) {
        for (BookmarkConflictItem conflict : conflicts) {
            ConflictResolution resolution = (conflict.getLocalTimestamp().compareTo(conflict.getRemoteTimestamp()) > 0 ? ConflictResolution.LOCAL_CONFLICT : ConflictResolution.REMOTE_CONFLICT);
            conflict.resolveConflict(resolution);
        }
    }

    /**
     * Each array element becomes a BookmarkConflictItem constructed with this controller. An empty
     * array gives an empty list.
     */
    private List<BookmarkConflictItem> parseConflicts(JSONArray conflictItemsJA) {
        Log.v(TAG, "getPedBookmarksconflictItems() " + conflictItemsJA);

        List<BookmarkConflictItem> conflictItems = new ArrayList<>();

        // Each element is parsed inside its own try, so a malformed element is logged and skipped.
        // Three elements with one bad entry yield two items.
        for (int i = 0; i < conflictItemsJA.length(); i++) {
            try {
                JSONObject conflictObj = conflictItemsJA.getJSONObject(i);
                BookmarkConflictItem pedItem = new BookmarkConflictItem(this, conflictObj);
                conflictItems.add(pedItem);

            } catch (JSONException e) {
                Log.exception(e);
            }
        }

        return conflictItems;
    }

    /**
     * Teardown runs only when the garbage collector finalizes the controller. It unregisters seat
     * options, releases the native controller's references and stops the worker, then clears
     * handler so later applyBundle calls and worker results have nowhere to post.
     */
    @Override
    protected void finalize() throws Throwable {
        Log.v(TAG, "onStop()");

        if (syncController != null) {
            syncController.unregisterSeatAdapterOption();
        }

        if (syncController != null) {
            syncController.clearRefs();
        }

        if (thread != null) {
            // Stops the worker looper and drops its handler. thread is then nulled, so the null
            // checks in the public methods skip queuing.
            thread.quit();
            thread.releaseHandler();
            thread = null;
        }

        handler = null;

        super.finalize();
    }

    /**
     * Background looper thread that owns the worker handler. Requests made before onLooperPrepared
     * has created bookmarkHandler are kept in pendingMessages and sent in insertion order once it
     * exists. This is how the constructor's init, register and fetch requests survive being issued
     * right after start().
     */
    private final class BookmarkThread extends HandlerThread {
        private BookmarkController controller;
        private BookmarkHandler bookmarkHandler;
        private List<Message> pendingMessages = new ArrayList<>();

        BookmarkThread() {
            // The thread name is built from TAG, and the thread runs at Android's background
            // priority.
            super(TAG + ".HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
            this.controller = BookmarkController.this;
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            // Runs on the new thread once its looper exists. The handler is created as an inner
            // instance of the controller so handleMessage can reach the controller's fields.
            this.bookmarkHandler = controller.new BookmarkHandler(getLooper());
            Log.v(TAG, "onLooperPrepared().. " + bookmarkHandler + ": MessageQueue size: " + pendingMessages.size());
            // Flushes by removing from the front, keeping FIFO order; from then on, ordering is
            // kept by the handler's own queue.
            while (!pendingMessages.isEmpty()) {
                bookmarkHandler.sendMessage(pendingMessages.remove(0));
            }
        }

        /**
         * Removes queued register, sync, resolve and get messages and drops the handler; a queued
         * MsgInit is not removed. Later requests go to pendingMessages, which only
         * onLooperPrepared flushes.
         */
        protected void releaseHandler() {
            if (bookmarkHandler != null) {
                bookmarkHandler.removeMessages(MessageType.MsgRegisterSeatAdapterOptions.ordinal());
                bookmarkHandler.removeMessages(MessageType.MsgSync.ordinal());
                bookmarkHandler.removeMessages(MessageType.MsgResolveConflicts.ordinal());
                bookmarkHandler.removeMessages(MessageType.MsgGetValue.ordinal());
                bookmarkHandler = null;
            }
        }

        /**
         * Each request method builds a Message whose what is the MessageType ordinal and either
         * sends it now or buffers it. The same pattern repeats for the other four types.
         */
        final void requestInit() {
            Message msg = new Message();
            msg.what = MessageType.MsgInit.ordinal();
            if (bookmarkHandler != null) {
                bookmarkHandler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }

        final void requestRegisterOptions() {
            Message msg = new Message();
            msg.what = MessageType.MsgRegisterSeatAdapterOptions.ordinal();
            if (bookmarkHandler != null) {
                bookmarkHandler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }

        final void requestSync() {
            Message msg = new Message();
            msg.what = MessageType.MsgSync.ordinal();
            if (bookmarkHandler != null) {
                bookmarkHandler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }

        /**
         * The bundle carries "conflict_item" and "value", which the MsgResolveConflicts case reads
         * back.
         */
        final void requestResolve(Bundle bundle) {
            Message msg = new Message();
            msg.setData(bundle);
            msg.what = MessageType.MsgResolveConflicts.ordinal();
            if (bookmarkHandler != null) {
                bookmarkHandler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }

        /**
         * The key travels in the message data. The constructor passes "bookmarks", whose response
         * MsgGetValue parses into the cache.
         */
        final void requestValue(String key) {
            Message msg = new Message();

            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            msg.setData(bundle);

            msg.what = MessageType.MsgGetValue.ordinal();
            if (bookmarkHandler != null) {
                bookmarkHandler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }
        }
    }

    // Handler class
    private final class BookmarkHandler extends Handler {

        /**
         * Bound to the worker thread's looper, so every case below runs off the caller's thread.
         * Adapter calls block only the worker, while cache changes are posted back to handler.
         */
        BookmarkHandler(Looper looper) {
            super(looper);
        }

        /**
         * Decodes the MessageType and runs the matching adapter call. Sync and resolve share one
         * response protocol: a JSON object whose "sync_client_result" indexes SyncClientResult and
         * whose optional "delta" holds changed bookmarks. A response without the code produces no
         * callback at all.
         */
        @Override
        public final void handleMessage(Message msg) {
            Log.v(TAG, "handleMessage() " + msg.toString());

            // msg.what must be a MessageType ordinal; only BookmarkThread's request methods build
            // these messages.
            MessageType type = MessageType.values()[msg.what];
            final Bundle data = msg.getData();
            Log.v(TAG, "handleMessage() data: " + data);

            switch (type) {
                case MsgInit:
                    // Initialises the adapter for the BOOKMARKS group under the enum name
                    // lowercased. It precedes every other message because it is queued first.
                    syncController.init(RemoteSyncAdapterManager.GroupName.BOOKMARKS, RemoteSyncAdapterManager.GroupName.BOOKMARKS.name().toLowerCase());
                    break;
                case MsgRegisterSeatAdapterOptions:
                    syncController.registerSeatAdapterOption();
                    break;
                case MsgSync:
                    try {
                        String response = syncController.seatAdapterSync();
                        JSONObject parentJson = new JSONObject(response);

                        if (parentJson.has("sync_client_result")) {
                            int resultCode = parentJson.getInt("sync_client_result");

                            Log.v(TAG, "sync result code: " + resultCode);

                            // Declared final so the posted runnable can switch on it later, on
                            // handler's thread.
                            final SyncClientResult result = SyncClientResult.values()[resultCode];

                            switch (result) {
                                case SYNC_CLIENT_SUCCESS:
                                    // A success with a delta posts the delta to handler before the
                                    // notification below is posted. On the same looper, the
                                    // listener therefore sees onUserDataChanged before
                                    // onSyncFinished.
                                    if (parentJson.has("delta")) {
                                        final String delta = parentJson.getString("delta");
                                        Log.v(TAG, "Delta snapshot received: " + delta);

                                        // With handler cleared by finalize, this break leaves the
                                        // result switch; the notify step then also finds handler
                                        // null and posts nothing.
                                        if (handler == null) {
                                            break;
                                        }

                                        // An empty or literal "null" delta changes nothing but
                                        // still leads to onSyncFinished.
                                        if (!(delta == null || delta.isEmpty() || delta.equalsIgnoreCase("null"))) {

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        JSONObject deltaJson = new JSONObject(delta);

                                                        if (deltaJson.has("bookmarks")) {
                                                            if (!deltaJson.isNull("bookmarks")) {

                                                                JSONObject bookmarksJson = deltaJson.getJSONObject("bookmarks");

                                                                Iterator<String> it = bookmarksJson.keys();
                                                                while (it.hasNext()) {
                                                                    String conflictItemName = it.next();
                                                                    // Per URI, a non-empty array replaces the cached
                                                                    // list and an empty string or JSON null removes the
                                                                    // URI; an empty array or any other value leaves it
                                                                    // alone. Example: {"media:a": [..], "media:b": ""}
                                                                    // replaces media:a and removes media:b.
                                                                    if (!bookmarksJson.isNull(conflictItemName) && bookmarksJson.get(conflictItemName) instanceof JSONArray) {
                                                                        JSONArray bookmarksJsonArray = bookmarksJson.optJSONArray(conflictItemName);
                                                                        if (bookmarksJsonArray != null && bookmarksJsonArray.length() > 0) {
                                                                            List<Bookmark> bookmarks = new ArrayList<>();
                                                                            for (int i = 0, len = bookmarksJsonArray.length(); i < len; i++) {
                                                                                JSONObject bookmarkJson = bookmarksJsonArray.getJSONObject(i);
                                                                                Bookmark bookmark = new Bookmark(bookmarkJson, conflictItemName);
                                                                                bookmarks.add(bookmark);
                                                                            }

                                                                            Log.v(TAG, "Delta snapshot received: add Bookmark: mediaUri = " + conflictItemName + ", bookmarks= " + bookmarks);
                                                                            bookmarksByUri.put(conflictItemName, bookmarks);
                                                                            mediaUris.add(conflictItemName);
                                                                        }
                                                                    } else if (bookmarksJson.get(conflictItemName) instanceof String) {
                                                                        String status = bookmarksJson.getString(conflictItemName);
                                                                        if (status.equalsIgnoreCase("")) {
                                                                            Log.v(TAG, "Delta snapshot received: remove mediaUri = " + conflictItemName);
                                                                            bookmarksByUri.remove(conflictItemName);
                                                                            mediaUris.remove(conflictItemName);
                                                                        }
                                                                    } else if (bookmarksJson.isNull(conflictItemName)) {
                                                                        Log.v(TAG, "Delta snapshot received: remove mediaUri = " + conflictItemName);
                                                                        bookmarksByUri.remove(conflictItemName);
                                                                        mediaUris.remove(conflictItemName);
                                                                    }

                                                                }


                                                                // Sent once after all URIs are applied. The
                                                                // "bookmarks": null branch below clears the whole
                                                                // cache without this call.
                                                                if (listener != null) {
                                                                    listener.onUserDataChanged();
                                                                }
                                                            } else {
                                                                Log.v(TAG, "Delta snapshot received: clear Bookmarks = ");
                                                                bookmarksByUri.clear();
                                                                mediaUris.clear();
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        Log.exception(e);
                                                    }
                                                }
                                            });
                                        }

                                    }
                                    break;
                                // Conflicts go to onConflictsReceived on the worker thread and the
                                // method returns, so no onSyncFinished or onSyncFailed follows.
                                case SYNC_CLIENT_ERROR_CONFLICTS:
                                    String conflictsString = syncController.seatAdapterGetConflicts();
                                    onConflictsReceived(conflictsString);
                                    return;
                            }

                            // Every other result reaches this point. Success becomes
                            // onSyncFinished and errors map to SyncError values; for example,
                            // DB_ERROR and KEY_NOT_FOUND both become INTERNAL_ERROR. A result not
                            // listed posts a runnable that notifies nothing.
                            Log.e(TAG, "notifyListener with SyncClientResult: " + result);
                            try {
                                if (handler != null) {
                                    if (listener != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    switch (result) {
                                                        case SYNC_CLIENT_SUCCESS:
                                                            listener.onSyncFinished(new Date());
                                                            break;
                                                        case SYNC_CLIENT_ERROR_CONFLICTS:
                                                            listener.onConflict(conflicts);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_CONFLICT_RES_NEEDED:
                                                            listener.onSyncFailed(SyncError.CONFLICT_RESOLUTION_NEEDED);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_INTERNAL_ERROR:
                                                            listener.onSyncFailed(SyncError.INTERNAL_ERROR);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_DB_ERROR:
                                                            listener.onSyncFailed(SyncError.INTERNAL_ERROR);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_BAD_PARAMS:
                                                            listener.onSyncFailed(SyncError.BAD_REQUEST);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_CONFLICT_NOT_FOUND:
                                                            listener.onSyncFailed(SyncError.CONFLICT_NOT_FOUND);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_KEY_NOT_FOUND:
                                                            listener.onSyncFailed(SyncError.INTERNAL_ERROR);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_SYNC_ERROR:
                                                            listener.onSyncFailed(SyncError.ERROR_SYNC_ERROR);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_SYNC_IN_PROGRESS:
                                                            listener.onSyncFailed(SyncError.ERROR_SYNC_IN_PROGRESS);
                                                            break;
                                                    }
                                                } catch (Exception e) {
                                                    Log.e(TAG, "error while notifying: " + e.getMessage());
                                                    Log.exception(e);
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                Log.exception(e);
                            }
                        }

                    } catch (JSONException e) {
                        Log.exception(e);
                    }
                    break;
                case MsgResolveConflicts:
                    try {
                        // Sends the item name and chosen value built by resolveConflict, then
                        // handles the response like MsgSync. The exception is a conflicts result:
                        // it is not re-parsed, but reaches the notify step and passes the current
                        // conflicts field to onConflict.
                        String response = syncController.seatAdapterResolveConflict(data.getString("conflict_item"), data.getString("value"));
                        JSONObject parentJson = new JSONObject(response);

                        if (parentJson.has("sync_client_result")) {
                            int resultCode = parentJson.getInt("sync_client_result");

                            Log.v(TAG, "sync result code: " + resultCode);

                            final SyncClientResult result = SyncClientResult.values()[resultCode];

                            switch (result) {
                                case SYNC_CLIENT_SUCCESS:
                                    // Same delta handling as MsgSync: arrays replace a URI's list,
                                    // empty strings or nulls remove it, and "bookmarks": null
                                    // clears everything.
                                    if (parentJson.has("delta")) {
                                        final String delta = parentJson.getString("delta");
                                        Log.v(TAG, "Delta snapshot received: " + delta);

                                        if (handler == null) {
                                            break;
                                        }

                                        if (!(delta == null || delta.isEmpty() || delta.equalsIgnoreCase("null"))) {

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        JSONObject deltaJson = new JSONObject(delta);

                                                        if (deltaJson.has("bookmarks")) {
                                                            if (!deltaJson.isNull("bookmarks")) {

                                                                JSONObject bookmarksJson = deltaJson.getJSONObject("bookmarks");

                                                                Iterator<String> it = bookmarksJson.keys();
                                                                while (it.hasNext()) {
                                                                    String conflictItemName = it.next();
                                                                    if (!bookmarksJson.isNull(conflictItemName) && bookmarksJson.get(conflictItemName) instanceof JSONArray) {
                                                                        JSONArray bookmarksJsonArray = bookmarksJson.optJSONArray(conflictItemName);
                                                                        if (bookmarksJsonArray != null && bookmarksJsonArray.length() > 0) {
                                                                            List<Bookmark> bookmarks = new ArrayList<>();
                                                                            for (int i = 0, len = bookmarksJsonArray.length(); i < len; i++) {
                                                                                JSONObject bookmarkJson = bookmarksJsonArray.getJSONObject(i);
                                                                                Bookmark bookmark = new Bookmark(bookmarkJson, conflictItemName);
                                                                                bookmarks.add(bookmark);
                                                                            }

                                                                            Log.v(TAG, "Delta snapshot received: add Bookmark: mediaUri = " + conflictItemName + ", bookmarks= " + bookmarks);

                                                                            bookmarksByUri.put(conflictItemName, bookmarks);
                                                                            mediaUris.add(conflictItemName);
                                                                        }
                                                                    } else if (bookmarksJson.get(conflictItemName) instanceof String) {
                                                                        String status = bookmarksJson.getString(conflictItemName);
                                                                        if (status.equalsIgnoreCase("")) {
                                                                            Log.v(TAG, "Delta snapshot received: remove mediaUri = " + conflictItemName);
                                                                            bookmarksByUri.remove(conflictItemName);
                                                                            mediaUris.remove(conflictItemName);
                                                                        }
                                                                    } else if (bookmarksJson.isNull(conflictItemName)) {
                                                                        Log.v(TAG, "Delta snapshot received: remove mediaUri = " + conflictItemName);
                                                                        bookmarksByUri.remove(conflictItemName);
                                                                        mediaUris.remove(conflictItemName);
                                                                    }

                                                                }


                                                                if (listener != null) {
                                                                    listener.onUserDataChanged();
                                                                }
                                                            } else {
                                                                Log.v(TAG, "Delta snapshot received: clear Bookmarks = ");
                                                                bookmarksByUri.clear();
                                                                mediaUris.clear();
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        Log.exception(e);
                                                    }
                                                }
                                            });
                                        }

                                    }
                                    break;
                            }

                            // Here DB_ERROR shares a case with INTERNAL_ERROR; otherwise the
                            // mapping matches MsgSync.
                            Log.e(TAG, "notifyListener with SyncClientResult: " + result);
                            try {
                                if (handler != null) {
                                    if (listener != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    switch (result) {
                                                        case SYNC_CLIENT_SUCCESS:
                                                            listener.onSyncFinished(new Date());
                                                            break;
                                                        case SYNC_CLIENT_ERROR_CONFLICTS:
                                                            listener.onConflict(conflicts);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_CONFLICT_RES_NEEDED:
                                                            listener.onSyncFailed(SyncError.CONFLICT_RESOLUTION_NEEDED);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_INTERNAL_ERROR:
                                                        case SYNC_CLIENT_ERROR_DB_ERROR:
                                                            listener.onSyncFailed(SyncError.INTERNAL_ERROR);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_BAD_PARAMS:
                                                            listener.onSyncFailed(SyncError.BAD_REQUEST);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_CONFLICT_NOT_FOUND:
                                                            listener.onSyncFailed(SyncError.CONFLICT_NOT_FOUND);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_KEY_NOT_FOUND:
                                                            listener.onSyncFailed(SyncError.INTERNAL_ERROR);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_SYNC_ERROR:
                                                            listener.onSyncFailed(SyncError.ERROR_SYNC_ERROR);
                                                            break;
                                                        case SYNC_CLIENT_ERROR_SYNC_IN_PROGRESS:
                                                            listener.onSyncFailed(SyncError.ERROR_SYNC_IN_PROGRESS);
                                                            break;
                                                    }
                                                } catch (Exception e) {
                                                    Log.e(TAG, "error while notifying: " + e.getMessage());
                                                    Log.exception(e);
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                Log.exception(e);
                            }
                        }

                    } catch (JSONException e) {
                        Log.exception(e);
                    }
                    break;
                case MsgGetValue:
                    // Fetches the full value for the key, expected to be an object mapping each
                    // media URI to its bookmark array. The cache is rebuilt from it on handler's
                    // thread.
                    final String key = data.getString("key");

                    final String response = syncController.seatAdapterGet(key);

                    Bundle bundle = new Bundle();
                    bundle.putString("RESPONSE", response);

                    Log.v(TAG, "notifyListener: " + bundle);
                    try {
                        if (bundle.containsKey("RESPONSE")) {
                            String resp = bundle.getString("RESPONSE");
                            // Nothing is applied when handler is null, or when the response is
                            // empty or "null". The constructor's initial fetch fills the cache
                            // even before a listener is set; only the notification needs one.
                            if (handler == null) {
                                break;
                            }

                            if (!(resp == null || resp.isEmpty() || resp.equalsIgnoreCase("null"))) {

                                // Parsed on the worker, so a malformed response is caught by
                                // the outer catch and never reaches the posted runnable.
                                final JSONObject object = new JSONObject(resp);

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONArray bookmarksJA;
                                        try {
                                            // Full replacement: the cache is emptied first, then
                                            // refilled from the response. Example: {"media:a":
                                            // [{...}], "media:b": ""} leaves only media:a
                                            // cached.
                                            bookmarksByUri.clear();
                                            mediaUris.clear();

                                            Iterator<String> iterator = object.keys();

                                            while (iterator.hasNext()) {
                                                String conflictItemName = iterator.next();
                                                if (!object.isNull(conflictItemName)) {
                                                    bookmarksJA = object.optJSONArray(conflictItemName);
                                                    if (bookmarksJA != null && bookmarksJA.length() > 0) {

                                                        List<Bookmark> bookmarks = new ArrayList<>();
                                                        for (int i = 0, len = bookmarksJA.length(); i < len; i++) {
                                                            JSONObject itemObj = bookmarksJA.getJSONObject(i);
                                                            Bookmark bookmark = new Bookmark(itemObj, conflictItemName);
                                                            bookmarks.add(bookmark);
                                                        }

                                                        bookmarksByUri.put(conflictItemName, bookmarks);
                                                        mediaUris.add(conflictItemName);
                                                    } else {
                                                        // A non-array value counts as a removal only when it
                                                        // is blank. "NONE" is the fallback when the key is
                                                        // absent, and it never matches.
                                                        String str = object.optString(conflictItemName, "NONE");
                                                        if (str != null && str.trim().equals("")) {
                                                            if (bookmarksByUri.containsKey(conflictItemName)) {
                                                                bookmarksByUri.remove(conflictItemName);
                                                            }
                                                            if (mediaUris.contains(conflictItemName)) {
                                                                mediaUris.remove(conflictItemName);
                                                            }
                                                        }

                                                    }
                                                } else {
                                                    if (bookmarksByUri.containsKey(conflictItemName)) {
                                                        bookmarksByUri.remove(conflictItemName);
                                                    }
                                                    if (mediaUris.contains(conflictItemName)) {
                                                        mediaUris.remove(conflictItemName);
                                                    }
                                                }
                                            }

                                            // Reached only after a complete rebuild. A parse
                                            // failure midway leaves the cache partly rebuilt and
                                            // sends no notification.
                                            if (listener != null) {
                                                listener.onUserDataChanged();
                                            }

                                        } catch (JSONException e) {
                                            Log.e(TAG, "error parsing JSON: " + e.getMessage());
                                            Log.exception(e);
                                        } catch (Exception e) {
                                            Log.exception(e);
                                        }
                                    }
                                });
                            }
                        }

                    } catch (JSONException e) {
                        Log.exception(e);
                    }

                    break;
            }
        }

    }
}
