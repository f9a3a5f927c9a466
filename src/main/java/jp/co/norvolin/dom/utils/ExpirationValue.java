/*
 * ExpirationValue wraps a value whose validity is judged against a caller-supplied current time in
 * milliseconds.
 */
package jp.co.norvolin.dom.utils;

public interface ExpirationValue<Value> {

    boolean isExpired(long nowMillis);

    /**
     * Returns null once expired, so callers cannot tell an expired value from a stored null.
     */
    Value getValueIfNotExpired(long nowMillis);

}
