/*
 * Holds a lazily created PlaylistManager in a static field and provides the entry point that
 * brings up the playlist service. initService checks compatibility for the service name against
 * the minimum version string, using an InFlight object. When that check passes, it fetches the
 * shared instance, requests the favorites list if the code runs on a seatback, and then reports
 * completion to the callback if one was given.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import com.android.volley.VolleyLog;

import android.content.Context;

import java.util.List;

/**
 * 
 * PlaylistManager service
 * 
 */
public class PlaylistManager extends Sync {

	public class ConflictKeys {
		public static final String PLAYLIST = "playlist";
	}
	
	public static PlaylistManager instance;
	
	/**
	 * Creates the manager on the first call and returns that same object on every later call. The
	 * Context argument is not used.
	 */
	public static PlaylistManager getInstance(Context c) {
		if (instance == null) {
			Log.v(VolleyLog.TAG, "Initializing PlaylistManager");
			instance = new PlaylistManager();
		}
		return instance;
	}

	/**
	 * Clearing the static reference makes the next getInstance call build a new manager.
	 */
	@Override
	public void finalize() throws Throwable {
		super.finalize();
		instance = null;
	}

	public static void initService(Context context, IInFlightCallback callback,
			InFlight inFlight) {
		String serviceName = InFlightServices.PLAYLIST_V2_SERVICE.getServiceName();
		// A fresh InFlight is made just for this check when none is passed. If the check returns
		// false, this method makes no further call.
		if ((inFlight == null ? new InFlight() : inFlight).checkCompatibility(
				context, serviceName, "04.37.00.0", callback)) {
			PlaylistManager playlist = getInstance(context);
			if (ServiceUtil.isOnSeatback()) {
				playlist.getFavoritesList();
			}
			// A null callback is allowed; the service is then set up without any completion notice
			// from here.
			if (callback != null) {
				Log.v(VolleyLog.TAG, "Call initServiceComplete");
				callback.onInitServiceComplete(playlist, serviceName);
			}
		}
	}

	public PlaylistManager() {
	}
	
	@Override
	public void synchronize() {
		throw null;
	}
	
	@Override
	public void setSyncListener(SyncListener syncListener) {
		throw null;
	}
	
	@Override
	public List<PlaylistConflictItem> getConflicts() {
		throw null;
	}
	
	@Override
	public void setConflictStrategy(ConflictStrategy conflictStrategy) {
		throw null;
	}

	public List<Playlist> getPlaylists() {
		throw null;
	}
	
	public Playlist getPlaylistByName(String name) {
		throw null;
	}
	
	public Playlist createPlaylist(String name) throws Exception {
		throw null;
	}

	public void removePlaylist(String name) {
		throw null;
	}
	
	public Playlist getFavoritesList() {
		throw null;
	}
}
