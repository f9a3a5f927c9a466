/*
 * Stand-in for the obfuscator's string-unpacking state (codec.LocationUtils), which is not in the tree:
 * the in-flight RequestQueue unpacks its own encoded TLS protocol names and keeps only the lock and the
 * loop index here. Nothing is decoded by this class, and no decoder is written.
 */
package codec;

public final class LocationUtils {

    public static final Object lock = new Object();

    public static int index;

    private LocationUtils() {
    }
}
