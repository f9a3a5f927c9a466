/*
 * Applies an incremental change to the manager's bookmarks, editing its map and media URI list in
 * place. Within "bookmarks", each key is a media URI. A non-empty array replaces that URI's list,
 * and an empty string or null removes the URI. A null "bookmarks" clears everything, and a root
 * without "bookmarks" changes nothing. Edits made before a JSONException remain, and the listener
 * is not called in that case.
 */
package aero.panasonic.inflight.services.user.v2.bookmark;

import aero.panasonic.inflight.services.common.v2.Bookmark;
import aero.panasonic.inflight.services.user.v2.Sync;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeltaApplier implements Runnable {
	public String json;
	/**
	 * Manager whose mediaUris and bookmarksByMediaUri are mutated directly; run must execute where
	 * those collections are used.
	 */
	public BookmarkSyncManager sync;

	@Override
	public final void run() {
		BookmarkSyncManager manager = sync;
		ArrayList<String> mediaUris = manager.mediaUris;
		HashMap<String, List<Bookmark>> hashMap = manager.bookmarksByMediaUri;

		try {
			JSONObject root = new JSONObject(json);
			if (root.has("bookmarks")) {
				if (!root.isNull("bookmarks")) {
					JSONObject bookmarkJSONObject = root.getJSONObject("bookmarks");
					Iterator<String> keys = bookmarkJSONObject.keys();
					while (keys.hasNext()) {
						String mediaUri = keys.next();
						// A JSON null yields JSONObject.NULL, which is neither an array nor a
						// String, so it reaches the final isNull branch.
						if (!bookmarkJSONObject.isNull(mediaUri) && bookmarkJSONObject.get(mediaUri) instanceof JSONArray) {
							JSONArray bookmarkArray = bookmarkJSONObject.optJSONArray(mediaUri);
							// An empty array matches neither removal branch, so that URI's
							// existing bookmarks stay unchanged.
							if (bookmarkArray != null && bookmarkArray.length() > 0) {
								ArrayList<Bookmark> bookmarks = new ArrayList<>();
								int length = bookmarkArray.length();
								for (int i = 0; i < length; i++) {
									JSONObject bookmarkJson = bookmarkArray.getJSONObject(i);
									Bookmark bookmark = new Bookmark(bookmarkJson, mediaUri);
									bookmarks.add(bookmark);
								}
								Log.v("h", "Delta snapshot received: add Bookmark: mediaUri = " + mediaUri + ", bookmarks= " + bookmarks);
								// The new list replaces the old one wholesale; e.g. two objects
								// under "uri1" leave exactly two bookmarks for "uri1".
								hashMap.put(mediaUri, bookmarks);
								// Keeps each URI once in the list, placing new URIs at the end.
								if (!mediaUris.contains(mediaUri)) {
									mediaUris.add(mediaUri);
								}
							}
						} else if (bookmarkJSONObject.get(mediaUri) instanceof String && bookmarkJSONObject.getString(mediaUri).equalsIgnoreCase("")) {
							// Only an empty string removes; any other string, number or object
							// leaves the entry as is.
							Log.v("h", "Delta snapshot received: remove mediaUri = " + mediaUri);
							hashMap.remove(mediaUri);
							mediaUris.remove(mediaUri);
						} else if (bookmarkJSONObject.isNull(mediaUri)) {
							Log.v("h", "Delta snapshot received: remove mediaUri = " + mediaUri);
							hashMap.remove(mediaUri);
							mediaUris.remove(mediaUri);
						}
					}
					// The listener is called once after all keys, even if no key changed anything.
					Sync.SyncListener syncListener = manager.syncListener;
					if (syncListener != null) {
						syncListener.onUserDataChanged();
					}
				} else {
					// A null "bookmarks" value means the whole collection was deleted.
					Log.v("h", "Delta snapshot received: clear Bookmarks = ");
					hashMap.clear();
					mediaUris.clear();
					Sync.SyncListener syncListener = manager.syncListener;
					if (syncListener != null) {
						syncListener.onUserDataChanged();
					}
				}
			}
		} catch (JSONException e) {
			Log.exception(e);
		}
	}
}
