/*
 * Stand-in for the obfuscator's string-unpacking state (strings.LocationUtils), which is not in the tree:
 * GetMediaMetadataListRequest unpacks its own encoded request path and keeps only the lock, the loop index
 * and the rotation here. Nothing is decoded by this class, and no decoder is written.
 */
package strings;

public final class LocationUtils {

    public static final Object lock = new Object();

    public static int index;

    public static int shift;

    private LocationUtils() {
    }
}
