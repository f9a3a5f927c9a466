/*
 * Holds message-box state: an array of notification ids, four Boolean flags and two Long
 * millisecond values, each in a Val. createForSave stores caller-supplied Val objects, and
 * createForLoad wraps raw values with Val.of, both through the private constructor in one fixed
 * order. Unlike the other input holders in this package, it defines equals and hashCode over the
 * unwrapped values. So two instances built from different Val objects with the same contents are
 * equal.
 */
package jp.co.norvolin.dom.inputs;

import java.util.Arrays;
import java.util.Objects;

import jp.co.norvolin.dom.utils.Val;

public class InputMessageBox {

    public final Val<String[]> lastDisplayNotificationIdArray;
    public final Val<Boolean> isNoticeUpdated;
    public final Val<Boolean> isNotificationUpdated;
    public final Val<Long> marketingCloudRefreshLastUpdateMillis;
    public final Val<Long> marketingCloudDataLastUpdateMillis;
    public final Val<Boolean> isNotificationExists;
    public final Val<Boolean> isUnReadNotificationExists;

    /**
     * Assigns by position. The four Boolean parameters and the two Long parameters are not all
     * adjacent, but any swap among same-typed ones compiles unnoticed.
     */
    private InputMessageBox(
            Val<String[]> lastDisplayNotificationIdArray,
            Val<Boolean> isNoticeUpdated,
            Val<Boolean> isNotificationUpdated,
            Val<Long> marketingCloudRefreshLastUpdateMillis,
            Val<Long> marketingCloudDataLastUpdateMillis,
            Val<Boolean> isNotificationExists,
            Val<Boolean> isUnReadNotificationExists
    ) {
        this.lastDisplayNotificationIdArray = lastDisplayNotificationIdArray;
        this.isNoticeUpdated = isNoticeUpdated;
        this.isNotificationUpdated = isNotificationUpdated;
        this.marketingCloudRefreshLastUpdateMillis = marketingCloudRefreshLastUpdateMillis;
        this.marketingCloudDataLastUpdateMillis = marketingCloudDataLastUpdateMillis;
        this.isNotificationExists = isNotificationExists;
        this.isUnReadNotificationExists = isUnReadNotificationExists;
    }

    /**
     * Keeps the caller's Val objects as they are, in constructor order.
     */
    public static InputMessageBox createForSave(
            Val<String[]> lastDisplayNotificationIdArray,
            Val<Boolean> isNoticeUpdated,
            Val<Boolean> isNotificationUpdated,
            Val<Long> marketingCloudRefreshLastUpdateMillis,
            Val<Long> marketingCloudDataLastUpdateMillis,
            Val<Boolean> isNotificationExists,
            Val<Boolean> isUnReadNotificationExists
    ) {
        return new InputMessageBox(
                lastDisplayNotificationIdArray,
                isNoticeUpdated,
                isNotificationUpdated,
                marketingCloudRefreshLastUpdateMillis,
                marketingCloudDataLastUpdateMillis,
                isNotificationExists,
                isUnReadNotificationExists
        );
    }

    /**
     * Wraps each raw value with Val.of in constructor order, without the null defaults that
     * InputNotificationSetting.createForLoad applies.
     */
    public static InputMessageBox createForLoad(
            String[] lastDisplayNotificationIdArray,
            Boolean isNoticeUpdated,
            Boolean isNotificationUpdated,
            Long marketingCloudRefreshLastUpdateMillis,
            Long marketingCloudDataLastUpdateMillis,
            Boolean isNotificationExists,
            Boolean isUnReadNotificationExists) {
        return new InputMessageBox(
                Val.of(lastDisplayNotificationIdArray),
                Val.of(isNoticeUpdated),
                Val.of(isNotificationUpdated),
                Val.of(marketingCloudRefreshLastUpdateMillis),
                Val.of(marketingCloudDataLastUpdateMillis),
                Val.of(isNotificationExists),
                Val.of(isUnReadNotificationExists)
        );
    }

    /**
     * Compares field by field on the values read through Val.getOrNull and returns false at the
     * first mismatch. The identity check skips all of this for the same object, and instanceof
     * also rejects null.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = true;
        if (this == o) return true;

        if (!(o instanceof InputMessageBox)) return false;

        InputMessageBox box = (InputMessageBox) o;
        // Arrays.deepEquals compares contents. Two separate arrays holding {"a","b"} count as
        // equal, while {"a","b"} and {"b","a"} do not, and two null arrays are equal.
        if (!Arrays.deepEquals(Val.getOrNull(this.lastDisplayNotificationIdArray), Val.getOrNull(box.lastDisplayNotificationIdArray)))
            return false;
        // Objects.equals treats two nulls as equal and one null as different, so a null value
        // matches only another null.
        if (!Objects.equals(Val.getOrNull(this.isNoticeUpdated), Val.getOrNull(box.isNoticeUpdated))) return false;
        if (!Objects.equals(Val.getOrNull(this.isNotificationUpdated), Val.getOrNull(box.isNotificationUpdated)))
            return false;
        if (!Objects.equals(Val.getOrNull(this.marketingCloudRefreshLastUpdateMillis), Val.getOrNull(box.marketingCloudRefreshLastUpdateMillis)))
            return false;
        if (!Objects.equals(Val.getOrNull(this.marketingCloudDataLastUpdateMillis), Val.getOrNull(box.marketingCloudDataLastUpdateMillis)))
            return false;
        if (!Objects.equals(Val.getOrNull(this.isNotificationExists), Val.getOrNull(box.isNotificationExists)))
            return false;
        if (!Objects.equals(Val.getOrNull(this.isUnReadNotificationExists), Val.getOrNull(box.isUnReadNotificationExists)))
            return false;
        // Reached only when all seven values matched.
        return equal;
    }

    /**
     * Hashes the same seven unwrapped values that equals compares. It uses Arrays.deepHashCode for
     * the array so that equal contents give equal hashes. A field added to equals must also be
     * added here, or hash-based collections will misbehave.
     */
    @Override
    public int hashCode() {

        return Objects.hash(
                Arrays.deepHashCode(Val.getOrNull(this.lastDisplayNotificationIdArray)),
                Val.getOrNull(this.isNoticeUpdated),
                Val.getOrNull(this.isNotificationUpdated),
                Val.getOrNull(this.marketingCloudRefreshLastUpdateMillis),
                Val.getOrNull(this.marketingCloudDataLastUpdateMillis),
                Val.getOrNull(this.isNotificationExists),
                Val.getOrNull(this.isUnReadNotificationExists)
        );
    }

}
