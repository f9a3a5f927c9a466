/*
 * Caches, per app version and master-file last-modified value, the LimitationStatus derived from
 * the limitation type. On a miss, the Loader asks LimitationLoadingLimitationTypeFun for the type,
 * which reads the cached unmet requirement, and passes it to
 * LimitationLoadingUtil.createLimitationStatus. Locale and announcement interval play no part, so
 * the status can be read without them.
 */
package jp.co.norvolin.dom.repositories;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.Objects;

import jp.co.norvolin.dom.enums.LimitationTypeEnum;
import jp.co.norvolin.dom.utils.Logger;

class LimitationLoadingLimitationStatusFun {

    private static LimitationLoadingLimitationStatusFun sInstance = null;

    private final LoadingCache<Key, Result> loadingCache;

    private LimitationLoadingLimitationStatusFun() {
        // There is at most one entry, so switching to another version or lastModified drops the
        // cached status and rebuilds it from the type cache.
        loadingCache = CacheBuilder.newBuilder()
                .maximumSize(1)
                .build(new Loader());
    }

    public static LimitationLoadingLimitationStatusFun getInstance() {
        if (sInstance == null) {
            synchronized (LimitationLoadingLimitationStatusFun.class) {
                if (sInstance == null) {
                    sInstance = new LimitationLoadingLimitationStatusFun();
                }
            }
        }
        return sInstance;
    }

    Result load(String appVersion, Long lastModified) {
        Logger.d("[Ph1.3] : appVersion=" + appVersion);
        Logger.d("[Ph1.3] : lastModified=", lastModified);

        // Each call builds a new Key, and equals and hashCode let it match the stored one.
        return loadingCache.getUnchecked(new Key(
                appVersion, lastModified));
    }

    private static class Loader extends CacheLoader<Key, Result> {

        @Override
        public Result load(Key key) throws Exception {
            String appVersion = key.appVersion;

            Logger.d("[Ph1.3] : appVersion=" + appVersion);

            Long lastModified = key.lastModified;

            Logger.d("[Ph1.3] : lastModified=", lastModified);

            // A null requirement yields NONE, so a null lastModified or a master file that failed
            // to parse gives the NONE status rather than an exception.
            LimitationTypeEnum limitationTypeEnum =
                    LimitationLoadingLimitationTypeFun.getInstance()
                            .load(appVersion, lastModified)
                            .limitationTypeEnum;

            Logger.d("[Ph1.3] : limitationTypeEnum=" + limitationTypeEnum);

            LimitationStatus limitationStatus = LimitationLoadingUtil.createLimitationStatus(
                    limitationTypeEnum
            );

            return new Result(limitationStatus);
        }
    }

    /**
     * Wrapping the status makes the cache store a non-null value even if LimitationStatus.create
     * returned null.
     */
    static class Result {
        final LimitationStatus limitationStatus;

        private Result(LimitationStatus limitationStatus) {
            this.limitationStatus = limitationStatus;
        }
    }

    private static class Key {
        final String appVersion;
        final Long lastModified;

        private Key(String appVersion, Long lastModified) {
            this.appVersion = appVersion;
            this.lastModified = lastModified;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Key key = (Key) o;
            // An equal version and lastModified reuse the same cached status object.
            return Objects.equals(appVersion, key.appVersion) &&
                    Objects.equals(lastModified, key.lastModified);
        }

        @Override
        public int hashCode() {
            return Objects.hash(appVersion, lastModified);
        }
    }
}
