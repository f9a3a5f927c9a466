/*
 * Contract for the object that holds a playlist's items and name; Playlist forwards its adds,
 * removals, clears and reads to it. Most operations come in two forms: a list form that returns a
 * count and a single-item form that returns a boolean. The positional forms take an atPos
 * argument, and the addAtPos forms also take an offset.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

interface IPlaylistController {

    int add(List<? extends PlaylistItem> playlistItemList);

    int add(List<? extends PlaylistItem> playlistItemList, int atPos);

    boolean add(PlaylistItem item);

    boolean add(PlaylistItem item, int atPos);

    /**
     * Playlist's indexed add calls the three-argument list form with offset 0 and passes its index
     * as atPos.
     */
    int addAtPos(List<? extends PlaylistItem> itemList, int offset);

    int addAtPos(List<? extends PlaylistItem> itemList, int offset, int atPos);

    boolean addAtPos(PlaylistItem item, int offset);

    boolean addAtPos(PlaylistItem item, int offset, int atPos);

    void clear(boolean notify);

    void clear(int offset, boolean notify);

    /**
     * Builds a JSON payload from a cache of items keyed by string, the set of changed keys, and
     * the playlist name.
     */
    JSONObject formSavePlaylistPayload(Map<String, PlaylistItem> localCache, Set<String> changedSet,
                                       String playlistName);

    List<PlaylistItem> getItems();

    List<PlaylistItem> getItemsByContentType(String contentType);

    String getPlaylistName();

    List<String> getPlaylistOrders();

    /**
     * Removal by list takes item ids as strings rather than PlaylistItem objects.
     */
    int remove(List<String> playlistItemList);

    int remove(List<String> playlistItemList, int atPos);

    boolean remove(PlaylistItem item);

    boolean remove(PlaylistItem item, int atPos);

    boolean remove(String id);

    boolean remove(String id, int atPos);

    void setPlaylistName(String s);

}
