/*
 * Contract for a flight record that exposes booking, schedule, gate, boarding, barcode, upgrade
 * and standby flags, and traveler-name data through one type. Departure and arrival times come
 * both as strings and as primitive milliseconds. The time-window checks take the caller's current
 * time in milliseconds. Several separate name getters exist, for the booking, the traveler and QR
 * content.
 */
package jp.co.norvolin.dom.apis;

import jp.co.norvolin.dom.enums.ApiPnrArrivalStatusEnum;
import jp.co.norvolin.dom.enums.ApiPnrStatusCodeEnum;
import jp.co.norvolin.dom.enums.FlightInfoPnrStatusEnum;
import jp.co.norvolin.dom.enums.FlightInfoPnrTypeEnum;

public interface FlightInfoImpl {
    String getIdentifier();

    String getPnrReference();

    String getFlightId();

    String getAirLine();

    String getFlightNo();

    String getDepApo();
    String getDepartureDateTime();
    String getArrApo();
    String getArrivalDateTime();

    FlightInfoPnrTypeEnum getPnrType();

    ApiPnrStatusCodeEnum getStatusCode();

    String getOriginalTktNo();

    boolean isDomRmApplied();

    /**
     * A nullable Long, unlike the primitive millisecond getters, so a missing deadline can be
     * returned as null; the same holds for getWaitListTimeLimit.
     */
    Long getPurchaseDeadline();

    boolean getIsIrregular();

    String getFlightDisruptionType();

    String getPitFlag();

    String getAirline3Letter();

    String getSeatNo();

    String getBarcode();

    FlightInfoPnrStatusEnum getPnrStatus();

    String getBoardingName();

    boolean isGetBarcodeDataAvailable();

    boolean isGetMemberBarcodeDataAvailable();

    String getConfCode();

    boolean getUpgradeStandbyReady();

    String getQrIdentifier();

    Long getWaitListTimeLimit();

    boolean getDisplayUpgradeStandbyRegistered();

    boolean getDisplayUpgrade();

    boolean getDisplayStandbyRegistered();

    /**
     * Both window checks receive the current time from the caller instead of reading a clock, so
     * results stay repeatable for a fixed nowTimeMs.
     */
    boolean isBefore48HoursOrMore(long nowTimeMs);

    boolean isWithin24Hours(long nowTimeMs);

    long getDepDateTimeMillis();

    long getArrDateTimeMillis();

    boolean isStandbyFlightInfo();

    String getDepGate();

    String getDepTerminalE();

    String getDepTerminalJ();

    String getOperatingAirlineCode();

    String getTitle();

    String getLastName();

    String getFirstName();

    String getTravelerFamilyName();

    String getTravelerFirstName();

    String getMemberTitleForQr();

    String getMemberLastNameForQR();

    String getMemberFirstNameForQR();

    String getArrTime();

    ApiPnrArrivalStatusEnum getArrSts();

    String getBookingClass();

    String getMarketingAirline();

    String getMarketingFlightNumber();

    String getBoardYear();

    String getBoardMonth();

    String getBoardDay();
}
