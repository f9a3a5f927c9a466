/*
 * Stand-in for the obfuscator's string-unpacking state (b.c.c.setChecksum), which is not in the tree:
 * IICoreSettingDataSource unpacks its own encoded strings and keeps only the lock and the loop index
 * here. Nothing is decoded by this class.
 */
package b.c.c;

public final class setChecksum {

    public static final Object getQuestions = new Object();

    public static int getLangIso;

    private setChecksum() {
    }
}
