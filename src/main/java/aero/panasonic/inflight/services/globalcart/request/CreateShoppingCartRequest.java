/*
 * Builds a POST to the create path whose body lists the initial items as URI and quantity pairs,
 * with no cart id. The reply goes to a CreateCartListener tied to this request, which reports the
 * new cart to listener5.
 */
package aero.panasonic.inflight.services.globalcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateShoppingCartRequest extends ShoppingCartRequest {

	/**
	 * Made once per request and pointed back at it, so it reads listener5 only when a reply
	 * arrives.
	 */
	protected final JsonRequestListener listener;
	public OnShoppingCartCreateListener listener5;

	public Map items;

	public CreateShoppingCartRequest() {
		this.listener = new CreateCartListener();
		((CreateCartListener) this.listener).request = this;
		setListener(this.listener);
	}

	@Override
	public String getRequestPath() {
		return "/inflight/services/catalogs/global_cart/v1/create";
	}

	/**
	 * For items {"a":1,"b":3} the body is
	 * {"params":{"items":[{"uri":"a","quantity":1},{"uri":"b","quantity":3}]}}, in the map's
	 * iteration order. A null map gives "items":[].
	 */
	@Override
	public byte[] getBody() {

		JSONObject jsonObj = new JSONObject();

		JSONObject paramsObj = new JSONObject();

		JSONArray itemsArr = new JSONArray();

		try {

			if (items != null) {
				for(Object object : items.entrySet()) {
					Map.Entry entry = (Map.Entry) object;
					try {
						JSONObject itemsObj = new JSONObject();
						itemsObj.put("uri", entry.getKey());
						itemsObj.put("quantity", entry.getValue());

						itemsArr.put(itemsObj);
					} catch (JSONException e) {
						// A failing entry is logged and dropped, and the remaining entries are
						// still sent.
						Log.exception(e);
					}
				}
			}

			paramsObj.put("items", itemsArr);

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

	public CreateShoppingCartRequest setOnShoppingCartCreateListener(OnShoppingCartCreateListener listener) {
		this.listener5 = listener;
		return this;
	}

	/**
	 * Keeps the caller's map rather than a copy, so changes made before the body is built are what
	 * gets sent.
	 */
	public CreateShoppingCartRequest setItems(Map<String, Integer> items) {
		this.items = items;
		return this;
	}

	public interface OnShoppingCartCreateListener extends RequestListener {
		void onShoppingCartCreated(ShoppingCart shoppingCart);
	}
}
