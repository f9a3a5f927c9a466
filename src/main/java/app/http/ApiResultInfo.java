package app.http;

import android.content.Context;
import android.text.TextUtils;

import java.net.URL;
import java.util.List;

import jp.co.norvolin.jalloginapp.network.enums.ResultPattern;

/**
 * Result of a call to the sign-in server and what the login screen does next (resultPattern).
 * code is the authorization code and state the state sent back with it; errorCode is the error
 * code returned to the SDK caller. params are the session cookies after the call.
 */
public class ApiResultInfo {
    public final ResultPattern resultPattern;
    public final String code;
    public final String state;
    public final String errorCode;
    public final int messageResId;
    public final String description;
    public final List params;
    /** True when the call succeeded on the server. */
    public boolean retryable;
    /** Texts for the OTP dialogs. */
    public String detail;
    public String subMessage;
    /** Server data for the next step: the passkey request options or the error page. */
    public String extra;
    /** URL to call next (GET_CODE). */
    public URL url;

    public ApiResultInfo(ResultPattern resultPattern, String code, String state, String errorCode, int messageResId,
            String description, List cookies) {
        this.resultPattern = resultPattern;
        this.code = code;
        this.state = state;
        this.errorCode = errorCode;
        this.messageResId = messageResId;
        this.description = description;
        this.params = cookies;
    }

    /** An error with its code and default message. */
    public ApiResultInfo(String errorCode, int messageResId, List cookies) {
        this(ResultPattern.RETURN_ERROR, null, null, errorCode, messageResId, null, cookies);
    }

    /** The server's description when there is one, else the message resource, else null. */
    public String resolveMessage(Context context) {
        if (!TextUtils.isEmpty(description)) {
            return description;
        }
        return messageResId != 0 ? context.getString(messageResId) : null;
    }

    public String getExtraMessage() {
        return extra;
    }
}
