/*
 * Null-tolerant helpers that call validate() on one object, on each element of an array, or on
 * each value of a map. Null or empty inputs and null elements are skipped, and the first exception
 * thrown stops the loop and reaches the caller.
 */
package jp.co.norvolin.dom.utils;

import java.util.Map;
import java.util.Map.Entry;

public class Validatables {
    private Validatables() {

    }

    public static <T extends Validatable> void validate(T obj) throws Exception {
        if (obj == null) {
            return;
        }
        obj.validate();
    }

    public static <T extends Validatable> void validate(T[] array) throws Exception {
        if (array == null || array.length == 0) {
            return;
        }
        for (T e : array) {
            validate(e);
        }
    }

    /**
     * Map values here are arrays, so every element of every array is checked through the array
     * overload.
     */
    public static <K, V extends Validatable> void validate(Map<K, V[]> map) throws Exception {
        if (map == null || map.size() == 0) {
            return;
        }
        for (Entry<K, V[]> e : map.entrySet()) {
            validate(e.getValue());
        }
    }

    public static <K, V extends Validatable> void validateMap(Map<K, V> map) throws Exception {
        if (map == null || map.size() == 0) {
            return;
        }
        for (Entry<K, V> e : map.entrySet()) {
            validate(e.getValue());
        }
    }
}
