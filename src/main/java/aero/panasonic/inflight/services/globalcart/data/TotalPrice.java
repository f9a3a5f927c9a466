/*
 * Holds one currency's cart total and discount. toJsonArray writes a list of them out under the
 * keys ShoppingCart reads.
 */
package aero.panasonic.inflight.services.globalcart.data;

import aero.panasonic.inflight.services.utils.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalPrice {
	public String currency;
	public double totalAmount;
	public double totalDiscountAmount;

	/**
	 * A null list yields an empty array. JSONObject.put rejects NaN and infinite doubles, so such
	 * an entry is logged and dropped; the Double.MAX_VALUE default is finite and passes.
	 */
	public static JSONArray toJsonArray(List<TotalPrice> totalPrices) {
		JSONArray array = new JSONArray();
		if (null != totalPrices) {
			for (TotalPrice price : totalPrices) {
				try {
					JSONObject totalPriceObj = new JSONObject();
					totalPriceObj.put("currency", price.getCurrency());
					totalPriceObj.put("total_amount", price.totalAmount);
					totalPriceObj.put("total_discount_amount", price.totalDiscountAmount);
					array.put(totalPriceObj);
				} catch (JSONException e) {
					Log.exception(e);
				}
			}
		}

		return array;
	}

	public String getCurrency() {
		return currency;
	}
}
