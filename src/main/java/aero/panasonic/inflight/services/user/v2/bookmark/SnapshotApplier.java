/*
 * Replaces the manager's whole bookmark state with a snapshot whose keys are media URIs mapped to
 * arrays of bookmark objects. Keys with a non-empty array become entries. Null, empty-string or
 * other non-array values leave that URI out of the result. The listener is told once the new state
 * is in place. BookmarkHandler posts it on a get-value reply.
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

public final class SnapshotApplier implements Runnable {
	/**
	 * Already parsed by the poster; keys are media URIs.
	 */
	public JSONObject snapshot;
	public BookmarkSyncManager sync;

	@Override
	public final void run() {
		JSONObject snapshotJson = this.snapshot;
		BookmarkSyncManager manager = this.sync;
		try {
			ArrayList<String> mediaUris;
			ArrayList<String> knownMediaUris;
			HashMap<String, List<Bookmark>> hashMap;
			JSONArray array;
			int length;
			// The manager's list is kept, not replaced, so holders of this reference see the new
			// contents.
			mediaUris = manager.mediaUris;
			// The snapshot is parsed into fresh collections and copied into the manager only once
			// it has been read whole, so a JSONException partway leaves the prior state untouched.
			knownMediaUris = new ArrayList<>();
			hashMap = new HashMap<>();
			Iterator<String> keys = snapshotJson.keys();
			while (keys.hasNext()) {
				String str = keys.next();
				if (!snapshotJson.isNull(str)) {
					// optJSONArray gives null for non-array values, which sends them to the else
					// branch.
					array = snapshotJson.optJSONArray(str);
					if (array != null && array.length() > 0) {
						ArrayList<Bookmark> bookmarks = new ArrayList<>();

						length = array.length();
						for (int j = 0; j < length; j++) {
							JSONObject bookmarkJson = array.getJSONObject(j);
							Bookmark bookmark = new Bookmark(bookmarkJson, str);
							bookmarks.add(bookmark);
						}
						// Each Bookmark is built with its media URI, e.g. three objects under
						// "uriA" give three bookmarks tagged "uriA".
						hashMap.put(str, bookmarks);
						knownMediaUris.add(str);
					} else {
						String value = snapshotJson.optString(str, "NONE");
						// an empty string value removes the entry
						if (value != null && value.trim().equals("")) {
							if (hashMap.containsKey(str)) {
								hashMap.remove(str);
							}
							if (knownMediaUris.contains(str)) {
								knownMediaUris.remove(str);
							}
						}
					}
				} else {
					if (hashMap.containsKey(str)) {
						hashMap.remove(str);
					}
					if (knownMediaUris.contains(str)) {
						knownMediaUris.remove(str);
					}
				}
			}
			// Clearing first means URIs absent from the snapshot are dropped, so an empty snapshot
			// empties the manager.
			mediaUris.clear();
			mediaUris.addAll(knownMediaUris);
			manager.bookmarksByMediaUri.clear();
			manager.bookmarksByMediaUri.putAll(hashMap);
			// The listener is called only after both collections hold the new state.
			Sync.SyncListener syncListener = manager.syncListener;
			if (syncListener != null) {
				syncListener.onUserDataChanged();
			}
		} catch (JSONException jsonException) {
			Log.e("h", "error parsing JSON: " + jsonException.getMessage());
			Log.exception(jsonException);
		} catch (Exception e) {
			Log.exception(e);
		}
	}
}
