package aero.panasonic.inflight.services.user.v2.bookmark;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.advertisementlogger.v1.RequestThread;
import aero.panasonic.inflight.services.common.v2.Bookmark;
import aero.panasonic.inflight.services.sync.IRemoteSyncAdapter;
import aero.panasonic.inflight.services.sync.RemoteSyncAdapterManager;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;
import aero.panasonic.inflight.services.user.v2.UserOperationException;
import aero.panasonic.inflight.services.user.v2.common.NativeSyncController;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>This entity represents the bookmarks store for the current passenger.</b><br><br>
 * It handles adding, removing and listing bookmarks, and their synchronization.<br>
 * You can register a {@link SyncListener} using {@link #setSyncListener(SyncListener)}
 * to be notified of synchronization events.
 */
public class Bookmarks extends Sync {
    
    /**
     * Represents the Bookmarks controller.
     */
    public BookmarkSyncManager controller;

    /**
     * Represents the bookmarks' conflict keys.
     */
    public class ConflictKeys {

        /**
         * Represents the of the bookmarks' conflict names.
         */
        public static final String BOOKMARKS = "bookmarks";
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * Initializes the {@link Bookmarks} instance.
     * 
     * @param context the context
     * @param callback the initialization callback
     * @param inFlight the {@link InFlight} object, may be {@code null}
     */
    public static void initService(final Context context,
            final IInFlightCallback callback, final InFlight inFlight) {
        // The same service name is used for the compatibility check and for the completion
        // callback.
        String serviceKey = InFlightServices.BOOKMARK_V2_SERVICE
                .getServiceName();
        InFlight inFlightTmp = inFlight;
        // A null inFlight is replaced by a fresh InFlight used only for the compatibility check.
        if (inFlightTmp == null) {
            inFlightTmp = new InFlight();
        }
        boolean compatible = inFlightTmp.checkCompatibility(context, serviceKey,
            "04.37.00.0", callback);
        if (compatible) {
            final Bookmarks instance = new Bookmarks();
            // Maps and lists are created here so the controller never starts with null
            // collections.
            BookmarkSyncManager manager = new BookmarkSyncManager();
            manager.bookmarksByMediaUri = new HashMap<>();
            manager.mediaUris = new ArrayList<>();
            Log.v("h", "Creating Ped controller");
            manager.syncController = new NativeSyncController(context);
            if (Thread.currentThread().getId() != -1L) {
                // A no-argument Handler needs a looper on the current thread, and Android throws
                // without one. Such callers fall back to the main looper, so results are delivered
                // there.
                manager.handler = Looper.myLooper() != null ? new Handler() : new Handler(Looper.getMainLooper());
                Thread.currentThread().getId();
            }
            RemoteSyncAdapterManager adapterManager = RemoteSyncAdapterManager.getInstance();
            RemoteSyncAdapterManager.GroupName groupName = RemoteSyncAdapterManager.GroupName.BOOKMARKS;
            // The listener is registered before the request thread starts, ahead of the adapter
            // lookup below.
            adapterManager.setRemoteAdapterRegisteredListener(groupName, manager);
            (manager.messenger = new RequestThread(manager)).start();
            RequestThread thread = manager.messenger;
            if (thread != null) {
                Message message = new Message();
                message.what = BookmarkMessageType.MsgInit.ordinal();
                synchronized (thread) {
                    Handler threadHandler = (Handler) thread.target;
                    // The thread's handler may not exist yet right after start(); the message then
                    // waits in pendingMessages instead of being dropped.
                    if (threadHandler != null) {
                        threadHandler.sendMessage(message);
                    } else {
                        // queue the message until the thread's handler is ready
                        ((ArrayList) thread.pending).add(message);
                    }
                }
            }
            // Only SEAT adapters already registered for the BOOKMARKS group get a seat-options
            // request here; other adapter types are skipped.
            Map<RemoteSyncAdapterManager.Type, IRemoteSyncAdapter> adapters = RemoteSyncAdapterManager.getInstance()
                    .getAdapter(groupName);
            if (adapters != null && adapters.size() > 0) {
                for (RemoteSyncAdapterManager.Type type : adapters.keySet()) {
                    if (type == RemoteSyncAdapterManager.Type.SEAT) {
                        RequestThread seatThread = manager.messenger;
                        if (seatThread != null) {
                            Message message = new Message();
                            message.what = BookmarkMessageType.MsgRegisterSeatAdapterOptions.ordinal();
                            synchronized (seatThread) {
                                Handler threadHandler = (Handler) seatThread.target;
                                if (threadHandler != null) {
                                    threadHandler.sendMessage(message);
                                    // Sent directly, so the message must not also be queued.
                                    continue;
                                }
                                ((ArrayList) seatThread.pending).add(message);
                            }
                        }
                    }
                }
            }
            // The last request asks for the "bookmarks" value, after the init and seat-options
            // messages.
            RequestThread valueThread = manager.messenger;
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("key", "bookmarks");
            message.setData(bundle);
            message.what = BookmarkMessageType.MsgGetValue.ordinal();
            synchronized (valueThread) {
                Handler threadHandler = (Handler) valueThread.target;
                if (threadHandler != null) {
                    threadHandler.sendMessage(message);
                } else {
                    ((ArrayList) valueThread.pending).add(message);
                }
            }
            // The controller is attached before the callback fires, so the caller never receives
            // an instance without one.
            instance.controller = manager;
            if (callback != null) {
                callback.onInitServiceComplete(instance, serviceKey);
            }
        }
    }

    /**
     * 
     * Retrieves the bookmarks, grouped by folder.
     * 
     * @return A map of folders to lists of {@link Bookmark} objects
     */
    public Map<String, List<Bookmark>> getItems() {
        return controller.getBookmarkItems();
    }

    /**
     * Adds a new bookmark.
     * This operation can result in a {@link UserOperationException} being thrown.
     *
     * @return <code>true</code> if the bookmark is successfully added to user's bookmarks,
     * <code>false</code> otherwise
     * @throws UserOperationException exception thrown when an error occurred.
     */
    public boolean add(Bookmark bookmark) throws UserOperationException {
        return controller.addBookmark(bookmark);
    }

    /**
     * Removes a bookmark using the {@link Bookmark} object.
     * This operation can result in a {@link UserOperationException} being thrown.
     *
     * @param bookmark bookmark to remove
     * @return <code>true</code> if removed successfully, <code>false</code> otherwise
     * @throws UserOperationException exception thrown when an error occurred.
     */
    public boolean remove(Bookmark bookmark) throws UserOperationException {
        return controller.removeBookmark(bookmark);
    }

    /**
     * Removes a bookmark using the bookmark URI.
     * This operation can result in a {@link UserOperationException} being thrown.
     *
     * @param mediaUri uri of the bookmark to remove
     * @return <code>true</code> if removed successfully, <code>false</code> otherwise
     * @throws UserOperationException exception thrown when an error occurred.
     */
    public boolean remove(String mediaUri) throws UserOperationException {
        return controller.removeBookmark(mediaUri);
    }

    /**
     * Removes all bookmarks.
     * This operation can result in a {@link UserOperationException} being thrown.
     *
     * @throws UserOperationException thrown when an error occurred
     */
    public void clear() throws UserOperationException {
        controller.clear();
    }

    /**
     * Returns a list of pending conflicts caused by synchronization attempts.
     * 
     * @return list of {@link BookmarkConflictItem} objects, can be {@code null}
     */
    @Override
    public List<BookmarkConflictItem> getConflicts() {
        return controller.getConflicts();
    }

    /**
     * Sets the conflict resolution strategy.
     * 
     * @param strategyIn the new conflict strategy
     */
    @Override
    public void setConflictStrategy(ConflictStrategy strategyIn) {
        // Writes the controller field directly; nothing is forwarded through setConflictStrategy.
        controller.conflictStrategy = strategyIn;
    }

    /**
     * Sets the synchronization listener.
     * 
     * @param listenerIn the listener to use to notify update
     */
    @Override
    public void setSyncListener(SyncListener listenerIn) {
        // Stored on the controller, where the notifiers read it when they run, not when they are
        // posted.
        controller.syncListener = listenerIn;
    }

    /**
     * Runs synchronization for the current user.
     */
    @Override
    public void synchronize() {
        controller.synchronize();
    }
}
