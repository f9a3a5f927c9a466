/*
 * Reads aircraft system values through IICoreQuery: one integer and two booleans. All three build
 * their URI from the same decoded base string and differ only in the integer passed to formatUri
 * (16, 0 and 3). Each returns 0 or false when the result is empty or the URI cannot be formatted.
 * decrypt XORs stored chars with a position-based key while holding a lock, because its index is a
 * static field of another class.
 */
package aero.panasonic.inflight.services.data.iicore.datasource;

import aero.panasonic.inflight.services.data.iicore.IICoreDataSource;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreQuery;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import b.c.c.getFileName;

public class IICoreSystemDataSource implements IICoreDataSource {
    private static final String TAG = "IICoreSystemDataSource";
    private IICoreQuery query;

    public IICoreSystemDataSource(Context context) {
        Log.v(TAG, "IICoreDataSource()");
        query = new IICoreQuery(context);
    }

    /**
     * Returns the first element of the integer result. An empty array or a format exception yields
     * 0.
     */
    public int getPaState() {
        Log.v(TAG, "getPaState()");
        try {
            int[] paState;
            paState = query.queryIntegers(IICoreQuery.formatUri(decrypt(0, 58, (char) 43464).intern(), 16));
            if (paState.length > 0) {
                return paState[0];
            }
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            Log.exception(e);
            Log.e(TAG, new StringBuilder("getPaState error: ").append(e.getLocalizedMessage()).toString());
        }
        return 0;
    }

    /**
     * This is the boolean-array variant. Its first element is returned, and false is returned on
     * an empty array or a format error.
     */
    public boolean getDecompressionStatus() {
        Log.v(TAG, "getDecompressionStatus()");
        try {
            boolean[] decompression;
            decompression = query.queryBooleans(IICoreQuery.formatUri(decrypt(0, 58, (char) 43464).intern(), 0));
            if (decompression.length > 0) {
                return decompression[0];
            }
            return false;
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            Log.exception(e);
            Log.e(TAG, new StringBuilder("getPaState error: ").append(e.getLocalizedMessage()).toString());
        }
        return false;
    }

    /**
     * Uses the single-value queryBoolean, so there is no empty-array check here. Only the format
     * exception maps to false.
     */
    public boolean getWeightOnWheelsStatus() {
        Log.v(TAG, "getWeightOnWheelsStatus()");
        try {
            return query.queryBoolean(IICoreQuery.formatUri(decrypt(0, 58, (char) 43464).intern(), 3));
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            Log.exception(e);
            Log.e(TAG, new StringBuilder("getWeightOnWheelsStatus() error: ").append(e.getLocalizedMessage()).toString());
            return false;
        }
    }

    /**
     * keyA * index is computed as a long, and only its low 16 bits survive the char cast.
     */
    private static long keyA = -4457937652394599876L;
    private static char[] encryptedChars = {
    };

    // Decrypts an obfuscated string by XOR-ing the stored chars with a position-dependent key.
    private static String decrypt(int offset, int messageLength, char keyString) {
        // The shared index getFileName.setResponseFields is static, so the lock keeps concurrent
        // decodes from interleaving.
        synchronized (getFileName.isPreviousAvailable) {
            char[] decryptedMessage = new char[messageLength];
            getFileName.setResponseFields = 0;
            while (getFileName.setResponseFields < messageLength) {
                // At index 0 the product is 0, so the result is just encryptedChars[offset] ^
                // keyString. offset + messageLength must stay within encryptedChars.
                decryptedMessage[getFileName.setResponseFields] = (char) ((int) (encryptedChars[offset + getFileName.setResponseFields] ^ (keyA * getFileName.setResponseFields) ^ keyString));

                getFileName.setResponseFields++;
            }
            return new String(decryptedMessage);
        }
    }

}
