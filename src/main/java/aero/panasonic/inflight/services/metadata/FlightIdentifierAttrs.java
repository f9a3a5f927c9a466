package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Identifies one flight for metadata requests. travelDate is kept as an eight-digit yyyyMMdd
 * string, and every field starts as "".
 */
public class FlightIdentifierAttrs {
    public String travelDate = "";
    public String origin = "";
    public String destination = "";
    public String aircraftTailNumber = "";
    public String aircraftFlightNumber = "";
    public String aircraftFlightType = "";
    public String aircraftFlightSubType = "";

    /**
     * A null date leaves travelDate as "". Neither constructor sets the flight sub type, so it
     * stays "".
     */
    public FlightIdentifierAttrs(Date date, String str, String str2, String str3, String str4, String str5) {
        setTravelDate(date);
        this.origin = str;
        this.destination = str2;
        this.aircraftTailNumber = str3;
        this.aircraftFlightNumber = str4;
        this.aircraftFlightType = str5;
    }

    /**
     * Parses the date as yyyyMMdd in the default locale. On a parse failure the stack trace is
     * printed and travelDate stays "", so isAvailable() returns false.
     */
    public FlightIdentifierAttrs(String str, String str2, String str3, String str4, String str5, String str6) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            setTravelDate(simpleDateFormat.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.origin = str2;
        this.destination = str3;
        this.aircraftTailNumber = str4;
        this.aircraftFlightNumber = str5;
        this.aircraftFlightType = str6;
    }

    /**
     * A null input is ignored. A parse failure leaves the previous travelDate. SimpleDateFormat is
     * lenient by default, so an out-of-range day or month rolls over rather than failing.
     */
    public void setTravelDate(String str) {
        if (str != null) {
            Locale locale = new Locale(Locale.getDefault().getISO3Language());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", locale);
            try {
                this.travelDate = simpleDateFormat.format(simpleDateFormat.parse(str));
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
     * Only travel date, origin, destination and tail number must be non-null and non-empty. Flight
     * number and type are not checked.
     */
    public boolean isAvailable() {
        return (this.travelDate == null || this.travelDate.equals("") || this.origin == null || this.origin.equals("") || this.destination == null || this.destination.equals("") || this.aircraftTailNumber == null || this.aircraftTailNumber.equals("")) ? false : true;
    }

    public void setAircraftFlightNumber(String str) {
        this.aircraftFlightNumber = str;
    }

    public void setAircraftSubType(String str) {
        this.aircraftFlightSubType = str;
    }

    public void setAircraftTailNumber(String str) {
        this.aircraftTailNumber = str;
    }

    public void setAircraftType(String str) {
        this.aircraftFlightType = str;
    }

    public void setDestination(String str) {
        this.destination = str;
    }

    public void setOrigin(String str) {
        this.origin = str;
    }

    public void setTravelDate(Date date) {
        if (date != null) {
            // Locale.US keeps the formatted digits ASCII whatever the device locale is.
            this.travelDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
            Log.v("FlightIdentifierAttrs", "setTravelDate===>" + this.travelDate.toString());
        }
    }

    @Override
    public String toString() {
        return "FlightIdentifierAttrs{" + this.travelDate + ", " + this.origin + ", " + this.destination + ", " + this.aircraftTailNumber + ", " + this.aircraftFlightNumber + ", " + this.aircraftFlightType + '}';
    }
}
