/*
 * Checked exception that carries a string SDK error code and takes its message from a static
 * code-to-text table filled once at class load. The constructor resolves the text before it stores
 * the code, so getMessage and getDescription return the same text. getCode keeps the code exactly
 * as passed, even when the table does not know it.
 */
package jp.co.norvolin.jalloginapp.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * 認証例外: carries an SDK error code; the message is the description of that code.
 */
public class JalAuthenticationException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Only the static block below writes to this table. Its keys are strings such as "2101", the
     * same values NetworkErrorCode.getCode returns.
     */
    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("1", "Parameter error.");
        MESSAGES.put("3", "The application is not in the foreground.");
        MESSAGES.put("5", "No completion handler is registered.");
        MESSAGES.put("7", "Called on the main thread.");
        MESSAGES.put("98", "Out of memory.");
        MESSAGES.put("99", "Unexpected error.");
        MESSAGES.put("1000", "Communication error.");
        MESSAGES.put("1001", "HTTP status error.");
        MESSAGES.put("1002", "Bad response.");
        MESSAGES.put("2101", "Authorization request error (HTTP 400).");
        MESSAGES.put("2102", "Authorization error: invalid_request.");
        MESSAGES.put("2103", "Authorization error: unauthorized_client.");
        MESSAGES.put("2104", "Authorization error: invalid_scope.");
        MESSAGES.put("2105", "Authorization error: server_error.");
        MESSAGES.put("2106", "Authorization error.");
        MESSAGES.put("4001", "The login pattern cannot be used on this device.");
    }

    private final String code;

    public JalAuthenticationException(String code) {
        super(getMessageByCode(code));
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return getMessage();
    }

    /**
     * @return the description of code; an unknown code gets the description of "99"
     */
    public static String getMessageByCode(String code) {
        String message = MESSAGES.get(code);
        // Example: code "1234" or null misses the table, so the message becomes "Unexpected
        // error.", while getCode still returns "1234".
        return message != null ? message : MESSAGES.get("99");
    }
}
