/*
 * Holds one reservation response decoded from JSON through Gson field names, with top-level
 * errors, warnings and a data block of per-flight details, and turns it into display-ready flight
 * records. trimOrException builds a trimmed copy and validates it, and the nested types each
 * supply their own trimToNull copy and validate checks. fixFlightInfo then reads that tree once.
 * It first picks a single result code from the errors and warnings, then builds one FlightInfo per
 * flight detail, converting dates, airline codes, standby data and traveler names on the way. Its
 * results land in the mutable resultCode and flightInfos fields, which the interface getters
 * return later.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import jp.co.norvolin.dom.enums.ApiPitFlagRmEnum;
import jp.co.norvolin.dom.enums.ApiPnrGuestResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrMemberResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrRmGuestResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrRmMemberResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiRmCabinCodeEnum;
import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.DateParser;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

/**
 * Of the result-code getters, only the RM member one is backed by data here; the guest, member and
 * RM guest variants always report null.
 */
public class ApiDomRmMemberPnrEntity extends JsonEntity<ApiDomRmMemberPnrEntity>
        implements Validatable, ApiPnrBaseEntity {
    /**
     * Each entry is scanned by fixFlightInfo, and the first code starting with "JSL" becomes the
     * result code.
     */
    @SerializedName("errors")
    public final ResultCode[] errors;
    /**
     * Consulted only when no error code was chosen; the codes JSL031W003 to JSL031W006 are
     * ignored.
     */
    @SerializedName("warnings")
    public final ResultCode[] warnings;
    /**
     * When this is null or holds no flight details, fixFlightInfo stops after setting the result
     * code and builds no flight records.
     */
    @SerializedName("data")
    public final Data data;

    /**
     * Null until fixFlightInfo runs; getRmMemberResultCode maps it through
     * ApiPnrRmMemberResultCodeEnum.findByApiValue.
     */
    public String resultCode;
    /**
     * Filled either by the public constructor, by setFlightInfos, or by fixFlightInfo, which
     * replaces it with a new array sized to the flight details.
     */
    public FlightInfoImpl[] flightInfos;

    /**
     * Builds an entity that carries flight records only, with no response data; errors, warnings,
     * data and resultCode all stay null.
     */
    public ApiDomRmMemberPnrEntity(FlightInfoImpl[] flightInfos) {
        errors = null;
        warnings = null;
        data = null;

        resultCode = null;
        this.flightInfos = flightInfos;
    }

    /**
     * Used only by trimOrException: errors and warnings go through Trimmables.trim and data is
     * shared by reference. resultCode and flightInfos are not copied, so they keep their default
     * null in the copy.
     */
    private ApiDomRmMemberPnrEntity(ApiDomRmMemberPnrEntity entity) {
        this.errors = Trimmables.trim(entity.errors);
        this.warnings = Trimmables.trim(entity.warnings);
        this.data = entity.data;
    }

    /**
     * Returns a new trimmed copy and validates that copy, not this instance; any exception from
     * Validatables.validate propagates to the caller.
     */
    @Override
    public ApiDomRmMemberPnrEntity trimOrException() throws Exception {
        ApiDomRmMemberPnrEntity trim = new ApiDomRmMemberPnrEntity(this);
        Validatables.validate(trim);
        return trim;
    }

    /**
     * Delegates to the nested arrays and data block, each of which runs its own validate in turn.
     */
    @Override
    public void validate() throws Exception {
        Validatables.validate(errors);
        Validatables.validate(warnings);
        Validatables.validate(data);
    }


    /**
     * Reflects whatever fixFlightInfo last stored; before that call the lookup receives null.
     */
    @Override
    public ApiPnrRmMemberResultCodeEnum getRmMemberResultCode() {
        return ApiPnrRmMemberResultCodeEnum.findByApiValue(resultCode);
    }

    /**
     * This and the next two getters return null unconditionally.
     */
    @Override
    public ApiPnrGuestResultCodeEnum getGuestResultCode() {
        return null;
    }

    @Override
    public ApiPnrMemberResultCodeEnum getMemberResultCode() {
        return null;
    }

    @Override
    public ApiPnrRmGuestResultCodeEnum getRmGuestResultCode() {
        return null;
    }

    /**
     * Always returns null; no lookup by segment or date is done for this response type.
     */
    @Override
    public FlightInfoImpl findFlightInfo(String segmentId, String returnDate1, String returnDate2, String providerType) {
        return null;
    }

    @Override
    public FlightInfoImpl[] getFlightInfos() {
        return flightInfos;
    }

    @Override
    public void setFlightInfos(FlightInfoImpl[] flightInfoImpls) {
        flightInfos = (FlightInfo[])flightInfoImpls;
    }

    /**
     * This overload has an empty body; the name-based fix is not applied to this response, and the
     * no-argument overload does the work.
     */
    @Override
    public void fixFlightInfo(String memberLastNameTraveler, String memberFirstNameTraveler) throws ParseException {
    }

    /**
     * Two phases: pick one result code, then convert every flight detail. The local resultCode
     * shadows the field until it is copied across, so the field keeps its old value if an earlier
     * step throws.
     */
    @Override
    public void fixFlightInfo() throws ParseException {
        // エラーチェック
        String resultCode = "";
        // The first "JSL" error wins and the scan stops; codes that are empty or have other
        // prefixes are skipped.
        if (errors != null) {
            for (ApiDomRmMemberPnrEntity.ResultCode rc : errors) {
                if (!StringUtils.isEmpty(rc.code) && rc.code.startsWith("JSL")) {
                    resultCode = rc.code;
                    break;
                }
            }
        }
        // No JSL error found, so the response is treated as normal.
        if (resultCode.equals("")) {
            resultCode = "I00C0000";    // 正常
        }
        // Warnings are only scanned on the normal path. Example: errors empty and warnings
        // [JSL031W004, JSL099W001] gives JSL099W001, because JSL031W004 is one of the excluded
        // codes.
        if (resultCode.equals("I00C0000")) {     // 正常
            // WARNINGSにJSLコード（JSL031W003～JSL031W006を除く）があればresultCodeとして設定
            if (warnings != null) {
                for (ApiDomRmMemberPnrEntity.ResultCode rc : warnings) {
                    if (!StringUtils.isEmpty(rc.code) && rc.code.startsWith("JSL")) {
                        if (!rc.code.equals("JSL031W003") && !rc.code.equals("JSL031W004")
                                && !rc.code.equals("JSL031W005") && !rc.code.equals("JSL031W006")) {
                            resultCode = rc.code;
                            break;
                        }
                    }
                }
            }
        }
        // From here on, getRmMemberResultCode sees the chosen code.
        this.resultCode = resultCode;

        // Returning here leaves flightInfos untouched, so whatever array was set earlier stays in
        // place.
        if ((this.data == null) || (this.data.flightDetails.length == 0)) {
            if (resultCode.equals("I00C0000")) {
                // 正常(データ無し)
                Logger.d("【新会員予約情報】: データ無し");
            } else {
                // エラー
                Logger.d("【新会員予約情報】: エラー　resultCode = " + resultCode);
            }
            return;
        }

        // 便情報
        int i = 0;
        // One record per flight detail, in the same order; i is the write index into this new
        // array.
        flightInfos = new FlightInfo[this.data.flightDetails.length];
        for (Data.FlightDetail detail : this.data.flightDetails) {
            // 便別生命線見守りフライトフラグ
            boolean flightLevelAlert = false;
            // The flag becomes true as soon as any alert equals JSL031A002 or JSL031A003, wherever
            // it sits in the array; other codes leave it false.
            if (detail.flightLevelAlerts != null && detail.flightLevelAlerts.length != 0) {
                for (String alert : detail.flightLevelAlerts) {
                    // The whole alert array is logged once per loop pass, so it can appear several
                    // times for one flight.
                    Logger.d("【新会員予約情報】: イレギュラーコード = " + Arrays.toString(detail.flightLevelAlerts));

                    if (!StringUtils.isEmpty(alert)) {
                        if (alert.equals("JSL031A002") || alert.equals("JSL031A003")) {
                            flightLevelAlert = true;
                            break;
                        }
                    }
                }
            }
            // 購入期限（JST）
            String purchaseDeadline = (detail.purchaseDeadline == null) ? null
                    : DateParser.YYYYMMDDHHMM.parseJst(detail.purchaseDeadline);
            // 出発日時
            String departureTime = DateParser.YYYYMMDDTHHMMSSXXX.parseJst(detail.segmentItem.departureTime);
            // Year, month, day and HHmm are separate JST strings taken from the same scheduled
            // departure Date that fed departureTime.
            String year = DateParser.YYYY.parseJst(detail.segmentItem.departureTime);
            String month = DateParser.MM.parseJst(detail.segmentItem.departureTime);
            String day = DateParser.DD.parseJst(detail.segmentItem.departureTime);
            String departureTimeHHmm = DateParser.HHmm.parseJst(detail.segmentItem.departureTime);
            // 到着時刻から「:」を除去
            String newArrivalTime = detail.segmentItem.arrivalTime.replaceAll(":", "");
            // Example: "10:30:00" becomes "103000", which is longer than five characters and is
            // cut to "1030"; "10:30" becomes "1030" and is kept as is.
            if (newArrivalTime.length() > 5) {
                // 「：」が抜けたHHmmSSから最初の桁数4(HHmm)を取得
                newArrivalTime = newArrivalTime.substring(0, 4);
            }
            // 航空会社コードを3レターに変換
            String airline3Letter = detail.segmentItem.airline;
            // airline3Letter keeps the raw segment code and airline gets the converted one; both
            // are passed to FlightInfo.
            String airline = convert2letterTo3letter(airline3Letter, detail.segmentItem.flightNumber);
            // 運航会社コードの設定
            String operatingAirline = null;
            // The dictionary is keyed by the segment's flightId (JSON segmentId); a missing
            // dictionary, map or entry leaves operatingAirline null.
            if ((detail.dictionaries != null)
                    && (detail.dictionaries.flight != null)
                    && (detail.dictionaries.flight.get(detail.segmentItem.flightId) != null)) {
                operatingAirline = detail.dictionaries.flight.get(detail.segmentItem.flightId).operatingAirlineCode;
            }
            // 遅延・変更・欠航情報  ※なしの場合は全て空文字を表示する。
            // ●disruptionDetail情報（遅延・変更・欠航）
            boolean disruptionEmpty = (detail.disruptionDetail == null) ? true : false;
            // 【生命線見守り】あり（フライトレベルアラート）
            boolean warningEmpty = ((detail.flightLevelAlerts != null) && (detail.flightLevelAlerts.length != 0))
                    ? (StringUtils.isEmpty(detail.flightLevelAlerts[0])) ? true : false : true;

            // standbyFlightInfo情報が存在しているか
            boolean isNotStandby = (detail.standbyFlightInfo == null) ? true : false;
            // 実搭乗便名
            String marketingFlightNumber = (isNotStandby) ? null : detail.standbyFlightInfo.marketingFlightNumber;
            // 実搭乗航空会社コード
            String marketingAirlineCode =
                    (isNotStandby) ? null : detail.standbyFlightInfo.marketingAirlineCode;
            // 実搭乗航空会社3レターコード
            String marketingAirline3Letter = (isNotStandby) ? null
                    : convert2letterTo3letter(marketingAirlineCode, marketingFlightNumber);
            // travelers間情報項目
            // 優先言語の姓
            String preferredLastName = null;
            // 優先言語の名
            String preferredFirstName = null;

            // These remain null when there are no traveler names, so the QR name fields below stay
            // null too.
            ApiDomRmMemberPnrEntity.Data.FlightDetail.Travelers.Names foundPreferredUniversalName = null;
            ApiDomRmMemberPnrEntity.Data.FlightDetail.Travelers.Names foundPreferredRomanizedName = null;
            ApiDomRmMemberPnrEntity.Data.FlightDetail.Travelers.Names foundPreferredNativeName = null;
            ApiDomRmMemberPnrEntity.Data.FlightDetail.Travelers.Names foundRomanizedName = null;

            // 敬称
            String travelerTitle = null;
            // QR用の姓
            String memberLastNameForQr = null;
            // QR用の名
            String memberFirstNameForQr = null;
            // QR用の敬称
            String titleForQr = null;

            // travelers, its names array and a non-empty length are all checked here, because
            // FlightDetail.validate does not require them.
            boolean travelerName = (detail.travelers != null)
                    && (detail.travelers.names != null)
                    && (detail.travelers.names.length != 0);
            if (travelerName) {
                // The display name comes from the first preferred entry of any nameType.
                for (ApiDomRmMemberPnrEntity.Data.FlightDetail.Travelers.Names name : detail.travelers.names) {
                    if (name.isPreferred) {
                        // プリファード(優先言語と同じ)
                        preferredLastName = name.lastName;
                        preferredFirstName = name.firstName;
                        break;
                    }
                }
                // The first entry whose trimmed nameType is "romanized" is kept, preferred or not;
                // it is the fallback for a native preference.
                for (ApiDomRmMemberPnrEntity.Data.FlightDetail.Travelers.Names name : detail.travelers.names) {
                    // ローマ字
                    if (name.nameType != null) {
                        String strType = "romanized";
                        String nameType = StringUtils.trim(name.nameType);
                        if (nameType.equals(strType)) {
                            foundRomanizedName = name;
                            break;
                        }
                    }
                }

                // Each lookup needs both a matching nameType and isPreferred, so at most the first
                // hit per type is kept.
                foundPreferredUniversalName = findIsPreferredName(detail.travelers.names, "universal");
                foundPreferredRomanizedName = findIsPreferredName(detail.travelers.names, "romanized");
                foundPreferredNativeName = findIsPreferredName(detail.travelers.names, "native");
            }
            // Priority is preferred universal, then preferred romanized, then the first romanized
            // entry when the preferred name is native. Example: names [native preferred, romanized
            // not preferred] take the QR names and title from the romanized entry. If none of the
            // three cases matches, the QR fields stay null.
            ApiDomRmMemberPnrEntity.Data.FlightDetail.Travelers.Names foundName;
            // 優先言語が「universal」を最優先に考え、universalの値を設定する。
            if (foundPreferredUniversalName != null) {
                foundName = foundPreferredUniversalName;
                memberLastNameForQr   = StringUtils.trim(foundName.lastName);
                memberFirstNameForQr  = StringUtils.trim(foundName.firstName);
                titleForQr            = StringUtils.trim(foundName.title);
                Logger.d("RM_Dom_Member_Qr_Request : PNR Preferred universal.  lastName　=  " + memberLastNameForQr
                        + " / firstName " + memberFirstNameForQr
                        + " / title = " + titleForQr);
            } else if (foundPreferredRomanizedName != null) {
                // 次に「romanized」を考え、romanizedの値を設定する。
                foundName = foundPreferredRomanizedName;
                memberLastNameForQr   = StringUtils.trim(foundName.lastName);
                memberFirstNameForQr  = StringUtils.trim(foundName.firstName);
                titleForQr            = StringUtils.trim(foundName.title);
                Logger.d("RM_Dom_Member_Qr_Request : PNR Preferred romanized.  lastName　=  " + memberLastNameForQr
                        + " / firstName " + memberFirstNameForQr
                        + " / title = " + titleForQr);
            } else if ((foundPreferredNativeName != null) && (foundRomanizedName != null)) {
                // 優先言語が「native」の場合はromanizedの値で代用する。
                foundName = foundRomanizedName;
                memberLastNameForQr   = StringUtils.trim(foundName.lastName);
                memberFirstNameForQr  = StringUtils.trim(foundName.firstName);
                titleForQr            = StringUtils.trim(foundName.title);
                Logger.d("RM_Dom_Member_Qr_Request : When PNR Preferred Native, Using romanized as a substitute.  lastName　=  " + memberLastNameForQr
                        + " / firstName " + memberFirstNameForQr
                        + " / title = " + titleForQr);
            }
            // ●敬称
            if (detail.travelers != null
                    && detail.travelers.names != null
                    && detail.travelers.names.length != 0
                    && !StringUtils.isEmpty(detail.travelers.names[0].title)) {
                // The title always comes from the first names entry, independent of which entry is
                // preferred.
                travelerTitle = detail.travelers.names[0].title;
            }
            // 運航会社コード設定
            if (operatingAirline == null || operatingAirline.equals("")) {
                // An empty code from the dictionary is passed on as null, so FlightInfo only sees
                // null or a real code.
                operatingAirline = null;
            }

            // Both deadline parameters get purchaseDeadline. Without a disruptionDetail, gate,
            // terminals and arrival status are empty strings, and a missing check-in method
            // becomes "". The disruption type is the first alert only when that entry is
            // non-empty, and the standby flag is the negation of isNotStandby.
            flightInfos[i++] = new FlightInfo(detail.pnrReference, detail.pnrType, purchaseDeadline, purchaseDeadline,
                    detail.pnrStatus, airline3Letter, airline, operatingAirline, detail.segmentItem.flightNumber,
                    ApiRmCabinCodeEnum.findByRmApiValue(detail.segmentItem.cabin), detail.segmentItem.statusCode,
                    departureTime, year, month, day, detail.segmentItem.departureAirportCode,
                    detail.segmentItem.arrivalAirportCode, departureTimeHHmm,
                    newArrivalTime, detail.aircraftConfigurationVersion,
                    disruptionEmpty ? "" : detail.disruptionDetail.departureGate,
                    disruptionEmpty ? "" : detail.disruptionDetail.departureTerminal,
                    // 到着ターミナルには出発ターミナルを設定
                    disruptionEmpty ? "" : detail.disruptionDetail.departureTerminal,
                    disruptionEmpty ? "" : detail.disruptionDetail.arrivalStatus, detail.seatNumber,
                    (detail.checkInMethod == null || detail.checkInMethod.method == null)
                            ? "" : detail.checkInMethod.method,
                    detail.originalTktNo,
                    null, detail.barcode,
                    warningEmpty ? null : detail.flightLevelAlerts[0], flightLevelAlert,
                    detail.segmentItem.flightId, !isNotStandby, marketingAirline3Letter, marketingFlightNumber,
                    detail.displayUpgrade,
                    detail.displayUpgradeStandbyRegistered,
                    detail.displayStandbyRegistered,
                    travelerTitle, preferredLastName, preferredFirstName,
                    memberLastNameForQr, memberFirstNameForQr, titleForQr);
        }
    }

    /**
     * Wraps the list of flight details that fixFlightInfo walks.
     */
    public static class Data implements Validatable, Trimmable<Data> {
        @SerializedName("flightDetails")
        private final FlightDetail[] flightDetails;

        /**
         * The array reference is shared as is; its entries are not run through trimToNull here.
         */
        private Data(Data data) {
            this.flightDetails = data.flightDetails;
        }

        @Override
        public Data trimToNull() {
            return new Data(this);
        }

        /**
         * Validates each flight detail in turn.
         */
        @Override
        public void validate() throws Exception {
            Validatables.validate(flightDetails);
        }

        /**
         * One flight segment of the reservation; fixFlightInfo turns each of these into exactly
         * one FlightInfo.
         */
        public static class FlightDetail implements Validatable, Trimmable<FlightDetail> {
            @SerializedName("pnrReference")
            private final String pnrReference;
            @SerializedName("pnrType")
            private final String pnrType;
            @SerializedName("purchaseDeadline")
            private final Date purchaseDeadline;
            @SerializedName("pnrStatus")
            private final String pnrStatus;
            @SerializedName("originalTicketNumber")
            private final String originalTktNo;
            @SerializedName("segmentItem")
            private final SegmentItem segmentItem;
            @SerializedName("passengerInfo")
            private final PassengerInfo passengerInfo;
            @SerializedName("checkInMethod")
            private final CheckInMethod checkInMethod;
            @SerializedName("disruptionDetail")
            private final DisruptionDetail disruptionDetail;
            @SerializedName("disruptionType")
            private final String disruptionType;
            @SerializedName("aircraftConfigurationVersion")
            private final String aircraftConfigurationVersion;
            @SerializedName("seatNumber")
            private final String seatNumber;
            @SerializedName("seatStatusChange")
            private final Boolean seatStatusChange;
            @SerializedName("dictionaries")
            private final Dictionaries dictionaries;

            @SerializedName("barcode")
            private final String barcode;
            @SerializedName("flightLevelAlerts")
            private final String[] flightLevelAlerts;
            @SerializedName("standbyFlightInfo")
            private final StandbyFlightInfo standbyFlightInfo;
            @SerializedName("displayUpgrade")
            private final boolean displayUpgrade;
            @SerializedName("displayUpgradeStandbyRegistered")
            private final boolean displayUpgradeStandbyRegistered;
            @SerializedName("displayStandbyRegistered")
            private final boolean displayStandbyRegistered;

            @SerializedName("travelers")
            private final Travelers travelers;

            /**
             * Only the plain strings are trimmed here; standbyFlightInfo and travelers go through
             * Trimmables.trimToNull. segmentItem, checkInMethod, disruptionDetail, dictionaries,
             * barcode and the alert array are shared by reference.
             */
            private FlightDetail(FlightDetail data) {
                this.pnrReference = StringUtils.trim(data.pnrReference);
                this.pnrType = StringUtils.trim(data.pnrType);
                this.purchaseDeadline = data.purchaseDeadline;
                this.pnrStatus = StringUtils.trim(data.pnrStatus);
                this.originalTktNo = StringUtils.trim(data.originalTktNo);
                this.segmentItem = data.segmentItem;
                this.passengerInfo = data.passengerInfo;
                this.checkInMethod = data.checkInMethod;
                this.disruptionDetail = data.disruptionDetail;
                this.disruptionType = StringUtils.trim(data.disruptionType);
                this.aircraftConfigurationVersion = StringUtils.trim(data.aircraftConfigurationVersion);
                this.seatNumber = StringUtils.trim(data.seatNumber);
                this.seatStatusChange = data.seatStatusChange;
                this.dictionaries = data.dictionaries;
                this.barcode = data.barcode;
                this.flightLevelAlerts = data.flightLevelAlerts;
                this.standbyFlightInfo = Trimmables.trimToNull(data.standbyFlightInfo);
                this.displayUpgrade = data.displayUpgrade;
                this.displayUpgradeStandbyRegistered = data.displayUpgradeStandbyRegistered;
                this.displayStandbyRegistered = data.displayStandbyRegistered;
                this.travelers = Trimmables.trimToNull(data.travelers);
            }

            @Override
            public FlightDetail trimToNull() {
                return new FlightDetail(this);
            }

            /**
             * purchaseDeadline, disruptionDetail, dictionaries and flightLevelAlerts are not
             * checked here, which is why fixFlightInfo null-checks each of them before use.
             */
            @Override
            public void validate() throws Exception {
                ValidationHelper.checkNonNull(pnrReference);
                ValidationHelper.checkNonNull(pnrType);
                ValidationHelper.checkNonNull(pnrStatus);
                Validatables.validate(segmentItem);
                Validatables.validate(checkInMethod);
                Validatables.validate(standbyFlightInfo);
                Validatables.validate(travelers);
            }

            /**
             * The flight map is keyed by segment id and is read through segmentItem.flightId to
             * find the operating airline.
             */
            public static class Dictionaries implements Validatable, Trimmable<Dictionaries> {
                @SerializedName("flight")
                private final Map<String, Flight> flight;

                private Dictionaries(Dictionaries data) {
                    this.flight = data.flight;
                }

                @Override
                public void validate() throws Exception {
                    Validatables.validateMap(flight);
                }

                @Override
                public Dictionaries trimToNull() {
                    return new Dictionaries(this);
                }

                /**
                 * Carries only the operating airline code, which fixFlightInfo treats as absent
                 * when it is null or empty.
                 */
                public static class Flight implements Validatable, Trimmable<Flight> {
                    @SerializedName("operatingAirlineCode")
                    private final String operatingAirlineCode;

                    private Flight(Flight data) {
                        this.operatingAirlineCode = StringUtils.trim(data.operatingAirlineCode);
                    }

                    @Override
                    public Flight trimToNull() {
                        return new Flight(this);
                    }

                    @Override
                    public void validate() throws Exception {
                    }
                }
            }

            /**
             * The names array feeds both the display names and the QR names chosen in
             * fixFlightInfo.
             */
            public static class Travelers implements Validatable, Trimmable<Travelers> {
                @SerializedName("names")
                private final Names[] names;

                private Travelers(Travelers data) {
                    this.names = Trimmables.trim(data.names);
                }

                @Override
                public Travelers trimToNull() {
                    return new Travelers(this);
                }

                @Override
                public void validate() throws Exception {
                    Validatables.validate(names);
                }

                /**
                 * A single name variant; nameType is compared after trimming against "universal",
                 * "romanized" or "native".
                 */
                public static class Names implements Validatable, Trimmable<Names> {
                    @SerializedName("firstName")
                    private final String firstName;
                    @SerializedName("middleName")
                    private final String middleName;
                    @SerializedName("lastName")
                    private final String lastName;
                    @SerializedName("title")
                    private final String title;
                    /**
                     * A primitive boolean, so an entry without the JSON value counts as not
                     * preferred.
                     */
                    @SerializedName("isPreferred")
                    private final boolean isPreferred;
                    @SerializedName("nameType")
                    private final String nameType;

                    private Names(Names data) {
                        this.firstName = StringUtils.trim(data.firstName);
                        this.middleName = StringUtils.trim(data.middleName);
                        this.lastName = StringUtils.trim(data.lastName);
                        this.title = StringUtils.trim(data.title);
                        this.isPreferred = data.isPreferred;
                        this.nameType = StringUtils.trim(data.nameType);
                    }

                    @Override
                    public Names trimToNull() {
                        return new Names(this);
                    }

                    @Override
                    public void validate() throws Exception {
                    }
                }
            }

            /**
             * Its presence alone marks the flight as standby in the built FlightInfo.
             */
            public static class StandbyFlightInfo implements Validatable, Trimmable<StandbyFlightInfo> {
                @SerializedName("marketingAirlineCode")
                private final String marketingAirlineCode;
                @SerializedName("marketingFlightNumber")
                private final String marketingFlightNumber;

                private StandbyFlightInfo(StandbyFlightInfo data) {
                    this.marketingAirlineCode = StringUtils.trim(data.marketingAirlineCode);
                    this.marketingFlightNumber = StringUtils.trim(data.marketingFlightNumber);
                }

                @Override
                public StandbyFlightInfo trimToNull() {
                    return new StandbyFlightInfo(this);
                }

                /**
                 * Both codes are required once the block exists, and fixFlightInfo feeds the
                 * airline code into convert2letterTo3letter.
                 */
                @Override
                public void validate() throws Exception {
                    ValidationHelper.checkNonNull(marketingAirlineCode);
                    ValidationHelper.checkNonNull(marketingFlightNumber);
                }
            }

            /**
             * When this block is absent, fixFlightInfo fills gate, terminals and arrival status
             * with empty strings.
             */
            public static class DisruptionDetail implements Validatable, Trimmable<DisruptionDetail> {
                @SerializedName("departureGate")
                private final String departureGate;
                @SerializedName("departureTerminal")
                private final String departureTerminal;
                @SerializedName("arrivalStatus")
                private final String arrivalStatus;

                private DisruptionDetail(DisruptionDetail data) {
                    this.departureGate = StringUtils.trim(data.departureGate);
                    this.departureTerminal = StringUtils.trim(data.departureTerminal);
                    this.arrivalStatus = StringUtils.trim(data.arrivalStatus);
                }

                @Override
                public DisruptionDetail trimToNull() {
                    return new DisruptionDetail(this);
                }

                @Override
                public void validate() throws Exception {
                }
            }

            /**
             * The method string is converted later by ApiPitFlagRmEnum.findByRmApiValue inside
             * FlightInfo.
             */
            public static class CheckInMethod implements Validatable, Trimmable<CheckInMethod> {
                @SerializedName("method")
                private final String method;

                private CheckInMethod(CheckInMethod data) {
                    this.method = StringUtils.trim(data.method);
                }

                @Override
                public CheckInMethod trimToNull() {
                    return new CheckInMethod(this);
                }

                @Override
                public void validate() throws Exception {
                }
            }

            /**
             * Trimmed and validated through its names array, but none of its values are passed
             * into FlightInfo.
             */
            public static class PassengerInfo implements Validatable, Trimmable<PassengerInfo> {
                @SerializedName("names")
                private final Name[] names;

                private PassengerInfo(PassengerInfo data) {
                    this.names = Trimmables.trim(data.names);
                }

                @Override
                public PassengerInfo trimToNull() {
                    return new PassengerInfo(this);
                }

                @Override
                public void validate() throws Exception {
                    Validatables.validate(names);
                }

                public static class Name implements Validatable, Trimmable<Name> {
                    @SerializedName("firstName")
                    private final String firstName;
                    @SerializedName("middleName")
                    private final String middleName;
                    @SerializedName("lastName")
                    private final String lastName;

                    private Name(Name data) {
                        this.firstName = StringUtils.trim(data.firstName);
                        this.middleName = StringUtils.trim(data.middleName);
                        this.lastName = StringUtils.trim(data.lastName);
                    }

                    @Override
                    public Name trimToNull() {
                        return new Name(this);
                    }

                    @Override
                    public void validate() throws Exception {
                    }
                }
            }

            /**
             * Source of the airline, flight number, cabin, airports and times for each FlightInfo.
             */
            public static class SegmentItem implements Validatable, Trimmable<SegmentItem> {
                @SerializedName("airline")
                private final String airline;
                @SerializedName("flightNumber")
                private final String flightNumber;
                @SerializedName("cabin")
                private final String cabin;
                @SerializedName("statusCode")
                private final String statusCode;
                @SerializedName("departureAirportCode")
                private final String departureAirportCode;
                @SerializedName("arrivalAirportCode")
                private final String arrivalAirportCode;
                /**
                 * Holds the scheduled departure as a Date; fixFlightInfo derives the full time,
                 * year, month, day and HHmm from it.
                 */
                @SerializedName("scheduleDepartureDate")
                private final Date departureTime;
                @SerializedName("arrivalTime")
                private final String arrivalTime;
                /**
                 * Read from JSON "segmentId"; it is both the dictionary key and the segmentId
                 * given to FlightInfo.
                 */
                @SerializedName("segmentId")
                private final String flightId;

                private SegmentItem(SegmentItem data) {
                    this.airline = StringUtils.trim(data.airline);
                    this.flightNumber = StringUtils.trim(data.flightNumber);
                    this.cabin = StringUtils.trim(data.cabin);
                    this.statusCode = StringUtils.trim(data.statusCode);
                    this.departureAirportCode = StringUtils.trim(data.departureAirportCode);
                    this.arrivalAirportCode = StringUtils.trim(data.arrivalAirportCode);
                    this.departureTime = data.departureTime;
                    this.arrivalTime = StringUtils.trim(data.arrivalTime);
                    this.flightId = StringUtils.trim(data.flightId);
                }

                @Override
                public SegmentItem trimToNull() {
                    return new SegmentItem(this);
                }

                /**
                 * Every field is checked, which fixFlightInfo relies on when it dereferences
                 * departureTime, arrivalTime and airline without null checks.
                 */
                @Override
                public void validate() throws Exception {
                    ValidationHelper.checkNonNull(airline);
                    ValidationHelper.checkNonNull(flightNumber);
                    ValidationHelper.checkNonNull(cabin);
                    ValidationHelper.checkNonNull(statusCode);
                    ValidationHelper.checkNonNull(departureAirportCode);
                    ValidationHelper.checkNonNull(arrivalAirportCode);
                    ValidationHelper.checkNonNull(departureTime);
                    ValidationHelper.checkNonNull(arrivalTime);
                    ValidationHelper.checkNonNull(flightId);
                }
            }
        }
    }

    /**
     * One entry of the errors or warnings list; only code is used to pick the result code.
     */
    public static class ResultCode implements Validatable, Trimmable<ResultCode> {
        @SerializedName("code")
        public final String code;
        @SerializedName("title")
        public final String title;

        private ResultCode(ResultCode data) {
            this.code = StringUtils.trim(data.code);
            this.title = StringUtils.trim(data.title);
        }

        @Override
        public ResultCode trimToNull() {
            return new ResultCode(this);
        }

        @Override
        public void validate() throws Exception {
        }
    }

    // 2レターの航空会社コードを3レターに変換する（NUは便名によりRAC/JTAを判定）
    private String convert2letterTo3letter(String airline, String flightNumber) {
        // Three-letter codes pass through unchanged, so only two-letter codes are converted.
        if (airline.length() == 3) {
            return airline;
        }

        if (airline.equals("JL")) {
            return "JAL";
        } else if (airline.equals("NU")) {
            // Example: NU 705 or NU 1750 gives RAC, while NU 600 or NU 1900 gives JTA. Each bound
            // is inclusive, and a non-numeric flight number makes Integer.parseInt throw
            // NumberFormatException.
            if ((700 <= Integer.parseInt(flightNumber)) && (Integer.parseInt(flightNumber) <= 899)
                    || (1700 <= Integer.parseInt(flightNumber)) && (Integer.parseInt(flightNumber) <= 1899)) {
                return "RAC";
            } else {
                return "JTA";
            }
        } else {
            // Any other two-letter code maps to an empty string.
            return "";
        }
    }

    /**
     * Returns the first entry whose trimmed nameType equals strType and which is marked preferred,
     * or null. Entries with a null nameType are skipped.
     */
    private Data.FlightDetail.Travelers.Names findIsPreferredName(
        ApiDomRmMemberPnrEntity.Data.FlightDetail.Travelers.Names[] names,
        String strType) {
        for (ApiDomRmMemberPnrEntity.Data.FlightDetail.Travelers.Names name : names) {
            // strTypeと同じnameTypeを持つ優先言語の名前を検索する
            if (name.nameType != null) {
                if (StringUtils.trim(name.nameType).equals(strType) && name.isPreferred) {
                    return name;
                }
            }
        }
        return null;
    }

    /**
     * Adds standby, upgrade-display, disruption-code and traveler-name fields on top of the base
     * flight record.
     */
    public static class FlightInfo extends ApiPnrEntity.FlightInfo {
        /**
         * イレギュラーコード
         */
        public final String flightDisruptionType;
        public final String airline3letter;
        public final boolean isStandbyFlightInfo;
        public final String marketingAirline;
        public final String marketingFlightNumber;
        public final boolean displayUpgrade;
        public final boolean displayUpgradeStandbyRegistered;
        public final boolean displayStandbyRegistered;

        public final String travelerFamilyName;
        public final String travelerFirstName;

        /**
         * QR用の会員名・敬称
         */
        public final String memberLastNameForQr;
        public final String memberFirstNameForQr;
        public final String memberTitleForQr;

        /**
         * airlineCode is the raw segment airline and newAirLineCode the converted three-letter
         * code, which is also stored as airline3letter.
         */
        public FlightInfo(String pnrReference, String reserveType,
                            String limitDate1, String limitDate2, String pnrStatus,
                            String airlineCode, String newAirLineCode, String operatingAirline,
                            String flightNumber, String jpClass, String cancelIndicator,
                            String departureDate, String departureYear,
                            String departureMonth, String departureDay,
                            String departureCity, String destinationCity,
                            String departureTime, String arrivalTime,
                            String aircraftConfigurationVersion,
                            String departureGate,
                            String departureTerminal, String arrivalTerminal,
                            String inFlightServiceEmptyFlag, String limitSeatNum, String checkInFlagName,
                            String changedTkt, String hwpNumber, String barcode,
                            String flightDisruptionType,
                            boolean flightLevelAlert, String segmentId,
                            boolean isStandbyFlightInfo, String marketingAirline, String marketingFlightNumber,
                            boolean displayUpgrade, boolean displayUpgradeStandbyRegistered, boolean displayStandbyRegistered,
                            String travelerTitle, String travelerFamilyName, String travelerFirstName,
                            String memberLastNameForQr, String memberFirstNameForQr, String memberTitleForQr
        ) throws ParseException {
            // The check-in method string is mapped to its enum before it reaches the base class;
            // the other values are passed through in order.
            super(pnrReference, reserveType, limitDate1, limitDate2, pnrStatus,
                    airlineCode, newAirLineCode, operatingAirline,
                    flightNumber, jpClass, cancelIndicator, departureDate, departureYear, departureMonth,
                    departureDay, departureCity, destinationCity, departureTime, arrivalTime,
                    aircraftConfigurationVersion, departureGate,
                    departureTerminal, arrivalTerminal, inFlightServiceEmptyFlag, limitSeatNum,
                    ApiPitFlagRmEnum.findByRmApiValue(checkInFlagName),
                    changedTkt, hwpNumber, barcode, true, flightLevelAlert, segmentId,
                    travelerTitle,
                    travelerFamilyName, travelerFirstName, memberLastNameForQr, memberFirstNameForQr,
                    memberTitleForQr);

            // This holds the first flight-level alert or null, and the getter below returns it.
            this.flightDisruptionType = flightDisruptionType;
            Logger.d("flightInfo-time :      flightDisruptionType=" + flightDisruptionType);

            // Duplicates the converted code given to the base class, so it stays readable from
            // this subclass.
            this.airline3letter = newAirLineCode;
            this.isStandbyFlightInfo = isStandbyFlightInfo;
            this.marketingAirline = marketingAirline;
            this.marketingFlightNumber = marketingFlightNumber;
            this.displayUpgrade = displayUpgrade;
            this.displayUpgradeStandbyRegistered = displayUpgradeStandbyRegistered;
            this.displayStandbyRegistered = displayStandbyRegistered;
            this.travelerFamilyName = travelerFamilyName;
            this.travelerFirstName = travelerFirstName;
            this.memberLastNameForQr = memberLastNameForQr;
            this.memberFirstNameForQr = memberFirstNameForQr;
            this.memberTitleForQr = memberTitleForQr;
        }

        /**
         * These getters return the values captured by the constructor; the fields are final, so
         * they never change afterward.
         */
        @Override
        public String getFlightDisruptionType() {
            return this.flightDisruptionType;
        }

        @Override
        public boolean isStandbyFlightInfo() {
            return this.isStandbyFlightInfo;
        }

        @Override
        public String getMarketingAirline() {
            return this.marketingAirline;
        }

        @Override
        public String getMarketingFlightNumber() {
            return this.marketingFlightNumber;
        }

        @Override
        public boolean getDisplayUpgrade() {
            return this.displayUpgrade;
        }

        @Override
        public boolean getDisplayUpgradeStandbyRegistered() {
            return this.displayUpgradeStandbyRegistered;
        }

        @Override
        public boolean getDisplayStandbyRegistered() {
            return this.displayStandbyRegistered;
        }

        @Override
        public String getTravelerFamilyName() {
            return this.travelerFamilyName;
        }

        @Override
        public String getTravelerFirstName() {
            return this.travelerFirstName;
        }
    }
}
