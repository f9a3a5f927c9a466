/*
 * Static helpers in a class that cannot be instantiated, grouped by task. One group turns null and
 * empty values into one another, copies and converts arrays, lists and maps, and fills list- and
 * map-valued maps while skipping nulls. A second group runs Callables on the caller's thread or
 * reads Futures; each failure becomes null, a default value or a dropped entry, or is rethrown as
 * ImplementationException. Several of the list and map variants delegate to the single-task ones.
 * The rest parse "HH:MM:SS" times, numbers, booleans and dotted version strings, test half-open
 * time windows and normalise katakana. The only static fields are constants.
 */
package jp.co.norvolin.dom.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import jp.co.norvolin.dom.exceptions.ImplementationException;

import okhttp3.HttpUrl;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @see org.apache.commons.lang3.StringUtils
 * @see org.apache.commons.lang3.ArrayUtils
 */
public class Util {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000. The leading 24L keeps the product
     * in long arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private Util() {
    }

    public static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    public static <C extends Collection<?>> C emptyToNull(C c) {
        return c == null || c.isEmpty() ? null : c;
    }

    /**
     * Trims each element and drops any that become null or empty. Returns null instead of an empty
     * array, both for null or empty input and when nothing is left. For example, {" a ", "  ",
     * null, "b"} gives {"a", "b"}.
     */
    public static String[] trimToNull(String... src) {
        if (src == null || src.length == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String s : src) {
            String t = StringUtils.trimToNull(s);
            if (t != null) {
                list.add(t);
            }
        }
        // Passing src.getClass() gives the result the same runtime array type as the input.
        return listToArrayOrNull(list, src.getClass());
    }

    /**
     * @return 引数の全てがnullならばtrue
     */
    public static boolean isAllNull(Object... t) {
        // A call with no arguments throws IllegalArgumentException instead of answering true.
        if (t.length == 0) {
            throw new IllegalArgumentException();
        }
        for (Object obj : t) {
            if (obj != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return 引数のひとつでもnullならばtrue
     */
    public static boolean isAnyNull(Object... t) {
        // As in isAllNull, a call with no arguments throws instead of answering false.
        if (t.length == 0) {
            throw new IllegalArgumentException();
        }
        for (Object obj : t) {
            if (obj == null) {
                return true;
            }
        }
        return false;
    }

    public static <K, V> Map<K, V> emptyToNull(Map<K, V> map) {
        return map == null || map.isEmpty() ? null : map;
    }

    /**
     * Trims every value in place with StringUtils.trim, so null values stay null and blank ones
     * become "". The same map instance is returned.
     */
    public static <K> Map<K, String> trimMap(Map<K, String> map) {
        if (map == null) {
            return null;
        }
        for (Entry<K, String> entry : map.entrySet()) {
            String s = entry.getValue();
            String s1 = StringUtils.trim(s);
            map.put(entry.getKey(), s1);
        }
        return map;
    }

    /**
     * Keeps length and order. Each element is trimmed but never removed, so null stays null and "
     * " becomes "", unlike trimToNull.
     */
    public static String[] trimArray(String[] src) {
        if (src == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String s : src) {
            s = StringUtils.trim(s);
            list.add(s);
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * componentType is the array class itself, such as String[].class, not its element class. An
     * empty list gives a new zero-length array of that type, not null.
     */
    public static <T> T[] listToArray(List<T> src, Class<? extends T[]> componentType) {
        return src.isEmpty() ? createEmptyTypeArray(componentType) : src.toArray(createEmptyTypeArray(componentType));
    }

    /**
     * Same as listToArray except that an empty list gives null.
     */
    public static <T> T[] listToArrayOrNull(List<T> src, Class<? extends T[]> componentType) {
        return src.isEmpty() ? null : src.toArray(createEmptyTypeArray(componentType));
    }

    /**
     * Only the runtime class of src0 is used; its length and contents are ignored.
     */
    public static <T> T[] listToArray(List<T> src, T[] src0) {
        return listToArray(src, (Class<? extends T[]>) src0.getClass());
    }

    /**
     * As above, src0 supplies only the array type.
     */
    public static <T> T[] listToArrayOrNull(List<T> src, T[] src0) {
        return listToArrayOrNull(src, (Class<? extends T[]>) src0.getClass());
    }

    /**
     * Builds a zero-length array whose runtime type matches clazz, which List.toArray uses to type
     * the array it returns. Object[].class is handled directly; otherwise the element class comes
     * from getComponentType().
     */
    private static <T> T[] createEmptyTypeArray(Class<? extends T[]> clazz) {
        return (Class<?>) clazz == Object[].class //
                ? (T[]) new Object[0] //
                : (T[]) Array.newInstance(clazz.getComponentType(), 0);
    }

    /**
     * Throws an unchecked RuntimeException on mismatch, while equalsOrException throws a checked
     * Exception. Objects.equals treats two nulls as equal.
     */
    public static void assertEquals(Object a, Object b) {
        if (!Objects.equals(a, b)) {
            throw new RuntimeException("!Objects.equals(a, b) a=" + a + " b=" + b);
        }
    }

    public static void equalsOrException(Object a, Object b) throws Exception {
        if (!Objects.equals(a, b)) {
            throw new Exception("not equals.  a=" + a + " b=" + b);
        }
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Shallow copy: the new array has the same runtime type and length, and its elements are
     * shared, not cloned.
     */
    public static <T> T[] copy(T[] a) {
        if (a == null) {
            return null;
        }
        T[] a1 = Arrays.copyOf(a, a.length);
        return a1;
    }

    /**
     * Sorts only the copy, so the caller's array keeps its order. A null comparator means natural
     * ordering, and null input gives null.
     */
    public static <T> T[] copyAndSort(T[] a, Comparator<T> c) {
        T[] a1 = copy(a);
        if (a1 == null) {
            return null;
        }
        Arrays.sort(a1, c);
        return a1;
    }

    /**
     * @see org.apache.commons.lang3.ArrayUtils#contains(Object[], Object)
     */
    public static <T> boolean containsEqual(T[] a, T t) {
        // Uses Objects.equals, so a null t matches a null element. A null or empty array gives
        // false.
        if (a == null || a.length == 0) {
            return false;
        }
        for (T t1 : a) {
            if (Objects.equals(t1, t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches when some element contains s as a substring after both are lowercased with the
     * default locale; for example, {"Hello"} with "ELL" gives true. A null element matches only a
     * null s, and a null s never matches a non-null element.
     */
    public static boolean containsContainIgnoreCase(String[] a, String s) {
        if (a == null || a.length == 0) {
            return false;
        }
        for (String s1 : a) {
            if (s1 == null) {
                if (s == null) {
                    return true;
                }
            } else if (s != null) {
                if (s1.toLowerCase().contains(s.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null comes back for a null map, a missing key or a key mapped to null alike, so callers
     * cannot tell these apart.
     */
    public static <K, V> V getOrNull(Map<K, V> map, K key) {
        return map == null ? null : map.get(key);
    }

    /**
     * Does nothing when either collection is null. Null elements of src are skipped.
     */
    public static <E> void addAllNonNull(Collection<E> dest, Collection<E> src) {
        if (dest == null || src == null) {
            return;
        }
        for (E e : src) {
            if (e != null) {
                dest.add(e);
            }
        }
    }

    /**
     * With a comparator, non-null elements are first copied to a temporary list and sorted, so an
     * ordered dest such as a List receives them in sorted order; src itself is not reordered. A
     * null comparator keeps src's iteration order.
     */
    public static <E> void addAllNonNull(Collection<E> dest, Collection<E> src, Comparator<E> c) {
        if (dest == null || src == null) {
            return;
        }
        if (c == null) {
            addAllNonNull(dest, src);
            return;
        }
        ArrayList<E> l = new ArrayList<>();
        addAllNonNull(l, src);
        Collections.sort(l, c);
        addAllNonNull(dest, l);
    }

    /**
     * Only a null value is skipped; a null key still goes to put. map must be non-null.
     */
    public static <K, V> void putIfNotNull(Map<K, List<V>> map, K key, V value) {
        if (value == null) {
            return;
        }
        put(map, key, value);
    }

    /**
     * Creates and stores the list for key on first use, then appends, so repeated keys collect
     * their values in call order.
     */
    public static <K, V> void put(Map<K, List<V>> map, K key, V value) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    /**
     * Varargs form: a null array or a null dest does nothing, and null elements are skipped.
     */
    public static <E> void addAllNonNull(Collection<E> dest, E... src) {
        if (dest == null || src == null) {
            return;
        }
        for (E e : src) {
            if (e != null) {
                dest.add(e);
            }
        }
    }

    /**
     * Returns map.values(), a view backed by the map rather than a copy.
     */
    public static <K, V> Collection<V> getValuesOrNull(Map<K, V> map) {
        return map == null ? null : map.values();
    }

    public static <E> void addIfNotNull(Collection<E> c, E e) {
        if (c == null || e == null) {
            return;
        }
        c.add(e);
    }

    /**
     * Every key must be present. No keys, a null key array or a null map give false; for example,
     * keys "a" and "b" against {a=1} give false.
     */
    public static <K, V> boolean containsAllKeys(Map<K, V> host, K... keys) {
        if (host == null || keys == null || keys.length == 0) {
            return false;
        }
        for (K key : keys) {
            boolean is = host.containsKey(key);
            if (!is) {
                return false;
            }
        }
        return true;
    }

    /**
     * 引数のうちひとつでもtrueであれば、即処理を終え、trueを返す。<BR>
     * 全てのBooleanがnullもしくはfalseであれば、falseを返す。
     */
    public static boolean containsTrue(Boolean... bs) {
        for (Boolean b : bs) {
            if (b != null && b) {
                return true;
            }
        }
        return false;
    }

    /**
     * 例外を無視して値を処理する。<BR>
     * エラーになったタスクの値はdefaultでセットするので、エラーハンドリングが不要な状態で処理が続けられる。<BR>
     */
    public static <V> List<V> callQuietlyDefault(List<Callable<V>> tasks, V defaultValue) {
        // 同期
        ArrayList<V> alV = new ArrayList<>();
        // Runs each task in turn, so the result has exactly one entry per task, in task order. A
        // failing task has its exception passed to Logger.d and contributes defaultValue. tasks
        // must be non-null.
        for (Callable<V> task : tasks) {
            try {
                V v = task.call();
                alV.add(v);
            } catch (Exception e) {
                Logger.d(e);
                // デフォルト値を補う。
                alV.add(defaultValue);
            }
        }
        return alV;
    }

    /**
     * Calls callQuietly for each task and drops null results, which cover failures as well as
     * tasks that returned null. Positions therefore no longer match tasks, and an empty result
     * becomes null.
     */
    public static <V> List<V> callQuietlyToNull(List<Callable<V>> tasks) {
        if (tasks == null) {
            return null;
        }
        // 同期
        ArrayList<V> alV = new ArrayList<>();
        for (Callable<V> task : tasks) {
            V v = callQuietly(task);
            if (v != null) {
                alV.add(v);
            }
        }
        return alV.isEmpty() ? null : alV;
    }

    /**
     * Keeps one entry per task, with null for a null task, a failure or a null result, so entry i
     * belongs to task i.
     */
    public static <V> List<V> callQuietly(List<Callable<V>> tasks) {
        if (tasks == null) {
            return null;
        }
        // 同期
        ArrayList<V> alV = new ArrayList<>();
        for (Callable<V> task : tasks) {
            V v = callQuietly(task);
            alV.add(v);
        }
        return alV;
    }

    /**
     * Any Exception, including the NullPointerException from a null task, yields defaultValue.
     */
    public static <V> V callQuietlyDefault(Callable<V> task, V defaultValue) {
        try {
            return task.call();
        } catch (Exception e) {
            Logger.d(e);
            return defaultValue;
        }
    }

    /**
     * A null task gives null without logging; a thrown exception is logged and also gives null.
     */
    public static <V> V callQuietly(Callable<V> task) {
        if (task == null) {
            return null;
        }
        try {
            return task.call();
        } catch (Exception e) {
            Logger.d(e);
            return null;
        }
    }

    /**
     * Wraps any Exception from the task, checked or not, in ImplementationException. The task's
     * own return value, null included, is passed through.
     */
    public static <V> V callNonNull(Callable<V> task) {
        try {
            return task.call();
        } catch (Exception e) {
            throw new ImplementationException(e);
        }
    }

    /**
     * Null tasks are skipped, so the list can be shorter than tasks, and it is null when nothing
     * was submitted.
     */
    public static <V> List<Future<V>> submitToNull(ExecutorService service, List<Callable<V>> tasks) {
        if (tasks == null) {
            return null;
        }
        ArrayList<Future<V>> alF = new ArrayList<>();
        for (Callable<V> task : tasks) {
            Future<V> f = submitOrNull(service, task);
            if (f != null) {
                alF.add(f);
            }
        }
        return alF.isEmpty() ? null : alF;
    }

    /**
     * Unlike submitToNull, a null task keeps a null slot, so future i belongs to task i.
     */
    public static <V> List<Future<V>> submitOrNull(ExecutorService service, List<Callable<V>> tasks) {
        // nullも実行結果として回収し、実行結果一覧を返す。
        if (tasks == null) {
            return null;
        }
        ArrayList<Future<V>> alF = new ArrayList<>();
        for (Callable<V> task : tasks) {
            Future<V> f = submitOrNull(service, task);
            alF.add(f);
        }
        return alF;
    }

    /**
     * service.submit starts the task asynchronously; its result is read later through the get
     * helpers below.
     */
    public static <V> Future<V> submitOrNull(ExecutorService service, Callable<V> task) {
        return task == null ? null : service.submit(task);
    }

    /**
     * 全タスクを実行し、タスク一覧を返す。<BR>
     * invokeAllが例外を投げた場合はnullを返す。
     */
    private static <T> List<Future<T>> invokeAllQuietly(ExecutorService service,
            Collection<? extends Callable<T>> tasks) {
        // invokeAll blocks until every task has finished. Any exception it throws, such as on
        // interruption or rejection, is logged and becomes null.
        if (tasks == null) {
            return null;
        }
        try {
            return service.invokeAll(tasks);
        } catch (Exception e) {
            Logger.d(e);
            return null;
        }
    }

    /**
     * Blocks on each future in list order, giving one entry per future. A failed, cancelled or
     * interrupted get, or a null future, contributes defaultValue. futures must be non-null.
     */
    public static <T> List<T> getQuietlyDefault(List<Future<T>> futures, T defaultValue) {
        ArrayList<T> alT = new ArrayList<>();
        for (Future<T> future : futures) {
            try {
                T t = future.get();
                alT.add(t);
            } catch (Exception e) {
                Logger.d(e);
                alT.add(defaultValue);
            }
        }
        return alT;
    }

    /**
     * Drops failed futures and null results, so positions no longer match the input, and an empty
     * result becomes null.
     */
    public static <T> List<T> getQuietlyToNull(List<Future<T>> futures) {
        if (futures == null) {
            return null;
        }
        ArrayList<T> alT = new ArrayList<>();
        for (Future<T> future : futures) {
            try {
                T t = future.get();
                if (t != null) {
                    alT.add(t);
                }
            } catch (Exception e) {
                Logger.d(e);
            }
        }
        return alT.isEmpty() ? null : alT;
    }

    /**
     * One entry per future, with null for a failure or a null result.
     */
    public static <T> List<T> getQuietly(List<Future<T>> futures) {
        if (futures == null) {
            return null;
        }
        ArrayList<T> alT = new ArrayList<>();
        for (Future<T> future : futures) {
            try {
                T t = future.get();
                alT.add(t);
            } catch (Exception e) {
                Logger.d(e);
                alT.add(null);
            }
        }
        return alT;
    }

    /**
     * A null future raises NullPointerException inside the try, so it also yields defaultValue.
     */
    public static <T> T getQuietlyDefault(Future<T> future, T defaultValue) {
        try {
            return future.get();
        } catch (Exception e) {
            Logger.d(e);
            return defaultValue;
        }
    }

    /**
     * A null future gives null without logging.
     */
    public static <T> T getQuietly(Future<T> future) {
        if (future == null) {
            return null;
        }
        try {
            return future.get();
        } catch (Exception e) {
            Logger.d(e);
            return null;
        }
    }

    /**
     * Any failure of get is rethrown as ImplementationException; a null result is returned as is.
     */
    public static <T> T getNonNull(Future<T> future) {
        try {
            return future.get();
        } catch (Exception e) {
            throw new ImplementationException(e);
        }
    }

    /**
     * Only a null future is absorbed. ExecutionException and InterruptedException from get reach
     * the caller unchanged.
     */
    public static <V> V getOrNullOrThrow(Future<V> future) throws ExecutionException, InterruptedException {
        return future == null ? null : future.get();
    }

    /**
     * Waits on each future and keeps only the keys whose future produced a non-null value. The
     * result is a new HashMap sized to the input, so the input's key order is not kept.
     */
    public static <K, V> Map<K, V> getQuietly(Map<K, Future<V>> futures) {
        if (futures == null) {
            return null;
        }
        HashMap<K, V> hmKV = new HashMap<>(futures.size());
        for (Entry<K, Future<V>> e : futures.entrySet()) {
            Future<V> future = e.getValue();
            V v = getQuietly(future);
            if (v != null) {
                hmKV.put(e.getKey(), v);
            }
        }
        return hmKV;
    }

    /**
     * Every slot holds the same reference e. A negative size makes the ArrayList constructor throw
     * IllegalArgumentException.
     */
    public static <E> List<E> createFill(E e, int size) {
        ArrayList<E> al = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            al.add(e);
        }
        return al;
    }

    /**
     * "HH:MM:SS" をミリ秒にする。書式が違えば（null を含む）例外。
     */
    public static long parseHHMMSS(String hhmmss) {
        // split(":") drops trailing empty parts, so "1:2:" has two parts and is rejected. A null
        // argument throws NullPointerException here.
        String[] parts = hhmmss.split(":");
        if (parts.length != 3) {
            throw new IllegalArgumentException("hhmmss=" + hhmmss);
        }
        long hours = Long.parseLong(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        int seconds = Integer.parseInt(parts[2]);
        // Hours have no upper bound, while minutes and seconds must each be 0 to 59.
        if (hours < 0 || minutes < 0 || minutes >= 60 || seconds < 0 || seconds >= 60) {
            throw new IllegalArgumentException("hhmmss=" + hhmmss);
        }
        // For example, "01:02:03" gives ((1 * 60 + 2) * 60 + 3) * 1000 = 3,723,000 ms.
        return ((hours * 60 + minutes) * 60 + seconds) * 1000L;
    }

    /**
     * Adds the strings in order. A null or non-numeric element throws NumberFormatException, and
     * the total wraps around on long overflow, as Java addition does.
     */
    public static long sumLong(String... str) {
        long sum = 0L;
        for (String s : str) {
            long n = Long.parseLong(s);
            sum += n;
        }
        return sum;
    }

    /**
     * startTimeまたはintervalMillisがnullの場合は、falseを返す。<BR>
     * millisが[startTime..startTime+intervalMillis)に含まれるときtrueを返す。
     */
    public static boolean isWithinInterval(Long startTime, Long intervalMillis, long millis) {
        return startTime != null && intervalMillis != null //
                && isWithinInterval(startTime.longValue(), intervalMillis.longValue(), millis);
    }

    /**
     * Like the overload above, a null boxed argument gives false before delegating.
     */
    public static boolean isWithinInterval(Long startTime, long intervalMillis, long millis) {
        return startTime != null && isWithinInterval(startTime.longValue(), intervalMillis, millis);
    }

    public static boolean isWithinInterval(long startTime, Long intervalMillis, long millis) {
        return intervalMillis != null && isWithinInterval(startTime, intervalMillis.longValue(), millis);
    }

    /**
     * Turns a start and a length into an end for isWithinRange. For example, start 1000 with
     * interval 500 accepts 1000 through 1499 and rejects 1500. A negative interval puts the end
     * before the start, so no value matches.
     */
    public static boolean isWithinInterval(long startTime, long intervalMillis, long millis) {
        // 開始から一定時間内にあるかどうかを判定する。
        long endTime = startTime + intervalMillis;
        return isWithinRange(startTime, endTime, millis);
    }

    /**
     * Logs all three times through Logger on every call. Because the window is half-open, start
     * equal to end always gives false.
     */
    public static boolean isWithinRange(long startTime, long endTime, long millis) {
        Logger.d("startTime=" + Logger.formatTimeStamp(startTime) + " endTime=" + Logger.formatTimeStamp(endTime)
                + " currentTime=" + Logger.formatTimeStamp(millis));
        // [startTime..endTime)
        return startTime <= millis && millis < endTime;
    }

    /**
     * Leaves the builder unchanged when key or value is null. Otherwise OkHttp's setQueryParameter
     * replaces any existing values for that key.
     */
    public static void setQueryParameterIfNotNull(HttpUrl.Builder builder, String key, String value) {
        if (key == null || value == null) {
            return;
        }
        builder.setQueryParameter(key, value);
    }

    /**
     * Null or "" gives null. Any other string gives TRUE only for "true" in any letter case, and
     * FALSE otherwise; for example, "yes" gives FALSE.
     */
    public static Boolean parseBooleanQuietly(String s) {
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        try {
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            Logger.d(e);
            return null;
        }
    }

    /**
     * Null or "" gives null before parsing. Text that Integer.parseInt rejects, such as " 1" with
     * a leading space or "12a", is logged and gives null.
     */
    public static Integer parseIntQuietly(String s) {
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        // 例外発生時はnullを返す。
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            Logger.d(e);
            return null;
        }
    }

    /**
     * Same rules as parseIntQuietly, over the long range.
     */
    public static Long parseLongQuietly(String s) {
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        // 例外発生時はnullを返す。
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            Logger.d(e);
            return null;
        }
    }

    /**
     * The result has the input's length, with null wherever a string was null or empty.
     */
    public static Boolean[] toBooleanArray(String[] strings) {
        if (strings == null) {
            return null;
        }
        Boolean[] result = new Boolean[strings.length];
        for (int i = 0; i < strings.length; i++) {
            result[i] = Util.parseBooleanQuietly(strings[i]);
        }
        return result;
    }

    /**
     * Null, empty or unparsable strings become null elements.
     */
    public static Long[] toLongArray(String[] strings) {
        if (strings == null) {
            return null;
        }
        Long[] result = new Long[strings.length];
        for (int i = 0; i < strings.length; i++) {
            result[i] = Util.parseLongQuietly(strings[i]);
        }
        return result;
    }

    /**
     * Null elements stay null rather than becoming the text "null".
     */
    public static String[] toBooleanStrings(Boolean[] bools) {
        if (bools == null) {
            return null;
        }
        String[] result = new String[bools.length];
        for (int i = 0; i < bools.length; i++) {
            result[i] = bools[i] == null ? null : bools[i].toString();
        }
        return result;
    }

    public static String[] toBooleanStrings(boolean[] bools) {
        if (bools == null) {
            return null;
        }
        String[] result = new String[bools.length];
        for (int i = 0; i < bools.length; i++) {
            result[i] = String.valueOf(bools[i]);
        }
        return result;
    }

    /**
     * Null elements stay null rather than becoming the text "null".
     */
    public static String[] toLongStrings(Long[] longs) {
        if (longs == null) {
            return null;
        }
        String[] result = new String[longs.length];
        for (int i = 0; i < longs.length; i++) {
            result[i] = longs[i] == null ? null : longs[i].toString();
        }
        return result;
    }

    public static String[] toLongStrings(long[] longs) {
        if (longs == null) {
            return null;
        }
        String[] result = new String[longs.length];
        for (int i = 0; i < longs.length; i++) {
            result[i] = String.valueOf(longs[i]);
        }
        return result;
    }

    /**
     * By default, null sorts before any string.
     */
    public static int compareToIgnoreCase(String a, String b) {
        return compareToIgnoreCase(a, b, false);
    }

    /**
     * @see org.apache.commons.lang3.ObjectUtils#compare(Comparable, Comparable,boolean)
     */
    public static int compareToIgnoreCase(String a, String b, boolean nullGreater) {
        // The identity check also makes two nulls compare equal.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            // With nullGreater false a null sorts before any string; with true it sorts after.
            return !nullGreater ? -1 : 1;
        }
        if (b == null) {
            return nullGreater ? -1 : 1;
        }
        return a.compareToIgnoreCase(b);
    }

    public static int compareToIgnoreCase(String a, Integer aid, String b, Integer bid) {
        return compareToIgnoreCase(a, aid, b, bid, false);
    }

    /**
     * When both ids are present they alone decide, by their difference, and the strings are
     * ignored; for example, aid 3 and bid 5 give -2. If either id is null, the strings are
     * compared ignoring case.
     */
    public static int compareToIgnoreCase(String a, Integer aid, String b, Integer bid, boolean nullGreater) {
        if (aid != null && bid != null) {
            return aid.intValue() - bid.intValue();
        }
        return compareToIgnoreCase(a, b, nullGreater);
    }

    /**
     * Does nothing for a null key or value. Otherwise creates the list for key on first use, then
     * appends.
     */
    public static <K, V> void addToListMapIfNotNull(HashMap<K, ArrayList<V>> dest, K key, V v) {
        if (key == null || v == null) {
            return;
        }
        ArrayList<V> list = dest.get(key);
        if (list == null) {
            list = new ArrayList<>();
            dest.put(key, list);
        }
        list.add(v);
    }

    /**
     * The inner map is created only after the null checks pass, so a skipped call never leaves an
     * empty inner map behind.
     */
    public static <K1, K2, V2> void putToMapMapIfNotNull(HashMap<K1, HashMap<K2, V2>> map, K1 key1, K2 key2, V2 entry) {
        if (key1 == null || key2 == null || entry == null) {
            return;
        }
        HashMap<K2, V2> map1 = map.get(key1);
        if (map1 == null) {
            map1 = new HashMap<>();
            map.put(key1, map1);
        }
        putToMapIfNotNull(map1, key2, entry);
    }

    public static <E> void addToListIfNotNull(ArrayList<E> dest, E v) {
        if (v == null) {
            return;
        }
        dest.add(v);
    }

    public static <E> void addToSetIfNotNull(HashSet<E> dest, E v) {
        if (v == null) {
            return;
        }
        dest.add(v);
    }

    /**
     * A null array does nothing, and null elements are skipped one by one through
     * addToSetIfNotNull.
     */
    public static <E> void addAllToSetIfNotNull(HashSet<E> dest, E[] src) {
        if (src == null) {
            return;
        }
        for (E s : src) {
            addToSetIfNotNull(dest, s);
        }
    }

    /**
     * A null key or value is ignored; otherwise an existing mapping for key is overwritten.
     */
    public static <K, V> void putToMapIfNotNull(HashMap<K, V> dest, K key, V entry) {
        if (key == null || entry == null) {
            return;
        }
        dest.put(key, entry);
    }

    /**
     * Converts each value collection with toArray into an array typed like src, under the same
     * key, in a new HashMap.
     */
    public static <K, E> Map<K, E[]> toArrayMap(Map<K, ? extends Collection<E>> map, E[] src) {
        return toArrayMap(map, src, null);
    }

    public static <K, E> Map<K, E[]> toArrayMap(Map<K, ? extends Collection<E>> map, E[] src, Comparator<E> c) {
        HashMap<K, E[]> hmKE = new HashMap<>();
        // Collection.toArray fills and returns src itself when src is long enough. Each key
        // therefore gets its own array only when src is too short, for example zero-length.
        for (Entry<K, ? extends Collection<E>> e : map.entrySet()) {
            Collection<E> col = e.getValue();
            E[] array = toArray(col, src, c);
            hmKE.put(e.getKey(), array);
        }
        return hmKE;
    }

    public static <E> E[] toArray(Collection<E> col, E[] src) {
        return toArray(col, src, null);
    }

    /**
     * The comparator sorts the returned array in place; null keeps the collection's iteration
     * order.
     */
    public static <E> E[] toArray(Collection<E> col, E[] src, Comparator<E> c) {
        @SuppressWarnings("unchecked")
        E[] selectedEntries = col.toArray(src);
        if (c != null) {
            Arrays.sort(selectedEntries, c);
        }
        return selectedEntries;
    }

    /**
     * Copies only the outer level into a new HashMap typed with Map values. The inner maps are the
     * same objects, not copies.
     */
    public static <K1, K2, V2> Map<K1, Map<K2, V2>> simply(HashMap<K1, HashMap<K2, V2>> map) {
        HashMap<K1, Map<K2, V2>> simple = new HashMap<>();
        for (Entry<K1, HashMap<K2, V2>> e : map.entrySet()) {
            simple.put(e.getKey(), e.getValue());
        }
        return simple;
    }

    /**
     * Returning -1 for null keeps it apart from the 0 of an empty array.
     */
    public static int getArraySize(Object[] a) {
        return a == null ? -1 : a.length;
    }

    /**
     * nullValue lets the caller choose what a null array counts as.
     */
    public static int getArraySize(Object[] a, int nullValue) {
        return a != null ? a.length : nullValue;
    }

    /**
     * 全ての配列が同じサイズであれば、その配列サイズを返す。<BR>
     * 引数がnullまたは空の場合は-1を、サイズが異なる配列がある場合は-2を返す。
     *
     * @param a
     * @return 共通の配列サイズ、または-1/-2
     */
    /**
     * すべてのリストが size と同じ長さなら size、null（-1 として数える）や長さ違いがあれば -2。
     */
    public static int checkSameListSizesQuietly(int size, List<?>... lists) {
        // For example, size 2 with two lists of size 2 gives 2, but a null list counts as -1 and
        // makes the result -2. With no lists at all, size is returned.
        for (List<?> list : lists) {
            if ((list == null ? -1 : list.size()) != size) {
                return -2;
            }
        }
        return size;
    }

    /**
     * Returns the common length of the rows of a. For example, {{1, 2}, {3, 4}} gives 2 and {{1},
     * {2, 3}} gives -2. A null or empty outer array gives -1.
     */
    public static int checkSameArraySizesQuietly(Object[]... a) {
        int rowSize = getArraySize(a); // nullの場合は-1となる。
        if (rowSize <= 0) {
            return -1;
        }
        // A null first row counts as -1, so if every row is null the result is also -1.
        int columnSize0 = getArraySize(a[0]); // 横サイズ
        for (int i = 0; i < rowSize; i++) {
            Object[] row = a[i];
            int columnSize = getArraySize(row); // 横サイズ
            if (columnSize != columnSize0) {
                return -2;
            }
        }
        return columnSize0;
    }

    /**
     * Returns null instead of throwing for a null array or an index outside 0 to length - 1. A
     * stored null and an out-of-range index therefore look the same.
     */
    public static <T> T getQuietly(T[] array, int index) {
        return array == null || index < 0 || array.length - 1 < index ? null : array[index];
    }

    /**
     * Paired by index with KANA_REPLACE_REPLACEMENT_LIST. StringUtils.replaceEach needs both
     * arrays to be the same length; each has 37 entries.
     */
    private static final String[] KANA_REPLACE_SEARCH_LIST = new String[] { "ァ", "ィ", "ゥ", "ェ", "ォ", "ガ", "ギ", "グ",
            "ゲ", "ゴ", "ザ", "ジ", "ズ", "ゼ", "ゾ", "ダ", "ヂ", "ッ", "ヅ", "デ", "ド", "バ", "パ", "ビ", "ピ", "ブ", "プ", "ベ", "ペ", "ボ", "ポ", "ャ", "ュ",
            "ョ", "ヴ", "ー", "（", };
    /**
     * Each entry replaces the search entry at the same index. Small kana become full-size, voiced
     * and semi-voiced kana lose their marks, ヴ becomes ウ, the long-vowel mark becomes "-" and the
     * full-width parenthesis becomes "(".
     */
    private static final String[] KANA_REPLACE_REPLACEMENT_LIST = new String[] { "ア", "イ", "ウ", "エ", "オ", "カ", "キ", "ク",
            "ケ", "コ", "サ", "シ", "ス", "セ", "ソ", "タ", "チ", "ツ", "ツ", "テ", "ト", "ハ", "ハ", "ヒ", "ヒ", "フ", "フ", "ヘ", "ヘ", "ホ", "ホ", "ヤ", "ユ",
            "ヨ", "ウ", "-", "(", };

    /**
     * defaultValue is used only when origin is null and is normalised in the same way. If both are
     * null, the result is null.
     */
    public static String replaceKana(String origin, String defaultValue) {
        if (origin == null) {
            origin = defaultValue;
        }
        if (origin == null) {
            return null;
        }
        // replaceEach makes a single pass and does not re-scan replaced text; for example, "ガッツ"
        // becomes "カツツ".
        String s = StringUtils.replaceEach(origin, KANA_REPLACE_SEARCH_LIST, KANA_REPLACE_REPLACEMENT_LIST);
        return s;
    }

    /**
     * Keeps the leading numeric dot-separated parts and stops at the first part that parseInt
     * rejects. For example, "1.2.3" gives {1, 2, 3}, "1.2b.3" gives {1} and "" gives an empty
     * array.
     */
    public static int[] toVersionArray(String packageVersion) {
        if (packageVersion == null) {
            return null;
        }
        int[] array = new int[0];
        // The -1 limit keeps empty parts, and an empty part fails parseInt and ends the loop; for
        // example, "1..2" gives {1}.
        String[] strings = PATTERN_DOT.split(packageVersion, -1);
        for (String string : strings) {
            try {
                int i = Integer.parseInt(string);
                // ArrayUtils.add returns a new array one element longer on each call.
                array = ArrayUtils.add(array, i);
            } catch (Exception e) {
                // 数値として解釈できない要素があれば、そこで打ち切る。
                break;
            }
        }
        return array;
    }

    /**
     * Although it is declared after toVersionArray, this static field is set during class
     * initialisation, before any static method can run.
     */
    private static final Pattern PATTERN_DOT = Pattern.compile("\\.");

    /**
     * Compares element by element, and a null array sorts before any non-null one. An array that
     * is a prefix of the other sorts first even when the extra elements are zero, so {1, 2} is
     * less than {1, 2, 0}.
     */
    public static int compareVersionArray(int[] a, int[] b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        int alen = a.length;
        int blen0 = b.length;
        int len = alen >= blen0 ? alen : blen0;
        for (int i = 0; i < len; i++) {
            if (alen <= i) {
                return -1;
            }
            if (blen0 <= i) {
                return 1;
            }
            int ai = a[i];
            int bi = b[i];
            if (ai < bi) {
                return -1;
            }
            if (ai > bi) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * For example, leftPad(7, 3, '0') gives "007". The minus sign counts as a character, so -7
     * with length 4 gives "00-7". A value already at least length long is returned unchanged.
     */
    public static String leftPad(int value, int length, char pad) {
        return leftPad(String.valueOf(value), length, pad);
    }

    /**
     * A null s gives null, as StringUtils.leftPad does.
     */
    public static String leftPad(String s, int length, char pad) {
        return StringUtils.leftPad(s, length, pad);
    }

}
