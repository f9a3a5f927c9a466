/*
 * Stand-in for the obfuscator's string-cipher runtime (b7.LazyFactory), which is not in the tree.
 * It decodes nothing: the code hides its own strings from a reader, and by the project's rule none is
 * decoded and no decoder is written. decode() hands back four blank key characters followed by the
 * given characters unchanged; the encoded arrays in the tree are empty, so the hidden strings
 * (MetadataRequestConstants.MediaMetadataList.PATH) come out empty, i.e. unknown.
 */
package b7;

public final class LazyFactory {

    public static final Object lock = new Object();

    public static int position;

    private LazyFactory() {
    }

    public static char[] decode(long seed, char[] chars, int offset) {
        char[] out = new char[chars.length + 4];
        System.arraycopy(chars, 0, out, 4, chars.length);
        return out;
    }
}
