/*
 * Decodes a byte buffer as UTF-8 text for tests, logging and returning null instead of throwing
 * when the bytes are not valid UTF-8; the class is otherwise a plain String-to-Object map.
 */
package aero.panasonic.inflight.crew.services.cmifileupload;

import aero.panasonic.inflight.services.utils.Log;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.HashMap;

class TestHelper extends HashMap<String, Object> {

    private static final String TAG = TestHelper.class.getSimpleName();

    /**
     * Convert contents of the input ByteBuffer parameter into a String.
     * @param inputBuffer ByteBuffer
     * @return String converted from the supplied ByteBuffer, or null if an error occurs
     */
    String byteBufferToString(ByteBuffer inputBuffer) {
        Charset utf8Charset = Charset.forName("utf-8");
        CharsetDecoder utf8Decoder = utf8Charset.newDecoder();
        try {
            // A fresh decoder reports malformed or unmappable input by throwing, which lands in
            // the catch; decoding reads everything from the buffer's position to its limit and
            // leaves the buffer consumed.
            CharBuffer utf16Buffer = utf8Decoder.decode(inputBuffer);
            return utf16Buffer.toString();
        } catch (CharacterCodingException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }
}
