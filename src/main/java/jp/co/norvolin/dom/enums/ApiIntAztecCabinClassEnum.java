/*
 * Resolves a cabin class letter from the API into a localized display string from the Android
 * resources, rather than into a constant. The lookup ignores case, and it returns null for empty
 * input, when the flag is false, or when no letter matches.
 */
package jp.co.norvolin.dom.enums;

import android.content.res.Resources;

import org.apache.commons.lang3.StringUtils;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.Logger;

public enum ApiIntAztecCabinClassEnum {
    BUSINESS("C"),
    FIRST_CLASS("F"),
    CLASS_J("J"),
    PREMIUM_ECONOMY("W"),
    ECONOMY("Y"),
    UNKNOWN(null);

    public final String apiValue;

    ApiIntAztecCabinClassEnum(String apiValue) {
        this.apiValue = apiValue;
    }

    public String getApiValue() {
        return apiValue;
    }

    public static String findByCabinClassName(Resources resources, String apiValue, boolean anableDisplayOtherCompany) {
        if (StringUtils.isEmpty(apiValue)) {
            Logger.d("unknown api value. apiValue = null");
            return null;
        }
        // When anableDisplayOtherCompany is false no label is returned, even for a valid letter.
        if (!anableDisplayOtherCompany) {
            Logger.d("aztec cabin class. non-display other_company = ");
            return null;
        }
        for (ApiIntAztecCabinClassEnum entity : values()) {
            // equalsIgnoreCase accepts lower-case letters, so y maps to ECONOMY; UNKNOWN never
            // matches because its value is null.
            if (apiValue.equalsIgnoreCase(entity.getApiValue())) {
                Logger.d("aztec cabin class. apiValue = " + apiValue + " -> " + entity.name());
                // UNKNOWN has no case here, but it cannot reach this switch.
                switch (entity) {
                    case BUSINESS:
                        return resources.getString(R.string.home_seat_c_business);
                    case FIRST_CLASS:
                        return resources.getString(R.string.home_seat_f_first);
                    case CLASS_J:
                        return resources.getString(R.string.home_seat_j_class_j);
                    case PREMIUM_ECONOMY:
                        return resources.getString(R.string.home_seat_w_premium_economy);
                    case ECONOMY:
                        return resources.getString(R.string.home_seat_y_economy);
                }
            }
        }
        Logger.d("unknown api value. apiValue = " + apiValue);
        return null;
    }
}
