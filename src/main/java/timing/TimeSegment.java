package timing;

/**
 * A stretch of time spent under one tag, from startTime to endTime in milliseconds. Segments sort
 * by their start.
 */
public final class TimeSegment implements Comparable<TimeSegment> {
    public final int tag;
    public final long startTime;
    public final long endTime;

    public TimeSegment(int tag, long startTime, long endTime) {
        this.tag = tag;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public int compareTo(TimeSegment other) {
        return Long.compare(startTime, other.startTime);
    }
}
