/*
 * Stand-in for the obfuscator's string-cipher runtime (strings.LazyFactory), which is not in the tree.
 * It decodes nothing: by the project's rule no hidden string is decoded and no decoder is written.
 * decrypt() hands back four blank key characters followed by the given characters unchanged; the
 * encoded arrays in the tree are empty, so IICoreFlightdataDataSource's hidden strings come out empty.
 */
package strings;

public final class LazyFactory {

    public static final Object lock = new Object();

    public static int position;

    private LazyFactory() {
    }

    public static char[] decrypt(long seed, char[] chars, int key) {
        char[] out = new char[chars.length + 4];
        System.arraycopy(chars, 0, out, 4, chars.length);
        return out;
    }
}
