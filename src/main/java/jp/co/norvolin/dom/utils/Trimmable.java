/*
 * The self-referencing bound lets trimToNull return the implementing type itself rather than the
 * interface type.
 */
package jp.co.norvolin.dom.utils;

public interface Trimmable<T extends Trimmable<T>> {
    T trimToNull();
}
