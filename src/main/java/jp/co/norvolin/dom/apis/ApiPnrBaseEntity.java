/*
 * Defines the PNR entity contract: callers get or replace the flight-info array, find one flight
 * by PNR reference, boarding date, airline and flight number, read the raw result code through
 * four different enum views, and ask the entity to correct its flight info, either all of it or a
 * single segment.
 */
package jp.co.norvolin.dom.apis;

import java.text.ParseException;

import jp.co.norvolin.dom.enums.ApiPnrGuestResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrMemberResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrRmGuestResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrRmMemberResultCodeEnum;

public interface ApiPnrBaseEntity {
    FlightInfoImpl[] getFlightInfos();

    void setFlightInfos(FlightInfoImpl[] flightInfos);

    FlightInfoImpl findFlightInfo(String pnrReference, String boardDate, String airline, String flightNo);

    ApiPnrMemberResultCodeEnum getMemberResultCode();

    ApiPnrGuestResultCodeEnum getGuestResultCode();

    ApiPnrRmMemberResultCodeEnum getRmMemberResultCode();

    ApiPnrRmGuestResultCodeEnum getRmGuestResultCode();

    void fixFlightInfo() throws ParseException;

    void fixFlightInfo(String pnrReference, String segmentId) throws ParseException;
}
