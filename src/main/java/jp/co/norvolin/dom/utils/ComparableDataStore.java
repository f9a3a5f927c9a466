/*
 * Keeps one value and reports whether a new value differs from it under a chosen equality:
 * reference identity, equals, or element-wise array equality. compareAndSet stores the new value
 * only when it differs, or on the first call.
 */
package jp.co.norvolin.dom.utils;

import java.util.Arrays;
import java.util.Objects;

/**
 * 比較可能データ保持
 * @param <T>
 */
public class ComparableDataStore<T> {
    public interface Comparator<T> {
        boolean compare(T src, T dst);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final Comparator COMPARATOR_INSTANCE_EQUAL = new Comparator() {
        @Override
        public boolean compare(Object src, Object dst) {
            // Reference identity: two equal but distinct objects count as different, so
            // compareAndSet replaces the stored value.
            return src == dst;
        }
    };

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final Comparator COMPARATOR_OBJECT_EQUAL = new Comparator() {
        @Override
        public boolean compare(Object src, Object dst) {
            return Objects.equals(src, dst);
        }
    };

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final Comparator COMPARATOR_ARRAY_EQUAL = new Comparator<Object[]>() {
        @Override
        public boolean compare(Object[] src, Object[] dst) {
            // Arrays.equals compares elements with equals one level deep; nested arrays inside are
            // compared by reference.
            return Arrays.equals(src, dst);
        }
    };

    public static <T> ComparableDataStore<T> instanceEqual() {
        return create(COMPARATOR_INSTANCE_EQUAL);
    }

    public static <T> ComparableDataStore<T> objectEqual() {
        return create(COMPARATOR_OBJECT_EQUAL);
    }

    public static <T> ComparableDataStore<T> arrayEqual() {
        return create(COMPARATOR_ARRAY_EQUAL);
    }

    /**
     * Separates never set from set to null, so the first compareAndSet returns true even for a
     * null value.
     */
    private boolean isInitialized;
    private T mValue;
    private final Comparator<T> mComparator;

    private ComparableDataStore(Comparator<T> comparator) {
        this.mComparator = comparator;
    }

    /**
     * 値を確認・更新
     * @param value 新しい値
     * @return true 初期状態もしくは、アップデートした場合 false アップデートしなかった場合
     */
    public boolean compareAndSet(T value) {
        if (isInitialized) {
            if (mComparator.compare(mValue, value)) {
                return false;
            }
            else {
                this.mValue = value;
                return true;
            }
        }
        else {
            this.mValue = value;
            isInitialized = true;
            return true;
        }
    }

    /**
     * Returns the stored value, not the argument: under objectEqual an equal argument leaves the
     * earlier object in place, so the earlier object is returned.
     */
    public T compareAndSetAndGet(T value) {
        compareAndSet(value);
        return mValue;
    }

    public T get() {
        return mValue;
    }

    /** 値が入っていることを前提に取り出す（null なら NullPointerException）。 */
    public T getNonNull() {
        return Objects.requireNonNull(mValue);
    }

    /**
     * The fallback is returned but not stored.
     */
    public T getOr(T setValue) {
        return mValue != null ? mValue : setValue;
    }

    /**
     * Before any value has been set, this compares against null.
     */
    public boolean compare(T value) {
        return mComparator.compare(mValue, value);
    }

    public static <T> ComparableDataStore<T> create(Comparator<T> comparator) {
        return new ComparableDataStore<>(comparator);
    }
}
