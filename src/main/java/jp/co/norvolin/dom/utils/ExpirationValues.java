/*
 * ExpirationValues makes ExpirationValue instances that keep a value with its creation time and
 * decide expiry through a pluggable Comparator. The factories choose the rule: an interval, the
 * same calendar date, an auth-key rule from JalHelper, or a shared instance that is always
 * expired. The current time is always passed in by the caller, so each check is repeatable for a
 * given now.
 */
package jp.co.norvolin.dom.utils;

import jp.co.norvolin.dom.heplers.JalHelper;

public class ExpirationValues {

    /**
     * Receives the creation time and the caller's now, and returns true when the value should be
     * treated as expired.
     */
    public interface Comparator {

        /** @return true で失効 */
        boolean isExpired(long checkedTimeMillis, long nowMillis);

    }

    /**
     * Marks a value expired exactly when Util.isWithinInterval returns false for the creation
     * time, the interval length and now.
     */
    private static class WithinIntervalComparator implements Comparator {

        private final long mIntervalDurationMillis;

        WithinIntervalComparator(long intervalDurationMillis) {
            mIntervalDurationMillis = intervalDurationMillis;
        }

        @Override
        public boolean isExpired(long checkedTimeMillis, long nowMillis) {
            return !Util.isWithinInterval(checkedTimeMillis, mIntervalDurationMillis, nowMillis);
        }

    }

    /**
     * @param intervalDurationMillis 未失効となる区間長[msec]
     */
    public static <Value> ExpirationValue<Value> createIntervalExpiration(Value value, long createdTimeMillis, long intervalDurationMillis) {
        return new Impl<Value>(value, createdTimeMillis, new WithinIntervalComparator(intervalDurationMillis));
    }


    /**
     * Marks a value expired exactly when CalendarUtil.isSameDate reports that the creation time
     * and now fall on different dates.
     */
    private static class SameDateComparator implements Comparator {

        @Override
        public boolean isExpired(long checkedTimeMillis, long nowMillis) {
            return !CalendarUtil.isSameDate(checkedTimeMillis, nowMillis);
        }

    }

    public static <Value> ExpirationValue<Value> createSameDateExpiration(Value value, long createdTimeMillis) {
        return new Impl<Value>(value, createdTimeMillis, new SameDateComparator());
    }


    /**
     * Delegates to JalHelper.isJmbAuthKeyExpired, passing a JST calendar from CalendarUtil with
     * both times.
     */
    private static class JmbAuthKeyComparator implements Comparator {

        @Override
        public boolean isExpired(long checkedTimeMillis, long nowMillis) {
            return JalHelper.isJmbAuthKeyExpired(CalendarUtil.getJstCalendar(), checkedTimeMillis, nowMillis);
        }

    }

    public static ExpirationValue<String> createJmbAuthKeyExpiration(String value, long createdTimeMillis) {
        return new Impl<String>(value, createdTimeMillis, new JmbAuthKeyComparator());
    }


    /**
     * One raw-typed instance shared by every caller; it reports expired for any now and never
     * hands out a value.
     */
    private static final ExpirationValue ALWAYS_EXPIRED = new ExpirationValue() {
        @Override
        public boolean isExpired(long nowMillis) {
            return true;
        }
        @Override
        public Object getValueIfNotExpired(long nowMillis) {
            return null;
        }
    };

    /**
     * The unchecked cast lets the one instance serve any Value type; since it only ever returns
     * null, no value of the wrong type can come out.
     */
    @SuppressWarnings("unchecked")
    public static <Value> ExpirationValue<Value> alwaysExpired() {
        return ALWAYS_EXPIRED;
    }

    /**
     * Keeps the value, its creation time and the Comparator unchanged after construction, so each
     * check depends only on now.
     */
    private static class Impl<Value> implements ExpirationValue<Value> {

        private final Value mValue;
        private final long mCreatedTimeMillis;
        private final Comparator mComparator;


        private Impl(Value value, long createdTimeMillis, Comparator comparator) {
            mValue = value;
            mCreatedTimeMillis = createdTimeMillis;
            mComparator = comparator;
        }

        @Override
        public boolean isExpired(long nowMillis) {
            return mComparator.isExpired(mCreatedTimeMillis, nowMillis);
        }

        @Override
        public Value getValueIfNotExpired(long nowMillis) {
            // Calls isExpired with the same now before reading, so the two methods always agree
            // for one time value.
            return isExpired(nowMillis) ? null : mValue;
        }

    }

}
