/*
 * Helpers that apply Trimmable.trimToNull to single values, arrays and maps, dropping whatever
 * trims to null. The trimToNull forms return null when nothing is left. The trim forms return null
 * or empty input unchanged, and the map form gives an empty map instead of null.
 */
package jp.co.norvolin.dom.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Trimmables {
    private Trimmables() {
    }

    /**
     * Null-safe entry point that the array and map helpers below reuse for each element.
     */
    public static <T extends Trimmable<T>> T trimToNull(T trimmable) {
        return trimmable == null ? null : trimmable.trimToNull();
    }

    /**
     * Null and zero-length arrays give null. Null elements, and elements that trim to null, are
     * dropped from the rest.
     */
    public static <T extends Trimmable<T>> T[] trimToNull(T[] trimmables) {
        if (trimmables == null || trimmables.length == 0) {
            return null;
        }

        ArrayList<T> ar = new ArrayList<>();
        for (T trimmable : trimmables) {
            T t = Trimmables.<T>trimToNull(trimmable);
            if (t != null) {
                ar.add(t);
            }
        }
        // getClass() gives the input's runtime array type, so the result keeps the concrete
        // element type rather than Trimmable[].
        return Util.listToArrayOrNull(ar, (Class<T[]>) trimmables.getClass());
    }

    /**
     * Unlike the trimToNull array form, null or zero-length input comes back unchanged instead of
     * as null.
     */
    public static <T extends Trimmable<T>> T[] trim(T[] trimmables) {
        if (trimmables == null || trimmables.length == 0) {
            return trimmables;
        }

        ArrayList<T> ar = new ArrayList<>();
        for (T trimmable : trimmables) {
            T t = Trimmables.<T>trimToNull(trimmable);
            if (t != null) {
                ar.add(t);
            }
        }
        return Util.listToArray(ar, (Class<T[]>) trimmables.getClass());
    }

    /**
     * Each value array is trimmed with the array form, so a key whose array is null, empty or
     * trims away completely is dropped. A result with no keys left becomes null.
     */
    public static <K, V extends Trimmable<V>> Map<K, V[]> trimToNull(Map<K, V[]> m) {
        // values().size() equals the number of entries, so this only checks for an empty map.
        if (m == null || m.values().size() == 0) {
            return null;
        }

        HashMap<K, V[]> result = new HashMap<>();
        for (Map.Entry<K, V[]> entry : m.entrySet()) {
            V[] trimmed = trimToNull(entry.getValue());
            if (trimmed != null) {
                result.put(entry.getKey(), trimmed);
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * Empty input is returned as the same object, but if every entry trims away the result is a
     * new empty HashMap, never null. Entries are still trimmed with the trimToNull array form.
     */
    public static <K, V extends Trimmable<V>> Map<K, V[]> trim(Map<K, V[]> m) {
        if (m == null || m.values().size() == 0) {
            return m;
        }

        HashMap<K, V[]> result = new HashMap<>();
        for (Map.Entry<K, V[]> entry : m.entrySet()) {
            V[] trimmed = trimToNull(entry.getValue());
            if (trimmed != null) {
                result.put(entry.getKey(), trimmed);
            }
        }
        return result.isEmpty() ? new HashMap<K, V[]>() : result;
    }

    /**
     * The same as the map form above but for single values: keys whose value is null or trims to
     * null are dropped, and an empty result becomes null.
     */
    public static <K, V extends Trimmable<V>> Map<K, V> trimSingleValuesToNull(Map<K, V> m) {
        if (m == null || m.values().size() == 0) {
            return null;
        }

        HashMap<K, V> result = new HashMap<>();
        for (Map.Entry<K, V> entry : m.entrySet()) {
            V trimmed = trimToNull(entry.getValue());
            if (trimmed != null) {
                result.put(entry.getKey(), trimmed);
            }
        }
        return result.isEmpty() ? null : result;
    }
}
