/*
 * Models the domestic package airport master file: arrays of airports, prefectures and regions,
 * plus maps keyed by string to a stay prefecture or to an array of stay areas. Gson fills the
 * final fields through the private no-arg constructor. trimOrException checks the identifier and
 * builds a new entity. The three arrays go through Trimmables.trimToNull, typed on the Trimmable
 * each nested class implements, while the two maps only pass through Util.emptyToNull. Each nested
 * type rebuilds itself through createOrNull, which returns null when Util.isAllNull holds for its
 * normalised fields.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;

public class MasterfileJsonJalDomDpAirportEntity
        extends MasterfileJsonEntity<MasterfileJsonJalDomDpAirportEntity> {
    @SerializedName("identifier")
    public final String identifier;
    @SerializedName(value = "airport")
    public final Airport[] airport;

    @SerializedName(value = "stayPref")
    public final Map<String, StayPref> stayPref;

    @SerializedName(value = "stayArea")
    public final Map<String, StayArea[]> stayArea;

    @SerializedName(value = "pref")
    public final Pref[] pref;
    @SerializedName("region")
    public final Region[] region;

    /**
     * Passes six nulls to the full constructor so the MasterFileEnum is set in one place; Gson
     * then overwrites the fields that appear in the JSON.
     */
    private MasterfileJsonJalDomDpAirportEntity() {
        this(null, null, null, null, null, null);
    }

    private MasterfileJsonJalDomDpAirportEntity(
            String identifier,
            Airport[] airport,
            Map<String, StayPref> stayPref,
            Map<String, StayArea[]> stayArea,
            Pref[] pref,
            Region[] region) {
        super(MasterFileEnum.JAL_DOM_DP_AIRPORT);
        this.identifier = identifier;
        this.airport = airport;
        this.stayPref = stayPref;
        this.stayArea = stayArea;
        this.pref = pref;
        this.region = region;
    }

    @Override
    public MasterfileJsonJalDomDpAirportEntity trimOrException() throws Exception {
        // A mismatched identifier throws before any trimming. The new entity holds the trimmed
        // results, and this one keeps the parsed values.
        checkIdentifer(identifier);
        // stayPref and stayArea are only handled by Util.emptyToNull, so StayPref.trimToNull and
        // StayArea.trimToNull are not called from here.
        return new MasterfileJsonJalDomDpAirportEntity(
                this.identifier,
                Trimmables.trimToNull(this.airport),
                Util.emptyToNull(this.stayPref),
                Util.emptyToNull(this.stayArea),
                Trimmables.trimToNull(this.pref),
                Trimmables.trimToNull(this.region));
    }

    /**
     * A region with a code and a language-keyed name. Pref and Airport carry a regionCode string,
     * but nothing in this class checks those values against region codes.
     */
    public static class Region implements Trimmable<Region> {
        @SerializedName("code")
        public final String code;
        @SerializedName(value = "name")
        public final Map<String/*2letter-lang-code*/, String> name; // region name. lang="ja|en"

        public Region(String code, Map<String, String> name) {
            this.code = code;
            this.name = name;
        }

        public static Region createOrNull(String code, Map<String, String> name) {
            if (Util.isAllNull(code, name)) {
                return null;
            }
            return new Region(code, name);
        }

        /**
         * Both fields are normalised with Util.emptyToNull first, and createOrNull makes its
         * null-or-new decision on those normalised values, leaving this instance unchanged.
         */
        @Override
        public Region trimToNull() {
            return Region.createOrNull(
                    Util.emptyToNull(this.code),
                    Util.emptyToNull(this.name));
        }
    }

    /**
     * A prefecture with its own code, name map and the regionCode of the region it sits in.
     */
    public static class Pref implements Trimmable<Pref> {
        @SerializedName("code")
        public final String code;
        @SerializedName(value = "name")
        public final Map<String/*2letter-lang-code*/, String> name;
        @SerializedName("regionCode")
        public final String regionCode;

        public Pref(String code, Map<String, String> name, String regionCode) {
            this.code = code;
            this.name = name;
            this.regionCode = regionCode;
        }

        public static Pref createOrNull(String code, Map<String, String> name, String regionCode) {
            if (Util.isAllNull(code, name, regionCode)) {
                return null;
            }
            return new Pref(code, name, regionCode);
        }

        /**
         * All three fields are normalised with Util.emptyToNull and all three are passed to the
         * Util.isAllNull check, so regionCode counts toward keeping the entry.
         */
        @Override
        public Pref trimToNull() {
            return Pref.createOrNull(
                    Util.emptyToNull(this.code),
                    Util.emptyToNull(this.name),
                    Util.emptyToNull(this.regionCode));
        }
    }

    /**
     * Element type of the arrays stored as values of the stayArea map.
     */
    public static class StayArea implements Trimmable<StayArea> {
        @SerializedName("code")
        public final String code;
        @SerializedName(value = "name")
        public final Map<String/*2letter-lang-code*/, String> name;

        public StayArea(String code, Map<String, String> name) {
            this.code = code;
            this.name = name;
        }

        public static StayArea createOrNull(String code, Map<String, String> name) {
            if (Util.isAllNull(code, name)) {
                return null;
            }
            return new StayArea(code, name);
        }

        /**
         * trimOrException does not call this, since the stayArea map is only passed through
         * Util.emptyToNull; code and name are normalised here before createOrNull decides.
         */
        @Override
        public StayArea trimToNull() {
            return StayArea.createOrNull(
                    Util.emptyToNull(this.code),
                    Util.emptyToNull(this.name));
        }
    }

    /**
     * Value type of the stayPref map, pairing a code with the code of its default stay area.
     */
    public static class StayPref implements Trimmable<StayPref> {
        @SerializedName("code")
        public final String code;
        @SerializedName("defaultAreaCode")
        public final String defaultAreaCode;	// デフォルトのエリア

        public StayPref(String code, String defaultAreaCode) {
            this.code = code;
            this.defaultAreaCode = defaultAreaCode;
        }

        public static StayPref createOrNull(String code, String defaultAreaCode) {
            if (Util.isAllNull(code, defaultAreaCode)) {
                return null;
            }
            return new StayPref(code, defaultAreaCode);
        }

        @Override
        public StayPref trimToNull() {
            // Like StayArea.trimToNull, this is not reached from trimOrException. Both strings go
            // through Util.emptyToNull before createOrNull checks them.
            return StayPref.createOrNull(
                    Util.emptyToNull(this.code),
                    Util.emptyToNull(this.defaultAreaCode));
        }
    }

    /**
     * One airport entry. keyword is the only array field and is normalised with Util.trimToNull,
     * while each other field goes through Util.emptyToNull.
     */
    public static class Airport implements Trimmable<Airport> {
        @SerializedName("code")
        public final String code;   // 国内空港の空港コード
        @SerializedName(value = "name")
        public final Map<String/*2letter-lang-code*/, String> name; // airport name.
        @SerializedName("extraNum")
        public final String extraNum;
        @SerializedName("regionCode")
        public final String regionCode; // region code

        @SerializedName("kana")
        public final String kana;   // 日本語の空港名の読み。無い場合もある。

        @SerializedName("keyword")
        public final String[] keyword;  // keyword
        @SerializedName("initial")
        public final String initial;

        public Airport(String code, Map<String, String> name, String extraNum, String regionCode, String kana, String[] keyword, String initial) {
            this.code = code;
            this.name = name;
            this.extraNum = extraNum;
            this.regionCode = regionCode;
            this.kana = kana;
            this.keyword = keyword;
            this.initial = initial;
        }

        /**
         * Util.isAllNull is given all seven fields, keyword included, so no field is left out of
         * the decision to build an Airport.
         */
        public static Airport createOrNull(String code, Map<String, String> name, String extraNum, String regionCode, String kana, String[] keyword, String initial) {
            if (Util.isAllNull(code, name, extraNum, regionCode, kana, keyword, initial)) {
                return null;
            }
            return new Airport(code, name, extraNum, regionCode, kana, keyword, initial);
        }

        @Override
        public Airport trimToNull() {
            // Returns either null or a new Airport built from the normalised values; the parsed
            // entry in the source array is not modified.
            return Airport.createOrNull(
                    Util.emptyToNull(this.code),
                    Util.emptyToNull(this.name),
                    Util.emptyToNull(this.extraNum),
                    Util.emptyToNull(this.regionCode),
                    Util.emptyToNull(this.kana),
                    Util.trimToNull(this.keyword),
                    Util.emptyToNull(this.initial));
        }
    }
}
