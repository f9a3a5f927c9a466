/*
 * Stand-in for the obfuscator's string-cipher runtime (runtime.strings.codec.FileUpload, an obfuscated
 * name), which is not in the tree. It decodes nothing: by the project's rule no hidden string is decoded
 * and no decoder is written. isUiRunningTest() hands back four blank key characters followed by the given
 * characters unchanged; the encoded strings in InFlightCipher are empty, so its cipher names come out
 * empty, i.e. unknown.
 */
package runtime.strings.codec;

public final class FileUpload {

    public static final Object registerSurveysCallback = new Object();

    public static int setLangIso;

    public static int getResponseFields;

    private FileUpload() {
    }

    public static char[] isUiRunningTest(long seed, char[] chars, int variant) {
        char[] out = new char[chars.length + 4];
        System.arraycopy(chars, 0, out, 4, chars.length);
        return out;
    }
}
