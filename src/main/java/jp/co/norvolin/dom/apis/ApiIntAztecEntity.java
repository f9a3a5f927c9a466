/*
 * Gson-mapped response holding errors, warnings and a data block, plus a trim-then-validate step
 * and a lookup of the leading result code. trimOrException builds a copy through the private copy
 * constructor, then validates that copy and returns it. validate checks the two arrays and data,
 * and Data.validate calls each of its five time getters in UTC so that any exception they raise
 * appears during validation. getResultCode takes the first non-empty error code and falls back to
 * the first non-empty warning code. isWarning maps that code onto a fixed set of warning enum
 * values.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.annotations.SerializedName;

import java.util.TimeZone;

import jp.co.norvolin.dom.enums.ApiIntAztecResultCodeEnum;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.DateParser;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

public class ApiIntAztecEntity extends JsonEntity<ApiIntAztecEntity> implements Validatable {
    /**
     * May be null when the JSON has no errors array; getResultCode checks for that before looping.
     */
    @SerializedName("errors")
    public final ResultCode[] errors;
    @SerializedName("warnings")
    public final ResultCode[] warnings;
    @SerializedName("data")
    public final Data data;

    private ApiIntAztecEntity(ApiIntAztecEntity apiIntAztecEntity) {
        // Errors and warnings go through Trimmables.trim; data is trimmed via its own copy.
        this.errors = Trimmables.trim(apiIntAztecEntity.errors);
        this.warnings = Trimmables.trim(apiIntAztecEntity.warnings);
        // A null data block stays null, since trimToNull cannot be called on a missing object.
        this.data = apiIntAztecEntity.data == null ? null : apiIntAztecEntity.data.trimToNull();
    }

    @Override
    public ApiIntAztecEntity trimOrException() throws Exception {
        // The copy is validated rather than this, so the returned object is exactly the one that
        // passed validation.
        ApiIntAztecEntity apiIntAztecEntity = new ApiIntAztecEntity(this);
        Validatables.validate(apiIntAztecEntity);
        return apiIntAztecEntity;
    }

    @Override
    public void validate() throws Exception {
        Validatables.validate(this.errors);
        Validatables.validate(this.warnings);
        Validatables.validate(this.data);
    }

    /**
     * Example: errors [{code:""},{code:"E1"}] gives E1; if every error code is empty or errors is
     * null and warnings is [{code:"W1"}], W1 is used; with neither, null is handed to
     * findByApiValue.
     */
    public ApiIntAztecResultCodeEnum getResultCode() {
        String code = null;
        if (this.errors != null) {
            for (ResultCode error : this.errors) {
                if (!StringUtils.isEmpty(error.code)) {
                    code = error.code;
                    break;
                }
            }
        }
        // Warnings are consulted only when no error carried a non-empty code, so any error code
        // outranks every warning.
        if (code == null && this.warnings != null) {
            for (ResultCode warning : this.warnings) {
                if (!StringUtils.isEmpty(warning.code)) {
                    code = warning.code;
                    break;
                }
            }
        }
        return ApiIntAztecResultCodeEnum.findByApiValue(code);
    }

    /**
     * Switching on the enum requires getResultCode to return non-null; a null value makes the
     * switch throw NullPointerException before any case is tested.
     */
    public boolean isWarning() {
        switch (getResultCode()) {
            case JSL072W001:
            case JSL072W002:
            case JSL072W003:
            case JSL072W004:
            case JSL072W005:
            case JSL072W101:
            case JSL072W102:
                return true;
        }
        return false;
    }

    /**
     * One code and title pair from the errors or warnings array; its validate is empty, so any
     * content is accepted.
     */
    public static class ResultCode implements Validatable, Trimmable<ResultCode> {
        @SerializedName("code")
        public final String code;
        @SerializedName("title")
        public final String title;

        /**
         * StringUtils.trim keeps null as null and turns a blank string into "" rather than null,
         * despite the trimToNull name of the caller.
         */
        private ResultCode(ResultCode resultCode) {
            this.code = StringUtils.trim(resultCode.code);
            this.title = StringUtils.trim(resultCode.title);
        }

        @Override
        public ResultCode trimToNull() {
            return new ResultCode(this);
        }

        @Override
        public void validate() throws Exception {
        }
    }

    /**
     * Flight and boarding details as strings; the five time fields are parsed only through the
     * getters below.
     */
    public static class Data implements Validatable, Trimmable<Data> {
        @SerializedName("ticketNumber")
        public final String ticketNumber;
        @SerializedName("operatingAirlineCode")
        public final String operatingAirlineCode;
        @SerializedName("operatingAirlineFlightNumber")
        public final String operatingAirlineFlightNumber;
        @SerializedName("boardingGate")
        public final String boardingGate;
        @SerializedName("boardingGroup")
        public final String boardingGroup;
        @SerializedName("securityNumber")
        public final String securityNumber;
        @SerializedName("cabinClass")
        public final String cabinClass;
        @SerializedName("terminal")
        public final String terminal;
        @SerializedName("tier")
        public final String tier;
        @SerializedName("boardingStartTime")
        public final String boardingStartTime;
        @SerializedName("std")
        public final String std;
        @SerializedName("etd")
        public final String etd;
        @SerializedName("sta")
        public final String sta;
        @SerializedName("eta")
        public final String eta;
        @SerializedName("loungeInfo")
        public final String loungeInfo;
        @SerializedName("tsaPreCheck")
        public final String tsaPreCheck;
        @SerializedName("barcodeData")
        public final String barcodeData;

        /**
         * Each field gets the same StringUtils.trim treatment, so null stays null and surrounding
         * whitespace is removed.
         */
        private Data(Data data) {
            this.ticketNumber = StringUtils.trim(data.ticketNumber);
            this.operatingAirlineCode = StringUtils.trim(data.operatingAirlineCode);
            this.operatingAirlineFlightNumber = StringUtils.trim(data.operatingAirlineFlightNumber);
            this.boardingGate = StringUtils.trim(data.boardingGate);
            this.boardingGroup = StringUtils.trim(data.boardingGroup);
            this.securityNumber = StringUtils.trim(data.securityNumber);
            this.cabinClass = StringUtils.trim(data.cabinClass);
            this.terminal = StringUtils.trim(data.terminal);
            this.tier = StringUtils.trim(data.tier);
            this.boardingStartTime = StringUtils.trim(data.boardingStartTime);
            this.std = StringUtils.trim(data.std);
            this.etd = StringUtils.trim(data.etd);
            this.sta = StringUtils.trim(data.sta);
            this.eta = StringUtils.trim(data.eta);
            this.loungeInfo = StringUtils.trim(data.loungeInfo);
            this.tsaPreCheck = StringUtils.trim(data.tsaPreCheck);
            this.barcodeData = StringUtils.trim(data.barcodeData);
        }

        @Override
        public Data trimToNull() {
            return new Data(this);
        }

        @Override
        public void validate() throws Exception {
            // The zone only has to let the five parses run; the returned values are discarded.
            TimeZone tz = CalendarUtil.UTC;
            getBstLocalDateTimeMillis(tz);
            getStdLocalDateTimeMillis(tz);
            getEtdLocalDateTimeMillis(tz);
            getStaLocalDateTimeMillis(tz);
            getEtaLocalDateTimeMillis(tz);
        }

        /**
         * The caller chooses the time zone, so the same stored text can yield different
         * millisecond values for different zones.
         */
        public Long getBstLocalDateTimeMillis(TimeZone tz) {
            return DateParser.YYYYMMDDTHHMMSS.parseRequireIfNonEmpty(boardingStartTime, tz);
        }

        public Long getStdLocalDateTimeMillis(TimeZone tz) {
            return DateParser.YYYYMMDDTHHMMSS.parseRequireIfNonEmpty(std, tz);
        }

        public Long getEtdLocalDateTimeMillis(TimeZone tz) {
            return DateParser.YYYYMMDDTHHMMSS.parseRequireIfNonEmpty(etd, tz);
        }

        public Long getStaLocalDateTimeMillis(TimeZone tz) {
            return DateParser.YYYYMMDDTHHMMSS.parseRequireIfNonEmpty(sta, tz);
        }

        public Long getEtaLocalDateTimeMillis(TimeZone tz) {
            return DateParser.YYYYMMDDTHHMMSS.parseRequireIfNonEmpty(eta, tz);
        }
    }
}
