/*
 * Stand-in for the obfuscator's string-unpacking state (b.c.c.getFileName), which is not in the tree:
 * IICoreSystemDataSource unpacks its own encoded strings and keeps only the lock and the loop index
 * here. Nothing is decoded by this class.
 */
package b.c.c;

public final class getFileName {

    public static final Object isPreviousAvailable = new Object();

    public static int setResponseFields;

    private getFileName() {
    }
}
