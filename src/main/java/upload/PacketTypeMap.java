package upload;

public abstract class PacketTypeMap {
    /**
     * Same ordinal indexing as MessageTypeMap, but only the three header types map; the others
     * stay 0.
     */
    public static final int[] $SwitchMap$upload$MessageType = new int[MessageType.values().length];

    static {
        try {
            $SwitchMap$upload$MessageType[MessageType.REQUEST_HEADER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$upload$MessageType[MessageType.PACKET_HEADER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$upload$MessageType[MessageType.EOF_PACKET_HEADER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
