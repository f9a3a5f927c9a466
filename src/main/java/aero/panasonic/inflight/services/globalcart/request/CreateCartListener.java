/*
 * Handles the create reply for its CreateShoppingCartRequest. The "data" object is parsed into a
 * ShoppingCart and passed to listener5, and errors reach listener5.onError. The request field is
 * set by the request's constructor before any callback can run.
 */
package aero.panasonic.inflight.services.globalcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class CreateCartListener implements JsonRequestListener {

	public CreateShoppingCartRequest request;

	public CreateCartListener() {

	}

	@Override
	public final void onDataReceived(final Bundle data, final JSONObject jsonData) {
		// Without listener5 the reply is ignored and nothing is parsed.
		if (null != this.request.listener5) {
			try {
				ShoppingCart shoppingCart = new ShoppingCart(jsonData.optJSONObject("data"));
				this.request.listener5.onShoppingCartCreated(shoppingCart);
			} catch (JSONException e) {
				Log.exception(e);
				// A missing or malformed "data" object becomes error code 4098, so the caller gets
				// one error callback instead of an exception.
				onError(4098);
			}
		}
	}

	@Override
	public final void onError(final int code) {
		if (null != this.request.listener5) {
			this.request.listener5.onError(code);
		}
	}
}
