/*
 * Holds the passenger's personalized message, which loadSeatPreferences sends only when it is
 * non-null and non-empty.
 */
package aero.panasonic.inflight.services.ixrezo;

public class SeatRemoteControlSeatPreferences {
    public String personalizedDisplayMessage;

    /**
     * Stores any value unchecked, including null or empty strings.
     */
    public void setPersonalizedDisplayMessage(String message) {
        this.personalizedDisplayMessage = message;
    }

}
