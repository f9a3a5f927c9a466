/*
 * Stand-in for the obfuscator's pair-cipher runtime state (cipher.PairCipherState), which is not in the tree.
 * ServiceDiscoveryController.unscramble unpacks its own characters two at a time and keeps only the lock and
 * the loop position here. By the project's rule no hidden string is decoded and no decoder is written: the
 * encoded character array in the tree is empty, so nothing comes out of it.
 */
package cipher;

public final class PairCipherState {

    public static final Object lock = new Object();

    public static int position;

    private PairCipherState() {
    }
}
