/*
 * Shared contract of fids result entities. In ApiDomRmFidsEntity, fixFlightInfo must run first
 * because it fills what the three getters return.
 */
package jp.co.norvolin.dom.apis;

import java.text.ParseException;

import jp.co.norvolin.dom.enums.ApiFidsResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiFidsRmResultCodeEnum;

public interface ApiFidsBaseEntity {
    ApiFidsResultCodeEnum getResultCode();

    ApiFidsRmResultCodeEnum getRmResultCode();

    ApiFidsEntity.FlightInfo getFlightInfo();

    void fixFlightInfo() throws ParseException;
}
