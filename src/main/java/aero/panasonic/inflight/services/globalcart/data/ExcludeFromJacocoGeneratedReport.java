/*
 * Holds a per-item price amount and currency read from JSON. A null object throws, a missing or
 * non-numeric amount becomes Double.MAX_VALUE, and a missing currency becomes an empty string.
 */
package aero.panasonic.inflight.services.globalcart.data;

import org.json.JSONException;
import org.json.JSONObject;

final class ExcludeFromJacocoGeneratedReport {
    private double amount;
    private String currency;

    ExcludeFromJacocoGeneratedReport(JSONObject originalPrice) throws JSONException {
        if (originalPrice == null) {
            throw new JSONException("null json object");
        }
        amount = originalPrice.optDouble("amount_per_item", Double.MAX_VALUE);
        currency = originalPrice.optString("currency", "");
    }

    final String getCurrency() {
        return currency;
    }

    /**
     * Returns the stored amount unchanged; no conversion happens.
     */
    final double valueOf() {
        return amount;
    }
}
