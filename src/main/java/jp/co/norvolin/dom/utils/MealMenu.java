/*
 * An immutable pair of a compartment code and a meal menu URL. createOrNull returns null when
 * Util.isAllNull holds for the two values, and otherwise wraps them as given.
 */
package jp.co.norvolin.dom.utils;

import androidx.annotation.Nullable;

public class MealMenu {

    public final String compartmentCode;
    public final String mealMenuUrl;

    @Nullable
    public static MealMenu createOrNull(@Nullable String compartmentCode, @Nullable String mealMenuUrl) {
        if (Util.isAllNull(compartmentCode, mealMenuUrl)) {
            return null;
        }
        return new MealMenu(compartmentCode, mealMenuUrl);
    }

    private MealMenu(String compartmentCode, String mealMenuUrl) {
        this.compartmentCode = compartmentCode;
        this.mealMenuUrl = mealMenuUrl;
    }

}
