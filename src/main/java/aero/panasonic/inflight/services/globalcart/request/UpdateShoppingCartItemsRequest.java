/*
 * Builds a POST to the update_items_quantity path carrying a cart id and a map from item URI to
 * new quantity. The constructor points an UpdateShoppingCartItemsListener back at this request to
 * handle the reply. listener8 is the callback that takes the updated ShoppingCart through
 * onShoppingCartItemUpdated.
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

public class UpdateShoppingCartItemsRequest extends ShoppingCartRequest {

	protected final JsonRequestListener listener;
	public OnShoppingCartItemUpdateListener listener8;

	public String cartId;
	public Map items;

	public UpdateShoppingCartItemsRequest() {
		// The back-reference is set before setListener, in the same order as the other cart
		// requests.
		UpdateShoppingCartItemsListener updateListener = new UpdateShoppingCartItemsListener();
		updateListener.request = this;
		this.listener = updateListener;
		setListener(this.listener);
	}

	@Override
	public String getRequestPath() {
		return "/inflight/services/catalogs/global_cart/v1/update_items_quantity";
	}

	/**
	 * For cartId "c1" and items {"a":0} the body is
	 * {"params":{"cart_id":"c1","items":[{"uri":"a","quantity":0}]}}. Quantities are sent exactly
	 * as given, with no range check here.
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
						// A failing entry is logged and skipped, and the rest are still sent.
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

	public UpdateShoppingCartItemsRequest setOnShoppingCartItemUpdateListener(OnShoppingCartItemUpdateListener listener) {
		this.listener8 = listener;
		return this;
	}

	public UpdateShoppingCartItemsRequest setShoppingCartId(String id) {
		this.cartId = id;
		return this;
	}

	/**
	 * Keeps the caller's map rather than a copy, so its contents when the body is built are what
	 * gets sent.
	 */
	public UpdateShoppingCartItemsRequest setItems(Map<String, Integer> items) {
		this.items = items;
		return this;
	}

	public interface OnShoppingCartItemUpdateListener extends RequestListener {
		void onShoppingCartItemUpdated(ShoppingCart shoppingCart);
	}
}
