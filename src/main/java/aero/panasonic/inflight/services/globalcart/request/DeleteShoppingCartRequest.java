/*
 * Builds a POST to the delete_cart path whose body holds only the cart id, e.g.
 * {"params":{"cart_id":"c1"}}. The reply goes to a DeleteCartListener wired to this request, which
 * reports success or an error code to listener6.
 */
package aero.panasonic.inflight.services.globalcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteShoppingCartRequest extends ShoppingCartRequest {

	protected final JsonRequestListener listener;

	public OnShoppingCartDeleteListener listener6;

	public String cartId;

	public DeleteShoppingCartRequest() {
		this.listener = new DeleteCartListener();
		((DeleteCartListener) this.listener).request = this;
		setListener(this.listener);
	}

	@Override
	public String getRequestPath() {
		return "/inflight/services/catalogs/global_cart/v1/delete_cart";
	}

	@Override
	public byte[] getBody() {

		JSONObject jsonObj = new JSONObject();

		JSONObject paramsObj = new JSONObject();

		try {
			// A null cartId leaves the key out, since JSONObject.put removes a name whose value is
			// null, and the body becomes {"params":{}}.
			paramsObj.put("cart_id", cartId);

			jsonObj.put("params", paramsObj);
		} catch (JSONException e) {
			Log.exception(e);
		}

		// Encoded with the platform default charset, UTF-8 on Android.
		return jsonObj.toString().getBytes();
	}

	@Override
	public int getMethod() {
		return Request.Method.POST;
	}

	/**
	 * Sets listener6, which receives the delete result or error code.
	 */
	public DeleteShoppingCartRequest setOnShoppingCartCreateListener(OnShoppingCartDeleteListener listener) {
		this.listener6 = listener;
		return this;
	}

	public DeleteShoppingCartRequest setShoppingCartId(String id)
	{
		this.cartId = id;
		return this;
	}

	public interface OnShoppingCartDeleteListener extends RequestListener {
		void onShoppingCartDeleted();
	}
}
