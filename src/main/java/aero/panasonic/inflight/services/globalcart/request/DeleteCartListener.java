/*
 * Handles the delete_cart reply for its DeleteShoppingCartRequest, which carries no cart data. A
 * reply with an "error" key becomes an error callback; any other reply tells listener6 the cart
 * was deleted.
 */
package aero.panasonic.inflight.services.globalcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;

import android.os.Bundle;

import org.json.JSONObject;

public final class DeleteCartListener implements JsonRequestListener {

	public DeleteShoppingCartRequest request;

	public DeleteCartListener() {

	}

	@Override
	public final void onDataReceived(final Bundle data, final JSONObject jsonData) {
		if (null != this.request.listener6) {
			// An "error" object with a "code" passes that code on, e.g. {"error":{"code":404}}
			// calls onError(404). An error without a code, or one that is not an object, falls
			// back to 4098.
			if (jsonData.has("error")) {
				JSONObject errorObj = jsonData.optJSONObject("error");
				if (errorObj != null && errorObj.has("code")) {
					onError(errorObj.optInt("code"));
				} else {
					onError(4098);
				}
			} else {
				this.request.listener6.onShoppingCartDeleted();
			}
		}
	}

	@Override
	public final void onError(final int code) {
		if (null != this.request.listener6) {
			this.request.listener6.onError(code);
		}
	}
}
