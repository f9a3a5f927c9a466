package aero.panasonic.inflight.services.analytics;

import timing.TimeSegment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Application time interval helper.
 */
public class AnalyticsTimeInterval {

    /**
     * Start of the running segment. It is set at construction, so time before the first
     * addTimeStamp call is also counted.
     */
    public long lastTimeStamp = System.currentTimeMillis();
    public final ArrayList<TimeSegment> timeStamps = new ArrayList<>();
    /**
     * Tag of the running segment. It starts as the hash of this class's canonical name, so time
     * before the first addTimeStamp is recorded under that tag.
     */
    public int currentTag = AnalyticsTimeInterval.class.getCanonicalName().hashCode();

    public void addTimeStamp(final String tag) {
        // String tags are reduced to their hashCode, so two strings with equal hashes share one
        // total.
        this.addTimeStamp(tag.hashCode());
    }

    /**
     * This calculates the elapsed time spent under a tag, including the running time since it was last added.
     *
     * @param tag the tag to calculate the interval in milliseconds
     * @return the elapsed time interval for this tag. If it hasn't been added it will return zero.
     */
    public long calculateTimeInterval(final String tag) {
        return this.calculateTimeInterval(tag.hashCode());
    }

    /**
     * Closes the running segment under the previous tag and opens a new one under the given tag,
     * starting now.
     */
    public void addTimeStamp(final int tag) {
        long timestamp = System.currentTimeMillis();

        TimeSegment currentTimeSetipment = new TimeSegment(currentTag, lastTimeStamp, timestamp);
        this.timeStamps.add(currentTimeSetipment);

        lastTimeStamp = timestamp;
        currentTag = tag;
    }

    /**
     * Example: created at 0, "a" added at 1000, "b" at 1500, "a" again at 2000. Asking for "a" at
     * 2300 gives (1500-1000) + (2300-2000) = 800.
     */
    public long calculateTimeInterval(final int tag) {
        long calculatedTimeInterval = 0;
        TimeSegment previousPauseTimeStamp = null;
        ArrayList<TimeSegment> elegibleTimeStamps = new ArrayList<>();

        for (TimeSegment segment : timeStamps) {
            if (segment.tag == tag) {
                elegibleTimeStamps.add(segment);
            }
        }
        // The running segment is counted up to now but is not stored.
        if (currentTag == tag) {
            elegibleTimeStamps.add(new TimeSegment(tag, lastTimeStamp, System.currentTimeMillis()));
        }
        TimeSegment[] elegibleTimeStampArray = new TimeSegment[elegibleTimeStamps.size()];
        int i = 0;
        for (TimeSegment s : elegibleTimeStamps) {
            elegibleTimeStampArray[i++] = s;
        }
        // The order comes from TimeSegment's natural ordering.
        Arrays.sort(elegibleTimeStampArray);
        for (TimeSegment segment : elegibleTimeStampArray) {
            if (segment.tag == tag) {
                calculatedTimeInterval = calculatedTimeInterval + (segment.endTime - segment.startTime);
                previousPauseTimeStamp = segment;
            }
            else if (previousPauseTimeStamp != null) {
                // segments with this tag hash are pauses; their time inside the previous segment is subtracted
                if ((segment.tag == 632560302) && (previousPauseTimeStamp.startTime <= segment.startTime) && (segment.endTime <= previousPauseTimeStamp.endTime)) {
                    calculatedTimeInterval = calculatedTimeInterval - (segment.endTime - segment.startTime);
                }
            }
        }
        return calculatedTimeInterval;
    }

}
