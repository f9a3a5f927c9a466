/*
 * Checks playlist-item arguments. A null item or null list raises NullPointerException, and a null
 * element inside a list raises IllegalArgumentException. An empty list passes both checks.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

import java.util.List;

public class Utils {

	public static void validatePlaylistItem(PlaylistItem item) throws NullPointerException {
		if (item == null) {
			throw new NullPointerException("PlaylistItem cannot be null");
		}
	}
	
	public static void validatePlaylistItems(List<PlaylistItem> items) throws NullPointerException, IllegalArgumentException {
		if (items == null) {
			throw new NullPointerException("PlaylistItems cannot be null");
		}
		for (PlaylistItem item : items) {
			if (item == null) {
				throw new IllegalArgumentException("PlaylistItem cannot be null");
			}
		}
	}
}
