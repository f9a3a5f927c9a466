/*
 * Holds one push-opening record to upload: three identifying keys and the open time as a UTC text
 * timestamp. Instances are built only through the createOrNull factories. A null at any level (a
 * key string, the formatted time, or a nested object) makes the whole result null rather than a
 * partial record. So every non-null param has non-null keys, values and fields, which the JSON
 * builder depends on.
 */
package jp.co.norvolin.dom.salesforce;

import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

public class PushOpeningResultTaskFetchParam {

    public final Keys keys;
    public final Values values;

    private PushOpeningResultTaskFetchParam(Keys keys, Values values) {
        this.keys = keys;
        this.values = values;
    }

    /**
     * Returns null if either part is null, which is how a failure in a nested factory spreads to
     * the caller.
     */
    public static PushOpeningResultTaskFetchParam createOrNull(Keys keys, Values values) {
        if (Util.isAnyNull(keys, values)) {
            return null;
        } else {
            return new PushOpeningResultTaskFetchParam(
                    keys,
                    values
            );
        }
    }

    /**
     * Builds both parts and then combines them. For example, requestId null makes
     * Keys.createOrNull return null, so this returns null even if openMillis is valid.
     */
    public static PushOpeningResultTaskFetchParam createOrNull(String contactKey,
                                                               String memberKey,
                                                               String requestId,
                                                               long openMillis) {
        return createOrNull(
                Keys.createOrNull(contactKey, memberKey, requestId),
                Values.createOrNull(openMillis)
        );
    }

    /**
     * Safe to dereference without checks, because the factories never build an instance with null
     * keys or values.
     */
    public void logger() {
        Logger.d("MarketingCloudManager PushOpeningResultTaskFetchParam : " +
                "contactKey = " + this.keys.contactKey + " / " +
                "memberKey = " + this.keys.memberKey + " / " +
                "requestId = " + this.keys.requestId + " / " +
                "openDatetime = " + this.values.openDatetime);
    }

    public static class Keys {

        public final String contactKey;
        public final String memberKey;
        public final String requestId;

        private Keys(String contactKey, String memberKey, String requestId) {
            this.contactKey = contactKey;
            this.memberKey = memberKey;
            this.requestId = requestId;
        }

        public static Keys createOrNull(String contactKey,
                                        String memberKey,
                                        String requestId) {
            if (Util.isAnyNull(contactKey, memberKey, requestId)) {
                return null;
            } else {
                return new Keys(contactKey, memberKey, requestId);
            }
        }
    }

    public static class Values {

        public final String openDatetime;

        private Values(String openDatetime) {
            this.openDatetime = openDatetime;
        }

        /**
         * A null time yields null, so the outer factories reject the record.
         */
        public static Values createOrNull(String openDatetime) {
            if (Util.isAnyNull(openDatetime)) {
                return null;
            } else {
                return new Values(openDatetime);
            }
        }

        /**
         * Converts epoch milliseconds to the second-precision UTC form yyyy-MM-ddTHH:mm:ssZ.
         * Milliseconds are dropped, so 999 and 0 on the same second give the same text.
         */
        public static Values createOrNull(long openMillis) {
            return createOrNull(SalesForceUtil.format_YYYYMMDDTHHMMSSZ(openMillis));
        }
    }
}
