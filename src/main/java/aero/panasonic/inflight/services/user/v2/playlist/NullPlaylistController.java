/*
 * Implements IPlaylistController as a controller that does nothing. Every add and remove reports 0
 * when it takes a list and false when it takes an item or URI. Both clear overloads and
 * setPlaylistName return at once. Every query, formSavePlaylistPayload included, returns null.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * This class have all its methods which do nothing.
 * 
 */
public final class NullPlaylistController implements IPlaylistController {

	@Override
	public final int add(List l) {
		// Reports zero elements added whatever the list holds, even when it is null or empty,
		// because the argument is never read.
		return 0;
	}

	@Override
	public final int addAtPos(List l, int i, int position) {
		return 0;
	}

	@Override
	public final int addAtPos(List l, int i) {
		return 0;
	}

	@Override
	public final int add(List l, int position) {
		return 0;
	}

	@Override
	public final int remove(List l) {
		return 0;
	}

	@Override
	public final int remove(List l, int i) {
		return 0;
	}

	@Override
	public final void clear(int position, boolean hardSync) {
	}

	@Override
	public final void clear(boolean hardSync) {
	}

	@Override
	public final boolean add(PlaylistItem item) {
		return false;
	}

	@Override
	public final boolean addAtPos(PlaylistItem item, int i) {
		return false;
	}

	@Override
	public final boolean add(PlaylistItem item, int position) {
		return false;
	}

	@Override
	public final boolean addAtPos(PlaylistItem item, int i, int position) {
		return false;
	}

	@Override
	public final boolean remove(PlaylistItem item) {
		return false;
	}

	@Override
	public final boolean remove(PlaylistItem item, int i) {
		return false;
	}

	@Override
	public final boolean remove(String mediaUri) {
		return false;
	}

	@Override
	public final boolean remove(String mediaUri, int i) {
		return false;
	}

	@Override
	public final JSONObject formSavePlaylistPayload(Map map, Set items, String customCall) {
		return null;
	}

	/**
	 * Returns null rather than an empty list, so a caller that iterates the result directly gets a
	 * NullPointerException.
	 */
	@Override
	public final List getItems() {
		return null;
	}

	@Override
	public final List getItemsByContentType(String contentType) {
		return null;
	}

	@Override
	public final String getPlaylistName() {
		return null;
	}

	@Override
	public final List getPlaylistOrders() {
		return null;
	}

	@Override
	public final void setPlaylistName(String playlistName) {
	}
}
