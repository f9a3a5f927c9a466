/*
 * Builds the same kind of ordinal table as MessageTypeMap, but only the three header kinds are
 * numbered 1 to 3; UPLOAD_RESPONSE_MESSAGE and STATUS_MESSAGE keep the default 0.
 */
package upload;

public abstract class PacketTypeMap {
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
    }
}
