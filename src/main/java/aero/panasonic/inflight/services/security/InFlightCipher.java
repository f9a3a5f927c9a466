/*
 * Encrypts and decrypts byte arrays with javax.crypto.Cipher, using a SecretKeySpec built from
 * keyBytes and algorithm names produced at run time by decodeString. Each method returns null
 * after printing the stack trace when setup or doFinal throws one of the caught exceptions. A
 * successful call advances two static counters, encrypt writing sequenceState from sequence and
 * decrypt writing sequence from sequenceState. The static initializer sets keySeed before the
 * first decodeString call.
 */
package aero.panasonic.inflight.services.security;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import runtime.strings.codec.FileUpload;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

class InFlightCipher {

    public static byte[] encrypt(byte[] input) {
        byte[] output;
        try {
            // The algorithm name is interned, so equal names share one String instance.
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, InFlightCipher.decodeString("", View.MeasureSpec.getSize(0)).intern());
            Cipher cipher = Cipher.getInstance(InFlightCipher.decodeString("", ViewConfiguration.getLongPressTimeout() >> 16).intern());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            output = cipher.doFinal(input);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        }
        // Starting from sequence 1, next is 114 and sequenceState becomes 114.
        int next = sequence + 113;
        sequenceState = next % 128;
        if (next % 2 != 0) {
            ((InFlightCipher) null).baseHashCode();
            throw null;
        }
        return output;
    }

    public static byte[] decrypt(byte[] input) {
        byte[] output;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, InFlightCipher.decodeString("", ExpandableListView.getPackedPositionChild(0L) + 1).intern());
            Cipher cipher = Cipher.getInstance(InFlightCipher.decodeString("", ViewConfiguration.getLongPressTimeout() >> 16).intern());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            output = cipher.doFinal(input);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        }
        // After that encrypt, next is 114 + 19 = 133 and sequence becomes 133 % 128 = 5.
        int next = sequenceState + 19;
        sequence = next % 128;
        return output;
    }

    private static final byte[] keyBytes = new byte[]{
    };

    /**
     * The lock is needed because the loop index and offset are shared static fields of FileUpload,
     * so concurrent calls would step on each other's loop. The char cast keeps the low 16 bits of
     * the long product, and chars must hold at least four entries, or the final String constructor
     * gets a negative count.
     */
    private static String decodeString(final String encoded, final int variant) {

        // Characters after the four-character header are XORed with the header and the seed
        final char[] encodedChars = encoded != null ? encoded.toCharArray() : null;

        synchronized (FileUpload.registerSurveysCallback) {
            final char[] chars = FileUpload.isUiRunningTest(keySeed, encodedChars, variant);

            for (FileUpload.setLangIso = 4; FileUpload.setLangIso < chars.length; FileUpload.setLangIso++) {
                FileUpload.getResponseFields = FileUpload.setLangIso - 4;
                chars[FileUpload.setLangIso] = (char)(chars[FileUpload.setLangIso] ^ chars[FileUpload.setLangIso % 4] ^ (FileUpload.getResponseFields * keySeed));
            }

            return new String(chars, 4, chars.length - 4);
        }
    }

        private static long keySeed;

    /**
     * Must run before any decodeString call, because decodeString reads keySeed.
     */
    static void initKeySeed() {
        keySeed = -2097337936814283924L;
    }

    private int baseHashCode() {
        return super.hashCode();
    }

    static {
        // Runs first because the decodeString call below reads keySeed. The counters declared
        // after this block are initialized after it, but before any encrypt or decrypt call.
        InFlightCipher.initKeySeed();
        float complexToFloat = TypedValue.complexToFloat(0);
        // complexToFloat(0) is 0.0, so the variant passed is 0, and the result is discarded.
        InFlightCipher.decodeString("", complexToFloat > 0.0f ? 1 : complexToFloat == 0.0f ? 0 : -1).intern();
    }

    // Rolling counters; encrypt fails if its counter ever turns odd
    private static int sequence = 1;
    /**
     * Starts at (1 + 31) % 128 = 32.
     */
    private static int sequenceState = ((sequence + 31) % 128);
}
