/*
 * Implements IAdditionalController with every operation as a no-op: the listener and strategy
 * setters, synchronize, addAdditonal, removeAdditonal and resolveConflict all discard their
 * arguments, and all three getters return null. No state is kept, so the order of calls has no
 * effect, and a caller working through the interface gets null rather than a value or an empty
 * map.
 */
package aero.panasonic.inflight.services.user.v2.additional;

import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;

import java.util.Map;

/**
 * Dummy object.	
 * UserInfoService is not supported for Favorite Item
 *
 */
final class FavoriteItemAdditionalController implements IAdditionalController {
	
	/**
	 * constructor
	 */
	public FavoriteItemAdditionalController() {}

	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */
	@Override
	public final void setSyncListener(Sync.SyncListener listener) {
	}

	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */
	@Override
	public final void setConflictStrategy(ConflictStrategy strategy) {
	}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */
	@Override
	public final void synchronize() {
	}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */
	@Override
	public final void 
	addAdditonal(String name, String data) {
	}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */
	@Override
	public final void removeAdditonal(String name) {
	}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */
	@Override
	public final void resolveConflict(ConflictResolution result){
	}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */
	@Override
	public final String getAdditional(String key) {
		// Null for every key, including null or unknown keys, because addAdditonal never stores
		// anything.
		return null;
	}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */
	@Override
	public final Map<String, String> getAdditional(){
		// Null rather than an empty map, so code that iterates the result through the interface
		// must check for null first.
		return null;
	}

	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */
	@Override
	public final Map<String, String> getRemoteAdditional(String key) {
		// Also null whatever the key; no remote lookup is made.
		return null;
	}

}
