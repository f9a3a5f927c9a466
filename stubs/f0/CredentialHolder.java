/*
 * Stand-in for the obfuscator's string-unpacking state (package "f0"), which is not in the tree:
 * ObteBexRequestConstants unpacks its own characters and keeps only the lock and the loop index here.
 */
package f0;

public final class CredentialHolder {

    public static final Object lock = new Object();

    public static int index;

    private CredentialHolder() {
    }
}
