/*
 * Turns either a domestic PNR record (with optional FIDS data) or an international reservation
 * record (with optional FLT legs and Aztec data) into one flight card, resolving each departure
 * and arrival into a current value, a previous value, a displayed pair and an app value used for
 * comparisons. Each static createOrNull rejects records whose airports, cities or city time zones
 * are missing from Masters, or whose carrier is excluded, so the private constructors can rely on
 * those lookups. Callers then pass the current time to the is* and get* predicates to decide
 * visibility, past-list placement, check-in state and barcode display. isAvailableInt and
 * shouldShowHasNextFlight set the mutable shouldShowPastFlight flag, which isAvailableInt2dbc
 * later reads, so the visibility check has to run first.
 */
package jp.co.norvolin.dom.vos;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.adapters.TimelineMaasSearchLinkVhFactory;
import jp.co.norvolin.dom.apis.ApiDomRmQrEntity;
import jp.co.norvolin.dom.apis.ApiFidsEntity;
import jp.co.norvolin.dom.apis.ApiFltEntity;
import jp.co.norvolin.dom.apis.ApiIntAztecEntity;
import jp.co.norvolin.dom.apis.ApiRsvEntity;
import jp.co.norvolin.dom.apis.ApiWeatherParam;
import jp.co.norvolin.dom.apis.FlightInfoImpl;
import jp.co.norvolin.dom.constants.VariantConstants;
import jp.co.norvolin.dom.enums.ApiFidsFlightStatusMsgEnum;
import jp.co.norvolin.dom.enums.ApiFltPaxDepStsEnum;
import jp.co.norvolin.dom.enums.ApiIntAztecCabinClassEnum;
import jp.co.norvolin.dom.enums.ApiIntAztecTsaPreCheckEnum;
import jp.co.norvolin.dom.enums.ApiRsvCustomerAcceptanceStatusEnum;
import jp.co.norvolin.dom.enums.FlightInfoEnum;
import jp.co.norvolin.dom.enums.FlightInfoFlightStatusEnum;
import jp.co.norvolin.dom.enums.FlightInfoGateStatusEnum;
import jp.co.norvolin.dom.enums.FlightInfoPnrStatusEnum;
import jp.co.norvolin.dom.enums.FlightInfoPnrTypeEnum;
import jp.co.norvolin.dom.enums.FlightInfoStatusCodeEnum;
import jp.co.norvolin.dom.enums.WebCheckInStatusEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationInt;
import jp.co.norvolin.dom.persistences.PersistentMember;
import jp.co.norvolin.dom.utils.AirlineCompany;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ConfInt;
import jp.co.norvolin.dom.utils.CountryInt;
import jp.co.norvolin.dom.utils.Dom24hour;
import jp.co.norvolin.dom.utils.Dom24hourCounter;
import jp.co.norvolin.dom.utils.Dom24hourTcm;
import jp.co.norvolin.dom.utils.InflightMeal;
import jp.co.norvolin.dom.utils.Int23Hour;
import jp.co.norvolin.dom.utils.Int23HourNoCkin;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MealMenu;
import jp.co.norvolin.dom.utils.SpecialMenu;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;

import org.apache.commons.lang3.StringUtils;

/**
 * Value object for one flight card. It is built either from a domestic PNR with optional FIDS
 * data, or from an international reservation with optional flight data and Aztec data. Each
 * constructor fills the other side's "Domestic Only" / "International Only" fields with null or
 * false. Code that reads those fields has to check isDom() / isInt() first. All fields are final
 * except flightId, the marketing and display flags, the traveler names, travelerVo, confCode and
 * shouldShowPastFlight, which can change after construction.
 */
public class FlightInfoVo {

    // 出発時刻順、同時刻ならアップグレード情報を先に並べる
    static final Comparator<FlightInfoVo> FLIGHT_INFO_VO_COMPARATOR = new Comparator<FlightInfoVo>() {
        @Override
        public int compare(FlightInfoVo vo1, FlightInfoVo vo2) {
            // Compares by sign rather than returning (int) diff, because a gap of more than about
            // 24.8 days in milliseconds would overflow an int and flip the order. An earlier
            // appBoardTime sorts first, and only equal instants reach the tie-break below.
            long diff = vo1.appBoardTime.utcTimeMillis - vo2.appBoardTime.utcTimeMillis;
            if (diff < 0L) {
                return -1;
            }
            if (0L < diff) {
                return 1;
            }
            // Each side maps to -1 when it is upgrade info and to 0 otherwise. The result is -1
            // when only vo1 is an upgrade record (vo1 first), 1 when only vo2 is, and 0 when both
            // or neither are.
            return (vo1.isUpgradeInfo ? -1 : 0) - (vo2.isUpgradeInfo ? -1 : 0);
        }
    };

    private long baseTimeMillis;

    /**
     * Maps an operating airline code to the flight numbers whose 2D code must stay hidden. Only
     * isShownAztecCode reads it, matching it against airlineCodeOpeDisplay and flightNumberOpe.
     * The international constructor takes it from Masters, and it is null on domestic cards.
     */
    public final Map<String, String[]> hideAztecIntAirlineList; // International Only
    /**
     * Operating airline codes for which shouldShowBarcode hides the domestic code. The domestic
     * constructor takes it from Masters, and it is null on international cards, where
     * shouldShowBarcode then returns true.
     */
    public final String[] hideQrDomAirlineList; // Domestic Only

    // 通知用identifier
    public final String flightInfoIdentifier;

    /**
     * Card key. For guest reservations it starts with the guest's family and first name, then
     * comes the PNR reference and the record's own identifier. International cards also append the
     * compartment code (an empty string when absent), so two records that differ only in
     * compartment get different keys.
     */
    public final String identifier;
    /**
     * Only the PNR reference plus the record identifier, with no guest names or compartment code,
     * so cards built with and without a guest reservation for the same record share this value.
     */
    public final String notificationIdentifier;

    public final String pnrReference;

    public final String airlineCode;
    /**
     * Operating carrier code. isJalAirline and isJalAirlineForJaloalo treat the empty string as
     * "no separate operating carrier" and then look at airlineCode, and shouldShowBarcode skips
     * its hide-list check when it is empty. Domestic cards take it from the PNR, international
     * ones from the reservation's partnerCarrierCode.
     */
    public final String airlineCodeOpe;

    /**
     * Passed to the MaaS search web parameter. On international cards it is a copy of carrierCode.
     */
    public final String airlineCode3Letter;

    // 運航会社
    public final AirlineCompany airlineCompany;

    // ミール記号
    public final String mealCode;

    // (運送便) フライト番号 先頭の0は除去される
    public final String flightNumber;

    /**
     * Operating airline code as reported in the Aztec data; null when there is no Aztec data or
     * its code is empty. Together with flightNumberOpe it selects entries in
     * hideAztecIntAirlineList.
     */
    public final String airlineCodeOpeDisplay;

    // (運送便) フライト番号(オペ)
    public final String flightNumberOpe;

    // (運送便) クラスコード
    public final String bookingClass;

    // 予約ステータスコード [ HK / HL / KL ...]
    public final FlightInfoStatusCodeEnum statusCode;

    // イレギュラーかどうか
    public final boolean isIrregular;

    /**
     * Master entry looked up by mealCode in specialMenuMap; null on domestic cards and when no
     * entry exists.
     */
    public final SpecialMenu specialMenu;

    // 客室クラス
    public final String compartmentCode;

    // アップグレード情報かどうか
    private final boolean isUpgradeInfo;

    /**
     * Master entry looked up by compartmentCode; getMealMenuUrl reads its URL. It is null on
     * domestic cards.
     */
    public final MealMenu mealMenu;

    // (運送便) 出発飛行場
    public final String depAirportCode;

    /**
     * Domestic airport master entry. Domestic createOrNull refuses a PNR whose departure or
     * arrival airport is missing from jpDomAirportMap, so this field and arrAirportDom are found
     * on domestic cards. Both are null on international cards, which makes the URL and weather
     * getters fall through to the city entries.
     */
    public final AirportDom depAirportDom;

    /**
     * Master lists shared by reference with Masters. Each find* method iterates one of these five
     * lists without a null check. The Dom24* finders are therefore only usable on domestic cards,
     * and the Int23* finders only on international cards; the lists of the other kind are null.
     */
    public final List<Dom24hour> jalDom24Hour;
    public final List<Dom24hourTcm> jalDom24HourTcm;
    public final List<Dom24hourCounter> jalDom24HourCounter;
    public final List<Int23Hour> jalInt23Hour;
    public final List<Int23HourNoCkin> jalInt23hourNoCkin;
    /**
     * Resolved through convertCityIntMapKey. International createOrNull rejects a record unless
     * both city entries and their time zones exist. The constructor relies on this when it
     * converts every reservation, FLT and Aztec time with depCityInt.timeZone or
     * arrCityInt.timeZone.
     */
    public final CityInt depCityInt;
    public final CountryInt depCountryInt;
    /**
     * Name shown for the airport: the airport master name on domestic cards or the city name on
     * international cards, falling back to the raw airport code when the entry or its name is
     * missing.
     */
    public final String depAirportName;
    // (運送便) 到着飛行場
    public final String arrAirportCode;

    public final AirportDom arrAirportDom;
    public final CityInt arrCityInt;
    public final CountryInt arrCountryInt;
    public final String arrAirportName;

    /**
     * Chosen by getInflightMeal on international cards; null on domestic cards or when no master
     * row matches.
     */
    public final InflightMeal inflightMeal;

    // Seat
    public final String seatNumber;

    // PIT
    public String flightId;
    /**
     * Marketing carrier and number are set only when the domestic PNR record is a standby flight,
     * and are null otherwise. The three display flags below are copied from every domestic PNR.
     * International cards set all five to null or false.
     */
    public String marketingAirline;
    public String marketingFlightNumber;
    public boolean displayUpgrade;
    public boolean displayUpgradeStandbyRegistered;
    public boolean displayStandbyRegistered;

    /**
     * Domestic cards store the PNR traveler names with null turned into an empty string;
     * international cards copy the reservation's universal names as given.
     */
    public String travelerFamilyName;
    public String travelerFirstName;
    // 同行者選択で使う搭乗者情報. 構築時は null で、同行者リストを作る側が設定する
    public TravelerVo travelerVo;

    /**
     * Copied from the PNR on domestic cards, null on international cards.
     */
    public final String pitFlag;

    // ORIGINAL TKT
    public final String originalTktNumber;

    // BoardingName
    public final String boardingName;

    // 購入期限
    private final LocalTime purchaseDeadlineTime;

    // 相手承諾期限 KL
    private final LocalTime waitListTimeLimitTime;

    // 購入期限時刻
    private final LocalTime purchaseDueDateTime;

    // Logic
    public final FlightInfoEnum flightInfoEnum;

    // ゲストID
    public final String generatedGuestId;

    // 搭乗予定者名
    public final String guestName;
    /**
     * Filled only when the card was built from a stored guest reservation and no
     * customerInfoNbName was passed. The member name fields below are filled only in the other
     * case.
     */
    public final String guestFamilyName;
    public final String guestFirstName;

    /**
     * Split out of customerInfoNbName by JalHelper. Both stay null when the helper cannot split
     * the name or when no member name was passed.
     */
    public final String memberFamilyName;
    public final String memberFirstMiddleName;

    /**
     * Domestic cards copy the PNR type, international ones map the reservation fare type; isTour
     * compares it with TOUR.
     */
    public final FlightInfoPnrTypeEnum pnrType;

    /**
     * Check-in acceptance status from the international reservation; null on domestic cards.
     * getWebCheckInStatus and isAvailableInt2dbc both treat null as not eligible.
     */
    private final ApiRsvCustomerAcceptanceStatusEnum ckinStatus;

    /**
     * True when the international reservation carries a purchase due date. It is the input for
     * pnrStatus on international cards and makes getWebCheckInStatus return UNAVAILABLE. It is
     * false on domestic cards.
     */
    private final boolean isPurchaseDueDateNonNull;

    /**
     * Aircraft configuration code: taken from the PNR on domestic cards and from the first FLT leg
     * on international ones (null without usable legs). It is mutable, but confInt is resolved
     * from it only once, at the end of the international constructor, so later changes do not
     * refresh confInt.
     */
    public String confCode;
    // 国際線機材コンフィグ (International Only). confCode に一致するマスタが無ければ null
    public final ConfInt confInt;

    // ---: 運航情報 :----------------------------------------------------------------

    // (運送便) 予定出発時刻
    public final LocalTime etdTime;

    // (運送便) 予定到着時刻
    public final LocalTime etaTime;

    // (運送便) 定刻の出発時刻（FIDS/FLT の STD、無ければ null）
    public final LocalTime stdBoardTime;

    // (運送便) 定刻の到着時刻（FIDS/FLT の STA、無ければ null）
    public final LocalTime staArrivalTime;

    // (運送便) 実際の出発日時
    public final LocalTime atdTime;

    // (運送便) 実際の到着日時
    public final LocalTime ataTime;

    // (運送便) ゲートステータス
    public final FlightInfoGateStatusEnum gateStatus;

    // (運送便) フライトステータス
    public final FlightInfoFlightStatusEnum flightStatus;

    // (運送便) フライトステータスメッセージ
    public final String flightStatusMsgText;

    // (運送便) イレギュラー理由
    public final String irregularReasonMsg;

    // (運送便) 出発ゲート
    public final String depGate;

    // 変更前出発ゲート
    public final String oldDepGate;

    // (運送便) 出発ターミナル
    public final String depTerminal;

    // 変更前出発ターミナル
    public final String oldDepTerminal;

    // (運送便) 到着ターミナル
    public final String arrTerminal;

    // 出発時刻
    public final LocalTime boardTime;
    /**
     * Previous departure time. It holds the PNR or reservation time when the current time differs
     * from it, and on cancelled flights it is the only departure time.
     */
    public final LocalTime oldBoardTime;
    /**
     * Departure value read by the time checks, the sort comparator and the weather lookup. It is
     * built with LocalTime.createUtc from the chosen current departure time, or from the PNR or
     * reservation time on cancelled flights, and is assigned in every constructor branch.
     */
    public final LocalTime appBoardTime;
    /**
     * Departure time shown on the card. Domestic cards apply a 24-hour rule in the constructor and
     * may show the PNR time even when FIDS gives an ETD. International cards show boardTime
     * unchanged.
     */
    public final LocalTime boardTimeDisplay;
    public final LocalTime oldBoardTimeDisplay;

    // 到着時刻
    public final LocalTime arrivalTime;
    /**
     * Arrival counterpart of oldBoardTime: the PNR or reservation arrival when the current arrival
     * differs from it, or the only arrival time after cancellation.
     */
    public final LocalTime oldArrivalTime;
    /**
     * Arrival value read by isAvailable, isAvailableInt, isAfterArrivalTime,
     * isBoardTimeToArrivalTime, isAvailableInt2dbc and the arrival weather lookup. It is built the
     * same way as appBoardTime.
     */
    public final LocalTime appArrivalTime;
    /**
     * Arrival time shown on the card. On domestic cards it is chosen with the same 24-hour rule as
     * boardTimeDisplay.
     */
    public final LocalTime arrivalTimeDisplay;
    public final LocalTime oldArrivalTimeDisplay;

    // PNR 出発時刻
    public final LocalTime pnrBoardTime;

    // PNR 到着時刻
    public final LocalTime pnrArrivalTime;

    /**
     * Domestic cards copy the PNR status, and international cards derive it from
     * isPurchaseDueDateNonNull. isReserved and isPurchased compare against it, and most deadline
     * checks start with isReserved.
     */
    private final FlightInfoPnrStatusEnum pnrStatus;

    // ---: 天気
    public final VoWeatherInfo depWeatherInfo;
    /**
     * Both weather entries are picked from the passed lists at appBoardTime and appArrivalTime.
     */
    public final VoWeatherInfo arrWeatherInfo;
    /**
     * Weather API parameters for departure and arrival. They are built from the airport entry on
     * domestic cards and from the city entry on international ones; findApiWeatherParams collects
     * the non-null ones.
     */
    private final ApiWeatherParam depApiWeatherParam;
    private final ApiWeatherParam arrApiWeatherParam;

    // sales force
    // guest利用可能かどうか
    public final boolean isGuestFlightInfoAndNowUnavailable;
    /**
     * Guest name as "family/first" from the stored guest reservation; null when the card was built
     * without one.
     */
    public final String salesForceGuestName;

    // --- aztec ---

    public final String barcodeData;
    // 搭乗グループ
    public final String boardingGroup;
    // キャビンクラス名
    public final String cabinClass;
    // ラウンジ情報
    public final String loungeInfo;
    // 搭乗開始時刻
    public final LocalTime boardingStartTime;
    // ticket number
    public final String ticketNumber;
    // TSA PRE
    public final ApiIntAztecTsaPreCheckEnum tsaPreCheck;
    // SEQ番号 (International Only)
    public final String SEQNumber;
    // 過去便を表示するか判定
    public Boolean shouldShowPastFlight;
    // UEO→HND の乗継便かどうか
    public final boolean isTransit;

    // FireBase
    public final LocalTime firebaseBoardTime;

    /**
     * Boxed flag that is null on international cards. isShownGetBarcodeButton only unboxes it
     * after ruling out international cards.
     */
    public final Boolean isDomRmApplied;
    /**
     * Copied from the PNR on domestic cards, null on international ones.
     */
    public final String flightDisruptionType;

    // 国内線QR表示判定用の到着時刻(ATA)
    public final LocalTime domQrArrivalTime;

    /**
     * Pads a three-character number back to four characters: flightNumber "123" gives "0123",
     * while "1234" or "12" come back unchanged. formattedFlightNo can leave a three-character
     * number with a leading zero, such as "012", which then becomes "0012".
     */
    public String getFormattedFlightNumber() {
        if (flightNumber.length() == 3) {
            return "0" + flightNumber;
        }
        return flightNumber;
    }

    /**
     * Current departure time, or the previous one when boardTime is null, as on cancelled cards.
     * Both constructors assign at least one of the two in every branch.
     */
    public LocalTime getBoardLocalTime() {
        LocalTime localTime = boardTime != null ? boardTime : oldBoardTime;
        return Objects.requireNonNull(localTime);
    }

    /**
     * Display counterpart of getBoardLocalTime. On cancelled cards boardTimeDisplay is null, so
     * the old display time is returned.
     */
    public LocalTime getBoardLocalTimeDisplay() {
        LocalTime localTime = boardTimeDisplay != null ? boardTimeDisplay : oldBoardTimeDisplay;
        return Objects.requireNonNull(localTime);
    }

    /**
     * Returns the PNR or reservation departure time. oldBoardTime holds it whenever the current
     * time differs from it, and when oldBoardTime is null, boardTime already equals it. The
     * constructors store this result in firebaseBoardTime.
     */
    public LocalTime getPnrBoardLocalTime() {
        LocalTime localTime = oldBoardTime != null ? oldBoardTime : boardTime;
        return Objects.requireNonNull(localTime);
    }

    // 到着時刻算出
    public LocalTime getArrivalLocalTime() {
        // Current arrival time, falling back to oldArrivalTime on cancelled cards, where
        // arrivalTime is null.
        LocalTime localTime = arrivalTime != null ? arrivalTime : oldArrivalTime;
        return Objects.requireNonNull(localTime);
    }

    /**
     * Formats the given time as a compact date through LocalTime.toString_YYYYMMDD.
     * getMaasSearchCreateWebParam passes getBoardLocalTime here.
     */
    public String getBoardDate(LocalTime localTime) {
        return localTime.toString_YYYYMMDD();
    }

    /**
     * Decides whether the card stays in the upcoming list. isNext is a caller-supplied flag used
     * only by the domestic purchased rules. flightInfoVo is passed on to isAvailableInt as the
     * next flight. Domestic rules are evaluated here. International cards go to isAvailableInt,
     * which may also set shouldShowPastFlight.
     */
    public boolean isAvailable(long currentTimeMillis, boolean isNext, FlightInfoVo flightInfoVo) {
        // A cancelled flight disappears as soon as the clock passes appBoardTime. At the exact
        // departure instant it is still shown, which agrees with isCanceledWithinBoardTime.
        if (FlightInfoFlightStatusEnum.CANCELED == flightStatus && currentTimeMillis > appBoardTime.utcTimeMillis) {
            return false;
        }
        if (isDom()) {
            // Unpurchased PNR: an HK record is hidden from its purchase deadline onward, and an HL
            // or KL record from its wait-list limit onward. A missing deadline never hides the
            // card.
            if (isReserved()) {
                // PNRステータスが予約の場合(未発券)
                // 購入期限切れは非表示
                if (FlightInfoStatusCodeEnum.HK == statusCode && purchaseDeadlineTime != null && currentTimeMillis >= purchaseDeadlineTime.utcTimeMillis) {
                    return false;
                }
                // キャンセル待ち期限切れは非表示
                if (isCancelWaiting() && waitListTimeLimitTime != null && currentTimeMillis >= waitListTimeLimitTime.utcTimeMillis) {
                    return false;
                }
                return true;
            }
            // 購入済みの場合
            long arrivalTimeMillis = appArrivalTime.utcTimeMillis;
            // Purchased cards, with arrival at 10:00 and status ARRIVED. A non-transit card with
            // isNext true is hidden right after 10:00. With isNext false it stays until 11:00 and
            // is hidden after that. A UEO to HND transit card ignores isNext and is hidden only
            // after 12:00. A card not yet ARRIVED stays visible, unless the cancellation rule
            // above hid it.
            if (!isTransit && arrivalTimeMillis < currentTimeMillis && FlightInfoFlightStatusEnum.ARRIVED == flightStatus && isNext) {
                return false;
            } else if (isTransit) {
                // 乗継便は到着時刻＋2時間を過ぎたら表示しない
                if (FlightInfoFlightStatusEnum.ARRIVED == flightStatus && (arrivalTimeMillis + 7200000L < currentTimeMillis)) {
                    Logger.d("【国内線QR表示判定】乗継便の到着時刻＋2時間 <= 現在時刻のため、" + airlineCode + flightNumber + "便の国内QR(=フライトカード)を非表示");
                    return false;
                }
            } else {
                // 到着時刻 + 1時間 < 現在時刻 かつ 到着済み かつ isNext でない
                if (arrivalTimeMillis + 3600000L < currentTimeMillis && FlightInfoFlightStatusEnum.ARRIVED == flightStatus && !isNext) {
                    return false;
                }
            }
            return true;
        }
        // International cards take a separate path. isNext is not passed on, and flightInfoVo is
        // treated there as the next flight.
        return isAvailableInt(currentTimeMillis, flightInfoVo);
    }

    /**
     * International visibility. A non-transit card derives a base arrival time from actual,
     * estimated or scheduled data. It stays while that base time (plus one hour without a next
     * flight) is ahead, and cards accepted by isJalAirline stay regardless until ARRIVED. A
     * transit card uses appArrivalTime plus two hours. A hidden card may be moved to the past list
     * through shouldShowPastFlight, which isAvailableInt2dbc reads later.
     */
    public boolean isAvailableInt(long currentTimeMillis, FlightInfoVo nextFlightInfoVo) {
        Logger.d("国際線フライトカード表示判定.");
        // Used only for log output; no decision depends on the device time zone.
        TimeZone tzDevice = TimeZone.getDefault();

        // Reservation departure and arrival, set on every international path from the reservation
        // and the city time zones.
        long pnrStdMillis = pnrBoardTime.utcTimeMillis;
        long pnrStaMillis = pnrArrivalTime.utcTimeMillis;

        if (!isTransit) {
            Logger.d("【便情報】国際線:乗り継ぎ便ではない.");

            // 基準時刻 : ATA / ETA / ATD + (STA - STD) / STA の順で決定
            long baseTime;
            // Base arrival time is the first available of ATA, ETA, ATD plus the scheduled
            // duration, and the reservation STA.
            if (ataTime != null) {
                baseTime = ataTime.utcTimeMillis;
                Logger.d("【便情報】基準時刻に到着時刻(ATA)を格納する.");
            } else if (etaTime != null) {
                baseTime = etaTime.utcTimeMillis;
                Logger.d("【便情報】基準時刻に到着時刻(ETA)を格納する.");
            } else if (atdTime != null) {
                // Estimates arrival from the actual departure. ATD 10:00 with reservation STD
                // 09:00 and STA 13:00 gives a four-hour duration and a base time of 14:00. Both
                // reservation values are UTC millis, so different departure and arrival time zones
                // do not distort the duration.
                long flightDuration = pnrStaMillis - pnrStdMillis;
                baseTime = atdTime.utcTimeMillis + flightDuration;
                Logger.d("【便情報】基準時刻に到着時刻(ATD + (STA(PNR) - STD(PNR)))を格納する.");
                Logger.d("【便情報】     ATD=" + Logger.formatTimeStamp(atdTime.utcTimeMillis));
                Logger.d("【便情報】STA(PNR)=" + Logger.formatTimeStamp(pnrStaMillis));
                Logger.d("【便情報】STD(PNR)=" + Logger.formatTimeStamp(pnrStdMillis));
                Logger.d("【便情報】STA(PNR)-STD(PNR)=" + flightDuration / 3600000L + "時間");
            } else {
                Logger.d("【便情報】基準時刻に到着時刻(STA(PNR))を格納する.");
                baseTime = pnrStaMillis;
            }
            Logger.d(String.format("【便情報】到着時刻=到着地TZ=”" + pnrArrivalTime.timeZone.getID() + "”→基準時刻=" + Logger.formatTimeStamp(baseTime)));
            Logger.d("【便情報】現在時刻=端末時刻TZ=”" + tzDevice.getID() + "”→現在時刻=" + Logger.formatTimeStamp(currentTimeMillis));

            Logger.d("isAvailableInt : currentTimeMillis = " + Logger.formatTimeStamp(currentTimeMillis) + ", baseTimeMillis = " + Logger.formatTimeStamp(baseTime) + ", hasNextFlight = " + (nextFlightInfoVo != null));
            Logger.d("isAvailableInt : rsvStdTimeMillis = " + Logger.formatTimeStamp(pnrStdMillis) + ", rsvStaTimeMillis = " + Logger.formatTimeStamp(pnrStaMillis));

            // Cards that isJalAirline accepts skip the time check entirely until their status is
            // ARRIVED. Cards of other carriers always go through shouldShowHasNextFlight.
            if (isJalAirline()) {
                Logger.d("【便情報】JALマケ/オペの便.");
                if (FlightInfoFlightStatusEnum.ARRIVED != flightStatus) { // 到着済では無い
                    Logger.d("【便情報】ステータス:到着済みではない.");
                    Logger.d("【便情報】この便を予約一覧に表示する.");
                    return true;
                }
                Logger.d("【便情報】ステータス:到着済み.");
            } else {
                Logger.d("【便情報】JALマケ/オペの便ではない.");
            }
            // Arrived cards of any carrier, and every card of another carrier, are judged by base
            // time here.
            return shouldShowHasNextFlight(currentTimeMillis, baseTime, nextFlightInfoVo);
        }

        Logger.d("【便情報】国際線；乗り継ぎ便");
        // Transit cards judge visibility from appArrivalTime, but the three-day past-list window
        // below still starts from the reservation STA.
        long arrivaltime = appArrivalTime.utcTimeMillis;
        Logger.d("【便情報】到着時刻=到着時刻TZ=”" + pnrArrivalTime.timeZone.getID() + "”→到着時刻=" + Logger.formatTimeStamp(arrivaltime));
        Logger.d("【便情報】現在時刻=端末時刻TZ=”" + tzDevice.getID() + "”→現在時刻=" + Logger.formatTimeStamp(currentTimeMillis));
        // Only an ARRIVED card can be hidden on this path. Any other status, or an arrival less
        // than two hours ago, falls through to true.
        if (FlightInfoFlightStatusEnum.ARRIVED == flightStatus) {
            Logger.d("【便情報】ステータス:到着済み.");
            if (arrivaltime + 7200000L < currentTimeMillis) {
                Logger.d("isAvailableInt : Other : isTransit : hidden flightData identifier = " + identifier);
                // Example with the reservation STA and appArrivalTime both at 10:00 on day 1 and
                // status ARRIVED. At 13:00 the card is hidden and listed as past. From 10:00 on
                // day 4 onward it is hidden and not listed as past.
                if (currentTimeMillis < pnrStaMillis + 259200000L) {
                    Logger.d("【便情報】到着時刻+2時間 < 現在時刻 < 到着時刻+3日間に該当");
                    shouldShowPastFlight = true;
                    Logger.d("【便情報】この便を過去便一覧に表示する.");
                } else {
                    Logger.d("【便情報】到着時刻+3日間を過ぎている為、この便を非表示する.");
                }
                return false;
            }
        }
        Logger.d("【便情報】ステータス:到着済みではない.");
        Logger.d("【便情報】この便を予約便一覧に表示する.");
        return true;
    }

    public boolean isReserved() {
        return FlightInfoPnrStatusEnum.RESERVED == pnrStatus;
    }

    public boolean isPurchased() {
        return FlightInfoPnrStatusEnum.PURCHASED == pnrStatus;
    }

    /**
     * HL and KL both count as waiting here, so the domestic non-purchase and expired-wait checks
     * treat them alike. isWaitingListWithinTimeLimit and isReadyForSeatWithinTimeLimit tell them
     * apart.
     */
    public boolean isCancelWaiting() {
        return FlightInfoStatusCodeEnum.HL == statusCode || FlightInfoStatusCodeEnum.KL == statusCode;
    }

    /**
     * flightInfoEnum is fixed by whichever constructor ran, so exactly one of isDom and isInt is
     * true.
     */
    public boolean isDom() {
        return this.flightInfoEnum == FlightInfoEnum.DOM;
    }

    public boolean isInt() {
        return this.flightInfoEnum == FlightInfoEnum.INT;
    }

    // ATA+5分より前かどうか
    public boolean isBeforeArrivalTimeAfter5Minutes(long currentTimeMillis) {
        // Without an ATA the QR stays shown. Within this class, domQrArrivalTime is only set from
        // a FIDS ATA on domestic cards, so international and pre-FIDS cards always take this
        // branch.
        if (domQrArrivalTime == null) {
            Logger.d("【国内線QR表示判定】ATAがない為、判定不能。");
            // 異常系
            return true;
        }
        // With ATA at 10:00 this returns true up to 10:04:59.999 and false from 10:05:00.
        if (currentTimeMillis < domQrArrivalTime.utcTimeMillis + 300000L) {
            Logger.d("【国内線QR表示判定】ATA+5分 > 現在時刻");
            return true;
        }
        Logger.d("【国内線QR表示判定】ATA+5分 <= 現在時刻");
        return false;
    }

    /**
     * Adds one hour to the base time when there is no next flight, then hides the card once the
     * base time is reached. A hidden card is marked for the past list unless more than three days
     * have passed since the reservation STA. Example: base 14:00 and no next flight: shown at
     * 14:30, hidden from 15:00. With a next flight it is hidden from 14:00.
     */
    public boolean shouldShowHasNextFlight(long currentTimeMillis, long baseTime, FlightInfoVo flightInfoVo) {
        if (null == flightInfoVo) {
            baseTime += 3600000L;
            Logger.d("【便情報】次便なしの為、基準時刻を+60min 基準時刻=" + Logger.formatTimeStamp(baseTime));
        }
        // 比較
        if (baseTime <= currentTimeMillis) {
            Logger.d("isAvailableInt : Other : baseTimeMillis " + (flightInfoVo != null ? "" : "+ 60min")
                    + " < currentTimeMillis : hidden flightData identifier = " + identifier);
            Logger.d("【便情報】基準時刻 <= 現在時刻.");
            Logger.d(String.format("【便情報】到着時刻=到着地TZ=”" + pnrArrivalTime.timeZone.getID() + "”→到着時刻=" + Logger.formatTimeStamp(pnrArrivalTime.utcTimeMillis)));
            // The three-day window is measured from the reservation STA, not from the base time,
            // so a delay in the base time does not extend the window.
            if (pnrArrivalTime.utcTimeMillis + 259200000L < currentTimeMillis) {
                Logger.d("【便情報】到着時刻(RSV_STA)+3日間を過ぎている為、この便を除外する.");
            } else {
                Logger.d("【便情報】基準時刻を過ぎている、かつ到着時刻+3日間を過ぎていない為、過去便一覧に表示する.");
                // Side effect that isAvailableInt2dbc reads later. Within this class the flag is
                // only ever set to true after construction.
                shouldShowPastFlight = true;
            }
            return false;
        } else {
            Logger.d("【便情報】基準時刻を過ぎていない為、予約便一覧に表示する.");
            return true;
        }
    }

    public boolean isBeforeBoardTime(long currentTimeMillis) {
        return currentTimeMillis < appBoardTime.utcTimeMillis;
    }

    public boolean isBeforeBoardTimeAfter15Minutes(long currentTimeMillis) {
        // True until 15 minutes after departure: with appBoardTime 12:00 it returns true at
        // 12:14:59 and false from 12:15:00. Status messages and completed check-in use this
        // window.
        return currentTimeMillis < appBoardTime.utcTimeMillis + 900000L;
    }

    // 出発時刻から到着時刻の間かどうか
    public boolean isBoardTimeToArrivalTime(long currentTimeMillis) {
        // Half-open interval: true from the departure instant up to, but not including, the
        // arrival instant, both taken from the app times.
        long boardTime = appBoardTime.utcTimeMillis;
        long arrivalTime = appArrivalTime.utcTimeMillis;
        return boardTime <= currentTimeMillis && currentTimeMillis < arrivalTime;
    }

    // フライトステータスが欠航で且つ出発時刻以前の場合
    public boolean isCanceledWithinBoardTime(long currentTimeMillis) {
        // Inclusive at the departure instant, so at exactly appBoardTime this returns true and
        // isAvailable still keeps the cancelled card.
        return FlightInfoFlightStatusEnum.CANCELED == flightStatus && currentTimeMillis <= appBoardTime.utcTimeMillis;
    }

    public boolean isDelay() {
        // Either delay status counts. Other statuses, including CANCELED, do not.
        return FlightInfoFlightStatusEnum.DEP_DELAYED == flightStatus || FlightInfoFlightStatusEnum.DELAYED == flightStatus;
    }

    // 未購入で購入期限内
    public boolean isNonPurchaseWithinDeadline() {
        return isDom() ? isDomNonPurchaseWithinDeadline() : isIntNonPurchaseWithinDeadline();
    }

    /**
     * Domestic: any reserved record that is not HL or KL, which includes HK.
     */
    private boolean isDomNonPurchaseWithinDeadline() {
        // 予約(未購入)かつキャンセル待ちでない
        return isReserved() && !isCancelWaiting();
    }

    /**
     * International: reserved and not a non-upgrade HL or KL record. Both helper checks exclude
     * upgrade records, so a reserved upgrade HL or KL record still counts as within the purchase
     * deadline here.
     */
    private boolean isIntNonPurchaseWithinDeadline() {
        // 予約(未購入)かつ HL / KL でない
        return isReserved() && !isIntWaitingListWithinTimeLimit() && !isIntReadyForSeatWithinTimeLimit();
    }

    // 未購入の購入期限日を表示する
    public String getNonPurchaseWithinDeadlineText(Resources res) {
        return isDom() ? getDomNonPurchaseWithinDeadlineText(res) : getIntNonPurchaseWithinDeadlineText(res);
    }

    /**
     * The domestic deadline comes from purchaseDeadlineTime (PNR, JST), the international one from
     * purchaseDueDateTime. Both are formatted as month, day and short weekday and inserted into
     * R.string.home_deadline.
     */
    private String getDomNonPurchaseWithinDeadlineText(Resources res) {
        return res.getString(R.string.home_deadline, TextFormatter.format_Month_Day_DayOfWeek_Short_defaultHyphen(res, purchaseDeadlineTime));
    }

    private String getIntNonPurchaseWithinDeadlineText(Resources res) {
        return res.getString(R.string.home_deadline, TextFormatter.format_Month_Day_DayOfWeek_Short_defaultHyphen(res, purchaseDueDateTime));
    }

    // 処理待ち期限が現在日付の範囲内
    public boolean isWaitingListWithinTimeLimit() {
        return isDom() ? isDomWaitingListWithinTimeLimit() : isIntWaitingListWithinTimeLimit();
    }

    /**
     * Domestic HL under a reserved PNR. equals is called on statusCode, so statusCode has to be
     * set for reserved records.
     */
    private boolean isDomWaitingListWithinTimeLimit() {
        return isReserved() && statusCode.equals(FlightInfoStatusCodeEnum.HL);
    }

    private boolean isIntWaitingListWithinTimeLimit() {
        // Upgrade records are excluded here, so they are handled by isIntUpgradeCancelWaiting
        // instead.
        return isReserved() && statusCode.equals(FlightInfoStatusCodeEnum.HL) && !isUpgradeInfo;
    }

    // 処理待ち期限日を表示する
    public String getWaitingListWithinTimeLimitText(Resources res) {
        return isDom() ? getDomWaitingListWithinTimeLimitText(res) : getIntWaitingListWithinTimeLimitText(res);
    }

    /**
     * The domestic text includes the boarding-time part of waitListTimeLimitTime. The
     * international text is date only and comes from purchaseDueDateTime. Neither is wrapped in a
     * string resource.
     */
    private String getDomWaitingListWithinTimeLimitText(Resources res) {
        return TextFormatter.format_Month_Day_DayOfWeek_BoardingTime_Short_defaultHyphen(res, waitListTimeLimitTime);
    }

    private String getIntWaitingListWithinTimeLimitText(Resources res) {
        return TextFormatter.format_Month_Day_DayOfWeek_Short_defaultHyphen(res, purchaseDueDateTime);
    }

    // 購入期限が現在日付の範囲内
    public boolean isReadyForSeatWithinTimeLimit() {
        return isDom() ? isDonReadyForSeatWithinTimeLimit() : isIntReadyForSeatWithinTimeLimit();
    }

    private boolean isDonReadyForSeatWithinTimeLimit() {
        // Domestic KL under a reserved PNR.
        return isReserved() && statusCode.equals(FlightInfoStatusCodeEnum.KL);
    }

    private boolean isIntReadyForSeatWithinTimeLimit() {
        return isReserved() && statusCode.equals(FlightInfoStatusCodeEnum.KL) && !isUpgradeInfo;
    }

    // 処理待ち期限日を表示する
    public String getReadyForSeatWithinTimeLimitText(Resources res) {
        // Same pattern as the deadline text, but uses R.string.home_confirm_limit. Domestic cards
        // use the wait-list limit, international cards the purchase due date.
        return isDom() ? getDomReadyForSeatWithinTimeLimitText(res) : getIntReadyForSeatWithinTimeLimitText(res);
    }

    private String getDomReadyForSeatWithinTimeLimitText(Resources res) {
        return res.getString(R.string.home_confirm_limit, TextFormatter.format_Month_Day_DayOfWeek_Short_defaultHyphen(res, waitListTimeLimitTime));
    }

    private String getIntReadyForSeatWithinTimeLimitText(Resources res) {
        return res.getString(R.string.home_confirm_limit, TextFormatter.format_Month_Day_DayOfWeek_Short_defaultHyphen(res, purchaseDueDateTime));
    }

    // Upgradeキャンセル待ち
    public boolean isIntUpgradeCancelWaiting() {
        // International upgrade records whose status is HL or KL, tested with the two-argument
        // equals of FlightInfoStatusCodeEnum. Domestic cards never qualify because isUpgradeInfo
        // is false there.
        return isInt() && isUpgradeInfo && statusCode.equals(FlightInfoStatusCodeEnum.HL, FlightInfoStatusCodeEnum.KL);
    }

    // Upgradeキャンセル待ち期限日表示
    public String getIntUpgradeCancelWaitingText(Resources res) {
        // Returns null when the reservation has no purchase due date. Otherwise it returns the
        // same deadline text that international cards get from getNonPurchaseWithinDeadlineText.
        return purchaseDueDateTime == null ? null : getIntNonPurchaseWithinDeadlineText(res);
    }

    /**
     * Compares whole-day counts of the current time and appBoardTime, with the current time placed
     * in appBoardTime's time zone, so the time of day is ignored. For a departure on day D it is
     * true on D-8 or earlier and false from D-7 on.
     */
    public boolean isBefore8DaysOrMore(long currentTimeMillis) {
        LocalTime currentTime = LocalTime.create(currentTimeMillis, appBoardTime.timeZone);
        Logger.d("currentTime.totalDays=" + currentTime.totalDays + " appBoardTime.totalDays=" + appBoardTime.totalDays);
        return -8 >= currentTime.totalDays - appBoardTime.totalDays;
    }

    private boolean isBeforeXxHours(long currentTimeMillis, int xxHours) {
        // xxHours * 3600000L is evaluated as a long, so it cannot overflow an int; 48 hours is
        // 172,800,000 ms. The result is true only while the clock is strictly earlier than
        // appBoardTime minus that amount.
        return currentTimeMillis < appBoardTime.utcTimeMillis - xxHours * 3600000L;
    }

    public boolean isBefore48Hours(long currentTimeMillis) {
        return isBeforeXxHours(currentTimeMillis, 48);
    }

    public boolean isBefore24Hours(long currentTimeMillis) {
        return isBeforeXxHours(currentTimeMillis, 24);
    }

    public boolean isBefore2Hours(long currentTimeMillis) {
        return isBeforeXxHours(currentTimeMillis, 2);
    }

    public boolean isBefore1Hours(long currentTimeMillis) {
        return isBeforeXxHours(currentTimeMillis, 1);
    }

    public boolean isBefore24HoursTo1Hours(long currentTimeMillis) {
        // True in the window from exactly 24 hours before departure up to just before one hour
        // before it. For a 12:00 departure: true at 09:00, false at 11:30, and false at 11:00 the
        // previous day.
        return !isBefore24Hours(currentTimeMillis) && isBefore1Hours(currentTimeMillis);
    }

    public boolean isBefore2HoursToBoardTime(long currentTimeMillis) {
        // Window from two hours before departure up to departure. For a 12:00 departure it becomes
        // true at 10:00 and turns false at 12:00.
        long boardTime = appBoardTime.utcTimeMillis;
        return !isBefore2Hours(currentTimeMillis) && currentTimeMillis < boardTime;
    }

    public boolean isBefore24HoursToBoardTime(long currentTimeMillis) {
        // True from 24 hours before departure onward, with no upper bound, so it stays true after
        // departure.
        long boardTime = appBoardTime.utcTimeMillis;
        return !isBefore24Hours(currentTimeMillis);
    }

    public boolean isAfterArrivalTime(long currentTimeMillis) {
        // Inclusive: true from the exact appArrivalTime instant.
        long arrivalTime = appArrivalTime.utcTimeMillis;
        return arrivalTime <= currentTimeMillis;
    }

    // フライトステータスメッセージ(ステータスコードがUN/TKでない)を表示する
    // 出発15分後まで
    // 到着済み
    // 欠航
    public boolean isShownStatusMsg(long currentTimeMillis) {
        if (FlightInfoStatusCodeEnum.UN == statusCode || FlightInfoStatusCodeEnum.TK == statusCode) {
            return false;
        }

        switch (flightStatus) {
            // Example: departure at 12:00 with status DELAYED shows the message at 12:14 and hides
            // it from 12:15.
            case NORMAL:
            case DEP_DELAYED:
            case DELAYED:
                return isBeforeBoardTimeAfter15Minutes(currentTimeMillis);
            case ARRIVED:
            case CANCELED:
                return true;
            default:
                return false;
        }
    }

    // ---: メソッド :----------------------------------------------------------------------------

    // Shown get barcode button
    public boolean isShownGetBarcodeButton() {
        // The checks run in order, and the first failing one hides the button: guest card,
        // domestic RM fare, purchased, no barcode yet, operating carrier not on the hide list.
        if (StringUtils.isEmpty(generatedGuestId)) {
            Logger.d("搭乗用バーコードを取得ボタン: ゲストではないため非表示");
            return false;
        }
        // isInt() is tested first so that isDomRmApplied, a Boolean that is null on international
        // cards, is only unboxed on domestic cards.
        if (isInt() || !isDomRmApplied) {
            Logger.d("搭乗用バーコードを取得ボタン: 旧運賃予約または国際線予約のため非表示");
            return false;
        }
        if (!isPurchased()) {
            Logger.d("搭乗用バーコードを取得ボタン: 未購入のため非表示");
            return false;
        }
        // The button fetches a barcode, so it is hidden once barcodeData is non-empty.
        if (!StringUtils.isEmpty(barcodeData)) {
            Logger.d("搭乗用バーコードを取得ボタン: barcodeData取得済みのため非表示");
            return false;
        }
        if (!shouldShowBarcode()) {
            Logger.d("搭乗用バーコードを取得ボタン: QRコード非表示航空のため非表示");
            return false;
        }
        return true;
    }

    /**
     * && binds tighter than ||. The result is true when the operating carrier is "JL", or when the
     * marketing carrier is "JL" and the operating code is the empty string. A null operating code
     * does not count as empty, so a "JL" card with null airlineCodeOpe returns false.
     */
    public boolean isJalAirline() {
        return Objects.equals(airlineCodeOpe, "JL") || Objects.equals(airlineCode, "JL") && Objects.equals(airlineCodeOpe, "");
    }

    public boolean isJalAirlineForJaloalo() {
        // Stricter than isJalAirline because the marketing carrier must be "JL" in every case. A
        // flight marketed under another code and operated as "JL" is true there but false here.
        return Objects.equals(airlineCode, "JL") && (Objects.equals(airlineCodeOpe, "") || Objects.equals(airlineCodeOpe, "JL"));
    }

    public boolean isTour() {
        return this.pnrType == FlightInfoPnrTypeEnum.TOUR;
    }

    // ---: Constructor :------------------------------------------------------------------------------

    // ---: DOM :------------------------------------------------------------------------------

    public static FlightInfoVo createOrNull(Locale languageLocale, FlightInfoImpl pnrInfo,
                                            ApiFidsEntity.FlightInfo fidsInfo,
                                            ApiDomRmQrEntity rmDomQrInfo,
                                            String customerInfoNbName,
                                            PersistentMember persistentMember,
                                            PersistentGuestReservationDom persistentGuestReservationDom,
                                            VoWeatherInfoList depWeatherList,
                                            VoWeatherInfoList arrWeatherList,
                                            Masters masters) {
        // Domestic factory. It returns null for a missing PNR, an airport absent from
        // jpDomAirportMap, an excluded carrier or an upgrade-standby-ready record; otherwise it
        // builds the card. masters is dereferenced before pnrInfo is checked, so masters itself
        // must not be null.
        Map<String, AirportDom> jpDomAirportMap = masters.jpDomAirportMap;

        if (null == pnrInfo) {
            return null;
        }
        AirportDom findDepAirport = jpDomAirportMap.get(pnrInfo.getDepApo());
        AirportDom findArrAirport = jpDomAirportMap.get(pnrInfo.getArrApo());
        if (null == findDepAirport || null == findArrAirport) { // マスタに空港が無い場合
            return null;
        }

        // 除外対象の航空会社の場合null返却
        if (Util.containsEqual(VariantConstants.excludeAirlineCode, pnrInfo.getAirLine())) {
            return null;
        }
        // Records for which getUpgradeStandbyReady is true produce no card at all.
        if (pnrInfo.getUpgradeStandbyReady()) {
            return null;
        }

        return new FlightInfoVo(languageLocale, pnrInfo, fidsInfo, rmDomQrInfo, customerInfoNbName, persistentMember, persistentGuestReservationDom, depWeatherList, arrWeatherList, masters);
    }

    /** 出発の 24 時間前以降（出発後を含む）かどうか。 */
    public boolean isWithin24Hours(long currentTimeMillis) {
        // With appBoardTime at 12:00 this turns true at exactly 12:00 on the previous day, because
        // the bound is inclusive.
        return appBoardTime.utcTimeMillis - LocalTime.DAY_MILLIS <= currentTimeMillis;
    }

    /**
     * Builds a domestic card from the PNR and, when present, FIDS data. Every international-only
     * field is set to null or false. The clock is read once, so every 24-hour decision and the
     * barcode date use the same instant. PNR and FIDS times are built in JST, and the app times
     * are derived from them for comparisons.
     */
    private FlightInfoVo(Locale languageLocale,
                         FlightInfoImpl pnrInfo,
                         ApiFidsEntity.FlightInfo fidsInfo,
                         ApiDomRmQrEntity rmDomQrInfo,
                         String customerInfoNbName,
                         PersistentMember persistentMember, // 会員ログイン情報
                         PersistentGuestReservationDom persistentGuestReservationDom,
                         VoWeatherInfoList depWeatherList,
                         VoWeatherInfoList arrWeatherList,
                         Masters masters) {
        Map<String, AirportDom> jpDomAirportMap = masters.jpDomAirportMap;
        List<Dom24hour> dom24hourList = masters.dom24hourList;
        List<Dom24hourTcm> dom24hourTcmList = masters.dom24hourTcmList;
        List<Dom24hourCounter> dom24hourCounterList = masters.dom24hourCounterList;
        // The master lists are stored by reference, so the find* methods see the lists held by
        // Masters.
        jalDom24Hour = dom24hourList;
        jalDom24HourTcm = dom24hourTcmList;
        jalDom24HourCounter = dom24hourCounterList;
        jalInt23Hour = null;
        jalInt23hourNoCkin = null;
        hideAztecIntAirlineList = null; // International Only
        hideQrDomAirlineList = masters.hideQrDomAirlineList; // Domestic Only

        // ---: 国内線／国際線共用情報 :-------------------------------------------------------------

        flightInfoEnum = FlightInfoEnum.DOM;
        // Only an English versus non-English choice is made on this path. isEn selects the English
        // FIDS message, reason and terminal fields.
        boolean isEn = AppLocales.isEn(languageLocale);

        Logger.d("flightInfo-time : create FlightInfoVo Dom ********************");
        Logger.d("flightInfo-time : pnrInfo.identifier" + pnrInfo.getIdentifier());

        // Single clock sample for the whole constructor. currentTime is its JST form and supplies
        // the date written into the locally built barcode.
        long currentTimeMillis = System.currentTimeMillis();
        LocalTime currentTime = LocalTime.createJst(currentTimeMillis);
        Resources res = App.getLocalizedResources(languageLocale);

        Logger.d("flightInfo-time : currentTimeMillis=", currentTimeMillis);
        Logger.d("flightInfo-time :       currentTime=", currentTime.utcTimeMillis);

        // Notification key made of the PNR reference, the board year, month and day as the PNR
        // returns them, the departure and arrival codes, and the carrier plus the flight number
        // left-padded with '0' to four characters; flight "12" becomes "0012". Guest cards append
        // "_family/first".
        String flightInfoIdentifier = pnrInfo.getPnrReference() +
                "_" +
                pnrInfo.getBoardYear() + pnrInfo.getBoardMonth() + pnrInfo.getBoardDay() +
                "_" +
                pnrInfo.getDepApo() +
                "_" +
                pnrInfo.getArrApo() +
                "_" +
                pnrInfo.getAirLine() +
                Util.leftPad(pnrInfo.getFlightNo(), 4, '0');

        if (persistentGuestReservationDom != null) {
            flightInfoIdentifier +=
                    "_" +
                            persistentGuestReservationDom.familyName + "/" +
                            persistentGuestReservationDom.firstName;
        }

        this.flightInfoIdentifier = flightInfoIdentifier;
        Logger.d("【通知用identifier】flightInfoIdentifier = " + flightInfoIdentifier);

        // Guest cards prefix "family_first_" to the PNR reference and record identifier; member
        // cards use only those last two parts.
        this.identifier =
                (persistentGuestReservationDom == null ? "" :
                        persistentGuestReservationDom.familyName +
                                "_" +
                                persistentGuestReservationDom.firstName +
                                "_"
                ) +
                        pnrInfo.getPnrReference() +
                        "_" +
                        pnrInfo.getIdentifier();
        this.notificationIdentifier =
                pnrInfo.getPnrReference() +
                        "_" +
                        pnrInfo.getIdentifier();

        this.pnrReference = pnrInfo.getPnrReference();

        this.airlineCode = pnrInfo.getAirLine();
        this.airlineCodeOpe = pnrInfo.getOperatingAirlineCode();
        this.airlineCode3Letter = pnrInfo.getAirline3Letter();
        this.airlineCompany = null; // International Only
        this.mealCode = null;       // International Only
        // Strips one leading zero unless the number has exactly three characters: "0123" gives
        // "123", while "012" stays "012".
        this.flightNumber = formattedFlightNo(pnrInfo.getFlightNo());
        this.airlineCodeOpeDisplay = null;  // International Only
        this.flightNumberOpe = null;  // International Only
        this.bookingClass = pnrInfo.getBookingClass();
        // Mapped from the PNR status string. isCancelWaiting, the HK deadline rule and
        // isShownStatusMsg read it.
        this.statusCode = FlightInfoStatusCodeEnum.getByApiValue(pnrInfo.getStatusCode()); // PNR
        // PNRのコード
        this.depAirportCode = pnrInfo.getDepApo();
        this.depAirportDom = jpDomAirportMap.get(pnrInfo.getDepApo());
        this.depCityInt = null;  // International Only
        this.depCountryInt = null;  // International Only
        this.depAirportName = depAirportDom != null && depAirportDom.name != null ? depAirportDom.name : pnrInfo.getDepApo();
        // PNRのコード
        this.arrAirportCode = pnrInfo.getArrApo();
        this.arrAirportDom = jpDomAirportMap.get(pnrInfo.getArrApo());
        this.arrCityInt = null;  // International Only
        this.arrCountryInt = null;  // International Only
        this.arrAirportName = arrAirportDom != null && arrAirportDom.name != null ? arrAirportDom.name : pnrInfo.getArrApo();

        this.inflightMeal = null; // International Only
        this.specialMenu = null; // International Only
        this.mealMenu = null; // International Only
        this.compartmentCode = null; // International Only
        this.isUpgradeInfo = false; // International Only
        // confCode is kept from the PNR, but only the international constructor looks up confInt,
        // so it stays null here.
        this.confCode = pnrInfo.getConfCode();
        this.confInt = null; // International Only
        this.arrTerminal = null; // International Only
        this.seatNumber = pnrInfo.getSeatNo();
        this.pitFlag = pnrInfo.getPitFlag();
        this.originalTktNumber = pnrInfo.getOriginalTktNo(); // Dom Only
        this.boardingName = pnrInfo.getBoardingName();       // Dom Only

        // Both deadlines are built as JST and may be null. isAvailable and the text getters read
        // them.
        this.purchaseDeadlineTime = LocalTime.createJstOrNull(pnrInfo.getPurchaseDeadline()); // PNR
        this.waitListTimeLimitTime = LocalTime.createJstOrNull(pnrInfo.getWaitListTimeLimit());
        this.purchaseDueDateTime = null; // International Only

        flightDisruptionType = pnrInfo.getFlightDisruptionType();
        isDomRmApplied = pnrInfo.isDomRmApplied();

        isIrregular = pnrInfo.getIsIrregular();

        this.flightId = pnrInfo.getFlightId();
        this.displayUpgrade = pnrInfo.getDisplayUpgrade();
        this.displayUpgradeStandbyRegistered = pnrInfo.getDisplayUpgradeStandbyRegistered();
        this.displayStandbyRegistered = pnrInfo.getDisplayStandbyRegistered();
        // Dom Only : スタンバイ便の場合のみ
        this.marketingAirline = pnrInfo.isStandbyFlightInfo() ? pnrInfo.getMarketingAirline() : null;
        this.marketingFlightNumber = pnrInfo.isStandbyFlightInfo() ? formattedFlightNo(pnrInfo.getMarketingFlightNumber()) : null;
        // A null PNR traveler name becomes an empty string.
        this.travelerFamilyName = pnrInfo.getTravelerFamilyName() != null ? pnrInfo.getTravelerFamilyName() : "";
        this.travelerFirstName = pnrInfo.getTravelerFirstName() != null ? pnrInfo.getTravelerFirstName() : "";

        Logger.d("flightInfo-time :  pnrInfo.purchaseDeadline=", pnrInfo.getPurchaseDeadline());
        Logger.d("flightInfo-time :      purchaseDeadlineTime=", purchaseDeadlineTime == null ? null : purchaseDeadlineTime.utcTimeMillis);
        Logger.d("flightInfo-time : pnrInfo.waitListTimeLimit=", pnrInfo.getWaitListTimeLimit());
        Logger.d("flightInfo-time :     waitListTimeLimitTime=", waitListTimeLimitTime == null ? null : waitListTimeLimitTime.utcTimeMillis);
        Logger.d("flightInfo-time : pnrInfo.isStandbyFlightInfo=" + pnrInfo.isStandbyFlightInfo());
        Logger.d("flightInfo-time : marketingAirlineCode=" + marketingAirline + ", marketingFlightNumber=" + marketingFlightNumber + ", displayUpgrade=" + displayUpgrade + ", displayUpgradeStandbyRegistered=" + displayUpgradeStandbyRegistered + ", displayStandbyRegistered=" + displayStandbyRegistered);
        Logger.d("flightInfo-time : pnrInfo.travelerFamilyName=" + travelerFamilyName + ",  pnrInfo.travelerFirstName=" + travelerFirstName);

        // Guest identity comes only from a stored guest reservation. Member cards have none, which
        // hides the get-barcode button.
        this.generatedGuestId = persistentGuestReservationDom == null ? null : persistentGuestReservationDom.generatedGuestId;

        // customerInfoNbName takes precedence. When both it and a guest reservation are present,
        // the card shows the member name and leaves the guest name fields null.
        if (customerInfoNbName != null) {
            this.guestName = JalHelper.getDisplayFlightCardNameFromNbNameOrNull(res, customerInfoNbName);
            this.guestFamilyName = null;
            this.guestFirstName = null;
            String[] familyNameAndFirstName = JalHelper.getFamilyNameAndFirstNameFromCustomerInfoNbNameOrNull(customerInfoNbName);
            if (familyNameAndFirstName != null) {
                this.memberFamilyName = familyNameAndFirstName[0];
                this.memberFirstMiddleName = familyNameAndFirstName[1];
            } else {
                this.memberFamilyName = null;
                this.memberFirstMiddleName = null;
            }
        } else if (persistentGuestReservationDom != null) {
            this.guestName = TextFormatter.format_DisplayName(res, persistentGuestReservationDom.familyName, persistentGuestReservationDom.firstName);
            this.guestFamilyName = persistentGuestReservationDom.familyName;
            this.guestFirstName = persistentGuestReservationDom.firstName;
            this.memberFamilyName = null;
            this.memberFirstMiddleName = null;
        } else {
            this.guestName = null;
            this.guestFamilyName = null;
            this.guestFirstName = null;
            this.memberFamilyName = null;
            this.memberFirstMiddleName = null;
        }

        // RM-applied PNRs take the barcode from rmDomQrInfo, which may be absent. Other fares
        // build it locally, but only for a logged-in member with ticket number, reference and
        // boarding name all present.
        if (pnrInfo.isDomRmApplied()) {
            String barcodeData = rmDomQrInfo != null ? rmDomQrInfo.getBarcodeData() : null;
            this.barcodeData = barcodeData;
        } else {
            // 旧運賃予約 - バーコードデータをローカルで作成する。
            if (persistentMember != null && pnrInfo.getOriginalTktNo() != null && pnrInfo.getPnrReference() != null && pnrInfo.getBoardingName() != null) {
                // Concatenates a fixed prefix, the ticket number, the current date (not the flight
                // date) formatted by format_YYYYMMDD, a fixed constant, the PNR reference and the
                // boarding name.
                String barcodeData = "01" + pnrInfo.getOriginalTktNo() + TextFormatter.format_YYYYMMDD(res, currentTime) + "1200" + pnrInfo.getPnrReference() + pnrInfo.getBoardingName();
                // StringUtils.rightPad appends spaces up to 100 characters and returns a longer
                // string unchanged, so the result is never truncated.
                barcodeData = StringUtils.rightPad(barcodeData, 100); // 半角スペースで100文字に埋める
                this.barcodeData = barcodeData;
            } else {
                this.barcodeData = null;
            }
        }

        this.pnrType = pnrInfo.getPnrType();

        // International Only
        this.ckinStatus = null;
        this.isPurchaseDueDateNonNull = false;
        this.boardingGroup = null;
        this.cabinClass = null;
        this.loungeInfo = null;
        this.boardingStartTime = null;
        this.ticketNumber = null;
        this.tsaPreCheck = null;
        this.SEQNumber = null; // International Only
        // Starts false. Within this class only isAvailableInt and shouldShowHasNextFlight set it
        // to true later.
        this.shouldShowPastFlight = false;

        // --------------------------------------------------------------------------------------
        // ---: FIDS情報 :---------------------------------------------------------------------------

        if (null != fidsInfo) { // FIDS 連動後

            // With FIDS data, times, gate and terminal may differ from the PNR, and the replaced
            // PNR values are kept in the old* fields.
            Logger.d("flightInfo-time : FIDS 連動【後】");

            // FIDS millis are turned into JST times through createJstOrNull. Each may be null, so
            // the branches below test them before use.
            LocalTime stdTime = LocalTime.createJstOrNull(fidsInfo.stdDateTimeMillis, 12);
            LocalTime etdTime = LocalTime.createJstOrNull(fidsInfo.etdDateTimeMillis, 12);
            this.etdTime = etdTime;
            this.stdBoardTime = stdTime;
            LocalTime staTime = LocalTime.createJstOrNull(fidsInfo.staDateTimeMillis, 12);
            LocalTime etaTime = LocalTime.createJstOrNull(fidsInfo.etaDateTimeMillis, 12);
            this.etaTime = etaTime;
            this.staArrivalTime = staTime;
            // FIDS supplies no ATD here. Within this class ATD is only read by isAvailableInt,
            // which domestic cards never reach.
            this.atdTime = null;
            LocalTime atTime = LocalTime.createJstOrNull(fidsInfo.ataDateTimeMillis, 12);
            this.ataTime = atTime;

            Logger.d("flightInfo-time : fidsInfo.stdDateTimeMillis=", fidsInfo.stdDateTimeMillis);
            Logger.d("flightInfo-time :                    stdTime=", stdTime == null ? null : stdTime.utcTimeMillis);
            Logger.d("flightInfo-time : fidsInfo.etdDateTimeMillis=", fidsInfo.etdDateTimeMillis);
            Logger.d("flightInfo-time :                    etdTime=", etdTime == null ? null : etdTime.utcTimeMillis);
            Logger.d("flightInfo-time : fidsInfo.staDateTimeMillis=", fidsInfo.staDateTimeMillis);
            Logger.d("flightInfo-time :                    staTime=", staTime == null ? null : staTime.utcTimeMillis);
            Logger.d("flightInfo-time : fidsInfo.etaDateTimeMillis=", fidsInfo.etaDateTimeMillis);
            Logger.d("flightInfo-time :                    etaTime=", etaTime == null ? null : etaTime.utcTimeMillis);
            Logger.d("flightInfo-time : fidsInfo.ataDateTimeMillis=", fidsInfo.ataDateTimeMillis);
            Logger.d("flightInfo-time :                    ataTime=", atTime == null ? null : atTime.utcTimeMillis);

            // A null FIDS status message is treated as NORMAL when it is combined with the PNR
            // arrival status.
            this.gateStatus = FlightInfoGateStatusEnum.getByApiValue(fidsInfo.gateSts);
            this.flightStatus = FlightInfoFlightStatusEnum.findDomStatus(pnrInfo.getArrSts(), fidsInfo.flightStatusMsg == null ? ApiFidsFlightStatusMsgEnum.NORMAL : fidsInfo.flightStatusMsg);
            String flightStatusMsgText = isEn ? fidsInfo.flightStatusMsg_en : fidsInfo.flightStatusMsg_ja;
            // Missing message text falls back to the localized on-time string.
            flightStatusMsgText = flightStatusMsgText != null ? flightStatusMsgText : res.getString(R.string.flightStatus_on_time);
            this.flightStatusMsgText = flightStatusMsgText;
            this.irregularReasonMsg = isEn ? fidsInfo.irregularReasonMsg_en : fidsInfo.irregularReasonMsg;

            // A FIDS gate that differs from the PNR gate replaces it, and the PNR gate becomes
            // oldDepGate. For example, PNR "5" and FIDS "7" give depGate "7" and oldDepGate "5". A
            // null or equal FIDS gate keeps the PNR gate with no old value.
            if (fidsInfo.depGate != null && !StringUtils.equals(fidsInfo.depGate, pnrInfo.getDepGate())) {
                this.depGate = fidsInfo.depGate;
                this.oldDepGate = pnrInfo.getDepGate();
            } else {
                this.depGate = pnrInfo.getDepGate();
                this.oldDepGate = null;
            }
            // The terminal follows the gate rule. The English or Japanese variant is taken on both
            // sides, so only same-language values are compared.
            final String DepTerminal = isEn ? fidsInfo.depTerminal_en : fidsInfo.depTerminal;
            final String DepTerminalPnr = isEn ? pnrInfo.getDepTerminalE() : pnrInfo.getDepTerminalJ();
            if (DepTerminal != null && !StringUtils.equals(DepTerminal, DepTerminalPnr)) {
                this.depTerminal = DepTerminal;
                // 変更前ターミナル
                this.oldDepTerminal = DepTerminalPnr;
            } else {
                this.depTerminal = DepTerminalPnr;
                this.oldDepTerminal = null;
            }

            // A cancelled flight keeps only the PNR time, as the old departure. appBoardTime is
            // built from it, so the time checks still work.
            if (fidsInfo.flightStatusMsg == ApiFidsFlightStatusMsgEnum.CANCELED) {
                this.boardTime = null;
                LocalTime oldBoardTime = LocalTime.createJst(pnrInfo.getDepDateTimeMillis());
                this.oldBoardTime = oldBoardTime;
                this.appBoardTime = LocalTime.createUtc(oldBoardTime);
                this.boardTimeDisplay = null;

                // Within 24 hours the crossed-out display prefers the FIDS STD over the PNR time.
                if (pnrInfo.isWithin24Hours(currentTimeMillis)) {
                    this.oldBoardTimeDisplay = (stdTime != null) ? stdTime : oldBoardTime; // 24時間以内の場合はFIDSのstdTimeを使う
                    Logger.d("flightInfo-time : isWithin24Hours = TRUE / stdTime " + (stdTime != null ? "!= null" : "== null"));
                } else {
                    this.oldBoardTimeDisplay = oldBoardTime;
                    Logger.d("flightInfo-time : isWithin24Hours = FALSE");
                }
                Logger.d("flightInfo-time : fidsInfo.flightStatusMsg == ApiFidsFlightStatusMsgEnum.CANCELED");

            } else if (etdTime != null || stdTime != null) {
                // ETDを優先、無ければSTD
                LocalTime boardTime = etdTime != null ? etdTime : stdTime;
                // ETD wins over STD. oldBoardTime records the PNR time only when its millis differ
                // from the chosen time.
                this.boardTime = boardTime;
                this.oldBoardTime = pnrInfo.getDepDateTimeMillis() == boardTime.utcTimeMillis ? null : LocalTime.createJst(pnrInfo.getDepDateTimeMillis());
                this.appBoardTime = LocalTime.createUtc(boardTime);

                Logger.d("flightInfo-time : etdTime != null || stdTime != null");
                Logger.d("flightInfo-time :                   etdTime=", etdTime == null ? null : etdTime.utcTimeMillis);
                Logger.d("flightInfo-time :                   stdTime=", stdTime == null ? null : stdTime.utcTimeMillis);

                // Display rule. More than 24 hours out, the PNR time is shown. Within 24 hours
                // with both ETD and STD, ETD is shown and STD is crossed out unless the two are
                // equal. For example, ETD 12:30 and STD 12:00 within 24 hours show 12:30 over
                // 12:00.
                if (pnrInfo.isWithin24Hours(currentTimeMillis)) {
                    if (stdTime != null && etdTime != null) { // 24時間以内で両方取れたなら ETD 表記
                        this.boardTimeDisplay = etdTime;
                        this.oldBoardTimeDisplay = stdTime.utcTimeMillis == etdTime.utcTimeMillis ? null : stdTime;
                        Logger.d("flightInfo-time : isWithin24Hours = TRUE / stdTime != null && etdTime != null");
                    } else {
                        // With only STD present, STD is displayed. With only ETD present, the PNR
                        // time is displayed even though boardTime holds the ETD.
                        this.boardTimeDisplay = stdTime == null ? LocalTime.createJst(pnrInfo.getDepDateTimeMillis()) : stdTime;
                        this.oldBoardTimeDisplay = null;
                        Logger.d("flightInfo-time : isWithin24Hours = TRUE / stdTime == null || etdTime == null");
                    }
                } else {
                    this.boardTimeDisplay = LocalTime.createJst(pnrInfo.getDepDateTimeMillis());
                    this.oldBoardTimeDisplay = null;
                    Logger.d("flightInfo-time : isWithin24Hours = FALSE");
                }

            } else { // ETD/STD ともに無い場合はPNRの出発時刻
                // No FIDS departure time, so every departure value uses the PNR time.
                LocalTime boardTime = LocalTime.createJst(pnrInfo.getDepDateTimeMillis());
                this.boardTime = boardTime;
                this.oldBoardTime = null;
                this.appBoardTime = LocalTime.createUtc(boardTime);
                this.boardTimeDisplay = boardTime;
                this.oldBoardTimeDisplay = null;

                Logger.d("flightInfo-time : else");
            }

            // ATAがあれば、UTCに変換する。
            LocalTime domQrArrivalTime = null;
            // domQrArrivalTime is only set from a FIDS ATA. isBeforeArrivalTimeAfter5Minutes
            // treats its absence as still before.
            if (atTime != null) {
                domQrArrivalTime = LocalTime.createUtc(atTime.utcTimeMillis);
            }
            this.domQrArrivalTime = domQrArrivalTime;

            Logger.d("flightInfo-time : pnrInfo.depDateTimeMillis=", pnrInfo.getDepDateTimeMillis());
            Logger.d("flightInfo-time :                 boardTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, boardTime) + " | utc=", boardTime == null ? null : boardTime.utcTimeMillis);
            Logger.d("flightInfo-time :              oldBoardTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, oldBoardTime) + " | utc=", oldBoardTime == null ? null : oldBoardTime.utcTimeMillis);
            Logger.d("flightInfo-time :              appBoardTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, appBoardTime) + " | utc=", appBoardTime == null ? null : appBoardTime.utcTimeMillis);
            Logger.d("flightInfo-time :          domQrArrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, domQrArrivalTime) + " | utc=", domQrArrivalTime == null ? null : domQrArrivalTime.utcTimeMillis);
            Logger.d("flightInfo-time :          boardTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, boardTimeDisplay) + " | utc=", boardTimeDisplay == null ? null : boardTimeDisplay.utcTimeMillis);
            Logger.d("flightInfo-time :       oldBoardTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, oldBoardTimeDisplay) + " | utc=", oldBoardTimeDisplay == null ? null : oldBoardTimeDisplay.utcTimeMillis);


            // Arrival follows the same cancelled, ETA-or-STA and PNR branches, and the same
            // 24-hour display rule, as departure, with STA and ETA in place of STD and ETD.
            if (fidsInfo.flightStatusMsg == ApiFidsFlightStatusMsgEnum.CANCELED) {
                this.arrivalTime = null;
                LocalTime oldArrivalTime = LocalTime.createJst(pnrInfo.getArrDateTimeMillis());
                this.oldArrivalTime = oldArrivalTime;
                this.appArrivalTime = LocalTime.createUtc(oldArrivalTime);
                this.arrivalTimeDisplay = null;

                if (pnrInfo.isWithin24Hours(currentTimeMillis)) {
                    this.oldArrivalTimeDisplay = staTime != null ? staTime : oldArrivalTime; // 24時間以内の場合はFIDSのstaTimeを使う
                    Logger.d("flightInfo-time : isWithin24Hours = TRUE / staTime " + (staTime != null ? "!= null" : "== null"));
                } else {
                    this.oldArrivalTimeDisplay = oldArrivalTime;
                    Logger.d("flightInfo-time : isWithin24Hours = FALSE");
                }
                Logger.d("flightInfo-time : fidsInfo.flightStatusMsg == ApiFidsFlightStatusMsgEnum.CANCELED");

            } else if (etaTime != null || staTime != null) {
                LocalTime arrivalTime = etaTime != null ? etaTime : staTime; // ETA を優先
                this.arrivalTime = arrivalTime;
                // oldArrivalTime holds the PNR arrival only when it differs from the chosen ETA or
                // STA.
                this.oldArrivalTime = pnrInfo.getArrDateTimeMillis() == arrivalTime.utcTimeMillis ? null : LocalTime.createJst(pnrInfo.getArrDateTimeMillis());
                this.appArrivalTime = LocalTime.createUtc(arrivalTime);

                Logger.d("flightInfo-time : etaTime != null || staTime != null");
                Logger.d("flightInfo-time :                   etaTime=", etaTime == null ? null : etaTime.utcTimeMillis);
                Logger.d("flightInfo-time :                   staTime=", staTime == null ? null : staTime.utcTimeMillis);

                if (pnrInfo.isWithin24Hours(currentTimeMillis)) {
                    if (staTime != null && etaTime != null) {
                        this.arrivalTimeDisplay = etaTime;
                        this.oldArrivalTimeDisplay = staTime.utcTimeMillis == etaTime.utcTimeMillis ? null : staTime;
                        Logger.d("flightInfo-time : isWithin24Hours = TRUE / staTime != null && etaTime != null");
                    } else {
                        // With only STA present, STA is displayed. With only ETA present, the PNR
                        // arrival is displayed.
                        this.arrivalTimeDisplay = staTime == null ? LocalTime.createJst(pnrInfo.getArrDateTimeMillis()) : staTime;
                        this.oldArrivalTimeDisplay = null;
                        Logger.d("flightInfo-time : isWithin24Hours = TRUE / staTime == null || etaTime == null");
                    }
                } else {
                    this.arrivalTimeDisplay = LocalTime.createJst(pnrInfo.getArrDateTimeMillis());
                    this.oldArrivalTimeDisplay = null;
                    Logger.d("flightInfo-time : isWithin24Hours = FALSE");
                }

            } else {
                LocalTime arrivalTime = LocalTime.createJst(pnrInfo.getArrDateTimeMillis()); // PNRのarrTimeを代入
                this.arrivalTime = arrivalTime;
                this.oldArrivalTime = null;
                this.appArrivalTime = LocalTime.createUtc(arrivalTime);
                this.arrivalTimeDisplay = arrivalTime;
                this.oldArrivalTimeDisplay = null;
                Logger.d("flightInfo-time : else");
            }
            Logger.d("flightInfo-time : pnrInfo.arrDateTimeMillis=", pnrInfo.getArrDateTimeMillis());
            Logger.d("flightInfo-time :               arrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, arrivalTime) + " | utc=", arrivalTime == null ? null : arrivalTime.utcTimeMillis);
            Logger.d("flightInfo-time :            oldArrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, oldArrivalTime) + " | utc=", oldArrivalTime == null ? null : oldArrivalTime.utcTimeMillis);
            Logger.d("flightInfo-time :            appArrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, appArrivalTime) + " | utc=", appArrivalTime == null ? null : appArrivalTime.utcTimeMillis);
            Logger.d("flightInfo-time :        arrivalTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, arrivalTimeDisplay) + " | utc=", arrivalTimeDisplay == null ? null : arrivalTimeDisplay.utcTimeMillis);
            Logger.d("flightInfo-time :     oldArrivalTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, oldArrivalTimeDisplay) + " | utc=", oldArrivalTimeDisplay == null ? null : oldArrivalTimeDisplay.utcTimeMillis);

        } else { // FIDS連動前

            Logger.d("flightInfo-time : FIDS 連動【前】");

            // Without FIDS data every time comes from the PNR, nothing is crossed out, and the
            // gate status stays null.
            this.gateStatus = null;

            this.etdTime = null;
            this.stdBoardTime = null;
            this.etaTime = null;
            this.staArrivalTime = null;
            this.atdTime = null;
            this.ataTime = null;

            Logger.d("flightInfo-time : pnrInfo.depDateTimeMillis=", pnrInfo.getDepDateTimeMillis());
            Logger.d("flightInfo-time :         currentTimeMillis=", currentTimeMillis);
            // The status derives from the PNR arrival status alone, with a null message.
            this.flightStatus = FlightInfoFlightStatusEnum.findDomStatus(pnrInfo.getArrSts(), null); // PNRのみ
            this.flightStatusMsgText = null;
            this.irregularReasonMsg = null;
            this.depGate = pnrInfo.getDepGate();
            this.depTerminal = isEn ? pnrInfo.getDepTerminalE() : pnrInfo.getDepTerminalJ();
            this.oldDepGate = null;
            this.oldDepTerminal = null;

            LocalTime boardTime;
            // The chained assignment keeps a local copy for the log lines below.
            this.boardTime = boardTime = LocalTime.createJst(pnrInfo.getDepDateTimeMillis());
            this.oldBoardTime = null;
            LocalTime appBoardTime;
            this.appBoardTime = appBoardTime = LocalTime.createUtc(boardTime);

            this.domQrArrivalTime = null;

            this.boardTimeDisplay = boardTime;
            this.oldBoardTimeDisplay = null;

            LocalTime arrivalTime;
            this.arrivalTime = arrivalTime = LocalTime.createJst(pnrInfo.getArrDateTimeMillis());
            this.oldArrivalTime = null;
            LocalTime appArrTime;
            this.appArrivalTime = appArrTime = LocalTime.createUtc(arrivalTime);

            this.arrivalTimeDisplay = arrivalTime;
            this.oldArrivalTimeDisplay = null;

            Logger.d("flightInfo-time : pnrInfo.depDateTimeMillis=", pnrInfo.getDepDateTimeMillis());
            Logger.d("flightInfo-time : pnrInfo.arrDateTimeMillis=", pnrInfo.getArrDateTimeMillis());
            Logger.d("flightInfo-time :                 boardTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, boardTime) + " | utc=", boardTime == null ? null : boardTime.utcTimeMillis);
            Logger.d("flightInfo-time :              oldBoardTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, null) + " | utc=", (Long) null);
            Logger.d("flightInfo-time :              appBoardTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, appBoardTime) + " | utc=", appBoardTime == null ? null : appBoardTime.utcTimeMillis);
            Logger.d("flightInfo-time :               arrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, arrivalTime) + " | utc=", arrivalTime == null ? null : arrivalTime.utcTimeMillis);
            Logger.d("flightInfo-time :            oldArrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, null) + " | utc=", (Long) null);
            Logger.d("flightInfo-time :            appArrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, appArrTime) + " | utc=", appArrTime == null ? null : appArrTime.utcTimeMillis);
            Logger.d("flightInfo-time :          boardTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, boardTime) + " | utc=", boardTime == null ? null : boardTime.utcTimeMillis);
            Logger.d("flightInfo-time :       oldBoardTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, null) + " | utc=", (Long) null);
            Logger.d("flightInfo-time :        arrivalTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, arrivalTime) + " | utc=", arrivalTime == null ? null : arrivalTime.utcTimeMillis);
            Logger.d("flightInfo-time :     oldArrivalTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, null) + " | utc=", (Long) null);
        }

        // ---: 天気情報 :---------------------------------------------------------------------------
        this.pnrBoardTime = LocalTime.createJst(pnrInfo.getDepDateTimeMillis());
        // These are the raw PNR times, independent of FIDS. isAvailableInt and isAvailableInt2dbc
        // read them only on international cards.
        this.pnrArrivalTime = LocalTime.createJst(pnrInfo.getArrDateTimeMillis());
        this.pnrStatus = pnrInfo.getPnrStatus(); // PNR
        // These lookups read appBoardTime and appArrivalTime, so they must follow the branches
        // above that assign them.
        this.depWeatherInfo = VoWeatherInfoList.find(depWeatherList, appBoardTime.utcTimeMillis);
        this.arrWeatherInfo = VoWeatherInfoList.find(arrWeatherList, appArrivalTime.utcTimeMillis);
        // Weather parameters come from the airport master entries, which createOrNull made sure
        // exist.
        this.depApiWeatherParam = createApiWeatherParamDomOrNull(this.depAirportDom);
        this.arrApiWeatherParam = createApiWeatherParamDomOrNull(this.arrAirportDom);
        // ---: salesForce情報 :---------------------------------------------------------------------------
        // guest利用可能かどうか
        this.isGuestFlightInfoAndNowUnavailable = (persistentGuestReservationDom != null) && persistentGuestReservationDom.isNowUnavailable;
        this.salesForceGuestName = (persistentGuestReservationDom != null) ? persistentGuestReservationDom.familyName + "/" + persistentGuestReservationDom.firstName : null;
        // UEO→HND 乗継便フラグ
        this.isTransit = depAirportCode.equals("UEO") && arrAirportCode.equals("HND");
        // FireBase
        this.firebaseBoardTime = getPnrBoardLocalTime();

        Logger.d("flightInfo-time : **************************************************************");
    }

    // ---: INT :-------------------------------------------------------------------------------

    public static FlightInfoVo createOrNull(Locale languageLocale, ApiRsvEntity.InterRsvInfo rsvInfo,
                                            ApiFltEntity.SeglegData seglegData,
                                            ApiIntAztecEntity aztecInfo,
                                            String barcodeDataBackUp,
                                            String customerInfoNbName,
                                            PersistentMember persistentMember,
                                            PersistentGuestReservationInt persistentGuestReservationInt,
                                            VoWeatherInfoList depWeatherList,
                                            VoWeatherInfoList arrWeatherList,
                                            Masters masters) {
        // International factory. It returns null for a missing reservation, for a departure or
        // arrival city (looked up through convertCityIntMapKey) that is missing from jpIntCityMap
        // or lacks a time zone, and for an excluded carrier. These checks let the constructor use
        // both city time zones without null tests.
        if (null == rsvInfo) {
            return null;
        }
        Map<String, CityInt> jpIntCityMap = masters.jpIntCityMap;
        CityInt findDepCity = jpIntCityMap.get(convertCityIntMapKey(rsvInfo.originAirportCode, jpIntCityMap));
        CityInt findArrCity = jpIntCityMap.get(convertCityIntMapKey(rsvInfo.destinationAirportCode, jpIntCityMap));
        if (null == findDepCity || null == findDepCity.timeZone || null == findArrCity || null == findArrCity.timeZone) { // マスタに都市またはタイムゾーンが無い場合
            return null;
        }

        // 除外対象の航空会社の場合null返却
        if (Util.containsEqual(VariantConstants.excludeAirlineCode, rsvInfo.carrierCode)) {
            return null;
        }

        return new FlightInfoVo(languageLocale, rsvInfo, seglegData, aztecInfo, barcodeDataBackUp, customerInfoNbName, persistentMember, persistentGuestReservationInt, depWeatherList, arrWeatherList, masters);
    }

    /**
     * Some city entries point to another key through bookingAltCode. If the entry for "AAA" has
     * bookingAltCode "BBB", the lookup key becomes "BBB". A code with no entry, or with an empty
     * alt code, is used as it is. A pointer to a missing key makes the later get return null.
     */
    private static String convertCityIntMapKey(String findCityCode, Map<String, CityInt> jpIntCityMap) {
        // bookingAltCode があればそれをキーにする
        CityInt cityInt = jpIntCityMap.get(findCityCode);
        return (cityInt != null && !StringUtils.isEmpty(cityInt.bookingAltCode)) ? cityInt.bookingAltCode : findCityCode;
    }

    /**
     * Builds an international card from the reservation, optional FLT segment legs and optional
     * Aztec data. Departure values are interpreted in the departure city's time zone and arrival
     * values in the arrival city's. Domestic-only fields end up null or false, most of them in a
     * block at the end.
     */
    private FlightInfoVo(Locale languageLocale,
                         ApiRsvEntity.InterRsvInfo rsvInfo,
                         ApiFltEntity.SeglegData seglegData,
                         ApiIntAztecEntity aztecInfo,
                         String barcodeDataBackUp,
                         String customerInfoNbName,
                         PersistentMember persistentMember,
                         PersistentGuestReservationInt persistentGuestReservationInt,
                         VoWeatherInfoList depWeatherList,
                         VoWeatherInfoList arrWeatherList,
                         Masters masters) {

        Map<String, CityInt> jpIntCityMap = masters.jpIntCityMap;
        // getInflightMeal iterates inflightMealList, and the menu getters call get on the two
        // maps, so Masters has to supply all three.
        List<InflightMeal> inflightMealList = masters.inflightMealList;
        Map<String, SpecialMenu> specialMenuMap = masters.specialMenuMap;
        Map<String, MealMenu> mealMenuMap = masters.mealMenuMap;
        List<Int23Hour> jalInt23HourList = masters.jalInt23HourList;
        List<Int23HourNoCkin> jalInt23HourNoCkinList = masters.jalInt23HourNoCkinList;
        // The Aztec hide list comes from Masters, and the domestic QR hide list is null.
        hideAztecIntAirlineList = masters.hideAztecIntAirlineList; // International Only
        hideQrDomAirlineList = null; // Domestic Only

        // aztecData is null when Aztec info is absent, and each later use checks for that.
        ApiIntAztecEntity.Data aztecData = aztecInfo != null ? aztecInfo.data : null;

        // ---: 国内線／国際線共用情報 :-------------------------------------------------------------

        flightInfoEnum = FlightInfoEnum.INT;
        // The card uses Japanese only when the app locale's language code is "ja"; every other
        // language uses the English texts and terminals.
        boolean isJa = "ja".equals(AppLocales.getLanguageCodeByAppLocale(languageLocale));

        String identifier = rsvInfo.getIdentifier();

        Logger.d("flightInfo-time : create FlightInfoVo Int ********************");
        Logger.d("flightInfo-time : rsvInfo.identifier" + identifier);

        long currentTimeMillis = System.currentTimeMillis();
        // Unlike on the domestic path, the clock is wrapped as UTC, and this value appears only in
        // logs.
        LocalTime currentTime = LocalTime.createUtc(currentTimeMillis);
        Resources res = App.getLocalizedResources(languageLocale);

        Logger.d("flightInfo-time : currentTimeMillis=", currentTimeMillis);
        Logger.d("flightInfo-time :       currentTime=", currentTime.utcTimeMillis);


        // Notification key built like the domestic one from the locator, the segment departure
        // date, the airports, and the carrier plus the four-character flight number. Guest cards
        // append the universal last and first names.
        String flightInfoIdentifier = rsvInfo.pnrRecordLocator +
                "_" +
                rsvInfo.segmentDepartureDate +
                "_" +
                rsvInfo.originAirportCode +
                "_" +
                rsvInfo.destinationAirportCode +
                "_" +
                rsvInfo.carrierCode +
                Util.leftPad(rsvInfo.flightNumber, 4, '0');

        if (persistentGuestReservationInt != null) {
            flightInfoIdentifier +=
                    "_" +
                            persistentGuestReservationInt.lastNameUniversal + "/" +
                            persistentGuestReservationInt.firstNameUniversal;
        }

        this.flightInfoIdentifier = flightInfoIdentifier;
        Logger.d("【通知用identifier】flightInfoIdentifier = " + flightInfoIdentifier);

        this.identifier =
                (persistentGuestReservationInt == null ? "" :
                        persistentGuestReservationInt.lastNameUniversal +
                                "_" +
                                persistentGuestReservationInt.firstNameUniversal +
                                "_"
                ) +
                        rsvInfo.pnrRecordLocator +
                        "_" +
                        identifier +
                        "_" +
                        StringUtils.defaultString(rsvInfo.compartmentCode);
        this.notificationIdentifier =
                rsvInfo.pnrRecordLocator +
                        "_" +
                        identifier;

        this.pnrReference = rsvInfo.pnrRecordLocator;

        this.airlineCode = rsvInfo.carrierCode;
        // partnerCarrierCode takes the operating-carrier role. VoAirlineCompanyList resolves it,
        // with !isJa choosing English, and isJalAirline and getInflightMeal read it too.
        this.airlineCodeOpe = rsvInfo.partnerCarrierCode;
        this.airlineCode3Letter = rsvInfo.carrierCode;
        // 運航会社
        this.airlineCompany = VoAirlineCompanyList.getInstance().getAirlineCompany(this.airlineCodeOpe, !isJa);
        // ミール記号
        this.mealCode = rsvInfo.flightMeal;
        this.flightNumber = formattedFlightNo(rsvInfo.flightNumber);
        // The nested ternaries give null without Aztec data or when the Aztec value is empty. On
        // the next line the flight number also goes through formattedFlightNo.
        this.airlineCodeOpeDisplay = aztecData != null ? !StringUtils.isEmpty(aztecData.operatingAirlineCode) ? aztecData.operatingAirlineCode : null : null;
        this.flightNumberOpe = aztecData != null ? !StringUtils.isEmpty(aztecData.operatingAirlineFlightNumber) ? formattedFlightNo(aztecData.operatingAirlineFlightNumber) : null : null;

        Logger.d("flightInfo: 国際線 airLineCode = " + airlineCode + " / airlineCodeOpe = " + airlineCodeOpe + " / isJalAirline = " + isJalAirline());

        // bookingClass and compartmentCode both hold the reservation's compartment code on
        // international cards.
        this.bookingClass = rsvInfo.compartmentCode;
        this.statusCode = FlightInfoStatusCodeEnum.getByApiValue(rsvInfo.getCurrentStatusCodeEnum()); // PNR
        // Irregularity is derived from the status code here, whereas domestic cards copy a PNR
        // flag.
        isIrregular = FlightInfoStatusCodeEnum.isIrregular(statusCode);
        this.specialMenu = getSpecialMenu(mealCode, specialMenuMap);
        this.compartmentCode = rsvInfo.compartmentCode;
        // Upgrade records win ties in the comparator and are excluded from the HL and KL wait-list
        // helpers.
        this.isUpgradeInfo = rsvInfo.isUpgradeInfo();
        this.mealMenu = getMealMenu(compartmentCode, mealMenuMap);
        // PNRのコード
        String depAirportCode = rsvInfo.originAirportCode;
        this.depAirportCode = depAirportCode;
        this.depAirportDom = null; // Domestic Only
        this.jalDom24Hour = null;  // Domestic Only
        this.jalDom24HourTcm = null;  // Domestic Only
        this.jalDom24HourCounter = null;  // Domestic Only
        this.jalInt23Hour = jalInt23HourList;
        this.jalInt23hourNoCkin = jalInt23HourNoCkinList;
        // Same lookup that createOrNull already checked, so the result is found here.
        this.depCityInt = jpIntCityMap != null && this.depAirportCode != null ? jpIntCityMap.get(convertCityIntMapKey(this.depAirportCode, jpIntCityMap)) : null;
        this.depCountryInt = null;
        this.depAirportName = this.depCityInt != null && this.depCityInt.cityName != null ? this.depCityInt.cityName : this.depAirportCode;
        // PNRのコード
        String arrAirportCode = rsvInfo.destinationAirportCode;
        this.arrAirportCode = arrAirportCode;
        this.arrAirportDom = null; // Domestic Only
        this.arrCityInt = jpIntCityMap != null && this.arrAirportCode != null ? jpIntCityMap.get(convertCityIntMapKey(this.arrAirportCode, jpIntCityMap)) : null;
        this.arrCountryInt = null;
        this.arrAirportName = this.arrCityInt != null && this.arrCityInt.cityName != null ? this.arrCityInt.cityName : this.arrAirportCode;
        // 機内食情報
        String flightNumber = rsvInfo.flightNumber;
        CityInt arrCityInt = this.arrCityInt;
        // The meal lookup uses the operating carrier and the reservation's raw flight number, not
        // the zero-stripped flightNumber.
        this.inflightMeal = getInflightMeal(airlineCodeOpe, flightNumber, compartmentCode, depAirportCode, arrAirportCode, inflightMealList);
        // Seat No.
        this.seatNumber = formattedSeatNo(rsvInfo.seatNumber);
        this.pitFlag = null;        // Domestic Only
        this.originalTktNumber = null;       // Domestic Only
        this.boardingName = null;            // Domestic Only

        // These log lines dereference both cities' time zones and rely on the createOrNull checks.
        Logger.d(String.format("flightInfo-time : depCityInt.timeZone =%20s | getRawOffset = ", depCityInt.timeZone.getID()), depCityInt.timeZone.getRawOffset());
        Logger.d(String.format("flightInfo-time : arrCityInt.timeZone =%20s | getRawOffset = ", arrCityInt.timeZone.getID()), arrCityInt.timeZone.getRawOffset());

        // 購入期限
        Long rsvPurchaseDueDateTimeMillis = rsvInfo.getPurchaseDueDateTimeMillis();
        // The domestic deadline fields stay null. Every international deadline comes from
        // purchaseDueDateTime, which is null when the reservation has none.
        this.purchaseDeadlineTime = null;
        this.waitListTimeLimitTime = null;
        this.purchaseDueDateTime = LocalTime.createUtcOrNull(rsvPurchaseDueDateTimeMillis);
        Logger.d("flightInfo-time : rsvInfo.purchaseDueDate=", rsvPurchaseDueDateTimeMillis);
        Logger.d("flightInfo-time :     purchaseDueDateTime=", purchaseDueDateTime == null ? null : purchaseDueDateTime.utcTimeMillis);

        this.generatedGuestId = persistentGuestReservationInt == null ? null : persistentGuestReservationInt.generatedGuestId;

        // As on the domestic path, the member name takes precedence over a stored guest
        // reservation. Guest names use the universal spellings.
        if (customerInfoNbName != null) {
            this.guestName = JalHelper.getDisplayFlightCardNameFromNbNameOrNull(res, customerInfoNbName);
            this.guestFamilyName = null;
            this.guestFirstName = null;
            String[] familyNameAndFirstName = JalHelper.getFamilyNameAndFirstNameFromCustomerInfoNbNameOrNull(customerInfoNbName);
            if (familyNameAndFirstName != null) {
                this.memberFamilyName = familyNameAndFirstName[0];
                this.memberFirstMiddleName = familyNameAndFirstName[1];
            } else {
                this.memberFamilyName = null;
                this.memberFirstMiddleName = null;
            }
        } else if (persistentGuestReservationInt != null) {
            this.guestName = TextFormatter.format_DisplayName(res, persistentGuestReservationInt.lastNameUniversal, persistentGuestReservationInt.firstNameUniversal);
            this.guestFamilyName = persistentGuestReservationInt.lastNameUniversal;
            this.guestFirstName = persistentGuestReservationInt.firstNameUniversal;
            this.memberFamilyName = null;
            this.memberFirstMiddleName = null;
        } else {
            this.guestName = null;
            this.guestFamilyName = null;
            this.guestFirstName = null;
            this.memberFamilyName = null;
            this.memberFirstMiddleName = null;
        }

        // ---: RSV情報 :-------------------------------------------------------------------------

        this.pnrType = FlightInfoPnrTypeEnum.getByApiValue(rsvInfo.getFareTypeEnum());

        Logger.d("flightInfo-time : rsvInfo.pnrType=" + pnrType.name());

        // The check-in acceptance status may be null. getWebCheckInStatus and isAvailableInt2dbc
        // handle null.
        this.ckinStatus = rsvInfo.getCustomerAcceptanceStatusEnum();

        Logger.d("flightInfo-time : rsvInfo.ckinStatus=" + (ckinStatus == null ? "null" : ckinStatus.name()));

        // Must follow the purchaseDueDateTime assignment above. pnrStatus is derived from this
        // flag near the end.
        this.isPurchaseDueDateNonNull = purchaseDueDateTime != null;

        // ---: FltFlightData情報 :--------------------------------------------------------------
        ApiFltEntity.FlightData fltFlightDataDep = null;
        ApiFltEntity.FlightData fltFlightDataArr = null;

        // Departure data comes from the first leg and arrival data from the last. The legs are
        // used only when the first leg leaves from the reservation's origin and the last one
        // reaches its destination. A reservation AAA to CCC with legs AAA-BBB and BBB-CCC matches.
        // A reservation AAA to BBB with the same legs does not, and the card falls back to
        // reservation times.
        if (seglegData != null && seglegData.flightData != null && seglegData.flightData.length != 0) {
            fltFlightDataDep = seglegData.flightData[0];
            fltFlightDataArr = seglegData.flightData[seglegData.flightData.length - 1];
            // 出発・到着空港が予約と一致しない場合は使わない
            if (!StringUtils.equals(rsvInfo.originAirportCode, fltFlightDataDep.depAptCd) || !StringUtils.equals(rsvInfo.destinationAirportCode, fltFlightDataArr.arrAptCd)) {
                fltFlightDataDep = null;
                fltFlightDataArr = null;
            }
        }

        // The log label is shared with the domestic FIDS path; here it means usable FLT legs.
        if (fltFlightDataDep != null) {

            Logger.d("flightInfo-time : FIDS 連動【後】");

            // confCode comes from the first leg's actCfgCd, and confInt is resolved from it at the
            // end of the constructor.
            this.confCode = fltFlightDataDep.actCfgCd;
            // Each FLT time is converted in its city's time zone and may be null. Departure times
            // come from the first leg, and STA, ETA and ATA from the last.
            LocalTime stdTime = LocalTime.createOrNull(fltFlightDataDep.getPaxStdLocalDateTimeMillis(depCityInt.timeZone), 12, depCityInt.timeZone);
            LocalTime etdTime = LocalTime.createOrNull(fltFlightDataDep.getPaxEtdLocalDateTimeMillis(depCityInt.timeZone), 12, depCityInt.timeZone);
            this.etdTime = etdTime;
            this.stdBoardTime = stdTime;
            LocalTime staTime = LocalTime.createOrNull(fltFlightDataArr.getPaxStaLocalDateTimeMillis(arrCityInt.timeZone), 12, arrCityInt.timeZone);
            LocalTime etaTime = LocalTime.createOrNull(fltFlightDataArr.getPaxEtaLocalDateTimeMillis(arrCityInt.timeZone), 12, arrCityInt.timeZone);
            this.etaTime = etaTime;
            this.staArrivalTime = staTime;
            LocalTime atdTime = LocalTime.createOrNull(fltFlightDataDep.getPaxAtdLocalDateTimeMillis(depCityInt.timeZone), 12, depCityInt.timeZone);
            this.atdTime = atdTime;
            // This reads ATA from the last-leg record and interprets it in the arrival city's
            // time zone. On a single-leg flight the first and last records are the same.
            LocalTime atTime = LocalTime.createOrNull(fltFlightDataArr.getPaxAtaLocalDateTimeMillis(arrCityInt.timeZone), 12, arrCityInt.timeZone);
            this.ataTime = atTime;

            Logger.d("flightInfo-time : fltFlightData.paxStdLocalDateTimeMillis=", stdTime == null ? null : stdTime.localizedUtcTimeMillis);
            Logger.d("flightInfo-time :                                 stdTime=", stdTime == null ? null : stdTime.utcTimeMillis);
            Logger.d("flightInfo-time : fltFlightData.paxEtdLocalDateTimeMillis=", etdTime == null ? null : etdTime.localizedUtcTimeMillis);
            Logger.d("flightInfo-time :                                 etdTime=", etdTime == null ? null : etdTime.utcTimeMillis);
            Logger.d("flightInfo-time : fltFlightData.paxStaLocalDateTimeMillis=", staTime == null ? null : staTime.localizedUtcTimeMillis);
            Logger.d("flightInfo-time :                                 staTime=", staTime == null ? null : staTime.utcTimeMillis);
            Logger.d("flightInfo-time : fltFlightData.paxEtaLocalDateTimeMillis=", etaTime == null ? null : etaTime.localizedUtcTimeMillis);
            Logger.d("flightInfo-time :                                 etaTime=", etaTime == null ? null : etaTime.utcTimeMillis);
            Logger.d("flightInfo-time : fltFlightData.paxAtdLocalDateTimeMillis=", atdTime == null ? null : atdTime.localizedUtcTimeMillis);
            Logger.d("flightInfo-time :                                 atdTime=", atdTime == null ? null : atdTime.utcTimeMillis);
            Logger.d("flightInfo-time : fltFlightData.paxAtaLocalDateTimeMillis=", atTime == null ? null : atTime.localizedUtcTimeMillis);
            Logger.d("flightInfo-time :                                 ataTime=", atTime == null ? null : atTime.utcTimeMillis);


            // The gate status comes from the first leg.
            this.gateStatus = FlightInfoGateStatusEnum.getByApiValue(fltFlightDataDep.getGateStsEnum());
            ApiFltPaxDepStsEnum paxDepSts = fltFlightDataDep.getPaxDepStsEnum();
            // The status combines the last leg's arrival status with the first leg's departure
            // status, and a null departure status defaults to NORMAL.
            this.flightStatus = FlightInfoFlightStatusEnum.findIntStatus(fltFlightDataArr.getPaxArrStsEnum(), paxDepSts == null ? ApiFltPaxDepStsEnum.NORMAL : paxDepSts);
            String flightStatusMsgText = (isJa ? fltFlightDataDep.paxRmk1Jp : fltFlightDataDep.paxRmk1En);
            // An empty remark counts as missing, so the on-time text is used instead.
            flightStatusMsgText = Util.emptyToNull(flightStatusMsgText);
            flightStatusMsgText = flightStatusMsgText != null ? flightStatusMsgText : res.getString(R.string.flightStatus_on_time);
            this.flightStatusMsgText = flightStatusMsgText;
            // The irregular reason comes from getPaxRmk, with the English flag set when the
            // language is not Japanese.
            this.irregularReasonMsg = fltFlightDataDep.getPaxRmk(!isJa);

            // The current gate is the FLT gate if it is non-empty, otherwise the Aztec boarding
            // gate, and it is compared with the FLT previous gate. FLT gate "12" with previous
            // gate "10" gives depGate "12" and oldDepGate "10". No current gate, or an equal one,
            // leaves depGate as the previous gate, which may be null.
            String depGateApiVal = Util.emptyToNull(!StringUtils.isEmpty(fltFlightDataDep.paxDepGate) ? fltFlightDataDep.paxDepGate : aztecData != null ? aztecData.boardingGate : null);
            String DepGateBfrApiVal = Util.emptyToNull(fltFlightDataDep.paxDepGateBfr);
            if (depGateApiVal != null && !StringUtils.equals(depGateApiVal, DepGateBfrApiVal)) {
                this.depGate = depGateApiVal;
                this.oldDepGate = DepGateBfrApiVal;
            } else {
                this.depGate = DepGateBfrApiVal;
                this.oldDepGate = null;
            }

            String depTerminalApiVal;
            // The terminal defaults to the Aztec value and is overridden by the FLT terminal in
            // the app language when that is non-empty. No old terminal is kept.
            if (aztecData != null) {
                depTerminalApiVal = aztecData.terminal;
            } else {
                depTerminalApiVal = null;
            }
            if (isJa) {
                if (!StringUtils.isEmpty(fltFlightDataDep.paxDepTmlJp)) {
                    depTerminalApiVal = fltFlightDataDep.paxDepTmlJp;
                }
            } else {
                if (!StringUtils.isEmpty(fltFlightDataDep.paxDepTmlEn)) {
                    depTerminalApiVal = fltFlightDataDep.paxDepTmlEn;
                }
            }
            this.depTerminal = Util.emptyToNull(depTerminalApiVal);

            this.oldDepTerminal = null;
            // The arrival terminal comes from the last leg, in the app language.
            this.arrTerminal = Util.emptyToNull(isJa ? fltFlightDataArr.paxArrTmlJp : fltFlightDataArr.paxArrTmlEn);

            // Reservation departure as millis in the departure city's time zone. It is used for
            // the cancelled branch, the no-times branch and the changed-time check.
            long rsvStdMillis = rsvInfo.getSegmentDepartureDateTimeMillis(depCityInt.timeZone);
            LocalTime rsvStdLocal = LocalTime.create(rsvStdMillis, depCityInt.timeZone);

            LocalTime appBoardTime;
            // Cancellation is decided from the first leg's departure status only.
            if (ApiFltPaxDepStsEnum.CANCELED == paxDepSts) {
                this.boardTime = null;
                this.oldBoardTime = rsvStdLocal;
                this.appBoardTime = appBoardTime = LocalTime.createUtc(rsvStdLocal);
                Logger.d("flightInfo-time : fltFlightData.flightStatusMsg == ApiFidsFlightStatusMsgEnum.CANCELED");
            } else if (etdTime != null || stdTime != null) {

                LocalTime boardTime = etdTime != null ? etdTime : stdTime; // ETDを優先
                this.boardTime = boardTime;
                // oldBoardTime is kept only when the chosen ETD or STD millis differ from the
                // reservation STD.
                this.oldBoardTime = rsvStdMillis == boardTime.utcTimeMillis ? null : rsvStdLocal;
                this.appBoardTime = appBoardTime = LocalTime.createUtc(boardTime);
                Logger.d("flightInfo-time : etdTime != null || stdTime != null");
                Logger.d("flightInfo-time :                   etdTime=", etdTime == null ? null : etdTime.utcTimeMillis);
                Logger.d("flightInfo-time :                   stdTime=", stdTime == null ? null : stdTime.utcTimeMillis);
            } else {
                this.boardTime = rsvStdLocal;
                this.oldBoardTime = null;
                this.appBoardTime = appBoardTime = LocalTime.createUtc(rsvStdLocal);
                Logger.d("flightInfo-time : else");
            }

            // No local boardTime is in scope here, so this reads the field just assigned.
            // International cards display exactly the stored times, without the domestic 24-hour
            // rule.
            this.boardTimeDisplay = boardTime;
            this.oldBoardTimeDisplay = oldBoardTime;
            Logger.d("flightInfo-time : rsvInfo.depDateTimeMillis=", rsvStdMillis);
            Logger.d("flightInfo-time :                 boardTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, boardTime) + " | utc=", boardTime == null ? null : boardTime.utcTimeMillis);
            Logger.d("flightInfo-time :              oldBoardTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, oldBoardTime) + " | utc=", oldBoardTime == null ? null : oldBoardTime.utcTimeMillis);
            Logger.d("flightInfo-time :              appBoardTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, appBoardTime) + " | utc=", appBoardTime == null ? null : appBoardTime.utcTimeMillis);
            Logger.d("flightInfo-time :          boardTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, boardTime) + " | utc=", boardTime == null ? null : boardTime.utcTimeMillis);
            Logger.d("flightInfo-time :       oldBoardTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, oldBoardTime) + " | utc=", oldBoardTime == null ? null : oldBoardTime.utcTimeMillis);

            long rsvStaMillis = rsvInfo.getSegmentArrivalDateTimeMillis(arrCityInt.timeZone);
            LocalTime rsvStaLocal = LocalTime.create(rsvStaMillis, arrCityInt.timeZone);

            LocalTime appArrivalTime;
            // Arrival mirrors the departure branches, and the cancelled check again uses the
            // departure status. The display assignment after the branches likewise reads the
            // fields.
            if (ApiFltPaxDepStsEnum.CANCELED == paxDepSts) {
                this.arrivalTime = null;
                this.oldArrivalTime = rsvStaLocal;
                this.appArrivalTime = appArrivalTime = LocalTime.createUtc(rsvStaLocal);
                Logger.d("【国内線QR表示判定】到着時刻 = PNR");
                Logger.d("flightInfo-time : fltFlightData.flightStatusMsg == ApiFidsFlightStatusMsgEnum.CANCELED");
            } else if (etaTime != null || staTime != null) {
                LocalTime arrivalTime = etaTime != null ? etaTime : staTime; // ETA を優先
                this.arrivalTime = arrivalTime;
                this.oldArrivalTime = rsvStaMillis == arrivalTime.utcTimeMillis ? null : rsvStaLocal;
                this.appArrivalTime = appArrivalTime = LocalTime.createUtc(arrivalTime);
                Logger.d("flightInfo-time : etaTime != null || staTime != null");
                Logger.d("flightInfo-time :                   etaTime=", etaTime == null ? null : etaTime.utcTimeMillis);
                Logger.d("flightInfo-time :                   staTime=", staTime == null ? null : staTime.utcTimeMillis);
                Logger.d("【国内線QR表示判定】到着時刻 = " + (etaTime != null ? "ETA" : "STA"));
            } else {
                this.arrivalTime = rsvStaLocal;
                this.oldArrivalTime = null;
                this.appArrivalTime = appArrivalTime = LocalTime.createUtc(rsvStaLocal);
                Logger.d("【国内線QR表示判定】到着時刻 = PNR");
                Logger.d("flightInfo-time : else");
            }
            this.arrivalTimeDisplay = arrivalTime;
            this.oldArrivalTimeDisplay = oldArrivalTime;
            Logger.d("flightInfo-time : rsvInfo.arrDateTimeMillis=", rsvStaMillis);
            Logger.d("flightInfo-time :               arrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, arrivalTime) + " | utc=", arrivalTime == null ? null : arrivalTime.utcTimeMillis);
            Logger.d("flightInfo-time :            oldArrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, oldArrivalTime) + " | utc=", oldArrivalTime == null ? null : oldArrivalTime.utcTimeMillis);
            Logger.d("flightInfo-time :            appArrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, appArrivalTime) + " | utc=", appArrivalTime == null ? null : appArrivalTime.utcTimeMillis);
            Logger.d("flightInfo-time :        arrivalTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, arrivalTime) + " | utc=", arrivalTime == null ? null : arrivalTime.utcTimeMillis);
            Logger.d("flightInfo-time :     oldArrivalTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, oldArrivalTime) + " | utc=", oldArrivalTime == null ? null : oldArrivalTime.utcTimeMillis);

        } else { // FIDS連動前

            Logger.d("flightInfo-time : FIDS 連動【前】");

            // Without matching FLT legs, all times come from the reservation, and confCode stays
            // null.
            this.gateStatus = null;
            this.confCode = null;

            this.etdTime = null;
            this.stdBoardTime = null;
            this.atdTime = null;
            this.ataTime = null;
            this.etaTime = null;
            this.staArrivalTime = null;

            long rsvStdMillis = rsvInfo.getSegmentDepartureDateTimeMillis(depCityInt.timeZone);
            LocalTime boardTime = LocalTime.create(rsvStdMillis, depCityInt.timeZone);
            long rsvStaMillis = rsvInfo.getSegmentArrivalDateTimeMillis(arrCityInt.timeZone);
            LocalTime arrivalTime = LocalTime.create(rsvStaMillis, arrCityInt.timeZone);

            // findIntStatus is called with two nulls, unlike the FLT branch, which defaults the
            // departure status to NORMAL.
            this.flightStatus = FlightInfoFlightStatusEnum.findIntStatus(null, null);
            this.flightStatusMsgText = null;
            this.irregularReasonMsg = null;

            // 出発ゲート・ターミナル
            this.depGate = aztecData == null ? null : Util.emptyToNull(aztecData.boardingGate);
            this.depTerminal = aztecData == null ? null : Util.emptyToNull(aztecData.terminal);
            this.arrTerminal = null;
            this.oldDepGate = null;
            this.oldDepTerminal = null;

            this.boardTime = boardTime;
            LocalTime appBoardTime;
            this.appBoardTime = appBoardTime = LocalTime.createUtc(boardTime);
            this.oldBoardTime = null;

            this.boardTimeDisplay = boardTime;
            this.oldBoardTimeDisplay = null;

            Logger.d("flightInfo-time : rsvInfo.depDateTimeMillis=", rsvStdMillis);
            Logger.d("flightInfo-time :         currentTimeMillis=", currentTimeMillis);
            Logger.d("flightInfo-time :                 boardTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, boardTime) + " | utc=", boardTime == null ? null : boardTime.utcTimeMillis);
            Logger.d("flightInfo-time :              oldBoardTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, null) + " | utc=", (Long) null);
            Logger.d("flightInfo-time :              appBoardTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, appBoardTime) + " | utc=", appBoardTime == null ? null : appBoardTime.utcTimeMillis);
            Logger.d("flightInfo-time :          boardTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, boardTime) + " | utc=", boardTime == null ? null : boardTime.utcTimeMillis);
            Logger.d("flightInfo-time :       oldBoardTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, null) + " | utc=", (Long) null);

            this.arrivalTime = arrivalTime;
            LocalTime appArrTime;
            this.appArrivalTime = appArrTime = LocalTime.createUtc(arrivalTime);
            this.oldArrivalTime = null;

            this.arrivalTimeDisplay = arrivalTime;
            this.oldArrivalTimeDisplay = null;
            Logger.d("flightInfo-time : rsvInfo.arrDateTimeMillis=", rsvStaMillis);
            Logger.d("flightInfo-time :               arrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, arrivalTime) + " | utc=", arrivalTime == null ? null : arrivalTime.utcTimeMillis);
            Logger.d("flightInfo-time :            oldArrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, null) + " | utc=", (Long) null);
            Logger.d("flightInfo-time :            appArrivalTime=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, appArrTime) + " | utc=", appArrTime == null ? null : appArrTime.utcTimeMillis);
            Logger.d("flightInfo-time :        arrivalTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, arrivalTime) + " | utc=", arrivalTime == null ? null : arrivalTime.utcTimeMillis);
            Logger.d("flightInfo-time :     oldArrivalTimeDisplay=" + TextFormatter.format_Year_Month_Day_BoardingTime(res, null) + " | utc=", (Long) null);
        }
        // These are always the reservation times, independent of FLT data. isAvailableInt uses
        // them for the ATD duration and the three-day window.
        this.pnrBoardTime = LocalTime.create(rsvInfo.getSegmentDepartureDateTimeMillis(depCityInt.timeZone), depCityInt.timeZone);
        this.pnrArrivalTime = LocalTime.create(rsvInfo.getSegmentArrivalDateTimeMillis(arrCityInt.timeZone), arrCityInt.timeZone);
        // pnrStatus is derived only from whether a purchase due date exists.
        this.pnrStatus = FlightInfoPnrStatusEnum.getByApiValue(isPurchaseDueDateNonNull);
        // ---: 天気情報 :---------------------------------------------------------------------------
        this.depWeatherInfo = VoWeatherInfoList.find(depWeatherList, appBoardTime.utcTimeMillis);
        this.arrWeatherInfo = VoWeatherInfoList.find(arrWeatherList, appArrivalTime.utcTimeMillis);
        // City entries flagged isDom get domestic-style weather parameters. Other cities get
        // international ones keyed by the airport code and weatherApCode.
        this.depApiWeatherParam = createApiWeatherParamIntOrNull(depAirportCode, depCityInt);
        this.arrApiWeatherParam = createApiWeatherParamIntOrNull(arrAirportCode, arrCityInt);
        // ---: salesForce情報 :---------------------------------------------------------------------------
        // guest利用可能かどうか
        this.isGuestFlightInfoAndNowUnavailable = (persistentGuestReservationInt != null) && persistentGuestReservationInt.isNowUnavailable;
        this.salesForceGuestName = (persistentGuestReservationInt != null) ? persistentGuestReservationInt.lastNameUniversal + "/" + persistentGuestReservationInt.firstNameUniversal : null;

        // ---: Aztec情報 INT :---------------------------------------------------------------------

        if (aztecData != null) {
            // Barcode precedence: a warning response clears the barcode. Guest cards use the fresh
            // Aztec barcode, else the barcode saved in the guest reservation. Member cards use the
            // fresh barcode, else barcodeDataBackUp.
            if (aztecInfo.isWarning()) {
                this.barcodeData = null;
            } else if (persistentGuestReservationInt != null) {
                if (StringUtils.isEmpty(aztecData.barcodeData)) {
                    // The saved value is compared with the text "null", so that stored text gives
                    // no barcode. equals is called on the field, so it has to be non-null here.
                    if (!persistentGuestReservationInt.aztecBarcode.equals("null")) {
                        this.barcodeData = persistentGuestReservationInt.aztecBarcode;
                        Logger.d("flightInfo-int_barcodeData : use saved barcodeData = " + barcodeData);
                    } else {
                        this.barcodeData = null;
                    }
                } else {
                    this.barcodeData = aztecData.barcodeData;
                }
            } else {
                // 取得できなかった場合は保存済みのバーコードを使う
                String barcodeData = !StringUtils.isEmpty(aztecData.barcodeData) ? aztecData.barcodeData : barcodeDataBackUp;
                // Falls back to barcodeDataBackUp as passed in, which may itself be null or empty.
                this.barcodeData = barcodeData;
                if (StringUtils.isEmpty(aztecData.barcodeData) && !StringUtils.isEmpty(barcodeDataBackUp)) {
                    Logger.d("flightInfo-int_barcodeData : use saved barcodeData = " + barcodeData);
                }
            }

            // 搭乗グループ
            this.boardingGroup = aztecData.boardingGroup;
            // キャビンクラス名
            this.cabinClass = ApiIntAztecCabinClassEnum.findByCabinClassName(res, aztecData.cabinClass, isJalAirline());
            // ラウンジ情報
            this.loungeInfo = aztecData.loungeInfo;
            // 搭乗開始時刻
            this.boardingStartTime = LocalTime.createOrNull(aztecData.getBstLocalDateTimeMillis(depCityInt.timeZone), 12, depCityInt.timeZone);

            // ticket number
            this.ticketNumber = aztecData.ticketNumber;
            // TSA PRE
            this.tsaPreCheck = ApiIntAztecTsaPreCheckEnum.findByApiValue(aztecData.tsaPreCheck);
            // SEQ番号
            this.SEQNumber = aztecData.securityNumber;
        } else {
            // Without Aztec data every Aztec field is null, which makes isShownAztecCode return
            // false.
            this.barcodeData = null;
            this.boardingGroup = null;
            this.cabinClass = null;
            this.loungeInfo = null;
            this.boardingStartTime = null;
            this.ticketNumber = null;
            this.tsaPreCheck = null;
            this.SEQNumber = null;
        }

        // 過去便を表示するか判定
        this.shouldShowPastFlight = false;

        // UEO→HND 乗継便フラグ
        this.isTransit = depAirportCode.equals("UEO") && arrAirportCode.equals("HND");

        // FireBase
        this.firebaseBoardTime = getPnrBoardLocalTime();

        // Logging
        Logger.d("flightInfo-time : **************************************************************");

        // Domestic Only
        isDomRmApplied = null;
        // Domestic-only fields are assigned here so that every final field is set exactly once on
        // this path too. The mutable standby fields start null or false.
        flightDisruptionType = null;
        flightId = null;
        marketingAirline = null;
        marketingFlightNumber = null;
        displayUpgrade = false;
        displayUpgradeStandbyRegistered = false;
        displayStandbyRegistered = false;

        // Traveler names are copied from the reservation without replacing null.
        travelerFamilyName = rsvInfo.lastnameUniversal;
        travelerFirstName = rsvInfo.firstnameUniversal;

        // Uses confCode as set above, so it is null whenever the FLT legs were unusable.
        this.confInt = masters.findJpConfInt(confCode);

        this.domQrArrivalTime = null;
    }

    // ---: 天気パラメータ :---------------------------------------------

    private static ApiWeatherParam createApiWeatherParamDomOrNull(AirportDom airportDom) {
        // Returns null without an airport entry. Otherwise createDomOrNull decides from the
        // entry's weather fields.
        return airportDom == null ? null : ApiWeatherParam.createDomOrNull(airportDom.code, airportDom.weatherLoc, airportDom.weatherAreaCode, airportDom.weatherApCode);
    }

    private static ApiWeatherParam createApiWeatherParamIntOrNull(String airportCode, CityInt cityInt) {
        // Returns null without a city entry. A city flagged isDom uses the domestic parameter
        // form; any other city passes only the airport code and weatherApCode.
        return cityInt == null ? null : cityInt.isDom ? ApiWeatherParam.createDomOrNull(airportCode, cityInt.weatherLoc, cityInt.weatherAreaCode, cityInt.weatherApCode) : ApiWeatherParam.createIntOrNull(airportCode, cityInt.weatherApCode);
    }

    /**
     * Collects the departure and then the arrival parameter, skipping nulls, and returns null
     * instead of an empty array when both are missing.
     */
    public ApiWeatherParam[] findApiWeatherParams() {
        List<ApiWeatherParam> list = new ArrayList<>();
        Util.addIfNotNull(list, depApiWeatherParam);
        Util.addIfNotNull(list, arrApiWeatherParam);
        return list.isEmpty() ? null : list.toArray(new ApiWeatherParam[0]);
    }

    // ---: Functionごとのwebviewの引数 :--------------------------------------------------------------

    public WebParam getDepWeatherWebParam(boolean isHome) {
        return getWeatherWebParam(depAirportDom, depCityInt, isHome);
    }

    public WebParam getArrWeatherWebParam(boolean isHome) {
        return getWeatherWebParam(arrAirportDom, arrCityInt, isHome);
    }

    /**
     * Airport entries win over city entries. Domestic data needs both weatherLoc and
     * weatherAreaCode. International city data uses the same test but the international builder,
     * which takes no airport code. Any missing value yields null.
     */
    private static WebParam getWeatherWebParam(AirportDom airportDom, CityInt cityInt, boolean isHome) {
        if (null != airportDom) {
            if (airportDom.weatherLoc != null && airportDom.weatherAreaCode != null) {
                return WebParams.createWeatherWebParam(airportDom.weatherLoc, airportDom.weatherAreaCode, airportDom.weatherApCode, isHome);
            } else {
                return null;
            }
        } else if (null != cityInt) {
            if (cityInt.isDom) {
                if (cityInt.weatherLoc != null && cityInt.weatherAreaCode != null) {
                    return WebParams.createWeatherWebParam(cityInt.weatherLoc, cityInt.weatherAreaCode, cityInt.weatherApCode, isHome);
                } else {
                    return null;
                }
            } else {
                if (cityInt.weatherLoc != null && cityInt.weatherAreaCode != null) {
                    return WebParams.createWeatherIntWebParam(cityInt.weatherLoc, cityInt.weatherAreaCode, isHome);
                }
            }
        }
        return null;
    }

    public String getAirportCode(boolean left) {
        // left means departure, and false means arrival; the next two getters use the same
        // convention.
        return left ? this.depAirportCode : arrAirportCode;
    }

    public String getAirportOfficialName(boolean left) {
        AirportDom airportDom = left ? depAirportDom : arrAirportDom;
        CityInt cityInt = left ? depCityInt : arrCityInt;
        // Tries the airport entry first, then the city entry, and returns null when neither
        // exists.
        return airportDom != null ? airportDom.officialName : cityInt != null ? cityInt.officialName : null;
    }

    public String getDorvoMexVenueId(boolean left) {
        AirportDom airportDom = left ? depAirportDom : arrAirportDom;
        CityInt cityInt = left ? depCityInt : arrCityInt;
        return airportDom != null ? airportDom.dorvoMexVenueId : cityInt != null ? cityInt.dorvoMexVenueId : null;
    }

    public String getWaitingTimeUrl() {
        // Only domestic departure airports carry this URL, so international cards get null.
        if (depAirportDom != null) {
            return depAirportDom.waitingTimeUrl;
        }
        return null;
    }

    public String getTransportationToUrl() {
        // Tries the departure airport entry, then the departure city entry.
        AirportDom airportDom = this.depAirportDom;
        if (airportDom != null) {
            return airportDom.transportationToUrl;
        }
        CityInt cityInt = this.depCityInt;
        if (cityInt != null) {
            return cityInt.transportationToUrl;
        }
        return null;
    }

    public String getTransportationFromUrl() {
        // Only the arrival airport entry is consulted, so international cards get null.
        AirportDom airportDom = this.arrAirportDom;
        if (airportDom != null) {
            return airportDom.transportationFromUrl;
        }
        return null;
    }

    public String getFloorMapUrl(boolean isDep) {
        // Each side tries the airport entry and then the city entry.
        return isDep ? getDepFloorMapUrl() : getArrFloorMapUrl();
    }

    private String getDepFloorMapUrl() {
        if (depAirportDom != null) {
            return depAirportDom.floorMapUrl;
        } else if (depCityInt != null) {
            return depCityInt.floorMapUrl;
        } else {
            return null;
        }
    }

    private String getArrFloorMapUrl() {
        if (arrAirportDom != null) {
            return arrAirportDom.floorMapUrl;
        } else if (arrCityInt != null) {
            return arrCityInt.floorMapUrl;
        } else {
            return null;
        }
    }

    public String getLoungeUrl(boolean isDep) {
        // Departure tries the airport and then the city. Arrival tries only the city entry, so
        // domestic cards get null for arrival lounges.
        if (isDep) {
            return getDepLoungeUrl();
        } else {
            return getArrLoungeUrl();
        }
    }

    private String getDepLoungeUrl() {
        AirportDom airportDom = this.depAirportDom;
        if (airportDom != null) {
            return airportDom.loungeUrl;
        }
        CityInt cityInt = depCityInt;
        if (cityInt != null) {
            return cityInt.loungeUrl;
        }
        return null;
    }

    private String getArrLoungeUrl() {
        CityInt cityInt = arrCityInt;
        if (cityInt != null) {
            return cityInt.loungeUrl;
        }
        return null;
    }

    public String getCheckinTimeUrlOrAirportPageUrl() {
        // Returns the departure city's check-in time URL only when isJalAirline is true. Domestic
        // cards have no city entry and so get null.
        return isJalAirline() ? getDepCheckinTimeUrl() : null;
    }

    private String getDepCheckinTimeUrl() {
        CityInt cityInt = depCityInt;
        return cityInt != null ? cityInt.checkinTimeUrl : null;
    }

    private String getDepAirportPageUrl() {
        CityInt cityInt = depCityInt;
        return cityInt != null ? cityInt.airportPageUrl : null;
    }

    public String getTourismUrl() {
        return getArrTourismUrl();
    }

    /**
     * Tries the arrival airport entry first, then the arrival city entry.
     */
    private String getArrTourismUrl() {
        AirportDom airportDom = this.arrAirportDom;
        if (airportDom != null) {
            return airportDom.tourismUrl;
        }
        CityInt cityInt = this.arrCityInt;
        if (cityInt != null) {
            return cityInt.tourismUrl;
        }
        return null;
    }

    public boolean shouldShowUberEveryTab(boolean isDep) {
        // Needs both city entries, so domestic cards always get false. The departure tab requires
        // the target flag to be 1 at departure and 2 at arrival; the arrival tab requires the
        // reverse.
        if (depCityInt != null && arrCityInt != null) {
            if (isDep) {
                return depCityInt.isUberTarget == 1 && arrCityInt.isUberTarget == 2;
            } else {
                return depCityInt.isUberTarget == 2 && arrCityInt.isUberTarget == 1;
            }
        }
        return false;
    }

    public String getHNDCongestionInfoUrl() {
        // Returns a fixed URL only when the departure airport entry's code is "HND". The entry's
        // code must be non-null for equals.
        if (depAirportDom != null && depAirportDom.code.equals("HND")) {
            return "https://congestion.example/hnd.html";
        } else {
            return null;
        }
    }

    public String getVisaUrl() {
        return getArrVisaUrl();
    }

    private String getArrVisaUrl() {
        // Visa information comes only from the arrival city entry, so domestic cards get null.
        CityInt cityInt = this.arrCityInt;
        if (cityInt != null) {
            return cityInt.visaUrl;
        }
        return null;
    }

    /**
     * Two passes. The first looks for a row matching carrier, exact flight number, compartment and
     * both airports. Only if none matches does the second look for a row with flight number "****"
     * and the same other keys. The first match in list order wins, and the result is null when
     * neither pass matches.
     */
    private InflightMeal getInflightMeal(String airlineCode, String flightNumber, String compartmentCode, String depApoCode, String arrApoCode, List<InflightMeal> inflightMealList) {
        // 個別のフライト番号一致データを探す
        for (InflightMeal inflightMeal : inflightMealList) {
            if (StringUtils.equals(airlineCode, inflightMeal.carrierCode) && StringUtils.equals(flightNumber, inflightMeal.flightNo) && StringUtils.equals(compartmentCode, inflightMeal.compartmentCode) && StringUtils.equals(depApoCode, inflightMeal.depApoCode) && StringUtils.equals(arrApoCode, inflightMeal.arrApoCode)) {
                return inflightMeal;
            }
        }
        // 共通のフライト番号("****")一致データを探す
        for (InflightMeal inflightMeal : inflightMealList) {
            if (StringUtils.equals(airlineCode, inflightMeal.carrierCode) && StringUtils.equals("****", inflightMeal.flightNo) && StringUtils.equals(compartmentCode, inflightMeal.compartmentCode) && StringUtils.equals(depApoCode, inflightMeal.depApoCode) && StringUtils.equals(arrApoCode, inflightMeal.arrApoCode)) {
                return inflightMeal;
            }
        }
        return null;
    }

    private SpecialMenu getSpecialMenu(String mealCode, Map<String, SpecialMenu> specialMenuMap) {
        // Plain map lookup; null when no key matches.
        return specialMenuMap.get(mealCode);
    }

    private MealMenu getMealMenu(String compartmentCode, Map<String, MealMenu> mealMenuMap) {
        return mealMenuMap.get(compartmentCode);
    }

    public String getMealMenuUrl() {
        String result = null;
        // An empty URL is returned as null, and so is a missing menu.
        String dom = mealMenu == null ? null : mealMenu.mealMenuUrl;
        if (dom != null && !dom.isEmpty()) {
            result = dom;
        }
        return result;
    }

    public WebParam getMaasSearchWebParam(TimelineMaasSearchLinkVhFactory.Type type, FlightInfoVo vo) {
        return getMaasSearchCreateWebParam(type, vo);
    }

    /**
     * Uses the passed vo rather than this card. It passes the direction flag as "true" or "false",
     * the airlineCode3Letter field, the zero-stripped flight number and the departure date from
     * getBoardLocalTime.
     */
    private static WebParam getMaasSearchCreateWebParam(TimelineMaasSearchLinkVhFactory.Type type, FlightInfoVo vo) {
        return WebParams.createMaasSearchWebParam(
                type.isDep() ? "true" : "false",
                vo.airlineCode3Letter, vo.flightNumber, vo.getBoardDate(vo.getBoardLocalTime()));
    }

    /**
     * Requires a non-empty string because of charAt(0). A three-character number keeps its leading
     * zero; any other number loses exactly one: "0012" becomes "012".
     */
    private String formattedFlightNo(String flightNo) {
        if (flightNo.charAt(0) == '0' && flightNo.length() == 3) { // 先頭が0で、3文字の場合はそのまま
            return flightNo;
        } else if (flightNo.charAt(0) == '0') { // 先頭が0の場合は1文字除去 : "01YZ" -> "1YZ"
            return flightNo.substring(1);
        }
        return flightNo;
    }

    /**
     * Removes all leading zeros: "012A" gives "12A" and "0007" gives "7". An empty or null seat
     * gives null, and so does an all-zero seat such as "00", because the loop never finds a
     * non-zero character.
     */
    private String formattedSeatNo(String seatNo) {
        if (StringUtils.isEmpty(seatNo)) {
            return null;
        }
        if (seatNo.charAt(0) != '0') { // 先頭が0以外
            return seatNo;
        }

        // 先頭の0を除去する
        String result = null;
        for (int i = 0; i < seatNo.length(); i++) {
            if (seatNo.charAt(i) != '0') {
                result = seatNo.substring(i);
                break;
            }
        }
        Logger.d("Int formattedSeatNo : " + seatNo + " -> " + result);
        return result;
    }

    public ApiRsvCustomerAcceptanceStatusEnum getCkinStatus() {
        return ckinStatus;
    }

    public Dom24hour findDom24Hour() {
        // Tries an exact departure airport match first, then the entry whose list holds "default";
        // the first match in list order wins. The list is null on international cards.
        for (Dom24hour dom24hour : this.jalDom24Hour) {
            List<String> list = Arrays.asList(dom24hour.depAirportList);
            if (list.contains(this.depAirportCode)) {
                return dom24hour;
            }
        }
        for (Dom24hour dom24hour : this.jalDom24Hour) {
            List<String> list = Arrays.asList(dom24hour.depAirportList);
            if (list.contains("default")) {
                return dom24hour;
            }
        }
        // 指定した飛行場も default も存在しない
        return null;
    }

    public Dom24hourTcm findDom24HourTcm() {
        // Same two-pass lookup as findDom24Hour, over the list that is also null on international
        // cards.
        for (Dom24hourTcm dom24hourTcm : this.jalDom24HourTcm) {
            List<String> list = Arrays.asList(dom24hourTcm.depAirportList);
            if (list.contains(this.depAirportCode)) {
                return dom24hourTcm;
            }
        }
        for (Dom24hourTcm dom24hourTcm : this.jalDom24HourTcm) {
            List<String> list = Arrays.asList(dom24hourTcm.depAirportList);
            if (list.contains("default")) {
                return dom24hourTcm;
            }
        }
        // 指定した飛行場も default も存在しない
        return null;
    }

    public Dom24hourCounter findDom24HourCounter() {
        // Same two-pass lookup over the counter list, which is null on international cards.
        for (Dom24hourCounter dom24hourCounter : this.jalDom24HourCounter) {
            List<String> list = Arrays.asList(dom24hourCounter.depAirportList);
            if (list.contains(this.depAirportCode)) {
                return dom24hourCounter;
            }
        }
        for (Dom24hourCounter dom24hourCounter : this.jalDom24HourCounter) {
            List<String> list = Arrays.asList(dom24hourCounter.depAirportList);
            if (list.contains("default")) {
                return dom24hourCounter;
            }
        }
        // 指定した飛行場も default も存在しない
        return null;
    }

    public Int23Hour findInt23Hour() {
        // Same two-pass lookup over an international list, which is null on domestic cards.
        for (Int23Hour int23Hour : this.jalInt23Hour) {
            List<String> list = Arrays.asList(int23Hour.depAirportList);
            if (list.contains(this.depAirportCode)) {
                return int23Hour;
            }
        }
        for (Int23Hour int23Hour : this.jalInt23Hour) {
            List<String> list = Arrays.asList(int23Hour.depAirportList);
            if (list.contains("default")) {
                return int23Hour;
            }
        }
        // 指定した飛行場も default も存在しない
        return null;
    }

    public Int23HourNoCkin findInt23HourNoCkin() {
        // Same two-pass lookup over the no-check-in list, which is null on domestic cards.
        for (Int23HourNoCkin item : this.jalInt23hourNoCkin) {
            List<String> list = Arrays.asList(item.depAirportList);
            if (list.contains(this.depAirportCode)) {
                return item;
            }
        }
        for (Int23HourNoCkin item : this.jalInt23hourNoCkin) {
            List<String> list = Arrays.asList(item.depAirportList);
            if (list.contains("default")) {
                return item;
            }
        }
        // 指定した飛行場も default も存在しない
        return null;
    }

    /**
     * Domestic cards, cancelled flights, reservations with a purchase due date and a missing
     * check-in status all get UNAVAILABLE before the status switch.
     */
    public WebCheckInStatusEnum getWebCheckInStatus(long currentTimeMillis) {
        if (isDom()) {
            return WebCheckInStatusEnum.UNAVAILABLE;
        }
        if (FlightInfoFlightStatusEnum.CANCELED == flightStatus || isPurchaseDueDateNonNull) {
            return WebCheckInStatusEnum.UNAVAILABLE;
        }

        if (null == ckinStatus) {
            return WebCheckInStatusEnum.UNAVAILABLE;
        }

        // 想定外のステータスは例外とする
        switch (ckinStatus) {
            // Any enum value not listed in the switch throws ImplementationException.
            case OTHER_COMPANY:
            case UNKNOWN:
                return WebCheckInStatusEnum.UNAVAILABLE;
            case DONE:
                // Completed check-in is reported until 15 minutes after departure.
                return isBeforeBoardTimeAfter15Minutes(currentTimeMillis) ? WebCheckInStatusEnum.DONE : WebCheckInStatusEnum.UNAVAILABLE;
            case WAIT:
                // WAIT becomes AVAILABLE_NOW only from 24 hours to one hour before departure. For
                // a 12:00 departure it is available at 09:00, unavailable at 11:30, and
                // unavailable at 11:00 the day before.
                if (isBefore24Hours(currentTimeMillis)) {
                    return WebCheckInStatusEnum.UNAVAILABLE;
                }
                if (isBefore24HoursTo1Hours(currentTimeMillis)) {
                    return WebCheckInStatusEnum.AVAILABLE_NOW;
                }
                return WebCheckInStatusEnum.UNAVAILABLE;
            default:
                throw new ImplementationException();
        }
    }

    // hide 2DBC
    // ============================

    // マスタの非表示対象(運航会社/便名)に該当しなければ表示する
    public boolean isShownAztecCode() {
        // Domestic cards and cards without a barcode never show the 2D code.
        if (isDom() || StringUtils.isEmpty(barcodeData)) {
            Logger.d("hide 2dbc : incomplete data ");
            return false;
        }
        // Without a hide list, or without an Aztec operating code and number, nothing can match,
        // so the code is shown.
        if (hideAztecIntAirlineList == null || hideAztecIntAirlineList.isEmpty() || StringUtils.isEmpty(airlineCodeOpeDisplay) || StringUtils.isEmpty(flightNumberOpe)) {
            return true;
        }
        String[] airLineFlightNumber = hideAztecIntAirlineList.get(this.airlineCodeOpeDisplay);
        if (!Util.isEmpty(airLineFlightNumber)) {
            for (String aData : airLineFlightNumber) {
                // Exact string comparison after formattedFlightNo has stripped one leading zero:
                // Aztec "0123" becomes "123" and matches a master entry "123" but not "0123".
                if (aData.equals(this.flightNumberOpe)) { // 便名は文字列のまま比較する
                    Logger.d("hide 2dbc : airlineCode/flightNumber matches master");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Decides whether the Aztec data should be fetched again for this card; isMember only changes
     * the log text. A purchased international card qualifies when check-in is DONE (for
     * isJalAirline carriers) or departure is within 24 hours or past (for other carriers), and its
     * three-day window has not ended.
     */
    public boolean isAvailableInt2dbc(long currentTimeMillis, boolean isMember) {
        String userType = !isMember ? "guest" : "member";
        // A null ckinStatus also covers domestic cards, because their constructor sets it to null.
        if (isDom() || ckinStatus == null) {
            Logger.d("background-refresh : not call api : " + userType + "-int_Aztec : not Int : flightInfoVo.identifier=" + identifier);
            return false;
        }
        if (!isPurchased()) {
            Logger.d("background-refresh : not call api : " + userType + "-int_Aztec : not purchased : flightInfoVo.identifier=" + identifier);
            return false;
        }
        if (isJalAirline()) {
            if (ckinStatus != ApiRsvCustomerAcceptanceStatusEnum.DONE) {
                Logger.d("background-refresh : not call api : " + userType + "-int_Aztec : JAL便 checkInStatus = " + ckinStatus.name() + " : flightInfoVo.identifier=" + identifier);
                return false;
            }
        } else if (!isBefore24HoursToBoardTime(currentTimeMillis)) {
            Logger.d("background-refresh : not call api : " + userType + "-int_Aztec : 他社便 !isBefore24HoursToBoardTime : checkInStatus = " + ckinStatus.name() + " : flightInfoVo.identifier=" + identifier);
            return false;
        }
        // 到着時刻 + 3日間まで
        long limitTimeMillis = (!shouldShowPastFlight ? appArrivalTime.utcTimeMillis : pnrArrivalTime.utcTimeMillis) + 259200000L;
        // The window is appArrivalTime plus three days, or the reservation STA plus three days
        // once shouldShowPastFlight is set, so isAvailableInt must have run first. An arrival at
        // 10:00 on day 1 gives a limit of 10:00 on day 4, from which it returns false.
        Logger.d("background-refresh : isAvailableInt2dbc : limitTimeMillis = " + Logger.formatTimeStamp(limitTimeMillis));
        if (!(limitTimeMillis > currentTimeMillis)) {
            Logger.d("background-refresh : not call api : " + userType + "-int_Aztec : limitTimeMillis < currentTimeMillis : flightInfoVo.identifier=" + identifier);
            return false;
        }
        return true;
    }

    public boolean shouldShowBarcode() {
        // Only domestic cards with a non-empty hide list and a non-empty operating carrier are
        // checked, and a match returns false.
        if (isDom() && null != hideQrDomAirlineList && 0 != hideQrDomAirlineList.length && !StringUtils.isEmpty(airlineCodeOpe)) { // 運航会社が非表示対象か
            Logger.d("hide 2dbc dom : operationAirlineCode = " + airlineCodeOpe);
            for (String airlineCodeListItem : hideQrDomAirlineList) {
                if (airlineCodeListItem.equals(airlineCodeOpe)) {
                    Logger.d("hide 2dbc dom : operationAirlineCode matches master");
                    return false;
                }
            }
        }
        // The remaining checks only log, so every other path returns true.
        if (hideQrDomAirlineList == null || hideQrDomAirlineList.length == 0) {
            Logger.d("hide 2dbc dom : airlineCodeList = " + (null != hideQrDomAirlineList ? Arrays.toString(hideQrDomAirlineList) : "null"));
        }
        if (airlineCodeOpe == null || airlineCodeOpe.equals("")) {
            Logger.d("hide 2dbc dom : operationAirlineCode = " + (null != airlineCodeOpe ? "\"\"" : "null"));
        }
        return true;
    }

}
