/*
 * Stand-in for the obfuscator's block-cipher runtime state (package "m2"), which is not in the tree.
 * LogAdRequest keeps its request path encoded and runs the rounds itself over this shared state. By the
 * project's rule no hidden string is decoded and no decoder is written: the state is here so the code
 * builds, and the key schedule and round function are not (the encoded block array in the tree is empty,
 * so the caller never reaches them).
 */
package m2;

public final class BlockCipherState {

    public static final Object lock = new Object();

    public static int index;

    public static int left;

    public static int right;

    private BlockCipherState() {
    }

    public static void prepareKeys(int[] keys) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }

    public static int roundFunction(int value) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
