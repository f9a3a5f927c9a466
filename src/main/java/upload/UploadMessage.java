package upload;

import java.util.HashMap;

/**
 * One message of the crew file upload protocol, keyed by field name: "message_type" (a
 * MessageType) and the header fields and payload FileUploadManager.buildPacket puts for that type.
 * SocketThread removes each field as it writes it to the socket.
 */
public class UploadMessage extends HashMap<String, Object> {
}
