/*
 * Holds the string pieces used to build metadata query strings: parameter names that end in "=",
 * the separators that join them, and response keys. Nested classes group the parameter names for
 * ground media lists and media lists, and the JSON keys. Two static initializers build a string at
 * class load. The top-level initializer only interns its result, while the MediaMetadataList
 * initializer stores its result in PATH.
 */
package aero.panasonic.inflight.services.optimizedmetadata.constant;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import b7.LazyFactory;

import app.parcel.util.DecodeState;

public class MetadataRequestConstants {
    public static final String BLACKLIST_URIS = "blacklist_uris=";
    public static final String CATEGORY_LIST = "category_list=";
    /**
     * The separators are protected, so only this package and subclasses can read them.
     */
    protected static final String COMBINE = "&";
    public static final String CONTENT_TYPE = "content_type=";
    public static final String DATA = "data_response";
    protected static final String EQUALS = "=";
    public static final String ERROR = "error";
    public static final String FREQUENT_FLYER_TIER = "frequent_flyer_tier=";
    protected static final String PARAM_COMMA = ",";
    public static final String PARAM_SEAT_CLASS = "seat_class=";
    protected static final String QUESTION = "?";
    public static final String REQUEST_LIMIT = "request_limit=";
    /**
     * Empty array; the initializer below reads it only on the branch where the computed length is
     * -1.
     */
    public static final byte[] ENCODED_BYTES = {};

    // Decodes a string from ENCODED_BYTES at class load; the result is only interned.
    static {
        // The inputs below come from platform calls, shifts and sign tests rather than from
        // literals.
        short offset = (short) (ViewConfiguration.getTapTimeout() >> 16);
        // Addition binds tighter than shift, so this is (priority + 20) >> 6.
        int priorityShift = android.os.Process.getThreadPriority(0) + 20 >> 6;
        int base = 965495396 - priorityShift;
        int start = ViewConfiguration.getFadingEdgeLength() >> 16;
        float complexToFloat = TypedValue.complexToFloat(0);
        // Reduces the float to -1, 0 or 1 by its sign; this becomes the XOR mask for each byte.
        byte sign = (byte) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        int indexOf = TextUtils.indexOf("", "", 0, 0);
        String decoded;
        // DecodeState's index, current, previous and count are shared statics, so the lock keeps
        // two initializers from interleaving their updates.
        synchronized (DecodeState.lock) {
            StringBuilder builder = new StringBuilder();
            int length = 31 - indexOf;
            int wrapped;
            // wrapped is 1 only when length is -1; in that case the length is instead read from
            // the array at index -priorityShift, plus 27.
            if (length == -1) {
                wrapped = 1;
            } else {
                wrapped = 0;
            }
            if (wrapped != 0) {
                length = (byte) (ENCODED_BYTES[0 - priorityShift] + 27);
            }
            if (length > 0) {
                // Starting array index, taken from base, the length and wrapped; the loop below
                // reads the array backwards from here.
                DecodeState.index = base + length - 965495398 + wrapped;
                start += 47;
                // The first character comes from start plus 47; each later character is built
                // relative to the one before it.
                builder.append(DecodeState.current = (char) start);
                DecodeState.previous = DecodeState.current;
                DecodeState.count = 1;
                while (DecodeState.count < length) {
                    byte currentByte = ENCODED_BYTES[DecodeState.index--];
                    // The byte sum is cast back to byte, wrapping into -128..127, before the XOR
                    // with sign; the result is added to the previous character.
                    builder.append(DecodeState.current = (char) (DecodeState.previous + ((byte) (currentByte + offset) ^ sign)));
                    DecodeState.previous = DecodeState.current;
                    DecodeState.count++;
                }
            }
            decoded = builder.toString();
        }
        // The return value of intern is discarded, so the string is only added to the pool.
        decoded.intern();
    }

    public static final class GroundMediaMetadataList {
        public static final String FORMAT = "format=";
        public static final String GRD_AIRCRAFT_TYPE = "grd_aircraft_type=";
        public static final String GRD_DESTINATION = "grd_destination=";
        public static final String GRD_FLIGHT_NUMBER = "grd_flight_number=";
        public static final String GRD_ORIGIN = "grd_origin=";
        public static final String GRD_TAIL_NUMBER = "grd_tail_number=";
        public static final String GRD_TRAVEL_DATE = "grd_travel_date=";
        public static final String REQUESTED_FIELDS = "requested_fields=";
    }

    public static final class JsonKeys {
        public static final String DATA = "data";
        public static final String ERROR = "error";
    }

    public static final class MediaMetadataList {
        public static final String LANG = "lang=";
        public static final String MID_LIST = "mid_list=";
        public static final String PARENT_MID_LIST = "parent_mid_list=";
        public static final String PATH;
        public static final String REQUESTED_FIELDS = "requested_fields=";

        static {
            // The lastIndexOf result is negated to form the offset passed to decode.
            int offset = -TextUtils.lastIndexOf("", '0', 0);
            char[] encoded = ""
                    .toCharArray();
            String decoded;
            synchronized (LazyFactory.lock) {
                // decode turns the char array into a working array whose first four chars act as a
                // repeating key for the rest.
                char[] chars = LazyFactory.decode(-1191338859836222281L, encoded, offset);
                LazyFactory.position = 4;
                while (true) {
                    int position = LazyFactory.position;
                    if (position >= chars.length) {
                        break;
                    }
                    // Each char from index 4 on is XORed with the key char at position % 4 and
                    // with (position - 4) times the long constant, and the result is narrowed to
                    // its low 16 bits.
                    chars[position] = (char) (int) (chars[position] ^ chars[position % 4] ^ (position - 4) * -1191338859836222281L);
                    position++;
                    LazyFactory.position = position;
                }
                // The four key chars are dropped, so PATH has chars.length - 4 characters.
                decoded = new String(chars, 4, chars.length - 4);
            }
            PATH = decoded.intern();
        }
    }
}
