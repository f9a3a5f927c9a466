/*
 * Receives the outcome of deleting one cart. GlobalCartService.deleteShoppingCart creates one
 * listener per cart id, and all of them share one request id. A client deleting three carts can
 * therefore get up to three success or error calls carrying the same request id. On success the
 * cart is removed from the package's cache.
 */
package aero.panasonic.inflight.services.globalcart;

import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.globalcart.request.DeleteShoppingCartRequest;
import aero.panasonic.inflight.services.ifedataservice.aidl.globalcart.IGlobalCartCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.Map;

public final class DeleteShoppingCartListener implements DeleteShoppingCartRequest.OnShoppingCartDeleteListener {
    /**
     * The success callback receives no cart, so the id to remove from the cache comes from this
     * field.
     */
    public String shoppingCartId;
    public int clientId;
    public String requestId;
    public GlobalCartService service;

    @Override
    public final void onError(int errorCode) {
        int id = clientId;
        GlobalCartService service = this.service;
        Log.e(GlobalCartService.TAG, "DeleteShoppingCartRequest.OnShoppingCartDeleteListener.onError() " + errorCode);
        try {
            if (service.callbakcs.get(id) != null)
                service.callbakcs.get(id).onError(requestId, errorCode);
        } catch (RemoteException e) {
            Log.exception(e);
            // The callback is removed; any sibling listeners from the same delete call then find
            // no callback and stay silent.
            service.callbakcs.remove(id);
        }
    }

    @Override
    public final void onShoppingCartDeleted() {
        String shoppingCartId = this.shoppingCartId;
        Log.v(GlobalCartService.TAG, "DeleteShoppingCartRequest.onShoppingCartDeleted() " + shoppingCartId);
        Map<String, ShoppingCart> carts = service.shoppingCarts.get(service.packageNames.get(clientId));
        if (carts != null)
            carts.remove(shoppingCartId);
        try {
            if (service.callbakcs.get(clientId) != null)
                service.callbakcs.get(clientId).onOperationSucceed(requestId);
        } catch (RemoteException e) {
            Log.exception(e);
            service.callbakcs.remove(clientId);
        }
    }
}
