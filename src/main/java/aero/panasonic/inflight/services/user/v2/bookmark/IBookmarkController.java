package aero.panasonic.inflight.services.user.v2.bookmark;

import aero.panasonic.inflight.services.common.v2.Bookmark;
import aero.panasonic.inflight.services.user.v2.ConflictItem;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;
import aero.panasonic.inflight.services.user.v2.UserOperationException;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * The Bookmark Controller Interface
 * </p>
 * . The controller interface in charge of handling the bookmarks.
 *
 */
interface IBookmarkController {

    /**
     * Adds a new bookmark.
     * @param item The bookmark item to add.
     * @return Returns a boolean value.
     * @throws UserOperationException if error occurs.
     */
    boolean addBookmark(Bookmark item) throws UserOperationException;

    /**
     * Removes all bookmarks.
     * @throws UserOperationException if something went wrong
     */
    void clear() throws UserOperationException;

    /**
     * Retrieves bookmark items.
     * @return returns the bookmark items, grouped by folder.
     */
    Map<String, List<Bookmark>> getBookmarkItems();

    /**
     * Returns a list of pending conflicts caused by synchronization attempts.
     * @return a list of {@link BookmarkConflictItem}
     */
    List<BookmarkConflictItem> getConflicts();

    /**
     * BookmarkConflictItem passes its whole conflict entry as JSON text here, not only the remote
     * value. Implementations must parse that entry and return the remote bookmarks grouped by
     * folder.
     */
    Map<String, List<Bookmark>> getRemoteBookmarks(String value);

    /**
     * Removes the given bookmark item.
     * @param item the bookmark item to ber removed.
     * @return Returns a boolean value.
     * @throws UserOperationException if an error occurs.
     */
    boolean removeBookmark(Bookmark item) throws UserOperationException;

    /**
     * Removes the bookmark item for the given URI.
     * @param uri the bookmark item to be removed.
     * @return Returns a boolean value.
     * @throws UserOperationException if an error occurs.
     */
    boolean removeBookmark(String uri) throws UserOperationException;

    /**
     * Resolves a conflict (request).
     * @param item A bookmark item.
     * @param conflictResolution conflict resolution object.
     */
    void resolveConflict(ConflictItem item, ConflictResolution conflictResolution);

    /**
     * Sets the conflict strategy.
     * @param strategyIn sets the strategy.
     */
    void setConflictStrategy(ConflictStrategy strategyIn);

    /**
     * Sets the synchronization listener.
     * @param listenerIn the listener to use to notify update
     */
    void setSyncListener(Sync.SyncListener listenerIn);

    /**
     * Synchronizes all bookmark items.
     */
    void synchronize();

}
