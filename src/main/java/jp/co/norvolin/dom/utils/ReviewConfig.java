/*
 * An immutable holder for three strings: displayDate, date and version.
 */
package jp.co.norvolin.dom.utils;

public class ReviewConfig {
    public final String displayDate;
    public final String date;
    public final String version;

    private ReviewConfig(String displayDate, String date, String version) {
        this.displayDate = displayDate;
        this.date = date;
        this.version = version;
    }

    public static ReviewConfig create(String displayDate, String date, String version) {
        return new ReviewConfig(displayDate, date, version);
    }

    /**
     * All three fields are null, so readers must handle null.
     */
    public static ReviewConfig empty() {
        return new ReviewConfig(null, null, null);
    }
}
