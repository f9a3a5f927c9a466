/*
 * Models the reservation API's JSON response, with the Gson field names set by the SerializedName
 * annotations: a result code, an error code and an array of InterRsvInfo segments. trimOrException
 * makes a copy with trimmed segments and then validates it. Validation requires all three
 * top-level values, and for each segment it requires non-empty route, flight and time fields whose
 * date strings parse. Each segment supplies composite key strings, enum views of its coded fields,
 * time conversions, and shouldExecuteFlt, which combines master city data with an optional
 * flight-status download to decide whether that status still needs fetching. findInterRsvInfo and
 * findInterRsvInfos look segments up by PNR locator, date, carrier and flight number.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import jp.co.norvolin.dom.enums.ApiFltPaxArrStsEnum;
import jp.co.norvolin.dom.enums.ApiRsvCurrentStatusCodeEnum;
import jp.co.norvolin.dom.enums.ApiRsvCustomerAcceptanceStatusEnum;
import jp.co.norvolin.dom.enums.ApiRsvFareTypeEnum;
import jp.co.norvolin.dom.enums.ApiRsvGuestErrCodeEnum;
import jp.co.norvolin.dom.enums.ApiRsvMemberErrCodeEnum;
import jp.co.norvolin.dom.enums.ApiRsvResultCodeEnum;
import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.DateParser;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

public class ApiRsvEntity extends JsonEntity<ApiRsvEntity> implements Validatable {


    /**
     * One reserved segment. Its fields are set from the JSON, and trimToNull produces a trimmed
     * version through the private copy constructor.
     */
    public static class InterRsvInfo implements Validatable, Trimmable<InterRsvInfo> {

        /**
         * Every field is trimmed with StringUtils.trim, so null stays null and blank text becomes
         * empty.
         */
        private InterRsvInfo(InterRsvInfo original) {
            seqNo = StringUtils.trim(original.seqNo);
            pnrRecordLocator = StringUtils.trim(original.pnrRecordLocator);
            carrierCode = StringUtils.trim(original.carrierCode);
            partnerCarrierCode = StringUtils.trim(original.partnerCarrierCode);
            flightNumber = StringUtils.trim(original.flightNumber);
            compartmentCode = StringUtils.trim(original.compartmentCode);
            currentStatusCode = StringUtils.trim(original.currentStatusCode);
            originAirportCode = StringUtils.trim(original.originAirportCode);
            destinationAirportCode = StringUtils.trim(original.destinationAirportCode);
            segmentDepartureDate = StringUtils.trim(original.segmentDepartureDate);
            segmentDepartureTime = StringUtils.trim(original.segmentDepartureTime);
            segmentArrivalDate = StringUtils.trim(original.segmentArrivalDate);
            segmentArrivalTime = StringUtils.trim(original.segmentArrivalTime);
            seatNumber = StringUtils.trim(original.seatNumber);
            lastnameUniversal = StringUtils.trim(original.lastnameUniversal);
            firstnameUniversal = StringUtils.trim(original.firstnameUniversal);
            purchaseDueDate = StringUtils.trim(original.purchaseDueDate);
            fareType = StringUtils.trim(original.fareType);
            flightMeal = StringUtils.trim(original.flightMeal);
            customerAcceptanceStatus = StringUtils.trim(original.customerAcceptanceStatus);
            upgradeInfo = StringUtils.trim(original.upgradeInfo);
        }

        @Override
        public void validate() throws Exception {
            ValidationHelper.checkNonEmpty(carrierCode);
            ValidationHelper.checkNonEmpty(flightNumber);

            ValidationHelper.checkNonEmpty(originAirportCode);
            ValidationHelper.checkNonEmpty(destinationAirportCode);
            ValidationHelper.checkNonEmpty(segmentDepartureDate);
            ValidationHelper.checkNonEmpty(segmentDepartureTime);
            ValidationHelper.checkNonEmpty(segmentArrivalDate);
            ValidationHelper.checkNonEmpty(segmentArrivalTime);

            // The three conversions run only to prove that the date strings parse; UTC is used and
            // the results are discarded. purchaseDueDate may be empty, but if present it must
            // parse.
            TimeZone timeZone = CalendarUtil.UTC;
            getSegmentDepartureDateTimeMillis(timeZone);
            getSegmentArrivalDateTimeMillis(timeZone);
            getPurchaseDueDateTimeMillis();
        }

        @Override
        public InterRsvInfo trimToNull() {
            return new InterRsvInfo(this);
        }

        @SerializedName("seqNo")
        public final String seqNo;

        @SerializedName("pnrRecordLocator")
        public final String pnrRecordLocator;
        @SerializedName("carrierCode")
        public final String carrierCode;

        @SerializedName("partnerCarrierCode")
        public final String partnerCarrierCode;
        @SerializedName("flightNumber")
        public final String flightNumber;
        @SerializedName("compartmentCode")
        public final String compartmentCode;
        /**
         * currentStatusCode, fareType and customerAcceptanceStatus are private and are read
         * through their enum getters below.
         */
        @SerializedName("currentStatusCode")
        private final String currentStatusCode;
        @SerializedName("originAirportCode")
        public final String originAirportCode;
        @SerializedName("destinationAirportCode")
        public final String destinationAirportCode;
        @SerializedName("segmentDepartureDate")
        public final String segmentDepartureDate;
        @SerializedName("segmentDepartureTime")
        public final String segmentDepartureTime;
        @SerializedName("segmentArrivalDate")
        private final String segmentArrivalDate;
        @SerializedName("segmentArrivalTime")
        private final String segmentArrivalTime;

        @SerializedName("seatNumber")
        public final String seatNumber;
        @SerializedName("lastnameUniversal")
        public final String lastnameUniversal;
        @SerializedName("firstnameUniversal")
        public final String firstnameUniversal;
        @SerializedName("purchaseDueDate")
        private final String purchaseDueDate;
        @SerializedName("fareType")
        private final String fareType;
        @SerializedName("flightMeal")
        public final String flightMeal;
        @SerializedName("customerAcceptanceStatus")
        private final String customerAcceptanceStatus;

        @SerializedName("upgradeInfo")
        public final String upgradeInfo;


        /**
         * Key of the form date_origin_destination_carrier_flight; a null field appears as the text
         * "null".
         */
        public String getIdentifier() {
            return segmentDepartureDate + "_" + originAirportCode + "_" + destinationAirportCode + "_" + carrierCode + "_" + flightNumber;
        }

        /**
         * Key of the form date_carrier_flight_lastname_firstname, built by the same concatenation.
         */
        public String getAztecIdentifier() {
            return segmentDepartureDate + "_" + carrierCode + "_" + flightNumber + "_" + lastnameUniversal + "_" + firstnameUniversal;
        }

        /**
         * Key of the form lastname_firstname_locator_date_carrier_flight; of the three keys, only
         * this one includes pnrRecordLocator.
         */
        public String getBarcodeIdentifier() {
            return lastnameUniversal + "_" + firstnameUniversal + "_" + pnrRecordLocator + "_" + segmentDepartureDate + "_" + carrierCode + "_" + flightNumber;
        }

        public ApiRsvCurrentStatusCodeEnum getCurrentStatusCodeEnum() {
            return ApiRsvCurrentStatusCodeEnum.findByApiValue(currentStatusCode);
        }

        public long getSegmentDepartureDateTimeMillis(TimeZone timeZone) {
            // The date and time strings are joined and parsed as one YYYYMMDDHHMMSS value, read as
            // wall-clock time in the given zone.
            return DateParser.YYYYMMDDHHMMSS.parseRequire(segmentDepartureDate + segmentDepartureTime, timeZone);
        }

        public long getSegmentArrivalDateTimeMillis(TimeZone timeZone) {
            return DateParser.YYYYMMDDHHMMSS.parseRequire(segmentArrivalDate + segmentArrivalTime, timeZone);
        }


        /**
         * Unlike the segment times, an empty purchase due date is allowed here, and the date is
         * always read in UTC.
         */
        public Long getPurchaseDueDateTimeMillis() {
            return DateParser.YYYYMMDD.parseRequireIfNonEmpty(purchaseDueDate, CalendarUtil.UTC);
        }

        public ApiRsvFareTypeEnum getFareTypeEnum() {
            return ApiRsvFareTypeEnum.findByApiValue(fareType);
        }

        public ApiRsvCustomerAcceptanceStatusEnum getCustomerAcceptanceStatusEnum() {
            return ApiRsvCustomerAcceptanceStatusEnum.findByApiValue(customerAcceptanceStatus);
        }


        /**
         * True only for the exact text "1"; null, blank or any other value gives false.
         */
        public boolean isUpgradeInfo() {
            return Objects.equals(upgradeInfo, "1");
        }

        /**
         * Decides whether flight status should be fetched for this segment. It first returns false
         * when the downloaded status shows the matching flight arrived more than one hour ago.
         * Otherwise it returns true when departure, read in the origin city's zone, is less than
         * 48 hours away, and false when either airport has no zone in masters. Matching uses fh's
         * carrier code and flight number, not this segment's.
         */
        public boolean shouldExecuteFlt(long currentTimeMillis, Masters masters, TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> resultOrNull, InterRsvInfo fh) {


            //到着済みで到着から1時間を過ぎていれば実行不要
            Map<String, CityInt> jpIntCityMap = masters.jpIntCityMap;
            // The destination is first mapped through convertCityIntMapKey. When the mapped key
            // has no city entry, c is null and the whole arrival check is skipped.
            CityInt c = jpIntCityMap.get(
                    convertCityIntMapKey(destinationAirportCode, jpIntCityMap)
            );

            // Without a prior download there is no arrival data, so only the departure window
            // decides.
            if (resultOrNull != null) {
                //SeglegData 一致・到着時刻計算
                ApiFltEntity.SeglegData[] seglegDatas = resultOrNull.getResponse().getEntity().seglegData;
                if (!Util.isEmpty(seglegDatas) && c != null) {

                    //filter to flight
                    for (ApiFltEntity.SeglegData sd : seglegDatas) {
                        if (fh.carrierCode.equals(sd.paxAirlineCd2) && fh.flightNumber.equals(sd.paxFltSerNo)) {
                            //Use Last Flight Data
                            if (sd.flightData != null && sd.flightData.length > 0) {
                                // Only the last FlightData entry of a matching SeglegData is
                                // consulted; an empty or null array skips it.
                                ApiFltEntity.FlightData fd = sd.flightData[sd.flightData.length - 1];

                                if (fd != null) {
                                    // All three times are built at minute precision in the
                                    // destination city's zone.
                                    LocalTime now = LocalTime.createOrNull(currentTimeMillis, Calendar.MINUTE, c.timeZone);
                                    LocalTime eta = LocalTime.createOrNull(fd.getPaxEtaLocalDateTimeMillis(c.timeZone), Calendar.MINUTE, c.timeZone);
                                    LocalTime sta = LocalTime.createOrNull(fd.getPaxStaLocalDateTimeMillis(c.timeZone), Calendar.MINUTE, c.timeZone);

                                    boolean arrived = fd.getPaxArrStsEnum() == ApiFltPaxArrStsEnum.ARRIVED;

                                    // The arrival time comes from the ETA, else the STA, else the
                                    // reservation's own arrival read in the destination zone. In
                                    // each case false is returned only if the status is ARRIVED
                                    // and that time plus one hour (3600000 ms) is earlier than
                                    // now. Example: ETA 10:00, ARRIVED and now 11:05 returns
                                    // false; now 10:50 falls through to the departure check.
                                    if (eta != null) {
                                        boolean beforeOneHour = eta.utcTimeMillis + 3600000L < now.utcTimeMillis;
                                        if (arrived && beforeOneHour)
                                            return false;

                                    } else if (sta != null) {
                                        boolean beforeOneHour = sta.utcTimeMillis + 3600000L < now.utcTimeMillis;
                                        if (arrived && beforeOneHour)
                                            return false;

                                    } else {
                                        //ETA・STA がなければ予約の到着日時で判定
                                        long time = getSegmentArrivalDateTimeMillis(c.timeZone);
                                        boolean beforeOneHour = time + 3600000L < now.utcTimeMillis;
                                        if (arrived && beforeOneHour)
                                            return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached when no arrival check returned false, including a flight not yet ARRIVED or
            // one that arrived within the hour.
            TimeZone depTimeZone = masters.findJpIntCityTimeZone(originAirportCode);
            TimeZone arrTimeZone = masters.findJpIntCityTimeZone(destinationAirportCode);
            // arrTimeZone is only checked for presence; the departure time alone sets the window.
            if (depTimeZone != null && arrTimeZone != null) {
                long segmentDepartureDate_InstantMilliTime = getSegmentDepartureDateTimeMillis(depTimeZone);
                // diffMillis is negative once departure has passed, so past departures also count
                // as inside the window.
                long diffMillis = segmentDepartureDate_InstantMilliTime - currentTimeMillis;
                Logger.d("background-refresh : segmentDepartureDate=" + Logger.formatTimeStamp(segmentDepartureDate_InstantMilliTime) + " currentTime=" + Logger.formatTimeStamp(currentTimeMillis));
                // 172800000 ms is 48 hours: a departure 47 hours ahead returns true, and one 49
                // hours ahead returns false.
                return diffMillis < 172800000L;
            } else {
                Logger.d("background-refresh : originAirportCode=" + originAirportCode + " depTimeZone=" + depTimeZone + " destinationAirportCode=" + destinationAirportCode + " arrTimeZone=" + arrTimeZone);
                return false;
            }
        }

        /**
         * Uses the same test as the end of shouldExecuteFlt: both airports must resolve to a time
         * zone in masters.
         */
        public boolean isAvailable(Masters masters) {
            TimeZone depTimeZone = masters.findJpIntCityTimeZone(originAirportCode);
            TimeZone arrTimeZone = masters.findJpIntCityTimeZone(destinationAirportCode);
            return depTimeZone != null && arrTimeZone != null;
        }
    }

    /**
     * Only the segment array is trimmed; the result and error codes are copied untrimmed.
     */
    private ApiRsvEntity(ApiRsvEntity original) {
        this.resultCode = original.resultCode;
        this.errCode = original.errCode;
        this.interRsvInfos = Trimmables.trim(original.interRsvInfos);
    }

    /**
     * Returns a validated, trimmed copy and leaves this object as it was; a failed check throws
     * from here.
     */
    @Override
    public ApiRsvEntity trimOrException() throws Exception {
        ApiRsvEntity dst = new ApiRsvEntity(this);
        Validatables.validate(dst);
        return dst;
    }

    @Override
    public void validate() throws Exception {
        // All three values are required even when the result is an error, and each segment then
        // runs its own validate.
        ValidationHelper.checkNonNull(resultCode);
        ValidationHelper.checkNonNull(errCode);
        ValidationHelper.checkNonNull(interRsvInfos);
        Validatables.validate(interRsvInfos);
    }

    @SerializedName("resultCode")
    public final String resultCode;

    @SerializedName("errCode")
    public final String errCode;

    @SerializedName("interRsvInfo")
    public final ApiRsvEntity.InterRsvInfo[] interRsvInfos;

    /**
     * Returns the first segment that matches all four keys, or null. Null entries and entries
     * without a locator are skipped. The other three fields are compared by calling equals on
     * them, which relies on segments that passed validate, and interRsvInfos must be non-null.
     */
    public InterRsvInfo findInterRsvInfo(String pnrRecordLocator, String segmentDepartureDate, String carrierCode, String flightNumber) {
        for (InterRsvInfo f : interRsvInfos) {
            if (f == null || f.pnrRecordLocator == null) continue;
            if (f.pnrRecordLocator.equals(pnrRecordLocator)) {
                if (f.segmentDepartureDate.equals(segmentDepartureDate)) {
                    if (f.carrierCode.equals(carrierCode)) {
                        if (f.flightNumber.equals(flightNumber)) {
                            return f;
                        }
                    }
                }
            }
        }
        return null;
    }

    public InterRsvInfo[] findInterRsvInfos(String pnrRecordLocator, String segmentDepartureDate, String carrierCode, String flightNumber) {
        List<InterRsvInfo> fhs = new ArrayList<>();

        for (InterRsvInfo f : interRsvInfos) {
            if (f == null || f.pnrRecordLocator == null) continue;
            if (f.pnrRecordLocator.equals(pnrRecordLocator)) {
                if (f.segmentDepartureDate.equals(segmentDepartureDate)) {
                    if (f.carrierCode.equals(carrierCode)) {
                        if (f.flightNumber.equals(flightNumber)) {
                            fhs.add(f);
                        }
                    }
                }
            }
        }
        // No match gives null, not an empty array; several matches are all returned in array
        // order.
        return fhs.isEmpty() ? null : fhs.toArray(new ApiRsvEntity.InterRsvInfo[0]);
    }

    public ApiRsvResultCodeEnum getResultCode() {
        return ApiRsvResultCodeEnum.findByApiValue(resultCode);
    }

    public ApiRsvMemberErrCodeEnum getMemberErrCode() {
        return ApiRsvMemberErrCodeEnum.findByApiValue(errCode);
    }

    public ApiRsvGuestErrCodeEnum getGuestErrCode() {
        return ApiRsvGuestErrCodeEnum.findByApiValue(errCode);
    }

    /**
     * True only when the result code is an error and errCode, read as a member error code, asks
     * for re-authentication.
     */
    public boolean isMemberNeedReAuthError() {
        return getResultCode().isError() && getMemberErrCode().isNeedReAuthError();
    }

    /**
     * Returns the city's bookingAltCode when the code has an entry with a non-empty one, and
     * otherwise the code itself. Example: code X whose entry carries alt code Y yields Y, and a
     * code with no entry yields itself.
     */
    private static String convertCityIntMapKey(String code, Map<String, CityInt> cityIntMap) {
        CityInt c = cityIntMap.get(code);
        return c != null && !StringUtils.isEmpty(c.bookingAltCode) ? c.bookingAltCode : code;
    }
}
