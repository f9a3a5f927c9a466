/*
 * Holds query-string separators and the "data" and "error" response keys, plus a static
 * initializer that rebuilds a string from encodedChars when the class loads. The initializer reads
 * offset, length, shift and rotation from params, expands a running-difference packing guided by
 * per-char flag bytes, rotates the result, then subtracts the shift. All of this runs under
 * CredentialHolder's lock, because it steps through that class's static index.
 */
package aero.panasonic.inflight.services.advertisementlogger.request;

import f0.CredentialHolder;

public class ObteBexRequestConstants {
    // params
    protected static final String PARAM_DELIMITER = "?";
    protected static final String PARAM_COMBINE = "&";
    protected static final String PARAM_SEAPRATOR = "=";
    protected static final String PARAM_COMMA = ",";

    //DATA KEY
    public static final String DATA = "data";
    public static final String ERROR = "error";

    /**
     * Source chars; the initializer copies out a slice of length chars starting at offset.
     */
    public static final char[] encodedChars = {};

    // Decodes an encoded string from encodedChars and interns it
    static {
        try {
            int[] params = {};
            byte[] flags = "".getBytes("ISO-8859-1");
            String decoded;
            synchronized (CredentialHolder.lock) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] chars = new char[length];
                System.arraycopy(encodedChars, offset, chars, 0, length);
                if (flags != null) {
                    char[] unpacked = new char[length];
                    CredentialHolder.index = 0;
                    // Each output char is twice the packed char, plus one when its flag is 1,
                    // minus the previous output char. For example, packed 50 with flag 1 after 0
                    // gives 101, then packed 60 with flag 0 gives 120 − 101 = 19.
                    char previous = '\0';
                    while (true) {
                        int index = CredentialHolder.index;
                        if (index >= length) {
                            break;
                        }
                        if (flags[index] == 1) {
                            unpacked[index] = (char) ((chars[index] << 1) + 1 - previous);
                        } else {
                            unpacked[index] = (char) ((chars[index] << 1) - previous);
                        }
                        previous = unpacked[index];
                        index++;
                        CredentialHolder.index = index;
                    }
                    chars = unpacked;
                }
                // Moves the first rotation chars to the end: with length 5 and rotation 2, "abcde"
                // becomes "cdeab".
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int remaining = length - rotation;
                    System.arraycopy(copy, 0, chars, remaining, rotation);
                    System.arraycopy(copy, rotation, chars, 0, remaining);
                }
                if (shift > 0) {
                    CredentialHolder.index = 0;
                    while (true) {
                        int index = CredentialHolder.index;
                        if (index >= length) {
                            break;
                        }
                        // Subtracts the shift from every char; the guard means a shift of zero or
                        // less leaves the chars untouched.
                        chars[index] -= params[2];
                        index++;
                        CredentialHolder.index = index;
                    }
                }
                decoded = new String(chars);
            }
            // The result is only interned, not stored in any field.
            decoded.intern();
        } catch (Throwable throwable) {
            // Rethrows any failure unchanged, checked or not; the JVM then reports class
            // initialization as failed.
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
