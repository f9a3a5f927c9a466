/*
 * Receives the outcome of one update-items request built by GlobalCartService.updateItems. On
 * success the returned cart replaces the cached one, and the client's callback gets
 * onOperationSucceed with the request id. On failure the callback gets onError. A callback that
 * throws RemoteException is removed from the service.
 */
package aero.panasonic.inflight.services.globalcart;

import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.globalcart.request.UpdateShoppingCartItemsRequest;
import aero.panasonic.inflight.services.ifedataservice.aidl.globalcart.IGlobalCartCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.Map;

public final class UpdateShoppingCartItemsListener implements UpdateShoppingCartItemsRequest.OnShoppingCartItemUpdateListener {
    /**
     * Used to find both the client's package name and its callback.
     */
    public int clientId;
    public GlobalCartService service;
    public String requestId;

    @Override
    public final void onError(int errorCode) {
        int id = clientId;
        GlobalCartService service = this.service;
        Log.e(GlobalCartService.TAG, "UpdateShoppingCartItemsRequest.OnShoppingCartItemUpdateListener.onError() " + errorCode);
        try {
            if (service.callbakcs.get(id) != null)
                service.callbakcs.get(id).onError(requestId, errorCode);
        } catch (RemoteException e) {
            Log.exception(e);
            // An unreachable client's callback is dropped, so later results for it are skipped.
            service.callbakcs.remove(id);
        }
    }

    @Override
    public final void onShoppingCartItemUpdated(ShoppingCart shoppingCart) {
        Log.v(GlobalCartService.TAG, "UpdateShoppingCartItemsRequest.onShoppingCartItemUpdated()");
        Map<String, ShoppingCart> carts = service.shoppingCarts.get(service.packageNames.get(clientId));
        // The update is cached only if the package's map exists; before the first fetch or after a
        // disconnection, the server result is reported but not stored.
        if (carts != null)
            carts.put(shoppingCart.getShoppingCartId(), shoppingCart);
        if (service.callbakcs.get(clientId) != null)
            try {
                service.callbakcs.get(clientId).onOperationSucceed(requestId);
            } catch (RemoteException e) {
                Log.exception(e);
                service.callbakcs.remove(clientId);
            }
    }
}
