/*
 * Runs bookmark sync work on the thread of the looper it is given, turning each message into one
 * call on the sync manager's controller. Most replies come back as JSON text, and the handler
 * decides what to do with them. A sync or conflict resolution can post a delta to the manager,
 * report conflicts, or tell the listener the result code. A value lookup is parsed as a full
 * snapshot and posted to the manager's own handler as a SnapshotApplier.
 */
package aero.panasonic.inflight.services.user.v2.bookmark;

import aero.panasonic.inflight.services.sync.RemoteSyncAdapterManager;
import aero.panasonic.inflight.services.user.v2.common.SyncClientResult;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatch relies on message.what being a BookmarkMessageType ordinal.
 */
public final class BookmarkHandler extends Handler {
	/**
	 * Shared manager whose syncController performs every operation and which receives the results.
	 */
	public final BookmarkSyncManager sync;

	public BookmarkHandler(BookmarkSyncManager syncManager, Looper looper) {
		// handleMessage runs on this looper's thread, so controller calls never block the sender.
		super(looper);
		sync = syncManager;
	}

	@Override
	public final void handleMessage(Message message) {
		Log.v("h", "handleMessage() " + message.toString());
		// A what outside 0..4 throws ArrayIndexOutOfBoundsException here.
		BookmarkMessageType messageType = BookmarkMessageType.values()[message.what];
		Bundle data = message.getData();
		Log.v("h", "handleMessage() data: " + data);
		// The cases follow the enum order: register options, sync, resolve conflicts, get value,
		// init.
		switch (messageType.ordinal()) {
			case 0:
				this.sync.syncController.registerSeatAdapterOption();
				return;
			case 1:
				try {
					BookmarkSyncManager bookmarkSyncManager = sync;
					// A reply without "sync_client_result" is ignored entirely, with no delta and
					// no listener call.
					JSONObject response = new JSONObject(bookmarkSyncManager.syncController.seatAdapterSync());
					if (response.has("sync_client_result")) {
						Log.v("h", "sync result code: " + response.getInt("sync_client_result"));
						SyncClientResult syncClientResult = SyncClientResult.values()[response.getInt("sync_client_result")];
						switch (syncClientResult) {
							case SYNC_CLIENT_ERROR_CONFLICTS:
								// Conflicts return early, so the listener gets no result code for
								// this sync.
								this.sync.processConflicts(this.sync.syncController.seatAdapterGetConflicts());
								return;
							case SYNC_CLIENT_SUCCESS:
								if (response.has("delta")) {
									// The delta runs later as a DeltaApplier on the manager's
									// side; the listener is still told the code below.
									BookmarkSyncManager.postDeltaSnapshot(bookmarkSyncManager, response.getString("delta"));
								}
								break;
							default:
								break;
						}
						BookmarkSyncManager.notifyListener(bookmarkSyncManager, syncClientResult);
						return;
					}
					return;
				} catch (JSONException e) {
					Log.exception(e);
					return;
				}
			case 2:
				try {
					BookmarkSyncManager bookmarkSyncManager2 = sync;
					// The bundle must carry "conflict_item" and "value"; both are passed as
					// strings to the controller.
					JSONObject response = new JSONObject(bookmarkSyncManager2.syncController.seatAdapterResolveConflict(data.getString("conflict_item"), data.getString("value")));
					if (response.has("sync_client_result")) {
						Log.v("h", "sync result code: " + response.getInt("sync_client_result"));
						SyncClientResult syncClientResult2 = SyncClientResult.values()[response.getInt("sync_client_result")];
						switch (syncClientResult2) {
							case SYNC_CLIENT_SUCCESS:
								if (response.has("delta")) {
									BookmarkSyncManager.postDeltaSnapshot(bookmarkSyncManager2, response.getString("delta"));
								}
								break;
							default:
								break;
						}
						// Unlike a sync, a conflicts code here is passed straight to the listener.
						BookmarkSyncManager.notifyListener(bookmarkSyncManager2, syncClientResult2);
						return;
					}
					return;
				} catch (JSONException e) {
					Log.exception(e);
					return;
				}
			case 3:
				// The reply is a whole snapshot of bookmarks, not a delta, for the requested key.
				String seatAdapterGet = this.sync.syncController.seatAdapterGet(data.getString("key"));
				BookmarkSyncManager _syncManager = this.sync;
				Bundle bundle = new Bundle();
				bundle.putString("RESPONSE", seatAdapterGet);
				Log.v("h", "notifyListener: " + bundle);
				try {
					JSONObject snapshotJson;
					if (bundle.containsKey("RESPONSE")) {
						String responseValue = bundle.getString("RESPONSE");
						// The snapshot is applied only when a handler exists and the response is
						// neither empty nor the text "null"; a listener is needed only for the notice.
						if (_syncManager.handler != null && responseValue != null && !responseValue.isEmpty() && !responseValue.equalsIgnoreCase("null")) {
							snapshotJson = new JSONObject(responseValue);
							Handler handler = _syncManager.handler;
							SnapshotApplier snapshotApplier = new SnapshotApplier();
							snapshotApplier.sync = _syncManager;
							snapshotApplier.snapshot = snapshotJson;
							// Posting makes the snapshot apply on the manager handler's thread
							// rather than this one.
							handler.post(snapshotApplier);
						}
					}
				} catch (JSONException e) {
					Log.exception(e);
				}
				return;
			case 4:
				// The second argument is the group's lowercased name, so BOOKMARKS gives
				// "bookmarks".
				sync.syncController.init(RemoteSyncAdapterManager.GroupName.BOOKMARKS, RemoteSyncAdapterManager.GroupName.BOOKMARKS.name().toLowerCase());
		}
	}
}
