/*
 * Builds a POST to the add_items path carrying a cart id and a map from item URI to quantity. Its
 * reply is handled by an AddItemsListener wired to this request at construction. Callers configure
 * it through the chained setters, and ShoppingCartRequest adds the device header.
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

public class AddShoppingCartItemsRequest extends ShoppingCartRequest {

	/**
	 * Created with a back-reference to this request, so it reads listener4 only when a reply
	 * arrives. Setting listener4 after construction is therefore enough.
	 */
	protected final JsonRequestListener listener;
	public OnShoppingCartItemAddListener listener4;

	public String cartId;
	public Map items;

	public AddShoppingCartItemsRequest() {
		this.listener = new AddItemsListener();
		((AddItemsListener) this.listener).request = this;
		setListener(this.listener);
	}

	@Override
	public String getRequestPath() {
		return "/inflight/services/catalogs/global_cart/v1/add_items";
	}

	/**
	 * For cartId "c1" and items {"a":2} the body is
	 * {"params":{"cart_id":"c1","items":[{"uri":"a","quantity":2}]}}. A null map sends an empty
	 * items array, and item order follows the map's iteration order.
	 */
	@Override
	public byte[] getBody() {
		JSONObject jsonObj = new JSONObject();

		JSONObject paramsObj = new JSONObject();

		JSONArray itemsArr = new JSONArray();

		try {
			// A null cartId leaves the key out, since JSONObject.put removes a name whose value is
			// null.
			paramsObj.put("cart_id", cartId);

			if (items != null) {
				for(Object object : items.entrySet()) {
					Map.Entry entry = (Map.Entry) object;
					try {
						JSONObject itemsObj = new JSONObject();
						itemsObj.put("uri", entry.getKey());
						itemsObj.put("quantity", entry.getValue());

						itemsArr.put(itemsObj);
					} catch (JSONException e) {
						// An entry that cannot be written is logged and left out, while the rest
						// are still sent.
						Log.exception(e);
					}
				}
			}

			paramsObj.put("items", itemsArr);

			jsonObj.put("params", paramsObj);
		} catch (JSONException e) {
			Log.exception(e);
		}

		// String.getBytes uses the platform default charset, which is UTF-8 on Android.
		return jsonObj.toString().getBytes();
	}

	@Override
	public int getMethod() {
		return Request.Method.POST;
	}

	public AddShoppingCartItemsRequest setOnShoppingCartItemAddListener(OnShoppingCartItemAddListener listener) {
		this.listener4 = listener;
		return this;
	}

	public AddShoppingCartItemsRequest setShoppingCartId(String id) {
		this.cartId = id;
		return this;
	}

	public AddShoppingCartItemsRequest setItems(Map<String, Integer> items) {
		this.items = items;
		return this;
	}

	public interface OnShoppingCartItemAddListener extends RequestListener {
		void onShoppingCartItemAdded(ShoppingCart shoppingCart);
	}
}
