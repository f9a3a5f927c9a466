/*
 * Wraps one of three airport-like records in a ViewObject that carries a display text and a
 * subtext. Each createOrNull overload copies the record's name into text and its code into
 * subText; for CityInt these are cityName and cityCode. The record itself is kept as the wrapped
 * value, and a null record gives null instead of an icon.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.DomDpAirport;

/**
 * 空港アイコンViewObject
 */
public class AirportIconViewObject<Value> extends ViewObject<Value> {

    /**
     * Holds name, or cityName for CityInt, exactly as read from the record.
     */
    public final String text;
    public final String subText;

    /* constructor */

    private AirportIconViewObject(final Value value,
                                  final String text, final String subText) {
        super(value);
        this.text = text;
        this.subText = subText;
    }

    /**
     * 空港アイコンVoを生成する
     * @param domAirport 国内空港({@link AirportDom})
     * @return null時{@code null}
     */
    public static AirportIconViewObject<AirportDom> createOrNull(
            final AirportDom domAirport) {

        if (domAirport == null) {
            return null;
        }

        // Neither name nor code is checked, so a record with a missing field still yields an icon
        // with a null string.
        return new AirportIconViewObject<AirportDom>(domAirport,
                domAirport.name, domAirport.code);
    }

    /**
     * 空港アイコンVoを生成する
     * @param dpAirport 空港({@link DomDpAirport})
     * @return null時{@code null}
     */
    public static AirportIconViewObject<DomDpAirport> createOrNull(
            final DomDpAirport dpAirport) {

        if (dpAirport == null) {
            return null;
        }

        return new AirportIconViewObject<>(dpAirport,
                dpAirport.name, dpAirport.code);
    }

    /**
     * 空港アイコンVoを生成する
     * @param cityInt 空港({@link CityInt})
     * @return null時{@code null}
     */
    public static AirportIconViewObject<CityInt> createOrNull(
            final CityInt cityInt) {

        if (cityInt == null) {
            return null;
        }

        return new AirportIconViewObject<CityInt>(cityInt,
                cityInt.cityName, cityInt.cityCode);
    }

}
