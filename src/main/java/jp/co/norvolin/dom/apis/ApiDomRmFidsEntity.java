/*
 * Parsed reply of the flight-information call, exposed through ApiFidsBaseEntity. Gson fills
 * errors, warnings and data, and trimOrException makes a trimmed, validated copy. fixFlightInfo
 * must then be called on that copy. It chooses the result code from the code lists and converts
 * the first flight reply into an ApiFidsEntity.FlightInfo. getResultCode, getRmResultCode and
 * getFlightInfo only read what it stored.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;

import jp.co.norvolin.dom.enums.ApiFidsResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiFidsRmResultCodeEnum;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

public class ApiDomRmFidsEntity extends JsonEntity<ApiDomRmFidsEntity> implements Validatable, ApiFidsBaseEntity {

    /**
     * Neither field is set by the copy constructor. fixFlightInfo assigns resultCode on every
     * call, but assigns flightInfo only when at least one reply exists.
     */
    public ApiFidsEntity.FlightInfo flightInfo;
    public String resultCode;

    @SerializedName("errors")
    public final ResultCode[] errors;
    @SerializedName("warnings")
    public final ResultCode[] warnings;
    @SerializedName("data")
    public final Data data;

    /**
     * The arrays go through Trimmables.trim. data is trimmed only when present, so a missing data
     * block stays null. flightInfo and resultCode are not carried over.
     */
    private ApiDomRmFidsEntity(final ApiDomRmFidsEntity src) {
        this.errors = Trimmables.trim(src.errors);
        this.warnings = Trimmables.trim(src.warnings);
        this.data = (src.data == null) ? null : src.data.trimToNull();
    }

    @Override
    public ApiDomRmFidsEntity trimOrException() throws Exception {
        final ApiDomRmFidsEntity dst = new ApiDomRmFidsEntity(this);
        Validatables.validate(dst);
        return dst;
    }

    @Override
    public void validate() throws Exception {
        Validatables.validate(errors);
        Validatables.validate(warnings);
        Validatables.validate(data);
    }

    @Override
    public void fixFlightInfo() throws ParseException {
        // The first errors code starting with "JSL" wins, and warnings are scanned only when no
        // error matched; otherwise the code is "I00C0000". For example, errors [E1] with warnings
        // [JSL02, JSL03] give "JSL02".
        String resultCode = null;
        if (errors != null) {
            for (ResultCode code : errors) {
                if (!StringUtils.isEmpty(code.code) && code.code.startsWith("JSL")) {
                    resultCode = code.code;
                    break;
                }
            }
        }
        if (warnings != null && resultCode == null) {
            for (ResultCode code : warnings) {
                if (null != code.code && code.code.startsWith("JSL")) {
                    resultCode = code.code;
                    break;
                }
            }
        }
        this.resultCode = (resultCode == null) ? "I00C0000" : resultCode;
        // With no replies the method logs and returns, leaving flightInfo as it was, so
        // getFlightInfo can return null. The log says there is no data when the code is "I00C0000"
        // and reports the code otherwise.
        if (null == data || null == data.flightDisruptionReplyList || 0 == data.flightDisruptionReplyList.length) {
            Logger.d("I00C0000".equals(this.resultCode) ? "【新FIDS情報】: データ無し" : "【新FIDS予約情報】: エラー　resultCode = " + this.resultCode);
            return;
        }
        // Only the first reply is used, and later entries are ignored. isFlightDisrupted becomes
        // the string "true" or "false".
        flightInfo = new ApiFidsEntity.FlightInfo(
                data.flightDisruptionReplyList[0].scheduledDepartureDateAndTime,
                data.flightDisruptionReplyList[0].estimatedDepartureDateAndTime,
                data.flightDisruptionReplyList[0].scheduledArrivalDateAndTime,
                data.flightDisruptionReplyList[0].estimatedArrivalDateAndTime,
                data.flightDisruptionReplyList[0].actualArrivalTime,
                data.flightDisruptionReplyList[0].departureGate,
                data.flightDisruptionReplyList[0].departureTerminal,
                data.flightDisruptionReplyList[0].departureTerminal,
                data.flightDisruptionReplyList[0].gateStatus,
                String.valueOf(data.flightDisruptionReplyList[0].isFlightDisrupted),
                data.flightDisruptionReplyList[0].passengerRemarksFirst,
                data.flightDisruptionReplyList[0].passengerRemarksFirst,
                data.flightDisruptionReplyList[0].passengerRemarksLast,
                data.flightDisruptionReplyList[0].passengerRemarksLast
        );
    }

    @Override
    public ApiFidsResultCodeEnum getResultCode() {
        // Both lookups use the raw string stored by fixFlightInfo; on a copy from trimOrException
        // it is null until that call.
        return ApiFidsResultCodeEnum.findByApiValue(this.resultCode);
    }

    @Override
    public ApiFidsRmResultCodeEnum getRmResultCode() {
        return ApiFidsRmResultCodeEnum.findByApiValue(this.resultCode);
    }

    @Override
    public ApiFidsEntity.FlightInfo getFlightInfo() {
        return flightInfo;
    }

    public static class ResultCode implements Validatable, Trimmable<ResultCode> {

        @SerializedName("code")
        public final String code;
        @SerializedName("title")
        public final String title;

        /**
         * Trims code and title; a null stays null.
         */
        private ResultCode(final ResultCode src) {
            this.code = StringUtils.trim(src.code);
            this.title = StringUtils.trim(src.title);
        }

        @Override
        public ResultCode trimToNull() {
            return new ResultCode(this);
        }

        @Override
        public void validate() throws Exception {}

    }

    public static class Data implements Validatable, Trimmable<Data> {
        /**
         * Copy constructor used by trimToNull; the reply array goes through Trimmables.trim.
         */
        private Data(final Data src) {
            this.flightDisruptionReplyList = Trimmables.trim(src.flightDisruptionReplyList);
        }

        @SerializedName("flightDisruptionReplyList")
        private final FlightDisruptionReply[] flightDisruptionReplyList;

        @Override
        public Data trimToNull() {
            return new Data(this);
        }

        @Override
        public void validate() throws Exception {
            // FlightDisruptionReply.validate itself checks nothing, so this adds no rules of its
            // own for each reply.
            Validatables.validate(flightDisruptionReplyList);
        }

        /**
         * One flight's gate, terminal, times, status and remarks, all kept as strings except the
         * disruption flag.
         */
        public static class FlightDisruptionReply implements Validatable, Trimmable<FlightDisruptionReply> {
            // 出発飛行機情報
            @SerializedName("departureGate")
            private final String departureGate;
            @SerializedName("departureTerminal")
            private final String departureTerminal;
            // 到着飛行機情報
            @SerializedName("arrivalGate")
            private final String arrivalGate;
            // 出発日時
            @SerializedName("scheduledDepartureDateAndTime")
            private final String scheduledDepartureDateAndTime;
            @SerializedName("estimatedDepartureDateAndTime")
            private final String estimatedDepartureDateAndTime;
            // 到着日時
            @SerializedName("scheduledArrivalDateAndTime")
            private final String scheduledArrivalDateAndTime;
            @SerializedName("estimatedArrivalDateAndTime")
            private final String estimatedArrivalDateAndTime;
            @SerializedName("actualArrivalTime")
            private final String actualArrivalTime;
            //フライトステータス
            @SerializedName("gateStatus")
            private final String gateStatus;
            @SerializedName("isFlightDisrupted")
            private final boolean isFlightDisrupted;
            // Remark
            @SerializedName("passengerRemarksFirst")
            private final String passengerRemarksFirst;
            @SerializedName("passengerRemarksLast")
            private final String passengerRemarksLast;

            /**
             * Each string is trimmed, so blank ones become empty and null ones stay null. The
             * boolean is copied as is.
             */
            private FlightDisruptionReply(final FlightDisruptionReply src) {
                this.departureGate = StringUtils.trim(src.departureGate);
                this.departureTerminal = StringUtils.trim(src.departureTerminal);
                this.arrivalGate = StringUtils.trim(src.arrivalGate);
                this.scheduledDepartureDateAndTime = StringUtils.trim(src.scheduledDepartureDateAndTime);
                this.estimatedDepartureDateAndTime = StringUtils.trim(src.estimatedDepartureDateAndTime);
                this.scheduledArrivalDateAndTime = StringUtils.trim(src.scheduledArrivalDateAndTime);
                this.estimatedArrivalDateAndTime = StringUtils.trim(src.estimatedArrivalDateAndTime);
                this.actualArrivalTime = StringUtils.trim(src.actualArrivalTime);
                this.gateStatus = StringUtils.trim(src.gateStatus);
                this.isFlightDisrupted = src.isFlightDisrupted;
                this.passengerRemarksFirst = StringUtils.trim(src.passengerRemarksFirst);
                this.passengerRemarksLast = StringUtils.trim(src.passengerRemarksLast);
            }

            @Override
            public FlightDisruptionReply trimToNull() {
                return new FlightDisruptionReply(this);
            }

            @Override
            public void validate() throws Exception {}
        }
    }
}
