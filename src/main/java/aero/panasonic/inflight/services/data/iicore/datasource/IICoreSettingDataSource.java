/*
 * Returns an integer array fetched through IICoreQuery, or three zeros when the query URI cannot
 * be formatted. The URI's base string comes from decrypt, which reverses a 16-round, TEA-style
 * cipher over pairs of chars using four static key chars. While it runs, decrypt holds a lock on a
 * shared object because its loop index is a static field of another class.
 */
package aero.panasonic.inflight.services.data.iicore.datasource;

import aero.panasonic.inflight.services.data.iicore.IICoreDataSource;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreQuery;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import b.c.c.setChecksum;

public class IICoreSettingDataSource implements IICoreDataSource {
    private static final String TAG = "IICoreSettingDataSource";
    /**
     * Created once in the constructor and reused by every call, so a query object is always
     * present after construction.
     */
    private IICoreQuery query;

    public IICoreSettingDataSource(Context context) {
        Log.v(TAG, "IICoreDataSource()");
        query = new IICoreQuery(context);
    }

    /**
     * Returns the queryIntegers result directly. Only IICoreQueryFormatException is caught; in
     * that case the error is logged and the method falls through to a zeroed three-element array.
     */
    public int[] getCapsenceLedStatus() {
        Log.v(TAG, "getCapsenceLedStatus()");
        try {
            return query
                    .queryIntegers(IICoreQuery.formatUri(decrypt("", 59).intern(), 1040));
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            Log.exception(e);
            Log.e(TAG, new StringBuilder("getCapsenceLedStatus() error: ").append(e.getLocalizedMessage()).toString());
        }
        int[] capsense = new int[3];
        capsense[0] = 0;
        capsense[1] = 0;
        capsense[2] = 0;
        return capsense;
    }

    /**
     * These are the four 16-bit key halves. keyA and keyC are mixed into the second char of each
     * pair, and keyB and keyD into the first.
     */
    private static char keyA = ((char) 47661);
    private static char keyB = ((char) 57087);
    private static char keyC = ((char) 10998);
    private static char keyD = ((char) 10105);

    // Decrypts an obfuscated string: each pair of chars goes through 16 TEA-style rounds.
    static String decrypt(String encryptedMessage, int messageLength) {
        char[] encrypted = encryptedMessage != null ? encryptedMessage.toCharArray() : null;
        // The loop index is the static field setChecksum.getLangIso, so the whole decode must hold
        // this lock or concurrent callers would move each other's index.
        synchronized (setChecksum.getQuestions) {
            char[] decryptedMessage = new char[encrypted.length];
            setChecksum.getLangIso = 0;
            char[] crypt = new char[2];
            // Two chars are consumed per pass, so the input length must be even or the read of the
            // second char runs past the array.
            while (setChecksum.getLangIso < encrypted.length) {
                crypt[0] = encrypted[setChecksum.getLangIso];
                crypt[1] = encrypted[setChecksum.getLangIso + 1];
                // k starts at 0xE370 (58224) and drops by 40503 each round, so after the first
                // round it is 17721. The char casts wrap all arithmetic to 16 bits.
                int k = 0xE370;
                for (int i = 0; i < 16; i++) {
                    int j = (int) crypt[0];
                    // Each round undoes the second char first, then the first char using the new
                    // second char, which is the reverse of the encryption order.
                    crypt[1] = (char) (crypt[1] - (((j + k) ^ (j << 4) + keyA) ^ (j >>> 5) + keyC));
                    j = (int) crypt[1];
                    crypt[0] = (char) (crypt[0] - (((j + k) ^ (j << 4) + keyB) ^ (j >>> 5) + keyD));
                    k -= 40503;
                }
                decryptedMessage[setChecksum.getLangIso] = crypt[0];
                decryptedMessage[setChecksum.getLangIso + 1] = crypt[1];
                setChecksum.getLangIso += 2;
            }
            // Only the first messageLength chars are returned, which drops padding, so
            // messageLength must not exceed the input length.
            return new String(decryptedMessage, 0, messageLength);
        }
    }

}
