/*
 * Wraps a playlist controller behind a public API. Each add validates its items through Utils and
 * then delegates, while reads, removals and renames go straight to the controller. Both
 * constructors start with a NullPlaylistController in a protected, non-final field, so a subclass
 * or package code can swap it. Single-item adds wrap the item in a one-element list and report
 * success only when the controller returns a count of exactly one.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Playlist {

    protected IPlaylistController mPlaylistController;

    /**
     * Fixed at construction; the one-argument constructor uses DuplicateMode.DEFAULT.
     */
    protected final DuplicateMode mProperty;

    public Playlist(Context context) {
        Log.d("Playlist", "Playlist constructor 1");
        mPlaylistController = new NullPlaylistController();
        mProperty = DuplicateMode.DEFAULT;
    }

    public Playlist(Context context, DuplicateMode property) {
        Log.d("Playlist", "Playlist constructor 2");
        mPlaylistController = new NullPlaylistController();
        mProperty = property;
    }

    public boolean add(PlaylistItem item) throws NullPointerException {
        Utils.validatePlaylistItem(item);
        // Validation runs here and again in add(List), because the one-element list passes through
        // the list overload. Any count other than 1, such as 0, yields false.
        return add(Arrays.asList(item)) == 1;
    }

    public int add(List<PlaylistItem> mediaItems) throws NullPointerException, IllegalArgumentException {
        Utils.validatePlaylistItems(mediaItems);
        return mPlaylistController.add(mediaItems);
    }

    public boolean add(PlaylistItem item, int index)
            throws IndexOutOfBoundsException, NullPointerException {
        Utils.validatePlaylistItem(item);
        return add(Arrays.asList(item), index) == 1;
    }

    public int add(List<PlaylistItem> mediaItems, int index)
            throws IndexOutOfBoundsException, NullPointerException, IllegalArgumentException {
        Utils.validatePlaylistItems(mediaItems);
        // The offset is always 0 here and index goes through as atPos. Playlist does no bounds
        // check of its own.
        return mPlaylistController.addAtPos(mediaItems, 0, index);
    }

    public boolean remove(PlaylistItem item) {
        Log.v("Playlist", "remove");
        return mPlaylistController.remove(item);
    }

    public boolean remove(String id) {
        StringBuilder sb = new StringBuilder();
        sb.append("remove:");
        sb.append(id);
        Log.v("Playlist", sb.toString());
        boolean result = mPlaylistController.remove(id);
        return result;
    }

    public int remove(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        sb.append("remove:");
        // A null list is logged as size 0 but is still handed to the controller unchanged.
        LogHelper.appendIntAndLog(ids != null ? ids.size() : 0, "Playlist", sb);
        return mPlaylistController.remove(ids);
    }

    public void clear() {
        // Always passes notify as true; the non-notifying clear is reachable only through the
        // controller.
        mPlaylistController.clear(true);
    }

    public List<PlaylistItem> getItems() {
        return mPlaylistController.getItems();
    }

    public List<PlaylistItem> getItemsByContentType(String contentType) {
        return mPlaylistController.getItemsByContentType(contentType);
    }

    public IPlaylistController getPlaylistController() {
        return this.mPlaylistController;
    }

    public String getPlaylistName() {
        return mPlaylistController.getPlaylistName();
    }

    public void setPlaylistName(String name) {
        mPlaylistController.setPlaylistName(name);
    }

    @Override
    public String toString() {
        // Produces the name, a space, then the items list's own string form, querying the
        // controller twice.
        return new StringBuilder().append(getPlaylistName()).append(" ").append(getItems()).toString();
    }
}
