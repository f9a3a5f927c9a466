/*
 * Implements IPlaylistController with no behaviour: the add and remove overloads report that
 * nothing was done (0 for the list forms, false for single items), clear and setPlaylistName do
 * nothing, and every getter and formSavePlaylistPayload returns null. No state is kept, so calling
 * setPlaylistName and then getPlaylistName still gives null, and an index argument is never
 * range-checked.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Class used to represent a Playlist 
 * Definition not used for Favorite Item
 *
 */
final class FavoriteItemPlaylistController implements IPlaylistController {

	FavoriteItemPlaylistController() {

	}

	@Override
	public final int add(List<? extends PlaylistItem> list) {
		// Always 0, whatever the list's size, even for a null list.
		return 0;
	}

	@Override
	public final int add(List<? extends PlaylistItem> list, int index) {
		return 0;
	}

	@Override
	public final boolean add(PlaylistItem item) {
		// Always false, even for a null item, so a caller cannot tell a rejected item from an
		// unsupported operation.
		return false;
	}

	@Override
	public final boolean add(PlaylistItem item, int index) {
		return false;
	}

	@Override
	public final int addAtPos(List<? extends PlaylistItem> list, int offset) {
		return add(list);
	}

	@Override
	public final int addAtPos(List<? extends PlaylistItem> list, int offset, int index) {
		return add(list, index);
	}

	@Override
	public final boolean addAtPos(PlaylistItem item, int offset) {
		return add(item);
	}

	@Override
	public final boolean addAtPos(PlaylistItem item, int offset, int index) {
		return add(item, index);
	}

	@Override
	public final int remove(List<String> list) {
		return 0;
	}

	@Override
	public final int remove(List<String> list, int index) {
		return 0;
	}

	@Override
	public final boolean remove(PlaylistItem item) {
		return false;
	}

	@Override
	public final boolean remove(PlaylistItem item, int index) {
		return false;
	}

	@Override
	public final boolean remove(String itemId) {
		return false;
	}

	@Override
	public final boolean remove(String itemId, int index) {
		return false;
	}

	@Override
	public final void clear(boolean autoSyncAfterClear) {

	}

	@Override
	public final void clear(int lastUpdated, boolean autoSyncAfterClear) {

	}

	@Override
	public final List<PlaylistItem> getItems() {
		// Null, not an empty list, so a caller that iterates the result must check for null first.
		return null;
	}

	@Override
	public final List<PlaylistItem> getItemsByContentType(String contentType) {
		return null;
	}

	@Override
	public final List<String> getPlaylistOrders() {
		return null;
	}

	@Override
	public final void setPlaylistName(String name) {

	}

	@Override
	public final String getPlaylistName() {
		return null;
	}

	@Override
	public final JSONObject formSavePlaylistPayload(Map<String, PlaylistItem> itemMap, Set<String> deleteItemSet,
			String playlistName) {
		// Null whatever the map, set and name contain, so no payload is ever built.
		return null;
	}

}
