/*
 * Models a flight-status API response as Gson-mapped fields: a result code, an error code, an
 * array of segment records that each hold flight records, and an array of airport weather records.
 * trimOrException is the step after deserialization: it builds a copy whose nested strings are
 * trimmed, then validates that copy, so the checks see trimmed values and the method either
 * returns the copy or throws. Validation goes downward: the top level checks its four fields, and
 * each SeglegData hands its FlightData array to Validatables.validate. Typed getters turn raw code
 * strings into enum constants and local timestamps into Long values for a time zone the caller
 * passes.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.annotations.SerializedName;

import java.util.TimeZone;

import jp.co.norvolin.dom.enums.ApiFltErrCodeEnum;
import jp.co.norvolin.dom.enums.ApiFltGateStsEnum;
import jp.co.norvolin.dom.enums.ApiFltPaxArrStsEnum;
import jp.co.norvolin.dom.enums.ApiFltPaxDepStsEnum;
import jp.co.norvolin.dom.enums.ApiFltResultCodeEnum;
import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.DateParser;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

public class ApiFltEntity extends JsonEntity<ApiFltEntity> implements Validatable {

    /**
     * Kept as the raw API string; getResultCode converts it through
     * ApiFltResultCodeEnum.findByApiValue on every call, and getErrCode does the same for errCode.
     */
    @SerializedName(value = "resultCode")
    public final String resultCode;

    @SerializedName(value = "errCode")
    public final String errCode;

    @SerializedName(value = "seglegData")
    public final SeglegData[] seglegData;

    @SerializedName(value = "airPortData")
    public final AirPortData[] airPortData;

    // ============================================
    // non-public
    // ============================================

    private ApiFltEntity(final ApiFltEntity entity) {
        // resultCode and errCode are copied untrimmed, unlike the string fields of the nested
        // classes. The two arrays go to Trimmables.trim, and their element types implement
        // Trimmable with a trimToNull that builds a trimmed copy.
        this.resultCode = entity.resultCode;
        this.errCode = entity.errCode;
        this.seglegData = Trimmables.trim(entity.seglegData);
        this.airPortData = Trimmables.trim(entity.airPortData);
    }

    /**
     * Validates the new copy rather than this, so every check sees trimmed data. This instance's
     * fields are only read. If a check fails, the exception propagates and no copy is returned.
     */
    @Override
    public ApiFltEntity trimOrException() throws Exception {
        final ApiFltEntity afe = new ApiFltEntity(this);
        Validatables.validate(afe);
        return afe;
    }

    /**
     * Each check throws on failure, which stops the remaining checks. The order is resultCode,
     * errCode, the segment elements, the segment array, the airport elements, then the airport
     * array, so element checks run before the null check on their own array.
     */
    @Override
    public void validate() throws Exception {
        ValidationHelper.checkNonNull(resultCode);
        ValidationHelper.checkNonNull(errCode);

        Validatables.validate(seglegData);
        ValidationHelper.checkNonNull(seglegData);    // 必須

        Validatables.validate(airPortData);
        ValidationHelper.checkNonNull(airPortData);
    }

    public ApiFltResultCodeEnum getResultCode() {
        return ApiFltResultCodeEnum.findByApiValue(resultCode);
    }

    public ApiFltErrCodeEnum getErrCode() {
        return ApiFltErrCodeEnum.findByApiValue(errCode);
    }

    // ============================================
    // Nested Class
    // ============================================

    public static class SeglegData implements Validatable, Trimmable<SeglegData> {

        @SerializedName(value = "seqNo")
        public final String seqNo;

        @SerializedName(value = "segSkdDateYmd")
        public final String segSkdDateYmd;

        @SerializedName(value = "paxAirlineCd2")
        public final String paxAirlineCd2;

        @SerializedName(value = "paxFltSerNo")
        public final String paxFltSerNo;

        @SerializedName(value = "airlineCd")
        public final String airlineCd;

        @SerializedName(value = "fltSerNo")
        public final String fltSerNo;

        @SerializedName(value = "paxAirlineCd3")
        public final String paxAirlineCd3;

        @SerializedName(value = "paxStdLocalYmd")
        public final String paxStdLocalYmd;

        @SerializedName(value = "domIntKbn")
        private final String domIntKbn;

        @SerializedName(value = "flightData")
        public final FlightData[] flightData;

        /** ==================================================
         * Entityの内容をチェックするメソッド.
         * これを実行して例外が発生しなければ、Entity の各フィールド&値についての記述様式等に問題ないと判断される.
         */
        public void validate() throws Exception{
            // Only the nested flight records are checked; the segment's own strings, such as seqNo
            // or segSkdDateYmd, are neither parsed nor required here.
            Validatables.validate(flightData);
        }
        
        // ============================================
        // non public
        // ============================================
        private SeglegData(final SeglegData data) {
            // StringUtils.trim strips leading and trailing whitespace and control characters and
            // keeps null as null. An all-blank value becomes "", not null, so callers must treat
            // both null and "" as absent.
            this.seqNo = StringUtils.trim(data.seqNo);
            this.segSkdDateYmd = StringUtils.trim(data.segSkdDateYmd);
            this.paxAirlineCd2 = StringUtils.trim(data.paxAirlineCd2);
            this.paxFltSerNo = StringUtils.trim(data.paxFltSerNo);
            this.airlineCd = StringUtils.trim(data.airlineCd);
            this.fltSerNo = StringUtils.trim(data.fltSerNo);
            this.paxAirlineCd3 = StringUtils.trim(data.paxAirlineCd3);
            this.paxStdLocalYmd = StringUtils.trim(data.paxStdLocalYmd);
            this.domIntKbn = StringUtils.trim(data.domIntKbn);
            // Unlike the outer class, which uses Trimmables.trim, this array goes through
            // Trimmables.trimToNull.
            this.flightData = Trimmables.trimToNull(data.flightData);
        }

        /**
         * Returns a new trimmed instance and leaves this one unchanged; an empty string stays ""
         * because StringUtils.trim is used.
         */
        @Override
        public SeglegData trimToNull() {
            return new SeglegData(this);
        }
    }

    /**
     * One flight record: raw strings for airports, flags, UTC and local timestamps, bilingual
     * statuses, gates, terminals and remarks. Each private field here has a typed getter, and the
     * public fields are read directly.
     */
    public static class FlightData implements Validatable, Trimmable<FlightData> {

        @SerializedName(value = "depAptCd")
        public final String depAptCd;

        @SerializedName(value = "arrAptCd")
        public final String arrAptCd;

        @SerializedName(value = "aptSeq")
        public final String aptSeq;

        @SerializedName(value = "dvtAltCd")
        public final String dvtAltCd;

        @SerializedName(value = "mltLegFlg")
        private final String mltLegFlg;

        @SerializedName(value = "fltType")
        private final String fltType;

        @SerializedName(value = "actEqpOpeconCd")
        public final String actEqpOpeconCd;

        @SerializedName(value = "actCfgCd")
        public final String actCfgCd;

        @SerializedName(value = "latestRepLatPos")
        public final String latestRepLatPos;

        @SerializedName(value = "latestRepLonPos")
        public final String latestRepLonPos;

        @SerializedName(value = "paxNskFlg")
        public final String paxNskFlg;

        @SerializedName(value = "paxSkdChgFlg")
        public final String paxSkdChgFlg;

        @SerializedName(value = "paxStdUtcTs")
        public final String paxStdUtcTs;

        @SerializedName(value = "paxEtdUtcTs")
        public final String paxEtdUtcTs;

        @SerializedName(value = "paxAtdUtcTs")
        public final String paxAtdUtcTs;

        @SerializedName(value = "paxStaUtcTs")
        public final String paxStaUtcTs;

        @SerializedName(value = "paxStdLocalTs")
        private final String paxStdLocalTs;

        @SerializedName(value = "paxEtdLocalTs")
        private final String paxEtdLocalTs;

        @SerializedName(value = "paxAtdLocalTs")
        public final String paxAtdLocalTs;

        @SerializedName(value = "paxToLocalTs")
        public final String paxToLocalTs;

        @SerializedName(value = "paxStaLocalTs")
        private final String paxStaLocalTs;

        @SerializedName(value = "paxEtaLocalTs")
        private final String paxEtaLocalTs;

        @SerializedName(value = "paxAtaLocalTs")
        public final String paxAtaLocalTs;

        @SerializedName(value = "paxLdLocalTs")
        public final String paxLdLocalTs;

        @SerializedName(value = "paxDepStsJp")
        public final String paxDepStsJp;

        @SerializedName(value = "paxDepStsEn")
        public final String paxDepStsEn;

        @SerializedName(value = "paxDepGate")
        public final String paxDepGate;

        @SerializedName(value = "paxDepTmlJp")
        public final String paxDepTmlJp;

        @SerializedName(value = "paxDepTmlEn")
        public final String paxDepTmlEn;

        @SerializedName(value = "paxArrStsJp")
        private final String paxArrStsJp;

        @SerializedName(value = "paxArrStsEn")
        public final String paxArrStsEn;

        @SerializedName(value = "paxArrGate")
        public final String paxArrGate;

        @SerializedName(value = "paxArrTmlJp")
        public final String paxArrTmlJp;

        @SerializedName(value = "paxArrTmlEn")
        public final String paxArrTmlEn;

        @SerializedName(value = "paxRmk1Jp")
        public final String paxRmk1Jp;

        @SerializedName(value = "paxRmk1En")
        public final String paxRmk1En;

        @SerializedName(value = "paxRmk2Jp")
        public final String paxRmk2Jp;

        @SerializedName(value = "paxRmk2En")
        public final String paxRmk2En;

        @SerializedName(value = "chgeClnExmFlg")
        public final String chgeClnExmFlg;

        @SerializedName(value = "paxDlyFlg")
        public final String paxDlyFlg;

        @SerializedName(value = "paxDepGateBfr")
        public final String paxDepGateBfr;

        @SerializedName(value = "gateSts")
        private final String gateSts;

        /**
         * Checks only that the six local timestamps behind the getters parse. Each getter is
         * called for the exception it may throw and its Long is discarded, so the fixed UTC zone
         * only needs to be a valid zone. paxToLocalTs, paxLdLocalTs and the UTC timestamps are not
         * parsed here.
         */
        @Override
        public void validate() throws Exception {
            final TimeZone timeZone = CalendarUtil.UTC; // any
            getPaxStdLocalDateTimeMillis(timeZone);
            getPaxEtdLocalDateTimeMillis(timeZone);
            getPaxStaLocalDateTimeMillis(timeZone);
            getPaxEtaLocalDateTimeMillis(timeZone);
            getPaxAtdLocalDateTimeMillis(timeZone);
            getPaxAtaLocalDateTimeMillis(timeZone);
        }

        // ============================================
        // non public
        // ============================================
        private FlightData(final FlightData data) {
            this.depAptCd = StringUtils.trim(data.depAptCd);
            this.arrAptCd = StringUtils.trim(data.arrAptCd);
            this.aptSeq = StringUtils.trim(data.aptSeq);
            this.dvtAltCd = StringUtils.trim(data.dvtAltCd);
            this.mltLegFlg = StringUtils.trim(data.mltLegFlg);
            this.fltType = StringUtils.trim(data.fltType);
            this.actEqpOpeconCd = StringUtils.trim(data.actEqpOpeconCd);
            this.actCfgCd = StringUtils.trim(data.actCfgCd);
            this.latestRepLatPos = StringUtils.trim(data.latestRepLatPos);
            this.latestRepLonPos = StringUtils.trim(data.latestRepLonPos);
            this.paxNskFlg = StringUtils.trim(data.paxNskFlg);
            this.paxSkdChgFlg = StringUtils.trim(data.paxSkdChgFlg);
            this.paxStdUtcTs = StringUtils.trim(data.paxStdUtcTs);
            this.paxEtdUtcTs = StringUtils.trim(data.paxEtdUtcTs);
            this.paxAtdUtcTs = StringUtils.trim(data.paxAtdUtcTs);
            this.paxStaUtcTs = StringUtils.trim(data.paxStaUtcTs);
            this.paxStdLocalTs = StringUtils.trim(data.paxStdLocalTs);
            this.paxEtdLocalTs = StringUtils.trim(data.paxEtdLocalTs);
            this.paxAtdLocalTs = StringUtils.trim(data.paxAtdLocalTs);
            this.paxToLocalTs = StringUtils.trim(data.paxToLocalTs);
            this.paxStaLocalTs = StringUtils.trim(data.paxStaLocalTs);
            this.paxEtaLocalTs = StringUtils.trim(data.paxEtaLocalTs);
            this.paxAtaLocalTs = StringUtils.trim(data.paxAtaLocalTs);
            this.paxLdLocalTs = StringUtils.trim(data.paxLdLocalTs);
            this.paxDepStsJp = StringUtils.trim(data.paxDepStsJp);
            this.paxDepStsEn = StringUtils.trim(data.paxDepStsEn);
            this.paxDepGate = StringUtils.trim(data.paxDepGate);
            this.paxDepTmlJp = StringUtils.trim(data.paxDepTmlJp);
            this.paxDepTmlEn = StringUtils.trim(data.paxDepTmlEn);
            this.paxArrStsJp = StringUtils.trim(data.paxArrStsJp);
            this.paxArrStsEn = StringUtils.trim(data.paxArrStsEn);
            this.paxArrGate = StringUtils.trim(data.paxArrGate);
            this.paxArrTmlJp = StringUtils.trim(data.paxArrTmlJp);
            this.paxArrTmlEn = StringUtils.trim(data.paxArrTmlEn);
            this.paxRmk1Jp = StringUtils.trim(data.paxRmk1Jp);
            this.paxRmk1En = StringUtils.trim(data.paxRmk1En);
            this.paxRmk2Jp = StringUtils.trim(data.paxRmk2Jp);
            this.paxRmk2En = StringUtils.trim(data.paxRmk2En);
            this.chgeClnExmFlg = StringUtils.trim(data.chgeClnExmFlg);
            this.paxDlyFlg = StringUtils.trim(data.paxDlyFlg);
            this.paxDepGateBfr = StringUtils.trim(data.paxDepGateBfr);
            this.gateSts = StringUtils.trim(data.gateSts);
        }

        @Override
        public FlightData trimToNull() {
            return new FlightData(this);
        }

        /**
         * Returns null when the field is null, and UNKNOWN, after a debug log, for any value other
         * than "0" or "1".
         */
        public ApiFltMltLegFlgEnum getMltLegFlgEnum() {
            return ApiFltMltLegFlgEnum.findByApiValue(mltLegFlg);
        }

        /**
         * Returns null for a null field, and UNKNOWN for anything other than "O", "D", "A", "R" or
         * "C".
         */
        public ApiFltFltTypeEnum getFltTypeEnum() {
            return ApiFltFltTypeEnum.findByApiValue(fltType);
        }

        /**
         * Passes the raw local departure string and the caller's zone to the shared
         * YYYYMMDDHHMMSSDELIMITER parser. The five getters below differ only in the field they
         * read, so any change to that parser affects all six getters and validate.
         */
        public Long getPaxStdLocalDateTimeMillis(final TimeZone timeZone) {
            return DateParser.YYYYMMDDHHMMSSDELIMITER.parseRequireIfNonEmpty(paxStdLocalTs, timeZone);
        }

        public Long getPaxEtdLocalDateTimeMillis(final TimeZone timeZone) {
            return DateParser.YYYYMMDDHHMMSSDELIMITER.parseRequireIfNonEmpty(paxEtdLocalTs, timeZone);
        }

        public Long getPaxStaLocalDateTimeMillis(final TimeZone timeZone) {
            return DateParser.YYYYMMDDHHMMSSDELIMITER.parseRequireIfNonEmpty(paxStaLocalTs, timeZone);
        }

        public Long getPaxEtaLocalDateTimeMillis(final TimeZone timeZone) {
            return DateParser.YYYYMMDDHHMMSSDELIMITER.parseRequireIfNonEmpty(paxEtaLocalTs, timeZone);
        }

        public Long getPaxAtdLocalDateTimeMillis(final TimeZone timeZone) {
            return DateParser.YYYYMMDDHHMMSSDELIMITER.parseRequireIfNonEmpty(paxAtdLocalTs, timeZone);
        }

        public Long getPaxAtaLocalDateTimeMillis(final TimeZone timeZone) {
            return DateParser.YYYYMMDDHHMMSSDELIMITER.parseRequireIfNonEmpty(paxAtaLocalTs, timeZone);
        }

        /**
         * Only the Japanese text is mapped; paxDepStsEn plays no part in the result.
         */
        public ApiFltPaxDepStsEnum getPaxDepStsEnum() {
            return ApiFltPaxDepStsEnum.findByApiValue(paxDepStsJp);   // 現状「日本語」しか返却されて来ない.
        }

        public ApiFltPaxArrStsEnum getPaxArrStsEnum() {
            return ApiFltPaxArrStsEnum.findByApiValue(paxArrStsJp);   // 現状「日本語」しか返却されて来ない.
        }

        /**
         * Picks the Japanese or the English remark pair and joins it through createPaxRmk. For
         * example, useEnglish true with paxRmk1En "A" and paxRmk2En "" gives "A".
         */
        public String getPaxRmk(final boolean useEnglish) {
            if (!useEnglish) {
                return createPaxRmk(paxRmk1Jp, paxRmk2Jp);
            } else {
                return createPaxRmk(paxRmk1En, paxRmk2En);
            }
        }

        /** Joins the non-empty remarks with a line break; null if both are empty. */
        private static String createPaxRmk(String rmk1, String rmk2) {
            // StringUtils.isEmpty is true only for null and "", so a blank " " remark survives.
            // Data that came through trimToNull already has such blanks reduced to "".
            if (StringUtils.isEmpty(rmk1)) {
                rmk1 = null;
            }
            if (StringUtils.isEmpty(rmk2)) {
                rmk2 = null;
            }
            // Example: ("A", "B") gives "A\nB", and (null, "B") reaches the last branch and gives
            // "B". ("", "") also reaches that branch and gives null.
            if (rmk1 != null && rmk2 != null) {
                return rmk1 + "\n" + rmk2;
            } else if (rmk1 != null) {
                return rmk1;
            } else {
                return rmk2;
            }
        }

        public ApiFltGateStsEnum getGateStsEnum() {
            return ApiFltGateStsEnum.findByApiValue(gateSts);
        }
    }

    /**
     * Airport record of four raw strings: isDepArr, wxTime, wxState and celTmp. None of them is
     * parsed in this class.
     */
    public static class AirPortData implements Validatable, Trimmable<AirPortData> {

        @SerializedName(value = "isDepArr")
        private final String isDepArr;

        @SerializedName(value = "wxTime")
        public final String wxTime;

        @SerializedName(value = "wxState")
        public final String wxState;

        @SerializedName(value = "celTmp")
        public final String celTmp;

        /**
         * Has no checks, so every instance passes, and wxTime and celTmp may hold any text.
         */
        @Override
        public void validate() throws Exception {
        }

        // ============================================
        // non public
        // ============================================
        private AirPortData(final AirPortData data) {
            // Follows the same trimming rule as the other nested copies: null stays null, and a
            // blank value becomes "".
            this.isDepArr = StringUtils.trim(data.isDepArr);
            this.wxTime = StringUtils.trim(data.wxTime);
            this.wxState = StringUtils.trim(data.wxState);
            this.celTmp = StringUtils.trim(data.celTmp);
        }

        @Override
        public AirPortData trimToNull() {
            return new AirPortData(this);
        }
    }

}
