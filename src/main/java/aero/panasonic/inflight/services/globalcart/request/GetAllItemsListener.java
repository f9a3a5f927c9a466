/*
 * Parses the all_items reply, whose "data" is an array of cart objects, into a HashSet of
 * ShoppingCart and hands the set to listener7. Any parse failure aborts the whole reply with error
 * 4098.
 */
package aero.panasonic.inflight.services.globalcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetAllItemsListener implements JsonRequestListener {

	public GetAllItemRequest request;

	public GetAllItemsListener() {

	}

	@Override
	public final void onDataReceived(final Bundle data, final JSONObject jsonData) {
		if (null != this.request.listener7) {
			try {
				// getJSONArray throws when "data" is missing or not an array, so that case also
				// ends in error 4098.
				JSONArray shoppingCartArr = jsonData.getJSONArray("data");
				Set<ShoppingCart> shoppingCartsSet = new HashSet<>();
				// A non-object entry reaches ShoppingCart as null and throws, so one bad entry
				// loses every cart. Duplicates collapse by cart id: for two entries with cart_id
				// "c1", HashSet.add keeps the first.
				for (int i = 0;i < shoppingCartArr.length();i++) {
					ShoppingCart shoppingCart = new ShoppingCart(shoppingCartArr.optJSONObject(i));
					shoppingCartsSet.add(shoppingCart);
				}
				// An empty "data" array still calls back, with an empty set.
				this.request.listener7.onShoppingCartReceived(shoppingCartsSet);
			} catch (JSONException e) {
				Log.exception(e);
				onError(4098);
			}
		}
	}

	@Override
	public final void onError(final int code) {
		if (null != this.request.listener7) {
			this.request.listener7.onError(code);
		}
	}
}
