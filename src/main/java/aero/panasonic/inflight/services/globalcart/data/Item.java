/*
 * Holds one cart line item and writes it back to JSON under the same keys that ShoppingCart reads:
 * uri, quantity, price and title. toJsonArray applies toJsonObject to each item of a list.
 */
package aero.panasonic.inflight.services.globalcart.data;

import java.util.ArrayList;
import java.util.List;

import pricing.ItemPrice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item {
	public String uri;
	public int quantity;
	public ArrayList<ItemPrice> prices;
	public String title;

	/**
	 * A null list gives an empty array. An item whose conversion throws JSONException is skipped,
	 * so the result can be shorter than the input.
	 */
	public static JSONArray toJsonArray(List<Item> items) {
		JSONArray array = new JSONArray();
		if (null != items) {
			for (Item item : items) {
				try {
					array.put(item.toJsonObject());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return array;
	}

	public final JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("uri", uri);
		jsonObject.put("quantity", quantity);

		JSONArray priceArray = new JSONArray();
		// prices must be non-null here. Each price becomes one object, e.g. USD 2.5 gives
		// {"currency":"USD","amount_per_item":2.5}.
		for (ItemPrice price : prices) {
			JSONObject priceObj = new JSONObject();
			priceObj.put("currency", price.currency);
			priceObj.put("amount_per_item", price.amount);
			priceArray.put(priceObj);
		}
		jsonObject.put("price", priceArray);
		jsonObject.put("title", title);

		return jsonObject;
	}
}
