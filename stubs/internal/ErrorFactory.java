/*
 * Stand-in for the obfuscator's string-unpacking state (internal.ErrorFactory), which is not in the tree:
 * IICoreObserver unpacks its own encoded strings and keeps only the lock and the loop index here.
 * Nothing is decoded by this class.
 */
package internal;

public final class ErrorFactory {

    public static final Object lock = new Object();

    public static int index;

    private ErrorFactory() {
    }
}
