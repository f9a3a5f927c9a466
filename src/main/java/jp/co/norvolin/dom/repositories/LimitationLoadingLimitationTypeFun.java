/*
 * Caches, per app version and master-file last-modified value, which kind of limitation applies.
 * On a miss, the Loader gets the unmet requirement from LimitationLoadingEntityRequirementFun and
 * maps it through LimitationLoadingUtil.toLimitationTypeEnum. Its Result feeds both
 * LimitationLoadingLimitationFun and LimitationLoadingLimitationStatusFun, which call it with the
 * same two values.
 */
package jp.co.norvolin.dom.repositories;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.Objects;

import jp.co.norvolin.dom.entities.MasterfileJsonJalAppVersionEntity;
import jp.co.norvolin.dom.enums.LimitationTypeEnum;
import jp.co.norvolin.dom.utils.Logger;

class LimitationLoadingLimitationTypeFun {

    private static LimitationLoadingLimitationTypeFun sInstance = null;

    private final LoadingCache<Key, Result> loadingCache;

    private LimitationLoadingLimitationTypeFun() {
        // Keeps one entry: the two consumers calling with the same version and lastModified share
        // it, while any other pair replaces it.
        loadingCache = CacheBuilder.newBuilder()
                .maximumSize(1)
                .build(new Loader());
    }

    public static LimitationLoadingLimitationTypeFun getInstance() {
        if (sInstance == null) {
            synchronized (LimitationLoadingLimitationTypeFun.class) {
                if (sInstance == null) {
                    sInstance = new LimitationLoadingLimitationTypeFun();
                }
            }
        }
        return sInstance;
    }

    Result load(String appVersion, Long lastModified) {
        Logger.d("[Ph1.3] : appVersion=" + appVersion);
        Logger.d("[Ph1.3] : lastModified=", lastModified);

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

            // Reading through the requirement cache means this lookup parses no file when that
            // cache already holds the same key.
            MasterfileJsonJalAppVersionEntity.Requirement entityRequirement = LimitationLoadingEntityRequirementFun.getInstance()
                    .load(appVersion, lastModified)
                    .entityRequirement;

            Logger.d("[Ph1.3] : entityRequirement=" + entityRequirement);

            // For example, with no unmet requirement the type is NONE, an unmet one marked force
            // gives FORCE_UPDATE, and any other unmet one gives ANNOUNCE_UPDATE.
            LimitationTypeEnum lte = LimitationLoadingUtil.toLimitationTypeEnum(entityRequirement);

            Logger.d("[Ph1.3] : limitationTypeEnum=" + lte);

            return new Result(lte);
        }
    }

    /**
     * The enum is boxed in a Result so the cache value is never null.
     */
    static class Result {
        final LimitationTypeEnum limitationTypeEnum;

        private Result(LimitationTypeEnum limitationTypeEnum) {
            this.limitationTypeEnum = limitationTypeEnum;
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
            // Version strings are compared as text, so "1.2" and "1.2.0" are separate keys here.
            return Objects.equals(appVersion, key.appVersion) &&
                    Objects.equals(lastModified, key.lastModified);
        }

        @Override
        public int hashCode() {
            return Objects.hash(appVersion, lastModified);
        }
    }
}
