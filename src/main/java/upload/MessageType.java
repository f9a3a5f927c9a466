/*
 * Upload message kinds whose ids are their ordinals, so getMessageTypeById(2) returns
 * PACKET_HEADER; ids outside 0 to 4 throw.
 */
package upload;

public enum MessageType {
    REQUEST_HEADER, UPLOAD_RESPONSE_MESSAGE, PACKET_HEADER, EOF_PACKET_HEADER, STATUS_MESSAGE;
    public static MessageType getMessageTypeById(int messageId) {
        return values()[messageId];
    }

    public final int getMessageId() {
        return ordinal();
    }
}
