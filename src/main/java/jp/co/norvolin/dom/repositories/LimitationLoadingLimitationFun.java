/*
 * Builds and caches the Limitation for an app version, locale, master-file last-modified value and
 * announcement interval start. On a miss, the Loader reads the unmet requirement from
 * LimitationLoadingEntityRequirementFun and the limitation type from
 * LimitationLoadingLimitationTypeFun, both keyed only by version and lastModified. It hands both,
 * with the locale and interval start, to LimitationLoadingUtil.createLimitation. This class sits
 * at the top of the chain: the type lookup reads the same requirement cache, which in turn reads
 * the entity cache.
 */
package jp.co.norvolin.dom.repositories;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.Locale;
import java.util.Objects;

import jp.co.norvolin.dom.entities.MasterfileJsonJalAppVersionEntity;
import jp.co.norvolin.dom.enums.LimitationTypeEnum;
import jp.co.norvolin.dom.sources.Limitation;
import jp.co.norvolin.dom.utils.Logger;

class LimitationLoadingLimitationFun {

    private static LimitationLoadingLimitationFun sInstance = null;

    private final LoadingCache<Key, Result> loadingCache;

    private LimitationLoadingLimitationFun() {
        // There is at most one entry, so a change in any of the four key values, such as a new
        // interval start, rebuilds the Limitation.
        loadingCache = CacheBuilder.newBuilder()
                .maximumSize(1)
                .build(new Loader());
    }

    public static LimitationLoadingLimitationFun getInstance() {
        if (sInstance == null) {
            synchronized (LimitationLoadingLimitationFun.class) {
                if (sInstance == null) {
                    sInstance = new LimitationLoadingLimitationFun();
                }
            }
        }
        return sInstance;
    }

    Result load(String appVersion, Locale appLocale, Long lastModified, Long appUpdateAnnouncementIntervalStartTimeMillis) {
        Logger.d("[Ph1.3] : appVersion=" + appVersion);
        Logger.d("[Ph1.3] : appLocale=" + appLocale);
        Logger.d("[Ph1.3] : lastModified=", lastModified);
        Logger.d("[Ph1.3] : appUpdateAnnouncementIntervalStartTimeMillis=" + appUpdateAnnouncementIntervalStartTimeMillis);

        // The key holds all four inputs, because the title and message depend on the locale and
        // the result also carries the interval start.
        return loadingCache.getUnchecked(new Key(
                appVersion, appLocale, lastModified, appUpdateAnnouncementIntervalStartTimeMillis
        ));
    }

    private static class Loader extends CacheLoader<Key, Result> {

        @Override
        public Result load(Key key) throws Exception {
            Locale appLocale = key.appLocale;

            Logger.d("[Ph1.3] : appLocale=" + appLocale);

            String appVersion = key.appVersion;

            Logger.d("[Ph1.3] : appVersion=" + appVersion);

            Long lastModified = key.lastModified;

            Logger.d("[Ph1.3] : lastModified=", lastModified);

            Long appUpdateAnnouncementIntervalStartTimeMillis
                    = key.appUpdateAnnouncementIntervalStartTimeMillis;

            Logger.d("[Ph1.3] : appUpdateAnnouncementIntervalStartTimeMillis=", appUpdateAnnouncementIntervalStartTimeMillis);

            // The requirement supplies the localized title and message, and it is null when no
            // requirement is unmet.
            MasterfileJsonJalAppVersionEntity.Requirement entityRequirement = LimitationLoadingEntityRequirementFun.getInstance()
                    .load(appVersion, lastModified)
                    .entityRequirement;

            Logger.d("[Ph1.3] : entityRequirement=" + entityRequirement);

            // The type is derived from the same requirement through the type cache, so the two
            // values agree; for example, a null requirement gives NONE.
            LimitationTypeEnum limitationTypeEnum =
                    LimitationLoadingLimitationTypeFun.getInstance()
                            .load(appVersion, lastModified)
                            .limitationTypeEnum;

            Logger.d("[Ph1.3] : limitationTypeEnum=" + limitationTypeEnum);

            Limitation limitation = LimitationLoadingUtil.createLimitation(
                    appLocale,
                    entityRequirement,
                    limitationTypeEnum,
                    appUpdateAnnouncementIntervalStartTimeMillis
            );

            return new Result(limitation);
        }
    }

    /**
     * Wrapping the Limitation keeps the cache value non-null whatever createLimitation returns.
     */
    static class Result {
        final Limitation limitation;

        private Result(Limitation limitation) {
            this.limitation = limitation;
        }
    }

    private static class Key {
        final String appVersion;
        final Locale appLocale;
        final Long lastModified;
        final Long appUpdateAnnouncementIntervalStartTimeMillis;

        private Key(String appVersion, Locale appLocale, Long lastModified,
                    Long appUpdateAnnouncementIntervalStartTimeMillis) {
            this.appVersion = appVersion;
            this.appLocale = appLocale;
            this.lastModified = lastModified;
            this.appUpdateAnnouncementIntervalStartTimeMillis =
                    appUpdateAnnouncementIntervalStartTimeMillis;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Key key = (Key) o;
            // Unlike the other fields, the locale is compared by calling its own equals, so this
            // comparison needs a non-null appLocale in this key.
            return Objects.equals(appVersion, key.appVersion) &&
                    appLocale.equals(key.appLocale) &&
                    Objects.equals(lastModified, key.lastModified) &&
                    Objects.equals(appUpdateAnnouncementIntervalStartTimeMillis, key.appUpdateAnnouncementIntervalStartTimeMillis);
        }

        @Override
        public int hashCode() {
            return Objects.hash(appVersion, appLocale, lastModified, appUpdateAnnouncementIntervalStartTimeMillis);
        }
    }
}
