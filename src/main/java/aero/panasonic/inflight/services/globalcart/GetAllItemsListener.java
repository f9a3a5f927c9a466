/*
 * Handles the full cart list fetched for one package by FetchAllItemsThread. On success it merges
 * the received carts into the service's map for that package, creating the map if needed. On error
 * it forwards the code to every client registered under that package.
 */
package aero.panasonic.inflight.services.globalcart;

import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.globalcart.request.GetAllItemRequest;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class GetAllItemsListener implements GetAllItemRequest.OnShoppingCartReceiveListener {
    public FetchAllItemsThread fetchTask;

    @Override
    public final void onError(int errorCode) {
        Log.e(GlobalCartService.TAG, "GetAllItemRequest.OnShoppingCartReceiveListener.onError() " + errorCode);
        fetchTask.service.onShoppingCartError(fetchTask.packageName, errorCode);
    }

    @Override
    public final void onShoppingCartReceived(Set<ShoppingCart> shoppingCarts) {
        Map<String, ShoppingCart> shoppingCartMap = fetchTask.service.shoppingCarts.get(fetchTask.packageName);
        // A missing map marks the first fetch. fetchAllItems() and a disconnection both clear the
        // cache, so the next successful fetch after either one notifies clients again.
        boolean mapIsNull = shoppingCartMap == null;
        if (mapIsNull) {
            shoppingCartMap = new HashMap<String, ShoppingCart>();
            fetchTask.service.shoppingCarts.put(fetchTask.packageName, shoppingCartMap);
        }
        // Carts are added or replaced by id; carts already in the map but absent from this
        // response are kept.
        for (ShoppingCart shoppingCart : shoppingCarts)
            shoppingCartMap.put(shoppingCart.getShoppingCartId(), shoppingCart);

        // Clients are only notified on the first fetch for this package
        if (mapIsNull)
            fetchTask.service.onShoppingCartsReady(fetchTask.packageName);
    }
}
