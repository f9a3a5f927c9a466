/*
 * Holds a parsed reservation-lookup response (errors, warnings, data, dictionaries) and turns it
 * into one flight record per booked flight, for a traveler matched by name. In the typical order,
 * Gson fills the fields, trimOrException returns a trimmed and validated copy, and
 * fixFlightInfo(lastName, firstName) sets resultCode and, when the response is complete, rebuilds
 * flightInfos. fixFlightInfo walks data.air.bounds to collect flight ids. It looks up the
 * traveler, seat, check-in method and ticket number in data, and reads schedule and airline fields
 * from dictionary.flight, keyed by the same flight ids. findFlightInfo, getFlightInfos and the
 * result-code getters read only the state that fixFlightInfo or setFlightInfos leaves behind.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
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
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The four annotated fields mirror the response JSON. resultCode and flightInfos carry no
 * SerializedName and hold derived state, written by fixFlightInfo or setFlightInfos.
 */
public class ApiDomRmGuestPnrEntity extends JsonEntity<ApiDomRmGuestPnrEntity> implements Validatable, ApiPnrBaseEntity {

    /**
     * fixFlightInfo scans this array in order. The first entry whose code starts with JSL becomes
     * resultCode and ends the scan, so warnings are then not consulted at all.
     */
    @SerializedName("errors")
    public final ResultCode[] errors;

    /**
     * Consulted only when no error code qualified. An entry is skipped when its code is empty,
     * lacks the JSL prefix, or equals one of three excluded warning codes.
     */
    @SerializedName("warnings")
    public final ResultCode[] warnings;

    /**
     * When this is null, has no bounds, or has a null first bound, fixFlightInfo keeps the result
     * code it already derived and returns without building flightInfos.
     */
    @SerializedName("data")
    public final Data data;

    /**
     * Its flight map is keyed by the same flight ids found in data.air.bounds. fixFlightInfo stops
     * before building records unless every collected id has an entry here.
     */
    @SerializedName("dictionaries")
    public final Dictionary dictionary;

    /**
     * fixFlightInfo starts this from a fixed default code and overwrites it with the first
     * qualifying error or warning code. Both RM enum getters translate this same string, and
     * before fixFlightInfo runs it is null.
     */
    public String resultCode;
    public FlightInfoImpl[] flightInfos;

    /**
     * Builds an instance around existing flight records, with no response data. A later
     * fixFlightInfo call sets the default result code, finds data null and returns, so the
     * supplied flightInfos are kept.
     */
    public ApiDomRmGuestPnrEntity(FlightInfoImpl[] flightInfos) {
        this.errors = null;
        this.warnings = null;
        this.data = null;
        this.dictionary = null;

        this.resultCode = null;
        this.flightInfos = flightInfos;
    }

    // 前便空席待ち便を示す segmentAlerts
    private final static String[] EXCLUDE_SEGMENT_ALERTS_ARRAY = {"JSL019A016", "JSL019A032"};

    /**
     * イレギュラーコード
     */
    public static final String[] IRREGULAR_CODE = new String[]{
            "JSL019A001",
            "JSL019A002",
            "JSL019A003",
            "JSL019A004",
            "JSL019A005",
            "JSL019A006",
            "JSL019A007",
            "JSL019A008",
            "JSL019A009",
            "JSL019A010",
            "JSL019A011",
            "JSL019A012",
            "JSL019A013"};


    /**
     * Used only by trimOrException. errors and warnings are rebuilt through Trimmables.trim, while
     * data and dictionary are carried over as the same references. resultCode and flightInfos are
     * not assigned, so the copy starts with both null.
     */
    private ApiDomRmGuestPnrEntity(ApiDomRmGuestPnrEntity src) {
        this.errors = Trimmables.trim(src.errors);
        this.warnings = Trimmables.trim(src.warnings);
        this.data = src.data;
        this.dictionary = src.dictionary;
    }

    /**
     * Validation runs on the trimmed copy, not on this instance, and any exception it throws
     * reaches the caller. Callers must continue with the returned copy to work with the trimmed
     * result codes.
     */
    @Override
    public ApiDomRmGuestPnrEntity trimOrException() throws Exception {
        ApiDomRmGuestPnrEntity entity = new ApiDomRmGuestPnrEntity(this);
        Validatables.validate(entity);
        return entity;
    }


    /**
     * Hands each of the four response parts to Validatables.validate. The concrete non-null rules
     * live in the nested classes' own validate methods, such as the id and purchaseStatus checks
     * in Data and the flight-map check in Dictionary.
     */
    @Override
    public void validate() throws Exception {
        Validatables.validate(errors);
        Validatables.validate(warnings);

        Validatables.validate(data);
        Validatables.validate(dictionary);
    }

    /**
     * Derives resultCode first, then runs a chain of guards that each log and return early:
     * missing data, a bound with no flights or a flight with an empty id, a missing single flight
     * id, an absent dictionary, or a flight id missing from the dictionary. flightInfos is
     * replaced only after every guard passes, so an early return leaves the previous array in
     * place. The two inputs select the traveler. ParseException can come from the DateParser calls
     * and from the FlightInfo constructor.
     */
    @Override
    public void fixFlightInfo(String inputLastName, String inputFirstName) throws ParseException {

        Logger.d("inputLastName= " + inputLastName + " : inputFirstName= " + inputFirstName);

        // errors からの resultCode
        resultCode = "I00C0000";
        // Example: errors holding an entry with a null code, then one whose code lacks the JSL
        // prefix, then a JSL code skip the first two and take the third. With no JSL code the
        // default stays, and warnings are tried next.
        if (null != errors) {
            for (ResultCode code : errors) {
                if (!StringUtils.isEmpty(code.code) && code.code.startsWith("JSL")) {
                    resultCode = code.code;
                    break;
                }
            }
        }
        // errors に無ければ warnings からの resultCode (一部のコードは無視する)
        if (resultCode.equals("I00C0000")) {
            // The comparison with the default works because only a qualifying error code could
            // have changed it. A warning list holding only the three excluded codes leaves the
            // default in place.
            if (null != warnings) {
                for (ResultCode code : warnings) {
                    if (!StringUtils.isEmpty(code.code)
                            && code.code.startsWith("JSL")
                            && !code.code.equals("JSL019W003")
                            && !code.code.equals("JSL019W004")
                            && !code.code.equals("JSL019W006")) {

                        resultCode = code.code;
                        break;
                    }
                }
            }
        }

        // resultCode is already settled at this point, so callers can read the result code even
        // when no flight records are built. The log text tells a plain empty result apart from an
        // error code.
        if (null == data || 0 == data.air.bounds.length || null == data.air.bounds[0]) {
            Logger.d(resultCode.equals("I00C0000")
                    ? "【新ゲスト予約情報】: データ無し"
                    : "【新ゲスト予約情報】: エラー　resultCode = " + resultCode);
            return;
        }

        //---------------------------------------------------------------
        // flightId： 単数便のフライトID
        // flightIds： 複数便のフライトID
        //---------------------------------------------------------------
        String flightId = "";
        // flightIds stays empty in the single-flight case. Its length is what later separates
        // single-flight from multi-flight handling.
        String[] flightIds = new String[0];
        // Sum of flights over all bounds, e.g. two bounds holding 2 and 1 flights give 3. It also
        // sets the size of the flightInfos array built at the end.
        int totalFlightCounter = 0;

        // Set when any bound has no flights or, in the multi-flight case, any flight id is empty.
        // Either case makes the method return before the traveler search.
        boolean isNullFlightId = false;

        // Example: bounds holding 2 and 0 flights break out at the second bound with
        // isNullFlightId true. totalFlightCounter stops at 2 and no ids are collected.
        for (Data.Air.Bound bound : data.air.bounds) {
            if (bound.flights.length == 0) {
                isNullFlightId = true;
                break;
            } else {
                totalFlightCounter += bound.flights.length;
            }
        }

        // すべての bound の flights が 1 以上 (= FlightIds を構築する)
        if (!isNullFlightId) {

            // flights に1要素 (=単数便)
            if (totalFlightCounter == 1) {
                // With every bound non-empty and a total of one, there is exactly one bound
                // holding one flight, so index [0][0] is that flight. Its id may still be empty,
                // which the check after this block catches.
                flightId = data.air.bounds[0].flights[0].id;
                flightIds = new String[0];

                // flights に2要素以上 (=複数便)
            } else if (totalFlightCounter >= 2) {
                // Ids are laid out in bound order, then in flight order within each bound. This
                // order sets the order of the flightInfos entries built at the end.
                flightIds = new String[totalFlightCounter];

                int loopCounter = 0;

                for (Data.Air.Bound bound : data.air.bounds) {
                    for (Data.Air.Bound.Flight flight : bound.flights) {

                        // Empty ids are stored as null so the loop below can flag them with a
                        // single isEmpty test.
                        flightIds[loopCounter] = !StringUtils.isEmpty(flight.id) ? flight.id : null;
                        loopCounter++;
                    }
                }

                // A single null slot aborts the whole lookup rather than producing records for the
                // remaining flights.
                for (int i = 0; i < totalFlightCounter; i++) {
                    if (!StringUtils.isEmpty(flightIds[i])) {
                        continue;
                    }

                    // 1フライト分のflightIdが取得できていない場合
                    isNullFlightId = true;
                    break;
                }
            }

            // bounds の中のいずれか一つでも flights がない場合 (=取得不可)
        } else {
            // Resetting here keeps both mode flags false when a bound is empty. The isNullFlightId
            // branch below then returns in any case.
            flightId = "";
            flightIds = new String[0];
        }

        // The two flags are mutually exclusive. isFlightId needs the single-flight path, which
        // leaves flightIds empty, and isFlightIds needs at least two ids.
        boolean isFlightId = !StringUtils.isEmpty(flightId);
        boolean isFlightIds = flightIds.length > 1;
        if (isNullFlightId) {
            //===============================================================
            // bounds の一部に flightId が 存在しない
            //===============================================================
            Logger.d("【新ゲスト予約情報】: bounds" + "の一部でFlightIdが欠損しているため 処理を中断 FightIds = " + Arrays.toString(flightIds));
            return;

        } else if (totalFlightCounter == 1 && !isFlightId) {
            //===============================================================
            // FlightId が存在しない
            //===============================================================
            Logger.d("【新ゲスト予約情報】: FlightIdが無いため 処理を中断");
            return;
        }

        //---------------------------------------------------------------
        // 検索パラメータを元に搭乗者ID・敬称・姓名を取得する
        //---------------------------------------------------------------
        String travelerId = null;
        String lastName = null;
        String firstName = null;
        String title = null;

        // Picks the first traveler, in array order, that owns a name whose firstName equals
        // inputFirstName and whose lastName or middleName equals inputLastName, all ignoring case.
        // Example: inputs L and F match a name with firstName f and middleName l. If nothing
        // matches, travelerId stays null and processing continues. The seat and check-in lookups
        // are then skipped, and the ticket search finds no document because equalsIgnoreCase(null)
        // is false.
        if (null != data.travelers && 0 != data.travelers.length) {
            outer:
            for (Data.Traveler traveler : data.travelers) {
                if (null != traveler.names && 0 != traveler.names.length) {
                    for (Data.Traveler.Name name : traveler.names) {
                        if (null != name.firstName
                                && null != name.lastName
                                && name.firstName.equalsIgnoreCase(inputFirstName)) {
                            // 姓は middleName との一致も含む
                            if (name.lastName.equalsIgnoreCase(inputLastName)
                                    || (null != name.middleName && name.middleName.equalsIgnoreCase(inputLastName))
                                    ) {
                                travelerId = traveler.id;
                                title = name.title;
                                lastName = name.lastName;
                                firstName = name.firstName;
                                break outer;
                            }
                        }
                    }
                }
            }
        }

        Logger.d("【新ゲスト予約情報】: flightId= " + (isFlightId ? flightId : isFlightIds ? Arrays.toString(flightIds) : "null") + " / travelerId= " + travelerId);

        //---------------------------------------------------------------
        // 検索パラメータを元に座席番号・チェックイン方法を取得
        //---------------------------------------------------------------
        String seatNo = null;
        // pitFlag is one value shared by every record built at the end, even in the multi-flight
        // case.
        String pitFlag = null;
        // 複数便の座席番号 (キー: flightId_travelerId)
        Map<String, String> multiSeatMap = new HashMap<>();
        // Both lookups need a matched traveler. With travelerId null, seatNo and pitFlag stay null
        // and multiSeatMap stays empty.
        if (isFlightId || isFlightIds) {
            if (null != travelerId) {
                if (null != data.seats && 0 != data.seats.length) {

                    if (isFlightIds) {
                        //===============================================================
                        // 複数便
                        //===============================================================
                        for (String inlayId : flightIds) {
                            for (Data.Seat seat : data.seats) {
                                if (StringUtils.isEmpty(seat.id)) {
                                    continue;
                                }
                                if (seat.id.equalsIgnoreCase(inlayId)) {
                                    if (null != seat.seatSelections && 0 != seat.seatSelections.length) {
                                        for (Data.Seat.SeatSelection seatSelection : seat.seatSelections) {
                                            if (StringUtils.isEmpty(seatSelection.travelerId)
                                                    || !seatSelection.travelerId.equalsIgnoreCase(travelerId)) {
                                                continue;
                                            }
                                            multiSeatMap.put(inlayId + "_" + travelerId, seatSelection.seatNumber);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //===============================================================
                        // 単数便
                        //===============================================================
                        seatSearch:
                        for (Data.Seat seat : data.seats) {
                            // Unlike the multi-flight loop, this stops at the first selection that
                            // matches both the flight and the traveler.
                            if (StringUtils.isEmpty(seat.id)) {
                                continue;
                            }
                            if (seat.id.equalsIgnoreCase(flightId)) {
                                if (null != seat.seatSelections && 0 != seat.seatSelections.length) {
                                    for (Data.Seat.SeatSelection seatSelection : seat.seatSelections) {
                                        if (StringUtils.isEmpty(seatSelection.travelerId)
                                                || !seatSelection.travelerId.equalsIgnoreCase(travelerId)) {
                                            continue;
                                        }
                                        seatNo = seatSelection.seatNumber;
                                        break seatSearch;
                                    }
                                }
                            }
                        }
                    }
                }

                //---------------------------------------------------------------
                // pitFlag： チェックイン方法
                //---------------------------------------------------------------
                if (null != data.orderEligibility && null != data.orderEligibility.checkIn && 0 != data.orderEligibility.checkIn.length) {
                    // Takes the first check-in entry that names one of the collected flight ids
                    // and the matched traveler and has at least one method; that entry's first
                    // method string becomes pitFlag. In the multi-flight case, matching any one id
                    // is enough, e.g. an entry that lists only the second flight still sets
                    // pitFlag for all records.
                    for (Data.OrderEligibilitiy.CheckIn checkIn : data.orderEligibility.checkIn) {
                        // Reset for each entry, so a flight match found in an earlier entry never
                        // carries into the traveler test of the next one.
                        boolean isMatchedFlightId = false;
                        if (null != checkIn.flightIds && 0 != checkIn.flightIds.length) {
                            flightIdSearch:
                            for (String checkInId : checkIn.flightIds) {
                                if (isFlightIds) {
                                    for (String tmpFlightId : flightIds) {
                                        isMatchedFlightId = checkInId.equalsIgnoreCase(tmpFlightId);
                                        if (isMatchedFlightId) {
                                            break flightIdSearch;
                                        }
                                    }
                                } else {
                                    isMatchedFlightId = checkInId.equalsIgnoreCase(flightId);
                                    if (isMatchedFlightId) {
                                        break flightIdSearch;
                                    }
                                }
                            }
                        }

                        // チェックイン対象が指定の搭乗者であるかどうかのチェック
                        boolean isMatchedTraveler = false;
                        // An entry without travelerIds can never match, even when its flight ids
                        // do.
                        if (null != checkIn.travelerIds && 0 != checkIn.travelerIds.length) {
                            for (String checkInTravelerId : checkIn.travelerIds) {
                                isMatchedTraveler = checkInTravelerId.equalsIgnoreCase(travelerId);
                                if (isMatchedTraveler) {
                                    break;
                                }
                            }
                        }

                        // When both match but the entry has no methods, the loop moves on to the
                        // next entry instead of stopping.
                        if (isMatchedFlightId && isMatchedTraveler) {
                            if ((null != checkIn.checkInMethods) && (0 != checkIn.checkInMethods.length)) {

                                pitFlag = checkIn.checkInMethods[0].method;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Built only for the log line below. HashMap iteration order is unspecified, so keys may
        // appear in a different order from the flights. With an empty map the builder holds just a
        // closing brace, which the log replaces with null.
        StringBuilder multiSeatNo = new StringBuilder();
        if (isFlightIds) {
            boolean isFirst = true;
            for (String key : multiSeatMap.keySet()) {
                if (isFirst) {
                    multiSeatNo.append("{ ");
                    isFirst = false;
                }
                multiSeatNo.append(key).append(":").append(multiSeatMap.get(key)).append(" ");
            }
            multiSeatNo.append("}");
        }

        Logger.d("【新ゲスト予約情報】: seatNo= " + (!isFlightIds ? seatNo : !multiSeatMap.isEmpty() ? multiSeatNo.toString() : "null") + " / pitFlag= " + pitFlag);

        // This check comes after the seat and check-in work, so those lookups still run when the
        // method ends here without records.
        if (null == dictionary || null == dictionary.flight || 0 == dictionary.flight.size()) {
            Logger.d("【新ゲスト予約情報】: dictionaries配下のデータ無し" + " 処理を中断");
            return;
        }

        // In the multi-flight case every id must be present, and the loop stops at the first
        // missing one with the flag false. This guarantee lets the later dictionary.flight.get
        // calls use their results directly.
        boolean containsFlightId = false;
        if (isFlightIds) {
            for (String tmpFlightId : flightIds) {
                containsFlightId = (dictionary.flight.get(tmpFlightId) != null);
                if (!containsFlightId) {
                    break;
                }
            }
        } else {
            containsFlightId = (dictionary.flight.get(flightId) != null);
        }

        if (!containsFlightId) {
            Logger.d("【新ゲスト予約情報】: dictionaries配下に対象のフライトデータ無し" + " 処理を中断");
            return;
        }

        // segmentAlerts を持つフライトがあるか
        boolean isNullSegmentAlerts = false;

        // isNullSegmentAlerts ends true when at least one flight has a non-empty segmentAlerts
        // array; once it is true, later flights no longer change it.
        if (isFlightIds) {
            for (final Data.Air.Bound bound1 : data.air.bounds) {
                for (final Data.Air.Bound.Flight flight : bound1.flights) {
                    if (!isNullSegmentAlerts) {
                        isNullSegmentAlerts = !Util.isEmpty(flight.segmentAlerts);
                    }
                }
            }

        } else {
            isNullSegmentAlerts = !Util.isEmpty(data.air.bounds[0].flights[0].segmentAlerts);
        }

        // Same pattern for disruptionDetail: true when any flight carries one. In the
        // single-flight case it reflects only bounds[0].flights[0], which is also the flight read
        // in the final loop.
        boolean isDisruptionDetail = false;
        if (isFlightIds) {
            for (final Data.Air.Bound bound1 : data.air.bounds) {
                for (final Data.Air.Bound.Flight flight : bound1.flights) {
                    if (!isDisruptionDetail) {
                        isDisruptionDetail = flight.disruptionDetail != null;
                    }
                }
            }
        } else {
            isDisruptionDetail = data.air.bounds[0].flights[0].disruptionDetail != null;
        }

        // A missing time limit stays null instead of going through the parser.
        String paymentTimeLimitDate = (data.paymentTimeLimit == null)
                ? null : DateParser.YYYYMMDDHHMM.parseJst(data.paymentTimeLimit);
        String instanceTimeLimitDate = (data.issuanceTimeLimit == null)
                ? null : DateParser.YYYYMMDDHHMM.parseJst(data.issuanceTimeLimit);

        // The maps below are filled only in the multi-flight branch and are all keyed by
        // flightId_travelerId. The final loop reads them only when isFlightIds is true.
        Map<String, String> multiDepartureDateTimeMap = new HashMap<>();
        Map<String, String> multiDepartureYearMap = new HashMap<>();
        Map<String, String> multiDepartureMonthMap = new HashMap<>();
        Map<String, String> multiDepartureDayMap = new HashMap<>();
        Map<String, String> multiDepartureTimeMap = new HashMap<>();
        Map<String, String> multiArrivalTimeMap = new HashMap<>();

        Map<String, Boolean> multiIrregularCodeMap = new HashMap<>();
        Map<String, String> multiSegmentAlertsMap = new HashMap<>();
        Map<String, String> multiDepartureGateMap = new HashMap<>();
        Map<String, String> multiDepartureTerminalMap = new HashMap<>();
        Map<String, String> multiArrivalStatusMap = new HashMap<>();
        Map<String, String> multiCabinCodeMap = new HashMap<>();
        Map<String, String> multiStatusCodeMap = new HashMap<>();
        Map<String, Boolean> multiExcludeSegmentAlertsMap = new HashMap<>();
        Map<String, Boolean> multiStandbyFlightInfoFlagMap = new HashMap<>();
        Map<String, String> multiStandbyMarketingFlightNumberMap = new HashMap<>();
        Map<String, String> multiStandbyMarketingAirlineCodeMap = new HashMap<>();
        Map<String, Boolean> multiDisplayUpgradeMap = new HashMap<>();
        Map<String, Boolean> multiDisplayUpgradeStandbyRegisteredMap = new HashMap<>();
        Map<String, Boolean> multiDisplayStandbyRegisteredMap = new HashMap<>();

        // 単数便用のフラグ群
        boolean singleHasIrregularCode = false;
        boolean singleHasSegmentAlerts = false;
        String singleSegmentAlerts = null;

        // For each collected id, departure and arrival times come from the dictionary. All flights
        // of all bounds are then rescanned to find the one carrying that id, so each map entry
        // comes from that flight alone.
        if (isFlightIds) {
            for (String inlayId : flightIds) {
                String multiKey = inlayId + "_" + travelerId;

                // The dictionary entry is known to exist from the containsFlightId check. Each
                // DateParser pattern turns the same departure Date into one display part.
                multiDepartureDateTimeMap.put(multiKey, DateParser.YYYYMMDDTHHMMSSXXX.parseJst(dictionary.flight.get(inlayId).departure.dateTime));
                multiDepartureYearMap.put(multiKey, DateParser.YYYY.parseJst(dictionary.flight.get(inlayId).departure.dateTime));
                multiDepartureMonthMap.put(multiKey, DateParser.MM.parseJst(dictionary.flight.get(inlayId).departure.dateTime));
                multiDepartureDayMap.put(multiKey, DateParser.DD.parseJst(dictionary.flight.get(inlayId).departure.dateTime));
                multiDepartureTimeMap.put(multiKey, DateParser.HHmm.parseJst(dictionary.flight.get(inlayId).departure.dateTime));
                multiArrivalTimeMap.put(multiKey, DateParser.HHmm.parseJst(dictionary.flight.get(inlayId).arrival.dateTime));

                for (final Data.Air.Bound bound1 : data.air.bounds) {
                    for (final Data.Air.Bound.Flight flight : bound1.flights) {
                        // Only the flight with this id and a non-empty alert list contributes. Its
                        // first alert becomes the stored alert text, e.g. alerts [A, B] store A.
                        if (isNullSegmentAlerts && flight.id.equals(inlayId) && !Util.isEmpty(flight.segmentAlerts)) {
                            Logger.d("【新ゲスト予約情報】: " + "イレギュラーコード = " + Arrays.toString(flight.segmentAlerts));
                            multiSegmentAlertsMap.put(multiKey, flight.segmentAlerts[0]);

                            //===============================================================
                            // イレギュラーコード判定
                            //===============================================================
                            search:
                            for (String alert : flight.segmentAlerts) {
                                for (String code : IRREGULAR_CODE) {
                                    if (java.util.Arrays.equals(
                                            alert.toCharArray(), (code).toCharArray())) {
                                        multiIrregularCodeMap.put(multiKey, true);
                                        break search;
                                    }
                                }
                            }

                            // flight.segmentAlerts に前便空席待ち便の文字列が1つでも入っていたら true
                            for (String segmentAlert : flight.segmentAlerts) {
                                // Unlike the irregular check, this loop does not stop, so every
                                // excluded alert is logged. The map value is true if at least one
                                // was found.
                                if (Util.containsEqual(EXCLUDE_SEGMENT_ALERTS_ARRAY, segmentAlert)) {
                                    Logger.d("【新ゲスト予約情報】: segmentAlerts = '" + segmentAlert + "' / 前便空席待ち便");
                                    multiExcludeSegmentAlertsMap.put(multiKey, true);
                                }
                            }
                        }

                        // Runs for every flight visited, matching or not, so defaults are written
                        // as soon as any flight is seen while no alert text is stored for this
                        // key. The matching flight later overwrites them with its alert and true
                        // flags. If the matching flight comes first, no defaults are written, and
                        // the final loop reads missing keys as false through containsKey and
                        // BooleanUtils.isTrue.
                        if (multiSegmentAlertsMap.get(multiKey) == null) {
                            multiSegmentAlertsMap.put(multiKey, "");
                            if (multiExcludeSegmentAlertsMap.get(multiKey) == null) {
                                multiExcludeSegmentAlertsMap.put(multiKey, false);
                            }
                            if (multiIrregularCodeMap.get(multiKey) == null) {
                                multiIrregularCodeMap.put(multiKey, false);
                            }
                        }

                        // Gate, terminal and arrival status are stored only for a matching flight
                        // that has disruptionDetail. Other flights get no key, so in the final
                        // loop their values come back null rather than the empty-string defaults.
                        if (isDisruptionDetail && flight.id.equals(inlayId) && flight.disruptionDetail != null) {
                            //===============================================================
                            // disruptionDetail のゲート・ターミナル・到着状況
                            //===============================================================
                            multiDepartureGateMap.put(multiKey, flight.disruptionDetail.departureGate);
                            multiDepartureTerminalMap.put(multiKey, flight.disruptionDetail.departureTerminal);
                            multiArrivalStatusMap.put(multiKey, flight.disruptionDetail.arrivalStatus);
                        }

                        // The cabin value is translated through
                        // ApiRmCabinCodeEnum.findByRmApiValue. An empty cabin leaves no key and a
                        // null cabin code in the record.
                        if (flight.id.equals(inlayId) && !StringUtils.isEmpty(flight.cabin)) {
                            multiCabinCodeMap.put(multiKey, ApiRmCabinCodeEnum.findByRmApiValue(flight.cabin));
                        }

                        if (flight.id.equals(inlayId) && !StringUtils.isEmpty(flight.statusCode)) {
                            multiStatusCodeMap.put(multiKey, flight.statusCode);
                        }

                        // The standby airline code is stored in its raw form here and converted to
                        // three letters only in the final loop.
                        if (flight.id.equals(inlayId)) {

                            if (flight.standbyFlightInfo != null) {
                                multiStandbyFlightInfoFlagMap.put(multiKey, true);
                                multiStandbyMarketingAirlineCodeMap.put(multiKey, flight.standbyFlightInfo.marketingAirlineCode);
                                multiStandbyMarketingFlightNumberMap.put(multiKey, flight.standbyFlightInfo.marketingFlightNumber);
                            } else {
                                multiStandbyFlightInfoFlagMap.put(multiKey, false);
                            }

                            //===============================================================
                            // フライト別のアップグレード表示
                            //===============================================================
                            multiDisplayUpgradeMap.put(multiKey, flight.displayUpgrade);
                            multiDisplayUpgradeStandbyRegisteredMap.put(multiKey, flight.displayUpgradeStandbyRegistered);
                            multiDisplayStandbyRegisteredMap.put(multiKey, flight.displayStandbyRegistered);

                            Logger.d("【新ゲスト予約情報】: setFlightId=" + inlayId
                                    + ", displayUpgrade=" + flight.displayUpgrade
                                    + ", displayUpgradeStandbyRegistered=" + flight.displayUpgradeStandbyRegistered
                                    + ", displayStandbyRegistered=" + flight.displayStandbyRegistered);
                        }
                    }
                }

            }

        } else if (isNullSegmentAlerts) {
            // Reached only in the single-flight case when its flight has alerts, since
            // isNullSegmentAlerts then came from bounds[0].flights[0]. singleSegmentAlerts is the
            // first alert, reassigned with the same value on each pass, and the labeled break ends
            // the scan at the first irregular code.
            search:
            for (String segmentAlert : data.air.bounds[0].flights[0].segmentAlerts) {
                singleSegmentAlerts = data.air.bounds[0].flights[0].segmentAlerts[0];

                Logger.d("【新ゲスト予約情報】: " + "イレギュラーコード = " + Arrays.toString(data.air.bounds[0].flights[0].segmentAlerts));

                for (String code : IRREGULAR_CODE) {
                    if (java.util.Arrays.equals(
                            segmentAlert.toCharArray(), (code).toCharArray())) {
                        singleHasIrregularCode = true;
                        break search;
                    }
                }
            }

            // flight.segmentAlerts に前便空席待ち便の文字列が1つでも入っていたら true
            for (String segmentAlert : data.air.bounds[0].flights[0].segmentAlerts) {
                // Same exclusion test as the multi-flight branch: the flag is true if any alert
                // appears in EXCLUDE_SEGMENT_ALERTS_ARRAY.
                if (Util.containsEqual(EXCLUDE_SEGMENT_ALERTS_ARRAY, segmentAlert)) {
                    Logger.d("【新ゲスト予約情報】: segmentAlerts = '" + segmentAlert + "' / 前便空席待ち便");
                    singleHasSegmentAlerts = true;
                }
            }
        }

        //---------------------------------------------------------------
        // 航空券番号の取得
        //---------------------------------------------------------------
        String eticket = null;
        // Two passes pick the ticket document. The first looks for the first document whose
        // travelerIds[0] equals the traveler and which has originalDocuments. The second falls
        // back to the first document whose travelerIds[0] equals the traveler at all. Only the
        // first id in travelerIds is compared, so a document listing the traveler second is never
        // chosen.
        if (null != data.travelDocuments && 0 != data.travelDocuments.length) {
            // 発券後：travelerIds[0] が搭乗者IDと一致し、originalDocuments が存在する
            Data.TravelDocument issuedDocument = null;
            // pos and pos2 only index the log messages. They advance once per document, including
            // skipped ones.
            int pos = 0;
            for (Data.TravelDocument doc : data.travelDocuments) {
                boolean isTravelerExists = !Util.isEmpty(doc.travelerIds);
                if (!isTravelerExists) {
                    Logger.d("【新ゲスト予約情報】: " + "航空券番号取得 : travelDocuments[" + pos + "].travelerIds[]なし");
                    pos++;
                    continue;
                }

                boolean isMatchedTraveler = isTravelerExists && doc.travelerIds[0].equalsIgnoreCase(travelerId);

                if (isMatchedTraveler) {
                    // A matching document without originalDocuments does not end the first pass;
                    // the loop keeps looking for a later one that has them.
                    if (!Util.isEmpty(doc.originalDocuments)) {
                        Logger.d("【新ゲスト予約情報】: " + "航空券番号取得 : " +
                                "travelersId一致 & originalDocuments有り : travelDocuments[" + pos + "].travelerIds[] = " +
                                Arrays.toString(data.travelDocuments[pos].travelerIds));
                        issuedDocument = doc;
                        break;
                    }
                } else {
                    Logger.d("【新ゲスト予約情報】: " + "航空券番号取得 : " +
                            "travelersId不一致 : travelDocuments[" + pos + "].travelerIds[] = " +
                            Arrays.toString(data.travelDocuments[pos].travelerIds));
                }
                pos++;
            }

            // travelerIds[0] が搭乗者IDと一致する最初の travelDocument
            Data.TravelDocument matchedDocument = null;
            int pos2 = 0;
            for (Data.TravelDocument doc2 : data.travelDocuments) {
                boolean isTravelerExists2 = !Util.isEmpty(doc2.travelerIds);
                if (!isTravelerExists2) {
                    Logger.d("【新ゲスト予約情報】: " + "航空券番号取得 : travelDocuments[" + pos2 + "].travelerIds[]なし");
                } else if (doc2.travelerIds[0].equalsIgnoreCase(travelerId)) {
                    Logger.d("【新ゲスト予約情報】: " + "航空券番号取得 : travelersId一致 & originalDocuments無し & id有り : travelDocuments[" + pos2 + "].travelerIds[] = " +
                            Arrays.toString(data.travelDocuments[pos2].travelerIds));
                    matchedDocument = doc2;
                    break;
                }
                pos2++;
            }

            // Example: documents D1 (traveler T, no originals) and D2 (traveler T, with originals)
            // give issuedDocument D2 and matchedDocument D1, so D2 is used.
            Data.TravelDocument document = (issuedDocument != null) ? issuedDocument : matchedDocument;
            if (document != null) {
                // documentNumber が無ければ travelDocument の id
                String documentNumber = !Util.isEmpty(document.originalDocuments)
                        ? document.originalDocuments[0].documentNumber : null;
                // Falls back to the document id when the first original document number is empty.
                // With no document at all, eticket stays null for every record.
                eticket = !StringUtils.isEmpty(documentNumber) ? documentNumber : document.id;

                Logger.d("【新ゲスト予約情報】: " + "航空券番号取得 : " +
                        "originalDocuments[0].documentNumber = " + documentNumber +
                        " / id = " + document.id);
            }
        }

        Logger.d("【新ゲスト予約情報】: " + "航空券番号取得 : 取得結果 = " + eticket);

        // The array is rebuilt from scratch with one slot per counted flight, replacing any
        // earlier array. Its runtime type is FlightInfo[], the type setFlightInfos casts to. In
        // the single-flight case the loop runs once, using flightId.
        flightInfos = new FlightInfo[totalFlightCounter];
        for (int i1 = 0; i1 < totalFlightCounter; i1++) {
            String subFlightId = isFlightIds ? flightIds[i1] : flightId;
            String multiKey = subFlightId + "_" + travelerId;
            Dictionary.Flight dictionaryFlight = dictionary.flight.get(subFlightId);
            // Always the first flight of the first bound. Its fields are used only by the
            // single-flight branches of the conditionals below.
            Data.Air.Bound.Flight singleFlight = data.air.bounds[0].flights[0];

            // A flight without a stored selection yields null here.
            String seatNumber = isFlightIds ? multiSeatMap.get(multiKey) : seatNo;
            String flightNumberAirline = dictionaryFlight.marketingAirlineCode;
            String flightNumberNumber = dictionaryFlight.marketingFlightNumber;
            // Both the raw marketing airline code and its three-letter form go into the record.
            String marketingAirline3letter = convert2letterTo3letter(flightNumberAirline, flightNumberNumber);
            String operatingAirlineCode = dictionaryFlight.operatingAirlineCode;
            // The single-flight branch parses the dictionary dates directly and produces the same
            // values the multi-flight maps would hold.
            String boardDate = isFlightIds ? multiDepartureDateTimeMap.get(multiKey)
                    : DateParser.YYYYMMDDTHHMMSSXXX.parseJst(dictionaryFlight.departure.dateTime);
            String boardYear = isFlightIds ? multiDepartureYearMap.get(multiKey)
                    : DateParser.YYYY.parseJst(dictionaryFlight.departure.dateTime);
            String boardMonth = isFlightIds ? multiDepartureMonthMap.get(multiKey)
                    : DateParser.MM.parseJst(dictionaryFlight.departure.dateTime);
            String boardDay = isFlightIds ? multiDepartureDayMap.get(multiKey)
                    : DateParser.DD.parseJst(dictionaryFlight.departure.dateTime);
            String boardTime = isFlightIds ? multiDepartureTimeMap.get(multiKey)
                    : DateParser.HHmm.parseJst(dictionaryFlight.departure.dateTime);
            String arrivalTime = isFlightIds ? multiArrivalTimeMap.get(multiKey)
                    : DateParser.HHmm.parseJst(dictionaryFlight.arrival.dateTime);

            // Only read in the multi-flight case. A key that was never written, which happens when
            // the matching flight's alerts held no irregular code, reads as false.
            boolean getIrregularCode = false;
            if (multiIrregularCodeMap.containsKey(multiKey) && (multiIrregularCodeMap.get(multiKey) != null)) {
                getIrregularCode = multiIrregularCodeMap.get(multiKey);
            }

            // Empty strings remain when no flight had disruptionDetail. In the single-flight case
            // isDisruptionDetail came from singleFlight itself, so its disruptionDetail is
            // non-null when read here.
            String departureGate = "";
            String departureTerminal = "";
            String arrivalStatus = "";
            if (isDisruptionDetail) {
                departureGate = isFlightIds ? multiDepartureGateMap.get(multiKey) : singleFlight.disruptionDetail.departureGate;
                departureTerminal = isFlightIds ? multiDepartureTerminalMap.get(multiKey) : singleFlight.disruptionDetail.departureTerminal;
                arrivalStatus = isFlightIds ? multiArrivalStatusMap.get(multiKey) : singleFlight.disruptionDetail.arrivalStatus;
            }

            // In the single-flight case the cabin is translated even when empty, whereas the
            // multi-flight map skips empty cabins.
            String cabinCode = isFlightIds ? multiCabinCodeMap.get(multiKey)
                    : ApiRmCabinCodeEnum.findByRmApiValue(singleFlight.cabin);
            String statusCode = isFlightIds ? multiStatusCodeMap.get(multiKey) : singleFlight.statusCode;

            // Computed from the map in both cases but used only when isFlightIds is true; the
            // single-flight record uses singleHasSegmentAlerts instead.
            boolean excludeSegmentAlerts = BooleanUtils.isTrue(multiExcludeSegmentAlertsMap.get(multiKey));

            // アップグレード表示
            boolean displayUpgrade = isFlightIds ? BooleanUtils.isTrue(multiDisplayUpgradeMap.get(multiKey))
                    : singleFlight.displayUpgrade;
            boolean displayUpgradeStandbyRegistered = isFlightIds ? BooleanUtils.isTrue(multiDisplayUpgradeStandbyRegisteredMap.get(multiKey))
                    : singleFlight.displayUpgradeStandbyRegistered;
            boolean displayStandbyRegistered = isFlightIds ? BooleanUtils.isTrue(multiDisplayStandbyRegisteredMap.get(multiKey))
                    : singleFlight.displayStandbyRegistered;

            // In the multi-flight case the flag is stored per flight. In the single-flight case it
            // follows whether singleFlight has standbyFlightInfo.
            boolean isStandbyFlightInfoFlag = isFlightIds ? BooleanUtils.isTrue(multiStandbyFlightInfoFlagMap.get(multiKey))
                    : singleFlight.standbyFlightInfo != null;
            String standbyFlightNumber = null;
            String standbyAirlineCode = null;

            if (isStandbyFlightInfoFlag) {
                standbyFlightNumber = isFlightIds ? multiStandbyMarketingFlightNumberMap.get(multiKey)
                        : singleFlight.standbyFlightInfo.marketingFlightNumber;
                // The standby airline code goes through convert2letterTo3letter together with the
                // standby flight number, so a code outside the handled ones becomes an empty
                // string.
                standbyAirlineCode = convert2letterTo3letter(isFlightIds ? multiStandbyMarketingAirlineCodeMap.get(multiKey)
                        : singleFlight.standbyFlightInfo.marketingAirlineCode, standbyFlightNumber);
            }

            // An empty operating airline code is passed as null, and pnrType comes from
            // data.bookingDetails. The departure and arrival Dates are passed again as
            // String.valueOf text, alongside their parsed parts. Title and names come from the
            // matched traveler name and are null when no traveler matched.
            flightInfos[i1] = new FlightInfo(
                    data.id,
                    data.bookingDetails.pnrType,
                    paymentTimeLimitDate,
                    instanceTimeLimitDate,
                    data.purchaseStatus,
                    flightNumberAirline,
                    marketingAirline3letter,
                    (operatingAirlineCode != null && !operatingAirlineCode.equals("")) ? operatingAirlineCode : null,
                    flightNumberNumber,
                    cabinCode,
                    statusCode,
                    boardDate,
                    boardYear,
                    boardMonth,
                    boardDay,
                    dictionaryFlight.departure.locationCode,
                    dictionaryFlight.arrival.locationCode,
                    boardTime,
                    arrivalTime,
                    dictionaryFlight.aircraftConfigurationVersion,
                    departureGate,
                    departureTerminal,
                    departureTerminal,
                    arrivalStatus,
                    seatNumber,
                    pitFlag,
                    eticket,
                    null,
                    null,
                    isFlightIds ? multiSegmentAlertsMap.get(multiKey) : singleSegmentAlerts,
                    String.valueOf(dictionaryFlight.departure.dateTime),
                    String.valueOf(dictionaryFlight.arrival.dateTime),
                    isFlightIds ? getIrregularCode : singleHasIrregularCode,
                    subFlightId,
                    isStandbyFlightInfoFlag,
                    standbyAirlineCode,
                    standbyFlightNumber,
                    displayUpgrade,
                    displayUpgradeStandbyRegistered,
                    displayStandbyRegistered,
                    isFlightIds ? excludeSegmentAlerts : singleHasSegmentAlerts,
                    //姓名と敬称
                    title,
                    lastName,
                    firstName
            );
        }
    }

    /**
     * Extends the shared flight record with the alert text, raw date strings, the three-letter
     * airline, the exclusion flag, standby flight fields and the three upgrade display flags. Each
     * override returns its field unchanged.
     */
    public static class FlightInfo extends ApiPnrEntity.FlightInfo {

        /**
         * Holds the segment alert text passed in: the first alert, an empty string, or null.
         */
        public final String flightDisruptionType;
        public final String departureDateTime;
        public final String arrivalDateTime;
        public final String airline3letter;
        /**
         * Set from isExcludeAlertsMessage, which is true when the flight's alerts contained an
         * entry of EXCLUDE_SEGMENT_ALERTS_ARRAY.
         */
        public final boolean upgradeStandbyReady;
        public final boolean isStandbyFlightInfo;
        /**
         * These two fields hold the standby flight's converted airline code and flight number, not
         * the booked flight's own marketing values. Both are null when there is no standby
         * information.
         */
        public final String marketingAirline;
        public final String marketingFlightNumber;
        // アップグレード表示
        public final boolean displayUpgrade;
        public final boolean displayUpgradeStandbyRegistered;
        public final boolean displayStandbyRegistered;

        @Override
        public String getFlightDisruptionType() {
            return flightDisruptionType;
        }

        @Override
        public String getArrivalDateTime() {
            return arrivalDateTime;
        }

        @Override
        public boolean getUpgradeStandbyReady() {
            return upgradeStandbyReady;
        }

        @Override
        public boolean isStandbyFlightInfo() {
            return isStandbyFlightInfo;
        }

        @Override
        public String getMarketingAirline() {
            return marketingAirline;
        }

        @Override
        public String getMarketingFlightNumber() {
            return marketingFlightNumber;
        }

        @Override
        public boolean getDisplayUpgrade() {
            return displayUpgrade;
        }

        @Override
        public boolean getDisplayUpgradeStandbyRegistered() {
            return displayUpgradeStandbyRegistered;
        }

        @Override
        public boolean getDisplayStandbyRegistered() {
            return displayStandbyRegistered;
        }


        /**
         * Forwards most arguments unchanged to the base constructor. pitFlagStr is first
         * translated by ApiPitFlagRmEnum.findByRmApiValue, a literal true and three trailing nulls
         * fill fixed positions, and airLine is also kept locally as airline3letter.
         */
        public FlightInfo(String pnrReference,
                          String pnrType,
                          String limitDate1,
                          String limitDate2,
                          String purchaseStatus,
                          String flightNumber1,
                          String airLine,
                          String operatingFlightNumber,
                          String flightNo,
                          String flightClass,
                          String statusCode,
                          String boardDate,
                          String boardYear,
                          String boardMonth,
                          String boardDay,
                          String departureCode,
                          String arrivalCode,
                          String boardTime,
                          String arrivalTime,
                          String aircraftCode,
                          String departureGate,
                          String boardingGate,
                          String terminal,
                          String arrivalStatus,
                          String seatSNo,
                          String pitFlagStr,
                          String eTicket,
                          String departureDisruption,
                          String arrivalDisruption,
                          String segmentAlerts,
                          String DepartureDateTime,
                          String ArrivalDateTime,
                          boolean isIrregularCode,
                          String flightId,
                          boolean isStandbyFlightInfo,
                          String standbyAirlineCode,
                          String standbyFlightNumber,
                          boolean displayUpgrade,
                          boolean displayUpgradeStandbyRegistered,
                          boolean displayStandbyRegistered,
                          boolean isExcludeAlertsMessage,
                          String title,
                          String familyName,
                          String firstName2
        ) throws ParseException {
            super(pnrReference,
                    pnrType,
                    limitDate1,
                    limitDate2,
                    purchaseStatus,
                    flightNumber1,
                    airLine,
                    operatingFlightNumber,
                    flightNo,
                    flightClass,
                    statusCode,
                    boardDate,
                    boardYear,
                    boardMonth,
                    boardDay,
                    departureCode,
                    arrivalCode,
                    boardTime,
                    arrivalTime,
                    aircraftCode,
                    departureGate,
                    boardingGate,
                    terminal,
                    arrivalStatus,
                    seatSNo,
                    ApiPitFlagRmEnum.findByRmApiValue(pitFlagStr),
                    eTicket,
                    departureDisruption,
                    arrivalDisruption,
                    true,
                    isIrregularCode,
                    flightId,
                    title,
                    familyName,
                    firstName2,
            null,null,null
            );

            // The arguments named segmentAlerts and isExcludeAlertsMessage are stored under the
            // field names flightDisruptionType and upgradeStandbyReady.
            this.flightDisruptionType = segmentAlerts;
            this.departureDateTime = DepartureDateTime;
            this.arrivalDateTime = ArrivalDateTime;
            Logger.d("flightInfo-time :      flightDisruptionType=" + flightDisruptionType);
            Logger.d("flightInfo-time :      departureDateTime=" + departureDateTime);
            Logger.d("flightInfo-time :      arrivalDateTime=" + arrivalDateTime);
            this.airline3letter = airLine;
            this.upgradeStandbyReady = isExcludeAlertsMessage;
            this.isStandbyFlightInfo = isStandbyFlightInfo;

            this.marketingAirline = standbyAirlineCode;
            this.marketingFlightNumber = standbyFlightNumber;
            this.displayUpgrade = displayUpgrade;
            this.displayUpgradeStandbyRegistered = displayUpgradeStandbyRegistered;
            this.displayStandbyRegistered = displayStandbyRegistered;
        }
    }

    /**
     * Wraps the map from flight id to schedule data. validate requires the map to be non-null and
     * then hands it to Validatables.validateMap. trimToNull reuses the same map reference, so its
     * Flight entries are not trimmed through this path.
     */
    public static class Dictionary implements Validatable, Trimmable<Dictionary> {

        @SerializedName("flight")
        private final Map<String, Flight> flight;

        private Dictionary(Dictionary src) {
            flight = src.flight;
        }

        @Override
        public void validate() throws Exception {
            ValidationHelper.checkNonNull(flight);
            Validatables.validateMap(flight);
        }

        @Override
        public Dictionary trimToNull() {
            return new Dictionary(this);
        }


        /**
         * Schedule entry for one flight id. validate requires the marketing airline code and
         * flight number to be non-null and validates both ends. operatingAirlineCode is optional,
         * and fixFlightInfo passes an empty one on as null.
         */
        public static class Flight implements Validatable, Trimmable<Flight> {

            @SerializedName("marketingAirlineCode")
            private final String marketingAirlineCode;

            @SerializedName("operatingAirlineCode")
            private final String operatingAirlineCode;

            @SerializedName("marketingFlightNumber")
            private final String marketingFlightNumber;

            @SerializedName("departure")
            private final ArrivalOrDeparture departure;

            @SerializedName("arrival")
            private final ArrivalOrDeparture arrival;

            @SerializedName("aircraftCode")
            private final String aircraftCode;

            @SerializedName("aircraftConfigurationVersion")
            private final String aircraftConfigurationVersion;

            private Flight(Flight src) {
                this.marketingAirlineCode = StringUtils.trim(src.marketingAirlineCode);
                this.operatingAirlineCode = StringUtils.trim(src.operatingAirlineCode);
                this.marketingFlightNumber = StringUtils.trim(src.marketingFlightNumber);
                this.departure = src.departure;
                this.arrival = src.arrival;
                this.aircraftCode = StringUtils.trim(src.aircraftCode);
                this.aircraftConfigurationVersion = StringUtils.trim(src.aircraftConfigurationVersion);
            }

            @Override
            public void validate() throws Exception {
                ValidationHelper.checkNonNull(marketingAirlineCode);
                ValidationHelper.checkNonNull(marketingFlightNumber);

                Validatables.validate(departure);
                Validatables.validate(arrival);
            }

            @Override
            public Flight trimToNull() {
                return new Flight(this);
            }


            /**
             * One end of a flight: an airport code plus a Date that fixFlightInfo formats through
             * several DateParser patterns and also passes on via String.valueOf. validate requires
             * both to be non-null.
             */
            public static class ArrivalOrDeparture implements Validatable, Trimmable<ArrivalOrDeparture> {

                @SerializedName("locationCode")
                private final String locationCode;

                @SerializedName("dateTime")
                private final Date dateTime;

                private ArrivalOrDeparture(ArrivalOrDeparture src) {
                    this.locationCode = StringUtils.trim(src.locationCode);
                    this.dateTime = src.dateTime;
                }

                @Override
                public void validate() throws Exception {
                    ValidationHelper.checkNonNull(locationCode);
                    ValidationHelper.checkNonNull(dateTime);
                }

                @Override
                public ArrivalOrDeparture trimToNull() {
                    return new ArrivalOrDeparture(this);
                }
            }
        }
    }

    /**
     * Reservation body mapped from the data key; validate requires id and purchaseStatus.
     * fixFlightInfo reads air, travelers, seats, orderEligibility, travelDocuments, the two time
     * limits and bookingDetails.pnrType from it.
     */
    public static class Data implements Validatable, Trimmable<Data> {

        @SerializedName("id")
        private final String id;

        @SerializedName("paymentTimeLimit")
        private final Date paymentTimeLimit;

        @SerializedName("issuanceTimeLimit")
        private final Date issuanceTimeLimit;

        @SerializedName("air")
        private final Air air;

        @SerializedName("seats")
        private final Seat[] seats;

        @SerializedName("travelers")
        private final Traveler[] travelers;

        @SerializedName("travelDocuments")
        private final TravelDocument[] travelDocuments;

        @SerializedName("orderEligibilities")
        private final OrderEligibilitiy orderEligibility;

        @SerializedName("isConfirmationMailSend")
        private final Boolean isConfirmationMailSend;

        @SerializedName("purchaseStatus")
        private final String purchaseStatus;

        @SerializedName("bookingDetails")
        private final BookingDetails bookingDetails;

        /**
         * Trims id and purchaseStatus and rebuilds the seat, traveler and travel-document arrays
         * through Trimmables.trim. air, orderEligibility, bookingDetails and the two dates are
         * shared as the same references.
         */
        private Data(Data src) {
            this.id = StringUtils.trim(src.id);
            this.paymentTimeLimit = src.paymentTimeLimit;
            this.issuanceTimeLimit = src.issuanceTimeLimit;
            this.air = src.air;
            this.seats = Trimmables.trim(src.seats);
            this.travelers = Trimmables.trim(src.travelers);
            this.travelDocuments = Trimmables.trim(src.travelDocuments);
            this.orderEligibility = src.orderEligibility;
            this.isConfirmationMailSend = src.isConfirmationMailSend;
            this.purchaseStatus = StringUtils.trim(src.purchaseStatus);
            this.bookingDetails = src.bookingDetails;
        }

        @Override
        public void validate() throws Exception {
            ValidationHelper.checkNonNull(id);
            Validatables.validate(air);
            Validatables.validate(seats);
            Validatables.validate(travelers);
            Validatables.validate(travelDocuments);
            Validatables.validate(orderEligibility);
            ValidationHelper.checkNonNull(purchaseStatus);
            Validatables.validate(bookingDetails);
        }

        @Override
        public Data trimToNull() {
            return new Data(this);
        }

        /**
         * pnrType is required by validate and, unlike most strings here, is copied without
         * trimming.
         */
        public static class BookingDetails implements Validatable, Trimmable<BookingDetails> {

            @SerializedName("pnrType")
            private final String pnrType;


            private BookingDetails(BookingDetails src) {
                this.pnrType = src.pnrType;
            }

            @Override
            public void validate() throws Exception {
                ValidationHelper.checkNonNull(pnrType);
            }

            @Override
            public BookingDetails trimToNull() {
                return new BookingDetails(this);
            }
        }

        /**
         * Mapped from the JSON key orderEligibilities. It holds the check-in entries scanned for
         * pitFlag.
         */
        public static class OrderEligibilitiy implements Validatable, Trimmable<OrderEligibilitiy> {

            @SerializedName("checkIn")
            private final CheckIn[] checkIn;


            private OrderEligibilitiy(OrderEligibilitiy src) {
                this.checkIn = Trimmables.trim(src.checkIn);
            }

            @Override
            public void validate() throws Exception {
                Validatables.validate(checkIn);
            }

            @Override
            public OrderEligibilitiy trimToNull() {
                return new OrderEligibilitiy(this);
            }

            /**
             * The method string is translated later by ApiPitFlagRmEnum in the FlightInfo
             * constructor. fixFlightInfo reads only the first method of a matching entry.
             */
            public static class CheckInMethod implements Validatable, Trimmable<CheckInMethod> {


                @SerializedName("method")
                private final String method;


                private CheckInMethod(CheckInMethod src) {
                    this.method = StringUtils.trim(src.method);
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
             * Links flight ids and traveler ids to check-in methods. The id arrays are copied as
             * the same references without trimming, and their elements are compared with
             * equalsIgnoreCase.
             */
            public static class CheckIn implements Validatable, Trimmable<CheckIn> {


                @SerializedName("flightIds")
                private final String[] flightIds;

                @SerializedName("travelerIds")
                private final String[] travelerIds;

                @SerializedName("checkInMethods")
                private final CheckInMethod[] checkInMethods;


                private CheckIn(CheckIn src) {
                    this.flightIds = src.flightIds;
                    this.travelerIds = src.travelerIds;
                    this.checkInMethods = Trimmables.trim(src.checkInMethods);
                }

                @Override
                public void validate() throws Exception {
                    Validatables.validate(checkInMethods);
                }

                @Override
                public CheckIn trimToNull() {
                    return new CheckIn(this);
                }
            }
        }

        /**
         * A ticket document. fixFlightInfo compares only travelerIds[0] with the matched traveler,
         * prefers a document with originalDocuments, and falls back to id for the ticket number.
         */
        public static class TravelDocument implements Validatable, Trimmable<TravelDocument> {


            @SerializedName("fareInfos")
            private final FareInfo[] fareInfos;

            @SerializedName("travelerIds")
            private final String[] travelerIds;

            @SerializedName("id")
            private final String id;

            @SerializedName("originalDocuments")
            private final OriginalDocuments[] originalDocuments;

            private TravelDocument(TravelDocument src) {
                this.fareInfos = Trimmables.trim(src.fareInfos);
                this.travelerIds = src.travelerIds;
                this.id = StringUtils.trim(src.id);
                this.originalDocuments = Trimmables.trim(src.originalDocuments);
            }

            @Override
            public void validate() throws Exception {
                Validatables.validate(fareInfos);
                Validatables.validate(originalDocuments);
            }

            @Override
            public TravelDocument trimToNull() {
                return new TravelDocument(this);
            }

            /**
             * Only the first element's documentNumber is read, and an empty value makes
             * fixFlightInfo use the document id instead.
             */
            public static class OriginalDocuments implements Validatable, Trimmable<OriginalDocuments> {


                @SerializedName("documentNumber")
                private final String documentNumber;


                private OriginalDocuments(OriginalDocuments src) {
                    this.documentNumber = StringUtils.trim(src.documentNumber);
                }

                @Override
                public OriginalDocuments trimToNull() {
                    return new OriginalDocuments(this);
                }

                @Override
                public void validate() throws Exception {
                }
            }

            /**
             * Parsed with each travel document. Its copy shares the same flight reference, and its
             * validate performs no checks.
             */
            public static class FareInfo implements Validatable, Trimmable<FareInfo> {

                @SerializedName("flight")
                private final Flight flight;

                private FareInfo(FareInfo src) {
                    this.flight = src.flight;
                }

                @Override
                public FareInfo trimToNull() {
                    return new FareInfo(this);
                }

                @Override
                public void validate() throws Exception {
                }

                public static class Flight implements Validatable, Trimmable<Flight> {


                    @SerializedName("marketingAirlineCode")
                    private final String marketingAirlineCode;

                    @SerializedName("marketingFlightNumber")
                    private final String marketingFlightNumber;

                    @SerializedName("departure")
                    private final ArrivalOrDeparture departure;

                    @SerializedName("arrival")
                    private final ArrivalOrDeparture arrival;

                    private Flight(Flight src) {
                        this.marketingAirlineCode = StringUtils.trim(src.marketingAirlineCode);
                        this.marketingFlightNumber = StringUtils.trim(src.marketingFlightNumber);
                        this.departure = src.departure;
                        this.arrival = src.arrival;
                    }

                    @Override
                    public Flight trimToNull() {
                        return new Flight(this);
                    }

                    @Override
                    public void validate() throws Exception {
                    }

                    public static class ArrivalOrDeparture implements Validatable, Trimmable<ArrivalOrDeparture> {


                        @SerializedName("locationCode")
                        private final String locationCode;

                        @SerializedName("dateTime")
                        private final Date dateTime;


                        private ArrivalOrDeparture(ArrivalOrDeparture src) {
                            this.locationCode = StringUtils.trim(src.locationCode);
                            this.dateTime = src.dateTime;
                        }

                        @Override
                        public ArrivalOrDeparture trimToNull() {
                            return new ArrivalOrDeparture(this);
                        }

                        @Override
                        public void validate() throws Exception {
                        }
                    }
                }
            }
        }

        /**
         * A traveler with one or more names. id is the value that seat selections, check-in
         * entries and travel documents are matched against.
         */
        public static class Traveler implements Validatable, Trimmable<Traveler> {


            @SerializedName("id")
            private final String id;

            @SerializedName("names")
            private final Name[] names;


            private Traveler(Traveler src) {
                this.id = StringUtils.trim(src.id);
                this.names = Trimmables.trim(src.names);
            }

            @Override
            public void validate() throws Exception {
                Validatables.validate(names);
            }

            @Override
            public Traveler trimToNull() {
                return new Traveler(this);
            }

            /**
             * fixFlightInfo considers a name only when firstName and lastName are both non-null.
             * middleName is an alternative match for the input last name, and title is copied into
             * each record.
             */
            public static class Name implements Validatable, Trimmable<Name> {


                @SerializedName("firstName")
                private final String firstName;

                @SerializedName("middleName")
                private final String middleName;

                @SerializedName("lastName")
                private final String lastName;

                @SerializedName("title")
                private final String title;


                private Name(Name src) {
                    this.firstName = StringUtils.trim(src.firstName);
                    this.middleName = StringUtils.trim(src.middleName);
                    this.lastName = StringUtils.trim(src.lastName);
                    this.title = StringUtils.trim(src.title);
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
         * The JSON key flightId is read into the field id, which fixFlightInfo compares with the
         * collected flight ids. Entries with an empty id are skipped.
         */
        public static class Seat implements Validatable, Trimmable<Seat> {


            @SerializedName("flightId")
            private final String id;

            @SerializedName("seatSelections")
            private final SeatSelection[] seatSelections;


            private Seat(Seat src) {
                this.id = StringUtils.trim(src.id);
                this.seatSelections = Trimmables.trim(src.seatSelections);
            }

            @Override
            public Seat trimToNull() {
                return new Seat(this);
            }

            @Override
            public void validate() throws Exception {
            }

            /**
             * One traveler's seat on the parent flight. Selections with an empty travelerId are
             * skipped.
             */
            public static class SeatSelection implements Validatable, Trimmable<SeatSelection> {


                @SerializedName("seatNumber")
                private final String seatNumber;

                @SerializedName("travelerId")
                private final String travelerId;


                private SeatSelection(SeatSelection src) {
                    this.seatNumber = StringUtils.trim(src.seatNumber);
                    this.travelerId = StringUtils.trim(src.travelerId);
                }

                @Override
                public SeatSelection trimToNull() {
                    return new SeatSelection(this);
                }

                @Override
                public void validate() throws Exception {
                }
            }
        }

        /**
         * Container for bounds. fixFlightInfo treats an empty bounds array or a null first bound
         * as no data.
         */
        public static class Air implements Validatable, Trimmable<Air> {


            @SerializedName("bounds")
            private final Bound[] bounds;


            private Air(Air src) {
                this.bounds = src.bounds;
            }

            @Override
            public void validate() throws Exception {
                Validatables.validate(bounds);
            }

            @Override
            public Air trimToNull() {
                return new Air(this);
            }

            /**
             * Each bound's flights add to the flight count, and an empty flights array makes
             * fixFlightInfo stop.
             */
            public static class Bound implements Validatable, Trimmable<Bound> {


                @SerializedName("flights")
                private final Flight[] flights;


                private Bound(Bound src) {
                    this.flights = src.flights;
                }

                @Override
                public void validate() throws Exception {
                    Validatables.validate(flights);
                }

                @Override
                public Bound trimToNull() {
                    return new Bound(this);
                }

                /**
                 * validate requires id, cabin and statusCode to be non-null. The copy keeps id
                 * untrimmed while trimming cabin and statusCode, and segmentAlerts is shared as
                 * the same array.
                 */
                public static class Flight implements Validatable, Trimmable<Flight> {


                    @SerializedName("id")
                    private final String id;

                    @SerializedName("cabin")
                    private final String cabin;

                    @SerializedName("statusCode")
                    private final String statusCode;

                    @SerializedName("disruptionDetail")
                    private final DisruptionDetail disruptionDetail;

                    @SerializedName("flightDisruptionType")
                    private final String[] flightDisruptionType;

                    @SerializedName("segmentAlerts")
                    private final String[] segmentAlerts;


                    @SerializedName("standbyFlightInfo")
                    private final StandbyFlightInfo standbyFlightInfo;

                    // アップグレード表示
                    @SerializedName("displayUpgrade")
                    private final boolean displayUpgrade;

                    @SerializedName("displayUpgradeStandbyRegistered")
                    private final boolean displayUpgradeStandbyRegistered;

                    @SerializedName("displayStandbyRegistered")
                    private final boolean displayStandbyRegistered;


                    private Flight(Flight src) {
                        this.id = src.id;
                        this.cabin = StringUtils.trim(src.cabin);
                        this.statusCode = StringUtils.trim(src.statusCode);
                        this.disruptionDetail = src.disruptionDetail;
                        this.flightDisruptionType = src.flightDisruptionType;
                        this.segmentAlerts = src.segmentAlerts;
                        this.standbyFlightInfo = Trimmables.trimToNull(src.standbyFlightInfo);
                        this.displayUpgrade = src.displayUpgrade;
                        this.displayUpgradeStandbyRegistered = src.displayUpgradeStandbyRegistered;
                        this.displayStandbyRegistered = src.displayStandbyRegistered;
                    }


                    @Override
                    public Flight trimToNull() {
                        return new Flight(this);
                    }

                    @Override
                    public void validate() throws Exception {
                        ValidationHelper.checkNonNull(id);
                        ValidationHelper.checkNonNull(cabin);
                        ValidationHelper.checkNonNull(statusCode);

                        Validatables.validate(standbyFlightInfo);
                    }

                    /**
                     * Alternate flight data; validate requires both fields. fixFlightInfo converts
                     * the airline code to three letters using this flight number.
                     */
                    public static class StandbyFlightInfo implements Validatable, Trimmable<StandbyFlightInfo> {


                        @SerializedName("marketingAirlineCode")
                        private final String marketingAirlineCode;

                        @SerializedName("marketingFlightNumber")
                        private final String marketingFlightNumber;


                        private StandbyFlightInfo(StandbyFlightInfo src) {
                            this.marketingAirlineCode = StringUtils.trim(src.marketingAirlineCode);
                            this.marketingFlightNumber = StringUtils.trim(src.marketingFlightNumber);
                        }

                        @Override
                        public StandbyFlightInfo trimToNull() {
                            return new StandbyFlightInfo(this);
                        }

                        @Override
                        public void validate() throws Exception {
                            ValidationHelper.checkNonNull(marketingAirlineCode);
                            ValidationHelper.checkNonNull(marketingFlightNumber);
                        }
                    }

                    /**
                     * Gate, terminal and arrival status copied into the records. Any flight
                     * carrying this object sets isDisruptionDetail.
                     */
                    public static class DisruptionDetail implements Validatable, Trimmable<DisruptionDetail> {


                        @SerializedName("departureGate")
                        private final String departureGate;

                        @SerializedName("departureTerminal")
                        private final String departureTerminal;

                        @SerializedName("arrivalStatus")
                        private final String arrivalStatus;


                        private DisruptionDetail(DisruptionDetail src) {
                            this.departureGate = StringUtils.trim(src.departureGate);
                            this.departureTerminal = StringUtils.trim(src.departureTerminal);
                            this.arrivalStatus = StringUtils.trim(src.arrivalStatus);
                        }

                        @Override
                        public DisruptionDetail trimToNull() {
                            return new DisruptionDetail(this);
                        }

                        @Override
                        public void validate() throws Exception {
                        }
                    }
                }
            }
        }
    }

    /**
     * One error or warning entry. fixFlightInfo reads only code, and the copy trims both strings.
     */
    public static class ResultCode implements Validatable, Trimmable<ResultCode> {

        @SerializedName("code")
        public final String code;

        @SerializedName("title")
        public final String title;

        private ResultCode(ResultCode src) {
            this.code = StringUtils.trim(src.code);
            this.title = StringUtils.trim(src.title);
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
     * Maps a marketing airline code to three letters. A three-letter input is returned as is, two
     * specific two-letter codes map to fixed values with the second split by flight number, and
     * any other code yields an empty string. marketingAirline must be non-null, and on the
     * flight-number branch the number must parse as an int or NumberFormatException propagates.
     * Example: NU with 1750 falls in 1700-1899, while NU with 900 falls through to the other code.
     */
    private String convert2letterTo3letter(String marketingAirline, String marketingFlightNo) {

        if (marketingAirline.length() == 3) {
            // 既に 3letter ならそのまま
            return marketingAirline;

        } else if (marketingAirline.equals("JL")) {
            // JL → JAL
            return "JAL";

        } else if (marketingAirline.equals("NU")) {

            // Both ranges are inclusive, e.g. 699 and 1900 fall outside, while 700 and 1899 fall
            // inside.
            if ((700 <= Integer.parseInt(marketingFlightNo) && Integer.parseInt(marketingFlightNo) <= 899) ||
                    (1700 <= Integer.parseInt(marketingFlightNo) && Integer.parseInt(marketingFlightNo) <= 1899)) {
                // NU & 700-899 / 1700-1899 便 → RAC
                return "RAC";

            } else {
                // NU & 他便 → JTA
                return "JTA";
            }

        } else {
            // それ以外の航空会社コード
            return "";
        }
    }

    /**
     * The cast succeeds only when the array's runtime type is FlightInfo[] or a subtype, such as
     * the array that fixFlightInfo builds.
     */
    @Override
    public void setFlightInfos(FlightInfoImpl[] flightInfos) {
        this.flightInfos = (FlightInfo[]) flightInfos;
    }

    /**
     * Both RM getters translate the same resultCode. Before fixFlightInfo runs, the value passed
     * to findByApiValue is null.
     */
    @Override
    public ApiPnrRmMemberResultCodeEnum getRmMemberResultCode() {
        return ApiPnrRmMemberResultCodeEnum.findByApiValue(this.resultCode);
    }

    @Override
    public ApiPnrRmGuestResultCodeEnum getRmGuestResultCode() {
        return ApiPnrRmGuestResultCodeEnum.findByApiValue(this.resultCode);
    }

    /**
     * The two non-RM result-code getters return null for this response type.
     */
    @Override
    public ApiPnrGuestResultCodeEnum getGuestResultCode() {
        return null;
    }

    @Override
    public ApiPnrMemberResultCodeEnum getMemberResultCode() {
        return null;
    }

    /**
     * Returns the first record matching all four inputs, or null when none match or no records
     * exist. The boarding date is compared as year + month + day concatenated, so parts Y, M and D
     * must join to exactly inputBoardingDate. The record's airline is passed through
     * convert2letterTo3letter with inputFlightNo before comparison, so a three-letter value is
     * compared unchanged.
     */
    @Override
    public FlightInfoImpl findFlightInfo(String inputReservationId
            , String inputBoardingDate, String inputAirLine, String inputFlightNo) {

        if (flightInfos == null) {
            return null;
        }

        for (FlightInfoImpl flightInfo : flightInfos) {
            //予約番号が違う
            if (!flightInfo.getPnrReference().equals(inputReservationId)) {
                continue;
            }

            //搭乗日が違う
            if (!(flightInfo.getBoardYear() + flightInfo.getBoardMonth() + flightInfo.getBoardDay()).equals(inputBoardingDate)) {
                continue;
            }

            //航空会社が違う
            if (!convert2letterTo3letter(flightInfo.getAirLine(), inputFlightNo).equals(inputAirLine)) {
                continue;
            }

            //便名が違う
            if (!flightInfo.getFlightNo().equals(inputFlightNo)) {
                continue;
            }
            //全て条件にマッチした
            return flightInfo;
        }
        //マッチなかった
        return null;
    }

    /**
     * Returns the field itself rather than a copy. It is null until fixFlightInfo or
     * setFlightInfos assigns it, unless the public constructor supplied an array.
     */
    @Override
    public FlightInfoImpl[] getFlightInfos() {
        return this.flightInfos;
    }

    /**
     * This no-argument overload does nothing; the name-based overload does all the work.
     */
    @Override
    public void fixFlightInfo() throws ParseException {
    }


}
