/*
 * Immutable record of three nullable Long start times, one for each of JmbAuth, PnrFids and
 * RsvFlt, built only through create.
 */
package jp.co.norvolin.dom.persistences;

public class PersistentApis {

    /**
     * Boxed Long, so each of the three may be null; create stores the values without any check.
     */
    public final Long lastApiCallLimitStartTimeMillisJmbAuth;
    public final Long lastApiCallLimitStartTimeMillisPnrFids;
    public final Long lastApiCallLimitStartTimeMillisRsvFlt;

    private PersistentApis(Long lastApiCallLimitStartTimeMillisJmbAuth, Long lastApiCallLimitStartTimeMillisPnrFids, Long lastApiCallLimitStartTimeMillisRsvFlt) {
        this.lastApiCallLimitStartTimeMillisJmbAuth = lastApiCallLimitStartTimeMillisJmbAuth;
        this.lastApiCallLimitStartTimeMillisPnrFids = lastApiCallLimitStartTimeMillisPnrFids;
        this.lastApiCallLimitStartTimeMillisRsvFlt = lastApiCallLimitStartTimeMillisRsvFlt;
    }

    public static PersistentApis create(Long lastApiCallLimitStartTimeMillisJmbAuth, Long lastApiCallLimitStartTimeMillisPnrFids, Long lastApiCallLimitStartTimeMillisRsvFlt) {
        return new PersistentApis(lastApiCallLimitStartTimeMillisJmbAuth, lastApiCallLimitStartTimeMillisPnrFids, lastApiCallLimitStartTimeMillisRsvFlt);
    }
}
