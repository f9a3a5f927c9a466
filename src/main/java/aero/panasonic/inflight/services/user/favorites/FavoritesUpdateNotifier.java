package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.utils.RemoteSyncIntentExtras;

import java.util.ArrayList;

/**
 * Posted by LocalFavoritesSyncController to its handler, so listener calls run on the thread that
 * built that controller.
 */
public final class FavoritesUpdateNotifier implements Runnable {

	 public LocalFavoritesSyncController controller;
	 public RemoteSyncIntentExtras operation;
	 public ArrayList  items;
	 

	@Override
    public final void run() {

		   ArrayList    itemsV3 = items;
		   RemoteSyncIntentExtras operationV2 = operation;
		   LocalFavoritesSyncController controllerV3 = controller;
		   // The listener is read when this runs, so clearing it after posting drops the event.
		   if(controllerV3.seatListener!= null)
		   {
			   if(operationV2 == RemoteSyncIntentExtras.REQUEST_ADD  || operationV2 == RemoteSyncIntentExtras.REQUEST_ADD_ALL) {
				   controllerV3.seatListener.onFavoriteItemsAdded(itemsV3);
			   }
			   if(operationV2 == RemoteSyncIntentExtras.REQUEST_REMOVE  || operationV2 == RemoteSyncIntentExtras.REQUEST_REMOVE_ALL) {
				   controllerV3.seatListener.onFavoriteItemsRemoved(itemsV3);
			   }
		   }
		   
	}
	    
}
