/*
 * Describes a member PNR request: a fixed channel, plus a flight list and previous- and
 * next-flight flags that callers set after construction. Each Flight names one segment by PNR
 * reference, segment ID and passenger ID, and carries a sort order.
 */
package jp.co.norvolin.dom.apis;

public class ApiPnrMemberRequestParam {

    public final String channel;
    /**
     * Left null until a caller assigns it, since the constructor sets only channel; the two flags
     * likewise start as false.
     */
    public Flight[] flightList;
    /**
     * 前フライト取得フラグ
     */
    public boolean previousFlightFlag;
    /**
     * 次フライト取得フラグ
     */
    public boolean nextFlightFlag;

    public ApiPnrMemberRequestParam(String channel) {
        this.channel = channel;
    }

    public static class Flight {

        public final String pnrReference;
        public final String segmentId;
        public final String passengerId;

        /**
         * 並び順
         */
        public long flightSortingOrder;

        public Flight(String pnrReference, String segmentId, String passengerId) {
            this.pnrReference = pnrReference;
            this.segmentId = segmentId;
            this.passengerId = passengerId;
        }
    }
}
