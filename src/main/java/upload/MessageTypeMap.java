/*
 * Maps each MessageType ordinal to a number from 1 to 5 in an order unlike the enum's, and slots
 * never filled stay 0. Each assignment has its own try, so a NoSuchFieldError for one constant
 * skips only that entry.
 */
package upload;

public abstract class MessageTypeMap {
    public static final int[] MESSAGE_TYPE_ORDINALS = new int[MessageType.values().length];

    static {
        try {
            MESSAGE_TYPE_ORDINALS[MessageType.REQUEST_HEADER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE_ORDINALS[MessageType.PACKET_HEADER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE_ORDINALS[MessageType.EOF_PACKET_HEADER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // UPLOAD_RESPONSE_MESSAGE has ordinal 1 but gets 4 here, after the three header kinds.
            MESSAGE_TYPE_ORDINALS[MessageType.UPLOAD_RESPONSE_MESSAGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            MESSAGE_TYPE_ORDINALS[MessageType.STATUS_MESSAGE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
