/*
 * Memoizes the parsed app-version master file, keyed by its last-modified value, and forms the
 * bottom of the chain of cached loaders in this package. load wraps the value in a Key and asks a
 * Guava LoadingCache. On a miss, the Loader calls LimitationLoadingUtil.loadEntityFromMasterfile
 * and wraps the entity, which may be null, in a Result. One shared instance is handed out by
 * getInstance.
 */
package jp.co.norvolin.dom.repositories;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.Objects;

import jp.co.norvolin.dom.entities.MasterfileJsonJalAppVersionEntity;
import jp.co.norvolin.dom.utils.Logger;

class LimitationLoadingEntityFun {

    private static LimitationLoadingEntityFun sInstance = null;

    private final LoadingCache<Key, Result> loadingCache;

    private LimitationLoadingEntityFun() {
        // A maximum size of 1 keeps one entry, so loading a different lastModified replaces the
        // earlier entry, and asking for the earlier value again reparses the file.
        loadingCache = CacheBuilder.newBuilder()
                .maximumSize(1)
                .build(new Loader());
    }

    public static LimitationLoadingEntityFun getInstance() {
        if (sInstance == null) {
            synchronized (LimitationLoadingEntityFun.class) {
                if (sInstance == null) {
                    sInstance = new LimitationLoadingEntityFun();
                }
            }
        }
        return sInstance;
    }

    Result load(Long lastModified) {
        Logger.d("[Ph1.3] : lastModified=", lastModified);
        return loadingCache.getUnchecked(new Key(lastModified));
    }

    private static class Loader extends CacheLoader<Key, Result> {

        @Override
        public Result load(Key key) throws Exception {
            Long lastModified = key.lastModified;

            Logger.d("[Ph1.3] : lastModified=", lastModified);

            MasterfileJsonJalAppVersionEntity entity = LimitationLoadingUtil.loadEntityFromMasterfile(
                    lastModified);

            return new Result(entity);
        }
    }

    /**
     * Guava loaders may not return null, so the possibly null entity is wrapped here, and an empty
     * or failed load is cached like any other result.
     */
    static class Result {
        final MasterfileJsonJalAppVersionEntity entity;

        private Result(MasterfileJsonJalAppVersionEntity entity) {
            this.entity = entity;
        }
    }

    private static class Key {
        final Long lastModified;

        private Key(Long lastModified) {
            this.lastModified = lastModified;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Key key = (Key) o;
            return Objects.equals(lastModified, key.lastModified);
        }

        @Override
        public int hashCode() {
            return Objects.hash(lastModified);
        }
    }
}
