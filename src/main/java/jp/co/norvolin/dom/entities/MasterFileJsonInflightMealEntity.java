/*
 * Gson-mapped model of the in-flight meal master file: an identifier plus arrays of per-flight
 * meal records, special meals and compartment menus. trimOrException checks the identifier and
 * returns a new entity whose arrays have gone through Trimmables.trimToNull; the three record
 * classes implement Trimmable, and each one's trimToNull turns empty values into null and rebuilds
 * through createOrNull, which gives null when nothing is left. Every field is final, so cleaning
 * produces new objects instead of changing these.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;

/**
 * 機内食マスタJSONEntity、
 */
public class MasterFileJsonInflightMealEntity extends MasterfileJsonEntity<MasterFileJsonInflightMealEntity> {
    @SerializedName("identifier")
    public final String identifier;

    @SerializedName("inflightMeal")
    public final InflightMeal[] inflightMeals;

    @SerializedName("specialMeal")
    public final SpecialMenu[] specialMenus;

    @SerializedName("mealMenu")
    public final MealMenu[] mealMenus;

    public MasterFileJsonInflightMealEntity(String identifier, InflightMeal[] inflightMeals, SpecialMenu[] specialMenus, MealMenu[] mealMenus) {
        // The base class is told which master file this is, INFLIGHT_MEAL.
        super(MasterFileEnum.INFLIGHT_MEAL);
        this.identifier = identifier;
        this.inflightMeals = inflightMeals;
        this.specialMenus = specialMenus;
        this.mealMenus = mealMenus;
    }

    /**
     * Leaves every field null; Gson can build through this constructor and then set the final
     * fields from JSON.
     */
    public MasterFileJsonInflightMealEntity() {
        super(MasterFileEnum.INFLIGHT_MEAL);
        this.identifier = null;
        this.inflightMeals = null;
        this.specialMenus = null;
        this.mealMenus = null;
    }

    @Override
    public MasterFileJsonInflightMealEntity trimOrException() throws Exception {
        // The identifier is checked before anything is copied, and is kept as it is rather than
        // trimmed.
        checkIdentifer(identifier);
        return new MasterFileJsonInflightMealEntity(
                identifier,
                Trimmables.trimToNull(inflightMeals),
                Trimmables.trimToNull(specialMenus),
                Trimmables.trimToNull(mealMenus)
        );
    }

    /**
     * 機内食マスタ
     */
    public static class InflightMeal implements Trimmable<InflightMeal> {
        @SerializedName("carrierCode")
        public final String carrierCode;

        @SerializedName("flightNo")
        public final String flightNo;

        @SerializedName("depApoCode")
        public final String depApoCode;

        @SerializedName("arrApoCode")
        public final String arrApoCode;

        @SerializedName("compartmentCode")
        public final String compartmentCode;

        /**
         * Boolean rather than boolean, so a value absent from the JSON stays null and counts as
         * unset in createOrNull.
         */
        @SerializedName("anytime")
        public final Boolean anytime;

        @SerializedName("mealInfo1")
        public final String mealInfo1;

        @SerializedName("mealInfo2")
        public final String mealInfo2;

        @SerializedName("mealInfo3")
        public final String mealInfo3;

        @SerializedName("arrival1halfHours")
        public final String arrival1halfHours;

        @SerializedName("optSelfServiceCorner")
        public final Boolean optSelfServiceCorner;

        @SerializedName("optJalOriginalNoodle")
        public final Boolean optJalOriginalNoodle;

        /**
         * Stores the values as given; only createOrNull and trimToNull drop all-null records.
         */
        public InflightMeal(String carrierCode, String flightNo, String depApoCode, String arrApoCode, String compartmentCode, Boolean anytime, String mealInfo1, String mealInfo2, String mealInfo3, String arrival1halfHours, Boolean optSelfServiceCorner, Boolean optJalOriginalNoodle) {
            this.carrierCode = carrierCode;
            this.flightNo = flightNo;
            this.depApoCode = depApoCode;
            this.arrApoCode = arrApoCode;
            this.compartmentCode = compartmentCode;
            this.anytime = anytime;
            this.mealInfo1 = mealInfo1;
            this.mealInfo2 = mealInfo2;
            this.mealInfo3 = mealInfo3;
            this.arrival1halfHours = arrival1halfHours;
            this.optSelfServiceCorner = optSelfServiceCorner;
            this.optJalOriginalNoodle = optJalOriginalNoodle;

        }


        // ================================ Factory ================================

        public static InflightMeal createOrNull(String carrierCode, String flightNo, String depApoCode, String arrApoCode, String compartmentCode, Boolean anytime, String mealInfo1,
                                                String mealInfo2, String mealInfo3, String arrival1halfHours, Boolean optSelfServiceCorner, Boolean optJalOriginalNoodle) {
            // The record is built unless Util.isAllNull reports all twelve values null; with only
            // flightNo set, an object is still returned.
            if (!Util.isAllNull(carrierCode, flightNo, depApoCode, arrApoCode, compartmentCode, anytime, mealInfo1, mealInfo2, mealInfo3, arrival1halfHours, optSelfServiceCorner, optJalOriginalNoodle)) {
                return new InflightMeal(carrierCode, flightNo, depApoCode, arrApoCode, compartmentCode, anytime, mealInfo1, mealInfo2, mealInfo3, arrival1halfHours, optSelfServiceCorner, optJalOriginalNoodle);
            }
            return null;
        }


        // ================================ Sub stance ================================


        @Override
        public InflightMeal trimToNull() {
            // Strings pass through Util.emptyToNull while the three Boolean values pass unchanged,
            // so a record with every string empty but a flag set survives, and one with every
            // string empty and every flag null becomes null.
            return createOrNull(Util.emptyToNull(carrierCode), Util.emptyToNull(flightNo), Util.emptyToNull(depApoCode), Util.emptyToNull(arrApoCode), Util.emptyToNull(compartmentCode), anytime,
                    Util.emptyToNull(mealInfo1), Util.emptyToNull(mealInfo2), Util.emptyToNull(mealInfo3), Util.emptyToNull(arrival1halfHours), optSelfServiceCorner, optJalOriginalNoodle);
        }
    }

    /**
     * 特別機内食
     */
    public static class SpecialMenu implements Trimmable<SpecialMenu> {
        @SerializedName("mealCode")
        public final String mealCode;

        @SerializedName("specialMealName")
        public final Map<String,String> specialMealName;

        public SpecialMenu(String mealCode, Map<String,String> specialMealName) {
            this.mealCode = mealCode;
            this.specialMealName = specialMealName;
        }

        // ================================ Factory ================================

        public static SpecialMenu createOrNull(String mealCode, Map<String,String> specialMealName) {
            // Null only when the code and the name map are both null.
            if (!Util.isAllNull(mealCode, specialMealName)) {
                return new SpecialMenu(mealCode, specialMealName);
            }
            return null;
        }

        // ================================ Sub stance ================================

        @Override
        public SpecialMenu trimToNull() {
            // The map goes through an emptyToNull overload just as the code string does before
            // createOrNull decides.
            return createOrNull(Util.emptyToNull(mealCode), Util.emptyToNull(specialMealName));
        }
    }

    /**
     * 機内食メニュー
     */
    public static class MealMenu implements Trimmable<MealMenu> {
        @SerializedName("compartmentCode")
        public final String compartmentCode;

        @SerializedName("mealMenuUrl")
        public final Map<String,String> mealMenuUrl;

        public MealMenu(String compartmentCode, Map<String,String> mealMenuUrl) {
            this.compartmentCode = compartmentCode;
            this.mealMenuUrl = mealMenuUrl;
        }

        // ================================ Factory ================================

        public static MealMenu createOrNull(String compartmentCode, Map<String,String> mealMenuUrl) {
            // Same rule as SpecialMenu: null only when the compartment code and the URL map are
            // both null.
            if (!Util.isAllNull(compartmentCode, mealMenuUrl)) {
                return new MealMenu(compartmentCode, mealMenuUrl);
            }
            return null;
        }

        // ================================ Sub stance ================================

        @Override
        public MealMenu trimToNull() {
            // The compartment code and map are cleaned the same way as in SpecialMenu before the
            // null test.
            return createOrNull(Util.emptyToNull(compartmentCode), Util.emptyToNull(mealMenuUrl));
        }
    }
}
