/*
 * Wraps one JSON message from the event feed. It keeps the raw payload, the required event_name,
 * the optional data, the time of receipt and an optional sequence number. Events order by sequence
 * number when both numbers are set and differ, and by receipt time otherwise.
 */
package aero.panasonic.inflight.services.data.fs.event;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Comparable<Event> {
    /**
     * Sentinel for no sequence number; compareTo falls back to the timestamp when either side has
     * it.
     */
    public static final int INVALID_SEQUENCE_NUMBER = Integer.MIN_VALUE;
    public final String data;
    public final String eventName;
    public final String payload;
    public final int sequenceNumber;
    public final long timestamp;

    public static class InvalidEvent extends Exception {
    }

    public Event(String payload) throws InvalidEvent {
        this(payload, Integer.MIN_VALUE);
    }

    /**
     * Throws InvalidEvent when the payload is not a JSON object or has no event_name; the cause is
     * printed but not attached.
     */
    public Event(String payload, int sequenceNum) throws InvalidEvent {
        this.payload = payload;
        this.sequenceNumber = sequenceNum;
        this.timestamp = System.currentTimeMillis();
        try {
            JSONObject data = new JSONObject(payload);
            if (data.has("event_name")) {
                this.eventName = data.getString("event_name");
                // data is null when the key is absent.
                this.data = data.has("data") ? data.getString("data") : null;
                return;
            }
            throw new InvalidEvent();
        } catch (JSONException e) {
            e.printStackTrace();
            throw new InvalidEvent();
        }
    }

    public String getEventName() {
        return this.eventName;
    }

    public String getData() {
        return this.data;
    }

    public int compareTo(Event another) {
        // For example, sequence numbers 7 and 4 give 3; with 4 and the sentinel, or 4 and 4, the
        // result is the difference of the timestamps in ms, cast to int.
        if (this.sequenceNumber != Integer.MIN_VALUE && another.sequenceNumber != Integer.MIN_VALUE && this.sequenceNumber != another.sequenceNumber) {
            return this.sequenceNumber - another.sequenceNumber;
        }
        return (int) (this.timestamp - another.timestamp);
    }

    public String getPayload() {
        return this.payload;
    }

    public String toString() {
        return "Event{timestamp=" + this.timestamp + ", sequenceNumber=" + this.sequenceNumber + ", eventName=" + this.eventName + ", data=" + this.data + '}';
    }
}
