/*
 * Immutable wrapper. The static helpers read a Val that may itself be null and fall back to a
 * default.
 */
package jp.co.norvolin.dom.utils;

/**
 * 保存・読込用の値の入れ物です。
 * Val 自体が null なら「変更しない」、中身が null（{@link #empty()}）なら「消す」を表します。
 */
public final class Val<T> {

    /**
     * Shared constants that cannot change, because value is final.
     */
    public static final Val<Boolean> TRUE = new Val<>(Boolean.TRUE);
    public static final Val<Boolean> FALSE = new Val<>(Boolean.FALSE);

    private final T value;

    private Val(T value) {
        this.value = value;
    }

    public static <T> Val<T> of(T value) {
        return new Val<>(value);
    }

    /** 値が null なら Val も null（変更しない）にする。 */
    public static <T> Val<T> ofOrNull(T value) {
        return (value == null) ? null : new Val<>(value);
    }

    public static <T> Val<T> empty() {
        return new Val<>(null);
    }

    public T get() {
        return value;
    }

    public T getOr(T defaultValue) {
        return (value == null) ? defaultValue : value;
    }

    /**
     * Reads the field directly, so a null Val and an empty Val both give null.
     */
    public static <T> T getOrNull(Val<T> val) {
        return (val == null) ? null : val.value;
    }

    /**
     * Falls back both when val is null and when it holds null: getOrIfNullOrEmpty(empty(), 5)
     * gives 5.
     */
    public static <T> T getOrIfNullOrEmpty(Val<T> val, T defaultValue) {
        return (val == null) ? defaultValue : val.getOr(defaultValue);
    }
}
