/*
 * Reads a parental rating code and numeric value from a JSON object; a missing code becomes an
 * empty string and a missing or unparsable value becomes 0. The fields are public and also have
 * setters, plus a debug toString.
 */
package aero.panasonic.inflight.services.ixrezo.model;

import org.json.JSONObject;

public class ParentalRating {
    public String code;
    public int value;

    public ParentalRating(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        value = jsonObject.optInt("value");
    }

    public String getCode() {
        return code;
    }

    public int getValue() {
        return value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ParentalRating{" +
                "code='" + code + '\'' +
                ", value=" + value +
                '}';
    }
}
