/*
 * Receives the JSON response of a shopping-cart item update and reports it to the parent request's
 * listener8. The payload's "data" object becomes a ShoppingCart passed to
 * onShoppingCartItemUpdated, while both transport errors and parse failures end in
 * listener8.onError.
 */
package aero.panasonic.inflight.services.globalcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles update shopping cart item response.
 */
public final class UpdateShoppingCartItemsListener implements JsonRequestListener {

	/**
	 * Must be set before any callback arrives, because both callbacks read it without a null
	 * check.
	 */
	public UpdateShoppingCartItemsRequest request; //parent

	@Override
	public void onError(int error) {
		//notify that error happened
		RequestListener listener = request.listener8;
		if (listener != null) {
			listener.onError(error);
		}
	}

	@Override
	public void onDataReceived(Bundle headers, JSONObject payload) {
		//check listener
		if (request.listener8 == null) {
			// Without a listener there is nobody to tell, so the payload is not parsed at all.
			return;
		}

		try {
			//parse
			JSONObject dataJson = payload.optJSONObject("data");
			ShoppingCart cart = new ShoppingCart(dataJson);

			//send
			request.listener8.onShoppingCartItemUpdated(cart);
		} catch (JSONException e) {
			Log.exception(e);
			onError(4098);
		}
	}
}
