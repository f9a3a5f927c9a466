/*
 * Stand-in for the obfuscator's string-unpacking state (app.parcel.util.DecodeState), which is not in the tree:
 * MetadataRequestConstants unpacks its own encoded bytes and keeps only the lock and the loop state here.
 * Nothing is decoded by this class, and no decoder is written.
 */
package app.parcel.util;

public final class DecodeState {

    public static final Object lock = new Object();

    public static int index;

    public static int count;

    public static char current;

    public static char previous;

    private DecodeState() {
    }
}
