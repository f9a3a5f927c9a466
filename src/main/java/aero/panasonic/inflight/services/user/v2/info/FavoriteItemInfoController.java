package aero.panasonic.inflight.services.user.v2.info;

import aero.panasonic.inflight.services.user.v2.ConflictItem;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;

import java.util.Map;

import org.json.JSONObject;

/**
 * Dummy object.
 * UserInfoService is not supported for Favorite Item
 *
 */
final class FavoriteItemInfoController implements IInfoController {

	/**
	 * constructor
	 */
	FavoriteItemInfoController() {}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */
	@Override
	public final void setConflictStrategy(ConflictStrategy strategy){}

	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */
	@Override
	public final void setSyncListener(Sync.SyncListener listener){}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */	
	@Override	
	public final void synchronize(){}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */	
	@Override	
	public final void addInfoGroup(String groupId, JSONObject data){}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */	
	@Override	
	public final void removeInfoGroup(String groupId){}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */	
	@Override	
	public final void resolveConflict(ConflictItem conflict,
	ConflictResolution result){}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */	
	@Override	
	public final JSONObject getInfo(String groupId){return null;}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */	
	@Override	
	public final Map<String, JSONObject> getAllInfoGroups(){return null;}
	
	/**
	 * Dummy method.
	 * UserInfoService is not supported for Favorite Item
	 */	
	@Override	
	public final JSONObject getRemoteInfo(String groupId){return null;}
}
