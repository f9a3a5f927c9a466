/*
 * Runnable that reports a remote sync change to the local controller's seat listener; its three
 * public fields are set before it is posted to a Handler, and run only reads them.
 */
package aero.panasonic.inflight.services.user.favorites;

import aero.panasonic.inflight.services.utils.RemoteSyncIntentExtras;

import java.util.ArrayList;

public final class FavoritesUpdateNotifier implements Runnable {

	 public LocalFavoritesSyncController controller;
	 public RemoteSyncIntentExtras operation;
	 public ArrayList  items;
	 

	@Override
    public final void run() {

		   ArrayList    items = this.items;
		   RemoteSyncIntentExtras operation = this.operation;
		   LocalFavoritesSyncController controller = this.controller;
		   // With no seat listener nothing is reported; add kinds go to onFavoriteItemsAdded,
		   // remove kinds to onFavoriteItemsRemoved.
		   if(controller.seatListener!= null)
		   {
			   if(operation == RemoteSyncIntentExtras.REQUEST_ADD  || operation == RemoteSyncIntentExtras.REQUEST_ADD_ALL) {
				   controller.seatListener.onFavoriteItemsAdded(items);
			   }
			   if(operation == RemoteSyncIntentExtras.REQUEST_REMOVE  || operation == RemoteSyncIntentExtras.REQUEST_REMOVE_ALL) {
				   controller.seatListener.onFavoriteItemsRemoved(items);
			   }
		   }
		   
	}
	    
}
