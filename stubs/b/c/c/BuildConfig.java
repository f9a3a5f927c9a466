/*
 * Stand-in for the obfuscator's string-unpacking state (b.c.c.BuildConfig, an obfuscated name, not the
 * app's BuildConfig), which is not in the tree: IICoreEventObserver unpacks its own encoded strings and
 * keeps only the lock, the key and the loop index here. Nothing is decoded by this class.
 */
package b.c.c;

public final class BuildConfig {

    public static final Object ISurveysCallback$Stub = new Object();

    public static int getResponseFields;

    public static int setResponseFields;

    private BuildConfig() {
    }
}
