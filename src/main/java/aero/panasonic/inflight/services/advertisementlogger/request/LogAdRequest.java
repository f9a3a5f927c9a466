/*
 * Describes one ad-event log call as an HTTP POST: the body is form-encoded from the parcelable's
 * fields, the headers declare that encoding, and the target path is rebuilt at runtime by passing
 * a stored int array through a 16-round block transform. The path routine holds a shared lock
 * while it uses the static cipher state, so concurrent callers do not interleave their block work.
 * getBody rebuilds the parameters on each call, so the body reflects the parcelable's current
 * values.
 */
package aero.panasonic.inflight.services.advertisementlogger.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.AdLoggerRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import android.text.TextUtils;
import com.android.volley.Request;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import m2.BlockCipherState;

/**
 * Request that logs an advertisement event.
 */

public class LogAdRequest extends ObteBexBaseRequest {
    /**
     * Cloned before each use in getRequestPath, so whatever prepareKeys does to its argument never
     * reaches this field.
     */
    public static final int[] KEY_SCHEDULE = {};
    public final AdLoggerRequestParcelable parcelable;

    public LogAdRequest(AdLoggerRequestParcelable parcelable) {
        this.parcelable = parcelable;
    }


    /**
     * Fields are appended only when set: strings must be non-null and non-empty, and the two
     * numbers are skipped when they hold -1. The ad id leads with no key in front of it. For
     * example, zone path "a/b" and event type 2 with nothing else set give
     * "&zone_path=a/b&event_type=2". Values are appended without URL encoding, and a null
     * parcelable yields an empty body.
     */
    public final String buildPostParams() {
        final StringBuilder postParams = new StringBuilder();

        if (parcelable != null) {
            if (parcelable.getAdId() != null && !parcelable.getAdId().isEmpty()) {
                postParams.append("").append(parcelable.getAdId());
            }
            if (parcelable.getZonePath() != null && !parcelable.getZonePath().isEmpty()) {
                postParams.append("&zone_path=").append(parcelable.getZonePath());
            }
            if (parcelable.getDestinationType() != null && !parcelable.getDestinationType().isEmpty()) {
                postParams.append("&type=").append(parcelable.getDestinationType());
            }
            if (parcelable.getLanguage() != null && !parcelable.getLanguage().isEmpty()) {
                postParams.append("&language_id=").append(parcelable.getLanguage());
            }
            if (parcelable.getEventType() != -1) {
                postParams.append("&event_type=").append(parcelable.getEventType());
            }
            if (parcelable.getElapsedDuration() != -1L) {
                postParams.append("&duration_watched=").append(parcelable.getElapsedDuration());
            }

        }
        return postParams.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Must match the key=value&key=value format that buildPostParams produces.
        headers.put("content-type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getRequestPath() {
        final StringBuilder requestPath = new StringBuilder();
        int[] encrypted = {};
        int length = TextUtils.lastIndexOf("", '0') + 36;
        String path;
        // Decrypts the request path block by block
        synchronized (BlockCipherState.lock) {
            // block holds the four 16-bit halves of one 64-bit block, and output collects the 36
            // chars the blocks produce.
            char[] block = new char[4];
            char[] output = new char[36];
            int[] keys = KEY_SCHEDULE.clone();
            // The shared index is reset so each call starts at the first word; it advances two
            // words per block and the loop stops once it reaches 18.
            BlockCipherState.index = 0;
            while (true) {
                int index = BlockCipherState.index;
                if (index >= 18) {
                    break;
                }
                // Two consecutive ints make one block; each is split into high and low 16-bit
                // chars, which are recombined into the left and right halves.
                int word = encrypted[index];
                char high1 = block[0] = (char) (word >> 16);
                char low1 = block[1] = (char) word;
                index++;
                int nextWord = encrypted[index];
                char high2 = block[2] = (char) (nextWord >> 16);
                char low2 = block[3] = (char) nextWord;
                BlockCipherState.left = (high1 << 16) + low1;
                BlockCipherState.right = (high2 << 16) + low2;
                BlockCipherState.prepareKeys(keys);
                // Sixteen Feistel rounds: left is XORed with the round key, passed through
                // roundFunction and XORed into right, then the halves swap.
                for (int round = 0; round < 16; round++) {
                    int mixed = BlockCipherState.roundFunction(BlockCipherState.left ^= keys[round]) ^ BlockCipherState.right;
                    int previousLeft = BlockCipherState.left;
                    BlockCipherState.left = mixed;
                    BlockCipherState.right = previousLeft;
                }
                // The last round's swap is undone, and the halves are then XORed with the final
                // two keys, 16 and 17.
                int swappedRight = BlockCipherState.left;
                int swappedLeft = BlockCipherState.left = BlockCipherState.right;
                BlockCipherState.right = swappedRight;
                int finalRight = swappedRight ^ keys[16];
                BlockCipherState.right = finalRight;
                int finalLeft = keys[17] ^ swappedLeft;
                BlockCipherState.left = finalLeft;
                block[0] = (char) (finalLeft >>> 16);
                block[1] = (char) finalLeft;
                block[2] = (char) (finalRight >>> 16);
                block[3] = (char) finalRight;
                BlockCipherState.prepareKeys(keys);
                int blockIndex = BlockCipherState.index;
                // The char offset is twice the word index: words 0 and 1 fill chars 0 to 3, words
                // 2 and 3 fill chars 4 to 7, so 18 words fill all 36 chars.
                int offset = blockIndex << 1;
                output[offset] = block[0];
                output[offset + 1] = block[1];
                output[offset + 2] = block[2];
                output[offset + 3] = block[3];
                BlockCipherState.index = blockIndex + 2;
            }
            // Only the first length chars become the path.
            path = new String(output, 0, length);
        }
        requestPath.append(path.intern());
        Log.v("LogAdRequest", "The Request URL is: " + requestPath);
        return requestPath.toString();
    }

    @Override
    public byte[] getBody() {
        byte[] body;
        try {
            Log.v("LogAdRequest", "Post Params " + buildPostParams().toString());
            // The charset exception cannot occur in practice, since every Java platform must
            // support UTF-8, so the null-body branch is not expected to run.
            body = buildPostParams().toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            Log.exception(uee);
            return null;
        }
        return body;
    }
}
