/*
 * Turns one AirportMapInfo into a list-row object that carries the venue name as its text and the
 * venue ID, and keeps the source record as its value.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.utils.AirportMapInfo;

public class AirportMapListItemViewObject extends ViewObject<AirportMapInfo> {

    public final String text;
    public final String venueId;

    /* constructor */

    public AirportMapListItemViewObject(final AirportMapInfo airportMapInfo,
                                        final String text, final String venueId) {
        super(airportMapInfo);
        this.text = text;
        this.venueId = venueId;
    }

    /* factory */

    public static AirportMapListItemViewObject createOrNull(final AirportMapInfo airportMapInfo) {
        // A null map entry yields no row at all, rather than a row with empty fields.
        if (airportMapInfo == null) {
            return null;
        }
        final String text = airportMapInfo.venueName;
        final String venueId = airportMapInfo.venueId;

        return new AirportMapListItemViewObject(airportMapInfo, text, venueId);
    }
}
