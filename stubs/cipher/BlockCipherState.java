/*
 * Stand-in for the obfuscator's block-cipher runtime state (cipher.BlockCipherState), which is not in the tree.
 * GetBatchedMediaMetadataListRequest keeps its request path encoded and runs the rounds itself over this shared
 * state. By the project's rule no hidden string is decoded and no decoder is written: the state is here so the
 * code builds; the key schedule and round function are not written (the encoded block array in the tree is
 * empty, so the caller never reaches them).
 */
package cipher;

public final class BlockCipherState {

    public static final Object lock = new Object();

    public static int index;

    public static int left;

    public static int right;

    private BlockCipherState() {
    }

    public static void reverseKeys(int[] keys) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }

    public static int feistel(int value) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
