/*
 * A meal code paired with a special meal name.
 */
package jp.co.norvolin.dom.utils;

public class SpecialMenu {
    public final String mealCode;
    public final String specialMealName;

    public SpecialMenu(String mealCode, String specialMealName) {
        this.mealCode = mealCode;
        this.specialMealName = specialMealName;
    }

    /**
     * Returns null only when both values are null; one non-null value is enough for an instance,
     * so either field may still be null.
     */
    public static SpecialMenu createOrNull(String mealCode, String specialMealName) {
        return Util.isAllNull(mealCode, specialMealName) ? null : new SpecialMenu(mealCode, specialMealName);
    }
}
