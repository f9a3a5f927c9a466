/*
 * Stand-in for the obfuscator's string-cipher runtime (package "cipher"), which is not in the tree.
 * It decodes nothing: the code hides its own strings from a reader, and by the project's rule none is
 * decoded and no decoder is written. transform() hands back four blank key characters followed by the
 * given characters unchanged; the encoded arrays in the tree are empty, so the hidden strings (the
 * in-flight air-server host name) come out empty, i.e. unknown.
 */
package cipher;

public final class CharCipher {

    public static final Object lock = new Object();

    public static int index;

    private CharCipher() {
    }

    public static char[] transform(long seed, char[] chars, int key) {
        char[] out = new char[chars.length + 4];
        System.arraycopy(chars, 0, out, 4, chars.length);
        return out;
    }
}
