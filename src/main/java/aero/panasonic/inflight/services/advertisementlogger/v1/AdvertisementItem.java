package aero.panasonic.inflight.services.advertisementlogger.v1;

import aero.panasonic.inflight.services.utils.Log;

/**
 * Value object for one ad impression. ObteBexCore.logImpression sends it only when
 * advertisementId and zonePath are both non-null and non-empty; the other fields are not checked.
 */
public class AdvertisementItem {

    /** Advertisement ID. */
    public String advertisementId = "";
    /** Zone Path. */
    public String zonePath = "";
    /** Destination type. */
    public String destinationType = "";
    /** Destination name. */
    public String destinationName = "";
    /** Language. */
    public String language = "";
    /** Elapsed duration. */
    public long elapsedDuration = -1L;
    /** Event type. */
    public AdEventType eventType = AdEventType.START;

    /**
     * Keeps the field defaults: empty strings, elapsedDuration -1 and event type START.
     */
    public AdvertisementItem() {

    }

    /**
     * Stores the five identifying fields as given, nulls included, and logs them. elapsedDuration
     * and eventType keep their defaults until set.
     */
    public AdvertisementItem(String advertisementId, String zonePath,
        String destinationType, String destinationName, String language) {
        this.advertisementId = advertisementId;
        this.zonePath = zonePath;
        this.destinationType = destinationType;
        this.destinationName = destinationName;
        this.language = language;
        StringBuilder object = new StringBuilder();
        object.append("AdvertisementItem: ");
        object.append(this.advertisementId);
        object.append(", ");
        object.append(this.zonePath);
        object.append(", ");
        object.append(this.destinationName);
        object.append(", ");
        object.append(this.destinationType);
        object.append(", ");
        object.append(this.language);
        Log.v("AdvertisementItem", object.toString());
    }

     public String getAdvertisementId() {
        return advertisementId;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public long getElapsedDuration() {
        return elapsedDuration;
    }

    public AdEventType getEventType() {
        return eventType;
    }

    public String getLanguage() {
        return language;
    }

    public String getZonePath() {
        return zonePath;
    }

    /**
     * Sets elapsed duration.
     *
     * @param elapsedDuration of type long.
     */
    public void setElapsedDuration(long elapsedDuration) {
        this.elapsedDuration = elapsedDuration;
    }

    /**
     * Sets event type.
     *
     * @param eventType of type AdEventType.
     */
    public void setEventType(AdEventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Sets language.
     *
     * @param language of type String.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        // Covers id, language, event type and duration only; zone path and destination fields are
        // left out.
        return "AdvertisementItem: adId: " + advertisementId + ", Language: " + language
            + ", Event type: " + eventType + ", Elapsed duration: " + elapsedDuration;
    }
}
