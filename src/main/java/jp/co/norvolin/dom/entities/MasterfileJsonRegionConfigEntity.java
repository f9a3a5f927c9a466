/*
 * Holds the region configuration master file as read from JSON through Gson's SerializedName keys,
 * and turns a freshly deserialized instance into a cleaned, validated copy. trimOrException first
 * checks the identifier. It then replaces every MarketData value in place with its trimToNull
 * result, builds a new entity from Util-cleaned fields, and runs validate on that new entity.
 * validate walks the three-level countryLangList and checks each City; MarketData has no
 * validation of its own. City and MarketData each return null from createOrNull when
 * Util.isAllNull holds for their fields, so an entry with nothing left after cleaning comes back
 * as null.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

public class MasterfileJsonRegionConfigEntity extends MasterfileJsonEntity<MasterfileJsonRegionConfigEntity> implements Validatable {

    @SerializedName("identifier")
    public final String identifier;

    /**
     * Nested three levels by string key down to a City; validate reaches every City at the
     * innermost level.
     */
    @SerializedName("countryLangList")
    public final Map<String, Map<String, Map<String, City>>> countryLangList;

    @SerializedName("cityOrderList")
    public final String[] cityOrderList;

    @SerializedName("japanCityList")
    public final String[] japanCityList;

    @SerializedName("marketData")
    public final Map<String, MarketData> marketData;

    /**
     * All-null no-argument constructor that Gson can call before setting the final fields by
     * reflection. Both constructors are private, so code outside this class cannot create an
     * instance with new.
     */
    private MasterfileJsonRegionConfigEntity() {
        this(null, null, null, null, null);
    }

    private MasterfileJsonRegionConfigEntity(
            String identifier,
            Map<String, Map<String, Map<String, City>>> countryLangList,
            String[] cityOrderList,
            String[] japanCityList,
            Map<String, MarketData> marketData
    ) {
        super(MasterFileEnum.REGION_CONFIG);
        this.identifier = identifier;
        this.countryLangList = countryLangList;
        this.cityOrderList = cityOrderList;
        this.japanCityList = japanCityList;
        this.marketData = marketData;
    }

    /**
     * The identifier check runs before any change, so a rejected identifier leaves marketData
     * untouched. Validation runs on the new instance rather than on this one, so it sees the
     * cleaned fields. Exceptions from checkIdentifer or validate propagate to the caller.
     */
    @Override
    public MasterfileJsonRegionConfigEntity trimOrException() throws Exception {
        checkIdentifer(this.identifier);
        // The loop rewrites this instance's own map, so afterwards the original entity also holds
        // the cleaned MarketData values, some of which may now be null. Putting to a key that is
        // already present only swaps its value and leaves the key set alone, which is why calling
        // put while iterating keySet works here. Each value must be non-null, since trimToNull is
        // called on it directly.
        if (marketData != null) {
            for (String key : marketData.keySet()) {
                marketData.put(key, marketData.get(key).trimToNull());
            }
        }
        // countryLangList only passes through Util.emptyToNull at the top level; the City objects
        // inside keep their deserialized fields, because City.trimToNull is not called on this
        // path.
        MasterfileJsonRegionConfigEntity result = new MasterfileJsonRegionConfigEntity(
                this.identifier,
                Util.emptyToNull(countryLangList),
                Util.trimToNull(cityOrderList),
                Util.trimToNull(japanCityList),
                Util.emptyToNull(marketData)
        );
        result.validate();
        return result;
    }

    /**
     * Requires countryLangList and every map nested in it to be non-null, since each entrySet is
     * read without a check. For example, {"a": {"b": {"c": city}}} leads to exactly one
     * Validatables.validate(city) call. Only City objects are checked; identifier, the two String
     * arrays and marketData are not.
     */
    @Override
    public void validate() throws Exception {
        for (Map.Entry<String, Map<String, Map<String, City>>> entry1 : this.countryLangList.entrySet()) {
            Iterator<Map.Entry<String, Map<String, City>>> iterator = entry1.getValue().entrySet().iterator();
            while (iterator.hasNext()) {
                for (Map.Entry<String, City> entry3 : iterator.next().getValue().entrySet()) {
                    Validatables.validate(entry3.getValue());
                }
            }
        }
    }

    /**
     * One innermost entry of countryLangList. trimToNull cleans each field with Util helpers and
     * collapses the whole City to null when Util.isAllNull holds for the cleaned fields. validate
     * demands non-empty countryName and countryCode and non-null displayCountryName and
     * selectableLanguageCode, while transitionUri may stay null.
     */
    public static class City implements Trimmable<City>, Validatable {

        @SerializedName("countryName")
        public final String countryName;

        @SerializedName("countryCode")
        public final String countryCode;

        @SerializedName("displayCountryName")
        public final Map<String, String> displayCountryName;

        @SerializedName("selectableLanguageCode")
        public final String[] selectableLanguageCode;

        @SerializedName("transitionUri")
        public final Map<String, String> transitionUri;

        public City(
                String countryName,
                String countryCode,
                Map<String, String> displayCountryName,
                String[] selectableLanguageCode,
                Map<String, String> transitionUri
        ) {
            this.countryName = countryName;
            this.countryCode = countryCode;
            this.displayCountryName = displayCountryName;
            this.selectableLanguageCode = selectableLanguageCode;
            this.transitionUri = transitionUri;
        }

        /**
         * Returns null instead of an object when Util.isAllNull holds for the five arguments, so
         * callers of trimToNull must expect a null City.
         */
        public static City createOrNull(
                String countryName,
                String countryCode,
                Map<String, String> displayCountryName,
                String[] selectableLanguageCode,
                Map<String, String> transitionUri
        ) {
            if (Util.isAllNull(countryName, countryCode, displayCountryName, selectableLanguageCode, transitionUri)) {
                return null;
            }
            return new City(countryName, countryCode, displayCountryName, selectableLanguageCode, transitionUri);
        }

        @Override
        public City trimToNull() {
            return City.createOrNull(
                    Util.emptyToNull(this.countryName),
                    Util.emptyToNull(this.countryCode),
                    Util.emptyToNull(this.displayCountryName),
                    Util.trimToNull(this.selectableLanguageCode),
                    Util.emptyToNull(this.transitionUri)
            );
        }

        /**
         * Checks run in field order and stop at the first failure. The two Objects.requireNonNull
         * calls throw NullPointerException, while failures on the first two fields come from
         * ValidationHelper.checkNonEmpty.
         */
        @Override
        public void validate() throws Exception {
            ValidationHelper.checkNonEmpty(this.countryName);
            ValidationHelper.checkNonEmpty(this.countryCode);
            Objects.requireNonNull(this.displayCountryName);
            Objects.requireNonNull(this.selectableLanguageCode);
        }
    }

    /**
     * Fifteen string-to-string maps, one per JSON key, with no validate method; trimOrException
     * only cleans them through trimToNull.
     */
    public static class MarketData implements Trimmable<MarketData> {

        @SerializedName("dispatcher")
        public final Map<String, String> dispatcher;

        @SerializedName("jmbTop")
        public final Map<String, String> jmbTop;

        @SerializedName("passwordRemind")
        public final Map<String, String> passwordRemind;

        @SerializedName("jmbEnroll")
        public final Map<String, String> jmbEnroll;

        @SerializedName("statusConditions")
        public final Map<String, String> statusConditions;

        @SerializedName("interWebCheckin")
        public final Map<String, String> interWebCheckin;

        @SerializedName("interRefund")
        public final Map<String, String> interRefund;

        @SerializedName("interContactUs")
        public final Map<String, String> interContactUs;

        @SerializedName("interOpenJaw")
        public final Map<String, String> interOpenJaw;

        @SerializedName("interFreeTravel")
        public final Map<String, String> interFreeTravel;

        @SerializedName("interMileUseRoundTrip")
        public final Map<String, String> interMileUseRoundTrip;

        @SerializedName("campaignList")
        public final Map<String, String> campaignList;

        @SerializedName("faq")
        public final Map<String, String> faq;

        @SerializedName("interServiceOutlook")
        public final Map<String, String> interServiceOutlook;

        /**
         * The JSON key spells Codeshare with a lowercase s while the field uses CodeShare. The
         * annotation carries the mapping, so it must stay if the field is renamed.
         */
        @SerializedName("interCodeshareFlightDepArrInfo")
        public final Map<String, String> interCodeShareFlightDepArrInfo;

        /**
         * All fifteen parameters share one type, so their order must match the field list exactly;
         * the compiler will not catch two swapped maps here, in createOrNull or in trimToNull.
         */
        public MarketData(
                Map<String, String> dispatcher,
                Map<String, String> jmbTop,
                Map<String, String> passwordRemind,
                Map<String, String> jmbEnroll,
                Map<String, String> statusConditions,
                Map<String, String> interWebCheckin,
                Map<String, String> interRefund,
                Map<String, String> interContactUs,
                Map<String, String> interOpenJaw,
                Map<String, String> interFreeTravel,
                Map<String, String> interMileUseRoundTrip,
                Map<String, String> campaignList,
                Map<String, String> faq,
                Map<String, String> interServiceOutlook,
                Map<String, String> interCodeShareFlightDepArrInfo
        ) {
            this.dispatcher = dispatcher;
            this.jmbTop = jmbTop;
            this.passwordRemind = passwordRemind;
            this.jmbEnroll = jmbEnroll;
            this.statusConditions = statusConditions;
            this.interWebCheckin = interWebCheckin;
            this.interRefund = interRefund;
            this.interContactUs = interContactUs;
            this.interOpenJaw = interOpenJaw;
            this.interFreeTravel = interFreeTravel;
            this.interMileUseRoundTrip = interMileUseRoundTrip;
            this.campaignList = campaignList;
            this.faq = faq;
            this.interServiceOutlook = interServiceOutlook;
            this.interCodeShareFlightDepArrInfo = interCodeShareFlightDepArrInfo;
        }

        /**
         * Returns null when Util.isAllNull holds for all fifteen maps, which lets trimToNull drop
         * a MarketData whose every map was cleaned away.
         */
        public static MarketData createOrNull(
                Map<String, String> dispatcher,
                Map<String, String> jmbTop,
                Map<String, String> passwordRemind,
                Map<String, String> jmbEnroll,
                Map<String, String> statusConditions,
                Map<String, String> interWebCheckin,
                Map<String, String> interRefund,
                Map<String, String> interContactUs,
                Map<String, String> interOpenJaw,
                Map<String, String> interFreeTravel,
                Map<String, String> interMileUseRoundTrip,
                Map<String, String> campaignList,
                Map<String, String> faq,
                Map<String, String> interServiceOutlook,
                Map<String, String> interCodeShareFlightDepArrInfo
        ) {
            if (Util.isAllNull(
                    dispatcher,
                    jmbTop,
                    passwordRemind,
                    jmbEnroll,
                    statusConditions,
                    interWebCheckin,
                    interRefund,
                    interContactUs,
                    interOpenJaw,
                    interFreeTravel,
                    interMileUseRoundTrip,
                    campaignList,
                    faq,
                    interServiceOutlook,
                    interCodeShareFlightDepArrInfo
            )) {
                return null;
            }

            return new MarketData(
                    dispatcher,
                    jmbTop,
                    passwordRemind,
                    jmbEnroll,
                    statusConditions,
                    interWebCheckin,
                    interRefund,
                    interContactUs,
                    interOpenJaw,
                    interFreeTravel,
                    interMileUseRoundTrip,
                    campaignList,
                    faq,
                    interServiceOutlook,
                    interCodeShareFlightDepArrInfo
            );
        }

        /**
         * Each map goes through Util.emptyToNull before the all-null check. A MarketData whose
         * fifteen maps all come back null from emptyToNull therefore becomes null, and
         * trimOrException stores that null under its key.
         */
        @Override
        public MarketData trimToNull() {
            return MarketData.createOrNull(
                    Util.emptyToNull(this.dispatcher),
                    Util.emptyToNull(this.jmbTop),
                    Util.emptyToNull(this.passwordRemind),
                    Util.emptyToNull(this.jmbEnroll),
                    Util.emptyToNull(this.statusConditions),
                    Util.emptyToNull(this.interWebCheckin),
                    Util.emptyToNull(this.interRefund),
                    Util.emptyToNull(this.interContactUs),
                    Util.emptyToNull(this.interOpenJaw),
                    Util.emptyToNull(this.interFreeTravel),
                    Util.emptyToNull(this.interMileUseRoundTrip),
                    Util.emptyToNull(this.campaignList),
                    Util.emptyToNull(this.faq),
                    Util.emptyToNull(this.interServiceOutlook),
                    Util.emptyToNull(this.interCodeShareFlightDepArrInfo)
            );
        }
    }
}
