package aero.panasonic.inflight.services.user.v2.bookmark;

import aero.panasonic.inflight.services.common.v2.Bookmark;
import aero.panasonic.inflight.services.user.v2.ConflictItem;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.utils.Log;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * (package internal use only)<br>
 * Represents a bookmarks conflict item, built from a JSON conflict entry.
 * 
 */
public class BookmarkConflictItem extends
        ConflictItem {

    /**
     * the map of local bookmarks in conflict
     */
    public Map localBookmarks;
    /**
     * the map of remote bookmarks in conflict
     */
    public Map remoteBookmarks;

    /**
     * the named key name in conflict
     */
    public String conflictingKey;

    /**
     * a ref to the bookmark controller needed to perform some operations
     */
    public final WeakReference<IBookmarkController> controller;

    /**
     * reference to timestamp of local
     */
    protected long mLocalTimestamp;

    /**
     * reference to timestamp of remote
     */
    protected long mRemoteTimestamp;

    /**
     * <br>Internal use only.
     * @param jsonObject JSON data of the conflict entry
     */
    public BookmarkConflictItem(IBookmarkController controller, JSONObject jsonObject) {
        Log.v("BookmarkConflictItem", "BookmarkConflictItem() " + jsonObject);
        // Held weakly so a pending conflict does not keep the controller alive. Once it is
        // collected, the getters below fall back to their own fields and resolveConflict does
        // nothing.
        this.controller = new WeakReference<IBookmarkController>(controller);
        mConflictJsonItem = jsonObject.toString();
        // optString yields an empty string when "conflict_key" is absent, which the block below
        // maps to "bookmarks".
        this.key = jsonObject.optString("conflict_key");
        mLocalJsonItem = jsonObject.optString("local_value");
        mRemoteJsonItem = jsonObject.optString("remote_value");
        // optLong yields 0 for a missing timestamp, which the timestamp getters report as null.
        mLocalTimestamp = jsonObject.optLong("local_timestamp");
        mRemoteTimestamp = jsonObject.optLong("remote_timestamp");

        // strip the prefix to get the suffix for folder name from
        // <prefix>~<suffix>
        String key = this.key;
        // An absent or empty key names the default "bookmarks" folder, the same value as
        // Bookmarks.ConflictKeys.BOOKMARKS.
        if (key == null || key.isEmpty()) {
            key = "bookmarks";
        } else {
            if (key.contains("~")) {
                // Keeps everything after the first "~": "user~Favorites" becomes "Favorites", and
                // "a~b~c" becomes "b~c". A key without "~" is kept whole.
                key = key.substring(key.indexOf("~") + 1, key.length());
            }
        }

        conflictingKey = key;
    }

    /**
     * Returns the data key on which a conflict occurred.
     *
     * @return the conflicting key
     */
    public String getConflictingKey() {
        return conflictingKey;
    }

    /**
     * 
     * Returns the map of local bookmarks in conflict, falling back to the controller's
     * current bookmarks when not set.
     * 
     * @return a map of local bookmarks, each entry represents a specific folder
     */
    public Map<String, List<Bookmark>> getLocalBookmarks() {

        if (localBookmarks != null) {

            return localBookmarks;
        } else {
            // retrieve local bookmarks from the controller
            if (null != this.controller.get()) {

                // Only reached when no local map was set; answers with the controller's current
                // bookmarks instead.
                return controller.get().getBookmarkItems();
            }
        }

        // Reached only when the controller has been collected, so this returns null.
        return this.localBookmarks;

    }

    /**
     * Returns the local JSON data item.
     */
    @Override
    public final String getLocalJsonItem() {
        return mLocalJsonItem;
    }

    /**
     * Returns the conflict JSON data item.
     */
    @Override
    public final String getConflictJsonItem() {
        return mConflictJsonItem;
    }

    /**
     * Returns the remote JSON data item.
     */
    @Override
    public final String getRemoteJsonItem() {
        return mRemoteJsonItem;
    }

    public Date getLocalTimestamp() {

        // Non-positive values mean no timestamp and give null. Positive values are taken as epoch
        // milliseconds, so 1000 is one second past the epoch.
        if (mLocalTimestamp > 0) {
            return new Date(mLocalTimestamp);
        } else {
            return null;
        }
    }

    /**
     * 
     * Returns the remote bookmarks in conflict, falling back to the controller's parsing of the
     * conflict JSON item when not set.
     * 
     * @return a map of remote bookmarks (from server), each entry represents a specific folder
     */
    public Map<String, List<Bookmark>> getRemoteBookmarks() {

        if (remoteBookmarks != null) {
            return remoteBookmarks;
        }

        // retrieve remote bookmarks from the controller
        if (controller.get() != null) {
            // The whole conflict entry, not just "remote_value", is handed to the controller to
            // parse.
            return controller.get().getRemoteBookmarks(mConflictJsonItem);
        }

        return remoteBookmarks;

    }

    public Date getRemoteTimestamp() {

        if (mRemoteTimestamp > 0) {
            return new Date(mRemoteTimestamp);
        } else {
            return null;
        }
    }

    /**
     * 
     * Resolves this conflict through the controller, if it is still available.
     * 
     * @param resolution object specifying how to actually resolve this conflict (see
     * {@link aero.panasonic.inflight.services.user.v2.ConflictResolution ConflictResolution})
     */
    @Override
    public void resolveConflict(
            ConflictResolution resolution) {
        // Silently ignored once the controller has been collected; no error reaches the caller.
        if (null != controller.get()) {
            controller.get().resolveConflict(this, resolution);
        }
    }

    /**
     * Sets the conflicting key.
     * @param conflictingKey the conflictingKey to set
     */
    public void setConflictingKey(String conflictingKey) {
        this.conflictingKey = conflictingKey;
    }

    /**
     * Sets the localBookmarks.
     * @param localBookmarks the localBookmarks to set
     */
    public void setLocalBookmarks(Map<String, List<Bookmark>> localBookmarks) {
        this.localBookmarks = localBookmarks;
    }

    /**
     * Sets the local timestamp.
     * @param time the timestamp of the local value
     */
    public void setLocalTimestamp(long time) {
        mLocalTimestamp = time;
    }

    /**
     * Sets the remoteBookmarks.
     * @param remoteBookmarks the remoteBookmarks to set
     */
    public void setRemoteBookmarks(Map<String, List<Bookmark>> remoteBookmarks) {
        this.remoteBookmarks = remoteBookmarks;
    }

    /**
     * Sets the remote timestamp.
     * @param time the timestamp of the remote value
     */
    public void setRemoteTimestamp(long time) {
        mRemoteTimestamp = time;
    }

}
