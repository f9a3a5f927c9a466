/*
 * Identifies a flight by travel date, origin, destination, tail number, flight number, flight type
 * and subtype, with the travel date kept as a yyyyMMdd string. The constructors and the two
 * setTravelDate overloads all normalise the date into that string form. isAvailable reports
 * whether the four fields that identify a flight are filled in. Each field starts as "", and any
 * date that is null or fails to parse leaves the previous value in place.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FlightIdentifierAttrs {
    public String travelDate = "";
    public String origin = "";
    public String destination = "";
    public String aircraftTailNumber = "";
    public String aircraftFlightNumber = "";
    public String aircraftFlightType = "";
    public String aircraftFlightSubType = "";

    /**
     * A null date leaves travelDate at its initial ""; aircraftFlightSubType is never set by
     * either constructor and stays "".
     */
    public FlightIdentifierAttrs(Date date, String origin, String destination, String aircraftTailNumber, String aircraftFlightNumber, String aircraftFlightType) {
        setTravelDate(date);
        this.origin = origin;
        this.destination = destination;
        this.aircraftTailNumber = aircraftTailNumber;
        this.aircraftFlightNumber = aircraftFlightNumber;
        this.aircraftFlightType = aircraftFlightType;
    }

    public FlightIdentifierAttrs(String travelDate, String origin, String destination, String aircraftTailNumber, String aircraftFlightNumber, String aircraftFlightType) {
        // The pattern uses the default locale, and parse reads from the start of the string and
        // ignores any trailing text. SimpleDateFormat is lenient by default, so an out-of-range
        // day rolls over into the next month rather than failing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            setTravelDate(simpleDateFormat.parse(travelDate));
        } catch (ParseException e) {
            // On a ParseException only the stack trace is printed; travelDate stays "" and the
            // remaining fields are still assigned.
            e.printStackTrace();
        }
        this.origin = origin;
        this.destination = destination;
        this.aircraftTailNumber = aircraftTailNumber;
        this.aircraftFlightNumber = aircraftFlightNumber;
        this.aircraftFlightType = aircraftFlightType;
    }

    /**
     * Round-trips the text through parse and format, so a lenient overflow comes back normalised;
     * a null argument or a parse failure leaves the current value unchanged.
     */
    public void setTravelDate(String travelDate) {
        if (travelDate != null) {
            // The Locale is built from the three-letter ISO language code of the default locale,
            // and that Locale is used for both parsing and formatting.
            Locale locale = new Locale(Locale.getDefault().getISO3Language());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", locale);
            try {
                this.travelDate = simpleDateFormat.format(simpleDateFormat.parse(travelDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAircraftFlightNumber() {
        return this.aircraftFlightNumber;
    }

    public String getAircraftFlightSubType() {
        return this.aircraftFlightSubType;
    }

    public String getAircraftFlightType() {
        return this.aircraftFlightType;
    }

    public String getAircraftTailNumber() {
        return this.aircraftTailNumber;
    }

    public String getDestination() {
        return this.destination;
    }

    public String getOrigin() {
        return this.origin;
    }

    public String getTravelDate() {
        return this.travelDate;
    }

    /**
     * True only when travelDate, origin, destination and tail number are all non-null and
     * non-empty. Flight number, type and subtype are not checked, so a record without a flight
     * number still counts as available.
     */
    public boolean isAvailable() {
        return (this.travelDate == null || this.travelDate.equals("") || this.origin == null || this.origin.equals("") || this.destination == null || this.destination.equals("") || this.aircraftTailNumber == null || this.aircraftTailNumber.equals("")) ? false : true;
    }

    public void setAircraftFlightNumber(String aircraftFlightNumber) {
        this.aircraftFlightNumber = aircraftFlightNumber;
    }

    public void setAircraftSubType(String aircraftFlightSubType) {
        this.aircraftFlightSubType = aircraftFlightSubType;
    }

    public void setAircraftTailNumber(String aircraftTailNumber) {
        this.aircraftTailNumber = aircraftTailNumber;
    }

    public void setAircraftType(String aircraftFlightType) {
        this.aircraftFlightType = aircraftFlightType;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setTravelDate(Date date) {
        if (date != null) {
            // Locale.US keeps the formatted digits in the form that the yyyyMMdd pattern reads
            // back.
            this.travelDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
            Log.v("FlightIdentifierAttrs", "setTravelDate===>" + this.travelDate.toString());
        }
    }

    @Override
    public String toString() {
        // The subtype is not included in this string.
        return "FlightIdentifierAttrs{" + this.travelDate + ", " + this.origin + ", " + this.destination + ", " + this.aircraftTailNumber + ", " + this.aircraftFlightNumber + ", " + this.aircraftFlightType + '}';
    }
}
