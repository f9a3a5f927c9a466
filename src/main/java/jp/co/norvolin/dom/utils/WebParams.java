/*
 * Builds the WebParam objects the app uses to open booking, reservation, seat-map, check-in,
 * flight-status, weather and notice pages. Each one is a target URL plus form or query entries,
 * assembled with WebParam.Builder and finished with buildPost or buildGet. Many builders that need
 * a signed-in session post to a dispatcher or login URL and pass the real page as memberBackUrl.
 * They then add either member entries (a memberPattern, plus memberNo, value and value2 when the
 * Member has no authCookieHeader) or guest entries (guestPattern and guestBackUrl). Tracking comes
 * from UtmCampaign, either rewritten into a URL's query by apply and addGetParameters or added as
 * builder entries. The private helpers at the end turn FlightInfoVo dates and names, app language
 * codes and city codes into the strings the forms expect.
 */
package jp.co.norvolin.dom.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.enums.FlightInfoPnrTypeEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import okhttp3.HttpUrl;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no mutable state and cannot be instantiated. It groups the static factories with the
 * UtmCampaign and RtType enums, whose values feed the utm and rttype entries.
 */
public class WebParams {

    private WebParams() {
    }

    /**
     * Posts to the given url with backUrl as memberBackUrl. A Member with authCookieHeader gets
     * only memberPattern. A Member without it also sends memberNo, value and value2 as strMemNo,
     * strCryptMemNo and strCryptKey. A null member switches to guest entries.
     */
    public static WebParam createJpJmbWebParam(Member member, String url, String backUrl) {
        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis(url)
            .put("memberBackUrl", backUrl);
        if (member != null) {
            // Both member branches send the same pattern. The authCookieHeader test only decides
            // whether the three credential entries are added; dropping it would post credentials
            // even for a session that is already signed in.
            if (member.authCookieHeader != null) {
                // ログイン済みの場合はAuthCookieHeaderを利用してログイン状態を引き継ぐ
                builder.put("memberPattern", "6,13");
            } else {
                builder.put("memberPattern", "6,13")
                    .put("strMemNo", member.memberNo)
                    .put("strCryptMemNo", member.value)
                    .put("strCryptKey", member.value2);
            }

        } else {
            // guestBackUrl equals memberBackUrl here, so guests and members both land on backUrl
            // after the login step.
            builder.put("guestBackUrl", backUrl)
                .put("guestPattern", "6");
        }
        return builder.buildPost();
    }

    /**
     * Thin public entry to the 14-argument private vacancy builder. The caller supplies linkId,
     * and the campaign is the literal "dom", the same text UtmCampaign.DOM carries.
     */
    public static WebParam createJpDomVacancyAllFareWebParam(
        String jmb,
        String authKey,
        String pnrKey,
        String linkId,
        String departureAirport,
        String arrivalAirport,
        LocalTime departure,
        LocalTime returnDate,
        boolean isRoundTrip,
        int adult,
        int child,
        int infant,
        String classCode) {
        return createJpDomVacancyWebParam(jmb, authKey, pnrKey, linkId, departureAirport, arrivalAirport, departure, returnDate, isRoundTrip, adult, child, infant, classCode, "dom");
    }

    /**
     * Builds the POST for the smartphone login endpoint with rc "avail". Only the month and day of
     * each LocalTime are sent, never the year. departure must be non-null. returnDate is
     * dereferenced only when isRoundTrip is true, so one-way callers may pass null. utmCampaign is
     * a raw string placed under the utm_campaign key.
     */
    private static WebParam createJpDomVacancyWebParam(
        String jmb,
        String authKey,
        String pnrKey,
        String linkId,
        String departureAirport,
        String arrivalAirport,
        LocalTime departure,
        LocalTime returnDate,
        boolean isRoundTrip,
        int adult,
        int child,
        int infant,
        String classCode,
        String utmCampaign) {
        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis("https://sp5971.norvolin.co.jp/sp/SmartphoneLogin.do");

        // pnrKeyが無い場合はauthKeyを送る
        if (pnrKey == null) {
            // pnrKey itself is never put into the form; it only acts as a switch. With pnrKey null
            // the authKey entry is sent, even when authKey is the empty string that the guest
            // wrappers pass.
            builder.put("authKey", authKey);
        }
        // These entries follow the optional authKey in a fixed order. The method entry goes
        // through WebParam.encodeToSJIS before put. The three utm entries are added directly to
        // the form rather than through addGetParameters, with source and medium fixed by
        // UtmCampaign's constants.
        builder.put("jmb", jmb)
            .put("rc", "avail")
            .put("linkId", linkId)
            .put("searchType", "2")
            .put("departureAirportCode1", departureAirport)
            .put("arrivalAirportCode1", arrivalAirport)
            .put("departureMonth1", departure.month)
            .put("departureDay1", departure.day)
            .put("transferFlag", "false")
            .put("adult", adult)
            .put("child", child)
            .put("infant", infant)
            .put("flexibleFlag", "false")
            .put("transitionStateID", "DAM010")
            .put("class1", classCode)
            .put("method", WebParam.encodeToSJIS("空席照会"))
            .put(UtmCampaign.KEY_SOURCE, UtmCampaign.SOURCE_VALUE)
            .put(UtmCampaign.KEY_MODULE, UtmCampaign.MODULE_VALUE)
            .put(UtmCampaign.KEY_CAMPAIGN, utmCampaign);
        // The return leg reverses the airports: departureAirportCode2 is the outbound arrival and
        // arrivalAirportCode2 the outbound departure, and segmentType becomes "2". For example,
        // HND to CTS yields a second segment of CTS to HND, dated by returnDate's month and day.
        if (isRoundTrip) {
            builder.put("departureAirportCode2", arrivalAirport)
                .put("arrivalAirportCode2", departureAirport)
                .put("departureMonth2", returnDate.month)
                .put("departureDay2", returnDate.day)
                .put("segmentType", "2");
        } else {
            // One-way searches send segmentType "1" and no second-segment keys, which is why
            // returnDate is never read on this path.
            builder.put("segmentType", "1");
        }
        return builder.buildPost();
    }

    /**
     * 空席・予約状況表示
     */
    public static WebParam createJpDomVacancyWebParam(
        String jmb,
        String departureAirport,
        String arrivalAirport,
        LocalTime departure,
        LocalTime returnDate,
        boolean isRoundTrip,
        int adult,
        int child,
        int infant,
        String classCode,
        String discountType,
        boolean isEnglish) {
        // Picks DOM_EN or DOM from isEnglish and forwards to the 13-argument overload that takes a
        // UtmCampaign. That overload, not the private String-campaign one, is chosen because the
        // argument count and types differ.
        return createJpDomVacancyWebParam(
            jmb, departureAirport, arrivalAirport, departure, returnDate,
            isRoundTrip, adult, child, infant, classCode, discountType,
            isEnglish ? UtmCampaign.DOM_EN : UtmCampaign.DOM,
            isEnglish);
    }

    /**
     * 先得
     */
    public static WebParam createJpDomRmSakitokuWebParam(
        String jmb,
        String departureAirport,
        String arrivalAirport,
        LocalTime departure,
        LocalTime returnDate,
        boolean isRoundTrip,
        int adult,
        int child,
        int infant,
        String classCode,
        String discountType) {
        // The same upsell builder with the DOM_SAKITOKU campaign and isEnglish forced to false, so
        // langCd is always "ja".
        return createJpDomVacancyWebParam(
            jmb, departureAirport, arrivalAirport, departure, returnDate,
            isRoundTrip, adult, child, infant, classCode, discountType,
            UtmCampaign.DOM_SAKITOKU,
            false);
    }

    /**
     * Posts to the upsell booking page. Its URL first gets the campaign's utm query entries
     * through addGetParameters, with no rtType; a null campaign adds none. Dates are sent as
     * year-month-day strings, and the trip as tripType RT or OW. returnDate's parts are read
     * before the round-trip check, so it must be non-null even for one-way searches.
     */
    public static WebParam createJpDomVacancyWebParam(
        String jmb,
        String departureAirport,
        String arrivalAirport,
        LocalTime departure,
        LocalTime returnDate,
        boolean isRoundTrip,
        int adult,
        int child,
        int infant,
        String classCode,
        String discountType,
        UtmCampaign campaign,
        boolean isEnglish) {
        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis(
            addGetParameters("https://booking.norvolin.co.jp/jl/dom-bkg/upsell", campaign, null));
        // The timestamp uses SimpleDateFormat's default locale and time zone and includes
        // milliseconds. One hvSid value feeds both dt_sid and hv_sid, so the two entries always
        // describe the same instant.
        SimpleDateFormat hvFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        String hvSid = hvFormatter.format(new Date());
        // Each date part goes through Util.leftPad with fill '0', width 4 for the year and 2 for
        // month and day. The parts are joined with '-' for depDate and returnDate.
        String year1 = Util.leftPad(departure.year, 4, '0');
        String month1 = Util.leftPad(departure.month, 2, '0');
        String day1 = Util.leftPad(departure.day, 2, '0');
        // returnDate is padded here whatever isRoundTrip is, but its string only reaches the form
        // in the round-trip branch.
        String year2 = Util.leftPad(returnDate.year, 4, '0');
        String month2 = Util.leftPad(returnDate.month, 2, '0');
        String day2 = Util.leftPad(returnDate.day, 2, '0');

        // linkId is fixed at "06" here, while langCd follows isEnglish. hv_sid is the
        // AppHelper.getMd5Hash result over dt_sid followed by a fixed suffix, so changing the
        // timestamp format or the suffix changes what the page receives for the pair.
        builder.put("depAirportCode1", departureAirport)
            .put("arrAirportCode1", arrivalAirport)
            .put("depDate", year1 + "-" + month1 + "-" + day1)
            .put("adult", adult)
            .put("child", child)
            .put("infant", infant)
            .put("class", classCode)
            .put("discountType", discountType)
            .put("linkId", "06")
            .put("langCd", isEnglish ? "en" : "ja")
            .put("dt_sid", hvSid)
            .put("hv_sid", AppHelper.getMd5Hash(hvSid + "HV_SID_SALT_PLACEHOLDER"));
        // Round trips reverse the airports for the second segment and add the returnDate string
        // built above.
        if (isRoundTrip) {
            builder.put("depAirportCode2", arrivalAirport)
                .put("arrAirportCode2", departureAirport)
                .put("tripType", "RT")
                .put("returnDate", year2 + "-" + month2 + "-" + day2);
        } else {
            builder.put("tripType", "OW"); // One way
        }
        return builder.buildPost();
    }

    /**
     * Link id shared by the member and guest fare vacancy builders; the sakitoku builders pass
     * their own literal instead.
     */
    private static final String MEMBER_LINK_ID_ACTION_USE = "602";

    /**
     * 国内 空席照会(会員)
     *
     * @param jmb              jmb
     * @param authKey          authKey
     * @param pnrKey           pnrKey
     * @param departureAirport 出発空港
     * @param arrivalAirport   到着空港
     * @param departure        出発日
     * @param returnDate       復路の出発日
     * @param isRoundTrip      往復かどうか
     * @param adult            大人数
     * @param child            子供数
     * @param infant           幼児数
     * @param classCode        クラス
     */
    public static WebParam createJpDomVacancyWebParamMember(
        String jmb,
        String authKey,
        String pnrKey,
        String departureAirport,
        String arrivalAirport,
        LocalTime departure,
        LocalTime returnDate,
        boolean isRoundTrip,
        int adult,
        int child,
        int infant,
        String classCode
    ) {
        // Member form of the fare vacancy search. It forwards authKey and pnrKey unchanged, so the
        // authKey entry appears only when pnrKey is null.
        return createJpDomVacancyWebParam(jmb, authKey, pnrKey, MEMBER_LINK_ID_ACTION_USE, departureAirport, arrivalAirport, departure, returnDate, isRoundTrip, adult, child, infant, classCode, "dom");
    }

    public static WebParam createJpDomVacancyWebParamGuest(
        String departureAirport,
        String arrivalAirport,
        LocalTime departure,
        LocalTime returnDate,
        boolean isRoundTrip,
        int adult,
        int child,
        int infant,
        String classCode
    ) {
        // Guest form: jmb and authKey are empty strings and pnrKey is null, so the request carries
        // jmb="" and authKey="" alongside the search entries.
        return createJpDomVacancyWebParam("", "", null, MEMBER_LINK_ID_ACTION_USE, departureAirport, arrivalAirport, departure, returnDate, isRoundTrip, adult, child, infant, classCode, "dom");
    }

    public static WebParam createJpDomSakitokuWebParamMember(
        String jmb,
        String authKey,
        String pnrKey,
        String departureAirport,
        String arrivalAirport,
        LocalTime departure,
        int adult,
        int child,
        int infant
    ) {
        // The sakitoku member search is always one-way: returnDate is null and isRoundTrip is
        // false. The private builder accepts this because it reads returnDate only for round
        // trips. classCode is empty and the campaign is the enum's value string.
        return createJpDomVacancyWebParam(jmb, authKey, pnrKey, "649", departureAirport, arrivalAirport, departure, null, false, adult, child, infant, "", UtmCampaign.DOM_SAKITOKU.value);
    }

    public static WebParam createJpDomSakitokuWebParamGuest(
        String departureAirport,
        String arrivalAirport,
        LocalTime departure,
        int adult,
        int child,
        int infant
    ) {
        // Guest counterpart of the sakitoku search, with the same empty jmb and authKey, null
        // pnrKey and null returnDate.
        return createJpDomVacancyWebParam("", "", null, "649", departureAirport, arrivalAirport, departure, null, false, adult, child, infant, "", UtmCampaign.DOM_SAKITOKU.value);
    }

    public static WebParam createJpDomBestPricesWebParam(
        String sta,
        String ena,
        String y,
        String m
    ) {
        // GET request. The four strings go out unchanged under keys of the same names, followed by
        // the tracking entries for DOM_BEST_PRICES through putUtmParamsIfNotNull.
        return WebParam.Builder.createBuilder4Sjis("https://www.norvolin.co.jp/jp/ja/dom/fare/best-prices/")
            .put("sta", sta)
            .put("ena", ena)
            .put("y", y)
            .put("m", m)
            .putUtmParamsIfNotNull(UtmCampaign.DOM_BEST_PRICES)
            .buildGet();
    }


    /**
     * 国内ツアー 空席照会
     */
    public static WebParam createJpDomtourVacancyWebParam(String depAirportCode1,
                                                          String arrAirportCode1,
                                                          String depAirportCode2,
                                                          String arrAirportCode2,
                                                          LocalTime depDate,
                                                          LocalTime arrDate,
                                                          boolean tripType,
                                                          int adult_num,
                                                          int senior_num,
                                                          int child_num,
                                                          int baby_num,
                                                          int room_num,
                                                          String stay_prefecture_cd,
                                                          String stay_area_cd,
                                                          LocalTime stayDate,
                                                          int nights,
                                                          int room_child_num1,
                                                          int room_child_num2,
                                                          int room_child_num3,
                                                          int room_child_num4,
                                                          boolean hasKeyword,
                                                          String stay_keyword,
                                                          String room_type,
                                                          String room_smokingType,
                                                          String room_mealType,
                                                          String backUrl1,
                                                          Member member,
                                                          Boolean isApp) {
        // The form targets backUrl1, while memberBackUrl is one of two fixed listing URLs picked
        // by isApp. isApp is a Boolean unboxed in the ternary, so a null value throws
        // NullPointerException.
        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis(backUrl1);
        String memberBackUrl = isApp ? "https://domdp.norvolin.co.jp/spjaldp/csFlightListHotelList/list?utm_source=jalapp_jal&utm_medium=module&utm_campaign=domdp":
                "https://domdp.norvolin.co.jp/jaldp/cpFlightListHotelList/list?utm_source=jalapp_jal&utm_medium=module&utm_campaign=domdp" ;
        // Here the back URL goes through WebParam.encodeToSJIS before put, unlike the other
        // builders, which put back URLs as plain strings.
        builder.put("memberBackUrl", WebParam.encodeToSJIS(memberBackUrl));
        // A signed-in member only sets memberPattern; this builder sends no credential entries.
        if (member != null) {
            builder.put("memberPattern", "5,9");
        } else {
            //ゲストログインでログインする。 Guestボタンを押したときの動作
            builder.put("guestBackUrl", WebParam.encodeToSJIS(memberBackUrl))
                .put("guestPattern", "5");
        }

        builder.put("dep_boardAirport1", depAirportCode1)
            .put("dep_arrivalAirport1", arrAirportCode1);
        // When tripType is true, the caller's second-segment codes are used. When it is false, the
        // return leg swaps the outbound codes, so outbound HND to OKA gives a return of OKA to
        // HND.
        if (tripType) {
            builder.put("arr_boardAirport1", depAirportCode2)
                .put("arr_arrivalAirport1", arrAirportCode2);
        } else {
            //片道の場合は、 arr_boardAirport1=arrAirport1,arr_arrivalAirport1=depAirport1を入れる
            builder.put("arr_boardAirport1", arrAirportCode1)
                .put("arr_arrivalAirport1", depAirportCode1);
        }
        // Every passenger count is sent twice, once for the flight and once under a stay_ key.
        // arrDate and stayDate are read unconditionally, so they must be non-null even when
        // tripType is false. The four keyword-related entries go through putBlankIfUnmatched keyed
        // on hasKeyword. stay_keyword is first passed through encodeToSJIS with a second argument
        // of 30.
        builder.put("dep_boardMonth1", depDate.month)
            .put("dep_boardDay1", depDate.day)
            .put("arr_boardMonth1", arrDate.month)
            .put("arr_boardDay1", arrDate.day)
            .put("adult_num", adult_num)
            .put("stay_adult_num", adult_num)
            .put("senior_num", senior_num)
            .put("stay_senior_num", senior_num)
            .put("child_num", child_num)
            .put("stay_child_num", child_num)
            .put("baby_num", baby_num)
            .put("stay_baby_num", baby_num)
            .put("room_num", room_num)
            .put("stay_prefecture_cd", stay_prefecture_cd)
            .put("stay_area_cd", stay_area_cd)
            .put("stay_month", stayDate.month)
            .put("stay_day", stayDate.day)
            .put("nights", nights)
            .put("room_child_num1", room_child_num1)
            .put("room_child_num2", room_child_num2)
            .put("room_child_num3", room_child_num3)
            .put("room_child_num4", room_child_num4)
            .putBlankIfUnmatched(hasKeyword, "stay_keyword", WebParam.encodeToSJIS(stay_keyword, 30))
            .putBlankIfUnmatched(hasKeyword, "room_type", room_type)
            .putBlankIfUnmatched(hasKeyword, "room_smokingType", room_smokingType)
            .putBlankIfUnmatched(hasKeyword, "room_mealType", room_mealType)
            .put("domain", "JALDP_APP")
            .put("top_link_disp", 1)
            .put("TranID", "M_JDPTOUR");
        return builder.buildPost();
    }


    /**
     * multiCity WebParam
     */
    public static WebParam createMultiCityWebParam(String backUrl1, Member member) {
        // GET to backUrl1 with no added entries.
        return WebParam.Builder.createBuilder4Sjis(backUrl1)
            .buildGet();
    }

    /**
     * 国際 空席照会
     */
    public static WebParam createJpIntVacancyWebParamMember(
        String encrypted,
        Member member,
        LocalTime departureDate,
        String departureTime,
        LocalTime returnDate,
        String returnTime,
        String departureLocation,
        String arrivalLocation,
        String cff,
        boolean isSimultaneousUpgrade,
        int adult,
        int youthAdult,
        int children,
        int infant,
        String departureAreaCode,
        String arrivalAreaCode,
        boolean isFlexible,
        boolean tripType, // 往復であるかどうか
        boolean isNonMember,
        String countrySite,
        boolean isChecked,
        String language,
        boolean flgNonUpgrade,
        String backUrl1
    ) {
        // The switch on language chooses two things at once: the booking URL, with its utm query
        // already inline, and the LANGUAGE code for the form. Switching on a null String throws
        // NullPointerException, so language must be non-null.
        WebParam.Builder builder;
        String builderBackUrl;
        String lang;

        switch (language) {
            case "en":
                builderBackUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_en";
                // English is the only case where flgNonUpgrade matters: true gives "DE" and false
                // gives "GB".
                lang = flgNonUpgrade ? "DE" : "GB";
                break;
            case "zhcn":
                builderBackUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_zhcn";
                lang = "CN";
                break;
            case "zhhk":
                builderBackUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_zhhk";
                // Both traditional-Chinese codes send LANGUAGE "TW", but each keeps its own
                // utm_campaign value in the URL.
                lang = "TW";
                break;
            case "zhtw":
                builderBackUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_zhtw";
                lang = "TW";
                break;
            case "ko":
                builderBackUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_ko";
                lang = "KO";
                break;
            case "th":
                builderBackUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_th";
                lang = "TH";
                break;
            case "id":
                builderBackUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_id";
                lang = "ID";
                break;
            case "vn":
                builderBackUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_vn";
                lang = "VN";
                break;
            // The default branch covers "ja" and every unlisted code, giving the plain inter
            // campaign and "JP".
            default: {
                builderBackUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter";
                lang = "JP";
                break;
            }
        }


        // Only a member holding authCookieHeader posts straight to the booking URL. Everyone else
        // posts to backUrl1 with the booking URL as memberBackUrl, which the member and guest
        // entries below rely on.
        if (member != null && member.authCookieHeader != null) {
            builder = WebParam.Builder.createBuilder4Sjis(builderBackUrl);
        } else {
            builder = WebParam.Builder.createBuilder4Sjis(backUrl1);
            builder.put("memberBackUrl", builderBackUrl);
        }

        // When isChecked is false, both times collapse to "0000". IS_FLEXIBLE is TRUE only when
        // isFlexible and isChecked are both true.
        String departurePart1 = isChecked ? departureTime : "0000";
        String departurePart2 = isChecked ? returnTime : "0000";
        String isFlexibleFlag = (isFlexible && isChecked) ? "TRUE" : "FALSE";

        // DEPARTURE_DATE_1 uses %d for the year and %02d for month and day, then appends the time:
        // month 3, day 7 and time "0930" end the value with "03070930". Java evaluates every
        // argument before putIf runs, so returnDate is formatted even for one-way trips and must
        // be non-null. The second segment reverses locations and area codes.
        builder.put("ENC", encrypted)
            .put("ENCT", "2")
            .put("SITE", "J019J019")
            .put("LANGUAGE", lang)
            .put("COUNTRY_SITE", countrySite)
            .put("DEVICE_TYPE", "MOBILE")
            .put("FLOW_MODE", "REVENUE")
            .put("PATTERN", tripType ? "2B" : "1B")
            .put("DEPARTURE_DATE_1", String.format("%d%02d%02d%s", departureDate.year, departureDate.month, departureDate.day, departurePart1))
            .putIf(tripType, "DEPARTURE_DATE_2", String.format("%d%02d%02d%s", returnDate.year, returnDate.month, returnDate.day, departurePart2))
            .putIf(tripType, "DEPARTURE_LOCATION_2", arrivalLocation)
            .put("ARRIVAL_LOCATION_1", arrivalLocation)
            .putIf(tripType, "ARRIVAL_LOCATION_2", departureLocation)
            .put("CFF_1", cff)
            .put("DEPARTURE_LOCATION_1", departureLocation)
            .put("NB_ADT", adult)
            .putIfPositiveAnd(isNonMember, "NB_YADT", youthAdult)
            .putIfPositive("NB_CHD", children)
            .putIfPositive("NB_INF", infant)
            .put("DEPARTURE_AREA_1", departureAreaCode)
            .putIf(tripType, "DEPARTURE_AREA_2", arrivalAreaCode)
            .put("ARRIVAL_AREA_1", arrivalAreaCode)
            .putIf(tripType, "ARRIVAL_AREA_2", departureAreaCode)
            .put("IS_FLEXIBLE", isFlexibleFlag)
            .putIf(isSimultaneousUpgrade, "SIMULTANEOUS_UPGRADE", "TRUE");

        // A member always gets memberPattern; credentials are added only when there is no
        // authCookieHeader. A guest returns to the same booking URL through guestBackUrl.
        if (member != null) {
            //USERNAME+PASSWORDログインを行う
            builder.put("memberPattern", "5,13");
            if (member.authCookieHeader == null) {
                builder.put("strMemNo", member.memberNo)
                    .put("strCryptMemNo", member.value)
                    .put("strCryptKey", member.value2);
            }

        } else {
            //ゲストログインでログインする。 Guestボタンを押したときの動作
            builder.put("guestBackUrl", builderBackUrl)
                .put("guestPattern", "5");
        }

        return builder.buildPost();
    }


    public static WebParam createJpIntVacancyWebParam(
        String encrypted,
        LocalTime departureDate,
        LocalTime returnDate,
        String departureLocation,
        String departureTime,
        String returnTime,
        String arrivalLocation,
        String cff,
        boolean isSimultaneousUpgrade,
        int adult,
        int youthAdult,
        int children,
        int infant,
        String departureAreaCode,
        String arrivalAreaCode,
        boolean isFlexible,
        boolean tripType,
        boolean isNonMember,
        String countrySite,
        boolean isChecked,
        String language,
        boolean flgNonUpgrade,
        String backUrl1
    ) {
        // Non-member wrapper that passes a null Member. Its parameter order differs from the
        // member method (departureLocation comes before the times), so arguments are reordered
        // here. Several are Strings, so a swapped pair would still compile.
        return createJpIntVacancyWebParamMember(
            encrypted,
            null,
            departureDate,
            departureTime,
            returnDate,
            returnTime,
            departureLocation,
            arrivalLocation,
            cff,
            isSimultaneousUpgrade,
            adult,
            youthAdult,
            children,
            infant,
            departureAreaCode,
            arrivalAreaCode,
            isFlexible,
            tripType,
            isNonMember,
            countrySite,
            isChecked,
            language,
            flgNonUpgrade,
            backUrl1
        );
    }

    /**
     * Posts to backUrlBase and sends path, extended with utm entries by addGetParameters, as
     * memberBackUrl. With a null utmCampaign, addGetParameters adds nothing and the bare path goes
     * through buildGet unchanged.
     */
    public static WebParam createDispatchWebParam(String path, String backUrlBase, Member member, UtmCampaign utmCampaign) {
        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis(backUrlBase);
        String createMemberBackUrl = addGetParameters(path, utmCampaign, null);
        builder.put("memberBackUrl", createMemberBackUrl);
        // Members always get memberPattern, plus credentials only when there is no
        // authCookieHeader. Guests get guestPattern and the same back URL as guestBackUrl.
        if (member != null) {
            // ログイン済みの場合はAuthCookieHeaderを利用してログイン状態を引き継ぐ
            builder.put("memberPattern", "6,13");
            if (member.authCookieHeader == null) {
                builder.put("strMemNo", member.memberNo)
                    .put("strCryptMemNo", member.value)
                    .put("strCryptKey", member.value2);
            }
        } else {
            builder.put("guestPattern", "6");
            //ゲストログインの場合はmemberBackUrlにリクエストされる
            builder.put("guestBackUrl", createMemberBackUrl);
        }
        return builder.buildPost();
    }

    public static WebParam createDispatchWebParamGuest(String path, String backUrlBase, UtmCampaign utmCampaign) {
        // Guest shortcut: createDispatchWebParam with a null Member.
        return createDispatchWebParam(path, backUrlBase, null, utmCampaign);
    }

    /**
     * 特典航空券 空席照会
     */
    public static WebParam createJpIntAwardWebParamMember(
                                                          String encrypted,
                                                          Member member,
                                                          LocalTime departureDate, String departureTime,
                                                          LocalTime returnDate, String returnTime,
                                                          String departureLocation1, String departureLocation2,
                                                          String arrivalLocation1, String arrivalLocation2,
                                                          String cffOutbound, String cffInbound,
                                                          int adult, int youthAdult, int children, int infant,
                                                          String departureAreaCode1, String departureAreaCode2,
                                                          String arrivalAreaCode1, String arrivalAreaCode2,
                                                          boolean tripType,
                                                          boolean isNonMember,
                                                          boolean isUserTravelling,
                                                          boolean isChecked,
                                                          String language,
                                                          String countrySite,
                                                          String backUrl) {
        // Award-search counterpart of the revenue language switch. The campaign URLs carry the fp
        // marker, and English always maps to "GB" with no upgrade flag. A null language throws
        // NullPointerException from the switch.
        String lang;
        String platformUrl;
        switch (language) {
            case "en":
                lang = "GB";
                platformUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_fp_en";
                break;
            case "zhcn":
                lang = "CN";
                platformUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_fp_zhcn";
                break;
            case "zhhk":
                lang = "TW";
                platformUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_fp_zhhk";
                break;
            case "zhtw":
                lang = "TW";
                platformUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_fp_zhtw";
                break;
            case "ko":
                lang = "KO";
                platformUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_fp_ko";
                break;
            case "th":
                lang = "TH";
                platformUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_fp_th";
                break;
            case "id":
                lang = "ID";
                platformUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_fp_id";
                break;
            case "vn":
                lang = "VN";
                platformUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_fp_vn";
                break;
            default:
                lang = "JP";
                platformUrl = "https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability?utm_source=jalapp_jal&utm_medium=module&utm_campaign=inter_fp";
                break;
        }

        // Times are used only when isChecked is true; otherwise both legs use "0000".
        String departureTime_1 = isChecked ? departureTime : "0000";
        String departureTime_2 = isChecked ? returnTime : "0000";

        // Unlike the revenue search, this always posts to backUrl and always sends platformUrl as
        // memberBackUrl, whether or not the member has authCookieHeader.
        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis(backUrl);
        // PATTERN comes from getIntPattern over the four location arguments: a one-way search
        // gives "1B", and a round trip gives "2B" through "2B_12G". format_amadeusDateFormat for
        // returnDate runs before putIf decides, so returnDate must be non-null even for one-way
        // searches. CFF_INBOUND and every second-segment entry are sent only for round trips.
        builder.put("memberBackUrl", platformUrl)
            .put("ENC", encrypted)
            .put("ENCT", "2")
            .put("SITE", "J019J019")
            .put("LANGUAGE", lang)
            .put("COUNTRY_SITE", countrySite)
            .put("DEVICE_TYPE", "MOBILE")
            .put("FLOW_MODE", "REDEMPTION")
            .put("PATTERN", getIntPattern(tripType, departureLocation1, arrivalLocation1, departureLocation2, arrivalLocation2))
            .put("DEPARTURE_DATE_1", format_amadeusDateFormat(departureDate, departureTime_1))
            .putIf(tripType, "DEPARTURE_DATE_2", format_amadeusDateFormat(returnDate, departureTime_2))
            .putIf(tripType, "DEPARTURE_LOCATION_2", departureLocation2)
            .put("ARRIVAL_LOCATION_1", arrivalLocation1)
            .putIf(tripType, "ARRIVAL_LOCATION_2", arrivalLocation2)
            .put("CFF_OUTBOUND", cffOutbound)
            .putIf(tripType, "CFF_INBOUND", cffInbound)
            .put("DEPARTURE_LOCATION_1", departureLocation1)
            .put("NB_ADT", adult)
            .putIfPositiveAnd(isNonMember, "NB_YADT", youthAdult)
            .putIfPositive("NB_CHD", children)
            .putIfPositive("NB_INF", infant)
            .put("DEPARTURE_AREA_1", departureAreaCode1)
            .putIf(tripType, "DEPARTURE_AREA_2", departureAreaCode2)
            .put("ARRIVAL_AREA_1", arrivalAreaCode1)
            .putIf(tripType, "ARRIVAL_AREA_2", arrivalAreaCode2)
            .put("IS_FLEXIBLE", "FALSE")
            .put("WDS_USER_TRAVELLING", isUserTravelling ? "TRUE" : "FALSE");

        // Member entries follow the other award builders. The guest path sends platformUrl again
        // as guestBackUrl, so both paths land on the same availability page.
        if (member != null) {
            // ログイン済みの場合はAuthCookieHeaderを利用してログイン状態を引き継ぐ
            if (member.authCookieHeader != null) {
                builder.put("memberPattern", "5,13");
            } else {
                builder.put("memberPattern", "5,13")
                    .put("strMemNo", member.memberNo)
                    .put("strCryptMemNo", member.value)
                    .put("strCryptKey", member.value2);
            }
        } else {
            //ゲストボタンを押したときの動作
            builder.put("guestPattern", "5")
                .put("guestBackUrl", platformUrl);
        }

        return builder.buildPost();
    }

    public static WebParam createJpDomRmAwardWebParamMember(
        String encrypted,
        String memberNo,
        String cryptMemNo,
        String cryptKey,
        LocalTime departure_0000,
        LocalTime departure_2nd,
        String departureCity1st,
        String departureCity2nd,
        String arrivalCity1st,
        String arrivalCity2nd,
        String cffOutbound,
        int adult,
        int children,
        int infant,
        boolean isChecked,
        String language,
        String backUrl) {

        // One "en" test chooses the dispatcher URL, the LANGUAGE code and the campaign; any other
        // value is treated as Japanese. language.equals throws NullPointerException when language
        // is null.
        String dispatcherUrl = language.equals("en") ? "https://sp5971.norvolin.co.jp/JmbSp/Dispatcher_en.do"
            : "https://sp5971.norvolin.co.jp/JmbSp/JR/Dispatcher_ja.do";

        String lang = language.equals("en") ? "GB" : "JP";

        UtmCampaign campaign;
        if (language.equals("en")) {
            campaign = UtmCampaign.DOM_FP_EN;
        } else {
            campaign = UtmCampaign.DOM_FP;
        }

        // apply rewrites the availability URL's query with the three utm parameters. The same
        // campaign is added again as form entries by putUtmParamsIfNotNull at the end of the
        // chain.
        String backUrl1 = apply("https://awd-d.norvolin.co.jp/JLInt/dyn/air/booking/availability", campaign);

        // City codes pass through convertCityCode first, so "NGY" is sent as "NGO" and "NGO" as
        // "NGO+"; null stays null.
        String code1 = convertCityCode(departureCity1st);
        String code2 = convertCityCode(departureCity2nd);
        String code3 = convertCityCode(arrivalCity1st);
        String code4 = convertCityCode(arrivalCity2nd);

        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis(dispatcherUrl);

        // Credentials are always sent here, taken from the plain strings the caller passes.
        // isChecked is the round-trip switch. It picks PATTERN through getIntPattern(code1, code3,
        // code2, code4), matching that method's departure1, arrival1, departure2, arrival2 order,
        // and gates every second-segment entry. departure_2nd is formatted even when isChecked is
        // false, so it must be non-null.
        builder.put("memberBackUrl", backUrl1)
            .put("memberPattern", "5,13")
            .put("strMemNo", memberNo)
            .put("strCryptMemNo", cryptMemNo)
            .put("strCryptKey", cryptKey)
            .put("ENC", encrypted)
            .put("ENCT", "2")
            .put("SITE", "J019J019")
            .put("LANGUAGE", lang)
            .put("COUNTRY_SITE", "JAL_DM_JP")
            .put("DEVICE_TYPE", "MOBILE")
            .put("FLOW_MODE", "REDEMPTION")
            .put("PATTERN", getIntPattern(isChecked, code1, code3, code2, code4))
            .put("DEPARTURE_DATE_1", format_amadeusDateFormat(departure_0000, "0000"))
            .putIf(isChecked, "DEPARTURE_DATE_2", format_amadeusDateFormat(departure_2nd, "0000"))
            .putIf(isChecked, "DEPARTURE_LOCATION_2", code2)
            .put("ARRIVAL_LOCATION_1", code3)
            .putIf(isChecked, "ARRIVAL_LOCATION_2", code4)
            .put("CFF_OUTBOUND", cffOutbound)
            .put("DEPARTURE_LOCATION_1", code1)
            .put("NB_ADT", adult)
            .putIfPositive("NB_CHD", children)
            .putIfPositive("NB_INF", infant)
            .put("DEPARTURE_AREA_1", "DOM_JP_ACM")
            .putIf(isChecked, "DEPARTURE_AREA_2", "DOM_JP_ACM")
            .put("ARRIVAL_AREA_1", "DOM_JP_ACM")
            .putIf(isChecked, "ARRIVAL_AREA_2", "DOM_JP_ACM")
            .put("IS_FLEXIBLE", "FALSE")
            .put("SEARCH_CASSETTE_ID", "")
            .putUtmParamsIfNotNull(campaign);

        return builder.buildPost();
    }

    /*
     * 予約照会
     */
    public static WebParam createJpDomReservationWebParamGuest(boolean isJa) {
        // For Japanese, this posts to the fixed login page with no entries. For any other language
        // it becomes the English reservation search with the DOM_DETAIL_EN campaign.
        return isJa ? WebParam.Builder.createBuilder4Sjis("https://sp5971.norvolin.co.jp/sp/CfmMemberLoginPage.do")
            .buildPost() : createJpDomReservationWebParamEn(UtmCampaign.DOM_DETAIL_EN);
    }

    public static WebParam createNotificationUrl(String backUrl) {
        // Plain GET of backUrl with no added entries.
        return WebParam.Builder.createBuilder4Sjis(backUrl)
            .buildGet();
    }

    public static WebParam createJpDomReservationWebParamMember(String jmb, String pin, boolean isJa) {
        // For Japanese, the member number and pin are posted as memberNo and password, with the
        // method entry encoded by encodeToSJIS. For other languages the credentials are not sent
        // and the English search page is used.
        return isJa ? WebParam.Builder.createBuilder4Sjis("https://sp5971.norvolin.co.jp/sp/CfmMemberLogin.do")
            .put("memberNo", jmb)
            .put("password", pin)
            .put("method", WebParam.encodeToSJIS("次へ"))
            .buildPost() : createJpDomReservationWebParamEn(UtmCampaign.DOM_DETAIL_EN);
    }

    /**
     * 国内のRMの予約照会
     */
    public static WebParam createJpDomRmReservationWebParam(Member member, boolean isJa) {

        // Only the English variant gets utm query parameters, through applyIfNotNull; the Japanese
        // URL is used as is. Both post linkId "06" with the matching langCd.
        String langCd = (isJa ? "ja" : "en");

        String memberBackUrl = !isJa
            ? applyIfNotNull("https://booking.norvolin.co.jp/jl/dom-pbkg/booking-list", UtmCampaign.DOM_DETAIL_EN)
            : "https://booking.norvolin.co.jp/jl/dom-pbkg/booking-list";

        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis(memberBackUrl);
        builder.put("linkId", "06")
            .put("langCd", langCd);
        return builder
            .buildPost();
    }

    public static WebParam createJpDomReservationWebParamEn(UtmCampaign campaign) {
        // With a null campaign, applyIfNotNull leaves the URL unchanged. The form always carries
        // FUNCTION "6".
        return WebParam.Builder
            .createBuilder4Sjis(applyIfNotNull("https://www.5971.norvolin.co.jp/eng/SearchReservation.do", campaign))
            .put("FUNCTION", "6")
            .buildPost();
    }

    /*
     * 座席指定
     */
    public static WebParam createJpDomSeatMapWebParam(final FlightInfoVo vo) {
        // Guest overload: forwards null member, authKey and pnrKey, which selects the guest
        // branch.
        return createJpDomSeatMapWebParam(null, null, null, vo);
    }

    public static WebParam createJpDomSeatMapWebParam(Member member, String authKey, String pnrKey, final FlightInfoVo vo) {
        // vo.getPnrBoardLocalTime supplies the boarding date, which must be non-null because its
        // fields are read. A RED pnrType switches both the target URL (award login) and the
        // campaign (DOM_FP_SEAT instead of DOM_SEAT).
        final LocalTime dateTime = vo.getPnrBoardLocalTime();
        final boolean isFpRedStatus = vo.pnrType == FlightInfoPnrTypeEnum.RED;
        final UtmCampaign campaign = isFpRedStatus ? UtmCampaign.DOM_FP_SEAT : UtmCampaign.DOM_SEAT;
        // Guests are identified by vo's guest names, members by their member names plus
        // member.jmb. The flight number goes through Util.leftPad with width 4 and fill '0'; the
        // year uses width 4, and month and day width 2.
        if (member == null) {
            return createJpDomSeatMapWebParamGuest(vo.pnrReference,
                Util.leftPad(dateTime.year, 4, '0'),
                Util.leftPad(dateTime.month, 2, '0'),
                Util.leftPad(dateTime.day, 2, '0'),
                vo.airlineCode,
                Util.leftPad(vo.flightNumber, 4, '0'),
                vo.guestFamilyName,
                vo.guestFirstName,
                isFpRedStatus,
                campaign);
        } else {
            return createJpDomSeatMapWebParamMember(member.jmb, authKey, pnrKey,
                vo.pnrReference,
                Util.leftPad(dateTime.year, 4, '0'),
                Util.leftPad(dateTime.month, 2, '0'),
                Util.leftPad(dateTime.day, 2, '0'),
                vo.airlineCode,
                Util.leftPad(vo.flightNumber, 4, '0'),
                vo.memberFamilyName,
                vo.memberFirstMiddleName,
                isFpRedStatus,
                campaign);
        }
    }

    /**
     * Guest seat map: rc "seatmap" with the PNR, date parts, flight and name entries, and no jmb
     * or authKey.
     */
    private static WebParam createJpDomSeatMapWebParamGuest(
        String pnrReference, String year, String month, String day, String airlineCode, String flightNo, String familyName, String firstName,
        boolean isFpRedStatus,
        UtmCampaign campaign) {
        final String backUrl1 = isFpRedStatus
            ? "https://sp5971.norvolin.co.jp/awdsp/JR/SmartphoneLogin.do"   // アワード
            : "https://sp5971.norvolin.co.jp/sp/SmartphoneLogin.do";        // 料金

        return WebParam.Builder.createBuilder4Sjis(backUrl1)
            .put("rc", "seatmap")
            .put("pnrReference", pnrReference)
            .put("year", year)
            .put("month", month)
            .put("day", day)
            .put("airlineCode", airlineCode)
            .put("flightNo", flightNo)
            .put("familyName", familyName)
            .put("firstName", firstName)
            .putUtmParamsIfNotNull(campaign)
            .buildPost();
    }

    /**
     * 国内RM 座席指定のパラメータを作成する。
     */
    public static WebParam createJpDomSeatMapDomRmWebParam(FlightInfoVo vo, Member member, boolean isEnglish) {
        // Uses createBuilder4Utf8 and apply rather than applyIfNotNull, because the campaign is
        // always one of two constants. The names come from firstName and lastName, which prefer
        // the guest names and throw NullPointerException when both guest and member names are
        // null.
        WebParam.Builder builder = WebParam
            .Builder
            .createBuilder4Utf8(apply("https://booking.norvolin.co.jp/jl/dom-pbkg/seat-selection",
                isEnglish ? UtmCampaign.DOM_SEAT_EN : UtmCampaign.DOM_SEAT));

        builder.put("orderId", vo.pnrReference)
            .put("flightId", vo.flightId)
            .put("linkId", "06")
            .put("langCd", langCd(isEnglish))
            .put("lastName", lastName(vo))
            .put("firstName", firstName(vo))
            .put("boardingDate", boardingDate_YYYY_MM_DD(vo))
            .put("airLineCode", vo.airlineCode)
            .put("flightNumber", vo.flightNumber);
        return builder.buildPost();
    }

    /**
     * 国内アワード 座席指定画面WebParam
     */
    public static WebParam createJpDomSeatMapDomRmAwardWebParam(String url, String encrypted, FlightInfoVo vo, Member member, boolean isEn) {
        // Member presence alone decides the branch: a member adds only memberPattern, otherwise
        // guestBackUrl and guestPattern are added. memberBackUrl is sent in both cases, and no
        // credential entries are sent.
        boolean isAward = member != null;
        boolean isGuest = !isAward;
        // The seat-selection URL gets utm parameters for DOM_FP_SEAT_EN or DOM_FP_SEAT. It serves
        // as the back URL, while the request itself goes to the caller's url.
        String backUrl = apply("https://awd-d.norvolin.co.jp/JLInt/dyn/air/domestic/seatSelection",
            isEn ? UtmCampaign.DOM_FP_SEAT_EN : UtmCampaign.DOM_FP_SEAT);
        WebParam.Builder builder = WebParam.Builder
            .createBuilder4Utf8(url);
        builder.put("memberBackUrl", backUrl)
            .putIf(isAward, "memberPattern", "5,13")
            .putIf(isGuest, "guestBackUrl", backUrl)
            .putIf(isGuest, "guestPattern", "5")
            .put("ENC", encrypted)
            .put("ENCT", "2")
            .put("SITE", "J019J019")
            .put("LANGUAGE", language(isEn))
            .put("COUNTRY_SITE", "JAL_DM_JP")
            .put("PNR_RECLOC", vo.pnrReference)
            .put("BOARDING_DATE", boardingDate_YYYYMMDD(vo))
            .put("CARRIER_CODE", vo.airlineCode)
            .put("FLIGHT_NUMBER", vo.flightNumber)
            .put("LAST_NAME", lastName(vo))
            .put("FIRST_NAME", firstName(vo));
        return builder.buildPost();
    }

    /**
     * Member seat map: the same entries as the guest version plus jmb, and authKey only when
     * pnrKey is null.
     */
    private static WebParam createJpDomSeatMapWebParamMember(
        String jmb, String authKey, String pnrKey, String pnrReference, String year, String month, String day, String airlineCode, String flightNo, String familyName, String firstName,
        boolean isFpRedStatus,
        UtmCampaign campaign) {
        final String backUrl1 = isFpRedStatus
            ? "https://sp5971.norvolin.co.jp/awdsp/JR/SmartphoneLogin.do"   // アワード
            : "https://sp5971.norvolin.co.jp/sp/SmartphoneLogin.do";        // 料金

        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis(backUrl1);

        // pnrKeyが無い場合はauthKeyを送る
        if (pnrKey == null) {
            builder.put("authKey", authKey);
        }
        builder.put("jmb", jmb)
            .put("rc", "seatmap")
            .put("pnrReference", pnrReference)
            .put("year", year)
            .put("month", month)
            .put("day", day)
            .put("airlineCode", airlineCode)
            .put("flightNo", flightNo)
            .put("familyName", familyName)
            .put("firstName", firstName)
            .putUtmParamsIfNotNull(campaign);
        return builder.buildPost();
    }

    /**
     * International seat map for revenue tickets. Names come straight from vo's traveler fields,
     * not from the guest and member helpers, and LANGUAGE comes from localeLanguageToCountryCode.
     */
    public static WebParam createJpIntSeatMapWebParam(String encrypted, FlightInfoVo vo, String countrySite, String language, UtmCampaign utmCampaign) {
        WebParam.Builder builder = WebParam.Builder
            .createBuilder4Sjis(applyIfNotNull("https://book-i.norvolin.co.jp/JLInt/dyn/air/international/seatSelection", utmCampaign));
        builder.put("ENC", encrypted)
            .put("ENCT", "2")
            .put("SITE", "J019J019")
            .put("LANGUAGE", localeLanguageToCountryCode(language))
            .put("COUNTRY_SITE", countrySite)
            .put("PNR_RECLOC", vo.pnrReference)
            .put("BOARDING_DATE", boardingDate_YYYYMMDD(vo))
            .put("CARRIER_CODE", vo.airlineCode)
            .put("FLIGHT_NUMBER", vo.flightNumber)
            .put("LAST_NAME", vo.travelerFamilyName)
            .put("FIRST_NAME", vo.travelerFirstName)
            .put("DEVICE_TYPE", "MOBILE")
            .put("FLOW_MODE", "REVENUE");
        return builder.buildPost();
    }

    /**
     * Identical to the revenue seat-map builder except for FLOW_MODE "REDEMPTION"; a change to the
     * shared entries belongs in both.
     */
    public static WebParam createJpIntSeatMapAwardWebParam(String encrypted, FlightInfoVo vo, String countrySite, String language, UtmCampaign campaign) {
        WebParam.Builder builder = WebParam.Builder
            .createBuilder4Sjis(applyIfNotNull("https://book-i.norvolin.co.jp/JLInt/dyn/air/international/seatSelection", campaign));
        builder.put("ENC", encrypted)
            .put("ENCT", "2")
            .put("SITE", "J019J019")
            .put("LANGUAGE", localeLanguageToCountryCode(language))
            .put("COUNTRY_SITE", countrySite)
            .put("PNR_RECLOC", vo.pnrReference)
            .put("BOARDING_DATE", boardingDate_YYYYMMDD(vo))
            .put("CARRIER_CODE", vo.airlineCode)
            .put("FLIGHT_NUMBER", vo.flightNumber)
            .put("LAST_NAME", vo.travelerFamilyName)
            .put("FIRST_NAME", vo.travelerFirstName)
            .put("DEVICE_TYPE", "MOBILE")
            .put("FLOW_MODE", "REDEMPTION");
        return builder.buildPost();
    }

    /**
     * 国際 Webチェックインへの遷移
     */
    public static WebParam createJpIntWebCheckInNowWebParam(String lastName, Member member, FlightInfoVo vo) {
        // Members post to the Japanese dispatcher with the check-in URL as memberBackUrl and the
        // last name as ln. Guests post directly to the check-in URL with the boarding date in
        // day/month/year form and the PNR as the identification.
        WebParam.Builder builder;
        if (member != null) {
            builder = WebParam.Builder.createBuilder4Sjis("https://sp5971.norvolin.co.jp/JmbSp/Dispatcher_ja.do");
            builder.put("memberBackUrl", "https://checkin.si.amadeus.net/1ASIHSSCWEBJL/sscwjl/checkindirect")
                .put("ln", lastName)
                .put("memberPattern", "5,13,28");
            // Credentials are added only when there is no authCookieHeader and memberNo is
            // non-null, so a member without a number sends just the pattern and ln.
            if (member.authCookieHeader == null && member.memberNo != null) {
                builder.put("strMemNo", member.memberNo)
                    .put("strCryptMemNo", member.value)
                    .put("strCryptKey", member.value2);
            }
        } else {
            // The guest date comes from boardingDate_DD_MM_YYYY, so vo must be non-null on this
            // path; the member path does not read vo.
            builder = WebParam.Builder.createBuilder4Sjis("https://checkin.si.amadeus.net/1ASIHSSCWEBJL/sscwjl/checkindirect");
            builder.put("ln", lastName)
                .put("IDepartureDate", boardingDate_DD_MM_YYYY(vo))
                .put("IFormOfIdentification", "PNR")
                .put("IIdentification", vo.pnrReference);
        }
        return builder.buildPost();
    }

    /**
     * 国内 フライトステータス(運航空港で検索)
     */
    public static WebParam createJpDomFlightStatusWebParam4Route(String depAirport, String arrAirport, String dateFlag, boolean isEnglish) {
        // 日付の指定値を DATEFLG の値に変換する
        if (StringUtils.equals("0", dateFlag)) {
            // StringUtils.equals accepts null. "0" becomes "1", "1" becomes the empty string, and
            // any other value, null included, passes through unchanged.
            dateFlag = "1";
        } else if (StringUtils.equals("1", dateFlag)) {
            dateFlag = "";
        }
        // The search type is fixed as "route" for this entry point.
        return createJpDomFlightStatusWebParam4Route("route", dateFlag, depAirport, arrAirport, isEnglish);
    }

    //国内 運航空港で検索
    private static WebParam createJpDomFlightStatusWebParam4Route(String type, String dateFlag, String depAirport, String arrAirport, boolean isEnglish) {
        // The English and Japanese requests differ only in the page path; the four entries are
        // identical.
        if (isEnglish) {
            return WebParam.Builder.createBuilder4Sjis("https://www.norvolin.co.jp/en/flight-status/dom/sp/")
                .put("FsBtn", type)
                .put("DATEFLG", dateFlag)
                .put("DPORT", depAirport)
                .put("APORT", arrAirport)
                .buildGet();
        } else {
            return WebParam.Builder.createBuilder4Sjis("https://www.norvolin.co.jp/flight-status/dom/sp/")
                .put("FsBtn", type)
                .put("DATEFLG", dateFlag)
                .put("DPORT", depAirport)
                .put("APORT", arrAirport)
                .buildGet();
        }
    }

    /**
     * 国内 フライトステータス(便名で検索)
     */
    public static WebParam createJpDomFlightStatusWebParam4Flight(String airlineCode, String flightSerNo, String dateAttribute, boolean isEnglish) {
        // 日付の指定値を dateAttribute の値に変換する
        if (StringUtils.equals("0", dateAttribute)) {
            // Same mapping as the route search: "0" to "1", "1" to empty, anything else unchanged.
            dateAttribute = "1";
        } else if (StringUtils.equals("1", dateAttribute)) {
            dateAttribute = "";
        }
        return createJpDomFlightStatusWebParam4Flight("flightNum", dateAttribute, airlineCode, flightSerNo, isEnglish);
    }

    //国内 フライトで検索
    private static WebParam createJpDomFlightStatusWebParam4Flight(String type, String dateAttribute, String airlineCode, String flightSerNo, boolean isEnglish) {
        // Flight-number search: the entries carry the date flag as dateAttribute, plus the airline
        // code and serial number. Only the page path depends on isEnglish.
        if (isEnglish) {
            return WebParam.Builder.createBuilder4Sjis("https://www.norvolin.co.jp/en/flight-status/dom/sp/")
                .put("FsBtn", type)
                .put("dateAttribute", dateAttribute)
                .put("airlineCode", airlineCode)
                .put("flightSerNo", flightSerNo)
                .buildGet();
        } else {
            return WebParam.Builder.createBuilder4Sjis("https://www.norvolin.co.jp/flight-status/dom/sp/")
                .put("FsBtn", type)
                .put("dateAttribute", dateAttribute)
                .put("airlineCode", airlineCode)
                .put("flightSerNo", flightSerNo)
                .buildGet();
        }
    }


    /**
     * 検索した情報をweb表示する為のWebParam
     */
    public static WebParam createJpIntFlightStatusWebParam4Route(String depAirport, String arrAirport, int day, String language, boolean isDeparture) {
        // isDeparture selects dateCode "dep" or "arr", and getToday turns day into a yyyyMMdd
        // string.
        final String per = isDeparture ? "dep" : "arr";
        // 上海プラス対応
        if (depAirport.equals("SHA+")) {
            // SHA and TPE codes ending in '+' are cut to the plain three-letter code before
            // sending. Each airport is checked on its own, so "SHA+" to "TPE+" becomes "SHA" to
            // "TPE". equals on a null airport throws NullPointerException.
            depAirport = "SHA";
        }
        if (depAirport.equals("TPE+")) {
            depAirport = "TPE";
        }
        if (arrAirport.equals("SHA+")) {
            arrAirport = "SHA";
        }
        if (arrAirport.equals("TPE+")) {
            arrAirport = "TPE";
        }
        return createJpIntFlightStatusWebParam4Route("route", per, getToday(day), depAirport, arrAirport, language);
    }

    //国際 運航空港で検索
    private static WebParam createJpIntFlightStatusWebParam4Route(String type, String per, String today, String depAirport, String arrAirport, String language) {
        // Every listed non-Japanese code shares the English page. "ja" and unknown codes fall to
        // the Japanese page, and null throws from the switch.
        switch (language) {
            case "en":
            case "zhhk":
            case "zhtw":
            case "ko":
            case "th":
            case "id":
            case "vn":
            case "zhcn":
                return WebParam.Builder.createBuilder4Sjis("https://www.norvolin.co.jp/en/flight-status/inter/sp/")
                    .put("FsBtn", type)
                    .put("dateCode", per)
                    .put("date", today)
                    .put("depAirportCode", depAirport)
                    .put("arrAirportCode", arrAirport)
                    .buildGet();
            default:
                return WebParam.Builder.createBuilder4Sjis("https://www.norvolin.co.jp/flight-status/inter/sp/")
                    .put("FsBtn", type)
                    .put("dateCode", per)
                    .put("date", today)
                    .put("depAirportCode", depAirport)
                    .put("arrAirportCode", arrAirport)
                    .buildGet();
        }
    }

    /**
     * Maps a day index to an offset from today: 0 gives two days ago, 1 yesterday, 2 today, 3
     * tomorrow, and any other value two days ahead. For example, day 3 adds one day before
     * formatting.
     */
    private static String getToday(int day) {
        Date date = new Date();
        // Calendar.getInstance and setTime start from the current instant in the default time
        // zone; only the date part survives the format below.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Date addDate;
        if (day == 0) {
            calendar.add(Calendar.DATE, -2);
            addDate = calendar.getTime(); //2日前
        } else if (day == 1) {
            calendar.add(Calendar.DATE, -1);
            addDate = calendar.getTime(); //1日前
        } else if (day == 2) {
            calendar.add(Calendar.DATE, 0);
            addDate = calendar.getTime(); //当日
        } else if (day == 3) {
            calendar.add(Calendar.DATE, 1);
            addDate = calendar.getTime(); //1日後
        } else {
            // This branch catches every value outside 0 to 3, so 4, 10 or -1 all resolve to two
            // days ahead.
            calendar.add(Calendar.DATE, 2);
            addDate = calendar.getTime(); //2日後

        }
        // The result is an eight-character yyyyMMdd string formatted with Locale.JAPANESE.
        return new SimpleDateFormat("yyyyMMdd", Locale.JAPANESE).format(addDate);
    }

    public static WebParam createJpIntFlightStatusWebParam4Flight(String airlineCode, int day, String language, boolean isDeparture) {
        // The flight-number search uses the same dep/arr and getToday rules as the route search.
        final String per = isDeparture ? "dep" : "arr";
        return createJpIntFlightStatusWebParam4Flight("flightNum", per, getToday(day), airlineCode, language);
    }

    //国際 フライトで検索
    private static WebParam createJpIntFlightStatusWebParam4Flight(String type, String per, String today, String airlineCode, String language) {
        // carrierCode is always "JL" here; only airlineCode varies, and only the page path depends
        // on language.
        switch (language) {
            case "en":
            case "zhhk":
            case "zhtw":
            case "ko":
            case "th":
            case "id":
            case "vn":
            case "zhcn":
                return WebParam.Builder.createBuilder4Sjis("https://www.norvolin.co.jp/en/flight-status/inter/sp/")
                    .put("FsBtn", type)
                    .put("dateCode", per)
                    .put("date", today)
                    .put("carrierCode", "JL")
                    .put("airlineCode", airlineCode)
                    .buildGet();
            default:
                return WebParam.Builder.createBuilder4Sjis("https://www.norvolin.co.jp/flight-status/inter/sp/")
                    .put("FsBtn", type)
                    .put("dateCode", per)
                    .put("date", today)
                    .put("carrierCode", "JL")
                    .put("airlineCode", airlineCode)
                    .buildGet();
        }
    }

    /**
     * 国際 ログインページからe-チケットリストへ遷移する
     */
    public static WebParam createJpIntReservationWebParamMember(
        String encrypted,
        Member member,
        String language,
        String countrySite,
        UtmCampaign campaign,
        String backUrl1) {
        // LANGUAGE follows the same mapping as localeLanguageToCountryCode. The myBookings URL
        // gets utm parameters only when campaign is non-null. A null language throws from the
        // switch.
        String lang;
        final String backUrl = applyIfNotNull("https://book-i.norvolin.co.jp/JLInt/dyn/air/postBooking/myBookings", campaign);
        switch (language) {
            case "en":
                lang = "GB";
                break;
            case "zhcn":
                lang = "CN";
                break;
            case "zhhk":
            case "zhtw":
                lang = "TW";
                break;
            case "ko":
                lang = "KO";
                break;
            case "th":
                lang = "TH";
                break;
            case "id":
                lang = "ID";
                break;
            case "vn":
                lang = "VN";
                break;
            default:
                lang = "JP";
                break;
        }

        WebParam.Builder builder;

        // A member with authCookieHeader posts straight to the bookings URL. Otherwise the request
        // goes to backUrl1 with the bookings URL as memberBackUrl.
        if (member != null && member.authCookieHeader != null) {
            builder = WebParam.Builder.createBuilder4Sjis(backUrl);
        } else {
            builder = WebParam.Builder.createBuilder4Sjis(backUrl1);
            builder.put("memberBackUrl", backUrl);
        }

        // These fixed entries are the same on both target URLs, so only the URL choice and
        // memberBackUrl distinguish the signed-in path.
        builder.put("ENC", encrypted)
            .put("ENCT", "2")
            .put("SITE", "J019J019")
            .put("LANGUAGE", lang)
            .put("COUNTRY_SITE", countrySite)
            .put("DEVICE_TYPE", "MOBILE")
            .put("FLOW_MODE", "REVENUE");

        // Only members without authCookieHeader get memberPattern and credentials. A member with
        // the header gets neither pattern nor credential entries. Guests get guestPattern, with
        // the bookings URL as guestBackUrl.
        if (member != null) {
            String strMemNo = member.memberNo;
            String strCryptMemNo = member.value;
            String strCryptKey = member.value2;

            // AuthCookieHeaderが無い場合は会員情報を送る
            if (member.authCookieHeader == null) {
                builder.put("memberPattern", "5,13")
                    .put("strMemNo", strMemNo)
                    .put("strCryptMemNo", strCryptMemNo)
                    .put("strCryptKey", strCryptKey);
            }
        } else {
            //ゲストボタンを押したときの動作
            builder.put("guestPattern", "5")
                .put("guestBackUrl", backUrl);
        }

        return builder.buildPost();
    }

    //e-ticket画面に遷移するgetWebParam
    public static WebParam createJpIntReservationWebParamGuest(
        String encrypted,
        String language,
        String countrySite,
        UtmCampaign campaign,
        String backUrl1) {
        // Guest shortcut passing a null Member, so the request always goes through backUrl1 with
        // guest entries.
        return createJpIntReservationWebParamMember(encrypted, null, language, countrySite, campaign, backUrl1);
    }

    /*
     *  特典航空券のe-ticket画面に遷移するwebParam
     */
    public static WebParam createJpIntAwardReservationWebParamMember(
        String encrypted, Member member,
        String language, String countrySite, UtmCampaign campaign,
        String backUrl1) {
        // Award bookings list: the same language mapping and bookings URL as the revenue version.
        // The request always posts to backUrl1 with memberBackUrl, and FLOW_MODE is "REDEMPTION".
        String lang;
        final String backUrl = applyIfNotNull("https://book-i.norvolin.co.jp/JLInt/dyn/air/postBooking/myBookings", campaign);
        switch (language) {
            case "en":
                lang = "GB";
                break;
            case "zhcn":
                lang = "CN";
                break;
            case "zhhk":
            case "zhtw":
                lang = "TW";
                break;
            case "ko":
                lang = "KO";
                break;
            case "th":
                lang = "TH";
                break;
            case "id":
                lang = "ID";
                break;
            case "vn":
                lang = "VN";
                break;
            default:
                lang = "JP";
                break;
        }

        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis(backUrl1);

        builder.put("memberBackUrl", backUrl)

            .put("ENC", encrypted)
            .put("ENCT", "2")
            .put("LANGUAGE", lang)
            .put("COUNTRY_SITE", countrySite)
            .put("DEVICE_TYPE", "MOBILE")
            .put("FLOW_MODE", "REDEMPTION");

        // Members always send memberPattern, with credentials only when authCookieHeader is
        // absent. Guests return to the same bookings URL.
        if (member != null) {
            // ログイン済みの場合はAuthCookieHeaderを利用してログイン状態を引き継ぐ
            if (member.authCookieHeader != null) {
                builder.put("memberPattern", "5,13");
            } else {
                builder.put("memberPattern", "5,13")
                    .put("strMemNo", member.memberNo)
                    .put("strCryptMemNo", member.value)
                    .put("strCryptKey", member.value2);
            }

        } else {
            //ゲストボタンを押したときの動作
            builder.put("guestPattern", "5")
                .put("guestBackUrl", backUrl);
        }

        return builder.buildPost();
    }

    /**
     * 国内 特典航空券 空席カレンダー
     */
    public static WebParam createonDomAwardTicketCalendarWebParam(String encrypted, String language) {
        // Same booking host and site as the domestic award search, entered with the ENC only.
        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis("https://awd-d.norvolin.co.jp/JLInt/dyn/air/booking/availability");
        // "en".equals(language) accepts null, so a null language yields "JP" instead of throwing.
        builder.put("ENC", encrypted)
            .put("ENCT", "2")
            .put("SITE", "J019J019")
            .put("LANGUAGE", "en".equals(language) ? "GB" : "JP")
            .put("COUNTRY_SITE", "JAL_DM_JP")
            .put("DEVICE_TYPE", "MOBILE")
            .put("FLOW_MODE", "REDEMPTION");
        return builder.buildPost();
    }

    /**
     * 国際 特典航空券 空席カレンダー
     */
    public static WebParam createonIntAwardTicketCalendarWebParam(String encrypted, String language, String countrySite) {
        // International award calendar. LANGUAGE comes from intAwardLanguage, whose switch throws
        // NullPointerException for a null language; COUNTRY_SITE comes from the caller.
        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis("https://book-i.norvolin.co.jp/JLInt/dyn/air/booking/availability");
        builder.put("ENC", encrypted)
            .put("ENCT", "2")
            .put("LANGUAGE", intAwardLanguage(language))
            .put("COUNTRY_SITE", countrySite)
            .put("DEVICE_TYPE", "MOBILE")
            .put("FLOW_MODE", "REDEMPTION");
        return builder.buildPost();
    }

    /** アプリ言語から国際予約サイトの LANGUAGE 値へ（createJpIntAwardReservationWebParamMember と同じ対応） */
    private static String intAwardLanguage(String language) {
        // Maps app language codes to LANGUAGE values; "zhhk" and "zhtw" both give "TW", and "ja"
        // and unknown codes give "JP".
        switch (language) {
            case "en": return "GB";
            case "zhcn": return "CN";
            case "zhhk":
            case "zhtw": return "TW";
            case "ko": return "KO";
            case "th": return "TH";
            case "id": return "ID";
            case "vn": return "VN";
            default: return "JP";
        }
    }

    /**
     * 国際 特典航空券のe-ticket画面に遷移するgetWebParam
     */
    public static WebParam createJpIntAwardReservationWebParamGuest(
        String encrypted,
        String language,
        String countrySite,
        UtmCampaign campaign,
        String backUrl1) {
        // Guest shortcut with a null Member.
        return createJpIntAwardReservationWebParamMember(encrypted, null, language, countrySite, campaign, backUrl1);
    }

    /**
     * JAL MaaS検索画面に遷移する
     */
    public static WebParam createMaasSearchWebParam(String payType, String departureCode, String arrivalCode, String date) {
        // GET to a fixed page. flightVia is the two codes joined with no separator, so "HND" and
        // "ITM" give "HNDITM"; a null code is concatenated as the text "null".
        return WebParam.Builder.createBuilder4Utf8("https://www.norvolin.co.jp/jp/ja/relations/jalmaas/?utm_source=jalapp_jal&utm_medium=module&utm_campaign=jalmaas")
            .put("moduleType", "flightModule")
            .put("flightArrFlg", payType)
            .put("flightVia", departureCode + arrivalCode)
            .put("boardingDate", date)
            .buildGet();
    }

    /*
     * 国内天気情報画面を生成して返します。
     */
    public static WebParam createWeatherWebParam(String region, String friendly_name, String onsen_y_n, boolean isActiveNewsFeature) {
        // Returns null when isActiveNewsFeature is false, so callers must check the result.
        // ap_code is added through putIfNotEmpty from the onsen_y_n argument.
        WebParam webParam = null;
        if (isActiveNewsFeature) {
            webParam = WebParam.Builder.createBuilder4Utf8("https://weather.norvolin.co.jp/smartphone/pinpoint/week.html")
                .put("loc", region)
                .put("areacode", friendly_name)
                .putIfNotEmpty("ap_code", onsen_y_n)
                .buildGet();
        }
        return webParam;
    }

    /**
     * 国際天気情報画面を生成して返します。
     */
    public static WebParam createWeatherIntWebParam(String region, String friendly_name, boolean isActiveNewsFeature) {
        // International weather: the same null-when-disabled contract, without the ap_code entry.
        WebParam webParam = null;
        if (isActiveNewsFeature) {
            webParam = WebParam.Builder.createBuilder4Utf8("https://weather.norvolin.co.jp/smartphone/world/week.html")
                .put("loc", region)
                .put("areacode", friendly_name)
                .buildGet();
        }
        return webParam;
    }

    /**
     * Same member and guest scheme as createDispatchWebParam, but nextPage is sent unchanged, with
     * no utm entries.
     */
    public static WebParam createToTopPageWebParamMember(Member member, String url, String nextPage) {
        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis(url)
            .put("memberBackUrl", nextPage);

        if (member != null) {
            // ログイン済みの場合はAuthCookieHeaderを利用してログイン状態を引き継ぐ
            builder.put("memberPattern", "6,13");
            if (member.authCookieHeader == null) {
                builder.put("strMemNo", member.memberNo)
                    .put("strCryptMemNo", member.value)
                    .put("strCryptKey", member.value2);
            }
        } else {
            builder.put("guestBackUrl", nextPage).put("guestPattern", "6");
        }
        return builder.buildPost();
    }

    /*
     * 予約詳細
     */
    public static WebParam createJpPnrDetailDomWebParam(FlightInfoVo vo) {
        // Guest overload; the null member selects the guest path.
        return createJpPnrDetailDomWebParam(null, null, null, vo);
    }

    public static WebParam createJpPnrDetailDomWebParam(Member member, String authKey, String pnrKey, FlightInfoVo vo) {
        // Same derivation as the seat-map builder. A RED pnrType picks the award login URL and
        // DOM_FP_DETAIL, otherwise DOM_DETAIL. Only the rc value differs ("confirm").
        final LocalTime dateTime = vo.getPnrBoardLocalTime();
        final boolean isFpRedStatus = vo.pnrType == FlightInfoPnrTypeEnum.RED;
        final UtmCampaign campaign = isFpRedStatus ? UtmCampaign.DOM_FP_DETAIL : UtmCampaign.DOM_DETAIL;
        if (member == null) {
            return createJpPnrDetailDomWebParamGuest(vo.pnrReference,
                Util.leftPad(dateTime.year, 4, '0'),
                Util.leftPad(dateTime.month, 2, '0'),
                Util.leftPad(dateTime.day, 2, '0'),
                vo.airlineCode,
                Util.leftPad(vo.flightNumber, 4, '0'),
                vo.guestFamilyName,
                vo.guestFirstName,
                isFpRedStatus,
                campaign);
        } else {
            return createJpPnrDetailDomWebParamMember(member.jmb, authKey, pnrKey,
                vo.pnrReference,
                Util.leftPad(dateTime.year, 4, '0'),
                Util.leftPad(dateTime.month, 2, '0'),
                Util.leftPad(dateTime.day, 2, '0'),
                vo.airlineCode,
                Util.leftPad(vo.flightNumber, 4, '0'),
                vo.memberFamilyName,
                vo.memberFirstMiddleName,
                isFpRedStatus,
                campaign);
        }
    }

    /**
     * Guest detail request: rc "confirm" with the flight, date and name entries, plus the
     * campaign's utm form entries.
     */
    private static WebParam createJpPnrDetailDomWebParamGuest(
        String pnrReference, String year, String month, String day, String airlineCode, String flightNo, String familyName, String firstName,
        boolean isFpRedStatus,
        UtmCampaign campaign) {
        final String backUrl = isFpRedStatus
            ? "https://sp5971.norvolin.co.jp/awdsp/JR/SmartphoneLogin.do"   // アワード
            : "https://sp5971.norvolin.co.jp/sp/SmartphoneLogin.do";        // 料金

        return WebParam.Builder.createBuilder4Sjis(backUrl)
            .put("rc", "confirm")
            .put("pnrReference", pnrReference)
            .put("year", year)
            .put("month", month)
            .put("day", day)
            .put("airlineCode", airlineCode)
            .put("flightNo", flightNo)
            .put("familyName", familyName)
            .put("firstName", firstName)
            .putUtmParamsIfNotNull(campaign)
            .buildPost();
    }

    /**
     * Member detail request. authKey is sent only when pnrKey is null, and pnrKey is not itself
     * put.
     */
    private static WebParam createJpPnrDetailDomWebParamMember(
        String jmb,
        String authKey, String pnrKey, String pnrReference, String year, String month, String day, String airlineCode, String flightNo, String familyName, String firstName,
        boolean isFpRedStatus,
        UtmCampaign campaign) {
        final String backUrl = isFpRedStatus
            ? "https://sp5971.norvolin.co.jp/awdsp/JR/SmartphoneLogin.do"   // アワード
            : "https://sp5971.norvolin.co.jp/sp/SmartphoneLogin.do";        // 料金

        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis(backUrl);
        // pnrKeyが無い場合はauthKeyを送る
        if (pnrKey == null) {
            builder.put("authKey", authKey);
        }
        builder.put("jmb", jmb)
            .put("rc", "confirm")
            .put("pnrReference", pnrReference)
            .put("year", year)
            .put("month", month)
            .put("day", day)
            .put("airlineCode", airlineCode)
            .put("flightNo", flightNo)
            .put("familyName", familyName)
            .put("firstName", firstName)
            .putUtmParamsIfNotNull(campaign);
        return builder.buildPost();
    }

    public static WebParam createJpDomReservationDetailDomRmWebParam(FlightInfoVo vo, boolean isEnglish, Member member) {

        // Domestic detail page built with createBuilder4Utf8. The campaign is always DOM_DETAIL_EN
        // or DOM_DETAIL, so apply is used directly. Names come from firstName and lastName, which
        // throw if both guest and member names are null.
        WebParam.Builder builder = WebParam
            .Builder
            .createBuilder4Utf8(apply("https://booking.norvolin.co.jp/jl/dom-pbkg/booking-details",
                isEnglish ? UtmCampaign.DOM_DETAIL_EN : UtmCampaign.DOM_DETAIL));
        builder.put("linkId", "06")
            .put("langCd", langCd(isEnglish))
            .put("firstName", firstName(vo))
            .put("lastName", lastName(vo))
            .put("boardingDate", boardingDate_YYYY_MM_DD(vo))
            .put("airLineCode", vo.airlineCode)
            .put("flightNumber", vo.flightNumber)
            .put("reservationNumber", vo.pnrReference);
        return builder.buildPost();
    }

    /**
     * 国内 アワード 予約詳細画面WebParam
     */
    public static WebParam createJpDomReservationDetailDomRmAwardWebParam(String url, String encrypted,
                                                                          FlightInfoVo vo, Member member,
                                                                          boolean isEnglish) {
        // Works like the award seat-map builder: member presence picks memberPattern or the guest
        // entries, no credentials are sent, and TRANSITION_FROM is fixed at "02".
        boolean isAward = member != null;
        boolean isGuest = !isAward;
        String backUrl = apply("https://awd-d.norvolin.co.jp/JLInt/dyn/air/domestic/myDomBooking",
            isEnglish ? UtmCampaign.DOM_FP_DETAIL_EN : UtmCampaign.DOM_FP_DETAIL);
        WebParam.Builder builder = WebParam.Builder
            .createBuilder4Utf8(url);
        builder.put("memberBackUrl", backUrl)
            .putIf(isAward, "memberPattern", "5,13")
            .putIf(isGuest, "guestBackUrl", backUrl)
            .putIf(isGuest, "guestPattern", "5")
            .put("ENC", encrypted)
            .put("ENCT", "2")
            .put("SITE", "J019J019")
            .put("LANGUAGE", language(isEnglish))
            .put("COUNTRY_SITE", "JAL_DM_JP")
            .put("DEVICE_TYPE", "MOBILE")
            .put("PNR_RECLOC", vo.pnrReference)
            .put("BOARDING_DATE", boardingDate_YYYYMMDD(vo))
            .put("CARRIER_CODE", vo.airlineCode)
            .put("FLIGHT_NUMBER", vo.flightNumber)
            .put("TRANSITION_FROM", "02")
            .put("LAST_NAME", lastName(vo))
            .put("FIRST_NAME", firstName(vo));
        return builder.buildPost();
    }

    /**
     * International detail for revenue tickets, using vo's traveler names and a LANGUAGE from
     * localeLanguageToCountryCode. A null campaign leaves the URL without utm parameters.
     */
    public static WebParam createJpIntReservationDetailWebParam(String encrypted, FlightInfoVo vo, String countrySite, String language, UtmCampaign campaign) {
        WebParam.Builder builder = WebParam
            .Builder
            .createBuilder4Sjis(applyIfNotNull("https://book-i.norvolin.co.jp/JLInt/dyn/air/international/myIntBooking", campaign));
        builder.put("ENC", encrypted)
            .put("ENCT", "2")
            .put("SITE", "J019J019")
            .put("LANGUAGE", localeLanguageToCountryCode(language))
            .put("COUNTRY_SITE", countrySite)
            .put("PNR_RECLOC", vo.pnrReference)
            .put("BOARDING_DATE", boardingDate_YYYYMMDD(vo))
            .put("CARRIER_CODE", vo.airlineCode)
            .put("FLIGHT_NUMBER", vo.flightNumber)
            .put("LAST_NAME", vo.travelerFamilyName)
            .put("FIRST_NAME", vo.travelerFirstName)
            .put("DEVICE_TYPE", "MOBILE")
            .put("FLOW_MODE", "REVENUE");
        return builder.buildPost();
    }

    /**
     * Same as the revenue detail builder except for FLOW_MODE "REDEMPTION".
     */
    public static WebParam createJpIntReservationDetailAwardWebParam(String encrypted, FlightInfoVo vo, String countrySite, String language, UtmCampaign campaign) {
        WebParam.Builder builder = WebParam
            .Builder
            .createBuilder4Sjis(applyIfNotNull("https://book-i.norvolin.co.jp/JLInt/dyn/air/international/myIntBooking", campaign));
        builder.put("ENC", encrypted)
            .put("ENCT", "2")
            .put("SITE", "J019J019")
            .put("LANGUAGE", localeLanguageToCountryCode(language))
            .put("COUNTRY_SITE", countrySite)
            .put("PNR_RECLOC", vo.pnrReference)
            .put("BOARDING_DATE", boardingDate_YYYYMMDD(vo))
            .put("CARRIER_CODE", vo.airlineCode)
            .put("FLIGHT_NUMBER", vo.flightNumber)
            .put("LAST_NAME", vo.travelerFamilyName)
            .put("FIRST_NAME", vo.travelerFirstName)
            .put("DEVICE_TYPE", "MOBILE")
            .put("FLOW_MODE", "REDEMPTION");
        return builder.buildPost();
    }

    /**
     * 座席指定ページへスルーログインするためのWebParamを構築
     */
    public static WebParam createJpDomTourSeatMapWebParam(FlightInfoVo vo) {
        // Only the year goes through Util.leftPad. Month and day use String.valueOf, so month 3 is
        // sent as "3", not "03", and the flight number is unpadded. Names fall back to the member
        // fields when the guest field is null or empty, a wider test than the null-only check in
        // firstName and lastName.
        final LocalTime dateTime = vo.getPnrBoardLocalTime();
        return createJpDomSeatMapWebTour(vo.pnrReference,
            Util.leftPad(dateTime.year, 4, '0'),
            String.valueOf(dateTime.month),
            String.valueOf(dateTime.day),
            vo.airlineCode,
            vo.flightNumber,
            StringUtils.isEmpty(vo.guestFamilyName) ? vo.memberFamilyName : vo.guestFamilyName,
            StringUtils.isEmpty(vo.guestFirstName) ? vo.memberFirstMiddleName : vo.guestFirstName);

    }

    private static WebParam createJpDomSeatMapWebTour(
        String pnrReference, String year, String month, String day, String airlineCode, String flightNo, String familyName, String firstName) {
        // utm_campaign is put as a literal entry rather than through UtmCampaign, and referrerCode
        // is fixed at "app"; no utm_source or utm_medium entries are added.
        final String backUrl = "https://domdp.norvolin.co.jp/jaldp/ccSeatSelectForm/disp";
        return WebParam.Builder.createBuilder4Sjis(backUrl)
            .put("pnrReference", pnrReference)
            .put("year", year)
            .put("month", month)
            .put("day", day)
            .put("airlineCode", airlineCode)
            .put("flightNo", flightNo)
            .put("familyName", familyName)
            .put("firstName", firstName)
            .put("referrerCode", "app")
            .put("utm_campaign", "domdp_seat")
            .buildPost();
    }

    /**
     * 予約詳細ページへスルーログインするためのWebParamを構築
     */
    public static WebParam createJpPnrDetailDomTourWebParam(FlightInfoVo vo) {
        // Same name fallback, and the same unpadded month, day and flight number, as the tour
        // seat-map builder.
        final LocalTime dateTime = vo.getPnrBoardLocalTime();
        return createJpPnrDetailDomRmWebParamTour(vo.pnrReference,
            Util.leftPad(dateTime.year, 4, '0'),
            String.valueOf(dateTime.month),
            String.valueOf(dateTime.day),
            vo.airlineCode,
            vo.flightNumber,
            StringUtils.isEmpty(vo.guestFamilyName) ? vo.memberFamilyName : vo.guestFamilyName,
            StringUtils.isEmpty(vo.guestFirstName) ? vo.memberFirstMiddleName : vo.guestFirstName);
    }

    private static WebParam createJpPnrDetailDomRmWebParamTour(
        String pnrReference, String year, String month, String day, String airlineCode, String flightNo, String familyName, String firstName) {
        // Differs from the tour seat-map request only in the target URL and the utm_campaign
        // literal.
        final String backUrl = "https://domdp.norvolin.co.jp/jaldp/ccReservationDetail/disp";
        return WebParam.Builder.createBuilder4Sjis(backUrl)
            .put("pnrReference", pnrReference)
            .put("year", year)
            .put("month", month)
            .put("day", day)
            .put("airlineCode", airlineCode)
            .put("flightNo", flightNo)
            .put("familyName", familyName)
            .put("firstName", firstName)
            .put("referrerCode", "app")
            .put("utm_campaign", "domdp_detail")
            .buildPost();
    }


    /**
     * JALからのお知らせ情報。
     */
    public static WebParam createImportantNoticeWebParam(final JalImportantInformationInfo vo) {
        // GET of vo.url, with vo.refererUrl set as the referer through setReferer; both come
        // straight from the notice object.
        return WebParam.Builder.createBuilder4Utf8(vo.url)
            .setReferer(vo.refererUrl)
            .buildGet();
    }

    /**
     * アップグレードスタンバイから予約に遷移する
     *
     * @param member                  メンバー情報
     * @param isJa                    日本語かどうか
     * @param isOperationReservation  予約情報(reservationInfo)から遷移するかどうか
     * @param isUpgrade               アップグレード予約/アップグレードスタンバイ予約
     * @param vo                      フライト情報 [あてはまらない場合はnullを指定する]
     */
    public static WebParam createUpgradeStandbyWebParam(Member member, boolean isJa, boolean isOperationReservation, boolean isUpgrade, FlightInfoVo vo) {
        // Always targets the same booking-list URL. operation and flow are chosen by the two
        // flags, and langCd by isJa.
        final String lang = (isJa ? "ja" : "en");
        final boolean isMember = member != null;

        final WebParam.Builder builder =
            WebParam.Builder.createBuilder4Utf8("https://booking.norvolin.co.jp/jl/dom-ckin/booking-list")
                .put("operation", isOperationReservation ? "reservationInfo" : "singleFlight")
                .put("flow", isUpgrade ? "upgrade" : "standby")
                .put("langCd", lang);

        // With vo null, only the three fixed entries are sent. Members use vo's traveler names,
        // while guests use the firstName and lastName helpers, which prefer guest names and throw
        // NullPointerException if both guest and member names are null.
        if (vo != null) {
            builder.put("firstName", isMember ? vo.travelerFirstName : firstName(vo))
                .put("lastName", isMember ? vo.travelerFamilyName : lastName(vo))
                .put("boardingDate", boardingDate_YYYY_MM_DD(vo))
                .put("airlineCode", vo.airlineCode)
                .put("flightNumber", vo.flightNumber)
                .put("reservationNumber", vo.pnrReference);
        }

        return builder.buildPost();
    }

    /**
     * Returns a URL string. It builds a throwaway GET WebParam on url, adds rttype first when
     * rtType is non-null and the three utm entries when utmCampaign is non-null, then returns its
     * url field. With both null, the result is whatever buildGet makes of the bare url.
     */
    public static String addGetParameters(String url, UtmCampaign utmCampaign, RtType rtType) {
        WebParam.Builder builder = WebParam.Builder.createBuilder4Sjis(url);
        if (rtType != null) {
            builder.put(RtType.KEY, rtType.value);
        }
        if (utmCampaign != null) {
            builder.put(UtmCampaign.KEY_SOURCE, UtmCampaign.SOURCE_VALUE)
                .put(UtmCampaign.KEY_MODULE, UtmCampaign.MODULE_VALUE)
                .put(UtmCampaign.KEY_CAMPAIGN, utmCampaign.value);
        }
        return builder.buildGet().url;
    }

    /**
     * Each constant's value is the utm_campaign text; source and medium are the same for every
     * constant.
     */
    public enum UtmCampaign {
        /**
         * 国内ポータル(総合)
         */
        DOM("dom"),
        /**
         * 国内ポータル(en)
         */
        DOM_EN("dom_en"),

        /**
         * 国内 先得
         */
        DOM_SAKITOKU("dom_sakitoku"),
        /**
         * JAL 国内線運賃からさがす
         */
        DOM_BEST_PRICES("dom_best_prices"),
        /**
         * JAL自由設計ツアー(総合)
         */
        INTER_JIYU("inter_jiyu"),
        /**
         * JAL自由設計ツアー(en)
         */
        INTER_JIYU_EN("inter_jiyu_en"),
        /**
         * JAL自由設計ツアー(zh-cn)
         */
        INTER_JIYU_CN("inter_jiyu_zhcn"),
        /**
         * JAL自由設計ツアー(zh-hk)
         */
        INTER_JIYU_HK("inter_jiyu_zhhk"),
        /**
         * JAL自由設計ツアー(zh-tw)
         */
        INTER_JIYU_TW("inter_jiyu_zhtw"),
        /**
         * JAL自由設計ツアー(ko)
         */
        INTER_JIYU_KO("inter_jiyu_ko"),
        /**
         * JAL自由設計ツアー(id)
         */
        INTER_JIYU_ID("inter_jiyu_id"),
        /**
         * JAL自由設計ツアー(vn)
         */
        INTER_JIYU_VN("inter_jiyu_vn"),
        /**
         * JAL自由設計ツアー(th)
         */
        INTER_JIYU_TH("inter_jiyu_th"),
        /**
         * 国際ダイナミックパッケージ
         */
        INTLDP("intldp"),
        /**
         * 国際ツアー
         */
        INTLTOUR("intltour"),
        /**
         * 国際ツアー ポータル
         */
        INTLTOUR_PORTAL("intltour_portal"),
        /**
         * オープンジョー(総合)
         */
        INTER_OPENJAW("inter_openjaw"),
        /**
         * オープンジョー(en)
         */
        INTER_OPENJAW_EN("inter_openjaw_en"),
        /**
         * オープンジョー(zh-cn)
         */
        INTER_OPENJAW_CN("inter_openjaw_zhcn"),
        /**
         * オープンジョー(zh-hk)
         */
        INTER_OPENJAW_HK("inter_openjaw_zhhk"),
        /**
         * オープンジョー(zh-tw)
         */
        INTER_OPENJAW_TW("inter_openjaw_zhtw"),
        /**
         * オープンジョー(ko)
         */
        INTER_OPENJAW_KO("inter_openjaw_ko"),
        /**
         * オープンジョー(id)
         */
        INTER_OPENJAW_ID("inter_openjaw_id"),
        /**
         * オープンジョー(vn)
         */
        INTER_OPENJAW_VN("inter_openjaw_vn"),
        /**
         * オープンジョー(th)
         */
        INTER_OPENJAW_TH("inter_openjaw_th"),

        /**
         * 国内 予約詳細(総合)
         */
        DOM_DETAIL("dom_detail"),
        /**
         * 国内 予約詳細(英語)
         */
        DOM_DETAIL_EN("dom_detail_en"),

        /**
         * 国内 予約(アワード:総合)
         */
        DOM_FP("dom_fp"),
        /**
         * 国内 予約(アワード:英語)
         */
        DOM_FP_EN("dom_fp_en"),

        /**
         * 国内 アワード 予約詳細(総合)
         */
        DOM_FP_DETAIL("dom_fp_detail"),
        /**
         * 国内 アワード 予約詳細(英語)
         */
        DOM_FP_DETAIL_EN("dom_fp_detail_en"),

        /**
         * 国内 アワード 座席指定(総合)
         */
        DOM_FP_SEAT("dom_fp_seat"),
        /**
         * 国内 アワード 座席指定(英語)
         */
        DOM_FP_SEAT_EN("dom_fp_seat_en"),

        /**
         * 国内 料金 座席指定(総合)
         */
        DOM_SEAT("dom_seat"),
        /**
         * 国内 料金 座席指定(英語)
         */
        DOM_SEAT_EN("dom_seat_en"),

        /**
         * 国際 WEBチェックイン(総合)
         */
        INTER_CKIN("inter_ckin"),
        /**
         * 国際 WEBチェックイン(英語)
         */
        INTER_CKIN_EN("inter_ckin_en"),
        /**
         * 国際 WEBチェックイン(中国)
         */
        INTER_CKIN_CN("inter_ckin_zhcn"),
        /**
         * 国際 WEBチェックイン(配布用(香港))
         */
        INTER_CKIN_HK("inter_ckin_zhhk"),
        /**
         * 国際 WEBチェックイン(配布用(台湾))
         */
        INTER_CKIN_TW("inter_ckin_zhtw"),
        /**
         * 国際 WEBチェックイン(配布用(韓国))
         */
        INTER_CKIN_KO("inter_ckin_ko"),
        /**
         * 国際 WEBチェックイン(配布用(インドネシア))
         */
        INTER_CKIN_ID("inter_ckin_id"),
        /**
         * 国際 WEBチェックイン(配布用(ベトナム))
         */
        INTER_CKIN_VN("inter_ckin_vn"),
        /**
         * 国際 WEBチェックイン(配布用(タイ))
         */
        INTER_CKIN_TH("inter_ckin_th"),

        /**
         * 国際 e-チケット(総合)
         */
        INTER_ETICKET("inter_eticket"),
        /**
         * 国際 e-チケット(英語)
         */
        INTER_ETICKET_EN("inter_eticket_en"),
        /**
         * 国際 e-チケット(中国)
         */
        INTER_ETICKET_CN("inter_eticket_zhcn"),
        /**
         * 国際 e-チケット(配布用(香港))
         */
        INTER_ETICKET_HK("inter_eticket_zhhk"),
        /**
         * 国際 e-チケット(配布用(台湾))
         */
        INTER_ETICKET_TW("inter_eticket_zhtw"),

        /**
         * 国際 予約詳細(総合)
         */
        INTER_DETAIL("inter_detail"),
        /**
         * 国際 予約詳細(英語)
         */
        INTER_DETAIL_EN("inter_detail_en"),
        /**
         * 国際 予約詳細(中国)
         */
        INTER_DETAIL_CN("inter_detail_zhcn"),
        /**
         * 国際 予約詳細(配布用(香港))
         */
        INTER_DETAIL_HK("inter_detail_zhhk"),
        /**
         * 国際 予約詳細(配布用(台湾))
         */
        INTER_DETAIL_TW("inter_detail_zhtw"),
        /**
         * 国際 予約詳細(配布用(韓国))
         */
        INTER_DETAIL_KO("inter_detail_ko"),
        /**
         * 国際 予約詳細(配布用(インドネシア))
         */
        INTER_DETAIL_ID("inter_detail_id"),
        /**
         * 国際 予約詳細(配布用(ベトナム))
         */
        INTER_DETAIL_VN("inter_detail_vn"),
        /**
         * 国際 予約詳細(配布用(タイ))
         */
        INTER_DETAIL_TH("inter_detail_th"),

        /**
         * 国際 アワード 予約詳細(総合)
         */
        INTER_FP_DETAIL("inter_fp_detail"),
        /**
         * 国際 アワード 予約詳細(英語)
         */
        INTER_FP_DETAIL_EN("inter_fp_detail_en"),
        /**
         * 国際 アワード 予約詳細(中国)
         */
        INTER_FP_DETAIL_CN("inter_fp_detail_zhcn"),
        /**
         * 国際 アワード 予約詳細(配布用(香港))
         */
        INTER_FP_DETAIL_HK("inter_fp_detail_zhhk"),
        /**
         * 国際 アワード 予約詳細(配布用(台湾))
         */
        INTER_FP_DETAIL_TW("inter_fp_detail_zhtw"),
        /**
         * 国際 アワード 予約詳細(配布用(韓国))
         */
        INTER_FP_DETAIL_KO("inter_fp_detail_ko"),
        /**
         * 国際 アワード 予約詳細(配布用(インドネシア))
         */
        INTER_FP_DETAIL_ID("inter_fp_detail_id"),
        /**
         * 国際 アワード 予約詳細(配布用(ベトナム))
         */
        INTER_FP_DETAIL_VN("inter_fp_detail_vn"),
        /**
         * 国際 アワード 予約詳細(配布用(タイ))
         */
        INTER_FP_DETAIL_TH("inter_fp_detail_th"),

        /**
         * 国際 座席指定(総合)
         */
        INTER_SEAT("inter_seat"),
        /**
         * 国際 座席指定(英語)
         */
        INTER_SEAT_EN("inter_seat_en"),
        /**
         * 国際 座席指定(中国)
         */
        INTER_SEAT_CN("inter_seat_zhcn"),
        /**
         * 国際 座席指定(配布用(香港))
         */
        INTER_SEAT_HK("inter_seat_zhhk"),
        /**
         * 国際 座席指定(配布用(台湾))
         */
        INTER_SEAT_TW("inter_seat_zhtw"),
        /**
         * 国際 座席指定(配布用(韓国))
         */
        INTER_SEAT_KO("inter_seat_ko"),
        /**
         * 国際 座席指定(配布用(インドネシア))
         */
        INTER_SEAT_ID("inter_seat_id"),
        /**
         * 国際 座席指定(配布用(ベトナム))
         */
        INTER_SEAT_VN("inter_seat_vn"),
        /**
         * 国際 座席指定(配布用(タイ))
         */
        INTER_SEAT_TH("inter_seat_th"),

        /**
         * 国際 アワード 座席指定(総合)
         */
        INTER_FP_SEAT("inter_fp_seat"),
        /**
         * 国際 アワード 座席指定(英語)
         */
        INTER_FP_SEAT_EN("inter_fp_seat_en"),
        /**
         * 国際 アワード 座席指定(中国)
         */
        INTER_FP_SEAT_CN("inter_fp_seat_zhcn"),
        /**
         * 国際 アワード 座席指定(配布用(香港))
         */
        INTER_FP_SEAT_HK("inter_fp_seat_zhhk"),
        /**
         * 国際 アワード 座席指定(配布用(台湾))
         */
        INTER_FP_SEAT_TW("inter_fp_seat_zhtw"),
        /**
         * 国際 アワード 座席指定(配布用(韓国))
         */
        INTER_FP_SEAT_KO("inter_fp_seat_ko"),
        /**
         * 国際 アワード 座席指定(配布用(インドネシア))
         */
        INTER_FP_SEAT_ID("inter_fp_seat_id"),
        /**
         * 国際 アワード 座席指定(配布用(ベトナム))
         */
        INTER_FP_SEAT_VN("inter_fp_seat_vn"),
        /**
         * 国際 アワード 座席指定(配布用(タイ))
         */
        INTER_FP_SEAT_TH("inter_fp_seat_th"),
        /**
         * JAL ONLINE
         */
        JALONLINE("jalonline");

        /**
         * Private, yet readable from WebParams because nested types share access with their
         * enclosing class. They fix the keys, and the two constant values that every utm entry
         * uses.
         */
        private static final String KEY_SOURCE = "utm_source";
        private static final String KEY_MODULE = "utm_medium";
        private static final String KEY_CAMPAIGN = "utm_campaign";
        private static final String SOURCE_VALUE = "jalapp_jal";
        private static final String MODULE_VALUE = "module";

        /**
         * Sent as the utm_campaign value by apply, addGetParameters and the vacancy builders.
         */
        private final String value;

        UtmCampaign(final String value) {
            this.value = value;
        }
    }

    /**
     * Values for the optional rttype entry added by addGetParameters.
     */
    public enum RtType {
        OTH1("oth1"),
        OTH2("oth2");

        /**
         * Key of the optional entry; addGetParameters puts it before any utm entries.
         */
        private static final String KEY = "rttype";
        private final String value;

        RtType(String value) {
            this.value = value;
        }
    }

    /**
     * 都市コードを変換する (NGY → NGO, NGO → NGO+)
     *
     * @param cityCode 変換元都市コード
     */
    public static String convertCityCode(String cityCode) {
        // Converts in one pass, so the order matters: the else-if keeps an input of "NGY" at "NGO"
        // instead of turning it into "NGO+". Other codes, such as "HND", come back unchanged, and
        // null returns null.
        if (cityCode == null) return null;
        if (cityCode.equals("NGY")) {
            cityCode = "NGO";
        } else if (cityCode.equals("NGO")) {
            cityCode = "NGO+";
        }
        return cityCode;
    }

    private static String strMemNo(Member member) {
        return member == null ? null : member.memberNo;
    }

    private static String strCryptMemNo(Member member) {
        return member == null ? null : member.value;
    }

    private static String strCryptKey(Member member) {
        return member == null ? null : member.value2;
    }

    /**
     * Prefers the guest first name and falls back to the member first-and-middle name.
     * Objects.requireNonNull throws NullPointerException when both are null. An empty guest name
     * is still used, unlike the StringUtils.isEmpty fallback in the tour builders.
     */
    private static String firstName(final FlightInfoVo vo) {
        return Objects.requireNonNull(vo.guestFirstName != null ? vo.guestFirstName : vo.memberFirstMiddleName);
    }

    /**
     * Same rule for the family name: guest first, then member, and NullPointerException if both
     * are null.
     */
    private static String lastName(final FlightInfoVo vo) {
        return Objects.requireNonNull(vo.guestFamilyName != null ? vo.guestFamilyName : vo.memberFamilyName);
    }

    /**
     * Boarding date with no separators; each part goes through Util.leftPad with fill '0' at
     * widths 4, 2 and 2.
     */
    private static String boardingDate_YYYYMMDD(final FlightInfoVo vo) {
        final LocalTime dateTime = vo.getPnrBoardLocalTime();
        return Util.leftPad(dateTime.year, 4, '0')
            + Util.leftPad(dateTime.month, 2, '0')
            + Util.leftPad(dateTime.day, 2, '0');
    }

    /**
     * The same parts, year first, joined with '-'.
     */
    private static String boardingDate_YYYY_MM_DD(final FlightInfoVo vo) {
        final LocalTime dateTime = vo.getPnrBoardLocalTime();
        return Util.leftPad(dateTime.year, 4, '0')
            + "-"
            + Util.leftPad(dateTime.month, 2, '0')
            + "-"
            + Util.leftPad(dateTime.day, 2, '0');
    }

    /**
     * Day first, joined with '/', for the check-in form.
     */
    private static String boardingDate_DD_MM_YYYY(final FlightInfoVo vo) {
        final LocalTime dateTime = vo.getPnrBoardLocalTime();
        return Util.leftPad(dateTime.day, 2, '0')
            + "/"
            + Util.leftPad(dateTime.month, 2, '0')
            + "/"
            + Util.leftPad(dateTime.year, 4, '0');
    }

    /**
     * Two-letter langCd entry used by the domestic booking pages.
     */
    private static String langCd(boolean isEnglish) {
        return (isEnglish ? "en" : "ja");
    }

    /**
     * Only "GB" or "JP" can result, because just "en" or "ja" is passed to
     * localeLanguageToCountryCode.
     */
    private static String language(boolean isEnglish) {
        return localeLanguageToCountryCode(isEnglish ? "en" : "ja");
    }

    /**
     * Shared language map: "zhhk" and "zhtw" both become "TW", and "ja" and unknown codes become
     * "JP". A null argument throws from the String switch.
     */
    private static String localeLanguageToCountryCode(String localeLanguage) {
        String country;

        switch (localeLanguage) {
            case "en":
                country = "GB";
                break;
            case "zhcn":
                country = "CN";
                break;
            case "zhhk":
            case "zhtw":
                country = "TW";
                break;
            case "ko":
                country = "KO";
                break;
            case "th":
                country = "TH";
                break;
            case "id":
                country = "ID";
                break;
            case "vn":
                country = "VN";
                break;
            default:
                country = "JP";
                break;
        }
        return country;
    }

    // getIntPatternについて
    // isRoundTrip = 往復検索かどうか
    // segment1 = セグメント DEPARTURE_LOCATION 1
    // segment2 = セグメント ARRIVAL_LOCATION 1
    // segment3 = セグメント DEPARTURE_LOCATION 2
    // segment4 = セグメント ARRIVAL_LOCATION 2
    private static String getIntPattern(boolean isRoundTrip, String segment1, String segment2, String segment3, String segment4) {

        // Round trips are classified by which legs mirror each other. X,Y,Y,X mirrors fully and
        // gives "2B". X,Y,Z,X returns to the origin but leaves from elsewhere, giving "2B_1G".
        // X,Y,Y,W leaves from the first arrival but ends elsewhere, giving "2B_2G". X,Y,Z,W gives
        // "2B_12G". StringUtils.equals treats two nulls as equal.
        if (isRoundTrip) { // 往復?
            if (StringUtils.equals(segment1, segment4)) { // 出発地に戻るか?
                if (StringUtils.equals(segment2, segment3)) { //全て往復
                    return "2B";
                } else { //1,4往復
                    return "2B_1G";
                }

            } else if (StringUtils.equals(segment2, segment3)) { // 2,3往復
                return "2B_2G";

            } else { // 全て違う
                return "2B_12G";
            }
        } else {

            // One-way searches ignore all four segments.
            return "1B"; // 片道
        }
    }

    /**
     * Needs App.getInstance() to supply resources. The time text, such as "0000", is appended to
     * whatever TextFormatter.format_YYYYMMDD returns.
     */
    private static String format_amadeusDateFormat(LocalTime departure_0000, String time) {
        return TextFormatter.format_YYYYMMDD(App.getInstance().getResources(), departure_0000) + time;
    }

    // URLにUTMパラメータを付与する
    private static String applyIfNotNull(String url, UtmCampaign campaign) {
        // String variant: a null campaign returns url untouched.
        return campaign != null ? apply(url, campaign) : url;
    }

    private static String apply(String url, UtmCampaign campaign) {
        // HttpUrl.get throws IllegalArgumentException for a string that is not a valid http or
        // https URL. setQueryParameter replaces any existing value under the same name, so a URL
        // that already has utm_campaign ends up with only the new one.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        builder.setQueryParameter(UtmCampaign.KEY_SOURCE, UtmCampaign.SOURCE_VALUE);
        builder.setQueryParameter(UtmCampaign.KEY_MODULE, UtmCampaign.MODULE_VALUE);
        builder.setQueryParameter(UtmCampaign.KEY_CAMPAIGN, campaign.value);
        return builder.build().toString();
    }

    /**
     * WebParam.BuilderにUTMパラメータを付与する
     */
    static WebParam.Builder applyIfNotNull(WebParam.Builder builder, UtmCampaign campaign) {
        // Builder variant: a null campaign returns the builder unchanged. Otherwise the same
        // builder is mutated and returned, so chaining continues on one instance.
        return campaign != null ? apply(builder, campaign) : builder;
    }

    /**
     * WebParam.BuilderにUTMパラメータを付与する
     */
    private static WebParam.Builder apply(WebParam.Builder builder, UtmCampaign campaign) {
        // Adds the three utm values as builder entries, not as URL query parameters.
        builder.put(UtmCampaign.KEY_SOURCE, UtmCampaign.SOURCE_VALUE);
        builder.put(UtmCampaign.KEY_MODULE, UtmCampaign.MODULE_VALUE);
        builder.put(UtmCampaign.KEY_CAMPAIGN, campaign.value);
        return builder;
    }

    /**
     * 国際 アワード 予約詳細画面用のUTMパラメーターを取得
     * @param language ログイン時に選択した言語
     * @return 言語に応じたUTMパラメーター
     */
    public static UtmCampaign getUtmCampaignsParamFpDetail(final String language) {
        // Per-language campaign for international award details. "ja" and unknown codes take
        // INTER_FP_DETAIL, and a null language throws from the switch.
        final UtmCampaign utmCampaigns;
        switch (language) {
            case "en":
                utmCampaigns = UtmCampaign.INTER_FP_DETAIL_EN;
                break;
            case "zhcn":
                utmCampaigns = UtmCampaign.INTER_FP_DETAIL_CN;
                break;
            case "zhhk":
                utmCampaigns = UtmCampaign.INTER_FP_DETAIL_HK;
                break;
            case "zhtw":
                utmCampaigns = UtmCampaign.INTER_FP_DETAIL_TW;
                break;
            case "ko":
                utmCampaigns = UtmCampaign.INTER_FP_DETAIL_KO;
                break;
            case "id":
                utmCampaigns = UtmCampaign.INTER_FP_DETAIL_ID;
                break;
            case "vn":
                utmCampaigns = UtmCampaign.INTER_FP_DETAIL_VN;
                break;
            case "th":
                utmCampaigns = UtmCampaign.INTER_FP_DETAIL_TH;
                break;
            default:
                utmCampaigns = UtmCampaign.INTER_FP_DETAIL;
                break;
        }
        return utmCampaigns;
    }

    public static UtmCampaign getUtmCampaignsParamSeat(final String language) {
        // Same mapping scheme for international revenue seat maps, with INTER_SEAT as the
        // fallback.
        final UtmCampaign utmCampaigns;
        switch (language) {
            case "en":
                utmCampaigns = UtmCampaign.INTER_SEAT_EN;
                break;
            case "zhcn":
                utmCampaigns = UtmCampaign.INTER_SEAT_CN;
                break;
            case "zhhk":
                utmCampaigns = UtmCampaign.INTER_SEAT_HK;
                break;
            case "zhtw":
                utmCampaigns = UtmCampaign.INTER_SEAT_TW;
                break;
            case "ko":
                utmCampaigns = UtmCampaign.INTER_SEAT_KO;
                break;
            case "id":
                utmCampaigns = UtmCampaign.INTER_SEAT_ID;
                break;
            case "vn":
                utmCampaigns = UtmCampaign.INTER_SEAT_VN;
                break;
            case "th":
                utmCampaigns = UtmCampaign.INTER_SEAT_TH;
                break;
            default:
                utmCampaigns = UtmCampaign.INTER_SEAT;
                break;
        }
        return utmCampaigns;
    }

    public static UtmCampaign getUtmCampaignsParamFpSeat(final String language) {
        // Same scheme for international award seat maps, with INTER_FP_SEAT as the fallback.
        final UtmCampaign utmCampaigns;
        switch (language) {
            case "en":
                utmCampaigns = UtmCampaign.INTER_FP_SEAT_EN;
                break;
            case "zhcn":
                utmCampaigns = UtmCampaign.INTER_FP_SEAT_CN;
                break;
            case "zhhk":
                utmCampaigns = UtmCampaign.INTER_FP_SEAT_HK;
                break;
            case "zhtw":
                utmCampaigns = UtmCampaign.INTER_FP_SEAT_TW;
                break;
            case "ko":
                utmCampaigns = UtmCampaign.INTER_FP_SEAT_KO;
                break;
            case "id":
                utmCampaigns = UtmCampaign.INTER_FP_SEAT_ID;
                break;
            case "vn":
                utmCampaigns = UtmCampaign.INTER_FP_SEAT_VN;
                break;
            case "th":
                utmCampaigns = UtmCampaign.INTER_FP_SEAT_TH;
                break;
            default:
                utmCampaigns = UtmCampaign.INTER_FP_SEAT;
                break;
        }
        return utmCampaigns;
    }

    public static UtmCampaign getUtmCampaignsParamIntBookList(final String language) {
        // Only "en" and the three Chinese codes have their own e-ticket campaigns. "ko", "id",
        // "vn" and "th" share the default INTER_ETICKET with every other code.
        final UtmCampaign utmCampaigns;
        switch (language) {
            case "en":
                utmCampaigns = UtmCampaign.INTER_ETICKET_EN;
                break;
            case "zhcn":
                utmCampaigns = UtmCampaign.INTER_ETICKET_CN;
                break;
            case "zhhk":
                utmCampaigns = UtmCampaign.INTER_ETICKET_HK;
                break;
            case "zhtw":
                utmCampaigns = UtmCampaign.INTER_ETICKET_TW;
                break;
            case "ko":
            case "id":
            case "vn":
            case "th":
            default:
                utmCampaigns = UtmCampaign.INTER_ETICKET;
                break;
        }
        return utmCampaigns;
    }

    public static UtmCampaign getUtmCampaignsParamDetail(final String language) {
        // Same scheme for international revenue details; each of the eight listed codes has its
        // own constant, and everything else takes INTER_DETAIL.
        final UtmCampaign utmCampaigns;
        switch (language) {
            case "en":
                utmCampaigns = UtmCampaign.INTER_DETAIL_EN;
                break;
            case "zhcn":
                utmCampaigns = UtmCampaign.INTER_DETAIL_CN;
                break;
            case "zhhk":
                utmCampaigns = UtmCampaign.INTER_DETAIL_HK;
                break;
            case "zhtw":
                utmCampaigns = UtmCampaign.INTER_DETAIL_TW;
                break;
            case "ko":
                utmCampaigns = UtmCampaign.INTER_DETAIL_KO;
                break;
            case "id":
                utmCampaigns = UtmCampaign.INTER_DETAIL_ID;
                break;
            case "vn":
                utmCampaigns = UtmCampaign.INTER_DETAIL_VN;
                break;
            case "th":
                utmCampaigns = UtmCampaign.INTER_DETAIL_TH;
                break;

            default:
                utmCampaigns = UtmCampaign.INTER_DETAIL;
                break;
        }
        return utmCampaigns;
    }
}
