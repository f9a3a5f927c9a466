/*
 * Holds one PNR lookup result: a raw result code and an array of flight segments, each converted
 * from API strings into typed values when it is constructed. The outer class searches the array
 * and decodes the same raw result code through four separate enums, leaving the caller to pick the
 * one that matches its request. FlightInfo does all its parsing in its constructor: type and
 * status codes become enums, with the decoder chosen by isDomRmApplied, and the boarding date plus
 * the departure and arrival times become epoch milliseconds through parseJst. After that, its
 * getters return stored or concatenated values, and its time checks compare those milliseconds
 * with a caller-supplied now.
 */
package jp.co.norvolin.dom.apis;

import java.text.ParseException;

import jp.co.norvolin.dom.enums.ApiPnrArrivalStatusEnum;
import jp.co.norvolin.dom.enums.ApiPnrGuestResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrMemberResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrPnrStatusEnum;
import jp.co.norvolin.dom.enums.ApiPnrPnrTypeEnum;
import jp.co.norvolin.dom.enums.ApiPnrRmGuestResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrRmMemberResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrRmPnrStatusEnum;
import jp.co.norvolin.dom.enums.ApiPnrRmPnrTypeEnum;
import jp.co.norvolin.dom.enums.ApiPnrStatusCodeEnum;
import jp.co.norvolin.dom.enums.FlightInfoPnrStatusEnum;
import jp.co.norvolin.dom.enums.FlightInfoPnrTypeEnum;
import jp.co.norvolin.dom.utils.DateParser;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The raw resultCode is kept as a string and decoded only on demand, so one instance can answer
 * member, guest and RM-variant callers alike.
 */
public class ApiPnrEntity implements ApiPnrBaseEntity {

    public final String resultCode;
    public FlightInfoImpl[] flightInfos;

    /**
     * The FlightInfo[] passed in is stored in the FlightInfoImpl[] field without copying; by Java
     * array covariance its runtime type stays FlightInfo[], so only FlightInfo objects can be
     * stored into its slots until setFlightInfos replaces the array.
     */
    public ApiPnrEntity(String resultCode, FlightInfo[] flightInfos) throws ParseException {
        this.resultCode = resultCode;
        this.flightInfos = flightInfos;
    }

    @Override
    public FlightInfoImpl[] getFlightInfos() {
        return flightInfos;
    }

    @Override
    public void setFlightInfos(FlightInfoImpl[] flightInfos) {
        this.flightInfos = flightInfos;
    }

    @Override
    public FlightInfoImpl findFlightInfo(String pnrReference, String boardDate, String airline, String flightNo) {
        // A null array yields null, the same result as no match, so callers cannot tell the two
        // cases apart.
        if (flightInfos == null) {
            return null;
        }
        for (FlightInfoImpl flightInfo : flightInfos) {
            // Rebuilds the boarding date by plain concatenation of the year, month and day
            // strings, so boardDate must be given in that same year-month-day form, with the same
            // zero padding and no separators.
            String targetBoardDate = flightInfo.getBoardYear() + flightInfo.getBoardMonth() + flightInfo.getBoardDay();
            // The comparisons call equals on each element's values, so each element's PNR
            // reference, airline and flight number must be non-null; the first element matching
            // all four wins, and any later duplicates are never reached.
            if (flightInfo.getPnrReference().equals(pnrReference) &&
                    targetBoardDate.equals(boardDate) &&
                    flightInfo.getAirLine().equals(airline) &&
                    flightInfo.getFlightNo().equals(flightNo)) {
                return flightInfo;
            }
        }

        return null;
    }

    @Override
    public ApiPnrMemberResultCodeEnum getMemberResultCode() {
        // Each of these four getters decodes the same stored resultCode through a different enum,
        // so the caller must choose the getter that fits the API it actually called.
        return ApiPnrMemberResultCodeEnum.findByApiValue(resultCode);
    }

    @Override
    public ApiPnrGuestResultCodeEnum getGuestResultCode() {
        return ApiPnrGuestResultCodeEnum.findByApiValue(resultCode);
    }

    @Override
    public ApiPnrRmMemberResultCodeEnum getRmMemberResultCode() {
        return ApiPnrRmMemberResultCodeEnum.findByApiValue(resultCode);
    }

    @Override
    public ApiPnrRmGuestResultCodeEnum getRmGuestResultCode() {
        return ApiPnrRmGuestResultCodeEnum.findByApiValue(resultCode);
    }

    /**
     * Both overloads are here to satisfy ApiPnrBaseEntity; each FlightInfo's fields are final once
     * built, so this entity has nothing to correct.
     */
    @Override
    public void fixFlightInfo() throws ParseException {
        // なにもしない
    }

    @Override
    public void fixFlightInfo(String pnrReference, String segmentId) throws ParseException {
        // なにもしない
    }

    /**
     * One flight segment; every field is set once in the constructor, and most getters return
     * either a field or a string built from fields, with no further parsing.
     */
    public static class FlightInfo implements FlightInfoImpl {

        public final String identifier;
        public final String pnrReference;
        public final FlightInfoPnrTypeEnum pnrType;
        /**
         * Epoch milliseconds from parseJst, or null when the source string was null;
         * waitListTimeLimit below follows the same rule.
         */
        public final java.lang.Long purchaseDeadline;
        public final java.lang.Long waitListTimeLimit;
        public final FlightInfoPnrStatusEnum pnrStatus;
        public final String airline;
        public final String airline3Letter;
        public final String operatingAirlineCode;
        public final String flightNo;
        public final String bookingClass;
        public final ApiPnrStatusCodeEnum statusCode;
        public final String depDateTime;
        public final String boardYear;
        public final String boardMonth;
        public final String boardDay;
        public final String depApo;
        public final String arrApo;
        public final String depTime;
        /**
         * Epoch milliseconds for the boarding date plus the departure time; the 48-hour and
         * 24-hour checks below compare against this value.
         */
        public final long depDateTimeMillis;
        public final String arrTime;
        /**
         * Epoch milliseconds for the boarding date plus the arrival time, moved one day forward
         * when the arrival time sorts before the departure time.
         */
        public final long arrDateTimeMillis;
        public final String confCode;
        public final String depGate;
        public final String depTerminalJ;
        public final String depTerminalE;
        public final ApiPnrArrivalStatusEnum arrSts;
        public final String seatNo;
        public final String pitFlag;
        public final String originalTktNo;
        public final String boardingName;

        public final String barcode;
        public final boolean isDomRmApplied;
        public final boolean isIrregular;
        public final String flightId;

        public final String title;
        public final String lastName;
        public final String firstName;

        public final String memberLastNameForQr;
        public final String memberFirstNameForQr;
        public final String memberTitleForQr;

        /**
         * A parse failure in the deadline, time-limit, departure or arrival conversion propagates
         * as ParseException, and no object is built. purchaseDeadline and waitListTimeLimit may be
         * null, but the board date parts, depTime and arrTime are parsed unconditionally, so they
         * must combine into input that DateParser.YYYYMMDDHHMM accepts.
         */
        public FlightInfo(String pnrReference, String pnrTypeCode,
                          String purchaseDeadline,
                          String waitListTimeLimit, String pnrStatusCode, String airline,
                          String airline3Letter, String operatingAirlineCode, String flightNo,
                          String bookingClass, String statusCode, String depDateTime,
                          String boardYear, String boardMonth, String boardDay, String depApo, String arrApo,
                          String depTime, String arrTime, String confCode,
                          String depGate, String depTerminalJ, String depTerminalE, String arrSts,
                          String seatNo, String pitFlag, String originalTktNo,
                          String boardingName, String barcode, boolean isDomRmApplied,
                          boolean isIrregular, String flightId,
                          String title, String lastName, String firstName,
                          String memberLastNameForQr, String memberFirstNameForQr, String memberTitleForQr) throws ParseException {

            Logger.d("flightInfo-time : create ApiPnrEntity.FlightInfo ******");
            // 識別子（ユニークな値をつなぐだけ）
            String boardDate = boardYear + boardMonth + boardDay;
            // Joins the boarding date, departure airport, arrival airport, airline and flight
            // number with underscores; for example, a flight from HND to CTS numbered 501 under
            // airline code XX ends in "_HND_CTS_XX_501" after the date part. getIdentifier
            // rebuilds the same string.
            this.identifier = boardDate + "_" + depApo + "_" + arrApo + "_" + airline + "_" + flightNo;

            this.pnrReference = pnrReference;
            // When isDomRmApplied is true, the raw code is decoded with the RM variant of the PNR
            // type enum, otherwise with the plain one; either result is then mapped into the
            // shared FlightInfoPnrTypeEnum, so later code need not know which path was taken.
            this.pnrType = isDomRmApplied ? FlightInfoPnrTypeEnum.getByApiValue(ApiPnrRmPnrTypeEnum.findByApiValue(pnrTypeCode)) //PnrType
                    : FlightInfoPnrTypeEnum.getByApiValue(ApiPnrPnrTypeEnum.findByApiValue(pnrTypeCode));
            // Null passes through as null rather than being parsed, which keeps the field
            // nullable; the next line applies the same rule to waitListTimeLimit.
            this.purchaseDeadline = purchaseDeadline == null ? null : DateParser.YYYYMMDDHHMM.parseJst(purchaseDeadline);
            this.waitListTimeLimit = waitListTimeLimit != null ? DateParser.YYYYMMDDHHMM.parseJst(waitListTimeLimit) : null;
            // Chooses the RM or the plain status decoder by the same isDomRmApplied switch as
            // pnrType, then maps the result to the shared FlightInfoPnrStatusEnum, which the
            // barcode checks later test for PURCHASED.
            this.pnrStatus = isDomRmApplied ? FlightInfoPnrStatusEnum.getByApiValue(ApiPnrRmPnrStatusEnum.findByApiValue(pnrStatusCode))
                    : FlightInfoPnrStatusEnum.getByApiValue(ApiPnrPnrStatusEnum.findByApiValue(pnrStatusCode));
            this.airline = airline;
            this.airline3Letter = airline3Letter;
            this.operatingAirlineCode = operatingAirlineCode;
            this.flightNo = flightNo;
            this.bookingClass = bookingClass;
            this.statusCode = ApiPnrStatusCodeEnum.findByApiValue(statusCode);
            this.depDateTime = depDateTime;
            this.boardYear = boardYear;
            this.boardMonth = boardMonth;
            this.boardDay = boardDay;
            this.depApo = depApo;
            this.arrApo = arrApo;
            this.depTime = depTime;
            // Departure is taken on the boarding date itself, so boardDate plus depTime must form
            // a complete date and time string for the parser.
            this.depDateTimeMillis = DateParser.YYYYMMDDHHMM.parseJst(boardDate + depTime);
            this.arrTime = arrTime;
            // Arrival is also parsed on the boarding date at first, then corrected below for
            // overnight flights.
            long arrivalDatetimeMillis = DateParser.YYYYMMDDHHMM.parseJst(boardDate + arrTime);
            // 到着時刻が出発時刻より前なら翌日着
            if (Util.compareToIgnoreCase(depTime, arrTime) > 0) {
                // For example, depTime "2330" and arrTime "0105" compare with depTime greater, so
                // 86,400,000 ms is added and the arrival lands on the next day; equal times add
                // nothing. The test compares strings, so both times need the same fixed width for
                // the result to match clock order.
                arrivalDatetimeMillis += 24 * 60 * 60 * 1000L;
            }
            this.arrDateTimeMillis = arrivalDatetimeMillis;

            this.confCode = confCode;
            this.depGate = depGate;
            this.depTerminalJ = depTerminalJ;
            this.depTerminalE = depTerminalE;
            this.arrSts = ApiPnrArrivalStatusEnum.findByApiValue(arrSts);
            this.seatNo = seatNo;
            this.pitFlag = pitFlag;
            this.originalTktNo = originalTktNo;
            this.boardingName = boardingName;

            this.barcode = barcode;
            // BooleanUtils.isTrue applied to an autoboxed primitive returns the same value, so
            // this line and the next copy their arguments unchanged.
            this.isDomRmApplied = BooleanUtils.isTrue(isDomRmApplied);
            this.isIrregular = BooleanUtils.isTrue(isIrregular);
            this.flightId = flightId;
            this.title = title;
            this.lastName = lastName;
            this.firstName = firstName;
            this.memberLastNameForQr = memberLastNameForQr;
            this.memberFirstNameForQr = memberFirstNameForQr;
            this.memberTitleForQr = memberTitleForQr;

            Logger.d("flightInfo-time :       purchaseDeadline=" + purchaseDeadline);
            Logger.d("flightInfo-time :  this.purchaseDeadline=", this.purchaseDeadline);
            Logger.d("flightInfo-time :      waitListTimeLimit=" + waitListTimeLimit);
            Logger.d("flightInfo-time : this.waitListTimeLimit=", this.waitListTimeLimit);
            Logger.d("flightInfo-time :              boardYear=" + boardYear);
            Logger.d("flightInfo-time :             boardMonth=" + boardMonth);
            Logger.d("flightInfo-time :               boardDay=" + boardDay);
            Logger.d("flightInfo-time :                depTime=" + depTime);
            Logger.d("flightInfo-time :                arrTime=" + arrTime);
            Logger.d("flightInfo-time :      depDateTimeMillis=", this.depDateTimeMillis);
            Logger.d("flightInfo-time :      arrDateTimeMillis=", this.arrDateTimeMillis);

        }

        @Override
        public String getIdentifier() {
            // Computes the same string as the identifier field from the stored parts, rather than
            // returning that field.
            return boardYear + boardMonth + boardDay + "_" + depApo + "_" + arrApo + "_" + airline + "_" + flightNo;
        }

        @Override
        public String getQrIdentifier() {
            // Pairs the PNR reference and the original ticket number with an underscore; a null
            // part appears as the text "null".
            return pnrReference + "_" + originalTktNo;
        }

        @Override
        public boolean isBefore48HoursOrMore(long now) {
            // True only when departure is strictly more than 48 hours (172,800,000 ms) after now,
            // so a departure exactly 48 hours away gives false; now must be in epoch milliseconds.
            return 48 * 60 * 60 * 1000L < depDateTimeMillis - now;
        }

        @Override
        public boolean isWithin24Hours(long now) {
            // True once now reaches 24 hours before departure, and it stays true after departure;
            // for example, with a departure at 100,000,000 ms, any now of 13,600,000 or more
            // qualifies.
            return depDateTimeMillis - 24 * 60 * 60 * 1000L <= now;
        }

        @Override
        public String getPnrReference() {
            return pnrReference;
        }

        @Override
        public FlightInfoPnrTypeEnum getPnrType() {
            return this.pnrType;
        }

        @Override
        public FlightInfoPnrStatusEnum getPnrStatus() {
            return this.pnrStatus;
        }

        @Override
        public String getBoardYear() {
            return this.boardYear;
        }

        @Override
        public String getBoardMonth() {
            return this.boardMonth;
        }

        @Override
        public String getBoardDay() {
            return this.boardDay;
        }

        @Override
        public String getDepApo() {
            return this.depApo;
        }

        @Override
        public String getArrApo() {
            return this.arrApo;
        }

        @Override
        public String getAirLine() {
            return this.airline;
        }

        @Override
        public String getAirline3Letter() {
            return this.airline3Letter;
        }

        @Override
        public String getOperatingAirlineCode() {
            return this.operatingAirlineCode;
        }

        @Override
        public String getFlightNo() {
            return this.flightNo;
        }

        @Override
        public java.lang.Long getPurchaseDeadline() {
            return this.purchaseDeadline;
        }

        @Override
        public java.lang.Long getWaitListTimeLimit() {
            return this.waitListTimeLimit;
        }

        @Override
        public ApiPnrStatusCodeEnum getStatusCode() {
            return this.statusCode;
        }

        @Override
        public String getBookingClass() {
            return this.bookingClass;
        }

        @Override
        public String getDepartureDateTime() {
            return depDateTime;
        }

        /**
         * Combines the boarding date with the arrival time, so unlike arrDateTimeMillis it carries
         * no next-day correction for overnight flights.
         */
        @Override
        public String getArrivalDateTime() {
            return boardYear + boardMonth + boardDay + arrTime;
        }

        @Override
        public String getArrTime() {
            return arrTime;
        }

        @Override
        public String getConfCode() {
            return confCode;
        }

        @Override
        public String getDepGate() {
            return depGate;
        }

        @Override
        public String getDepTerminalJ() {
            return depTerminalJ;
        }

        @Override
        public String getDepTerminalE() {
            return depTerminalE;
        }

        @Override
        public long getDepDateTimeMillis() {
            return depDateTimeMillis;
        }

        @Override
        public long getArrDateTimeMillis() {
            return arrDateTimeMillis;
        }

        @Override
        public ApiPnrArrivalStatusEnum getArrSts() {
            return arrSts;
        }

        @Override
        public String getSeatNo() {
            return seatNo;
        }

        @Override
        public String getPitFlag() {
            return pitFlag;
        }

        @Override
        public String getOriginalTktNo() {
            return originalTktNo;
        }

        @Override
        public String getBoardingName() {
            return boardingName;
        }

        @Override
        public String getBarcode() {
            return barcode;
        }

        @Override
        public boolean isDomRmApplied() {
            return isDomRmApplied;
        }

        @Override
        public boolean getIsIrregular() {
            return isIrregular;
        }

        @Override
        public String getFlightId() {
            return flightId;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getLastName() {
            return this.lastName;
        }

        @Override
        public String getFirstName() {
            return this.firstName;
        }

        @Override
        public String getMemberLastNameForQR() {
            return this.memberLastNameForQr;
        }

        @Override
        public String getMemberFirstNameForQR() {
            return this.memberFirstNameForQr;
        }

        @Override
        public String getMemberTitleForQr() {
            return this.memberTitleForQr;
        }

        /**
         * Requires a PURCHASED status and a non-empty title, last name and first name;
         * StringUtils.isEmpty treats both null and "" as empty.
         */
        @Override
        public boolean isGetBarcodeDataAvailable() {
            return FlightInfoPnrStatusEnum.PURCHASED == getPnrStatus()
                    && !StringUtils.isEmpty(getTitle())
                    && !StringUtils.isEmpty(getLastName())
                    && !StringUtils.isEmpty(getFirstName());
        }

        /**
         * The member variant requires the same PURCHASED status and non-empty QR first and last
         * names, but does not check the QR title.
         */
        @Override
        public boolean isGetMemberBarcodeDataAvailable() {
            return FlightInfoPnrStatusEnum.PURCHASED == getPnrStatus()
                    && !StringUtils.isEmpty(getMemberFirstNameForQR())
                    && !StringUtils.isEmpty(getMemberLastNameForQR());
        }

        /**
         * This getter and the ones after it return fixed false or null values: this entity carries
         * no standby, upgrade, disruption, marketing-flight or traveler-name data, so callers see
         * those features as off or absent.
         */
        @Override
        public boolean getDisplayStandbyRegistered() {
            return false;
        }

        @Override
        public boolean isStandbyFlightInfo() {
            return false;
        }

        @Override
        public boolean getDisplayUpgrade() {
            return false;
        }

        @Override
        public boolean getDisplayUpgradeStandbyRegistered() {
            return false;
        }

        @Override
        public String getFlightDisruptionType() {
            return null;
        }

        @Override
        public String getMarketingAirline() {
            return null;
        }

        @Override
        public String getMarketingFlightNumber() {
            return null;
        }

        @Override
        public String getTravelerFamilyName() {
            return null;
        }

        @Override
        public String getTravelerFirstName() {
            return null;
        }

        @Override
        public boolean getUpgradeStandbyReady() {
            return false;
        }
    }
}
