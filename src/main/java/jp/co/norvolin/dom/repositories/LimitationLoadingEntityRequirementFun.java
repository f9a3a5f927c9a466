/*
 * Caches, per app version and master-file last-modified value, the first requirement in the
 * app-version master file that the app version does not meet. On a miss, the Loader first gets the
 * parsed entity through LimitationLoadingEntityFun, which has its own cache. It then passes that
 * entity with the version to LimitationLoadingUtil.findNonSatisfiedRequirement.
 * LimitationLoadingLimitationTypeFun and LimitationLoadingLimitationFun both read its Result.
 */
package jp.co.norvolin.dom.repositories;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.Objects;

import jp.co.norvolin.dom.entities.MasterfileJsonJalAppVersionEntity;
import jp.co.norvolin.dom.utils.Logger;

class LimitationLoadingEntityRequirementFun {

    private static LimitationLoadingEntityRequirementFun sInstance = null;

    private final LoadingCache<Key, Result> loadingCache;

    private LimitationLoadingEntityRequirementFun() {
        // Only one key is kept, so a call with a different version or lastModified evicts the
        // previous entry.
        loadingCache = CacheBuilder.newBuilder()
                .maximumSize(1)
                .build(new Loader());
    }

    public static LimitationLoadingEntityRequirementFun getInstance() {
        if (sInstance == null) {
            synchronized (LimitationLoadingEntityRequirementFun.class) {
                if (sInstance == null) {
                    sInstance = new LimitationLoadingEntityRequirementFun();
                }
            }
        }
        return sInstance;
    }

    Result load(String appVersion, Long lastModified) {
        Logger.d("[Ph1.3] : appVersion=" + appVersion);
        Logger.d("[Ph1.3] : lastModified=", lastModified);

        // getUnchecked rethrows an exception from the Loader as an unchecked exception rather than
        // a checked one.
        return loadingCache.getUnchecked(new Key(appVersion, lastModified));
    }

    private static class Loader extends CacheLoader<Key, Result> {

        @Override
        public Result load(Key key) throws Exception {
            Long lastModified = key.lastModified;

            Logger.d("[Ph1.3] : lastModified=", lastModified);

            String appVersion = key.appVersion;

            Logger.d("[Ph1.3] : appVersion=" + appVersion);

            // The entity comes back null when lastModified is null or parsing failed, and
            // findNonSatisfiedRequirement then returns null too.
            LimitationLoadingEntityFun.Result result = LimitationLoadingEntityFun.getInstance()
                    .load(lastModified);

            Logger.d("[Ph1.3] : result=" + result);

            MasterfileJsonJalAppVersionEntity entity = result.entity;

            Logger.d("[Ph1.3] : entity=" + entity);

            MasterfileJsonJalAppVersionEntity.Requirement requirement = LimitationLoadingUtil
                    .findNonSatisfiedRequirement(
                            appVersion, entity);

            return new Result(requirement);
        }
    }

    /**
     * entityRequirement is null when every requirement is met, none are defined or no entity was
     * loaded. Wrapping it lets the cache store that null.
     */
    static class Result {
        final MasterfileJsonJalAppVersionEntity.Requirement entityRequirement;

        private Result(MasterfileJsonJalAppVersionEntity.Requirement requirement) {
            this.entityRequirement = requirement;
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
            // Both parts take part in equality, so the same version checked against a newer master
            // file misses the cache and is recomputed.
            return Objects.equals(appVersion, key.appVersion) &&
                    Objects.equals(lastModified, key.lastModified);
        }

        @Override
        public int hashCode() {
            return Objects.hash(appVersion, lastModified);
        }
    }
}
