/*
 * Parses a cart object from the global-cart replies into its id, per-currency totals, item count
 * and items with their prices. Missing fields fall back to fixed defaults. A non-object entry in
 * any of the three arrays raises JSONException. Equality and hashing use only the cart id, so a
 * set of carts keeps one entry per id.
 */
package aero.panasonic.inflight.services.globalcart.data;

import java.util.ArrayList;
import java.util.List;

import pricing.ItemPrice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCart {

	public final String cartId;
	public final ArrayList<TotalPrice> totalPrices;
	public final int totalItems;
	public final ArrayList<Item> items;

	/**
	 * A null argument is reported as JSONException, which the response listeners catch and turn
	 * into an error callback.
	 */
	public ShoppingCart(JSONObject jsonObject) throws JSONException {

		if (null == jsonObject) {
			throw new JSONException("null json object");
		}

		cartId = jsonObject.optString("cart_id", "invalid_cart_id");

		totalPrices = new ArrayList<>();
		JSONArray priceArray = jsonObject.optJSONArray("total_price");
		if (null != priceArray) {
			for (int i = 0;i < priceArray.length();i++) {
				JSONObject priceJson = priceArray.getJSONObject(i);
				TotalPrice price = new TotalPrice();
				if (null == priceJson) {
					throw new JSONException("null json object");
				}
				// Missing keys get defaults: currency "USD", total_amount Double.MAX_VALUE and
				// total_discount_amount -1.
				price.currency = priceJson.optString("currency", "USD");
				price.totalAmount = priceJson.optDouble("total_amount", Double.MAX_VALUE);
				price.totalDiscountAmount = priceJson.optDouble("total_discount_amount", -1);
				totalPrices.add(price);
			}
		}

		// total_items is taken as the server sends it and is not checked against the number of
		// parsed items.
		totalItems = jsonObject.optInt("total_items", 0);

		items = new ArrayList<>();
		JSONArray itemsArray = jsonObject.optJSONArray("items");
		if (null != itemsArray) {
			for (int i = 0;i < itemsArray.length();i++) {
				JSONObject itemJson = itemsArray.optJSONObject(i);
				Item item = new Item();
				if (null == itemJson) {
					throw new JSONException("null json object");
				}
				item.uri = itemJson.optString("uri", "invalid_uri");
				// A missing quantity becomes -1. Below, a missing amount_per_item becomes
				// Double.MAX_VALUE and a missing currency becomes "USD".
				item.quantity = itemJson.optInt("quantity", -1);
				item.prices = new ArrayList<>();
				JSONArray priceArr = itemJson.optJSONArray("price");
				if (null != priceArr) {
					for (int j = 0;j < priceArr.length();j++) {
						JSONObject p  = priceArr.getJSONObject(j);
						ItemPrice itemPrice = new ItemPrice();
						if (null == p) {
							throw new JSONException("null json object");
						}
						itemPrice.amount = p.optDouble("amount_per_item", Double.MAX_VALUE);
						itemPrice.currency = p.optString("currency", "USD");

						item.prices.add(itemPrice);
					}
				}
				item.title = itemJson.optString("title", "invalid_title");
				items.add(item);
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Compares cart ids only. Two carts with cart_id "c1" but different items are equal, and
		// all carts parsed without a cart_id share "invalid_cart_id" and so equal each other.
		return (obj instanceof ShoppingCart && ((ShoppingCart) obj).getShoppingCartId().equals(cartId));
	}

	@Override
	public int hashCode() {
		// Hashes the same id that equals compares, which keeps the two consistent for HashSet.
		return cartId.hashCode();
	}

	public String getShoppingCartId() {
		return cartId;
	}

	public List<TotalPrice> getTotalPrice() {
		// Returns the internal list itself, so changes the caller makes show up in this cart.
		return totalPrices;
	}

	public List<Item> getItems() {
		return items;
	}
}
