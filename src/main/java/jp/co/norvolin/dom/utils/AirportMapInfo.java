/*
 * Builds a map-list entry for a city that has a venue id: the city code, that venue id, and a
 * display name formatted from a string resource.
 */
package jp.co.norvolin.dom.utils;

import android.content.res.Resources;

import jp.co.norvolin.dom.R;

import org.apache.commons.lang3.StringUtils;

public class AirportMapInfo {
    public final String airportCode;
    public final String venueId;
    public final String venueName;

    private AirportMapInfo(String airportCode, String venueId, String venueName) {
        this.airportCode = airportCode;
        this.venueId = venueId;
        this.venueName = venueName;
    }

    /**
     * Returns null when city or its dorvoMexVenueId is null; otherwise airportCode is taken from
     * city.cityCode.
     */
    public static AirportMapInfo createOrNull(Resources res, CityInt city) {
        // city, dorvoMexVenueIdがNullの場合は、Nullを返す
        if (city == null) {
            return null;
        }
        String dorvoMexVenueId = city.dorvoMexVenueId;
        if (dorvoMexVenueId == null) {
            return null;
        }
        // A null officialName becomes "", so the formatted name never contains the text "null".
        String safeOfficialName = StringUtils.defaultString(city.officialName);
        // The resource format receives the official name first and the city code second. cityCode
        // itself is not null-checked.
        String venueName = res.getString(R.string.airportmaplist_item, safeOfficialName, city.cityCode);
        return new AirportMapInfo(city.cityCode, dorvoMexVenueId, venueName);
    }

}
